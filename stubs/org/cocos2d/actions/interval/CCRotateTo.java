// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Turns the node to an angle the short way round. */
public class CCRotateTo extends CCIntervalAction {
	protected final float angle;
	protected float start, diff;

	protected CCRotateTo(float d, float angle) {
		super(d);
		this.angle = angle;
	}

	public static CCRotateTo action(float d, float angle) { return new CCRotateTo(d, angle); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getRotation() % 360;
		diff = angle - start;
		if (diff > 180) diff -= 360;
		if (diff < -180) diff += 360;
	}

	@Override
	public void update(float t) { target.setRotation(start + diff * t); }
}
