package com.vellavel.game.layer.base;

import android.view.MotionEvent;

import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.ccColor3B;

/**
 * The pop-ups' base. A dialog loads its textures when it is constructed and is built by its
 * subclass's constructor; show() puts it on top of its caller and takes the caller's touch,
 * cancel() gives the touch back once the close animation has ended.
 */
public abstract class CCGameDialog extends CCGameLayer {
	/**
	 * Added at this z on the caller, so the dialog draws over the caller's other children.
	 */
	private static final int DIALOG_Z = 1000;

	protected CCLayer parentCaller;
	protected CCSprite backgroundBox;
	private LogicalHandleCallBack showCallBack;
	private LogicalHandleCallBack cancelCallBack;

	protected CCGameDialog(CCLayer caller) {
		isScreen = false;
		parentCaller = caller;
		// Running this from the base constructor calls the subclass's override before the
		// subclass's own field initialisers. The override must not rely on those fields.
		addTexturesToCache();
	}

	/**
	 * The base never calls this. isScreen is false, so the stage-driven build is skipped and a
	 * subclass calls this from its constructor.
	 */
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	protected void preloadSelf() {
	}

	@Override
	protected void onExitFinishCall() {
		recycleSelf();
	}

	@Override
	public String getUserDoPathName() {
		return getClass().getSimpleName();
	}

	/** The box, from a cached frame or else an image file, at the centre of the dialog. */
	protected void setBackgroundBox(String name) {
		CCSpriteFrame frame = cache.getSpriteFrame(name);
		// When no cached frame has this name, name is loaded as an image file instead.
		backgroundBox = frame != null ? CCSprite.sprite(frame) : CCSprite.sprite(name);
		backgroundBox.setAnchorPoint(0.5f, 0.5f);
		backgroundBox.setPosition(400, 240);
		addChild(backgroundBox, 0);
	}

	/** The box over a black screen mask (opacity 0..1) that takes every touch. */
	protected void setBackgroundBoxWithMaskOff(String name, float maskOpacity) {
		CCLayer touchMask = new CCLayer() {
			@Override
			public boolean ccTouchesBegan(MotionEvent event) {
				// Returning true from every handler lets the mask take all touches around the box.
				return true;
			}

			@Override
			public boolean ccTouchesMoved(MotionEvent event) {
				return true;
			}

			@Override
			public boolean ccTouchesEnded(MotionEvent event) {
				return true;
			}
		};
		touchMask.setIsTouchEnabled(true);
		touchMask.addChild(CCUtil.asMaskOffSpriteByTagSize(ccColor3B.ccBLACK, maskOpacity, DeviceManager.defaultSize_));
		// At z -1 the mask draws under the box, which setBackgroundBox adds at z 0.
		addChild(touchMask, -1);
		setBackgroundBox(name);
	}

	public void show() {
		parentCaller.addChild(this, DIALOG_Z);
		// The dialog's own touch stays off until the pop-in ends in
		// callback_selector_showStartAnimation.
		parentCaller.setIsTouchEnabled(false);
		showStartAnimation();
	}

	public void cancel() {
		// Touch goes off first, so nothing can be pressed during the shrink.
		setIsTouchEnabled(false);
		showCancelAnimation();
	}

	/** Closes the dialog only when its touch is off: a caller that turns it back on keeps the dialog open. */
	public void cancel1() {
		if (!isTouchEnabled())
			cancel();
	}

	/** Pops the dialog in, then calls callback_selector_showStartAnimation. */
	protected void showStartAnimation() {
		// Scales from 0.5 to 1 in 0.25 s with an exponential ease. The close goes back to 0.5 in
		// 0.15 s with no ease.
		setScale(0.5f);
		runAction(CCSequence.actions(CCEaseExponentialOut.action(CCScaleTo.action(0.25f, 1f)),
				CCCallFunc.action(this, "callback_selector_showStartAnimation")));
	}

	/**
	 * Public and called by name through CCCallFunc, so renaming it breaks the sequence.
	 */
	public void callback_selector_showStartAnimation() {
		setIsTouchEnabled(true);
	}

	/** Shrinks the dialog, then calls callback_selector_showCancelAnimation. */
	protected void showCancelAnimation() {
		runAction(CCSequence.actions(CCScaleTo.action(0.15f, 0.5f),
				CCCallFunc.action(this, "callback_selector_showCancelAnimation")));
	}

	/** Removes the dialog and gives the touch back to the caller. */
	public void callback_selector_showCancelAnimation() {
		removeSelf();
		parentCaller.setIsTouchEnabled(true);
	}

	public void setShowCallBack(LogicalHandleCallBack showCallBack) {
		this.showCallBack = showCallBack;
	}

	public void setCancelCallBack(LogicalHandleCallBack cancelCallBack) {
		this.cancelCallBack = cancelCallBack;
	}

	protected void onShowCallBack() {
		if (showCallBack != null)
			showCallBack.updateHandle();
	}

	/**
	 * Never called in this class. A subclass calls it when its close has finished.
	 */
	protected void onCancelFinishCallBack() {
		if (cancelCallBack != null)
			cancelCallBack.updateHandle();
	}

	protected void onCancelFinishHandleObj(int tag) {
		if (cancelCallBack != null)
			cancelCallBack.updateHandleObject(this, tag);
	}

	/** A callback that cancels this dialog. */
	public LogicalHandleCallBack cancelWithCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				cancel();
			}
		};
	}

	protected LogicalHandleCallBack controlTouchEnabledWithCallBack(final boolean enabled) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setIsTouchEnabled(enabled);
			}
		};
	}
}
