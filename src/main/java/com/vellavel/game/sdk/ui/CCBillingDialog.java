/*
 * Shows a purchase-confirmation dialog for one billing item and passes the player's choice to the
 * third-party SDK delegate. The constructor stores the billing data and wraps the caller's result
 * callback, then builds the dialog. The build caches textures, creates the sprites and buttons,
 * and only then attaches them to the background box, so sortChildren depends on createSelf having
 * run first. Both buttons share btns_CallBack and are told apart by tag: 1 sends the data to the
 * delegate for payment, and 2 reports a cancel. Every wrapped outcome removes the pulsing hint
 * sprite from the pay button and calls cancel() before notifying the caller.
 */
package com.vellavel.game.sdk.ui;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate.BillingData;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate.BillingResultCallBack;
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
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * CCBillingDialog类.<br>
 * <b>说明：</b><br>
 * 计费确认提示对话框。<br>
 */
public class CCBillingDialog extends CCGameDialog{
	private CCMenuItemSprite btnBilling;			//按钮：[计费请求]
	private CCMenuItemSprite btnClose;				//按钮：[取消]
	private CCSprite descBilling;					//计费描述
	private CCSprite descImage;						//计费道具图
	/**
	 * Set from the delegate's copyBData; btns_CallBack writes tagUI on it before payment.
	 */
	private BillingData bData;						//计费数据
	/**
	 * The wrapper built in createResultCallBack, not the caller's callback; this is what the
	 * delegate receives.
	 */
	private BillingResultCallBack resultCallBack;	//计费结果回调
	
	public static CCBillingDialog ccDialog(CCGameLayer caller,BillingData pBData,BillingResultCallBack pCallBack){
		CCBillingDialog dialog = new CCBillingDialog(caller,pBData,pCallBack);
		return dialog;
	}
	
	protected CCBillingDialog(CCLayer caller,BillingData pBData,BillingResultCallBack pCallBack) {
		super(caller);
		
		// Must come before onCreateCall, because createSelf reads bData.resDesc and bData.resImg,
		// and sortChildren reads bData.point.
		setBillingData(pBData);
		createResultCallBack(pCallBack);
		onCreateCall();
	}
	
