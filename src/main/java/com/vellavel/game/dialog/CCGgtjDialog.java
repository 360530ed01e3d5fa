/*
 * Builds a modal dialog for one level, given by a RunTargetBean: a background box holding an icon
 * and caption image, a row with a star image beside the level's name image, and two buttons. The
 * constructor stores the bean before onCreateCall, because both the plist choice and the
 * level-name sprite read the point index from it. Taps reach btns_CallBack and are routed by tag.
 * Tag 1 closes the dialog and fires the start-now listener. Tag 2 either uses the Sbjf item the
 * player already holds or goes through ThirdSdkDelegate billing, and both paths end in the Sbjf
 * listener.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.database.bean.RunTargetBean;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.PointTargetDao;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCGgtjDialog extends CCGameDialog {
	private CCSprite xjmsContainer;
	private CCSprite spPhoneNum;
	/*广告推荐*/
	private CCSprite spGgtjIcon;
	private CCSprite spGgtjText;
	/*按钮*/
	private CCMenuItemSprite btnStartNow;
	private CCMenuItemSprite btnItemSbjf;
	/*回调*/
	private LogicalHandleCallBack startNowCallBack;
	private LogicalHandleCallBack itemSbjfCallBack;
	/*数据*/
	private RunTargetBean rtBean;
	
	public static CCGgtjDialog ccDialog(CCLayer caller,RunTargetBean bean){
		return new CCGgtjDialog(caller,bean);
	}
	/**
	 * Sets the bean before onCreateCall runs, since getPointDescPlist and setXjmsContariner both
	 * read it during construction.
	 */
	protected CCGgtjDialog(CCLayer caller,RunTargetBean bean) {
		super(caller);
		setRtBean(bean);
		onCreateCall();
	}
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		onCancelFinishCallBack();
	}
	@Override
	protected void onCreateCall() {
		// Adds the level-name plist before createSelf so its frames are in the cache when the
		// sprites are built.
		addSpriteFrames(getPointDescPlist(rtBean));
		createSelf();
		// Must follow createSelf, because sortChildren attaches the fields that createSelf
		// assigns.
		sortChildren();
	}
	@Override
	protected void createSelf() {
		setBackgroundBox("CCDjzhDialog_UI_Box.png");
		setSpGgtjIcon();
		setSpGgtjText();
		setSpPhoneNum();
		setXjmsContariner();
		setBtnStartNow();
		setBtnItemSbjf();
	}
	@Override
	protected void recycleSelf() {
	}
	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/CCDjzhDialog_UI.plist");
	}
	@Override
	protected void sortChildren() {
		// z-order 1 holds the level row and phone image, and z-order 2 holds the icon, caption and
		// both buttons, so the buttons draw above the lower layer.
		backgroundBox.addChildren(1,xjmsContainer,spPhoneNum);
		backgroundBox.addChildren(2, spGgtjIcon,spGgtjText,btnStartNow,btnItemSbjf);
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Each touch phase is passed to the background box's children. Any exception is logged
			// so the superclass handler still runs and its result is returned.
			ccTouchedTargetNodeOfChildren(backgroundBox,event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox,event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox,event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	public void setRtBean(RunTargetBean bean) {
		this.rtBean = bean;
	}
	/**********************************************Private****************************************************/
	private void setSpGgtjIcon(){
		spGgtjIcon = super.spriteByFrame("CCDjzhDialog_UI_Img_Ggtj.png");
		spGgtjIcon.setAnchorPoint(0.5f, 0.5f);
		spGgtjIcon.setPosition(357,356);
	}
	private void setSpGgtjText(){
		spGgtjText = super.spriteByFrame(getSpGgtjFrameName());
		spGgtjText.setAnchorPoint(0.5f, 0.5f);
		spGgtjText.setPosition(357,129);
	}
	private void setSpPhoneNum(){		
		spPhoneNum = super.spriteByFrame("CCDjzhDialog_UI_Img_PhoneNum.png");
		spPhoneNum.setAnchorPoint(0.5f, 0.5f);
		spPhoneNum.setPosition(597,368);
	}
	private String getSpGgtjFrameName(){
		return "CCDjzhDialog_UI_Img_StarText_1.png";
	}
	private void setXjmsContariner() {
		/* 星际魔树 */
		CCSprite spStar = super.spriteByFrame("CCDjzhDialog_UI_Img_star.png");
		spStar.setAnchorPoint(0f, 0.5f);
		/* 关卡名字 */
		int pointIdx = PointTargetDao.dao().getPointIndex(rtBean);
		// The frame name comes from the point index, e.g. index 10 gives
		// "Point_Word_Index_10.png".
		CCSprite spScore = super.spriteByFrame("Point_Word_Index_"+pointIdx+".png");
		spScore.setAnchorPoint(1f, 0.5f);
		/* 容器大小 */
		CGSize spStarSize = spStar.getContentSizeRef();
		CGSize spScoreSize = spScore.getContentSizeRef();
		// The container is exactly as wide as both images side by side and as tall as the taller
		// one. For example, widths 100 and 60 with heights 40 and 50 give a 160x50 box.
		float width = spStarSize.width + spScoreSize.width;
		float height = Math.max(spStarSize.height, spScoreSize.height);
		CGSize size = CGSize.make(width, height);
		xjmsContainer = CCUtil.ccTransparentSprite(CGRect.make(CGPoint.zero(), size));
		xjmsContainer.setAnchorPoint(0.5f, 0.5f);
		xjmsContainer.setPosition(357,233);
		xjmsContainer.addChild(spStar);
		xjmsContainer.addChild(spScore);
		// The star is anchored on its left edge and the name on its right edge, then placed at
		// minus and plus half the container width (-80 and 80 in the example), so they sit at
		// opposite ends.
		spStar.setPositionWithCcso(-xjmsContainer.getContentSize().width * 0.5f, 0);
		spScore.setPositionWithCcso(xjmsContainer.getContentSize().width * 0.5f, 0);
	}
	public void setStartNowCallBack(LogicalHandleCallBack callBack) {
		this.startNowCallBack = callBack;
	}
	/**
	 * The listener is optional, and a null one is skipped.
	 */
	private void onStartNowCallBack() {
		if (startNowCallBack != null) {
			startNowCallBack.updateHandle();
		}
	}
	private void setBtnStartNow() {
		// Tag 1 is the value btns_CallBack switches on to treat this as the start-now button.
		btnStartNow = CCUtil.ccCreateMenuItmSp("CCDjzhDialog_UI_Button.png", this, "btns_CallBack",
				CGPoint.zero(), 1);
		btnStartNow.setPosition(340,73);
		btnStartNow.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		
		CCSprite spStart = super.spriteByFrame("CCDjzhDialog_UI_Img_Ljks.png");
		btnStartNow.addChild(spStart);
		spStart.setAnchorPoint(0.5f,0.5f);
		spStart.setPositionWithCcso(-1f, 3f);
	}
	public void setItemSbjfCallBack(LogicalHandleCallBack callBack){
		this.itemSbjfCallBack = callBack;
	}
	private void onItemSbjfCallBack(){
		if(itemSbjfCallBack != null){
			itemSbjfCallBack.updateHandle();
		}
	}
	private void setBtnItemSbjf(){
		/* 按钮 */
		String name = "UI/newui1/anniu01.png";
		// Tag 2 is what btns_CallBack uses to route this button to the Sbjf item logic.
		btnItemSbjf = CCUtil.ccCreateMenuItmSp(name,this,"btns_CallBack",CGPoint.zero(),2);
		btnItemSbjf.setPosition(535, 73);
		btnItemSbjf.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		/* 按钮上的双倍积分 */
		CCSprite spSbjf = CCSprite.sprite("UI/newui1/shuangbeijifen.png");
		btnItemSbjf.addChild(spSbjf);
		spSbjf.setAnchorPoint(0.5f,0.5f);
		spSbjf.setPositionWithCcso(0f, 0f);
		/* 按钮上的10元 */
		CCSprite zf10y = CCSprite.sprite("UI/newui1/10yuan.png");
		btnItemSbjf.addChild(zf10y);
		zf10y.setAnchorPoint(0.5f,0.5f);
		zf10y.setPositionWithCcso(65f, 17f);
		/* 双倍积分的数量 */
		CCLabelAtlas asSbjf = CCLabelAtlas.label("", "number/New_Num_x_22x32.png", 22, 32, '0');
		btnItemSbjf.addChild(asSbjf);
		asSbjf.setTag(1);
		asSbjf.setScale(0.65f);
		asSbjf.setVisible(false);
		// Must run after the label is added, since the update looks the label up by tag 1.
		updateBtnItemSbjf();
	}
	private void updateBtnItemSbjf(){
		if(btnItemSbjf != null){
			UserItemBean beanSbjf = UserItemDao.dao().findUserItemBeanById(UserItemDao.ITEM_ID_SBJF);
			int nowUse = beanSbjf.getNow_use();
			// Pads counts below 10 to two digits: 7 becomes "07" and 12 stays "12".
			String countText = nowUse < 10 ? "0" + nowUse : "" + nowUse;
			CCLabelAtlas asSbjf = (CCLabelAtlas)btnItemSbjf.getChildByTag(1);
			// Anchored on its left edge, so the count grows to the right from its fixed position
			// on the button.
			asSbjf.setAnchorPoint(0f, 0.5f);
			asSbjf.setPositionWithCcso(55, 3f);
			asSbjf.setString(countText);
		}
	}
	public void btns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Disables the tapped item and the dialog's touch handling before dispatching, so
			// further taps are not handled by this dialog while the choice is processed.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			switch (target.getTag()) {
			case 1:
				// Starts dismissing the dialog before the start-now listener runs.
				cancel();
				onStartNowCallBack();
				break;
			case 2:
				UserItemBean beanSbjf = UserItemDao.dao().findUserItemBeanById(600002);
				// With no current use of the item, payment goes through billing. Otherwise the
				// same Sbjf listener is invoked at once, without billing.
				if(!beanSbjf.isContainsNowUse()){
					activateBilling2PayItemSbjf(target);
				}else{
					LogicalHandleCallBack lglCallBack = useItemSbjfLglCallBack();
					lglCallBack.updateHandle();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private LogicalHandleCallBack useItemSbjfLglCallBack() {
		// Wraps onItemSbjfCallBack so the direct-use path and the billing delegate share one
		// listener.
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				onItemSbjfCallBack();
			}
		};
	}
	private void activateBilling2PayItemSbjf(CCMenuItemSprite target){
		try {
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
			// The delegate receives this dialog, the tapped item and the Sbjf listener wrapper,
			// and builds the callback passed with the billing request.
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate.ccWithItemSpriteCallBack(this,target,useItemSbjfLglCallBack());
			delegate.notifyBilling2Pay(4,delegateCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private String getPointDescPlist(RunTargetBean bean) {
		// Starts at -1 and keeps that value when the index lies outside 1..24.
		int partIdx = -1;
		int ptIndex = PointTargetDao.dao().getPointIndex(bean);
		// Maps point-index ranges to parts: 1-7, 8-13, 14-18, 19-22 and 23-24 give parts 1 to 5.
		// For example, index 10 gives "checkpoint/Point_Word_Part2.plist".
		if(ptIndex>=1&&ptIndex<=7)
			partIdx = 1;
		if(ptIndex>=8&&ptIndex<=13)
			partIdx = 2;
		if(ptIndex>=14&&ptIndex<=18)
			partIdx = 3;
		if(ptIndex>=19&&ptIndex<=22)
			partIdx = 4;
		if(ptIndex>=23&&ptIndex<=24)
			partIdx = 5;
		StringBuilder sb = new StringBuilder();
		sb.append("checkpoint/Point_Word_Part").append(partIdx).append(".plist");
		return sb.toString();
	}
}
