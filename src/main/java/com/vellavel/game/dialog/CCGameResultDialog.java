/*
 * Builds and runs the end-of-level result dialog. It shows the total score, a win or lose icon
 * chosen by whether the next level unlocked, and one star sprite per earned star, plus a confirm
 * button and a hidden revive button. The constructor stores the result bean before createSelf,
 * because every builder reads it, and sortChildren then attaches the built nodes to the background
 * box. When the start animation plays, touch is switched off while the stars pop in one by one,
 * and it is switched back on at the end. Confirm routes to the next scene through jumpBack; revive
 * either starts billing or runs the registered item callback.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.actions.CCTargetAction;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.bean.RunTargetBean;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.PointTargetDao;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.layer.CCCheckPointsLayer;
import com.vellavel.game.layer.CCMenuCoverLayer;
import com.vellavel.game.layer.CCNewGameLayer;
import com.vellavel.game.layer.CCWorldLayer;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.CunChu;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

public class CCGameResultDialog extends CCGameDialog
{
	
	public static CCGameResultDialog ccDialog(CCLayer caller, RunTargetBean rtBean) {
		
		return new CCGameResultDialog(caller, rtBean);
	}
	
	
	/**
	 * Order matters here: setTargetBean must run first because createSelf reads targetBean, and
	 * sortChildren must follow createSelf because it adds the nodes that createSelf built.
	 */
	protected CCGameResultDialog(CCLayer caller, RunTargetBean rtBean) {
		
		super(caller);
		
		setTargetBean( rtBean );
		
		this.createSelf();
		
		sortChildren();
	}
	
	
	@Override
	public void callback_selector_showStartAnimation() {
		
		super.callback_selector_showStartAnimation();

		// Touch stays off until runSwordStarsAnim turns it back on, either at once when there are
		// no stars or after the last star's delay.
		this.setIsTouchEnabled(false);
		
		onShowCallBack();
		
		runSwordStarsAnim();
		
		
		// Star counts 1 to 3 each play their own sound; zero or any other value plays nothing.
		switch ( targetBean.getResultStar() ) {
			
			case 1:
				SoundManager.playUIEffect( SoundManager.UI_EFT_STAR_1 );
				break;
				
			case 2:
				SoundManager.playUIEffect( SoundManager.UI_EFT_STAR_2 );
				break;
				
			case 3:
				SoundManager.playUIEffect( SoundManager.UI_EFT_STAR_3 );
				break;
				
			default:break;
		}
	}
	
	
	protected void createSelf() {		
		
		// The background box is created first, since sortChildren and every later child attach to
		// backgroundBox.
		setBackgroundBoxWithMaskOff("GameResult_Dialog_UI_Box.png", 0.75f);
		
		setGameTotalScore();
		
		setResultIcon();
		
		setSwordStars();
		
		setBtnConfirm();
		
		setBtnFhsx();
		// The revive button is built and attached like the others, but it starts hidden.
		btnFhsx.setVisible(false);
	}
	
	
	protected void recycleSelf() {
	}
	
	
	protected void addTexturesToCache() {
		
		addSpriteFrames( "UI/GameResult_Dialog.plist" );
	}
	
	
	/**
	 * Z-orders layer the score (1) under the stars (3), and put both buttons and the result icon
	 * above everything at Integer.MAX_VALUE.
	 */
	protected void sortChildren() {
		
		backgroundBox.addChild( gameTotalScore, 1 );
		
		backgroundBox.addChildren( swordStars, 3 );
		
		backgroundBox.addChild( btnConfirm, Integer.MAX_VALUE ); 
		backgroundBox.addChild( btnFhsx, Integer.MAX_VALUE ); 
		backgroundBox.addChild( resultIcon, Integer.MAX_VALUE );
		
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Any exception from the button hit test is logged and swallowed, so the super handler
		// still runs and its result is returned.
		try {
			ccTouchedTargetMenuItems( event, btnConfirm,btnFhsx );
		} catch (Exception e) {
			CCGameLog.printStackTrace( e );
		}
		return super.ccTouchesBegan( event );
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems( event, btnConfirm ,btnFhsx);
		} catch (Exception e) {
			CCGameLog.printStackTrace( e );
		}
		return super.ccTouchesMoved( event );
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems( event, btnConfirm ,btnFhsx);
		} catch (Exception e) {
			CCGameLog.printStackTrace( e );
		}
		return super.ccTouchesEnded( event );
	}
	
	
	
	//data
	private ArrayList<CCSprite> swordStars = new ArrayList<CCSprite>();
	
	private CCLabelAtlas gameTotalScore;
	
	private CCSprite resultIcon;
	
	private CCMenuItemSprite btnConfirm;
	private CCMenuItemSprite btnFhsx;
	/**
	 * Holds the level outcome that drives the score text, the icon choice, the star count and the
	 * routing in jumpBack.
	 */
	RunTargetBean	targetBean;

	private LogicalHandleCallBack onUseItemFhCallBack;
	
	
	public RunTargetBean getTargetBean() {
		return targetBean;
	}
	public void setTargetBean(RunTargetBean targetBean) {
		this.targetBean = targetBean;
	}
	public void setOnUseItemFhCallBack(LogicalHandleCallBack callBack) {
		this.onUseItemFhCallBack = callBack;
	}
	private void onUseItemFhCallBack() {
		if(onUseItemFhCallBack!=null){
			onUseItemFhCallBack.updateHandle();
		}
	}
	
	private void setGameTotalScore() {
		
		// The atlas holds 32x32 glyphs whose first cell is '0', so each digit of the score string
		// maps to its own cell.
		gameTotalScore = CCLabelAtlas.label("", "number/New_Num_x_32x32.png", 32, 32, '0');
		gameTotalScore.setString( String.valueOf( targetBean.getAllTotalScore() ) );
		gameTotalScore.setAnchorPoint(0.5f, 0.5f);
		gameTotalScore.setPosition(327.5f, 261.5f);
	}
	
	
	private void setResultIcon() {
		
		// A true isNextUnLock selects the "Shengli" frame and a false one the "Shibai" frame.
		resultIcon = spriteByFrame( "GameResult_Dialog_UI_Img_" + ( targetBean.isNextUnLock() ? "Shengli" : "Shibai" ) + ".png" );
		resultIcon.setAnchorPoint(0.5f, 0.5f);
		resultIcon.setPosition(441.5f, 344.0f);
	}
	private void setBtnFhsx() {
		btnFhsx = CCMenuItemSprite.item(CCSprite.sprite("UI/newui1/anniu02.png"), this, "btnFhsx_CallBack");
		btnFhsx.setAnchorPoint(0.5f, 0.5f);
		btnFhsx.setPosition(458.5f, 92.5f);
		btnFhsx.setSafePressMode( true );
		btnFhsx.setSafeResponseTime(0.75f);
		btnFhsx.setAnimPressMode(true, 0.75f);
		btnFhsx.setPlaySoundEffect( SoundManager.UI_EFT_SHARE_BTN );
		CCSprite yuan = CCSprite.sprite("UI/newui1/fuhuotiaozhang.png");
		btnFhsx.addChild(yuan);
		yuan.setPositionWithCcso(0, 0);
	}
	/**
	 * A revive needs a positive itemFH_Count on the shared fruit creator. If that holds and the
	 * looked-up item is not in current use, billing starts; if it is in use, the registered revive
	 * callback runs directly. Otherwise a toast notice is shown instead.
	 */
	public void btnFhsx_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			target.getVisible();
			int itemFH_Count = CCFruitCreator.sharedCreator().itemFH_Count;
			if(itemFH_Count>0){
				UserItemBean beanSbjf = UserItemDao.dao().findUserItemBeanById(600003);
				if(!beanSbjf.isContainsNowUse()){
					 activateBilling2PayItemFh(target);
				}else{
					onUseItemFhCallBack();
				}

			}else{
				CCUtil.notifyToast("每个关卡限复活2次");
			}
			
			
		} catch (Exception e) {
			CCGameLog.printStackTrace( e );
		}
	}
	private void activateBilling2PayItemFh( CCMenuItemSprite target)
	{
		try
		{
			ThirdSdkDelegate delegate = ThirdSdkDelegate.delegate();
			// The billing callback receives the raw onUseItemFhCallBack field, which is null if
			// setOnUseItemFhCallBack was never called.
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = delegate
			        .ccWithItemSpriteCallBack( this, target, onUseItemFhCallBack );
			delegate.notifyBilling2Pay( 3,
			        delegateCallBack );
		}
		catch ( Exception e )
		{
			CCGameLog.printStackTrace( e );
		}
	}
	
	
	
	
	private void setBtnConfirm() {
		
		btnConfirm = CCMenuItemSprite.item( 
												spriteByFrame("GameResult_Dialog_UI_Btn_Confirm.png"), this, "btnConfirm_CallBack" 
									);
		btnConfirm.setAnchorPoint(0.5f, 0.5f);
		btnConfirm.setPosition(330.0f, 92.5f);
		btnConfirm.setSafePressMode( true );
		btnConfirm.setSafeResponseTime(0.75f);
		btnConfirm.setAnimPressMode(true, 0.75f);
		btnConfirm.setPlaySoundEffect( SoundManager.UI_EFT_SHARE_BTN );
	}
	
	
	public void btnConfirm_CallBack( Object obj ) {
		
		try {
			
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			target.getVisible();
			// The button is disabled before navigating, so a second press cannot start a second
			// transition.
			target.setIsEnabled(false);
			
			PointTargetDao.dao().getPointIndex(this.targetBean);
			jumpBack();
			
		} catch (Exception e) {
			
			CCGameLog.printStackTrace( e );
		}
	}
	
	
	/**
	 * Taking the gift runs the new-game layer's gift handler if that layer exists, then persists
	 * the current revive count under "fuhuo". Cancelling routes onward through jumpBack.
	 */
	private void showGiftBagDialog( CCMenuItemSprite target ) {
		
		CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(parentCaller, 1);
		dialog.setTakeGiftCallBack(new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				try {
					CCNewGameLayer newgameLayer = CCNewGameLayer.oneSelf();
					if(newgameLayer!=null){
						newgameLayer.takeGiftLglCallBack(null).updateHandle();;
					}
					GameActivity app=	(GameActivity)CCDirector.theApp;
					CunChu.Save_Int(app, "fuhuo", CCFruitCreator.sharedCreator().itemFH_Count);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}				
			}
		});
		dialog.setCancelCallBack(new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				try {

					jumpBack();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}				
			}
		});
		dialog.show();
	}
	
	
	private void jumpBack() {
		
		// Assumes the caller passed to the constructor is a CCGameLayer; its user path name is
		// handed to whichever layer comes next.
		CCGameLayer parent = (CCGameLayer)parentCaller;
		
		//sceneId 和 pointId 均为 -1 时, 直接跳回到主界面
		int nowSceneId = targetBean.getScene_id();
		int nowPointId = targetBean.getPoint_id();
		if ( nowSceneId == -1 && nowPointId == -1 ) {
			
			CCMenuCoverLayer toLayer = CCMenuCoverLayer.layer();
			toLayer.setUserDoCallPath( parent.getUserDoPathName() );
			ccFadeTransitionToScene(toLayer);
			return;
		}
		
		PointTargetDao ptDao = PointTargetDao.dao();
		// The result is read as {sceneId, pointId} of the following level, as its use for
		// inSceneId and inPointId shows.
		int[] newPointIds = ptDao.getNextPointIds(nowSceneId, nowPointId);
		
		//没有下一关卡
		if ( newPointIds == null ) {
			
			// With no next level, the current scene and point are stored so the checkpoints screen
			// opens on the level just played.
			GameConstant.inSceneId = nowSceneId;
			GameConstant.inPointId = nowPointId;
			
			CCCheckPointsLayer toLayer = CCCheckPointsLayer.layer();
			toLayer.setUserDoCallPath( parent.getUserDoPathName() );
			ccFadeTransitionToScene(toLayer);
			return;
		}
		
		// On a failed level GameConstant is left untouched, and the player returns to the
		// checkpoints screen.
		if ( ! targetBean.isNextUnLock() ) {
			
			CCCheckPointsLayer toLayer = CCCheckPointsLayer.layer();
			toLayer.setUserDoCallPath( parent.getUserDoPathName() );
			ccFadeTransitionToScene(toLayer);
		}
		else {
			
			// Example: finishing scene 2 point 10 with a next of {3, 1} sets scene 3 point 1, and
			// because 3 differs from 2 the world layer opens.
			GameConstant.inSceneId = newPointIds[0];
			GameConstant.inPointId = newPointIds[1];
			
			//并入另一场景, 回到世界
			if ( nowSceneId != newPointIds[0] ) {
				
				CCWorldLayer toLayer = CCWorldLayer.layer();
				toLayer.setUserDoCallPath( parent.getUserDoPathName() );
				ccFadeTransitionToScene(toLayer);
			}
			//场景不变
			else {
				
				CCCheckPointsLayer toLayer = CCCheckPointsLayer.layer();
				toLayer.setUserDoCallPath( parent.getUserDoPathName() );
				ccFadeTransitionToScene(toLayer);
			}
		}
	}
	
	
	private void setSwordStars() {
		
		// Each star takes the next x slot, so two stars sit at 238.75 and 328.75 with y 187.5. The
		// three slots allow at most three stars. The stars start hidden so that the animation can
		// reveal them.
		if ( targetBean.getResultStar() > 0 ) {
			
			float finalY = 187.5f;
			
			float[] xPosArray = { 238.75f, 328.75f, 418.75f };
			
			CCSprite swordStar = null;
			for (int i=0;i<targetBean.getResultStar();i++) {
				
				swordStar = spriteByFrame("GameResult_Dialog_UI_Img_Star.png");
				swordStar.setVisible(false);
				swordStar.setAnchorPoint(0.5f, 0.5f);
				swordStar.setPosition( xPosArray[i], finalY );
				
				swordStars.add( swordStar );
			}
		}
	}
	
	
	//星动画
	private void runSwordStarsAnim() {
		
		if ( targetBean.getResultStar() <= 0 ) {
			
			setIsTouchEnabled(true);
			return;
		}
		
		int index = 0;
		// The array holds two entries per star: its animation, then a 0.5 s gap.
		CCFiniteTimeAction[] actions = new CCFiniteTimeAction[ swordStars.size() * 2 ];
		
		for (CCSprite swordStar : swordStars) {
			
			CCShow show = CCShow.action();
			// Nine timed steps of 0.04 s each make every star's pop last 0.36 s. The star shrinks
			// from 2.7x to 1.0x, dips to 0.7x and settles back at 1.0x.
			CCSequence scaleSeque = CCSequence.actions( CCShow.action(), CCScaleTo.action(0.04f, 2.7f), CCScaleTo.action(0.04f, 2.2f), CCScaleTo.action(0.04f, 1.7f), CCScaleTo.action(0.04f, 1.2f),
														CCScaleTo.action(0.04f, 1.0f), CCDelayTime.action(0.04f), CCScaleTo.action(0.04f, 0.7f), CCDelayTime.action(0.04f), CCScaleTo.action(0.04f, 1.0f) );
			
			CCSequence seque = CCSequence.actions(show, scaleSeque);
			CCTargetAction targetAcn = CCTargetAction.action(swordStar, seque);
			
			CCDelayTime dtAn = CCDelayTime.action( 0.5f );
			
			actions[index] = targetAcn;
			index++;
			
			actions[index] = dtAn;
			index++;
		}
		
		// Example: with two stars the order is star 1, a 0.5 s gap, star 2, a 0.5 s gap, and only
		// then the callback that re-enables touch.
		CCSequence starSeque = CCSequence.sequence( actions );
		
		CCSequence sequence = CCSequence.sequence( starSeque, 
													CCLogicalCallBack.action( controlTouchEnabledWithCallBack(true) )  );
		
		this.runAction(sequence);
	}
	
	
	
	
}
