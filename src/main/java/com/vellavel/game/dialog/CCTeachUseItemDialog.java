/*
 * Shows a tutorial overlay for step 3 or 4 that points an arrow at an item and covers the item
 * with a tap target. The constructor stores the step, builds the background, arrow and button,
 * then attaches the arrow and button to the background. Touches go to the background's children
 * before the base dialog sees them. Tapping the target records the step as done in UserData and
 * dismisses the dialog; when the dismissal animation ends, the optional teach callback runs.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;

public class CCTeachUseItemDialog extends CCGameDialog{
	
	private int teachStep;
	
	private CCSprite arrow;
	
	private CCMenuItemSprite btnUse;
	
	private LogicalHandleCallBack teachUseCallBack;
	
	public static CCTeachUseItemDialog ccDialog(CCLayer caller,int teachStep){
		return new CCTeachUseItemDialog(caller,teachStep);
	}
	
	protected CCTeachUseItemDialog(CCLayer caller,int teachStep){
		super(caller);
		// The step must be stored before createSelf, because createSelf picks the background image
		// and position from it.
		this.setTeachStep(teachStep);
		createSelf();
		// sortChildren attaches the arrow and button built in createSelf, so it has to run after
		// it.
		sortChildren();
	}
	
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		onTeachUseCallBack();
	}
	
	@Override
	protected void createSelf() {
		// With a bottom-left anchor, the position is the background's lower-left corner: (288,
		// 200) for step 3 and (288, 81) for step 4. Any other step skips this setup.
		switch(this.teachStep){
		case 3:
			this.setBackgroundBox("GameTeach_Update1_Sjsl.png");
			this.backgroundBox.setAnchorPoint(0, 0);
			backgroundBox.setPosition(0, 0);
			this.setAnchorPoint(0, 0);
			this.setPosition(288, 200);
			break;
		case 4:
			this.setBackgroundBox("GameTeach_Update1_Sgsy.png");
			this.backgroundBox.setAnchorPoint(0, 0);
			backgroundBox.setPosition(0, 0);
			this.setAnchorPoint(0, 0);
			this.setPosition(288, 81);
			break;
		default:
			break;
		}
		setArrow();
		setBtnUse();
	}

	@Override
	protected void recycleSelf() {
		
	}
	
	@Override
	protected void addTexturesToCache() {
		this.addSpriteFrames("UI/update/GameTeach_Update1.plist");
	}

	@Override
	protected void sortChildren() {
		// A z-order of -1 draws the arrow beneath the background image it is attached to.
		backgroundBox.addChild(arrow,-1);
		backgroundBox.addChild(btnUse);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Passes the touch to the background's children so the tap target can respond; an
		// exception is logged and the base dialog still receives the event.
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

	public int getTeachStep() {
		return teachStep;
	}

	public void setTeachStep(int teachStep) {
		this.teachStep = teachStep;
	}
	
	public void onTeachUseCallBack(){
		// Does nothing when no callback has been set.
		if(teachUseCallBack != null){
			teachUseCallBack.updateHandle();
		}
	}

	public void setTeachUseCallBack(LogicalHandleCallBack teachUseCallBack) {
		this.teachUseCallBack = teachUseCallBack;
	}
	
	private void setArrow(){
		arrow = spriteByFrame("GameTeach_Update1_Arrow_R.png");
		arrow.setAnchorPoint(0.5f,0.5f);
		// These coordinates are in the background's space, because sortChildren adds the arrow to
		// backgroundBox.
		arrow.setPosition(350,11);
	}
	
	private void setBtnUse(){
		// invisible touch area over the item to use
		CGRect spRect = CGRect.make(0, 0, 82, 90);
		btnUse = CCMenuItemSprite.item(CCSprite.sprite("point.png",spRect), this, "btnUse_CallBack");
		btnUse.setAnchorPoint(0.5f,0.5f);
		// This position is relative to the background; with y at -28 the 82x90 area's centre sits
		// below the background's bottom edge.
		btnUse.setPosition(462,-28);
		btnUse.setSafePressMode(true);
		btnUse.setSafeResponseTime(0.75f);
		btnUse.setAnimPressMode(true,0.75f);
		btnUse.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}
	
	public void btnUse_CallBack(Object obj){
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// Disabling the button and the dialog's touches first keeps a second tap from saving
			// and cancelling again.
			target.setIsEnabled(false);
			this.setIsTouchEnabled(false);
			// mark this teaching step as done
			// The step is marked done before cancel, so it is recorded even if the dismissal
			// callback later fails.
			UserData.sharedData().saveGameTeachingUpdateData(teachStep, true);
			this.cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
