// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales the node by a factor. */
public class CCScaleBy extends CCScaleTo {

	protected CCScaleBy(float d, float s) { super(d, s); }

	public static CCScaleBy action(float d, float s) { return new CCScaleBy(d, s); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		delta = start * scale - start;
	}
}
