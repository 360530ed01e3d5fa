/*
 * Presents a purchase offer for one of two items, chosen by the dialog tag, with a buy button and
 * a close button. The constructor stores the tag, builds the masked background and both buttons,
 * then adds the item, tip and price images beneath the buttons. Buy maps the tag to pay point 6 or
 * 7 and passes billing data to ThirdSdkDelegate with a callback that runs the take-gift callback
 * and dismisses the dialog. Close dismisses at once and resumes the game layer. The pressed button
 * is kept in btnSelectTag so that, when the dismissal animation finishes, only a buy records
 * teaching step 2 and runs the after-pay callback.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.layer.CCNewGameLayer;
import com.vellavel.game.layer.base.CCGameDialog;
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
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGSize;

public class CCZhiyinGoumaiZjzDialog  extends CCGameDialog{
	/**
	 * Values for btnSelectTag, read when the dismissal animation ends.
	 */
	public static final int BTN_TAG_BUY = 1;
	public static final int BTN_TAG_CLOSE = 2;
	/**
	 * Values for the dialog tag; they select the item and tip images and the pay point id.
	 */
	public static final int TAG_CW_LYDF = 1;
	public static final int TAG_CW_ZJZ = 2;
	private int _dialogTag;
	private CCMenuItemSprite btnClose;
	private CCMenuItemSprite btnBuy;
	
	private LogicalHandleCallBack afterPaySuccessCallBack;
	private LogicalHandleCallBack takeGiftCallBack;
	
	/**
	 * Stays 0 until a button is pressed, so a dismissal not started by either button matches
	 * neither case in callback_selector_showCancelAnimation.
	 */
	private int btnSelectTag;
	
	CCSprite itemImg;
	CCSprite tsImg;
	
	public static CCZhiyinGoumaiZjzDialog ccDialog(CCLayer caller,int dialogTag){
		return new CCZhiyinGoumaiZjzDialog(caller,dialogTag);
	}
	
	protected CCZhiyinGoumaiZjzDialog(CCLayer caller,int dialogTag){
		super(caller);
		// The tag must be set before sortChildren, which picks the images from it. createSelf must
		// also run first, because sortChildren adds btnBuy and btnClose.
		this.setDialogTag(dialogTag);
		createSelf();
		sortChildren();
	}
	
	public int getDialogTag() {
		return _dialogTag;
	}

	public void setDialogTag(int _dialogTag) {
		this._dialogTag = _dialogTag;
	}
	
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		switch(btnSelectTag){
		case BTN_TAG_BUY:
			UserData.sharedData().saveGameTeachingUpdateData(2, true);
			onAfterPaySuccessCallBack();
			break;
		}
		this.onCancelFinishCallBack();
	}
	
	@Override
	protected void createSelf() {
		this.setBackgroundBoxWithMaskOff("UI/newui1/ditu.png",0.75f);
		setBtnBuy();
		setBtnClose();
	}

	@Override
	protected void recycleSelf() {
		
	}

	@Override
	protected void addTexturesToCache() {
		this.addSpriteFrames("billing/Billing_Dialog.plist");
		this.addSpriteFrames("UI/update/GameTeach_Update1.plist");
	}

	@Override
	protected void sortChildren() {
		switch(this._dialogTag){
		case TAG_CW_LYDF:
			itemImg = spriteByFrame("Billing_Dialog_PointImg_Lydf.png");
			tsImg = CCSprite.sprite("UI/newui1/gongnengguoqi1.png");
			break;
		case TAG_CW_ZJZ:
			itemImg = spriteByFrame("Billing_Dialog_PointImg_Zjz.png");
			tsImg = CCSprite.sprite("UI/newui1/gongnengguoqi.png");
			break;
		}
		itemImg.setPosition(262, 164);
		tsImg.setPosition(267, 56);
		CCSprite yImg = CCSprite.sprite("UI/newui1/10yuan.png");
		yImg.setPosition(397,198);
		// Images go in at z 1 and buttons at z 2, so the buttons draw over the artwork.
		backgroundBox.addChildren(1, itemImg,tsImg,yImg);
		backgroundBox.addChildren(2, btnBuy,btnClose);
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	public void onAfterPaySuccessCallBack() {
		if(afterPaySuccessCallBack!=null){
			afterPaySuccessCallBack.updateHandle();
		}
	}

	public void setAfterPaySuccessCallBack(
			LogicalHandleCallBack afterPaySuccessCallBack) {
		this.afterPaySuccessCallBack = afterPaySuccessCallBack;
	}
	public int getBtnSelectTag() {
		return btnSelectTag;
	}

	public void setBtnSelectTag(int btnSelectTag) {
		this.btnSelectTag = btnSelectTag;
	}
	
	public void setTakeGiftCallBack(LogicalHandleCallBack takeGiftCallBack) {
		this.takeGiftCallBack = takeGiftCallBack;
	}
	
	private void onTakeGiftCallBack(){
		if(takeGiftCallBack!=null){
			takeGiftCallBack.updateHandle();
		}
	}
	
	/**
	 * Set by btnBuy_CallBack from the dialog tag: 6 for TAG_CW_LYDF and 7 for TAG_CW_ZJZ. For any
	 * other tag it keeps its previous value, initially 0.
	 */
	int payPointId;
	private void setBtnBuy(){
		String name = "UI/newui1/anniu03.png";
		btnBuy = CCMenuItemSprite.item(CCSprite.sprite(name), this, "btnBuy_CallBack");
		btnBuy.setAnchorPoint(.5f,.5f);
		btnBuy.setPosition(265,-14);
		btnBuy.setSafePressMode(true);
		btnBuy.setSafeResponseTime(0.75f);
		btnBuy.setAnimPressMode(true,0.75f);
		btnBuy.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		String btnName = "UI/newui1/goumai.png";
		switch(0){
		case 0:
			btnName = "UI/newui1/goumai.png";
			break;
		case 1:
			btnName = "UI/newui1/queding02.png";
			break;
		}
		CCSprite img = CCSprite.sprite(btnName);
		btnBuy.addChild(img);
		img.setPositionWithCcso(0,0);
		
		// Adds the pulsing glow, built from the same image as the button.
		this.updateButton(btnBuy, name);
	}
	
	public void btnBuy_CallBack(Object obj){
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// Disabling the button and the dialog's touches first keeps a repeat tap from starting
			// a second payment.
			target.setIsEnabled(false);
			this.setIsTouchEnabled(false);
			setBtnSelectTag(BTN_TAG_BUY);
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
			switch (_dialogTag) {
			case TAG_CW_LYDF:
				payPointId  = 6;
				break;
			case TAG_CW_ZJZ:
				payPointId  = 7;
				break;
			}
			ThirdSdkDelegate.BillingData bData = delegate.copyBData(delegate.getBillingData(payPointId));
			// tagUI is set on the object returned by copyBData, not on the one getBillingData
			// returned.
			bData.tagUI = 1;
			// The dialog is not cancelled here; it closes only when the delegate invokes the
			// callback built by getLglCallBack.
			delegate.notifyBilling2Pay(payPointId, bData
						,delegate.ccWithItemSpriteCallBack(this,target,getLglCallBack(target)));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private LogicalHandleCallBack getLglCallBack(CCMenuItemSprite target){
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				try {
					// The take-gift callback runs before cancel, so it comes ahead of the buy-only
					// work in callback_selector_showCancelAnimation.
					onTakeGiftCallBack();
					cancel();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	private void setBtnClose(){
		btnClose = CCMenuItemSprite.item(CCSprite.sprite("UI/newui1/GiftBag_UI_Btn_Close01.png"), this, "btnClose_CallBack");
		btnClose.setAnchorPoint(.5f,.5f);
		btnClose.setPosition(-105,390);
		btnClose.setSafePressMode(true);
		btnClose.setSafeResponseTime(0.75f);
		btnClose.setAnimPressMode(true,0.75f);
		btnClose.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}
	public void btnClose_CallBack(Object obj){
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.setIsEnabled(false);
			this.setIsTouchEnabled(false);
			// BTN_TAG_CLOSE makes callback_selector_showCancelAnimation skip the teaching save and
			// the after-pay callback.
			setBtnSelectTag(BTN_TAG_CLOSE);
			this.cancel();
			// The game resumes here, when close is tapped, rather than in
			// callback_selector_showCancelAnimation after the animation.
			CCNewGameLayer.oneSelf().onGameResume();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/** Adds a repeating scale-and-fade glow copy of the button image, once per button. */
	private void updateButton(CCMenuItemSprite target,String name){
		try {
			// Tag 78159 marks the glow child; if it is found, the glow already exists and a repeat
			// call adds nothing.
			CCNode existNode = target.getChildByTag(78159);
			if(existNode == null){
				CGSize size = target.getContentSizeRef();
				CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
				CCSprite sprite;
				CCSpriteFrame tmpFrame = cache.getSpriteFrame(name);
				// Looks the name up as a cached sprite frame first and falls back to loading it as
				// an image file.
				if(tmpFrame != null){
					sprite = spriteByFrame(name);
				}else{
					sprite = CCSprite.sprite(name);
				}
				sprite.setTag(78159);
				sprite.setAnchorPoint(0.5f,0.5f);
				// Centred on the button at half its content size; for example, a 100x60 button
				// puts the glow at (50, 30).
				sprite.setPosition(CCUtil.ccuMult(size, 0.5f));
				target.addChild(sprite);
				
				CCScaleBy scaleBy = CCScaleBy.action(0.75f,1.25f);
				CCFadeOut fadeOut = CCFadeOut.action(1.5f);
				// The spawn lasts as long as its longer action, 1.5 s: the glow grows to 1.25
				// times its scale within 0.75 s while fading out over the full 1.5 s, and the ease
				// applies to both.
				CCSpawn spawn = CCSpawn.actions(scaleBy,fadeOut);
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);
				final CCSprite animChild = sprite;
				CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {
					
					@Override
					public void updateHandle() {
						// Resetting scale and opacity makes each repeat start at the button's size
						// and full opacity; without it, CCScaleBy would compound to 1.25, then
						// about 1.56, and so on.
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
