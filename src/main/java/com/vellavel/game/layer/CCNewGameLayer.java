/*
 * Runs one level of the fruit-cutting game as a single shared cocos2d layer. It builds the
 * background, the fruit-count and countdown labels, two timed item buttons, the pause and gift-bag
 * buttons, two weapon-card buttons, the sword, the fruit creator and, in scene 2, an obstacle row.
 * addTexturesToCache loads sprite frames by scene and point index, createSelf builds the nodes,
 * sortChildren layers them, and onCreateFinishCall shows either a teaching dialog or the Ggtj
 * dialog; closing that dialog starts the countdown and fruit production. The countdown seconds
 * live in the time label's user data, and the isInUseSjsl and isInUseXqsy flags block other
 * buttons while an item sequence runs. rtBean must be set through setRunTargetBean before setup,
 * because the setup steps read it.
 */
package com.vellavel.game.layer;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.actions.CCTargetAction;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.ccobjects.CCSword;
import com.vellavel.game.ccobjects.CCUserItemLogicalHandle;
import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.RunTargetBean;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.GPTLogicalHandle;
import com.vellavel.game.database.dao.PointTargetDao;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.dialog.Bag10Dialog;
import com.vellavel.game.dialog.CCGamePauseDialog;
import com.vellavel.game.dialog.CCGameTeachingDialog;
import com.vellavel.game.dialog.CCGgtjDialog;
import com.vellavel.game.dialog.CCGiftBagDialog;
import com.vellavel.game.dialog.CCTeachUseItemDialog;
import com.vellavel.game.dialog.CCZhiyinGoumaiZjzDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.CunChu;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.CCPlace;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * One level's game screen: a lazily created shared instance, built by the base class hooks and
 * cleared again in onExitFinishCall.
 */
public class CCNewGameLayer extends CCGameLayer {
	/**
	 * The shared instance. layer() creates it on demand and onExitFinishCall sets it back to null,
	 * so the next level starts with a fresh layer.
	 */
	private static CCNewGameLayer layer;
	
	/**
	 * Scene id, point id, score multiplier and weapon id for the current run. Setup reads it
	 * everywhere, and recycleSelf removes it on exit.
	 */
	private RunTargetBean rtBean;
	private	CCSprite	fruitIconSp,bgGame;
	private CCLabelAtlas timeAtlas,uCountAtlas;
	private CCMenuItemSprite   	btnPause, 
						inGameLydf , inGameZjz, btnGiftBag;
	public CCMenuItemSprite btnItem_Xqsy , btnItem_Sjsl;
	private CCSword			sword;
	private CCFruitCreator	fruitCreator;
	private CCSpriteSheet	obstacleSheet;
	private ArrayList<CCSpriteFrame>	caneFrames , leafFrames;
	/**
	 * True from the moment the Sjsl item is activated until its use-animation callback clears it.
	 * While it is set, the pause, gift-bag, weapon-card and Xqsy handlers do nothing.
	 */
	private boolean isInUseSjsl;
	/**
	 * True from Xqsy activation until the end of its fruit-production sequence. While it is set,
	 * the other item, gift-bag and weapon-card handlers either ignore the press or show a toast.
	 */
	private boolean isInUseXqsy;
	/**
	 * Sprites returned by GPTLogicalHandle for this point. The value may be null, so sortChildren
	 * and updateGgtjNodes check it before use.
	 */
	private ArrayList<CCSprite> ggtjNodes;
	
	/**
	 * Creates the shared layer on the first call and returns that same instance until
	 * onExitFinishCall clears it.
	 */
	public static CCNewGameLayer layer(){
		if (layer == null) {
			layer = new CCNewGameLayer();
		}
		return layer;
	}
	/**
	 * Returns the current instance without creating one, so it returns null before layer() is
	 * called or after the layer exits.
	 */
	public static CCNewGameLayer oneSelf(){
		return layer;
	}
	@Override
	protected void preloadSelf() {}
	@Override
	protected void createSelf() {
		setBackground();
		setUserCountAtlas();
		setTimeAtlas();
		setBtnItemXqsy();
		setBtnItemSjsl();
		setBtnPause();
		setSword();
		setFruitCreator();
		setObstacleSheet();
		setBtnGiftBag();
		setItemWithWqks();
		setGgtjNodes();
		btnGiftBag.setVisible(false);
	}
	@Override
	protected void recycleSelf(){
		if (fruitCreator != null) {
			fruitCreator.recycle();
		}
		if (rtBean != null) {
			rtBean.removeSelf();
		}
		rtBean = null;
	}
	@Override
	protected void sortChildren() {
		// The z-order sets the drawing layers: background 0, obstacles 3, fruit sheet 5, labels
		// 10, Ggtj nodes 11, buttons 20 and sword 100. The teaching mask (z 1) and the
		// item-teaching mask (z 19) therefore fall between these layers.
		addChild(bgGame,0);
		addChild(fruitCreator.getProduceSheet(),5);
		
		addChildren(10, fruitIconSp,uCountAtlas,timeAtlas);
		if (ggtjNodes != null) {
			addChildren(ggtjNodes, 11);
		}
		addChildren(20, btnPause,btnItem_Xqsy,btnItem_Sjsl,btnGiftBag, inGameLydf , inGameZjz);
		// The obstacle sheet is added only in scene 2, the only scene where setObstacleSheet
		// builds it. The if statement guards only the next addChild.
		addChild(sword,100);if(rtBean.getScene_id() == 2)
		addChild(obstacleSheet,3);
	}
	@Override
	protected void addTexturesToCache() {
		addSpriteFramesByJPG("background/Bg_Game_"+ GameConstant.inSceneId+".plist");
		addSpriteFrames("UI/InGameUI.plist");
		addSpriteFrames("Fruit/Fruit.plist");
		addSpriteFrames("UI/GamePauseDailog_UI.plist");
		addSpriteFrames("UI/Item_InGame.plist");
		addSpriteFrames("UI/Item_Xgsy.plist");
		addSpriteFrames("UI/Item_Sjsl.plist");
		
		//每点关卡游戏特技
		boolean loadGgtj = true;
		int[] noGgtjIdxArray = new int[]{1,2,10,13,14,21,24};
		int ptIndex = PointTargetDao.dao().getPointIndex(rtBean);
		for (int i = 0; i < noGgtjIdxArray.length; i++) {
			if (ptIndex == noGgtjIdxArray[i]) {
				loadGgtj = false;
				break;
			}
		}
		if (loadGgtj) addSpriteFrames("UI/InGame_Ggtj_UI.plist");
		
		// Scene 2 loads the obstacle frames. It also loads the three-part Lz blow-up animation,
		// but only for points that isLzTargetPoint selects.
		if(rtBean.getScene_id() == 2){
			addSpriteFrames("Fruit/Obstacle.plist");
			
			//加载梨子爆炸效果图片集
			PointTargetDao ptDao = PointTargetDao.dao();
			if (ptDao.isLzTargetPoint(rtBean.getPoint_id(), rtBean.getScene_id())) {
				addSpriteFrames("Fruit/Fruit_Lz_BlowUp_Anim_Part_1.plist");
				addSpriteFrames("Fruit/Fruit_Lz_BlowUp_Anim_Part_2.plist");
				addSpriteFrames("Fruit/Fruit_Lz_BlowUp_Anim_Part_3.plist");
			}
		}
		
		addSpriteFrames("Fruit/KeepCut.plist");
		addSpriteFrames("effect/Item_UseEffect.plist");
		addParticleDicts("green.plist","orange.plist","red.plist","white.plist","yellow.plist");
		addSpriteFrames("UI/GameResult_Dialog.plist");
		
		// These checks compute the point index from the GameConstant ids, not from rtBean. Index 1
		// loads the teaching dialog frames, plus two update images while teaching step 1 is
		// unfinished. Index 2 loads the update plist while
		// isFinishGameTeachingUpdateBySteps(2,3,4) returns false.
		UserData uData = UserData.sharedData();
		PointTargetDao dao = PointTargetDao.dao();
		if (dao.getPointIndex(GameConstant.inSceneId, GameConstant.inPointId) == 1) {
			addSpriteFrames("UI/GameTeah_Dialog.plist");
			if (!uData.isFinishGameTeachingUpdateByStep(1)) {
				CCTextureCache.sharedTextureCache().addImage("UI/update/GameTeach_Update1_Arrow_L.png");
				CCTextureCache.sharedTextureCache().addImage("UI/update/GameTeach_Update1_Zjz.png");
			}
		}
		if (dao.getPointIndex(GameConstant.inSceneId, GameConstant.inPointId) == 2) {
			if (!uData.isFinishGameTeachingUpdateBySteps(2,3,4)) {
				addSpriteFrames("UI/update/GameTeach_Update1.plist");
			}
		}
		
	}
	@Override
	protected void onCreateFinishCall() {
		// Sound is paused before the base class finishes. On teaching points, the countdown and
		// fruit do not start until the teaching dialog is cancelled and the Ggtj dialog that
		// follows is also cancelled.
		SoundManager.pauseSound();
		super.onCreateFinishCall();
		
		PointTargetDao dao = PointTargetDao.dao();
		if (dao.isGameTeachPoint(rtBean)) {
			//判端使用哪个标签的教学
			int teachTag = -1;
			//显示游戏教学
			CCGameTeachingDialog dialog = CCGameTeachingDialog.ccDialog(this , teachTag);
			int pointIndex = dao.getPointIndex(rtBean);
			switch (pointIndex) {
			case 1: 
				dialog.setTeachEveryTag(0, 1);
				break;
			}
			dialog.setShowCallBack(everyTeachingShowCallBack());
			dialog.setCancelCallBack(everyTeachingCancelCallBack(pointIndex));
			dialog.show();
		}else {
			
			// At point index 2, updateTeachUseItem runs every frame until teaching steps 3 and 4
			// are both finished. It pauses play at fixed clock values to teach the two item
			// buttons.
			if (dao.getPointIndex(rtBean) == 2) {
				UserData uData = UserData.sharedData();
				if (!uData.isFinishGameTeachingUpdateBySteps(3,4)) {
					schedule("updateTeachUseItem");
				} 
			}
			
			//激活游戏特技
			activateGgtjDialog();
			
			//播放背景
			playLayerMusic(true);
		}
	}
	/**
	 * The show callback turns off sword touch and adds a 75% black mask at z 1 with tag 1. The
	 * cancel callback finds the mask by that tag, so the show callback must run first.
	 */
	private LogicalHandleCallBack everyTeachingShowCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				//禁止精灵
				sword.setIsTouchEnabled(false);
				
