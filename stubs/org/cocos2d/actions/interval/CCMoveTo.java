// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node to a position. */
public class CCMoveTo extends CCIntervalAction {
	protected final CGPoint end;
	protected CGPoint start, delta;

	protected CCMoveTo(float d, CGPoint p) {
		super(d);
		end = CGPoint.ccp(p.x, p.y);
	}

	public static CCMoveTo action(float d, CGPoint p) { return new CCMoveTo(d, p); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getPosition();
		delta = CGPoint.ccp(end.x - start.x, end.y - start.y);
	}

	@Override
	public void update(float t) { target.setPosition(start.x + delta.x * t, start.y + delta.y * t); }
}
