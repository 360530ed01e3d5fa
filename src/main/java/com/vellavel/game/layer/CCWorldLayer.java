/*
 * Builds the world-map menu layer with a background, a back button and three scene buttons whose
 * unlocked state comes from CheckPointsDao. Once creation finishes, the scene buttons slide in
 * from off-screen and touch is handed back through a delayed callback. Picking a scene button
 * slides the buttons out and fades to a CCCheckPointsLayer. The back button slides them out and
 * replaces the scene with CCMenuCoverLayer. One instance is shared through a static field, which
 * is cleared on exit so the next layer() call builds a fresh layer.
 */
package com.vellavel.game.layer;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCGameFadeTransition;
import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.actions.CCTargetAction;
import com.vellavel.game.database.dao.CheckPointsDao;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class CCWorldLayer extends CCGameLayer {
	/**
	 * Created lazily by layer() and set back to null in onExitFinishCall, so oneSelf() returns
	 * null until layer() runs again.
	 */
	private static CCWorldLayer mLayer;
	
	private CCMenuItemSprite backBtn;
	private CCSprite background;
	/**
	 * Filled only by setWdCkPtMenuBtns, one button each for scene ids 1 to 3. The in and out
	 * animations build one action per entry in this list.
	 */
	private ArrayList<CCMenuItemSprite> wdckptMenuBtns = new ArrayList<CCMenuItemSprite>();
	
	public static CCWorldLayer layer(){
		if(mLayer == null){mLayer = new CCWorldLayer();}
		return mLayer;
	}
	public static CCWorldLayer oneSelf(){
		return mLayer;
	}
	private CCWorldLayer(){}
	
	//  ===================Abstract Method=================== //
	@Override
	protected void preloadSelf(){
		// setBackground also stores the sprite in the background field. createSelf calls it again
		// later, so the field then points at a second sprite while this first one stays a child
		// registered as a preload node.
		addSpriteFramesByJPG("background/Bg_Ach.plist");
		CCSprite bg = setBackground();
		addChild(bg);
		addPreloadNode(bg);
	}
	@Override
	protected void createSelf(){
		setBackground();
		setBackBtn();
		
		setWdCkPtMenuBtns();
	}
	@Override
	protected void recycleSelf() { 
		if(backBtn != null){backBtn.removeSelf();}
		if(background != null){background.removeSelf();}
		
		backBtn = null;
		background = null;
	}
	@Override
	protected void sortChildren(){
		// Z order: the background at 0, the back button at 20 and the scene buttons at 100. Each
		// button's title sprite is attached at -1, so it draws behind its own button.
		addChild(background,0);
		addChild(backBtn,20);
		
		addChildren(wdckptMenuBtns, 100);
	}
	@Override
	protected void addTexturesToCache(){
		addSpriteFramesByJPG("background/Bg_Ach.plist");
		addSpriteFrames("UI/World_UI.plist");
	}
	
	@Override
	protected void onCreateFinishCall(){
		// Touch stays off during the slide-in. It is switched back only by the callback at the end
		// of runAnimWithSceneIn.
		setIsTouchEnabled(false);
		activateUpdatePath(getUserDoCallPath(),getUserDoPathName());
		runAnimWithSceneIn();
	}
	@Override
	protected void onExitFinishCall(){
		// Recycles the layer and then drops the static reference. A later layer() call gets a new
		// instance, with a new, empty button list.
		if(mLayer != null){mLayer.recycleSelf();}
		mLayer = null;
	}
	
	//  ===================Touch Event=================== //
	@Override
	public boolean ccTouchesBegan(MotionEvent event){
		// Each touch phase gives the event to the back button and then to the scene buttons. Any
		// exception is only logged, so the event still reaches the superclass handler.
		try {
			ccTouchedTargetMenuItems(event, backBtn);
			ccTouchedTargetMenuItms(wdckptMenuBtns, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event){
		try {
			ccTouchedTargetMenuItems(event, backBtn);
			ccTouchedTargetMenuItms(wdckptMenuBtns, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event){
		try {
			ccTouchedTargetMenuItems(event, backBtn);
			ccTouchedTargetMenuItms(wdckptMenuBtns, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	//  ===================Run Spawn Action=================== //
	private void runAnimWithSceneIn(){
		// Order: every button slides at once inside the spawn, then there is a 1.25 s wait, then
		// the touch callback runs. The whole sequence lasts about 2.5 s.
		CCFiniteTimeAction[] actions = inAnimWithWdckptMenuBtns();
		CCSpawn btSpawn = CCSpawn.spawn(actions);
		
		CCLogicalCallBack callBackAn = ccControlTouchCallBackAn(true);//父类中方法
		CCDelayTime dtAn = CCDelayTime.action(1.25f);
		
		CCSequence seque = CCSequence.actions(btSpawn,dtAn,callBackAn);
		runAction(seque);
	}
	private void runAnimWithSceneBackOut(){
		CCFiniteTimeAction[] actions = outAnimWithWdckptMenuBtns();
		CCSpawn btSpawn = CCSpawn.spawn(actions);// 1 
		
		// Here the touch callback runs first, with false, before the buttons move. The whole
		// sequence takes about 1.25 s of slide-out, plus 0.5 s of wait, before the scene is
		// replaced.
		CCLogicalCallBack callBackAn = ccControlTouchCallBackAn(false);// 2
		CCDelayTime dtAn = CCDelayTime.action(0.5f);// 3
		
		CCMenuCoverLayer toLayer = CCMenuCoverLayer.layer();// 4
		// The cover layer gets this layer's path name before the scene change is queued.
		toLayer.setUserDoCallPath(getUserDoPathName());
		CCLogicalCallBack toSceneCkAn = ccReplaceSceneCallBackAn(toLayer);// 5
		
		CCSequence seque = CCSequence.actions(callBackAn,btSpawn,dtAn, toSceneCkAn);
		runAction(seque);
	}
	// 下一个场景进入时除了进入场景的预处理，有一些特效转场通常在这里完成
	private void runAnimWithSceneNextOut(int sceneId){
		CCFiniteTimeAction[] actions = outAnimWithWdckptMenuBtns();
		CCSpawn btSpawn = CCSpawn.spawn(actions);// 1 
		
		CCLogicalCallBack callBackAn = ccControlTouchCallBackAn(false);// 2
		CCLogicalCallBack toPointSceneCkAn = ccToPointSceneCallBakAn(sceneId);// 3
		CCDelayTime dtAn = CCDelayTime.action(0.5f);// 4
		
		// Same timing as the back-out sequence, but the last step runs toPointScene with the
		// chosen sceneId instead of returning to the cover layer.
		CCSequence seque = CCSequence.actions(callBackAn,btSpawn,dtAn, toPointSceneCkAn);
		
		runAction(seque);
	}
	
	private CCFiniteTimeAction[] inAnimWithWdckptMenuBtns(){
		int length = wdckptMenuBtns.size();
		CCFiniteTimeAction[] actions = new CCFiniteTimeAction[length];
		for(int i=0;i<length;i++){
			CCMenuItemSprite targetBtn = wdckptMenuBtns.get(i);
			// Each button slides from its off-screen hPos to its on-screen vPos. A bounce ease is
			// wrapped in an exponential ease, over 1.25 seconds, as long as the slide-out. Touch is
			// turned back on 1.25 seconds after the slide.
			CCMoveTo moveTo = CCMoveTo.action(1.25f, ((CCWdCkPtUserData)targetBtn.getUserData()).vPos);
			CCEaseBounceOut beOut = CCEaseBounceOut.action(moveTo);
			CCEaseExponentialOut eeout = CCEaseExponentialOut.action(beOut);
			CCTargetAction tagAn = CCTargetAction.action(targetBtn, eeout);
			actions[i] = tagAn;
		}
		return actions;
	}
	private CCFiniteTimeAction[] outAnimWithWdckptMenuBtns(){
		int length = wdckptMenuBtns.size();
		CCFiniteTimeAction[] actions = new CCFiniteTimeAction[length];
		for(int i=0;i<length;i++){
			CCMenuItemSprite targetBtn = wdckptMenuBtns.get(i);
			// Reverses the slide-in: each button moves back to its off-screen hPos, with an
			// exponential ease only and no bounce, and is then hidden.
			CCMoveTo moveTo = CCMoveTo.action(1.25f, ((CCWdCkPtUserData)targetBtn.getUserData()).hPos);
			CCEaseExponentialOut eeout = CCEaseExponentialOut.action(moveTo);
			CCHide hide = CCHide.action();
			CCSequence seque = CCSequence.actions(eeout,hide);
			CCTargetAction tagAn = CCTargetAction.action(targetBtn, seque);
			actions[i] = tagAn;
		}
		return actions;
	}
	
	//  ===================Add Layer Nodes=================== //
	private CCSprite setBackground(){
		// Anchored at its bottom-left corner at the origin, so the sprite's lower-left corner sits
		// at the layer's origin.
		background = spriteByFrame("Bg_Ach_Frame.jpg");
		background.setAnchorPoint(0f,0f);
		background.setPosition(0f,0f);
		return background;
	}
	private void setBackBtn(){
		backBtn = CCMenuItemSprite.item(
				spriteByFrame("World_UI_Btn_Back.png"), 
				this, "backBtn_CallBack" );
		backBtn.setAnchorPoint(0.5f,0.5f);
		backBtn.setPosition(41f,439f);
		// Safe press mode with a 1.25 s response time, a 0.75 s press animation and the exit sound
		// effect are set on the item before it is used.
		backBtn.setSafePressMode(true);
		backBtn.setSafeResponseTime(1.25f);
		backBtn.setAnimPressMode(true, 0.75f);
		backBtn.setPlaySoundEffect(SoundManager.UI_EFT_EXIT_BTN);
	}
	public void backBtn_CallBack(Object obj){
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// Turns off this button and the layer's touch before the slide-out starts, so a second
			// tap cannot start another exit sequence.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			
			runAnimWithSceneBackOut();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setWdCkPtMenuBtns(){
		CheckPointsDao cpDao = CheckPointsDao.sharedDao();
		List<Integer> unLockIds = cpDao.unLockSceneIds();
		// Each button is unlocked only if its id is in unLockIds. For example, if the DAO returns
		// [1, 2], scene 3 gets its disabled frame and starts disabled.
		CCWdCkPtUserData[] ccuDataArray = {
				ccuData4Cyfb(1, unLockIds.contains(1)),
				ccuData4Clms(2, unLockIds.contains(2)),
				ccuData4Sgzc(3, unLockIds.contains(3))
				};
		for(CCWdCkPtUserData uData : ccuDataArray){
			CCMenuItemSprite targetBtn = CCMenuItemSprite.item(spriteByFrame(uData.getDisplayName()), 
					this, "wdckptBtns_CallBack");
			targetBtn.setUserData(uData);
			targetBtn.setAnchorPoint(0.5f,0.5f);
			// Buttons start at hPos and reach vPos only through the slide-in. Cyfb moves right
			// from x -130.5 to 139, which is 269.5 units. Clms rises from y -160.5 to 226, which
			// is 386.5 units. Sgzc moves left from x 930.5 to 666, which is 264.5 units.
			targetBtn.setPosition(uData.hPos);
			targetBtn.setSafePressMode(true);
			targetBtn.setSafeResponseTime(0.75f);
			targetBtn.setAnimPressMode(true, 0.75f);
			// Locked buttons are still created and animated, but they are disabled, so they cannot
			// trigger wdckptBtns_CallBack.
			targetBtn.setIsEnabled(uData.isUnLock);
			targetBtn.setPlaySoundEffect(327681);
			wdckptMenuBtns.add(targetBtn);
			
			CCSprite titleSp = spriteByFrame(uData.titleName);
			titleSp.setAnchorPoint(0.5f,0.5f);
			titleSp.setPosition(uData.titlePos);
			// titlePos is in the button's own coordinate space, because the title is added as the
			// button's child.
			targetBtn.addChild(titleSp,-1);
		}
	}
	public void wdckptBtns_CallBack(Object obj){
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// The scene id is read from the user data attached in setWdCkPtMenuBtns, not from the
			// position of the button in the list.
			CCWdCkPtUserData uData = (CCWdCkPtUserData)target.getUserData();
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			
			runAnimWithSceneNextOut(uData.sceneId);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void toPointScene(int sceneId){
		try {
			// The chosen id is written to the shared GameConstant.inSceneId before the checkpoint
			// layer is fetched and added to the new scene.
			GameConstant.inSceneId = sceneId;
			
			CCScene toTagScene = CCScene.node();
			CCCheckPointsLayer toLayer = CCCheckPointsLayer.layer();
			toLayer.setUserDoCallPath(getUserDoPathName());
			toTagScene.addChild(toLayer);
			DeviceManager.setCCViewWinSize(toTagScene);
			
			// The new scene fades in over 1 second. Any failure while building the scene is only
			// logged, which leaves touch and the buttons disabled.
			CCGameFadeTransition trn=CCGameFadeTransition.transition(1f, toTagScene);
			CCDirector.sharedDirector().replaceScene(trn);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	private CCLogicalCallBack ccToPointSceneCallBakAn(final int sceneId){
		// Wraps toPointScene so that it runs as the last step of the action sequence. sceneId is
		// final so the anonymous callback can capture it.
		return CCLogicalCallBack.action(
				new LogicalHandleCallBack() {@Override public void updateHandle() {
					toPointScene(sceneId);
				}});
	}
	
	//  ===================There are Three MenuBtn Datas=================== //
	private CCWdCkPtUserData ccuData4Cyfb(int sceneId,boolean unLock){
		CCWdCkPtUserData uDataCyfb = new CCWdCkPtUserData();
		uDataCyfb.sceneId = sceneId;
		uDataCyfb.isUnLock = unLock;
		uDataCyfb.enabledName = "World_UI_Btn_Cyfb_Enabled.png";
		uDataCyfb.disbaleName = "World_UI_Btn_Cyfb_Enabled.png";
		uDataCyfb.titleName = "World_UI_Icon_Title_Cyfb.png";
		
		uDataCyfb.vPos = CGPoint.ccp(139f, 201f);
		uDataCyfb.hPos = CGPoint.ccp(-130.5f, 201f);
		uDataCyfb.titlePos = CGPoint.ccp(130f,17f);
		return uDataCyfb;
	}
	private CCWdCkPtUserData ccuData4Clms(int sceneId,boolean unLock){
		CCWdCkPtUserData uDataClms = new CCWdCkPtUserData();
		uDataClms.sceneId = sceneId;
		uDataClms.isUnLock = unLock;
		uDataClms.enabledName = "World_UI_Btn_Clmx_Enabled.png";
		uDataClms.disbaleName = "World_UI_Btn_Clmx_Disabled.png";
		uDataClms.titleName = "World_UI_Icon_Title_Clmx.png";
		
		uDataClms.vPos = CGPoint.ccp(400f, 226f);
		uDataClms.hPos = CGPoint.ccp(400f, -160.5f);
		uDataClms.titlePos = CGPoint.ccp(131f,18f);
		return uDataClms;
	}
	private CCWdCkPtUserData ccuData4Sgzc(int sceneId,boolean unLock){
		CCWdCkPtUserData uDataSgzc = new CCWdCkPtUserData();
		uDataSgzc.sceneId = sceneId;
		uDataSgzc.isUnLock = unLock;
		uDataSgzc.enabledName = "World_UI_Btn_Sgzc_Enabled.png";
		uDataSgzc.disbaleName = "World_UI_Btn_Sgzc_Disabled.png";
		uDataSgzc.titleName = "World_UI_Icon_Title_Sgzc.png";
		
		uDataSgzc.vPos = CGPoint.ccp(666f, 189f);
		uDataSgzc.hPos = CGPoint.ccp(930.5f, 189f);
		uDataSgzc.titlePos = CGPoint.ccp(133f,20f);
		return uDataSgzc;
	}
	@Override public String getUserDoPathName() {
		return "世界场景";
	}
	/**
	 * Inner class holding the data for one scene button. vPos is the on-screen rest position and
	 * hPos is the off-screen start and end position, both in layer coordinates. titlePos is
	 * relative to the button.
	 */
	public class CCWdCkPtUserData{
		public int sceneId;
		public boolean isUnLock;
		public String enabledName;
		public String disbaleName;
		public String getDisplayName(){
			// Picks the frame name from the unlock flag, so the displayed frame is fixed when the
			// button is created.
			return isUnLock ? enabledName : disbaleName;
		}
		public String titleName;
		// btn
		public CGPoint vPos;
		public CGPoint hPos;
		
		// title
		public CGPoint titlePos;
	}
}
