// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Jumps the node to a position. */
public class CCJumpTo extends CCJumpBy {

	protected CCJumpTo(float d, CGPoint p, float height, int jumps) { super(d, p, height, jumps); }

	public static CCJumpTo action(float d, CGPoint p, float height, int jumps) { return new CCJumpTo(d, p, height, jumps); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		delta = CGPoint.ccp(end.x - start.x, end.y - start.y);
	}
}
