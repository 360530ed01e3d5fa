// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/** A node showing a frame of an image; its content size is the frame's size. */
public class CCSprite extends CCNode {
	protected CCSpriteFrame frame;
	protected ccColor3B color = ccColor3B.ccWHITE;
	protected boolean flipX;

	public CCSprite() { setAnchorPoint(0.5f, 0.5f); }

	public static CCSprite sprite(String path) {
		CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(path);
		return sprite(new CCSpriteFrame(t, CGRect.make(0, 0, t.getWidth(), t.getHeight())));
	}

	/** The image at path, sized rect.size. */
	public static CCSprite sprite(String path, CGRect rect) {
		return sprite(new CCSpriteFrame(CCTextureCache.sharedTextureCache().addImage(path), rect));
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite s = new CCSprite();
		s.setDisplayFrame(frame);
		return s;
	}

	public void setDisplayFrame(CCSpriteFrame f) {
		frame = f;
		setContentSize(f.getRect().size);
	}

	public CCSpriteFrame displayedFrame() { return frame; }

	/**
	 * setColor and setFlipX only store values here; cocos2d changes what is drawn.
	 */
	public void setColor(ccColor3B c) { color = c; }

	public void setFlipX(boolean f) { flipX = f; }
}
