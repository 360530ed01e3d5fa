/*
 * Builds the level-select screen for one scene as a lazily created singleton layer. The scene id
 * comes from the global GameConstant.inSceneId, and setCkpNodes lays out one tappable node for
 * each CheckPointsBean the DAO returns for that scene. Those nodes sit inside a container sprite
 * that slides in while the title bounces into view, and touch stays off until that entry sequence
 * finishes. Tapping an unlocked level writes its scene and point ids back into GameConstant and
 * fades to CCNewGameLayer, while the back button fades to CCWorldLayer. The gift-bag and billing
 * paths re-enable touch, or continue into the level check, once their dialog or SDK result
 * arrives.
 */
package com.vellavel.game.layer;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.actions.CCTargetAction;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.CheckPointsBean;
import com.vellavel.game.database.dao.CheckPointsDao;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.dialog.CCGiftBagDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.layer.object.CCCkPointUINode;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.CunChu;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import java.util.Date;
import java.util.List;

import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCCheckPointsLayer extends CCGameLayer {
	/**
	 * Shared instance, cleared in onExitFinishCall so the next layer() call builds a fresh screen
	 * with freshly read scene data.
	 */
	private static CCCheckPointsLayer mLayer;

	private CCSprite background;
	private CCSprite spTitle;
	private CCMenuItemSprite backBtn;

	private CCSprite ckpTopNode;
	
	private boolean isActivateToPoint;

	/**
	 * Point number passed to isUnLockPoint in setCkpNodes, together with scene 1.
	 */
	final int WhatPoint = 2;

	/**
	 * Creates the instance on first use, or again after onExitFinishCall has set it back to null.
	 */
	public static CCCheckPointsLayer layer() {
		if (mLayer == null) {
			mLayer = new CCCheckPointsLayer();
		}
		return mLayer;
	}

	/**
	 * Unlike layer(), never creates an instance, so it returns null before the first layer() call
	 * or after the layer has exited.
	 */
	public static CCCheckPointsLayer oneSelf() {
		return mLayer;
	}

	private int sceneId; // 场景ID

	private CCCheckPointsLayer() {
	}

	@Override
	protected void preloadSelf() {
		// Must run before the plist and background names are built, since both embed sceneId.
		setSceneId(GameConstant.inSceneId);

		addSpriteFramesByJPG("background/bg_Checkpoints_" + sceneId + ".plist");

		addChild(setBackground(sceneId)); // 设置背景图片

		addPreloadNode(background);
	}

	@Override
	protected void createSelf() {
		setBackground(sceneId);
		setSpTitle(sceneId);

		setBackBtn();

		setCkpNodes();

	}

	@Override
	protected void recycleSelf() {
		if (background != null) {
			background.removeSelf();
		}
		if (spTitle != null) {
			spTitle.removeSelf();
		}

		background = null;
		spTitle = null;
	}

	@Override
	protected void sortChildren() {
		// Z-order keeps the background at the bottom, the level container at 10, and the title and
		// back button at 100 above the nodes. This expects createSelf to have built all four nodes
		// first.
		addChild(background, 0);
		addChild(spTitle, 100);

		addChild(backBtn, 100);

		addChild(ckpTopNode, 10);
	}

	@Override
	protected void addTexturesToCache() {
		// Loads the same scene background atlas as preloadSelf plus the UI atlas that supplies the
		// title, back button and other UI frame names.
		addSpriteFramesByJPG("background/bg_Checkpoints_" + sceneId + ".plist");
		addSpriteFrames("UI/CheckPoints_UI.plist");
	}

	@Override
	protected void onExitFinishCall() {
		// Recycling runs before the reference is cleared, so the sprites are removed from the
		// scene graph before the instance is dropped.
		if (mLayer != null) {
			mLayer.recycleSelf();
		}
		mLayer = null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Forwards the touch to each level node and the back button. Any exception is only logged,
		// so the superclass handler is still reached.
		try {
			ccTouchedTargetChildrenFromNodes(event, ckpTopNode);

			ccTouchedTargetMenuItems(event, backBtn);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetChildrenFromNodes(event, ckpTopNode);

			ccTouchedTargetMenuItems(event, backBtn);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetChildrenFromNodes(event, ckpTopNode);

			ccTouchedTargetMenuItems(event, backBtn);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	@Override
	protected void onCreateFinishCall() {
		playLayerMusic(true);

		// Touch stays off until the final callback of the sequence in runAnimWithSceneIn switches
		// it back on.
		setIsTouchEnabled(false);

		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());

		runAnimWithSceneIn();
	}

	private void runAnimWithSceneIn() {
		CCTargetAction ckpTopNodeTagAn = inAnimWithCkpNodes();

		CCTargetAction spTitleTagAn = inAnimWithTitle();

		CCDelayTime dtAn = CCDelayTime.action(1.5f);

		CCLogicalCallBack callBackAn = ccControlTouchCallBackAn(true);

		// Steps run in order: the container slide, the title scaling, a 1.5 s pause, then the
		// touch-control callback built with true.
		CCSequence seque = CCSequence.actions(ckpTopNodeTagAn, spTitleTagAn,
				dtAn, callBackAn);

		runAction(seque);
	}

	private void ruAnimWithSceneOut() {
	}

	// ------------------------------------------------------------------场景ID
	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	// ------------------------------------------------------------------场景ID

	// ------------------------------------------------------------------设置背景图片
	private CCSprite setBackground(int sceneId) {
		// For sceneId 3 the frame is "checkpoints_ui_bg_3.jpg"; with its anchor at bottom-left and
		// position at the origin, the image fills from the lower-left corner.
		background = spriteByFrame("checkpoints_ui_bg_" + sceneId + ".jpg");

		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);

		return background;
	}

	// ------------------------------------------------------------------设置背景图片

	// ------------------------------------------------------------------设置标题图片
	private void setSpTitle(int sceneId) {
		spTitle = spriteByFrame(nameWithTitle(sceneId));

		spTitle.setAnchorPoint(0.5f, 0.5f);
		spTitle.setPosition(408f, 429f);
		// Starting at scale 0 keeps the title invisible until inAnimWithTitle scales it.
		spTitle.setScale(0f);
	}

	// ------------------------------------------------------------------进场动画
	private CCTargetAction inAnimWithTitle() {
		// The first step snaps the title to 7.75x, then it eases down through 2.25, 1.25 and 1.0
		// to 0.75 before settling back at 1.0. The step durations are 0, 0.29, 0.5, 0.8, 0.75 and
		// 1.33 s, about 3.67 s in all, and the bounce and exponential easings wrap the whole
		// sequence.
		CCSequence seque = CCSequence.actions(CCScaleTo.action(0f, 7.75f),
				CCScaleTo.action(0.29f, 2.25f), CCScaleTo.action(
						0.4f * 1.25f, 1.25f), CCScaleTo.action(0.5f * 1.6f,
						1.0f), CCScaleTo.action(0.75f, 0.75f), CCScaleTo
						.action(1.33f, 1.0f));
		CCEaseBounceOut beOut = CCEaseBounceOut.action(seque);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(beOut);

		return CCTargetAction.action(spTitle, eeout);
	}

	// ------------------------------------------------------------------进场动画

	private String nameWithTitle(int sceneId) {
		// sceneId is 1-based. For sceneId 2, the name part comes from SCENE_NAME_ARRAY[1] and the
		// suffix is "_x2.png"; a sceneId of 0 would index -1 and throw.
		return "CheckPoints_UI_Icon_Title_"
				+ CheckPointsDao.SCENE_NAME_ARRAY[sceneId - 1] + "_x" + sceneId
				+ ".png";
	}

	// ------------------------------------------------------------------设置标题图片

	// ------------------------------------------------------------------设置返回按钮
	private void setBackBtn() {
		backBtn = CCMenuItemSprite.item(
				spriteByFrame("CheckPoints_UI_Btn_MuIm_Back.png"), this,
				"backBtn_CallBack");
		backBtn.setAnchorPoint(0.5f, 0.5f);
		backBtn.setPosition(41f, 439);
		// Safe press mode with a 0.75 s response time keeps rapid repeat taps from firing the
		// callback twice.
		backBtn.setSafePressMode(true);
		backBtn.setSafeResponseTime(0.75f);
		backBtn.setAnimPressMode(true, 0.75f);
		backBtn.setPlaySoundEffect(SoundManager.UI_EFT_EXIT_BTN);
	}

	public void backBtn_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;

			// The button and the layer are both disabled, so no further tap can start a second
			// transition while the fade runs.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);

			CCWorldLayer toLayer = CCWorldLayer.layer();
			// Hands this layer's path name to the world layer as its call path.
			toLayer.setUserDoCallPath(getUserDoPathName());
			ccGameFadeTranToScene(toLayer);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	// ------------------------------------------------------------------设置返回按钮

	// ------------------------------------------------------------------设置关卡节点
	private void setCkpNodes() {
		CheckPointsDao ckDao = CheckPointsDao.sharedDao();
		isActivateToPoint = ckDao.isUnLockPoint(1, WhatPoint); // 是否已经解锁第二关
		
		CkpTopNodeUserData data = new CkpTopNodeUserData();
		data.size = CGSize.make(762f, 318f);
		data.vPos = CGPoint.ccp(19f, 67f);
		data.hPos = CGPoint.ccp(19f, 480f);
		data.anchor = CGPoint.ccp(0.5f, 0.5f);
		// The container starts at hPos (19, 480); inAnimWithCkpNodes later moves it to vPos (19,
		// 67), the values kept in its user data.
		ckpTopNode = CCSprite.sprite("point.png");
		ckpTopNode.setUserData(data);
		ckpTopNode.setAnchorPoint(data.anchor);
		ckpTopNode.setPosition(data.hPos);

		int rowIdx = 0;
		int colIdx = 0;

		// Columns step 157 to the right and rows step 168 downward from the first slot at (153.5,
		// 243).
		CGPoint interval = CGPoint.ccp(157f, -168f);
		CGPoint startPos = CGPoint.ccp(153.5f, 243f);

		CheckPointsDao dao = CheckPointsDao.sharedDao();
		List<CheckPointsBean> dataBeans = dao.findAllBySceneId(sceneId);

		for (CheckPointsBean ckpBean : dataBeans) {
			// For example, the fifth bean arrives with colIdx 0 and rowIdx 1, so it lands at
			// (153.5, 243 - 168) = (153.5, 75).
			float posX = startPos.x + colIdx * interval.x;
			float posY = startPos.y + (rowIdx) * interval.y;

			CCCkPointUINode target = CCCkPointUINode.ckpUINode(this,
					"ckpNodes_CallBack", ckpBean);

			target.setSafePressMode(true);
			target.setSafeResponseTime(1.25f);

			target.setSelectedZoomScale(0.75f);
			target.setAnchorPoint(0.5f, 0.5f);
			target.setPosition(posX, posY);
			target.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
			ckpTopNode.addChild(target);

			// Four nodes fill a row before colIdx wraps to 0 and the next row starts.
			if (++colIdx == 4) {
				colIdx = 0;
				rowIdx++;
			}
			// After eight nodes, rowIdx wraps back to 0, so a ninth bean gets the same position as
			// the first.
			if (rowIdx == 2) {
				rowIdx = 0;
			}
		}
	}

	public void ckpNodes_CallBack(Object obj) {
		try {
			// obj is the node that fired the "ckpNodes_CallBack" selector registered in
			// setCkpNodes.
			CCCkPointUINode target = (CCCkPointUINode) obj;
			CheckPointsBean bean = target.getBean();
			
			boolean isInAppPurchase = true;
			
			if(!isInAppPurchase){
				takeGiftBag(target);
				
			}else{
				intoGameLogical(target);
				
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	// 关卡是否激活计费的回调操作
	private LogicalHandleCallBack activateGameWithLglCallBack() {
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				activateBilling2UnLockGame();
			}
		};
	}

	/**
	 * 激活计费的回调操作
	 */
	private void activateBilling2UnLockGame() {
		try {
			// Every billing outcome (success, failure or cancel) turns layer touch back on.
			// Success also grants the activation items and saves the activation flag.
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack() {

				@Override
				public void onBillingSuccess() {
					UserData uData = UserData.sharedData();
					UserItemDao dao = UserItemDao.dao();
					DBTool.PRINTLN("Update [user_item] data with activate game gift bag is "
							+ dao.activateGameWithGiftBag());
					uData.saveGameActivateTag(true);
					setIsTouchEnabled(true);
					
					String msg = "游戏激活成功!!!\n获得【鲜果盛宴x5】\n获得【时间沙漏x5】\n获得【复活x5】";
					notifyShowToast(msg);
				}

				@Override
				public void onBillingFailed() {
					setIsTouchEnabled(true);
					notifyShowToast("游戏激活失败");
				}

				@Override
				public void onBillingCancel() {
					setIsTouchEnabled(true);
				}
			};
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
			delegate.notifyBilling2ActivateGame(delegateCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	// 点击了关卡逻辑操作
	private void intoGameLogical(CCCkPointUINode target) {
		try {
			CheckPointsBean targetBean = target.getBean();
			// unlock 0 shows a locked toast, 1 enters the level, and any other value does nothing.
			switch (targetBean.getUnlock()) {
			case 0:
				notifyShowToast("该关卡未解锁!!!"); // 未解锁
				break;

			case 1:
				// Touch goes off before the transition so a second level tap cannot start another
				// game.
				setIsTouchEnabled(false);
				intoNewGame(targetBean);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	// 进入新游戏
	private void intoNewGame(CheckPointsBean bean) {
		try {
			// These globals are what preloadSelf reads, so coming back to this screen rebuilds it
			// for the same scene.
			GameConstant.inSceneId = bean.getScene_id();
			GameConstant.inPointId = bean.getPoint_id();
			boolean isUseDouble = false;
			// 直接进入相关场景新游戏
			CCGameLog.CCLOG("Test", "场景ID = " + GameConstant.inSceneId + ",关卡ID = "
					+ GameConstant.inPointId);
			CCNewGameLayer toLayer = CCNewGameLayer.layer();
			toLayer.setUserDoCallPath(getUserDoPathName());
			// The new game layer gets the scene and point ids directly, with the double option set
			// to false.
			toLayer.setRunTargetBean(bean.getScene_id(), bean.getPoint_id(),isUseDouble);
			ccFadeTransitionToScene(toLayer);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	// ------------------------------------------------------------------进入游戏

	// ------------------------------------------------------------------设置关卡节点

	// ------------------------------------------------------------------进场动画
	private CCTargetAction inAnimWithCkpNodes() {
		// The move lasts 5 s (0.25 × 20) from hPos down to vPos, with a bounce easing wrapped in
		// an exponential easing.
		CCMoveTo moveTo = CCMoveTo.action(0.25f * 20f,
				((CkpTopNodeUserData) ckpTopNode.getUserData()).vPos);
		CCEaseBounceOut beOut = CCEaseBounceOut.action(moveTo);
		CCEaseExponentialOut eeOut = CCEaseExponentialOut.action(beOut);

		return CCTargetAction.action(ckpTopNode, eeOut);
	}

	private CCTargetAction outAnimWithCkpNodes() {
		CCMoveTo moveTo = CCMoveTo.action(0.25f * 5f,
				((CkpTopNodeUserData) ckpTopNode.getUserData()).vPos);
		CCEaseExponentialOut eeOut = CCEaseExponentialOut.action(moveTo);
		return CCTargetAction.action(ckpTopNode, eeOut);
	}

	// ------------------------------------------------------------------进场动画

	// ------------------------------------------------------------------播放音效
	@Override
	protected void playLayerMusic(boolean loop) {
		// The loop argument is not used; the CCMenuCoverLayer background track is always played
		// with looping on.
		SoundManager.playBackgroundSound(GameConstant.LayerTag.CCMenuCoverLayer, true);
	}

	// ------------------------------------------------------------------播放音效

	// ------------------------------------------------------------------重写继承
	@Override
	public String getUserDoPathName() {
		// This name is handed to the next layer through setUserDoCallPath whenever this screen
		// leaves.
		return "关卡场景";
	}

	// ------------------------------------------------------------------重写继承

	// ------------------------------------------------------------------领取礼包操作
	private void takeGiftBag(CCCkPointUINode target) {
		try {
			UserData uData = UserData.sharedData();
			
			uData.setTimeWithGiftBag(null);
			
			boolean isDefDate = (uData.getTimeWithGifBag() == null ? true : false);
			String nowTime = CCUtil.formatDateTime(new Date(), "yyyy-MM-dd");
			
			// The gift bag is refused only when a stored date exists and daysBetween reports 0
			// days from today.
			if(!isDefDate && CCUtil.daysBetween(uData.getTimeWithGifBag(), nowTime) == 0){
//				daysBetween值等于0，表示是同一天
				CCUtil.notifyToast("大礼包每天限领一次");
				
				// The node is reset to full scale and re-enabled, along with layer touch, so the
				// player can tap again after the toast.
				target.setScale(1.0f);
		        target.setIsEnabled(true);
		        setIsTouchEnabled(true);
			}else{
				showGiftBagDialog(target);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public LogicalHandleCallBack takeGiftLglCallBack(final CCCkPointUINode target) {
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				try {
					UserItemDao dao = UserItemDao.dao();
					DBTool.PRINTLN("Update [user_item] data with giftBag is "
							+ dao.giveItemsWithGiftBag());
					
					// itemFH_Count rises by 3 and is then persisted under the key "fuhuo" from the
					// same counter, so the saved value matches memory.
					CCFruitCreator.sharedCreator().itemFH_Count += 3;
					
					UserData uData = UserData.sharedData();
					uData.saveNowTimeWithGiftBag();
					
					GameActivity app = (GameActivity) CCDirector.theApp;
					CunChu.Save_Int(app, "fuhuo",
							CCFruitCreator.sharedCreator().itemFH_Count);

					// After the gift is granted and today's date is saved, the tap continues into
					// the normal unlock check for the tapped level.
					intoGameLogical(target);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	// 从礼包对话框中取消后的操作
	private LogicalHandleCallBack restoreBgbAnimLglCallBack(final CCCkPointUINode target) {
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				try {
					// Cancelling the dialog still proceeds to the level check, with touch turned
					// off first.
					setIsTouchEnabled(false);
					intoGameLogical(target);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	private void showGiftBagDialog(CCCkPointUINode target) {
		// Take and cancel callbacks are attached before show(), and both finish by running
		// intoGameLogical on the same node.
		CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(this, 1);

		dialog.setTakeGiftCallBack(takeGiftLglCallBack(target));
		dialog.setCancelCallBack(restoreBgbAnimLglCallBack(target));

		dialog.show();
	}

	// ------------------------------------------------------------------领取礼包操作

	// ------------------------------------------------------------------内部类

	private class CkpTopNodeUserData {
		public CGSize size;
		public CGPoint vPos; // 进场后的位置
		public CGPoint hPos; // 进场前的位置
		public CGPoint anchor;
	}

	// ------------------------------------------------------------------内部类
}
