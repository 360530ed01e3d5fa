// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.instant;

import org.cocos2d.types.CGPoint;

/** Puts the node at a position. */
public class CCPlace extends CCInstantAction {
	protected final CGPoint pos;

	protected CCPlace(CGPoint p) { pos = CGPoint.ccp(p.x, p.y); }

	public static CCPlace action(CGPoint p) { return new CCPlace(p); }

	@Override
	public void update(float t) { target.setPosition(pos); }
}
