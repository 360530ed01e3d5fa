// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node by an offset in jumps of the given height (negative jumps down). */
public class CCJumpBy extends CCIntervalAction {
	protected final CGPoint end;
	protected final float height;
	protected final int jumps;
	protected CGPoint start, delta;

	protected CCJumpBy(float d, CGPoint p, float height, int jumps) {
		super(d);
		end = CGPoint.ccp(p.x, p.y);
		this.height = height;
		this.jumps = jumps;
	}

	public static CCJumpBy action(float d, CGPoint p, float height, int jumps) { return new CCJumpBy(d, p, height, jumps); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getPosition();
		delta = CGPoint.ccp(end.x, end.y);
	}

	@Override
	public void update(float t) {
		float f = (t * jumps) % 1f;
		float y = height * 4 * f * (1 - f) + delta.y * t;
		target.setPosition(start.x + delta.x * t, start.y + y);
	}
}
