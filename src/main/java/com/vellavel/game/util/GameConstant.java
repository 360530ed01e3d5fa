package com.vellavel.game.util;

/**
 * Globals shared between the screens.
 */
public class GameConstant {
	/** The scene (1..3) and point the next screen opens with. */
	public static int inSceneId = 1;
	/**
	 * Both fields are public statics, so any screen can set them before the next screen opens.
	 */
	public static int inPointId = 1;

	/** One tag per screen, named after its class (see CCGameLayer.layerTag). */
	public enum LayerTag {
		/**
		 * SoundManager keys background tracks by these tags, and a tag with no tracks plays
		 * nothing.
		 */
		CCMenuCoverLayer, CCWorldLayer, CCCheckPointsLayer, CCAchievementLayer, CCNewGameLayer
	}
}