				//遮罩层
				CCSprite mask =  CCUtil.asMaskOffSpriteByTagSize(ccColor3B.ccBLACK, 0.75F, DeviceManager.defaultSize_);
				mask.setTag(1);
				addChild(mask,1);
			}
		};
	}
	/**
	 * Sword touch comes back only if teaching for this point index is recorded as finished.
	 * Otherwise the player cannot cut, even after the mask is removed.
	 */
	private LogicalHandleCallBack everyTeachingCancelCallBack(final int pointIndex) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				UserData uData = UserData.sharedData();
				
				//激活精灵的Touch
				sword.setIsTouchEnabled(uData.isFinishGameTeachingByPointIndex(pointIndex));
	
				//去除遮罩层
				CCSprite mask = (CCSprite) getChildByTag(1);
				// This lookup relies on tag 1 being unique among the layer's children. No other
				// child added here by the layer uses that tag.
				mask.removeSelf();
				
				//激活游戏特技
				activateGgtjDialog();
				
				//播放背景
				playLayerMusic(true);	
			}
		};
	}
	
	/**
	 * The Sbjf callback hides the dialog and rebuilds rtBean with a multiplier of 2. It then plays
	 * the item animation, which ends by calling the dialog's cancel path. Cancelling in either way
	 * starts the countdown and fruit production. If building the dialog throws, the exception is
	 * only logged and neither the countdown nor fruit production starts.
	 */
	private void activateGgtjDialog() {
		try {
			final CCGgtjDialog dialog = CCGgtjDialog.ccDialog(this , rtBean);
			// Inside the anonymous callback, "this" would mean the callback object, so the layer
			// is captured here for updateToUseItemAnimation.
			CCNewGameLayer layer = this;
			dialog.setItemSbjfCallBack(new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					dialog.setVisible(false);
					UserItemBean beanSbjf = UserItemDao.dao().findUserItemBeanById(UserItemDao.ITEM_ID_SBJF);
					setRunTargetBean(rtBean.getScene_id(), rtBean.getPoint_id(), true);
					//带动画使用失败方
					CCUserItemLogicalHandle lglHandle = CCUserItemLogicalHandle.lglHandle();
					lglHandle.updateToUseItemAnimation(layer, beanSbjf,
							dialog.cancelWithCallBack() , 1);
				}
			});
			dialog.setCancelCallBack(new LogicalHandleCallBack() {
				@Override
				public void updateHandle() {
					//开始计时
					startTimeAction();
					//启动生成水果
					startFruitCreatorActions();
				}
			});
			dialog.show();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	} 
	@Override
	protected void onExitFinishCall(){
		if (layer != null) {
			layer.recycleSelf();
			layer = null;
		}
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// Each touch phase is passed by hand to the six menu buttons. A failure there is logged so
		// that the base class still receives the event and the sword keeps tracking touches.
		try {
			ccTouchedTargetMenuItems(event , 
					btnPause,
					btnItem_Xqsy,
					btnItem_Sjsl,
					inGameLydf , inGameZjz,
					btnGiftBag);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		try {
			ccTouchedTargetMenuItems(event , 
					btnPause,
					btnItem_Xqsy,
					btnItem_Sjsl,
					inGameLydf , inGameZjz,btnGiftBag);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded( MotionEvent event )
	{
		try {
			ccTouchedTargetMenuItems(event , 
					btnPause,
					btnItem_Xqsy,
					btnItem_Sjsl,
					inGameLydf , inGameZjz,btnGiftBag);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	@Override
	public void setIsTouchEnabled(boolean isTouchEnabled) {
		super.setIsTouchEnabled(isTouchEnabled);
	}
	
	public RunTargetBean getRunTargetBean() {
		return rtBean;
	}
	/**
	 * Creates the bean on first use, then overwrites both ids. The multiplier is 2 when doubling
	 * is requested and 1 otherwise, so calling this again resets an earlier double.
	 */
	public void setRunTargetBean(int sceneId , int pointId , boolean isUseDouble) {
		if (rtBean == null) {
			rtBean = new RunTargetBean();
		}
		rtBean.setScene_id(sceneId);
		rtBean.setPoint_id(pointId);
		rtBean.setTotalMul(isUseDouble ? 2 : 1);
	}
	
	private void setBackground() {
		// The frame name follows the scene. For example, scene 2 gives "Bg_Game_2_Frame.jpg",
		// which comes from the plist loaded in addTexturesToCache.
		bgGame = spriteByFrame("Bg_Game_"+ GameConstant.inSceneId+"_Frame.jpg");
		bgGame.setAnchorPoint(0,0);
		bgGame.setPosition(0,0);
	}
	
	private void setUserCountAtlas(){
		fruitIconSp = spriteByFrame("Fruit_Sm_Right.png");
		fruitIconSp.setAnchorPoint(0.5F, 0.5F);
		fruitIconSp.setPosition(35 , 429);
		
		// Digit glyphs are 18x24 cells in the atlas, starting at '0'. setUserCount(0) gives the
		// label the numeric text that updateUserCount later parses.
		uCountAtlas = CCLabelAtlas.label("", "number/New_Num_x_18x24.png", 18, 24, '0');
		setUserCount(0);
	}
	private void setUserCount(int uCount){
		if (uCountAtlas != null) {
			uCountAtlas.setAnchorPoint(0,0);
			uCountAtlas.setPosition(80,433);
			uCountAtlas.setString(String.valueOf(uCount));
		}
	}
	/**
	 * Adds a signed change to the number shown and never displays less than zero. For example, "3"
	 * with -5 gives -2, so "0" is shown. The label text must stay a plain integer or parseInt
	 * throws.
	 */
	public void updateUserCount(int uCount ){
		if (uCountAtlas != null) {
			int oldCnt = Integer.parseInt(uCountAtlas.getString());
			int newCnt = oldCnt +uCount;
			uCountAtlas.setAnchorPoint(0,0);
			uCountAtlas.setPosition(80,433);
			uCountAtlas.setString(String.valueOf( newCnt < 0 ? 0 : newCnt ));
		}
	}
	
	public ArrayList<CCSprite> getGgtjNodes() {
		return ggtjNodes;
	}
	/**
	 * Asks GPTLogicalHandle for this point's Ggtj sprites. updateGgtjNodes refreshes them only
	 * when the list is non-empty.
	 */
	private void setGgtjNodes() {
		GPTLogicalHandle gHandle = GPTLogicalHandle.gptHandle();
		ggtjNodes = gHandle.ccInGameWithGgtjNodes(this, rtBean);
	}
	public void updateGgtjNodes() {
		if (ggtjNodes != null && !ggtjNodes.isEmpty()) {
			GPTLogicalHandle gHandle = GPTLogicalHandle.gptHandle();
			gHandle.updateInGameWithGgtjNodes(this, rtBean);
		}
	}
	
	public CCLabelAtlas getTimeAtlas() {
		return timeAtlas;
	}
	/**
	 * Starts at 30 seconds, and teaching points ask the DAO for their own time, with 30 as the
	 * fallback. The seconds are kept as Integer user data on the label; the text is only drawn
	 * from that value.
	 */
	private void setTimeAtlas(){
		int time = 30;
		PointTargetDao dao = PointTargetDao.dao();
		int pointIndex = dao.getPointIndex(rtBean);
		if (dao.isGameTeachPoint(rtBean)) {
			time = dao.getTeachTime(pointIndex , time);
		}
		
		timeAtlas = CCLabelAtlas.label("", "number/New_Num_x_16x18.png", 16, 18, '0');
		timeAtlas.setUserData(time);
		updateTimeAtlas();
	}
	/**
	 * The time is over when the text reads "00:00" or the stored seconds reach zero or less. With
	 * no label it reports false.
	 */
	public boolean isTimeOver(){
		boolean isOver = false;
		if (timeAtlas != null) {
			String timeString = timeAtlas.getString() ;
			int second = (Integer) timeAtlas.getUserData();
			isOver = ("00:00".equals(timeString)) || (second <= 0);
		}
		return isOver;
	}
	/**
	 * Reads the remaining time back from the label text. For example, "00:27" gives 27, so
	 * isTimeTo(28) is true. If the text cannot be parsed, getSecond returns -1, which counts as
	 * reached for any non-negative target.
	 */
	public boolean isTimeTo(int toSec) {
		boolean isReached = false;
		if (timeAtlas != null) {
			String time = timeAtlas.getString();
			int sec = getSecond(time);
			isReached = sec <= toSec;
		}
		return isReached;
	}
	/**
	 * Turns "mm:ss" into seconds, for example "01:05" into 65. Any split or parse failure returns
	 * -1.
	 */
	private int getSecond(String time) {
		int totalSeconds = -1;
		try {
			String[] split = time.split(":");
			int min = Integer.parseInt(split[0]);
			int sec = Integer.parseInt(split[1]);
			totalSeconds = min * 60 + sec;
		} catch (Exception e) {
		}
		return totalSeconds;
	}
	/**
	 * Overwrites the stored seconds with an absolute value and redraws. It does nothing before the
	 * label exists.
	 */
	public void updateTimeAtlas(int toSecond){
		if (timeAtlas != null) {
			timeAtlas.setUserData(toSecond);
			updateTimeAtlas();
		}
	}
	/**
	 * Draws the text with the minutes fixed at "00" and the seconds padded to two digits, so 7
	 * becomes "00:07" and 30 becomes "00:30". At exactly 10 seconds the texture changes to the
	 * second digit atlas. From 9 down to 0 a tick-tock sound sequence tagged 0x67012 starts, but
	 * only if one is not already running, so each redraw does not stack another. It then refreshes
	 * both item-button hints.
	 */
	public void updateTimeAtlas(){
		if (timeAtlas != null) {
			int second = (Integer) timeAtlas.getUserData();
			
			timeAtlas.setAnchorPoint(0.5F,0.5F);
			timeAtlas.setPosition(733,447);
			
			timeAtlas.setString(String.valueOf("00:" + (second < 10 ? ("0" + second) : second)));
			if (second == 10) {
				timeAtlas.setTexture(CCTextureCache.sharedTextureCache().addImage("number/New_Num_x1_16x18.png"));
			}
			if (second < 10 && second >= 0) {
				CCAction action = getAction(0x67012);
				if (action == null) {
					int tickRawId = SoundManager.getUIEffectRawId(SoundManager.UI_EFT_TIME_TICK);
					int tockRawId = SoundManager.getUIEffectRawId(SoundManager.UI_EFT_TIME_TOCK);
					CCSequence seque = CCSequence.actions(playSndEffectCallBack(tickRawId, 1), 
							CCDelayTime.action(5.329F),
							playSndEffectCallBack(tockRawId, 1), CCDelayTime.action(5.329F));
					seque.setTag(0x67012);
					runAction(seque);
				}
			}
			udpateAnimWithTimeTo(btnItem_Xqsy , 1);
			udpateAnimWithTimeTo(btnItem_Sjsl , 2);
		}
	}
	/**
	 * Starts only when the label runs no actions, so a second call cannot make the clock tick
	 * twice as fast. Every second the repeat calls timeCtDn_CallBack by its name, so renaming that
	 * method breaks the countdown.
	 */
	public void startTimeAction(){
		if (timeAtlas != null && timeAtlas.numberOfRunningActions() == 0) {
			String callBakName = "timeCtDn_CallBack";
			Object[] objData = new Object[]{timeAtlas};
			CCCallFuncND funcNd = CCCallFuncND.action(this, callBakName, objData);
			CCDelayTime delay = CCDelayTime.action(1F);
			CCSequence sequence = CCSequence.actions(delay , funcNd);
			
			CCRepeatForever action = CCRepeatForever.action(sequence);
			timeAtlas.runAction(action);
		}
	}
	/**
	 * Stops the repeating tick. The stored seconds are kept, so startTimeAction continues from
	 * where it stopped.
	 */
	public void stopTimeAction(){
		if (timeAtlas != null) {
			timeAtlas.stopAllActions();
		}
	}
	/**
	 * Takes one second off and redraws. At zero or below it clamps to 0, redraws again, stops the
	 * repeat and plays the time-up sound. For example, 1 becomes 0 and the clock stops.
	 */
	public void timeCtDn_CallBack(Object obj){
		try {
			Object[] data = (Object[]) obj;
			CCLabelAtlas timeAtlas = (CCLabelAtlas) data[0];
			
			int newSecond = (Integer) timeAtlas.getUserData() - 1;
			timeAtlas.setUserData(newSecond);
			updateTimeAtlas();
			if (newSecond <= 0) {
				timeAtlas.setUserData(0);
				updateTimeAtlas();
				timeAtlas.stopAllActions();
				SoundManager.playUIEffect(SoundManager.UI_EFT_TIME_UP);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * Runs each frame at point index 2 while teaching is unfinished. Step 3 fires once the clock
	 * reaches 28 seconds or less. It adds a 70% black mask at z 19, below the buttons at z 20, and
	 * stops this check and the fruit creator. It pauses play, starts the Sjsl hint and shows
	 * teaching dialog 3. The step-4 branch is reached only once
	 * isFinishGameTeachingUpdateByStep(3) reports true.
	 */
	public void updateTeachUseItem(float t){
		UserData uData = UserData.sharedData();
		if (!uData.isFinishGameTeachingUpdateByStep(3)) {
			if (isTimeTo(28)) {
				CCSprite maskOff = CCSprite.sprite("white_point.png", DeviceManager.defaultRect_);
				addChild(maskOff,19);
				maskOff.setColor(ccColor3B.ccBLACK);
				maskOff.setOpacity(178);
				maskOff.setAnchorPoint(0.5F,0.5F);
				maskOff.setPosition(400,240);
				
				unschedule("updateTeachUseItem");
				unschedule(fruitCreator);
				onGamePauseWithNothing();
				updateBtnItemAnimTimeTo(btnItem_Sjsl , 2);
				CCTeachUseItemDialog dialog = CCTeachUseItemDialog.ccDialog(this , 3);
				dialog.setTeachUseCallBack(new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						// Resuming reschedules this check so that step 4 can fire later. The
						// button's user data is set to true only for this one call, which makes
						// btnItemSjsl_CallBack treat the use as teaching and activate without
						// stock.
						maskOff.removeSelf();
						
						schedule("updateTeachUseItem");
						schedule(fruitCreator);
						onGameResumeWihtNothing();
						stopBtnItemAnim(btnItem_Sjsl);
						btnItem_Sjsl.setIsEnabled(true);
						btnItem_Sjsl.setUserData(true);
						btnItemSjsl_CallBack(btnItem_Sjsl);
						btnItem_Sjsl.setUserData(null);
					}
				});
				dialog.show();
			}
		}else {
			if (!uData.isFinishGameTeachingUpdateByStep(4)) {
				// Step 4 does the same for the Xqsy button once the clock reaches 22 seconds or
				// less. Its callback does not reschedule this check, so no further teaching pauses
				// occur.
				if (isTimeTo(22)) {
					CCSprite maskOff = CCSprite.sprite("white_point.png", DeviceManager.defaultRect_);
					addChild(maskOff,19);
					maskOff.setColor(ccColor3B.ccBLACK);
					maskOff.setOpacity(178);
					maskOff.setPosition(400,240);
					
					unschedule("updateTeachUseItem");
					unschedule(fruitCreator);
					onGamePauseWithNothing();
					updateBtnItemAnimTimeTo(btnItem_Xqsy , 1);
					CCTeachUseItemDialog dialog = CCTeachUseItemDialog.ccDialog(this , 4);
					dialog.setTeachUseCallBack(new LogicalHandleCallBack() {
						@Override
						public void updateHandle() {
							maskOff.removeSelf();
							
							schedule(fruitCreator);
							onGameResumeWihtNothing();
							stopBtnItemAnim(btnItem_Xqsy);
							btnItem_Xqsy.setIsEnabled(true);
							btnItem_Xqsy.setUserData(true);
							btnItemXqsy_CallBack(btnItem_Xqsy);
							btnItem_Xqsy.setUserData(null);
						}
					});
					dialog.show();
				}
			}
		}
	}

	public boolean isInUseSjsl() {
		return isInUseSjsl;
	}
	public void setInUseSjsl(boolean isInUseSjsl) {
		this.isInUseSjsl = isInUseSjsl;
	}
	
	/**
	 * The button sits on the right edge, and its tag-1 child label shows the stock count. At point
	 * index 2 it stays disabled until teaching step 3 is finished; the step-3 teaching callback
	 * enables it directly.
	 */
	private void setBtnItemSjsl(){
		String  name = "Item_Sjsl_Icon.png";
		btnItem_Sjsl = CCUtil.ccCreateMenuItmSp(name, this, "btnItemSjsl_CallBack"
				, CGPoint.zero(), -1);
		btnItem_Sjsl.setPosition(749.25F, 172.50f);
		btnItem_Sjsl.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		
		CCLabelAtlas nowUseAtlas = CCLabelAtlas.label("", "number/New_Num_x_16x16.png", 16, 16, '0');
		nowUseAtlas.setTag(1);
		btnItem_Sjsl.addChild(nowUseAtlas,3);
		
		UserItemBean sjsl_Bean = UserItemDao.dao()
				.findUserItemBeanById(UserItemDao.ITEM_ID_SJSL);
		updateBtnItem(btnItem_Sjsl, sjsl_Bean);
		
		UserData uData = UserData.sharedData();
		PointTargetDao ptDao = PointTargetDao.dao();
		if (ptDao.getPointIndex(rtBean) == 2) {
			if (!uData.isFinishGameTeachingUpdateByStep(3)) {
				btnItem_Sjsl.setIsEnabled(false);
			}
		}
	}
	
	/**
	 * Ignored while Sjsl runs or once time is over, and shows a toast while Xqsy runs. Otherwise
	 * it disables the button and activates when the teaching flag is set or the bean reports
	 * stock. With no stock, it pauses the game and touches, re-enables the button and shows
	 * Bag10Dialog type 1.
	 */
	public void btnItemSjsl_CallBack(Object obj){
		try {
			CCMenuItemSprite target  = (CCMenuItemSprite) obj;
			if (isInUseSjsl) {
				
			}else {
				
				if (isInUseXqsy) {
					notifyShowToast("【鲜果盛宴】状态下,无法使用其他道具!!!");
				}else {
					if (!isTimeOver()) {
						target.getVisible();
						target.setIsEnabled(false);
						
						UserItemBean sjsl_Bean = UserItemDao.dao()
								.findUserItemBeanById(600001);
						boolean isTeach = false;
						
						// Only a Boolean in user data counts as the teaching flag; null or any
						// other object leaves isTeach false.
						Object userData = target.getUserData();
						if (userData != null && userData instanceof Boolean) {
							isTeach = (Boolean) userData;
						}
						if ( isTeach || sjsl_Bean.isContainsNowUse() ) {
							LogicalHandleCallBack lglCallBack = activateSjslWithCallBack(-1);
							lglCallBack.updateHandle();
						}else{
							oneSelf().setGamePause(true);
							oneSelf().setIsTouchEnabled(false);
							oneSelf().depthPauseSchedulerAndActions();
							target.getVisible(); target.setIsEnabled(true);
							Bag10Dialog dialog = Bag10Dialog.ccDialog(this , 1);
							dialog.show();
						}
					}
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * Activates Sjsl straight away with tag -1, so the game is not resumed first.
	 */
	public void activateSjsl(){
		LogicalHandleCallBack lglCallBack = activateSjslWithCallBack(-1);
		lglCallBack.updateHandle();
	}
	/**
	 * Tag 0 resumes a game paused for a dialog before activating; any other tag skips that step.
	 * The flag is set before the sequence starts, so other buttons are blocked at once.
	 */
	private LogicalHandleCallBack activateSjslWithCallBack(final int tag) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				if (tag == 0) onGameResumeWihtNothing();
				setInUseSjsl(true);
				depthPauseSchedulerAndActions();
				activateBtnToUseItemSjsl();
				activateUpdateBanner("使用道具【时间沙漏】");
			}
		};
	}
	/**
	 * The sequence runs a 0.1 s delay, a deep pause, the use animation (whose callback clears
	 * isInUseSjsl), 2 s, a deep resume, the slowdown starter and 1 s. The slowdown therefore
	 * begins only after play has resumed.
	 */
	private void activateBtnToUseItemSjsl(){
		try {
			UserItemBean sjsl_Bean = UserItemDao.dao()
					.findUserItemBeanById(UserItemDao.ITEM_ID_SJSL);
			CCUserItemLogicalHandle lglHandle = CCUserItemLogicalHandle.lglHandle();
			
			CCLogicalCallBack depthPauseCk = CCLogicalCallBack.action(depthPauseSchedulerAndActionsCallBack());
			CCLogicalCallBack depthResumeCk = CCLogicalCallBack.action(depthResumeSchedulerAndActionsCallBack());
			CCLogicalCallBack updateToUseItemAnimCk = CCLogicalCallBack.action(
									lglHandle.updateToUseItemAnimWithCallBack(this, sjsl_Bean , new LogicalHandleCallBack() {
				
				@Override
				public void updateHandle() {
					setInUseSjsl(false);
				}
			})); 
			CCLogicalCallBack sjslUpdateCk = CCLogicalCallBack.action(
									activateSjslLglCallBack(btnItem_Sjsl));
			
			CCSequence seque = CCSequence.actions(CCDelayTime.action(0.1F) ,depthPauseCk,
								updateToUseItemAnimCk,
								CCDelayTime.action(2F),
								depthResumeCk,sjslUpdateCk , CCDelayTime.action(1F));
			runAction(seque);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * Every frame, a repeat-forever action on the button sets the actions tagged 0x9991 and 0x9992
	 * to speed 0.05 on fruits in one half of the screen. In scenes up to 2 that is the upper half
	 * (y 240 and above); in scene 3 it is the lower half. Repeating each frame also catches fruits
	 * that spawn or cross the line later. Other scene ids are not slowed.
	 */
	private LogicalHandleCallBack activateSjslLglCallBack(final CCMenuItemSprite target) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				LogicalHandleCallBack slowDownCallBack = new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						for(CCSprite fruit : fruitCreator.getProduceList()){
							if (rtBean.getScene_id() <= 2) {
								if (fruit.getPositionRef().y >= 240) {
									CCAction jumpTo = fruit.getAction(0x9991);
									CCAction rotateBy = fruit.getAction(0x9992);
									if (jumpTo != null) 
										jumpTo.updateSpeed(true , 0.05F);
									if (rotateBy != null) 
										rotateBy.updateSpeed(true , 0.05F);
								}
							}else if (rtBean.getScene_id() == 3){
								if (fruit.getPositionRef().y <= 240) {
									CCAction jumpTo = fruit.getAction(0x9991);
									CCAction rotateBy = fruit.getAction(0x9992);
									if (jumpTo != null) 
										jumpTo.updateSpeed(true , 0.05F);
									if (rotateBy != null) 
										rotateBy.updateSpeed(true , 0.05F);
								}
							}
						}
					}
				};LogicalHandleCallBack restoreCallBack = new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						// Stopping all the button's actions ends the repeat-forever slowdown,
						// which was running alongside this sequence. Every fruit is then returned
						// to speed 1.0, whichever half it is in.
						btnItem_Sjsl.stopAllActions();
						for(CCSprite fruit : fruitCreator.getProduceList()){
								CCAction jumpTo = fruit.getAction(0x9991);
								CCAction rotateBy = fruit.getAction(0x9992);
								if (jumpTo != null) 
									jumpTo.updateSpeed(true , 1.0F);
								if (rotateBy != null) 
									rotateBy.updateSpeed(true , 1.0F);
							}
							UserItemBean sjsl_Bean = UserItemDao.dao()
									.findUserItemBeanById(UserItemDao.ITEM_ID_SJSL);
							updateBtnItem(btnItem_Sjsl, sjsl_Bean);
							btnItem_Sjsl.setIsEnabled(true);
					}
				};

				CCLogicalCallBack slowDownAcn = CCLogicalCallBack.action(slowDownCallBack);
				CCLogicalCallBack restoreAcn = CCLogicalCallBack.action(restoreCallBack);
				CCRepeatForever slowDownForever = CCRepeatForever.action(CCSequence.actions(slowDownAcn));
				target.runAction(slowDownForever);
				// The slowdown lasts 5 seconds, after which the restore callback refreshes the
				// stock label and enables the button again.
				CCSequence seque = CCSequence.actions(CCDelayTime.action(5F), restoreAcn);
				target.runAction(seque);
			}
		};	
	}
	public boolean isInUseXqsy() {
		return isInUseXqsy;
	}
	public void setInUseXqsy(boolean isInUseXqsy) {
		this.isInUseXqsy = isInUseXqsy;
	}
	public CCMenuItemSprite getBtnItem_Xqsy() {
		return btnItem_Xqsy;
	}
	/**
	 * Placed at (749.25, 53.25). activateBtnToUseItemXgsy slides the button back to this exact
	 * point, so the two positions must match. At point index 2 it stays disabled until teaching
	 * step 4 is finished.
	 */
	private void setBtnItemXqsy(){
		String  name = "Item_Xgsy_Icon.png";
		btnItem_Xqsy = CCUtil.ccCreateMenuItmSp(name, this, "btnItemXqsy_CallBack"
				, CGPoint.zero(), -1);
		btnItem_Xqsy.setPosition(749.25F, 53.25f);
		btnItem_Xqsy.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		
		CCLabelAtlas nowUseAtlas = CCLabelAtlas.label("", "number/New_Num_x_16x16.png", 16, 16, '0');
		nowUseAtlas.setTag(1);
		btnItem_Xqsy.addChild(nowUseAtlas,3);
		
		UserItemBean xqsy_Bean = UserItemDao.dao()
				.findUserItemBeanById(UserItemDao.ITEM_ID_XGSY);
		updateBtnItem(btnItem_Xqsy, xqsy_Bean);
		
		UserData uData = UserData.sharedData();
		PointTargetDao ptDao = PointTargetDao.dao();
		if (ptDao.getPointIndex(rtBean) == 2) {
			if (!uData.isFinishGameTeachingUpdateByStep(4)) {
				btnItem_Xqsy.setIsEnabled(false);
			}
		}
	}
	/**
	 * Ignored while either item runs or once time is over. Otherwise it mirrors
	 * btnItemSjsl_CallBack, with bean 600004 and Bag10Dialog type 2 when there is no stock and no
	 * teaching flag.
	 */
	public void btnItemXqsy_CallBack(Object obj){
		try {
			CCMenuItemSprite target  = (CCMenuItemSprite) obj;
			if (isInUseSjsl || isInUseXqsy) {
				
			}else {
				if (!isTimeOver()) {
					target.getVisible();
					target.setIsEnabled(false);
					
					UserItemBean xgsy_Bean = UserItemDao.dao()
								.findUserItemBeanById(600004);
					boolean isTeach = false;
					
					Object userData = target.getUserData();
					if (userData != null && userData instanceof Boolean) {
						isTeach = (Boolean) userData;
					}
					if (isTeach || xgsy_Bean.isContainsNowUse()) {
						LogicalHandleCallBack lglCallBack = activateXgsyWithCallBack(-1);
						lglCallBack.updateHandle();
					}else{
						oneSelf().setGamePause(true);
						oneSelf().setIsTouchEnabled(false);
						oneSelf().depthPauseSchedulerAndActions();
						target.getVisible(); target.setIsEnabled(true);
						Bag10Dialog dialog = Bag10Dialog.ccDialog(this , 2);
						dialog.show();
					}
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * Activates Xqsy straight away with tag -1, so the game is not resumed first.
	 */
	public void activateXgsy(){
		LogicalHandleCallBack lglCallBack = activateXgsyWithCallBack(-1);
		lglCallBack.updateHandle();
	}
	/**
	 * Same pattern as the Sjsl builder: tag 0 resumes first, then the flag is set, play is
	 * deep-paused and the sequence and banner start.
	 */
	private LogicalHandleCallBack activateXgsyWithCallBack(final int tag) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				if (tag == 0) onGameResumeWihtNothing();
				
				setInUseXqsy(true);
				depthPauseSchedulerAndActions();
				activateBtnToUseItemXgsy();
				activateUpdateBanner("使用道具【鲜果时光】");
			}
		};
	}
	/**
	 * The sequence slides the button off screen, plays the use animation, waits 2 s, resumes play
	 * and shows the weapon. It then waits 1 s, produces fruits and waits getItemAddByLv seconds.
	 * Finally it clears the flag, refreshes the stock label, adds 1 to rtBean's count for this
	 * item, refreshes the Ggtj nodes, enables the button, reports achievement 300018 progress,
	 * slides the button back and turns touch on.
	 */
	private void activateBtnToUseItemXgsy(){
		try {
			UserItemDao dao = UserItemDao.dao();
			final UserItemBean xgsy_Bean = dao.findUserItemBeanById(UserItemDao.ITEM_ID_XGSY);
			CCUserItemLogicalHandle lglHandle = CCUserItemLogicalHandle.lglHandle();
			
			CGPoint vPos = CGPoint.ccp(749.25F, 53.25F);
			// Hiding the button moves it to y equal to minus its height, just below the bottom
			// edge, keeping the same x.
			CGPoint hPos = CGPoint.ccp(vPos.x, -btnItem_Xqsy.getContentSizeRef().height);
			
			CCTargetAction btnMoveHiddenTakAcn = createBtnMoveAction(hPos);
			CCTargetAction btnMoveShowTagAcn = createBtnMoveAction(vPos);
			
			CCLogicalCallBack depthPauseCk = CCLogicalCallBack.action(depthPauseSchedulerAndActionsCallBack());
			CCLogicalCallBack depthResumeCk = CCLogicalCallBack.action(depthResumeSchedulerAndActionsCallBack());
			CCLogicalCallBack updateToUseItemAnimCk = CCLogicalCallBack.action(
									lglHandle.updateToUseItemAnimWithCallBack(this, xgsy_Bean , null)); 
			CCLogicalCallBack onWepnShowCallBack = CCLogicalCallBack.action(lglHandle.onFruitWepnShowCallBack(this));
			CCLogicalCallBack productionFruitsCk = CCLogicalCallBack.action(
					lglHandle.pdnFruitsByItemXgsyWithCallBack(xgsy_Bean ,this, fruitCreator));
			
			CCLogicalCallBack btnXgsyUpdateCk = CCLogicalCallBack.action(new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						setInUseXqsy(false);
						updateBtnItem(btnItem_Xqsy, xgsy_Bean);
						rtBean.modifyXItemXCount(xgsy_Bean.getId(), 1);
						updateGgtjNodes();
						btnItem_Xqsy.setIsEnabled(true);
						
						UserData uData = UserData.sharedData();
						uData.update2ActivateAch(oneSelf(), 300018 ,1);
			}});
			
			CCSequence seque = CCSequence.actions(
					CCDelayTime.action(0.1F) ,
					depthPauseCk, btnMoveHiddenTakAcn,
					updateToUseItemAnimCk,
					CCDelayTime.action(2F),
					depthResumeCk,
					onWepnShowCallBack, CCDelayTime.action(1F) ,
					productionFruitsCk , 
					CCDelayTime.action(xgsy_Bean.getItemAddByLv()) ,
					btnXgsyUpdateCk,
					btnMoveShowTagAcn ,
					ccControlTouchCallBackAn(true) );
			runAction(seque);
		} catch (Exception e1) {
			CCGameLog.printStackTrace(e1);
		}
	}
	/**
	 * A 0.5 s exponential ease-out move that always targets btnItem_Xqsy, whichever node runs the
	 * action.
	 */
	private CCTargetAction createBtnMoveAction(CGPoint toPos) {
		CCMoveTo moveTo = CCMoveTo.action(0.5F, toPos);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(moveTo);
		return CCTargetAction.action(btnItem_Xqsy, eeout);
	}
	
	/**
	 * Expects the tag-1 label that the button setters attach. Counts below 10 get a leading zero,
	 * so 7 shows "07" and 12 shows "12".
	 */
	public void updateBtnItem(CCMenuItemSprite target , UserItemBean bean ){
		CCLabelAtlas nowUseAtlas = (CCLabelAtlas) target.getChildByTag(1);
		nowUseAtlas.setScale(1.25F);
		nowUseAtlas.setAnchorPoint(0.5F, 0.5F);
		nowUseAtlas.setPositionWithCcso(0,0);
		int nowUse = bean.getNow_use();
		nowUseAtlas.setString(nowUse < 10 ? "0"+nowUse : ""+nowUse);
	}
	
	/**
	 * Removes the tag-2 icon animation and the tag-3 press hint that the hint methods add.
	 */
	public void stopBtnItemAnim(CCMenuItemSprite target){
		target.removeChildByTag(2, true);
		target.removeChildByTag(3, true);
	}
	/**
	 * Adds the hint only when both tag 2 and tag 3 are absent, so repeated calls do not stack
	 * sprites. The icon loops 5 frames at 0.1 s each. The press hint, drawn from Xgsy frames for
	 * both buttons, loops 2 frames 59 points above the centre.
	 */
	public void updateBtnItemAnimTimeTo(CCMenuItemSprite target , int tag ){
		boolean checkChildTag2 = target.getChildByTag(2) == null;
		boolean checkChildTag3 = target.getChildByTag(3) == null;
		if (checkChildTag2 && checkChildTag3) {
			String name = null;
			if (tag == 1) name = "Item_Xgsy_Effect_1.png";
			else name = "Item_Sjsl_Effect_1.png";
			
			CCSprite iconAnim = spriteByFrame(name);
			target.addChild(iconAnim,1);
			ArrayList<CCSpriteFrame> frames = getSpriteFrames(
					tag == 1 ? "Item_Xgsy_Effect_" : "Item_Sjsl_Effect_", ".png", 1, 5);
			iconAnim.setTag(2);
			iconAnim.setAnchorPoint(0.5F,0.5F);
			iconAnim.setPositionWithCcso(0,0);
			CCAnimate animate = CCAnimate.action(CCAnimation.animation("", 0.1F, frames), true);
			iconAnim.runAction(CCRepeatForever.action(animate));
			
			CCSprite pressMe = spriteByFrame("Item_Xgsy_Img_Press_1.png");
			target.addChild(pressMe,2);
			frames = getSpriteFrames("Item_Xgsy_Img_Press_", ".png", 1, 2);
			pressMe.setTag(3);
			pressMe.setAnchorPoint(0.5F,0.5F);
			pressMe.setPositionWithCcso(0,59);
			pressMe.runAction(CCRepeatForever.action(
					CCAnimate.action(CCAnimation.animation("", 0.1F, frames), true)));
		}
	}
	/**
	 * Called on each clock redraw. Once time is over the hint is removed; at 15 seconds or less it
	 * is added, using the same no-duplicate check as updateBtnItemAnimTimeTo.
	 */
	private void udpateAnimWithTimeTo(CCMenuItemSprite target ,int tag ){
		if (isTimeOver()) {
			target.removeChildByTag(2, true);
			target.removeChildByTag(3, true);
		}else if (isTimeTo(15)) {
			boolean checkChildTag2 = target.getChildByTag(2) == null;
			boolean checkChildTag3 = target.getChildByTag(3) == null;
			if (checkChildTag2 && checkChildTag3) {
				String name = null;
				if (tag == 1) name = "Item_Xgsy_Effect_1.png";
				else name = "Item_Sjsl_Effect_1.png";
				
				CCSprite iconAnim = spriteByFrame(name);
				target.addChild(iconAnim,1);
				
				ArrayList<CCSpriteFrame> frames = getSpriteFrames(
						tag == 1 ? "Item_Xgsy_Effect_" : "Item_Sjsl_Effect_", ".png", 1, 5);
				iconAnim.setTag(2);
				iconAnim.setAnchorPoint(0.5F,0.5F);
				iconAnim.setPositionWithCcso(0,0);
				CCAnimate animate = CCAnimate.action(CCAnimation.animation("", 0.1F, frames), true);
				iconAnim.runAction(CCRepeatForever.action(animate));
				
				CCSprite pressMe = spriteByFrame("Item_Xgsy_Img_Press_1.png");
				target.addChild(pressMe,2);
				frames = getSpriteFrames("Item_Xgsy_Img_Press_", ".png", 1, 2);
				pressMe.setTag(3);
				pressMe.setAnchorPoint(0.5F,0.5F);
				pressMe.setPositionWithCcso(0,59);
				pressMe.runAction(CCRepeatForever.action(
						CCAnimate.action(CCAnimation.animation("", 0.1F, frames), true)));
			}
		}
	}
	
	/**
	 * Safe-press mode with a 0.75 s response time prevents rapid repeat presses.
	 */
	private void setBtnPause(){
		btnPause  = CCMenuItemSprite.item(spriteByFrame("GamePauseDailog_UI_Btn_Pause.png"),this, "btnPause_CallBack");
		btnPause .setAnchorPoint(0.5f,0.5f);
		btnPause.setPosition(60, 58);
		btnPause.setSafePressMode(true);
		btnPause.setSafeResponseTime(0.75F);
		btnPause.setAnimPressMode(true,0.75F );
		btnPause.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}
	/**
	 * Ignored while an item runs. Otherwise it disables the button and opens the pause dialog 0.05
	 * s later; onResumeCallBack enables the button again.
	 */
	public void btnPause_CallBack(Object obj){
		try {
			CCMenuItemSprite target  = (CCMenuItemSprite) obj;
			if (isInUseSjsl || isInUseXqsy) {
				
			}else {
				target.setIsEnabled(false);
				CCDelayTime dtAn = CCDelayTime.action(0.05F);
				CCLogicalCallBack callBackAcn = CCLogicalCallBack.action(onPauseCallBack(this));
				CCSequence seque = CCSequence.actions(dtAn , callBackAcn);
				runAction(seque);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public CCSword getSword(){
		return sword;
	}
	/**
	 * Point index 1 always equips the SGD weapon; other points use the weapon marked as equipped.
	 * The lookup must return a bean, because its id is written into rtBean.
	 */
	public void setSword(){
		UserItemDao dao = UserItemDao.dao();
		PointTargetDao ptDao = PointTargetDao.dao();
		UserItemBean equipWpnBean = null;
		if (ptDao.getPointIndex(rtBean) == 1) {
			equipWpnBean = dao.findUserItemBeanById(UserItemDao.ITEM_ID_SGD);
		}else {
			equipWpnBean = dao.findInEquipWepn();
		}
		sword = CCSword.sowrd(equipWpnBean);
		rtBean.setUse_wepn_id(equipWpnBean.getId());
	}
	/**
	 * Swaps the use flags in the database, then changes the sword and the weapon id recorded in
	 * rtBean.
	 */
	public void changeSword(UserItemBean newEquip){
		UserItemDao dao = UserItemDao.dao();
		UserItemBean oldEquip = sword.getWepnBean();
		boolean isUpdate = dao.exChangeUserWepnUse(oldEquip, newEquip);
		DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
		sword.changeSword(newEquip);
		rtBean.setUse_wepn_id(newEquip.getId());
	}
	/**
	 * Changes only the in-memory use flags, not the database. The point-index-1 weapon-card path
	 * uses this.
	 */
	public void changeSwordWithCache(UserItemBean newEquip){
		sword.getWepnBean().setUse(0);
		newEquip.setUse(1);
		sword.changeSword(newEquip);
		rtBean.setUse_wepn_id(newEquip.getId());
	}
	
	/**
	 * Reuses the shared creator with the GameConstant scene and point. Production does not start
	 * until startFruitCreatorActions runs.
	 */
	public void setFruitCreator(){
		int sceneId = GameConstant.inSceneId ;
		int pointId = GameConstant.inPointId ;
		
		fruitCreator = CCFruitCreator.sharedCreator();
		fruitCreator.setParent(this);
		fruitCreator.setProduceSheet();
		fruitCreator.setArrayData(sceneId,pointId,30 , true , 0);
	}
	/**
	 * startCreate prepares production, and schedule makes the creator tick with the layer. The
	 * teaching and pause paths stop and restart that tick.
	 */
	public void startFruitCreatorActions(){
		fruitCreator.startCreate();
		schedule(fruitCreator);
	}
	
	/**
	 * Builds the sheet only in scene 2; other scenes leave it null. caneFrames holds the role rest
	 * frame and its two animation frames, and leafFrames holds the leaf rest frame and three
	 * animation frames. Points in the 1–4 band get 6 canes, points in the 5–8 band get 12 roles,
	 * and any other point gets an empty sheet.
	 */
	private void setObstacleSheet(){
		PointTargetDao dao = PointTargetDao.dao();
		switch(rtBean.getScene_id()){
		case 2:
			obstacleSheet = CCSpriteSheet.spriteSheet("Fruit/Obstacle.png");
			String caneFormat = "Obstacle_Role_" ;
			String leafFormat = "Obstacle_Leaves_";
			caneFrames = cache.getSpriteFrames(new String[]{
					"Obstacle_Role.png",
					caneFormat+"Frame_1.png",
					caneFormat+"Frame_2.png"});
			leafFrames = cache.getSpriteFrames(new String[]{
					"Obstacle_Leaves.png",
					leafFormat+"Frame_1.png",
					leafFormat+"Frame_2.png",
					leafFormat+"Frame_3.png"});
			if (dao.isInTargetPoint(rtBean.getPoint_id(), 1, 4)) {
				addCane2ObstacleSheet(6, 240.0F
						, "Obstacle_Cane.png");
				return;
			}
			if (dao.isInTargetPoint(rtBean.getPoint_id(),5, 8)) {
				addRole2ObstacleSheet(12, 240.0F
						, "Obstacle_Role.png");
				return;
			}
			break;
		}
	}
	/**
	 * Lays the sprites edge to edge from x 0, with anchor (0,1) so that each top edge sits at
	 * posY. For example, with width w the fourth sprite (i = 3) starts at 3w.
	 */
	private void addRole2ObstacleSheet(int count , float posY , String name){
		for(int i = 0; i < count;i++){
			CCSprite obstacleSp = spriteByFrame(name);
			CGSize size = obstacleSp.getContentSize();
			obstacleSp.setAnchorPoint(0,1);
			obstacleSp.setPosition(0+(i * size.width), posY);
			obstacleSheet.addChild(obstacleSp);
		}
	}
	/**
	 * Each cane gets two leaves rotated 90° behind it (z -1) and two upright leaves in front with
	 * tags 1 and 2. updateCaneOnContact looks up those tags.
	 */
	private void addCane2ObstacleSheet(int count , float posY , String name){
		for(int i = 0; i < count;i++){
			CCSprite obstacleSp = spriteByFrame(name);
			CGSize size = obstacleSp.getContentSize();
			obstacleSp.setAnchorPoint(0,1);
			obstacleSp.setPosition(0+(i * size.width), posY);
			obstacleSheet.addChild(obstacleSp);
			
			CCSprite leafDown1 = CCSprite.sprite(leafFrames.get(0));
			leafDown1.setRotation(90);
			leafDown1.setAnchorPoint(0,0);
			leafDown1.setPosition(28,27);
			
			CCSprite leafDown2 = CCSprite.sprite(leafFrames.get(0));
			leafDown2.setRotation(90);
			leafDown2.setAnchorPoint(0,0);
			leafDown2.setPosition(130,19);
			
			
			CCSprite leafTop1 = CCSprite.sprite(leafFrames.get(0));
			leafTop1.setTag(1);
			leafTop1.setAnchorPoint(0,0);
			leafTop1.setPosition(46,43);
		
			CCSprite leafTop2 = CCSprite.sprite(leafFrames.get(0));
			leafTop2.setTag(2);
			leafTop2.setAnchorPoint(0,0);
			leafTop2.setPosition(102,34); 
			
			obstacleSp.addChild(leafTop1,1);
			obstacleSp.addChild(leafTop2,2);
			
			obstacleSp.addChild(leafDown1,-1);
			obstacleSp.addChild(leafDown2,-1);
		}
	}

	/**
	 * Uses the same point bands as setObstacleSheet, so each point plays the animation that
	 * matches the obstacles it built.
	 */
	public void updateObstacleOnContact(CCSprite fruit){
		PointTargetDao dao = PointTargetDao.dao();
		if (dao.isInTargetPoint(rtBean.getPoint_id(), 1, 4)) {
			updateCaneOnContact(fruit);
		}else 
		if (dao.isInTargetPoint(rtBean.getPoint_id(), 5, 8)) {
			updateRoleOnContact(fruit);
		}
	}
	/**
	 * The first role whose box overlaps the fruit plays frame 1 for 0.1 s and frame 2 for 0.05 s,
	 * then returns to rest frame 0. The loop stops there, so one contact animates at most one
	 * obstacle.
	 */
	private void updateRoleOnContact(CCSprite fruit){
		List<CCNode> children = obstacleSheet.getChildren();
		for(CCNode child : children){
			CCSprite obstacleSp = (CCSprite) child;
			if (CGRect.intersects(obstacleSp.getBoundingBox(), fruit.getBoundingBox())) {
				CCAnimate animate_1 = CCAnimate.action(CCAnimation.animation("", 0.1F, caneFrames.get(1)) , true );
				CCAnimate animate_2 = CCAnimate.action(CCAnimation.animation("", 0.05F, caneFrames.get(2)) , true );
				CCAnimate animate_3 = CCAnimate.action(CCAnimation.animation("", 0.2F, caneFrames.get(0)) , true );
				CCSequence seque = CCSequence.actions(animate_1 , animate_2 ,animate_3);
				obstacleSp.runAction(seque);
				break;
			}
		}
	}
	/**
	 * For the first cane that overlaps the fruit, both front leaves (tags 1 and 2) shake, and the
	 * loop stops.
	 */
	private void updateCaneOnContact(CCSprite fruit){
		List<CCNode> children = obstacleSheet.getChildren();
		for(CCNode child : children){
			CCSprite obstacleSp = (CCSprite) child;
			if (CGRect.intersects(obstacleSp.getBoundingBox(), fruit.getBoundingBox())) {
				CCSprite leafTop1 = (CCSprite) obstacleSp.getChildByTag(1);
				CCSprite leafTop2 = (CCSprite) obstacleSp.getChildByTag(2);
				runLeafAnim(leafTop1);
				runLeafAnim(leafTop2);
				break;
			}
		}
	}
	/**
	 * Plays leaf frames 1 to 3 at 0.05 s each, then holds rest frame 0 for 0.2 s.
	 */
	private void runLeafAnim(CCSprite leaf){
		CCAnimate animate_1 = CCAnimate.action(CCAnimation.animation("", 0.05F, leafFrames.get(1)) , true );
		CCAnimate animate_2 = CCAnimate.action(CCAnimation.animation("", 0.05F, leafFrames.get(2)) , true );
		CCAnimate animate_3 = CCAnimate.action(CCAnimation.animation("", 0.05F, leafFrames.get(3)) , true );
		CCAnimate animate_4 = CCAnimate.action(CCAnimation.animation("", 0.2F, leafFrames.get(0)) , true );
		CCSequence seque = CCSequence.actions(animate_1,animate_2,animate_3,animate_4);
		
		leaf.runAction(seque);
	}
	
	@Override
	protected void playLayerMusic(boolean loop) {
		// The music index is zero-based, so scene 1 plays track 0.
		int indexTag = rtBean.getScene_id()-1;
		SoundManager.playBackgroundSound(layerTag(), loop , indexTag);
	}
	@Override
	public void onGamePause(){
		if (!isGamePause) {
			setGamePause(true);
			setIsTouchEnabled(!isGamePause ? true : false);
			depthPauseSchedulerAndActions();
			
			CCGamePauseDialog dialog = CCGamePauseDialog.ccDialog(this);
			dialog.setCancelCallBack(onResumeCallBack());
			dialog.show();
		}
	}
	@Override
	public void onGamePauseWithOut(){
		// Goes through the pause button's handler so that outside pauses get the same item-flag
		// guard and the same 0.05 s delay.
		btnPause_CallBack(btnPause);
	}
	@Override
	public void onGameResume(){
		if (isGamePause) {
			setGamePause(false);
			setIsTouchEnabled(!isGamePause ? true : false);
			depthResumeSchedulerAndActions();
		}
	}
	
	/**
	 * Pauses like onGamePause but shows no dialog; the teaching, gift-bag and billing paths use
	 * it. Its partner below undoes it.
	 */
	private void onGamePauseWithNothing(){
		if (!isGamePause) {
			setGamePause(true);
			setIsTouchEnabled(!isGamePause ? true : false);
			depthPauseSchedulerAndActions();
		}
	}
	private void onGameResumeWihtNothing(){
		if (isGamePause) {
			setGamePause(false);
			setIsTouchEnabled(!isGamePause ? true : false);
			depthResumeSchedulerAndActions();
		}
	}
	
	LogicalHandleCallBack onPauseCallBack(CCLayer caller){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				onGamePause();
			}
		};
	}
	/**
	 * data[0] must be the Integer tag of the pressed dialog button. Touch comes back only for tag
	 * 0x10001; any other tag leaves it off. The pause button is enabled again in every case.
	 */
	LogicalHandleCallBack onResumeCallBack(){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandleObject(Object target, Object... data) {
				onGameResume();
				int btnTag = (Integer) data[0];
				setIsTouchEnabled(btnTag == 0x10001);
				if (btnPause != null) btnPause.setIsEnabled(true);
			}
		};
	}
	@Override
	public String getUserDoPathName() {
		return "主游戏关卡模式";
	}
	
	public CCMenuItemSprite getGameZjzBtn() {
		return inGameZjz;
	}
	private void setBtnGiftBag(){
		String  name = "UI/GiftBag_UI_Icon.png";
		btnGiftBag = CCUtil.ccCreateMenuItmSp(name, this, "btnGiftBag_CallBack"
				, CGPoint.zero(), -1);
		btnGiftBag.setAnimPressMode(false);
		btnGiftBag.setPosition(744.50F, 373.75F);
		btnGiftBag.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
		
		runAnimWithGiftBag();
	}
	/**
	 * Ignored while Sjsl runs, and shows a toast while Xqsy runs. Otherwise it disables the button
	 * and touch, stops the bounce and checks the daily limit.
	 */
	public void btnGiftBag_CallBack(Object obj){
		try {
			CCMenuItemSprite target  = (CCMenuItemSprite) obj;
			if (isInUseSjsl) {
			}else if (isInUseXqsy) {
				notifyShowToast("【鲜果盛宴】状态下,无法使用其他道具!!!");
			}else {
				target.setIsEnabled(false);
				setIsTouchEnabled(false);
				target.stopAllActions();
				takeGiftBag(target);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private void showGiftBagDialog(CCMenuItemSprite target) {
		CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(this, 1);
		dialog.setTakeGiftCallBack(takeGiftLglCallBack(target));
		dialog.setCancelCallBack(restoreBgbAnimLglCallBack(target));
		dialog.show();
	}
	/**
	 * With no stored date the gift can be taken. Otherwise daysBetween compares the stored date
	 * with today's "yyyy-MM-dd": 0 refuses and restores the button, scale, and touch, while 1 or
	 * more pauses play and opens the dialog. For example, a date stored earlier the same day is
	 * refused.
	 */
	private void takeGiftBag(CCMenuItemSprite target) {
		try {
			boolean isDefDate = true;
			UserData uData = UserData.sharedData();
			isDefDate = uData.getTimeWithGifBag() != null ? false : true;
			
			String nowTime = CCUtil.formatDateTime(new Date(), "yyyy-MM-dd");
			if (!isDefDate && CCUtil.daysBetween(uData.getTimeWithGifBag(), nowTime) == 0) {
				CCUtil.notifyToast("大礼包每天限领一次");
				target.setScale(1.0F);
				target.setIsEnabled(true);
				setIsTouchEnabled(true);
			}else {
				onGamePauseWithNothing();
				showGiftBagDialog(target);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * Grants the bag in the database, then reloads both item counts and the weapon-card beans. It
	 * adds 3 to the creator's revive count, records today's date for the daily limit and saves the
	 * new count under "fuhuo".
	 */
	public LogicalHandleCallBack takeGiftLglCallBack(final CCMenuItemSprite target) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					UserItemDao dao = UserItemDao.dao();
					boolean isUpdate = dao.giveItemsWithGiftBag();
					DBTool.PRINTLN("Update [user_item] data with giftBag is "+ isUpdate);
					
					updateBtnItem(btnItem_Xqsy, dao.findUserItemBeanById(600004));
					updateBtnItem(btnItem_Sjsl, dao.findUserItemBeanById(600001));
					updateUserDataWithItemWqks();
					
					CCFruitCreator.sharedCreator().itemFH_Count += 3 ;
					
					//保存大礼包领取的时间
					UserData uData = UserData.sharedData() ;
					uData.saveNowTimeWithGiftBag();
					
					GameActivity app = (GameActivity) CCDirector.theApp ;
					CunChu.Save_Int(app, "fuhuo", CCFruitCreator.sharedCreator().itemFH_Count);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	/**
	 * Grants the Lydf bag, reloads the card beans so that chooseWqkLglCaLLBack reads fresh data,
	 * and then equips the card.
	 */
	public LogicalHandleCallBack takeLydfLglCallBack(final CCMenuItemSprite target) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					UserItemDao dao = UserItemDao.dao();
					boolean isUpdate = dao.giveItemsWithLydfBag();
					DBTool.PRINTLN("Update [user_item] data with giftBag is "+ isUpdate);
					
					updateUserDataWithItemWqks();
					
					LogicalHandleCallBack lglCallBack = chooseWqkLglCaLLBack(target);
					lglCallBack.updateHandle();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	/**
	 * Same as the Lydf grant, but for the Zjz bag.
	 */
	public LogicalHandleCallBack takeZjzLglCallBack(final CCMenuItemSprite target) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					UserItemDao dao = UserItemDao.dao();
					boolean isUpdate = dao.giveItemsWithZjzBag();
					DBTool.PRINTLN("Update [user_item] data with giftBag is "+ isUpdate);
					updateUserDataWithItemWqks();

					LogicalHandleCallBack lglCallBack = chooseWqkLglCaLLBack(target);
					lglCallBack.updateHandle();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	
	/**
	 * Shared dialog cancel path: it enables the pressed button again, restarts the gift-bag bounce
	 * and resumes play.
	 */
	private LogicalHandleCallBack restoreBgbAnimLglCallBack(final CCMenuItemSprite target) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					target.setIsEnabled(true); runAnimWithGiftBag();
					onGameResumeWihtNothing();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	/**
	 * Stopping first means a restart replaces the running bounce instead of adding another. After
	 * the durations are doubled, one cycle takes 3.75 s of scaling plus a 0.25 s pause, 4 s in
	 * total.
	 */
	public void runAnimWithGiftBag(){
		btnGiftBag.stopAllActions();
		if (btnGiftBag.numberOfRunningActions() == 0) {
			float durationFactor = 2F ;
			CCSequence seque = CCSequence.actions(CCScaleTo.action(0.1F*durationFactor , 0.85F),
					CCScaleTo.action(0.125F*durationFactor , 0.825F),
					CCScaleTo.action(0.135F*durationFactor , 0.8F),CCScaleTo.action(0.145F*durationFactor , 0.62F),
					CCScaleTo.action(0.135F*durationFactor , 0.8F),CCScaleTo.action(0.145F*durationFactor , 0.62F),
					CCScaleTo.action(0.135F*durationFactor , 0.8F),CCScaleTo.action(0.145F*durationFactor , 0.62F),
					CCScaleTo.action(0.135F*durationFactor , 0.8F),CCScaleTo.action(0.145F*durationFactor , 0.62F),
					CCScaleTo.action(0.135F*durationFactor , 0.8F),CCScaleTo.action(0.145F*durationFactor , 0.62F),
					CCScaleTo.action(0.075F*durationFactor , 1.75F),
					CCScaleTo.action(0.075F*durationFactor , 1.5F),CCScaleTo.action(0.1F*durationFactor , 1.0F),
					CCDelayTime.action(0.25F));
			CCEaseExponentialOut out = CCEaseExponentialOut.action(seque);
			btnGiftBag.runAction(CCRepeatForever.action(out));
		}
	}
	
	/**
	 * The Lydf card sits at (47, 292) and the Zjz card at (47, 179). Each card's bean is kept as
	 * its user data, and every handler reads it from there.
	 */
	private void setItemWithWqks(){
		resetItemWithWqks();
		
		inGameLydf = createItemWithWqk(UserItemDao.ITEM_ID_INGAME_LYDF, 
				CGPoint.ccp(47, 292));
		updateItemWithWqk(inGameLydf);
		
		inGameZjz = createItemWithWqk(UserItemDao.ITEM_ID_INGAME_ZJZ,
				CGPoint.ccp(47, 179));
		updateItemWithWqk(inGameZjz);
	}
	/**
	 * Ignored while Sjsl runs, and shows a toast while Xqsy runs. Otherwise it disables input. A
	 * card that is already equipped simply re-enables input. A card with max_use -1 or one that is
	 * held is equipped. Any other card pauses the game and opens the purchase dialog: variant 1
	 * for id 600009, variant 2 for id 600010.
	 */
	public void itemWithWqk_CallBack(Object obj){
		try {
			CCMenuItemSprite target  = (CCMenuItemSprite) obj;
			if (isInUseSjsl) {
				
			}else {
				if (isInUseXqsy) {
					notifyShowToast("【鲜果盛宴】状态下,无法使用其他道具!!!");
				}else {
					target.setIsEnabled(false);
					setIsTouchEnabled(false);
					
					//判断是否是当前装备
					UserItemBean wqkBean = (UserItemBean) target.getUserData();
					if (wqkBean.getUse() == 1) {
						target.setIsEnabled(true);
						setIsTouchEnabled(true);
						return;
					}
					
					//判断是否持有,是否可以激活
					if (wqkBean.getMax_use() == -1 || wqkBean.isHold()) {
						LogicalHandleCallBack lglCallBack = chooseWqkLglCaLLBack(target);
						lglCallBack.updateHandle();
					}else {
						oneSelf().setGamePause(true);
						oneSelf().setIsTouchEnabled(false);
						oneSelf().depthPauseSchedulerAndActions();
						
						UserItemDao dao = UserItemDao.dao();
						UserItemBean beanLydf = (UserItemBean) inGameLydf.getUserData();
						UserItemBean beanZjz = (UserItemBean) inGameZjz.getUserData();
						UserItemBean bean = (UserItemBean) target.getUserData();
						PointTargetDao ptDao = PointTargetDao.dao();
						int ptIndex = ptDao.getPointIndex(rtBean);
						
						switch(bean.getId()){
						case 600009: 
							target.getVisible(); target.setIsEnabled(true);
							CCZhiyinGoumaiZjzDialog dialog = CCZhiyinGoumaiZjzDialog.ccDialog(this, 1);
							// Both purchase dialogs get the same tag, the hash of "wuqiDialog", so
							// one lookup by tag finds whichever is open.
							dialog.setTag("wuqiDialog".hashCode());
							dialog.setTakeGiftCallBack(takeLydfLglCallBack(target));
							dialog.setCancelCallBack(restoreBgbAnimLglCallBack(target));
							dialog.show();
							break;
						case 600010: 
							target.getVisible(); target.setIsEnabled(true);
							CCZhiyinGoumaiZjzDialog dialog2 = CCZhiyinGoumaiZjzDialog.ccDialog(this, 2);
							dialog2.setTag("wuqiDialog".hashCode());
							dialog2.setTakeGiftCallBack(takeZjzLglCallBack(target));
							dialog2.setCancelCallBack(restoreBgbAnimLglCallBack(target));
							dialog2.show();
							break;
						}
						
					}
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**
	 * The chosen card gets use 1, now_use 1 and hold 1, and the other card gets use 0. Away from
	 * point index 1, these values are written to the database and the sword is swapped through
	 * changeSword. At index 1 only memory changes. The sword item is the card id minus 2, so an id
	 * of 600009 gives 600007.
	 */
	private LogicalHandleCallBack chooseWqkLglCaLLBack(final CCMenuItemSprite target ) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					UserItemDao dao = UserItemDao.dao();
					UserItemBean beanLydf = (UserItemBean) inGameLydf.getUserData();
					UserItemBean beanZjz = (UserItemBean) inGameZjz.getUserData();
					UserItemBean bean = (UserItemBean) target.getUserData();
					PointTargetDao ptDao = PointTargetDao.dao();
					int ptIndex = ptDao.getPointIndex(rtBean);
					switch(bean.getId()){
						case UserItemDao.ITEM_ID_INGAME_LYDF:		
							beanLydf.setNow_use(1); beanLydf.setHold(1);
							if (ptIndex != 1) {
								boolean isUpdate = dao.updateUserItemHold(beanLydf);
								DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
							} beanZjz.setUse(0); beanLydf.setUse(1);
							if (ptIndex != 1) {
								boolean isUpdate = dao.exChangeInGameItemUse(beanZjz , beanLydf);
								DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
							}
							
							if (ptIndex != 1) {
								//更改组件剑状态
								changeSword(dao.findUserItemBeanById(beanLydf.getId() - 2));//更新
							}else {
								changeSwordWithCache(dao.findUserItemBeanById(beanLydf.getId() - 2));
							}
							break;
						case UserItemDao.ITEM_ID_INGAME_ZJZ:
							beanZjz.setNow_use(1);beanZjz.setHold(1);
							if (ptIndex != 1) {
								boolean isUpdate = dao.updateUserItemHold(beanZjz);
								DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
							} beanLydf.setUse(0); beanZjz.setUse(1);
							if (ptIndex != 1) {
								boolean isUpdate = dao.exChangeInGameItemUse(beanLydf,beanZjz);
								DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
							}
							
							// Equipping Zjz outside point index 1 also saves teaching update step
							// 2 as done.
							if (ptIndex != 1) {
								UserData.sharedData().saveGameTeachingUpdateData(2, true);
								
								//更改组件剑状态
								changeSword(dao.findUserItemBeanById(beanZjz.getId() - 2));//更新
							}else {
								changeSwordWithCache(dao.findUserItemBeanById(beanZjz.getId() - 2));
							}
							break;
					}
					
					// Writes the changed beans back to the cards, then redraws both so that the
					// equip effect moves to the chosen card.
					inGameLydf.setUserData(beanLydf);
					inGameZjz.setUserData(beanZjz);
					
					updateItemWithWqk(inGameLydf);
					updateItemWithWqk(inGameZjz);
					target.setIsEnabled(true);
					setIsTouchEnabled(true);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	private void resetItemWithWqks(){
		boolean isReset = false;
		if (isReset) {
			UserItemDao dao = UserItemDao.dao();
			List<UserItemBean> beans = dao.findUserItemBeansByIds(UserItemDao.ITEM_ID_INGAME_LYDF ,
					UserItemDao.ITEM_ID_INGAME_ZJZ);
			UserItemBean beanLydf = beans.get(0);
			UserItemBean beanZjz = beans.get(1);
			if (beanLydf.getMax_use() != -1) {
				//更改组件剑状态
				if (beanLydf.getUse() == 1) 
					changeSword(dao.findUserItemBeanById(UserItemDao.ITEM_ID_SGD));
				
				//归零
				beanLydf.setNow_use(0); beanLydf.setHold(0);
				boolean isUpdate = dao.updateUserItemHold(beanLydf);
				DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
				beanLydf.setUse(0);
				isUpdate = dao.updateUserItemUse(beanLydf);
				DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
			}
			if (beanZjz.getMax_use() != -1) {
				//更改组件剑状态
				if (beanZjz.getUse() == 1) 
					changeSword(dao.findUserItemBeanById(UserItemDao.ITEM_ID_SGD));
				
				//归零
				beanZjz.setNow_use(0); beanZjz.setHold(0);
				boolean isUpdate = dao.updateUserItemHold(beanZjz);
				DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
				beanZjz.setUse(0);
				isUpdate = dao.updateUserItemUse(beanZjz);
				DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
			}
		}
	}
	/**
	 * Returns null when the bean is missing or setup throws. At point index 1, the bean is marked
	 * held, not in use and with max_use -1, in memory only, so the card can be equipped without
	 * buying it.
	 */
	private CCMenuItemSprite createItemWithWqk(int wqkId,CGPoint pnt){
		try {
			UserItemDao dao = UserItemDao.dao();
			UserItemBean bean = dao.findUserItemBeanById(wqkId);
			if (bean == null) return null;
			else {
				PointTargetDao ptDao = PointTargetDao.dao();
				int ptIndex = ptDao.getPointIndex(rtBean);
				if (ptIndex == 1) {
					bean.setHold(1); bean.setUse(0); bean.setMax_use(-1);
				}
				String name = bean.getStoreItemBean().wqkIcon;
				CCMenuItemSprite sprite = CCUtil.ccCreateMenuItmSp(name, this, "itemWithWqk_CallBack"
					, CGPoint.zero(), -1);
				sprite.setUserData(bean);
				sprite.setPosition(pnt);
				sprite.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
				return sprite;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return null;
		}
	}
	/**
	 * Reloads both card beans from the database after a grant; a card that was not built is
	 * skipped.
	 */
	private void updateUserDataWithItemWqks() {
		UserItemDao dao = UserItemDao.dao();
		if (inGameLydf != null) {
			UserItemBean newBean = dao.findUserItemBeanById(UserItemDao.ITEM_ID_INGAME_LYDF);
			inGameLydf.setUserData(newBean);
		}if (inGameZjz != null) {
			UserItemBean newBean = dao.findUserItemBeanById(UserItemDao.ITEM_ID_INGAME_ZJZ);
			inGameZjz.setUserData(newBean);
		}
	}
	/**
	 * The tag-3 glow is rebuilt on every call. An equipped card loops 12 frames at 0.075 s and
	 * gets the equip badge (tag 4) on top; an unequipped card loses the badge. The description
	 * (tag 1) and the light (tag 2) are created only when neither exists.
	 */
	private void updateItemWithWqk(final CCMenuItemSprite targetWqk) {
		try {
			final UserItemBean bean = (UserItemBean) targetWqk.getUserData();
			targetWqk.removeChildByTag(3, true);
			//开启关闭动画
			if (bean.getUse() == 1) {
				ArrayList<CCSpriteFrame> frames = getSpriteFrames("Item_InGame_Effect_InUse_", ".png", 1, 12);
				CCSprite effect = spriteByFrame("Item_InGame_Effect_InUse_1.png");
				targetWqk.addChild(effect, 3); effect.setTag(3);
				effect.setAnchorPoint(0.5F,0.5F); effect.setPositionWithCcso(0,0);
				effect.runAction(CCRepeatForever.action(CCAnimate.action(
						CCAnimation.animation("", 0.075F, frames), true)));
				
				CCSprite spEquip = CCSprite.sprite("UI/InGameItem_Wpn_Equip.png");
				targetWqk.addChild(spEquip , Integer.MAX_VALUE); //最上层显示
				spEquip.setTag(4); spEquip.setAnchorPoint(0.5F,0.5F); 
				spEquip.setPositionWithCcso(0,-23);
			}else {
				CCSprite spEquip = (CCSprite) targetWqk.getChildByTag(4);
				if (spEquip != null) spEquip.removeSelf();
			}
			
			boolean checkChild1 = targetWqk.getChildByTag(1) == null; 
			boolean checkChild2 = targetWqk.getChildByTag(2) == null;
			if (checkChild1 && checkChild2 ) {
				CCSprite light = spriteByFrame(bean.getStoreItemBean().wqkLight);
				targetWqk.addChild(light,2); light.setTag(2);
				light.setAnchorPoint(0.5F,0.5F);
				light.setPositionWithCcso(0,0);
				
				light.setOpacity(0);
				CCFadeIn fadeIn = CCFadeIn.action(0.25F);
				CCFadeOut fadeOut = CCFadeOut.action(0.25F);
				CCSequence seque = CCSequence.actions(fadeIn,fadeOut);
				final CCEaseExponentialOut eeOut = CCEaseExponentialOut.action(seque);
				CCLogicalCallBack lglCallBackAn = CCLogicalCallBack.action(
						new LogicalHandleCallBack() {
							@Override
							public void updateHandle() {
								// The light pulses only while the card is not equipped; a purchase
								// or gift replaces the card's item, so it is read anew.
								if (((UserItemBean) targetWqk.getUserData()).getUse() != 1) {
									light.runAction(CCRepeatForever.action(eeOut));
								}
							}
						});
				CCTargetAction lightAction = CCTargetAction.action(light, lglCallBackAn);
				
				// The description starts 186 points left of the card and slides to -33 over 1 s
				// after a 1.5 s wait. It holds for 4.5 s, jumps back and stops the light, so each
				// cycle takes 7 s.
				CGPoint hPos = CGPoint.ccp(-186, 53);
				CGPoint vPos = CGPoint.ccp(-33, 53);
				CCSprite desc = spriteByFrame(bean.getStoreItemBean().wqkDesc);
				desc.setTag(1); desc.setAnchorPoint(0F, 0.5F); 
				hPos.set(desc.changePositionByCcso(targetWqk, hPos));
				vPos.set(desc.changePositionByCcso(targetWqk, vPos));
				desc.setPosition(hPos);
				targetWqk.addChild(desc,1);
				
				CCMoveTo move2v = CCMoveTo.action(1F, vPos);
				CCPlace place2h = CCPlace.action(hPos);
				desc.runAction(CCRepeatForever.action(
						CCSequence.actions(CCDelayTime.action(1.5F), 
								CCSpawn.actions(CCEaseExponentialOut.action(move2v), lightAction), 
								CCDelayTime.action(4.5F),place2h,
								CCLogicalCallBack.action(new LogicalHandleCallBack() {
									@Override
									public void updateHandle() {
										light.stopAllActions();
									}
								}))));
						
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Adapts a billing result to this layer. Success runs the callback, then resumes play when tag
	 * is 0. Failure takes the cancel path, which enables the button and touch again and resumes
	 * play.
	 */
	private ThirdSdkDelegate.BillingResultCallBack ccWithItemSpriteCallBack(final int tag , final CCMenuItemSprite target 
			,final LogicalHandleCallBack lglCallBack){
		return new ThirdSdkDelegate.BillingResultCallBack() {
			@Override
			public void onBillingSuccess() {
				try {
					lglCallBack.updateHandle();
					if (tag == 0) onGameResumeWihtNothing();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
			@Override
			public void onBillingFailed() {
				onBillingCancel();
			}
			@Override
			public void onBillingCancel() {
				try {
					target.setIsEnabled(true);
					setIsTouchEnabled(true);
					onGameResumeWihtNothing();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
}
