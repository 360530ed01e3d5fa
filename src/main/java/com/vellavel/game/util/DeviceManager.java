package com.vellavel.game.util;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * The 800x480 design screen and the device's scale against it.
 */
public class DeviceManager {
	public static float SCALE_X = 1;
	public static float SCALE_Y = 1;

	/**
	 * Shared instances: callers copy them rather than change their fields.
	 */
	public static final CGSize defaultSize_ = CGSize.make(800, 480);
	public static final CGRect defaultRect_ = CGRect.make(0, 0, 800, 480);
	public static final CGPoint posZero_ = CGPoint.zero();

	/** Sets SCALE_X/Y from the screen size in pixels. */
	public static void setScale(int widthPx, int heightPx) {
		// Float division, because width is a float: 1280 px gives 1.6.
		SCALE_X = widthPx / defaultSize_.width;
		SCALE_Y = heightPx / defaultSize_.height;
	}

	/** Keeps the scene at the design size; the director maps it to the screen. */
	public static void setCCViewWinSize(CCScene scene) {
		scene.setContentSize(defaultSize_);
	}
}
