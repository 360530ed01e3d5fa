// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node by an offset. */
public class CCMoveBy extends CCMoveTo {

	protected CCMoveBy(float d, CGPoint p) { super(d, p); }

	public static CCMoveBy action(float d, CGPoint p) { return new CCMoveBy(d, p); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		delta = CGPoint.ccp(end.x, end.y);
	}

	public CCMoveBy reverse() { return new CCMoveBy(duration, CGPoint.ccp(-end.x, -end.y)); }
}
