/*
 * Shows the list of levels for the current scene: a background, an animated scene title, a back
 * button and a container of level buttons that slides in from the top. The scene id is copied from
 * the global GameConstant.inSceneId during preload, and createSelf builds every sprite from it.
 * Touch is turned off when creation finishes and is restored by the last step of the entry
 * animation. Tapping an unlocked level writes the chosen scene and level into GameConstant and
 * fades to the game layer. The back button fades to the world map instead.
 */
package com.vellavel.game.dialog;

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
import com.vellavel.game.layer.CCNewGameLayer;
import com.vellavel.game.layer.CCWorldLayer;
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
	 * Shared instance; onExitFinishCall sets it back to null.
	 */
	private static CCCheckPointsLayer mLayer;
	
	/**
	 * Creates the instance lazily, so once the previous layer has exited the next call builds a
	 * fresh layer.
	 */
	public static CCCheckPointsLayer layer(){
		
		if(mLayer == null){
			mLayer = new CCCheckPointsLayer();
		}
		
		return mLayer;
	}
	
	/**
	 * Returns the current instance without creating one, so it is null before layer() is called
	 * and after the layer exits.
	 */
	public static CCCheckPointsLayer oneSelf(){
		return mLayer;
	}
	
	final int WhatPoint = 2; //当前最新关卡
	
	private int sceneId; //场景ID
	
	private CCSprite background;  // 关卡列表界面背景;
	private CCSprite spTitle;  // 关卡场景标称;
	private CCMenuItemSprite backBtn; // 关卡列表界面返回按钮(回到大地图场景界面);
	
	private CCSprite ckpTopNode;
	
	/**
	 * Filled in setCkpNodes by asking the DAO whether level WhatPoint of scene 1 is unlocked.
	 */
	private boolean isActivateToPoint;//判断是否解锁新手关卡
	
	private CCCheckPointsLayer(){
		
	}
	
	@Override
	protected void preloadSelf() {
		
		// Must run before createSelf, because the background, title and level list are all looked
		// up by sceneId.
		setSceneId(GameConstant.inSceneId);
		
		//缓存场景背景图
		addSpriteFramesByJPG("background/bg_Checkpoints_"+sceneId+".plist");
		//设置数据实体
		addChild(setBackground(sceneId));
		addPreloadNode(background);
	}
	
	@Override
	protected void createSelf() {
		//设置数据实体
		setBackground(sceneId);
		// The title is created at scale 0 so that it stays hidden until inAnimWithTitle scales it
		// in.
		setSpTitle(sceneId);
		setBackBtn();
		setCkpNodes();
	}
	
	@Override
	protected void recycleSelf() {
		
		// Only the background and the title are removed here; the nulls stop a second call from
		// removing them again.
		if(background != null){
			background.removeSelf();
		}
		if(spTitle != null){
			spTitle.removeSelf();
		}
		
		background = null;
		spTitle = null;
	}

	/**
	 * Expects createSelf to have run, since every node added here is built there. Higher z values
	 * draw on top, so the title (100) and back button (100) sit above the level container (10).
	 */
	@Override
	protected void sortChildren() {
				
		addChild(background,0);
		addChild(spTitle,100);
		addChild(backBtn,100);
		addChild(ckpTopNode,10);
	}

	/**
	 * 添加场景碎图
	 */
	@Override
	protected void addTexturesToCache() {
		//缓存场景背景图
		addSpriteFramesByJPG("background/bg_Checkpoints_"+sceneId+".plist");
		addSpriteFrames("UI/CheckPoints_UI.plist");
	}
	
	@Override
	protected void onExitFinishCall() {

		if(mLayer != null){
			mLayer.recycleSelf();
		}
		
		mLayer = null;
	}
	
	/**
	 * Each touch phase passes the event first to the level buttons inside ckpTopNode and then to
	 * the back button. A thrown exception is only logged, so the superclass handler still runs.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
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
			// 返回按钮;
			ccTouchedTargetMenuItems(event, backBtn);
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	@Override
	protected void onCreateFinishCall() {
		//设置场景背景音乐
		playLayerMusic(true);
		// Touch stays off while the entry animation plays; the ccControlTouchCallBackAn(true) step
		// at the end of that sequence comes after it.
		setIsTouchEnabled(false);
		//激活更新页面路径
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		//启动场景动画
		runAnimWithSceneIn();
	}

	/**
	 * The layer runs one sequence: the container slides in, the title scales in, there is a 1.5 s
	 * pause, and then the touch callback runs.
	 */
	private void runAnimWithSceneIn(){
		
		//关卡节点动画标签
		CCTargetAction ckpTopNodeTagAn = inAnimWithCkpNodes();
		//标题动画标签
		CCTargetAction spTitleTagAn = inAnimWithTitle();
		//延时动作
		CCDelayTime dtAn = CCDelayTime.action(1.5f);
		//触屏动画回调
		CCLogicalCallBack callBackAn = ccControlTouchCallBackAn(true);
		//动画序列
		CCSequence seque = CCSequence.actions(ckpTopNodeTagAn, spTitleTagAn, dtAn, callBackAn);
		
		runAction(seque);
	}
	
	private void ruAnimWithSceneOut(){
		
	}
	
	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	private CCSprite setBackground(int sceneIdx){
		
		background = spriteByFrame("checkpoints_ui_bg_"+sceneIdx+".jpg");
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
		
		return background;
	}
	
	private void setSpTitle(int sceneId){
		
		spTitle = spriteByFrame(nameWithTitle(sceneId));
		spTitle.setAnchorPoint(0.5f, 0.5f);
		spTitle.setPosition(408.0f,429.0f);
		/**
		 * 场景标题初始动画
		 */
		spTitle.setScale(0.0f);
	}

	/**
	 * 配置场景标题对应的动画;
	 */
	private CCTargetAction inAnimWithTitle(){
		
		// The first step jumps the title to 7.75 in zero time; the later steps shrink it to 1.0
		// over 0.29+0.5+0.8+0.75+1.33 = 3.67 s. The sequence is then wrapped in a bounce ease and
		// an exponential ease.
		CCSequence seque = CCSequence.actions(CCScaleTo.action(0.0f, 7.75f), 
				CCScaleTo.action(0.29f, 2.25f), 
				CCScaleTo.action(0.5f, 1.25f),
				CCScaleTo.action(0.8f, 1.0f), 
				CCScaleTo.action(0.75f, 0.75f), 
				CCScaleTo.action(1.33f, 1.0f));
		CCEaseBounceOut beOut = CCEaseBounceOut.action(seque);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(beOut);
		
		return CCTargetAction.action(spTitle, eeout);
	}
	
	private String nameWithTitle(int sceneId){
		
		String prefix = "CheckPoints_UI_Icon_Title_";
		// sceneId is 1-based, so it is reduced by one to index the name array, and 0 is out of
		// range. For scene 2 the name is "CheckPoints_UI_Icon_Title_" + SCENE_NAME_ARRAY[1] +
		// "_x2.png".
		String center = CheckPointsDao.SCENE_NAME_ARRAY[sceneId-1]+"_x"+sceneId;
		String suffix = ".png";
		
		//图片名称格式: "CheckPoints_UI_Icon_Title_"+"场景名称"+"_x"+"场景ID"+".png";
		return prefix + center + suffix;
	}
	
	/**
	 * 设置(关卡列表界面)返回按钮
	 */
	private void setBackBtn(){
		
		backBtn = CCMenuItemSprite.item(spriteByFrame("CheckPoints_UI_Btn_MuIm_Back.png"), this, "backBtn_CallBack");
		backBtn.setAnchorPoint(0.5f, 0.5f);
		// Puts the button 41 points in from the left and 41 points below the top of a 480-high
		// layout.
		backBtn.setPosition(41.0f, 480-41.0f);
		//启用安全触屏
		backBtn.setSafePressMode(true);
		//设置安全触屏响应时间
		backBtn.setSafeResponseTime(0.75f);
		//启用按钮按压动画
		backBtn.setAnimPressMode(true,0.75f);
		//设置主菜单内容选项音效
		backBtn.setPlaySoundEffect(SoundManager.UI_EFT_EXIT_BTN);
	}
	/**
	 * (关卡列表界面)返回大地图场景回调方法
	 */
	public void backBtn_CallBack(Object obj){
		// Disables the button and the layer's touch before the fade starts, so a second tap cannot
		// start another transition. The world layer is given this layer's path name.
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			
			CCWorldLayer toLayer = CCWorldLayer.layer();
			toLayer.setUserDoCallPath(getUserDoPathName());
			ccGameFadeTranToScene(toLayer);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setCkpNodes(){
		
		//激活新手关卡
		CheckPointsDao ckDao = CheckPointsDao.sharedDao();
		isActivateToPoint = ckDao.isUnLockPoint(1, WhatPoint);
		
		//保存各关卡总节点信息(外矩形)
		CkpTopNodeUserData data = new CkpTopNodeUserData();
		data.size = CGSize.make(762.0f, 318.0f);
		data.vPos = CGPoint.ccp(19, 67);
		// The container starts at hPos (y 480, the top of the layout) and inAnimWithCkpNodes moves
		// it down to vPos (y 67).
		data.hPos = CGPoint.ccp(19, 480);
		data.anchor = CGPoint.ccp(0.5f, 0.5f);
		//创建总节点(容器)
		ckpTopNode = CCSprite.sprite("point.png");
		ckpTopNode.setUserData(data);
		ckpTopNode.setAnchorPoint(data.anchor);
		ckpTopNode.setPosition(data.hPos);
		
		/** 关卡子节点**/
		CCCkPointUINode target;
		
		int rows,cols;
		rows = cols = 0;
		CGPoint diff = CGPoint.ccp(157.0f, -168.0f);//间距
		CGPoint base = CGPoint.ccp(153.5f, 243.0f);//起始坐标
		
		//获取关卡数据库访问对象
		CheckPointsDao dao = CheckPointsDao.sharedDao();
		List<CheckPointsBean> dataBeans = dao.findAllBySceneId(sceneId);
		float posX;
		float posY;
		
		for (CheckPointsBean ckpBean : dataBeans) {
			
			// Buttons fill a 4-column by 2-row grid that starts at base and steps by diff. For
			// example, the sixth bean (cols 1, rows 1) lands at x 153.5+157 = 310.5 and y 243-168
			// = 75.
			posX = base.x+diff.x*cols;
			posY = base.y+diff.y*rows;

			target = CCCkPointUINode.ckpUINode(this,"ckpNodes_CallBack",ckpBean);
			target.setSafePressMode(true);
			target.setSafeResponseTime(1.25f);
			target.setSelectedZoomScale(0.75f);
			target.setAnchorPoint(0.5f, 0.5f);
			
			target.setPosition(posX,posY);
			
			//设置关卡触屏点击音效
			target.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
			
			ckpTopNode.addChild(target);
			
			cols++;
			if(cols == 4){
				cols = 0;
				rows++;
			}
			
			// Resetting rows after two full rows makes the ninth bean take the first slot's
			// position again, the tenth the second, and so on.
			if(rows == 2){
				rows = 0;
			}
			
		}
		
		
	}

	/**
	 * Called by each level button with itself as the argument.
	 */
	public void ckpNodes_CallBack(Object obj){
		try {
			
			CCCkPointUINode target = (CCCkPointUINode) obj;
			target.getBean();
			boolean debug = true;
			
			if(!debug){
				takeGiftBag(target);
			}else{
				intoGameLogical(target);
			}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
	}
	
	/**
	 * Wraps the billing request in a LogicalHandleCallBack so that other code can trigger it
	 * through updateHandle.
	 */
	private LogicalHandleCallBack activateGameWithLglCallBack(){
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				activateBilling2UnLockGame();
			}
		};
	}
	
	/**
	 * 使用第三方平台支付接口
	 */
	private void activateBilling2UnLockGame(){
		try {
			// Every billing outcome turns touch back on. Only success writes the gift items
			// through the DAO and saves the activation tag before the toast is shown.
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack() {
				
				@Override
				public void onBillingSuccess() {
					//支付成功回调
					//先进行数据库操作,对背包的内容以及共享的数据进行存储
					UserData uData = UserData.sharedData();
					UserItemDao dao = UserItemDao.dao();
					DBTool.PRINTLN("Update [user_item] data with activate game gift bag is "+dao.activateGameWithGiftBag());
					//保存标记
					uData.saveGameActivateTag(true);
					setIsTouchEnabled(true);
					notifyShowToast("游戏激活成功!!!\n获得【鲜果盛宴x5】\n获得【时间沙漏x5】\n获得【复活x5】");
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
	
	/**
	 * 触屏关卡进入游戏关卡逻辑结点
	 */
	private void intoGameLogical(CCCkPointUINode target){
		
		try {
			CheckPointsBean targetBean = target.getBean();
			
			// An unlock value of 1 enters the level, 0 shows a "not unlocked" toast, and any other
			// value does nothing.
			switch (targetBean.getUnlock()) {
			case 1:{
				
				setIsTouchEnabled(false);
				//进入关卡界面
				intoNewGame(targetBean);
			}
				break;
			case 0:
				//该关卡未解锁!!!
				notifyShowToast("该关卡未解锁!!!");
				break;
			}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 进入新游戏逻辑区
	 */
	private void intoNewGame(CheckPointsBean bean){

		try {
			//先设置游戏数据变量
			GameConstant.inSceneId = bean.getScene_id();
			GameConstant.inPointId = bean.getPoint_id();
			
			boolean isUseDouble = false;
			CCGameLog.CCLOG("Test", "场景ID = "+GameConstant.inSceneId+",关卡ID = "+GameConstant.inPointId);
		
			CCNewGameLayer toLayer = CCNewGameLayer.layer();
			toLayer.setUserDoCallPath(getUserDoPathName());
			// isUseDouble is always false here.
			toLayer.setRunTargetBean(bean.getScene_id(), bean.getPoint_id(), isUseDouble);
			//切换到游戏逻辑界面
			ccFadeTransitionToScene(toLayer);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private CCTargetAction inAnimWithCkpNodes(){
		
		// Eases the container from its starting position hPos down to vPos over 5 s.
		CCMoveTo moveTo = CCMoveTo.action(5.0f, ((CkpTopNodeUserData)ckpTopNode.getUserData()).vPos);
		CCEaseBounceOut beOut = CCEaseBounceOut.action(moveTo);
		CCEaseExponentialOut eeOut = CCEaseExponentialOut.action(beOut);
		
		return CCTargetAction.action(ckpTopNode, eeOut);
	}
	
	private CCTargetAction outAnimWithCkpNodes(){
		
		CCMoveTo moveTo = CCMoveTo.action(1.25f, ((CkpTopNodeUserData)ckpTopNode.getUserData()).vPos);
		CCEaseExponentialOut eeOut = CCEaseExponentialOut.action(moveTo);
		
		return CCTargetAction.action(ckpTopNode, eeOut);
	}
	
	@Override
	protected void playLayerMusic(boolean loop) {
		// Always loops the track keyed by the menu cover layer tag, whatever value is passed in.
		SoundManager.playBackgroundSound(GameConstant.LayerTag.CCMenuCoverLayer, true);
	}

	@Override
	public String getUserDoPathName() {
		// This name is handed to the next layer as its call path, in both backBtn_CallBack and
		// intoNewGame.
		return "关卡场景";
	}

	/**
	 * 激活游戏中的客户端功能流程方法   
	 * <pre>
	 * <li>用户近一天内是否领取过大礼包功能流程</li>
	 * </pre>
	 */
	private void takeGiftBag(CCCkPointUINode target){
		
		// Shows the gift dialog when no gift time is stored or the stored day differs from today.
		// Otherwise it shows a once-per-day toast, resets the button's scale and enables the
		// button and the layer.
		try {
			
			boolean isDefDate = true;
			UserData uData = UserData.sharedData();
			//设置领取大礼包时间(默认)为null
			uData.setTimeWithGiftBag(null);
			
			if(uData.getTimeWithGifBag() != null)
				isDefDate = false;
			
			//系统当前时间
			String nowTime = CCUtil.formatDateTime(new Date(),"yyyy-MM-dd");
			
			if(isDefDate || CCUtil.daysBetween(uData.getTimeWithGifBag(), nowTime) != 0){
				
				showGiftBagDialog(target);
			}else{
				CCUtil.notifyToast("大礼包每天限领一次");
				//缩放还原
				target.setScale(1.0f);
				target.setIsEnabled(true);
				setIsTouchEnabled(true);
			}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Runs when the player takes the gift. It writes the gift items through the DAO and adds 3 to
	 * itemFH_Count in memory. It then saves the current time, stores the new count under the key
	 * "fuhuo", and finally enters the level.
	 */
	public LogicalHandleCallBack takeGiftLglCallBack(final CCCkPointUINode target){
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				try {
					UserItemDao dao = UserItemDao.dao();
					DBTool.PRINTLN("Update [user_item] data with giftBag is "+dao.giveItemsWithGiftBag());
					CCFruitCreator.sharedCreator().itemFH_Count += 3;
					
					//保存现在的时间
					UserData uData = UserData.sharedData();
					uData.saveNowTimeWithGiftBag();
					GameActivity app = (GameActivity)CCDirector.theApp;
					CunChu.Save_Int(app, "fuhuo", CCFruitCreator.sharedCreator().itemFH_Count);
					
					//进入游戏逻辑
					intoGameLogical(target);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	/**
	 * Runs when the gift dialog is cancelled; the player still goes into the level, just without
	 * the gift.
	 */
	private LogicalHandleCallBack restoreBgbAnimLglCallBack(final CCCkPointUINode target){
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				try {
					setIsTouchEnabled(false);
					intoGameLogical(target);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
				
			}
		};
	}
	
	/**
	 * 显示每日的免费福利--大礼包对话框消息
	 * 
	 */
	private void showGiftBagDialog(CCCkPointUINode target){
		// Both dialog buttons lead to intoGameLogical for the same target, one after granting the
		// gift and one without it.
		CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(this, 1);
		dialog.setTakeGiftCallBack(takeGiftLglCallBack(target));
		dialog.setCancelCallBack(restoreBgbAnimLglCallBack(target));
		dialog.show();
	}
	
	
	/**
	 * Attached as user data to ckpTopNode, so the animations can read back its start point (hPos),
	 * end point (vPos), size and anchor.
	 */
	private class CkpTopNodeUserData {
		public CGSize size;
		public CGPoint vPos;
		public CGPoint hPos;
		public CGPoint anchor;
	}
	
}
