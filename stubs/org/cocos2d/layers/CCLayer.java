// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

import android.view.MotionEvent;

/** A full-screen node; when touch is enabled the director hands it the touches (topmost first). */
public class CCLayer extends CCNode {
	protected boolean isTouchEnabled;

	public CCLayer() {
		relativeAnchorPoint = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	/**
	 * Only the flag is stored; cocos2d-android also adds or removes the layer at the touch
	 * dispatcher while it runs.
	 */
	public void setIsTouchEnabled(boolean enabled) { isTouchEnabled = enabled; }

	public boolean isTouchEnabled() { return isTouchEnabled; }

	/** Returns true when the touch is handled, so that layers below do not get it. */
	public boolean ccTouchesBegan(MotionEvent event) { return false; }

	public boolean ccTouchesMoved(MotionEvent event) { return false; }

	public boolean ccTouchesEnded(MotionEvent event) { return false; }
}
