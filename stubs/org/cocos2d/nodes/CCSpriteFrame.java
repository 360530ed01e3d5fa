// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/** A rectangle of a texture; the sprite showing it takes the rectangle's size. */
public class CCSpriteFrame {
	private final CCTexture2D texture;
	private final CGRect rect;

	public CCSpriteFrame(CCTexture2D texture, CGRect rect) {
		this.texture = texture;
		this.rect = rect;
	}

	public CCTexture2D getTexture() { return texture; }

	public CGRect getRect() { return CGRect.make(rect.origin, rect.size); }
}
