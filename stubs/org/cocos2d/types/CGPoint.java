// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	public CGPoint() {}

	public CGPoint(float x, float y) { this.x = x; this.y = y; }

	public static CGPoint ccp(float x, float y) { return new CGPoint(x, y); }

	public static CGPoint zero() { return new CGPoint(); }

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) { return new CGPoint(a.x + b.x, a.y + b.y); }

	/** Node rotation (degrees, clockwise as in cocos2d) of the segment a to b. */
	public static float ccpCalcRotate(CGPoint a, CGPoint b) {
		return (float) -Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
	}

	public void set(CGPoint p) { x = p.x; y = p.y; }

	public void set(float x, float y) { this.x = x; this.y = y; }
}
