// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCTransitionScene {

	protected CCFadeTransition(float t, CCScene s) { super(t, s); }

	/**
	 * Draws no fade, unlike cocos2d, which fades through black.
	 */
	public static CCFadeTransition transition(float t, CCScene s) { return new CCFadeTransition(t, s); }
}
