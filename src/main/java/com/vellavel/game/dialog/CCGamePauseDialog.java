/*
 * Pause dialog with three buttons: continue, go to the menu cover screen, or go to the checkpoints
 * screen. Each button stores its tag as user data and sends every press to btns_CallBack. That
 * method disables input, records the tag, reports a banner label to the parent layer, and cancels
 * the dialog. When the close animation callback fires, switchToTarget uses the recorded tag to
 * fade to the matching scene. Continue has no case there, so for continue the dialog simply
 * closes. The parent must be a CCGameLayer, because both the banner step and the scene switch cast
 * it to one.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.layer.CCCheckPointsLayer;
import com.vellavel.game.layer.CCMenuCoverLayer;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;

/**
 * 游戏暂停对话框
 * 
 * */
public class CCGamePauseDialog extends CCGameDialog {
	/**
	 * The tags are kept in user data, not in the node tag, and btns_CallBack reads them back from
	 * there.
	 */
	public static final int		BTN_TAG_CONINUTE	= 65537;
	public static final int		BTN_TAG_MENU		= 131074;
	public static final int		BTN_TAG_EXIT		= 196611;

	/**
	 * 继续按钮
	 * */
	private CCMenuItemSprite	btnContinute;
	/**
	 * 主页按钮
	 * */
	private CCMenuItemSprite	btnMenu;
	/**
	 * 退出按钮
	 * */
	private CCMenuItemSprite	btnExit;

	private int					btnTag;

	public static CCGamePauseDialog ccDialog(CCLayer caller) {
		return new CCGamePauseDialog(caller);
	}

	protected CCGamePauseDialog(CCLayer caller) {
		super(caller);
		onCreateCall();
	}

	/**
	 * 
	 * 回调关闭对话框动画序列
	 */
	public void callback_selector_showCancelAnimation() {
		// parentCaller is copied before the base close step, and switchToTarget receives that
		// copy.
		CCLayer caller =parentCaller;
		super.callback_selector_showCancelAnimation();

		// 取消实体对象处理
		onCancelFinishHandleObj(btnTag);

		// Runs after onCancelFinishHandleObj, so the scene change comes last.
		switchToTarget(btnTag, caller);
	}

	@Override
	protected void onCreateCall() {
		// 场景创建
		createSelf();
		// 场景排序
		sortChildren();

	}

	@Override
	protected void createSelf() {
		// 背景
		setBackgroundBoxWithMaskOff("GamePauseDailog_UI_Box.png",0.5f);

		// 设置继续按钮
		setBtnContinute();
		// 设置主页按钮
		setBtnMenu();
		// 设置退出按钮
		setBtnExit();
	}

	@Override
	protected void recycleSelf() {
		// Each button is removed from its parent and the field cleared. The null checks let this
		// run even if creation did not finish.
		if (btnContinute != null) btnContinute.removeSelf();
		if (btnMenu != null) btnMenu.removeSelf();
		if (btnExit != null) btnExit.removeSelf();
		btnContinute = null;
		btnMenu = null;
		btnExit = null;
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/GamePauseDailog_UI.plist");
	}

	@Override
	protected void sortChildren() {

		backgroundBox.addChildren(10, btnContinute, btnMenu, btnExit);

	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Only these three items are checked for hits on each touch phase. Errors are logged
			// and the base handler still runs.
			ccTouchedTargetMenuItems(event, btnContinute, btnMenu, btnExit);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnContinute, btnMenu, btnExit);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnContinute, btnMenu, btnExit);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	// ---------------------------------------------------------------
	// 数据对象处理
	// ---------------------------------------------------------------
	public int getBtnTag() {
		return btnTag;
	}

	public void setBtnTag(int btnTag) {
		this.btnTag = btnTag;
	}

	// ---------------------------------------------------------------
	// CCMenuItemSprite 选择按钮
	// ---------------------------------------------------------------
	/** 菜单-返回游戏 */
	private void setBtnContinute() {

		btnContinute = CCMenuItemSprite.item(spriteByFrame("GamePauseDailog_UI_Btn_Continute.png"), this, "btns_CallBack");
		btnContinute.setUserData(BTN_TAG_CONINUTE);
		btnContinute.setAnchorPoint(0.5f, 0.5f);
		btnContinute.setPosition(103, 181);
		btnContinute.setSafePressMode(true);
		btnContinute.setSafeResponseTime(0.75f);
		btnContinute.setAnimPressMode(true, 0.75f);
		btnContinute.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}

	/** 菜单-主页 */
	private void setBtnMenu() {
		btnMenu = CCMenuItemSprite.item(spriteByFrame("GamePauseDailog_UI_Btn_Menu.png"), this, "btns_CallBack");
		btnMenu.setUserData(BTN_TAG_MENU);
		btnMenu.setAnchorPoint(0.5f, 0.5f);
		btnMenu.setPosition(253, 181);
		btnMenu.setSafePressMode(true);
		btnMenu.setSafeResponseTime(0.75f);
		btnMenu.setAnimPressMode(true, 0.75f);
		btnMenu.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}

	/** 菜单-退出游戏*/
	private void setBtnExit() {
		btnExit = CCMenuItemSprite.item(spriteByFrame("GamePauseDailog_UI_Btn_Exit.png"), this, "btns_CallBack");
		btnExit.setUserData(BTN_TAG_EXIT);
		btnExit.setAnchorPoint(0.5f, 0.5f);
		btnExit.setPosition(403, 181);
		btnExit.setSafePressMode(true);
		btnExit.setSafeResponseTime(0.75f);
		btnExit.setAnimPressMode(true, 0.75f);
		btnExit.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}

	/** 按钮回调 */
	public void btns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.setIsEnabled(false);// 点击按钮后关闭对话框所有整体对象
			this.setIsTouchEnabled(false);

			// The Integer cast relies on the user data set when the button was built. A different
			// type would throw, and the catch below would only log it.
			setBtnTag((Integer) target.getUserData());
			// 激活更新BANNER
			activateBannerToBtns(this.getBtnTag());

			// The tag is stored before cancel(), so the close callback sees the button that was
			// pressed.
			this.cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/** 激活更新BANNER的一些按钮 */
	private void activateBannerToBtns(int btnTag) {
		// The cast throws if the caller is not a CCGameLayer. In that case btns_CallBack logs the
		// error, and cancel() is never reached.
		CCGameLayer parent = (CCGameLayer) parentCaller;
		switch (btnTag) {
		case BTN_TAG_CONINUTE:
			parent.activateUpdateBanner("游戏暂停框_继续");
			break;
		case BTN_TAG_MENU:
			parent.activateUpdateBanner("游戏暂停框_主页");
			break;
		case BTN_TAG_EXIT:
			parent.activateUpdateBanner("游戏暂停框_退出");
			break;
		}
	}

	/** 转到目标页面 */
	public void switchToTarget(int btnTag, CCLayer caller) {

		// Both layers built below copy the parent's user path, so the next screen knows where the
		// player came from.
		CCGameLayer parent = (CCGameLayer) caller;

		switch (btnTag) {
		case BTN_TAG_MENU:
			CCMenuCoverLayer toLayer = CCMenuCoverLayer.layer();
			toLayer.setUserDoCallPath(parent.getUserDoPathName());
			this.ccFadeTransitionToScene(toLayer);

			break;
		case BTN_TAG_EXIT:
			CCCheckPointsLayer toCpsLayer = CCCheckPointsLayer.layer();
			toCpsLayer.setUserDoCallPath(parent.getUserDoPathName());
			this.ccFadeTransitionToScene(toCpsLayer);

			break;

		}
	}
}
