// Part of the plain stand-in for the cocos2d-android engine: a touchable item that calls a selector.
package org.cocos2d.menus;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.vellavel.game.util.SoundManager;


import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Fed one touch at a time through the static ccTouches*: selected on a touch down inside, fired
 * (target's public selector(Object) with the item) on the touch up inside.
 */
public class CCMenuItem extends CCNode {

	private static final int PRESS_ANIM_TAG = 0x5043;

	private final Object target;
	private final String selector;
	private boolean isEnabled = true;
	protected boolean isSelected;

	private boolean safePressMode;
	private float safeResponseTime;
	private long lastFired = -1;
	private boolean animPressMode;
	private float animPressTime = 0.2f;
	private float baseScale = 1;
	private boolean onlySelectedMode;
	private int soundEffectTag = -1;
	private boolean updateBoundBox;
	private CGRect boundBox;

	protected CCMenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
	}

	public void setIsEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	/** Ignore a second firing within the safe response time. */
	public void setSafePressMode(boolean on) {
		safePressMode = on;
	}

	public void setSafeResponseTime(float seconds) {
		safeResponseTime = seconds;
	}

	/** A short scale when fired. */
	public void setAnimPressMode(boolean on) {
		animPressMode = on;
	}

	public void setAnimPressMode(boolean on, float seconds) {
		animPressMode = on;
		animPressTime = seconds;
	}

	/** Fire at once on selection instead of on the touch up. */
	public void setOnleSelectedMode(boolean on) {
		onlySelectedMode = on;
	}

	/** A SoundManager UI-effect tag played when the item fires. */
	public void setPlaySoundEffect(int effectTag) {
		soundEffectTag = effectTag;
	}

	public void setUpdateBoundBox(boolean on) {
		updateBoundBox = on;
	}

	/** The hit box, in parent coordinates, used when setUpdateBoundBox(true). */
	public void updateBoundingBox(float x, float y, float w, float h) {
		boundBox = CGRect.make(x, y, w, h);
	}

	public void selected() {
		isSelected = true;
	}

	public void unselected() {
		isSelected = false;
	}

	/** Plays the press animation and sound, then calls the selector; skipped inside the safe time. */
	public void activate() {
		// Unlike cocos2d-android's CCMenuItem.activate, this does not check isEnabled; only the
		// touch paths do, through usable().
		long now = SystemClock.uptimeMillis();
		if (safePressMode && lastFired >= 0 && now - lastFired < safeResponseTime * 1000) {
			return;
		}
		lastFired = now;
		if (animPressMode) {
			if (getAction(PRESS_ANIM_TAG) == null) {
				baseScale = getScale();
			} else {
				stopAction(getAction(PRESS_ANIM_TAG));
			}
			CCSequence anim = CCSequence.actions(CCScaleTo.action(animPressTime / 2, baseScale * 1.1f),
					CCScaleTo.action(animPressTime / 2, baseScale));
			anim.setTag(PRESS_ANIM_TAG);
			runAction(anim);
		}
		if (soundEffectTag != -1) {
			SoundManager.playUIEffect(soundEffectTag);
		}
		invoke(target, selector, new Class<?>[] { Object.class }, this);
	}

	/** Enabled, and it and all its ancestors visible. */
	private boolean usable() {
		if (!isEnabled) {
			return false;
		}
		for (CCNode n = this; n != null; n = n.getParent()) {
			if (!n.getVisible()) {
				return false;
			}
		}
		return true;
	}

	private boolean hit(MotionEvent event) {
		if (getParent() == null) {
			return false;
		}
		CGPoint p = CCDirector.sharedDirector().convertToGL(event.getX(), event.getY());
		CGPoint local = getParent().convertToNodeSpace(p);
		CGRect box = updateBoundBox && boundBox != null ? boundBox : getBoundingBox();
		return CGRect.containsPoint(box, local);
	}

	public static boolean ccTouchesBegan(CCMenuItem item, MotionEvent event) {
		if (item == null || !item.usable() || !item.hit(event)) {
			return false;
		}
		item.selected();
		if (item.isSelected && item.onlySelectedMode) {
			item.unselected();
			item.activate();
		}
		return true;
	}

	/** Leaving the item unselects it. */
	public static boolean ccTouchesMoved(CCMenuItem item, MotionEvent event) {
		if (item == null || !item.isSelected) {
			return false;
		}
		if (!item.usable() || !item.hit(event)) {
			item.unselected();
			return false;
		}
		return true;
	}

	public static boolean ccTouchesEnded(CCMenuItem item, MotionEvent event) {
		if (item == null || !item.isSelected) {
			return false;
		}
		item.unselected();
		if (!item.usable() || !item.hit(event)) {
			return false;
		}
		item.activate();
		return true;
	}
}
