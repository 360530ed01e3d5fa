// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales the node to a factor. */
public class CCScaleTo extends CCIntervalAction {
	protected final float scale;
	protected float start, delta;

	protected CCScaleTo(float d, float s) {
		super(d);
		scale = s;
	}

	public static CCScaleTo action(float d, float s) { return new CCScaleTo(d, s); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getScale();
		delta = scale - start;
	}

	@Override
	public void update(float t) { target.setScale(start + delta * t); }
}