	@Override
	protected void onCreateCall() {
		// Loaded before createSelf, which builds the item image with spriteByFrame.
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	protected void createSelf() {
		String backgroundBoxImage = "UI/newui1/ditu.png";
		// 设置背景框，及其Touch遮罩
		setBackgroundBoxWithMaskOff(backgroundBoxImage, 0.75f);
		setBtnBilling();
		setBtnClose();
		setDescBilling();
		setDescImage();
	}

	@Override
	protected void recycleSelf() {
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("billing/Billing_Dialog.plist");
	}

	@Override
	protected void sortChildren() {
		int billingLvl = 1;
		backgroundBox.addChild(descBilling,billingLvl);
		backgroundBox.addChild(descImage,billingLvl);
		backgroundBox.addChild(btnBilling,2);
		backgroundBox.addChild(btnClose,3);
		
		// Point 7 adds an extra overlay image. Both branches move the pay button to (265, -14),
		// replacing the (221, 26) set in setBtnBilling.
		if(bData.point==7){
			CCSprite tsImg = CCSprite.sprite("UI/newui1/gongnengguoqi.png"); 
			tsImg.setPosition(267, 56);
			backgroundBox.addChild(tsImg,1);
			btnBilling.setPosition(265,-14);
		}else{
			btnBilling.setPosition(265, -14);
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try{
			if (backgroundBox != null) {
				ccTouchedTargetNodeOfChildren(backgroundBox,event);
			}
		}
		catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try{
			if (backgroundBox != null) {
				ccTouchedTargetNodeOfChildren(backgroundBox,event);
			}
		}
		catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try{
			if (backgroundBox != null) {
				ccTouchedTargetNodeOfChildren(backgroundBox,event);
			}
		}
		catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	private void setBillingData(BillingData pBData){
		ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
		bData = delegate.copyBData(pBData);
	}
	
	/**
	 * Only success hides the dialog before cancel(); failure and cancel skip setVisible. If
	 * callBack is null, the call throws inside the try and is only logged, after cancel() has
	 * already run.
	 */
	private void createResultCallBack(final BillingResultCallBack callBack){
		resultCallBack = new BillingResultCallBack() {
			@Override
			public void onBillingSuccess() {
				try{
					removeAnimChild(btnBilling);
					setVisible(false);
					cancel();
					callBack.onBillingSuccess();
				}
				catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
			
			@Override
			public void onBillingFailed() {
				try{
					removeAnimChild(btnBilling);
					cancel();
					callBack.onBillingFailed();
				}
				catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
			
			@Override
			public void onBillingCancel() {
				try{
					removeAnimChild(btnBilling);
					cancel();
					callBack.onBillingCancel();
				}
				catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	private void setDescBilling(){
		descBilling = CCSprite.sprite(bData.resDesc);
		descBilling.setAnchorPoint(0.5f,  0.5f);
		descBilling.setPosition(397, 198);
	}
	
	private void setDescImage(){
		descImage = spriteByFrame(bData.resImg);
		descImage.setAnchorPoint(0.5f,  0.5f);
		descImage.setPosition(262, 164);
	}
	
	private void setBtnBilling(){
		String btnGoumai = "UI/newui1/anniu03.png";
		
		// Tag 1 is what btns_CallBack uses to recognise the pay button.
		btnBilling = CCUtil.ccCreateMenuItmSp(btnGoumai, this, "btns_CallBack",CGPoint.zero(),1);
		btnBilling.setPosition(221, 26);
		btnBilling.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		int state = 0;
		String btnName = "UI/newui1/goumai.png";
		switch(state){
			case 0:
				btnName = "UI/newui1/goumai.png";
				break;
			case 1:
				btnName = "UI/newui1/queding01.png";
				break;
			default:
				break;
		}
		CCSprite img = CCSprite.sprite(btnName);
		btnBilling.addChild(img);
		img.setPositionWithCcso(0, 0);
    	// Overlays a pulsing copy of the button background, tagged 78159, on the pay button.
    	updateButton(btnBilling,btnGoumai);
    	
	}
	
	private void setBtnClose(){
		String btnGuanbi = "UI/newui1/GiftBag_UI_Btn_Close01.png";
		
		// Tag 2 marks the close button for btns_CallBack.
		btnClose = CCUtil.ccCreateMenuItmSp(btnGuanbi, this, "btns_CallBack",CGPoint.zero(),2);
		btnClose.setPosition(-105,390);
		btnClose.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}
	
	public void btns_CallBack(Object obj) {
		try{
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// Touches on this layer are switched off before either action runs; nothing in this
			// class turns them back on.
			setIsTouchEnabled(false);
			
			switch (target.getTag()) {
			case 1:
			{
				bData.tagUI = 1;
				ThirdSdkDelegate.delegate().notifyBilling2Pay(bData.point, bData, resultCallBack);
			}
			break;
			case 2:
			{
				// Closing goes through the wrapper, so it runs the same cleanup as a cancel
				// reported by the SDK.
				if(resultCallBack!=null){
					resultCallBack.onBillingCancel();
				}
			}
			break;
			default:
				break;
			}
			
		}
		catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	private void removeAnimChild(CCMenuItemSprite target){
		try{
			// 78159 is the tag updateButton gives the hint sprite. Passing true as the cleanup
			// flag also stops its repeating action.
			target.removeChildByTag(78159, true);
		}
		catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	// 在按钮上添加循环播放的放大淡出提示动画
	private void updateButton(CCMenuItemSprite target,String name){
		try{
			CCNode existNode = target.getChildByTag(78159);
			// Guard against stacking a second hint sprite if this runs again on the same button.
			if(existNode==null){
				CGSize size = target.getContentSizeRef();
				CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
				CCSpriteFrame tmpFrame = cache.getSpriteFrame(name);
				final CCSprite sprite;
				// Uses the cached frame when one exists under this name; otherwise it loads the
				// name as an image file.
				if(tmpFrame!=null){
					sprite = spriteByFrame(name);
				}
				else{
					sprite = CCSprite.sprite(name);
				}
			
				sprite.setTag(78159);
				sprite.setAnchorPoint(0.5f, 0.5f);
				sprite.setPosition(CCUtil.ccuMult(size, 0.5f));
				target.addChild(sprite);
				
				// One cycle runs the scale and the fade together; the spawn lasts as long as its
				// longer child, 1.5 s, under exponential easing. The callback then resets scale to
				// 1 and opacity to 255. Without that reset, ScaleBy would compound on each repeat:
				// 1.25, then 1.5625, and so on.
				CCScaleBy scaleBy = CCScaleBy.action(0.75f, 1.25f);
				CCFadeOut fadeOut = CCFadeOut.action(1.5f);
				CCSpawn spawn = CCSpawn.actions(scaleBy, fadeOut);
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);
				final CCSprite animChild = sprite;
				CCLogicalCallBack lglCallBack = 
						CCLogicalCallBack.action(new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						animChild.setScale(1.0f);
						animChild.setOpacity(255);
					}
				});
				CCSequence seque = CCSequence.actions(eeout, lglCallBack);
				
				sprite.runAction(CCRepeatForever.action(seque));
			}
		}
		catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
}
