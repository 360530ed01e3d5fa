// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

/** A scene that leads from the running scene to inScene in duration seconds (nothing is drawn). */
public class CCTransitionScene extends CCScene {
	protected final float duration;
	protected final CCScene inScene;

	/**
	 * Never swaps in inScene, unlike cocos2d, which does after duration.
	 */
	protected CCTransitionScene(float t, CCScene s) {
		duration = t;
		inScene = s;
	}

	public float getDuration() { return duration; }

	public CCScene getInScene() { return inScene; }
}
