package com.vellavel.game.actions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCFadeTransition;

/**
 * The game's fade from the running scene to another.
 */
public class CCGameFadeTransition extends CCFadeTransition {

	protected CCGameFadeTransition(float t, CCScene s) {
		super(t, s);
	}

	/**
	 * Factory over the protected constructor: t is the fade length and s the scene faded to.
	 */
	public static CCGameFadeTransition transition(float t, CCScene s) {
		return new CCGameFadeTransition(t, s);
	}
}
