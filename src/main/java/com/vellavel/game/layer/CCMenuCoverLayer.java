/*
 * The main menu cover screen is a single reusable layer. createSelf builds the background, fruit
 * art, title, start button, sound toggle, bottom button row and gift buttons; sortChildren stacks
 * them by z-order; onCreateFinishCall plays an intro. The static isFirstSceneIn flag picks a
 * staggered first-time intro or a shorter normal one, and touch stays off until the intro's last
 * action turns it back on. Buttons call back into this class by method-name string. The start and
 * achievement buttons run an exit animation and then switch scenes, while the gift buttons pulse
 * in a loop and open a dialog whose callbacks grant items or restore the button.
 */
package com.vellavel.game.layer;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.actions.CCTargetAction;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.dialog.CCGiftBagDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.sdk.platform.GamePlatFormDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.CunChu;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import java.util.Date;
import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Singleton menu layer: layer() builds the one instance lazily, oneSelf() returns it (null once
 * the layer has exited), and onExitFinishCall drops it so the next layer() call builds a fresh
 * one.
 */
public class CCMenuCoverLayer extends CCGameLayer {

	/**
	 * Static, so it outlives the discarded instance; true selects runAnimWithFirstSceneIn, and the
	 * exit callback and the achievement button set it false, so later entries use the normal
	 * intro.
	 */
	public static boolean isFirstSceneIn = true;
	
	private CCSprite background;
	private CCSprite bottomBtnsNode;
	private CCMenuItemSprite btnSound;
	private CCMenuItemSprite btnPointMode;
	private CCSprite spGameName;
	private CCSprite spManyFruit;
	private CCMenuItemSprite btnMoreGame;
	private static CCMenuCoverLayer mLayer;	
	private CCMenuItemSprite checkBoxSend;	
	private CCMenuItemSprite btnGiftBag;
	private CCMenuItemSprite btnGiftBag10;
	/**
	 * Only creates when mLayer is null, so repeated calls between entry and exit return the same
	 * layer and its already-built children.
	 */
	public static CCMenuCoverLayer layer() {
		if(mLayer == null)
			mLayer = new CCMenuCoverLayer();
		return mLayer;
	}
	
	/**
	 * Unlike layer(), this never creates an instance and returns null after onExitFinishCall has
	 * run.
	 */
	public static CCMenuCoverLayer oneSelf() {
		return mLayer;
	}
	
	private CCMenuCoverLayer() {}
	
	@Override
	protected void preloadSelf() {}
	
	@Override
	protected void createSelf() {
		// sortChildren and the touch handlers reference every field, so all of these must run
		// before the layer is sorted, including buttons that are hidden afterwards.
		setBackground();
		setSpManyFruit();
		setBtnSound();
		setSpGameName();
		setBtnPointMode();
		setBottomBtns();
        setCheckBoxSend();
        setBtnGiftBag();
        setBtnGiftBag10();
		
        setBtnMoreGame();//更多游戏
		
		// Hidden rather than skipped: both stay added as children and still get touch events;
		// btnGiftBag10 also keeps its pulse animation running while invisible.
		btnGiftBag10.setVisible(false);
		btnMoreGame.setVisible(false);
	}
	
	@Override
	protected void recycleSelf() {
		// Removes each built node from its parent and nulls the field; onExitFinishCall calls this
		// before clearing the singleton.
		if(background != null)		background.removeSelf();
		if(bottomBtnsNode != null)	bottomBtnsNode.removeSelf();
		if(btnSound != null)		btnSound.removeSelf();
		if(btnPointMode != null)	btnPointMode.removeSelf();
		if(spGameName != null)		spGameName.removeSelf();
		if(spManyFruit != null)		spManyFruit.removeSelf();
		if(btnMoreGame != null)		btnMoreGame.removeSelf();		
		
		background = null;
		bottomBtnsNode = null;
		btnSound = null;
		btnPointMode = null;
		spGameName = null;
		spManyFruit = null;
		btnMoreGame = null;
	}
	
	@Override
	protected void sortChildren() {
		// Z-orders: background 0, sound and more-game buttons 10, fruit art 20, bottom row 50,
		// gift buttons 51, and start button, checkbox and title 100, so the start button draws
		// above the fruit art it overlaps.
		addChild(background, 0);
		
		addChildren(10, btnSound, btnMoreGame);
		
		addChild(spManyFruit, 20);
		addChildren(100, btnPointMode, checkBoxSend, spGameName);
		addChild(bottomBtnsNode, 50);		
		
		addChild(btnGiftBag, 51);
		addChild(btnGiftBag10, 51);
	}
	
	@Override
	protected void addTexturesToCache() {
		addSpriteFramesByJPG("background/Bg_Shared_XX.plist");
		addSpriteFrames("UI/MenuCover_UI_x_1.plist");
		addSpriteFrames("UI/MenuCover_UI_x_2.plist");
	}

