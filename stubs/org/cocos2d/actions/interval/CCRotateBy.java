// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Turns the node by an angle (degrees, clockwise). */
public class CCRotateBy extends CCIntervalAction {
	protected final float angle;
	protected float start;

	protected CCRotateBy(float d, float angle) {
		super(d);
		this.angle = angle;
	}

	public static CCRotateBy action(float d, float angle) { return new CCRotateBy(d, angle); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getRotation();
	}

	@Override
	public void update(float t) { target.setRotation(start + angle * t); }
}
