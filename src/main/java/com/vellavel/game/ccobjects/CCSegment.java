package com.vellavel.game.ccobjects;

import org.cocos2d.types.CGPoint;

/** A line segment from a to b. */
public class CCSegment {
	/**
	 * Both ends start null; segmentRectCollision reads them without checking.
	 */
	public CGPoint a;
	public CGPoint b;
}
