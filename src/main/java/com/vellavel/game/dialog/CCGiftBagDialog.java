/*
 * Shows a gift-bag purchase dialog whose mode tag (normal, exit or start) fixes what closing it
 * does. The three modes build the same get and close buttons, and the get button carries a pulsing
 * overlay sprite that repeats forever. The get button (tag 1) sends a billing request through
 * ThirdSdkDelegate, whose callback fires the take-gift listener and then cancels the dialog. The
 * close button (tag 2) cancels the dialog, and in exit mode also queues the platform SDK exit on
 * the activity. cancel removes the pulsing overlay before the superclass dismissal.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.platform.GamePlatFormDelegate;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCGiftBagDialog extends CCGameDialog {
	public static final int TAG_CW_NORMAL = 1;
	public static final int TAG_CW_EXIT = 2;
	public static final int TAG_CW_START = 3;
	/*按钮*/
	private CCMenuItemSprite btnGet;
	private CCMenuItemSprite btnClose;
	/*数据*/
	private int _dialogTag;
	/*回调*/
	private LogicalHandleCallBack takeGiftCallBack;
	
	/*计费点退出对话框*/
	private boolean isExitDialog = false;
	
	
	public static CCGiftBagDialog ccDialog(CCLayer caller,int dialogTag){
		return new CCGiftBagDialog(caller,dialogTag);
	}
	protected CCGiftBagDialog(CCLayer caller,int dialogTag) {
		super(caller);
		setDialogTag(dialogTag);
		// The mode tag must be set before onCreateCall, because createSelf switches on it to build
		// the buttons.
		onCreateCall();
	}
	@Override
	protected void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}
	@Override
	public void cancel() {
		// Removes the repeating pulse sprite, found by its tag, from the get button before the
		// superclass cancel runs.
		removeAnimChild(btnGet);
		super.cancel();
	}
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		onCancelFinishCallBack();
	}
	@Override
	protected void createSelf() {
		/* 背景box */
		setBackgroundBoxWithMaskOff("UI/newui1/ditua.png",0.75f);
		/* 根据对话框标示创建按钮 */
		switch (_dialogTag) {
		case TAG_CW_NORMAL:
		case TAG_CW_EXIT:
		case TAG_CW_START:
			// All three known modes share the same button set. Any other tag creates no buttons
			// and leaves btnGet and btnClose null.
			setBtnGet();
			setBtnClose();
			break;
		}
		
		CCSprite yuanImg = CCSprite.sprite("UI/newui1/20yuan.png");
		yuanImg.setPosition(400f, 190f);
		
		this.backgroundBox.addChildren(1,yuanImg);
		
	}
	public int getDialogTag() {
		return _dialogTag;
	}
	public void setDialogTag(int tag) {
		_dialogTag = tag;
	}
	@Override
	protected void recycleSelf() {
	}
	@Override
	protected void addTexturesToCache() {
	}
	@Override
	protected void sortChildren() {
		backgroundBox.addChildren(1, btnGet,btnClose);
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Each touch phase is checked against both buttons. Exceptions are logged so the
			// superclass handler still runs.
			ccTouchedTargetMenuItems(event, btnGet,btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnGet,btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnGet,btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	public void setTakeGiftCallBack(LogicalHandleCallBack takeGiftCallBack) {
		this.takeGiftCallBack = takeGiftCallBack;
	}
	private void onTakeGiftCallBack() {
		if (takeGiftCallBack != null) {
			takeGiftCallBack.updateHandle();
		}
	}
	private void setBtnGet() {
		/* 按钮图 */
		String name = "UI/newui1/goumai.png";
		// The switch is on the constant 0, so case 0 is always taken and name stays
		// "UI/newui1/goumai.png".
		switch (0) {
		case 0:
			name = "UI/newui1/goumai.png";
			break;
		case 1:
			name = "UI/newui1/queding02.png";
			break;
		}
		btnGet = CCUtil.ccCreateMenuItmSp(name, this, "btns_CallBack",
				CGPoint.zero(), TAG_CW_NORMAL);
		btnGet.setPosition(265f, -20f);
		btnGet.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		/* 按钮上的图 */
		String btnName = "UI/newui1/goumai.png";
		switch (0) {
		case 0:
			btnName = "UI/newui1/goumai.png";
			break;
		case 1:
			btnName = "UI/newui1/queding02.png";
			break;
		}
		CCSprite img = CCSprite.sprite(btnName);
		btnGet.addChild(img);
		img.setPositionWithCcso(0f, 0f);
		/* 更新按钮 */
		updateButton(btnGet, name);
	}
	
	public boolean isExitDialog() {
		return isExitDialog;
	}
	public void setExitDialog(boolean isExitDialog) {
		this.isExitDialog = isExitDialog;
	}
	private void setBtnClose(){
		String name = "UI/newui1/GiftBag_UI_Btn_Close.png";
		btnClose = CCUtil.ccCreateMenuItmSp(name,this,"btns_CallBack",CGPoint.zero(),2);
		btnClose.setPosition(-100,390);
		btnClose.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}
	public void btns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			switch (target.getTag()) {
			// The get button starts billing, and the dialog is closed from the billing callback
			// rather than here.
			case TAG_CW_NORMAL:
				activateBilling2TakeGift(target);
				break;
			case 2:
				switch (_dialogTag) {
				case TAG_CW_NORMAL:
					cancel();
					break;
				// In exit mode, closing the dialog also requests the application exit.
				case TAG_CW_EXIT:
					cancel();
					onCallExit();
					break;
				case TAG_CW_START:
					cancel();
					break;
				}
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private void onCallExit() {
		GameActivity app = (GameActivity)CCDirector.theApp;
		// The exit is handed to the activity as a callback. The constant switch always selects
		// case 1, so sdkExit runs.
		app.activateCallBackToMsg(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				GameActivity app = (GameActivity)CCDirector.theApp;
				GamePlatFormDelegate delegate = GamePlatFormDelegate.sharedDelegate();
				switch (1) {
				case 0:
					delegate.defaultExit(app);
					break;
				case 1:
					delegate.sdkExit(app);
					break;
				}
			}
		});
	}
	public void activateBilling2TakeGift(CCMenuItemSprite target){
		try {
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
			// The delegate receives this dialog, the tapped button and a listener that gives the
			// gift and then cancels the dialog.
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.ccWithItemSpriteCallBack(this,target,getLglCallBack(target));
			delegate.notifyBilling2Pay(8, delegateCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private LogicalHandleCallBack getLglCallBack(CCMenuItemSprite target){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					// Fires the take-gift listener before cancelling, so the listener runs while
					// the dialog is still in place.
					onTakeGiftCallBack();
					CCGiftBagDialog.this.cancel();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	private void removeAnimChild(CCMenuItemSprite target) {
		try {
			target.removeChildByTag(78159, true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private void updateButton(CCMenuItemSprite target, String name) {
		try {
			CCNode existNode = target.getChildByTag(78159);
			// Builds the overlay only once per button. A later call finds the tagged child and
			// returns without changes.
			if (existNode == null) {
				/* target尺寸 */
				CGSize size = target.getContentSizeRef();
				/* tmpFrame */
				CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
				CCSpriteFrame tmpFrame = cache.getSpriteFrame(name);
				/* sprite */
				CCSprite sprite;
				// Prefers a cached sprite frame with this name and otherwise loads the image file
				// directly.
				if (tmpFrame != null) {
					sprite = this.spriteByFrame(name);
				} else {
					sprite = CCSprite.sprite(name);
				}
				/* sprite */
				sprite.setTag(78159);
				sprite.setAnchorPoint(0.5f, 0.5f);
				// Centered at half the button's content size, so it overlays the button image.
				sprite.setPosition(CCUtil.ccuMult(size, 0.5f));
				target.addChild(sprite);
				/* animation */
				CCScaleBy scaleBy = CCScaleBy.action(0.75f, 1.25f);
				CCFadeOut fadeOut = CCFadeOut.action(1.5f);
				// The spawn lasts as long as its longer part, 1.5 s: the scale grows by 1.25 over
				// the first 0.75 s while the fade runs the full time, all with exponential
				// ease-out.
				CCSpawn spawn = CCSpawn.actions(scaleBy, fadeOut);
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);
				final CCSprite animChild = sprite;
				CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						// Resets scale and opacity after each cycle, so every repeat grows from
						// 1.0 to 1.25 and fades again instead of compounding the scale.
						animChild.setScale(1.0f);
						animChild.setOpacity(255);
					}
					
				});
				CCSequence seque = CCSequence.actions(eeout, lglCallBack);
				sprite.runAction(CCRepeatForever.action(seque));
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

}