	@Override
	protected void onCreateFinishCall() {
		// Touch stays off until ccControlTouchCallBackAn(true) at the end of the intro chain
		// re-enables it, so taps during the slide-in are ignored.
		setIsTouchEnabled(false);	//禁止触摸
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName()); // 主动更新路径

		playLayerMusic(true);	//播放背景音乐

		// The first entry plays the staggered intro and every later entry the normal one; the two
		// never run together on the same nodes.
		if(isFirstSceneIn) {
			runAnimWithFirstSceneIn();

			CCGameLayer runningLayer = CCUtil.sharedUtil().findRunningGameLayer();	//找出正运行的游戏层

			if(runningLayer instanceof CCMenuCoverLayer == false)
				return;
			CCNode checkNode =	runningLayer.getChildByName("CwlbDialog");	//根据节点名字查找子节点
			if(checkNode != null)
				return;
		}
		else
			runAnimWithNormalSceneIn();
	}

	@Override
	protected void onExitFinishCall() {
		if(mLayer != null)
			mLayer.recycleSelf();
		mLayer = null;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Every touch phase is routed the same way: first to the six menu items, then to each
		// child of bottomBtnsNode; an exception is logged so that super still receives the event.
		try {
			ccTouchedTargetMenuItems(event, btnPointMode, checkBoxSend, btnSound, btnMoreGame, btnGiftBag, btnGiftBag10);
			ccTouchedTargetNodeOfChildren(bottomBtnsNode, event);
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnPointMode, checkBoxSend, btnSound, btnMoreGame, btnGiftBag, btnGiftBag10);
			ccTouchedTargetNodeOfChildren(bottomBtnsNode, event);
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
		return super.ccTouchesMoved(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnPointMode, checkBoxSend, btnSound, btnMoreGame,  btnGiftBag, btnGiftBag10);
			ccTouchedTargetNodeOfChildren(bottomBtnsNode, event);
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
		return super.ccTouchesEnded(event);
	}
	
	/**
	 * Timeline: fruit slides in for 0.75s; then for each of the 4 bottom buttons a 0.375s delay
	 * and a 0.75s spin-in, plus a trailing 0.375s (4.875s); then the 5s top sequence; only after
	 * about 10.6s does touch return.
	 */
	private void runAnimWithFirstSceneIn() {
		
		CCTargetAction spMyFrtTagAn = inAnimWithSpMyFrt();
		
		CCDelayTime dtAn = CCDelayTime.action(0.375f);
		
		CCFiniteTimeAction[] actions = firstInAnimWithBtmBtns();
		// firstInAnimWithBtmBtns leaves its last slot (index 8 for 4 buttons) null, and filling it
		// here keeps a null out of the CCSequence.
		actions[actions.length - 1] = dtAn;
		CCSequence btmBtnSeque = CCSequence.sequence(actions);
		
		CCTargetAction spGameNameTagAn = inAnimWithSpGameName();
		
		// The button starts at -90 (setBtnPointMode), so it turns by 90 to stand upright.
		CCTargetAction btnPointModeTagAn = inAnimWithBtnMode(btnPointMode, CGPoint.ccp(0.5f, 0.5f), 90);
		// Title bounces in for 2s, pause 1s, start button swings upright for 1s, pause 1s: 5s in
		// all.
		CCSequence topBtnSeque = CCSequence.actions(spGameNameTagAn,
													CCDelayTime.action(1f),
													btnPointModeTagAn,
													CCDelayTime.action(1f));
		
		// Placed last in the sequence so touch comes back only when every intro action has
		// finished.
		CCLogicalCallBack lgalCallBackAn = ccControlTouchCallBackAn(true);
		CCSequence action = CCSequence.actions(spMyFrtTagAn, btmBtnSeque, topBtnSeque, lgalCallBackAn);
		runAction(action);
	}
	
	/**
	 * Shorter intro: after the 0.75s fruit slide, all bottom buttons move together (1s each) in
	 * parallel with the 5s top sequence, so touch returns after about 5.75s.
	 */
	private void runAnimWithNormalSceneIn() {
			
		CCTargetAction spMyFrtTagAn = inAnimWithSpMyFrt();
		
		CCFiniteTimeAction[] actions = normalInAnimWithBtmBtns();
		CCSpawn btmBtnSpawn = CCSpawn.spawn(actions);
		
		CCTargetAction spGameNameTagAn = inAnimWithSpGameName();
		
		CCTargetAction btnPointModeTagAn = inAnimWithBtnMode(btnPointMode, CGPoint.ccp(0.5f, 0.5f), 90);
		CCSequence topBtnSeque = CCSequence.actions(spGameNameTagAn,
													CCDelayTime.action(1f),
													btnPointModeTagAn,
													CCDelayTime.action(1f));
		
		CCSpawn spawn = CCSpawn.actions(btmBtnSpawn, topBtnSeque);
		
		CCLogicalCallBack lgalCallBackAn = ccControlTouchCallBackAn(true); 
		CCSequence action = CCSequence.actions(spMyFrtTagAn, spawn, lgalCallBackAn);
		
		runAction(action);
	}
	
	/**
	 * 离开场景动画
	 * toSceneTag : 0-渐变切换到目标场景，1-直接替换为目标场景
	 */
	private void runAnimWithNormalSceneOut(final CCGameLayer tagLayer, final int toSceneTag) {
		
		CCTargetAction btnPointModeTagAn = outAnimWithBtnMode(btnPointMode, CGPoint.ccp(0, 1), -90);		
		CCDelayTime dtAn = CCDelayTime.action(0.4f);
		CCSequence btnStartSeque = CCSequence.actions(btnPointModeTagAn, dtAn);
		
		CCTargetAction spGameNameTagAn = outAnimSpGameName();
		CCTargetAction spMyFrtTanAn = outAnimWithSpMyFrt();
		CCTargetAction bottomBtnsTagAn = outAnimWithBtmBtns();
		
		CCSpawn spawn = CCSpawn.actions(spMyFrtTanAn, spGameNameTagAn, bottomBtnsTagAn);
		
		CCLogicalCallBack toSceneCallBackAn = CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// Clearing the flag here means any return to this menu after leaving uses the
				// normal intro.
				if(isFirstSceneIn)
					isFirstSceneIn = false;
				switch (toSceneTag) {
					case 0:	ccFadeTransitionToScene(tagLayer);	break;
					case 1:	ccReplaceScene(tagLayer);			break;
				}
			}
		});
		dtAn = CCDelayTime.action(0.25f);		
		
		CCSequence seque = CCSequence.actions(btnStartSeque, spawn, dtAn, toSceneCallBackAn);
		runAction(seque);
	}

	private void setBtnMoreGame() {
		String name = "MenuCover_UI_Btn_MoreGame.png";
		String callBack = "btnMoreGame_CallBack";
		CGPoint pnt = CGPoint.ccp(50, 157);
		// Passing -1 skips setTag, so this button has no tag.
		btnMoreGame = ccCreateMenuItmSp(name, callBack, pnt,-1);
		btnMoreGame.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}
	
	/**
	 * 更多游戏
	 */
	public void btnMoreGame_CallBack(Object obj) {
		// Turns layer touch off, posts empty message 3 to the GameActivity, and reports the label
		// to activateUpdateBanner; this method itself does not turn touch back on.
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			setIsTouchEnabled(false);
			((GameActivity)CCDirector.theApp).sendEmptyMessage(3);
			activateUpdateBanner("更多游戏");
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void setCheckBoxSend() {
		String name = "billing/check_box_send.png";
		CGPoint pnt = CGPoint.ccp(550.0f, 220.0f);
		// Built through CCUtil's creator rather than the local one, so it does not get the local
		// anchor and safe-press defaults; the settings below are applied one by one.
		checkBoxSend = CCUtil.ccCreateMenuItmSp(name, this, "checkBoxSend_CallBack", pnt, -1);
		checkBoxSend.setOnleSelectedMode(true);
		checkBoxSend.setAnimPressMode(false);
		checkBoxSend.setSafePressMode(false);
		// With setUpdateBoundBox(true), the explicit 50x50 box from updateBoundingBox is used for
		// hit testing in place of the image bounds.
		checkBoxSend.setUpdateBoundBox(true);
		checkBoxSend.updateBoundingBox(542.5f, 212.5f, 50.0f, 50.0f);
		// The selection handle always returns true, so every selection is accepted.
		checkBoxSend.setSelectedLogicalHandle(checkBoxSend.new OnSelectedLogicalHandle() {
			@Override
			public boolean handleLogical(CCMenuItemSprite item) {
				return true;
			}
		});
		checkBoxSend.setVisible(false);
	}
	
	/**勾选框点击事件: 切换勾选标记的显示
	 */
	public void checkBoxSend_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			// Toggles the child tagged 1; if no such child exists, the cast or call throws and the
			// exception is only logged.
			CCSprite gSend = (CCSprite) checkBoxSend.getChildByTag(1);
			gSend.setVisible(!gSend.getVisible());
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
	}
	
	/**background*/
	private void setBackground() {
		// Anchor and position at the origin so the background fills from the bottom-left corner.
		background = spriteByFrame("Bg_Shared_XX_Frame.png");
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
	}
	
	/**spManyFruit*/
	private void setSpManyFruit() {
		// The blurred frame is shown while sliding in; the sharp frame's name waits in user data
		// until updateSpMyFrt swaps it in after the slide.
		String fuzzyName = "MenuCover_UI_Icon_Fruit_Fuzzy.png";
		String visibleName = "MenuCover_UI_Icon_Fruit_Visible.png";
		spManyFruit = spriteByFrame(fuzzyName);
		spManyFruit.setAnchorPoint(0, 0);
		spManyFruit.setUserData(visibleName);
		// Starts one full height below the screen, e.g. a 300-high sprite at y = -300, and
		// inAnimWithSpMyFrt moves it to (0, 0).
		spManyFruit.setPosition(0, -spManyFruit.getContentSize().height);
	}
	
	private CCTargetAction inAnimWithSpMyFrt() {
		CCMoveTo moveTo = CCMoveTo.action(0.75f, CGPoint.ccp(0, 0));
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(moveTo);
		CCLogicalCallBack callBackAn = CCLogicalCallBack.action(updateSpMyFrt());
		CCSequence seque = CCSequence.actions(eeout, callBackAn);		
		return CCTargetAction.action(spManyFruit, seque);
	}
	
	/**
	 * Returns to the same below-screen spot as setSpManyFruit, keeping the current x.
	 */
	private CCTargetAction outAnimWithSpMyFrt() {
		CGSize size = spManyFruit.getContentSize();
		CGPoint pnt = spManyFruit.getPosition();
		CGPoint pos = CGPoint.ccp(pnt.x, -size.height);
		CCMoveTo moveTo = CCMoveTo.action(1.0f, pos);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(moveTo);		
		return CCTargetAction.action(spManyFruit, eeout);
	}
	
	/**
	 * Runs after the slide-in ease; it relies on the user data still being the String frame name
	 * set in setSpManyFruit.
	 */
	private LogicalHandleCallBack updateSpMyFrt() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				String visibleName = (String) spManyFruit.getUserData();
				CCSpriteFrame vidibleFrame = getSpriteFrame(visibleName);
				spManyFruit.setDisplayFrame(vidibleFrame);
			}
		};
	}
	
	/**btnSound*/
	private void setBtnSound() {
		// The saved music flag chooses the starting frame and is stored as a Boolean in the normal
		// image's user data, which btnSound_CallBack reads and flips.
		UserData uData = UserData.sharedData();
		boolean soundFlag = uData.isGameMusicEnabled();
		String nameSndOn  = "MenuCover_UI_Btn_SoundOn.png";
		String nameSndOff = "MenuCover_UI_Btn_SoundOff.png";
		String name = soundFlag? nameSndOn : nameSndOff;
		String callBack = "btnSound_CallBack";
		CGPoint pnt = CGPoint.ccp(756, 441);
		btnSound = ccCreateMenuItmSp(name, callBack, pnt,-1);
		// 0.5s replaces the 0.75s response time that ccCreateMenuItmSp sets, so the toggle can be
		// tapped again sooner.
		btnSound.setSafeResponseTime(0.5f);
		CCSprite child =  (CCSprite) btnSound.getNormalImage();
		child.setUserData(soundFlag);
		btnSound.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}
	
	/** 音乐按钮事件*/
	public void btnSound_CallBack(Object obj) {
		// Example: stored flag true shows the "off" frame, stores and saves false, replays layer
		// music and sets the banner to "关闭音乐"; the stored Boolean and the saved setting flip
		// together.
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			CCSprite toggleNorm = (CCSprite) target.getNormalImage();
			boolean soundFlag = (Boolean) toggleNorm.getUserData();
			String nameSoundOn = "MenuCover_UI_Btn_SoundOn.png";
			toggleNorm.setDisplayFrame(getSpriteFrame(soundFlag? "MenuCover_UI_Btn_SoundOff.png" : nameSoundOn));
			toggleNorm.setUserData(!soundFlag);
			UserData uData = UserData.sharedData();
			uData.saveGameMusicEnabled(!soundFlag);
			playLayerMusic(true);
			activateUpdateBanner(soundFlag? "关闭音乐" : "打开音乐");
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
	}

	/**spGameName*/
	private void setSpGameName() {
		// The final center point goes into user data for inAnimWithSpGameName, and the sprite
		// starts centered at y = 480 + height, above the 480-high layout.
		CGPoint pnt = CGPoint.ccp(406, 351);
		spGameName = spriteByFrame("MenuCover_UI_Icon_GameName.png");
		spGameName.setUserData(pnt);
		spGameName.setAnchorPoint(0.5f, 0.5f);
		spGameName.setPosition(pnt.x, 480 + spGameName.getContentSize().height);
	}
	
	private CCTargetAction inAnimWithSpGameName() {
		CGPoint toPos = (CGPoint) spGameName.getUserData();
		// A 2s bounce, further wrapped in an exponential ease-out, so it settles with a few hops.
		CCMoveTo moveTo = CCMoveTo.action(2, toPos);
		CCEaseBounceOut beOut = CCEaseBounceOut.action(moveTo);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(beOut);
		return CCTargetAction.action(spGameName, eeout);
	}
	
	private CCTargetAction outAnimSpGameName() {
		CGPoint pnt = spGameName.getPosition();
		CGSize size = spGameName.getContentSize();
		// Moves back to the same off-top spot used at setup, keeping the current x.
		CGPoint pos = CGPoint.ccp(pnt.x, 480 + size.height);
		CCMoveTo moveTo = CCMoveTo.action(1.0f, pos);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(moveTo);		
		return CCTargetAction.action(spGameName, eeout);
	}
	
	/**设置游戏按钮*/
	private void setBtnPointMode() {
		// The start button is created centered at (405, 164), stored as its final point, hidden,
		// and rotated -90 about its top-left corner, so inAnimWithBtnMode can swing it upright
		// around that corner.
		String name = "MenuCover_UI_Btn_Start.png";
		String callBack = "btnPointMode_CallBack";
		CGPoint pnt = CGPoint.ccp(405, 164);	//位置
		CGPoint pos;  // 由于默认锚点在中心,需要移动位置
		btnPointMode = ccCreateMenuItmSp(name, callBack, pnt,-1);
		pos = btnPointMode.getPosition();
		CGSize size = btnPointMode.getContentSize();
		btnPointMode.setUserData(pnt);	//入场动画结束后的位置
		btnPointMode.setVisible(false);
		btnPointMode.setRotation(-90);	//旋转-90
		btnPointMode.setAnchorPoint(0,1f);	//左上锚
		// Moving the anchor from center to top-left would shift the image, so the position moves
		// by half the size to compensate; e.g. 200x100 gives (305, 214) and the image stays put.
		btnPointMode.setPosition(pos.x - size.width * 0.5f,
								 pos.y + size.height * 0.5f);   //设定正确位置
		btnPointMode.setPlaySoundEffect(327681);
	}

	/**开始游戏按钮*/
	public void btnPointMode_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			setIsTouchEnabled(false);
			target.setIsEnabled(false);
			CCWorldLayer toLayer = CCWorldLayer.layer();
			toLayer.setUserDoCallPath(getUserDoPathName());	//重要!返回路径数据
			runAnimWithNormalSceneOut(toLayer, 1);	//跳转到世界场景
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
	}
	
	/**
	 * @param targetBtn: 要附加动画的按钮
	 * @param anchor： 动画结束后按钮的锚点(anchor point)
	 * @param rot: 要旋转的角度值
	 */
	private CCTargetAction inAnimWithBtnMode(final CCMenuItemSprite targetBtn,
											 final CGPoint anchor,
												 final float rot
												 ) {
		// The user data must be the CGPoint stored by setBtnPointMode; the callback restores this
		// center together with the given anchor.
		CGPoint pos = (CGPoint) targetBtn.getUserData();	//得到按钮的目标位置
		CCShow show = CCShow.action();	//显示
		// CCRotateBy is relative: from -90, turning by 90 ends at 0, after CCShow has made the
		// hidden button visible.
		CCRotateBy rotateBy = CCRotateBy.action(1, rot);	//旋转 1秒
		CCEaseBounceOut beOut = CCEaseBounceOut.action(rotateBy);	//反弹出
		CCLogicalCallBack callBackAn = CCLogicalCallBack.action(updateBtnMode(targetBtn, anchor, pos));	//动画结束后更新锚点和位置
		CCSequence seque = CCSequence.actions(show, beOut, callBackAn);	//按顺序
		return CCTargetAction.action(targetBtn, seque);	//作用于目标按钮
	}

	/**
	 * @param targetBtn: 要附加动画的按钮
	 * @param anchor： 动画开始前按钮的锚点(anchor point)
	 * @param rot: 要旋转到的角度值
	 */
	private CCTargetAction outAnimWithBtnMode(final  CCMenuItemSprite targetBtn,
											  final CGPoint anchor,
											 final float rot
											  ) {
		// Reverses the in-animation: first switch the anchor to a corner without moving the image,
		// then turn to an absolute angle and hide.
		CGPoint pnt = targetBtn.getPosition();
		CGSize size = targetBtn.getContentSize();
		// rot -90 picks the left edge; with center (405, 164) and size 200x100, pos is (305, 214),
		// the top-left corner matching anchor (0, 1).
		float offsetX = rot < 0? -size.width * 0.5f : size.width * 0.5f;
		CGPoint pos = CGPoint.ccp(pnt.x + offsetX, pnt.y + size.height * 0.5f);
		CCHide hide = CCHide.action();
		CCRotateTo rotateTo = CCRotateTo.action(0.75f, rot);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(rotateTo);
		CCLogicalCallBack callBackAn = CCLogicalCallBack.action(updateBtnMode(targetBtn, anchor, pos));
		// The anchor swap runs first so that the rotation pivots on the corner instead of the
		// center.
		CCSequence seque = CCSequence.actions(callBackAn, eeout, hide);
		return CCTargetAction.action(targetBtn, seque);
	}
	
	private LogicalHandleCallBack updateBtnMode(final CCMenuItemSprite targetBtn,
												final CGPoint anchor,
												final CGPoint pos) {
		// Anchor and position are set together so the image does not jump, as long as pos matches
		// the new anchor for the current size.
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				targetBtn.setAnchorPoint(anchor);
				targetBtn.setPosition(pos);
			}
		};
	}
	
	private void setBottomBtns() {
		// An invisible container sprite holds the four buttons, so outAnimWithBtmBtns can move the
		// whole row with one action.
		bottomBtnsNode = CCSprite.sprite("point.png");
		bottomBtnsNode.setAnchorPoint(0.0f, 0.0f);
		bottomBtnsNode.setPosition(0.0f, 0.0f);
		
		String callBack = "bottomBtns_CallBack";
		String[] nameArray = {"MenuCover_UI_Btn_Ach.png",
							  "MenuCover_UI_Btn_About.png",
							  "MenuCover_UI_Btn_Help.png",
							  "MenuCover_UI_Btn_Exit.png"};
		CGPoint[] pntArray = {CGPoint.ccp(94, 50),
				      		  CGPoint.ccp(288, 50),
				      		  CGPoint.ccp(492, 55),
				      		  CGPoint.ccp(697, 56)};
		CGPoint pnt;
		int len = nameArray.length;
		for(int i = 0; i < len; i++) {
			// Tags 1 to 4 follow nameArray order and select the case in bottomBtns_CallBack.
			int tag = i + 1;
			String name = nameArray[i];
			pnt = pntArray[i];
			CCMenuItemSprite btnTarget = ccCreateMenuItmSp(name, callBack, pnt,tag);
			CGSize contentSize = btnTarget.getContentSize();
			// The final point is kept in user data for both intro builders; the button starts
			// centered at -height/2, so its top edge sits at y = 0, just below the screen.
			btnTarget.setUserData(pnt);
			btnTarget.setPosition(pnt.x, -contentSize.height * 0.5f);
			btnTarget.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
			bottomBtnsNode.addChild(btnTarget);
		}
	}

	/**bottomBtns*/
	public void bottomBtns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			int tag = target.getTag();
			// Cases 1-4 match the tags given in setBottomBtns; any other tag does nothing.
			switch(tag) {
			//成就按钮
			case 1:
				if(isFirstSceneIn)
					isFirstSceneIn = false;
				// As with the start button, no second tap may start another transition.
				setIsTouchEnabled(false);
				CCAchievementLayer toLayer = CCAchievementLayer.layer();
				toLayer.setUserDoCallPath(getUserDoPathName());	//重要!返回路径数据
				// 跳转到成就场景
				runAnimWithNormalSceneOut(toLayer, 0);
				
				break;
			//关于按钮
			case 2:
				setIsTouchEnabled(false);
				((GameActivity)CCDirector.theApp).sendEmptyMessage(4);
				activateUpdateBanner("游戏关于");
				break;
			//帮助按钮
			case 3:	
				setIsTouchEnabled(false);
				((GameActivity)CCDirector.theApp).sendEmptyMessage(5);
				activateUpdateBanner("游戏帮助");
				break;
			//退出按钮
			case 4:
				// Leaves layer touch enabled and only notifies the platform delegate with 2.
				GamePlatFormDelegate.sharedDelegate().notifyUpdate(2);
				break;
			}
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
	}

	private CCTargetAction outAnimWithBtmBtns() {
		CGPoint pnt = bottomBtnsNode.getPosition();
		// Moves the container down by 125, and its children move with it.
		CGPoint pos = CGPoint.ccp(pnt.x, pnt.y - 125);
		CCMoveTo moveTo = CCMoveTo.action(1.0f, pos);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(moveTo);
		return CCTargetAction.action(bottomBtnsNode, eeout);
	}
	
	/**
	 * One 1s eased move per child toward its stored point; the caller spawns them so all start
	 * together.
	 */
	private CCFiniteTimeAction[] normalInAnimWithBtmBtns() {
		int index = 0;
		List<CCNode> children = bottomBtnsNode.getChildren();
		CCFiniteTimeAction[] actions = new CCFiniteTimeAction[children.size()];
		for (CCNode node : children) {
			CCMenuItemSprite target = (CCMenuItemSprite) node;
			CGPoint toPos = (CGPoint) node.getUserData();
			CCMoveTo moveTo = CCMoveTo.action(1, toPos);
			CCEaseExponentialOut eeout = CCEaseExponentialOut.action(moveTo);
			CCTargetAction tagAn = CCTargetAction.action(target, eeout);
			actions[index] = tagAn;
			index++;
		}
		return actions;
	}
	
	private CCFiniteTimeAction[] firstInAnimWithBtmBtns() {
		int index = 0;
		List<CCNode> children = bottomBtnsNode.getChildren();
		// Sized 2n+1 with the last slot left null for the caller; slots alternate delay then
		// button, e.g. [d, b1, d, b2, d, b3, d, b4, null].
		CCFiniteTimeAction[] actions = new CCFiniteTimeAction[children.size() * 2 + 1];
		for (CCNode node : children) {
			CCMenuItemSprite target = (CCMenuItemSprite) node;
			CGPoint toPos = (CGPoint) node.getUserData();
			CCMoveTo moveTo = CCMoveTo.action(0.75f, toPos);
			CCEaseExponentialOut eeout = CCEaseExponentialOut.action(moveTo);
			CCRotateBy rotateBy = CCRotateBy.action(0.075f, 360);
			CCRepeat repeat = CCRepeat.action(rotateBy, 6);
			CCScaleTo scaleTo_1 = CCScaleTo.action(0.25f, 1.75f); 
			CCScaleTo scaleTo_2 = CCScaleTo.action(0.075f, 1.0f); 
			CCSequence seque = CCSequence.actions(scaleTo_1, scaleTo_2);
			
			// The spawn runs for 0.75s, its longest part: six 0.075s full turns take 0.45s (2160°
			// in total), and the 1.75x pop takes 0.25s + 0.075s.
			CCSpawn spawn = CCSpawn.actions(eeout, repeat, seque);
			CCDelayTime dtAn = CCDelayTime.action(0.375f);
			CCTargetAction targetAn = CCTargetAction.action(target, spawn);			
			actions[index] = dtAn;
			index++;
			actions[index] = targetAn;
			index++;
		}
		return actions;
	}

	/** ccCreateMenuItmSp     锚点都是0.5f 并且设定了position pnt
	 * @param name  图片帧名字
	 * @param callBack  回调函数名字
	 * @param pnt   位置
	 * @param tag   -1 表示不设置tag
	 * @return  新建的按钮
	 */
	private CCMenuItemSprite ccCreateMenuItmSp(String name, String callBack, CGPoint pnt,int tag) {
		// Binds the callback by method name on this layer, centers the anchor and applies the
		// 0.75s safe-press and press-animation defaults.
		CCSprite normalSp = spriteByFrame(name);
		CCMenuItemSprite target = CCMenuItemSprite.item(normalSp, this, callBack);
		if(tag != -1)
			target.setTag(tag);
		
		target.setAnchorPoint(0.5f, 0.5f);
		target.setPosition(pnt);
		target.setSafePressMode(true);
		target.setSafeResponseTime(0.75f);
		target.setAnimPressMode(true, 0.75f);
		return target;
	}
	
	@Override
	public String getUserDoPathName() {
		// Other layers receive this name through setUserDoCallPath, and it is also the update path
		// named on entry.
		return "封面菜单";
	}

	/**
	 * Created with the same pulse as btnGiftBag, though createSelf then hides it.
	 */
	private void setBtnGiftBag10() {

		String name = "UI/newui1/chaozhilibao.png";
		btnGiftBag10 = CCUtil.ccCreateMenuItmSp(name, this, "btnGiftBag10_CallBack",
				CGPoint.zero(), -1);
		btnGiftBag10.setAnimPressMode(false);
		btnGiftBag10.setPosition(748, 207);
		btnGiftBag10.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		runAnimWithGiftBag(btnGiftBag10);
	}

	public void btnGiftBag10_CallBack(Object obj) {
		try {
			// Only turns layer touch off; nothing here turns it back on.
			CCMenuItemSprite sprite =  (CCMenuItemSprite)obj;
			setIsTouchEnabled(false);//禁止点击
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
	}
	
	/** 限时礼包按钮 */
	private void setBtnGiftBag() {
		String name = "UI/newui1/xianshiibao.png";
		btnGiftBag = CCUtil.ccCreateMenuItmSp(name, this, "btnGiftBag_CallBack",
				CGPoint.zero(), -1);
		btnGiftBag.setAnimPressMode(false);
		btnGiftBag.setPosition(748, 312);
		btnGiftBag.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		runAnimWithGiftBag(btnGiftBag);
	}
	
	/**
	 * 限时礼包按钮点击事件
	 */
	public void btnGiftBag_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.setIsEnabled(false);	//禁止点击
			setIsTouchEnabled(false);	//禁止点击
			// Stopping the pulse leaves the scale wherever the pulse was; the once-a-day branch in
			// takeGiftBag resets it to 1.
			target.stopAllActions();	//停止动画
			//领取礼包
			takeGiftBag(target);
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
	}
	
	/**
	 * 礼包按钮的循环缩放动画
	 */
	public void runAnimWithGiftBag(CCMenuItemSprite targetBtn) {
		// Stopping first means repeated calls, such as the dialog's cancel callback, restart the
		// pulse instead of stacking loops.
		targetBtn.stopAllActions();
		int numRunningActions = targetBtn.numberOfRunningActions();
		if(!(numRunningActions > 0)) {
			float scale = 2.0f;
			// One cycle lasts (0.505 + 4 x 0.28 + 0.25) x 2 = 3.75s plus a 0.25s hold, i.e. 4s,
			// and the ease is applied across the whole cycle before it repeats forever.
			CCSequence seque = CCSequence.actions(
					CCScaleTo.action(0.1f * scale, 0.85f),
					CCScaleTo.action(0.125f  * scale, 0.825f),
					CCScaleTo.action(0.135f * scale, 0.800f),
					CCScaleTo.action(0.145f * scale, 0.620f),
					CCScaleTo.action(0.135f * scale, 0.800f),
					CCScaleTo.action(0.145f * scale, 0.620f),
					CCScaleTo.action(0.135f * scale, 0.800f),
					CCScaleTo.action(0.145f * scale, 0.620f),
					CCScaleTo.action(0.135f * scale, 0.800f),
					CCScaleTo.action(0.145f * scale, 0.620f),
					CCScaleTo.action(0.135f * scale, 0.800f),
					CCScaleTo.action(0.145f * scale, 0.620f),					
					CCScaleTo.action(0.075f * scale, 1.750f),
					CCScaleTo.action(0.075f * scale, 1.500f),
					CCScaleTo.action(0.1f * scale, 1.0f),
					CCDelayTime.action(0.25f));
			CCEaseExponentialOut out = CCEaseExponentialOut.action(seque);
			CCRepeatForever action = CCRepeatForever.action(out);
			targetBtn.runAction(action);
		}
	}
	
	/**
	 * 领取礼包
	 */
	private void takeGiftBag(CCMenuItemSprite target) {
		
		try {

			boolean isDefDate = true;	//是默认日期
			UserData uData = UserData.sharedData();
			uData.setTimeWithGiftBag(null);	//清空数据
			
			if(uData.getTimeWithGifBag() != null)
				isDefDate = false;
			
			// Dates are compared as yyyy-MM-dd strings, and daysBetween of 0 means the stored date
			// is today.
			String nowTime = CCUtil.formatDateTime(new Date(), "yyyy-MM-dd");
			// When a stored date exists and is today, the button, scale and touch are restored at
			// once and no dialog opens; otherwise the dialog decides.
			if(isDefDate == false && CCUtil.daysBetween(uData.getTimeWithGifBag(), 
										 nowTime) == 0) {
				CCUtil.notifyToast("大礼包每天限领一次");
				target.setScale(1.0f);
				target.setIsEnabled(true);
				setIsTouchEnabled(true);
			}
			else {
				showGiftBagDialog(target);
			}
		} catch (Exception ev) {
			CCGameLog.printStackTrace(ev);
		}
	}
	
	/**
	 * 确定领取礼包
	 */
	public LogicalHandleCallBack takeGiftLglCallBack(final CCMenuItemSprite target) {
		// Grants the DAO gift items, adds 3 to itemFH_Count, records today's date, and then writes
		// the new count under "fuhuo", so the saved value already includes the 3.
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					UserItemDao dao = UserItemDao.dao();
					DBTool.PRINTLN("Update [user_item] data with giftBag is " +
										 dao.giveItemsWithGiftBag());
					CCFruitCreator.sharedCreator().itemFH_Count += 3;
					UserData uData = UserData.sharedData();
					uData.saveNowTimeWithGiftBag();
					GameActivity app = (GameActivity) CCDirector.theApp;
					CunChu.Save_Int(app, "fuhuo", CCFruitCreator.sharedCreator().itemFH_Count);

				} catch (Exception ev) {
					CCGameLog.printStackTrace(ev);
				}
			}
		};
	}
	
	/**
	 * 还原礼包动画
	 */
	private LogicalHandleCallBack restoreBgbAnimLglCallBack(final CCMenuItemSprite target) {
		// Undoes btnGiftBag_CallBack's lockout: re-enables the button, restarts its pulse and
		// turns layer touch back on.
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					target.setIsEnabled(true);	//恢复点击
					runAnimWithGiftBag(target);	//Refresh Bonus Menu Animations
					setIsTouchEnabled(true);
				} catch (Exception ev) {
					CCGameLog.printStackTrace(ev);
				}
			}
		};
	}
	
	/**
	 * 礼包弹框
	 */
	private void showGiftBagDialog(CCMenuItemSprite target) {
		CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(this, 1);
		// The tag is the hash of "XslbDialog", so the dialog can be found by that fixed value.
		dialog.setTag("XslbDialog".hashCode());	//动态指定它的引用TAG值
		// The confirm callback grants the gift and the cancel callback restores the button; both
		// act on the same target.
		dialog.setTakeGiftCallBack(takeGiftLglCallBack(target));
		dialog.setCancelCallBack(restoreBgbAnimLglCallBack(target));
		dialog.show();
	}
}
