// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.nodes;

/** A batch node of one texture: here a plain node whose children are sprites. */
public class CCSpriteSheet extends CCNode {

	/**
	 * texturePath is ignored here; cocos2d loads that texture.
	 */
	public static CCSpriteSheet spriteSheet(String texturePath) { return new CCSpriteSheet(); }
}
