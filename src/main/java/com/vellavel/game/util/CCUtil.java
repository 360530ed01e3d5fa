package com.vellavel.game.util;

import android.app.Activity;
import android.widget.Toast;

import com.vellavel.game.layer.base.CCGameLayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Helpers shared by the screens and game objects.
 */
public class CCUtil {
	private static CCUtil util;

	public static CCUtil sharedUtil() {
		// Created on first use.
		if (util == null)
			util = new CCUtil();
		return util;
	}

	/** The screen of the running scene, or null. */
	public CCGameLayer findRunningGameLayer() {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			for (CCNode child : scene.getChildren())
				if (child instanceof CCGameLayer)
					return (CCGameLayer) child;
		return null;
	}

	/**
	 * A button from a cached frame, or else from an image file, anchored at its centre at pos;
	 * tag -1 sets no tag. Safe press (0.75 s) and the press animation are on.
	 */
	public static CCMenuItemSprite ccCreateMenuItmSp(String name, Object target, String selector, CGPoint pos, int tag) {
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name);
		// The frame cache is tried first, so a cached frame with the same name as a file takes
		// precedence over the file.
		CCSprite normalSp = frame != null ? CCSprite.sprite(frame) : CCSprite.sprite(name);
		CCMenuItemSprite item = CCMenuItemSprite.item(normalSp, target, selector);
		if (tag != -1)
			item.setTag(tag);
		item.setAnchorPoint(0.5f, 0.5f);
		item.setPosition(pos);
		item.setSafePressMode(true);
		item.setSafeResponseTime(0.75f);
		item.setAnimPressMode(true, 0.75f);
		return item;
	}

	/** Shows an Android toast on the UI thread. */
	public static void notifyToast(final String msg) {
		final Activity app = CCDirector.theApp;
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A toast must be shown from the UI thread; msg is read there.
				Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String formatDateTime(Date date, String pattern) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Whole days from one yyyy-MM-dd date to another; 0 on the same day. */
	public static int daysBetween(String date1, String date2) throws ParseException {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		long ms = fmt.parse(date2).getTime() - fmt.parse(date1).getTime();
		// Parsed in the default time zone. Rounding absorbs a 23- or 25-hour day: two days minus
		// an hour still gives 2. The result is negative when date2 is before date1.
		return (int) Math.round(ms / 86400000.0);
	}

	public static CGPoint ccuMult(CGSize size, float f) {
		return CGPoint.ccp(size.width * f, size.height * f);
	}

	/** An invisible node of the rect's size. */
	public static CCSprite ccTransparentSprite(CGRect rect) {
		return CCSprite.sprite("point.png", rect);
	}

	/** A centred mask of the given size, colour and opacity (0..1). */
	public static CCSprite asMaskOffSpriteByTagSize(ccColor3B color, float opacity, CGSize size) {
		CCSprite mask = CCSprite.sprite("white_point.png", CGRect.make(0, 0, size.width, size.height));
		mask.setColor(color);
		// For example, opacity 0.75 gives 191.
		mask.setOpacity((int) (opacity * 255));
		mask.setAnchorPoint(0.5f, 0.5f);
		mask.setPosition(ccuMult(size, 0.5f));
		return mask;
	}

	/** A full-screen mask of the given colour and opacity (0..255). */
	public static CCSprite asScreenMaskOffSprite(ccColor3B color, int opacity) {
		// Built fully opaque; the opacity is then set directly on the 0..255 scale.
		CCSprite mask = asMaskOffSpriteByTagSize(color, 1, DeviceManager.defaultSize_);
		mask.setOpacity(opacity);
		return mask;
	}

	/** The point dist away from from, in the direction of a node rotation (degrees, clockwise). */
	public static CGPoint ccuCalcAnother(CGPoint from, float rotation, float dist) {
		// Negated because node rotation turns clockwise while trigonometry turns
		// counter-clockwise. Rotation 90 from (0, 0) with dist 10 gives (0, -10).
		double rad = Math.toRadians(-rotation);
		return CGPoint.ccp(from.x + (float) (Math.cos(rad) * dist), from.y + (float) (Math.sin(rad) * dist));
	}

	/** The time to move from a to b at the speed of refDist per refTime. */
	public static float ccuCalcMoveEquivalentTime(CGPoint a, CGPoint b, float refDist, float refTime) {
		float dx = b.x - a.x, dy = b.y - a.y;
		// Example: 300 apart at 100 per 0.5 s takes 1.5 s. refDist must not be zero.
		return (float) Math.sqrt(dx * dx + dy * dy) / refDist * refTime;
	}
}
