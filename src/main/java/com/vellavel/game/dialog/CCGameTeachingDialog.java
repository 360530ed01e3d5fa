/*
 * Shows an in-game tutorial overlay in one of two modes, chosen by the tag passed at construction.
 * With TEACH_TAG_EVERY it builds a row of description boxes. Each box slides in from off-screen to
 * the center and out to the left, and each Skip button brings in the next box until the configured
 * end index, after which the dialog cancels. Any other tag builds a single touch box that pops in
 * with a scale bounce, then enables touch and loops a hand animation. Step 3 instead shows a box
 * with an equip button that saves tutorial progress and presses the game layer's button. Touch
 * events go to the boxes' children before the base dialog handles them.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.layer.CCNewGameLayer;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCGameTeachingDialog extends CCGameDialog {
	public static final int TEACH_TAG_EVERY 				= -1;
	public static final int TEACH_TAG_ONCE_STEP_1 = 1;
	public static final int TEACH_TAG_ONCE_STEP_2 = 2;
	public static final int TEACH_TAG_ONCE_STEP_3 = 3;
	
	public static final int NODE_TAG = 253763616;
	
	// 引导提示框数量
	public static final int TEACH_COUNT 	= 3;
	
	// 引导提示框遍历的终点和起点
	private int everyTagStart;
	/**
	 * Inclusive index of the last box shown. Both indexes stay 0 unless setTeachEveryTag is called
	 * before the dialog is shown, so by default the first Skip ends the dialog.
	 */
	private int everyTagEnd;
	
	private static final int SCREEN_TAG_CENTER 	= 0;
	private static final int SCREEN_TAG_BOTTOM 	= 1;
	private static final int SCREEN_TAG_TOP 		= 2;
	private static final int SCREEN_TAG_LEFT 		= 3;
	private static final int SCREEN_TAG_RIGHT 	= 4;
	
	// 每个引导框依次经过的屏幕位置：起点、中心、移出点
	private static int[][] moveTagArray = new int[][]{
		{SCREEN_TAG_TOP, SCREEN_TAG_CENTER, SCREEN_TAG_LEFT},
		{SCREEN_TAG_RIGHT, SCREEN_TAG_CENTER, SCREEN_TAG_LEFT},
		{SCREEN_TAG_TOP, SCREEN_TAG_CENTER, SCREEN_TAG_LEFT}
	};
	
	// 引导提示框
	private ArrayList<CCSprite> teachDescBoxs = new ArrayList<CCSprite>();
	private CCSprite teachTouchBox;
	private CCSprite teachTouchHand;
	/**
	 * Run when the hand animation starts, either automatically after the bounce or after the equip
	 * button is pressed.
	 */
	private LogicalHandleCallBack teachTouchMoveCallBack;
	private int teachingTag;
	
	// 初始化Dialog显示类型
	public static CCGameTeachingDialog ccDialog(CCLayer caller, int teachTag) {
		return new CCGameTeachingDialog(caller, teachTag);
	}
	
	/**
	 * The tag must be set before createSelf and sortChildren, because both branch on it to decide
	 * which sprites exist and get added.
	 */
	protected CCGameTeachingDialog(CCLayer caller, int teachTag) {
		super(caller);
		setContentSize(DeviceManager.defaultSize_);
		setTeachTag(teachTag);
		createSelf();
		sortChildren();
	}
	
	@Override
	protected void showStartAnimation() {
		onShowCallBack();
		
		switch (teachingTag) {
		case TEACH_TAG_EVERY:
			CCSprite first  = teachDescBoxs.get(everyTagStart);
			// The callback built by controlTouchEnabledWithCallBack(true) runs only after the
			// first box reaches the center, so taps during the slide-in are not handled.
			runMoveToWithTeachDescBox(first, everyTagStart, controlTouchEnabledWithCallBack(true));
			break;
		default:
			runTeachTouhBoxAnim();
			break;
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	
	@Override
	protected void showCancelAnimation() {
		// No closing animation is played; the finish callback runs at once through the overridden
		// selector.
		callback_selector_showCancelAnimation();
	}
	
	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
		
		onCancelFinishCallBack();
	}
	
	@Override
	protected void createSelf() {
		switch (teachingTag) {
		case TEACH_TAG_EVERY:
			setTeachDescBoxs();
			break;
		default:
			setTeachTouchBox();
			setTeachTouchHand();
			break;
		}
	}
	
	@Override
	protected void recycleSelf() {		
	}
	
	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/GameTeah_Dialog.plist");
	}
	
	@Override
	protected void sortChildren() {
		switch (teachingTag) {
		case TEACH_TAG_EVERY:
			
			// All boxes are added at the highest z order so they draw above any other child.
			addChildren(teachDescBoxs, Integer.MAX_VALUE);
			break;
			
		default:
			addChild(teachTouchBox, 1);
			addChild(teachTouchHand, 2);
			break;
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Forwards the event to the menu items inside every description box, then inside the
			// touch box. Exceptions are logged so the base dialog still receives the event. In
			// touch-box mode the list is empty and only the second call matters.
			ccTouchedTargetChildrenFromNodes(teachDescBoxs, event);
			if (teachTouchBox != null && teachTouchBox.getChildren() != null)
				ccTouchedTargetChildrenFromNodes(event, teachTouchBox);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return (super.ccTouchesBegan(event));
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetChildrenFromNodes(teachDescBoxs, event);
			if (teachTouchBox != null && teachTouchBox.getChildren() != null)
				ccTouchedTargetChildrenFromNodes(event, teachTouchBox);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return (super.ccTouchesMoved(event));
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetChildrenFromNodes(teachDescBoxs, event);
			if (teachTouchBox != null && teachTouchBox.getChildren() != null)
				ccTouchedTargetChildrenFromNodes(event, teachTouchBox);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return (super.ccTouchesEnded(event));
	}
	
	public int getTeachTag() {
		return (teachingTag);
	}
	
	public void setTeachTag(int teachTag) {
		teachingTag = teachTag;
	}
	
	public void setTeachEveryTag(int start, int end) {
		everyTagStart = start;
		everyTagEnd = end;
	}
	
	public void setTeachTouchMoveCallBack(LogicalHandleCallBack callBack) {
		this.teachTouchMoveCallBack = callBack;
	}
	
	/**
	 * Does nothing when no callback has been set.
	 */
	public void onTeachTouchMoveCallBack() {
		if (teachTouchMoveCallBack != null)
			teachTouchMoveCallBack.updateHandle();
	}
	
	//---------------------------------------- Teah Desc Box Function ----------------------------------------
	
	// 设置引导框
	private void setTeachDescBoxs() {
		for (int i=0; i<TEACH_COUNT; i++) {
			String name = "GameTeah_Dialog_UI_Bg_" + (i+1) + ".png";
			CCSprite descBox = spriteByFrame(name);
			// The user data holds the current column in moveTagArray. Column 0 is the off-screen
			// start position, for example the top edge for box 0.
			descBox.setUserData(0);
			descBox.setAnchorPoint(0.5f, 0.5f);
			descBox.setPosition(createPosWithScreenTag(descBox, moveTagArray[i][0]));
			teachDescBoxs.add(descBox);
			
			CCMenuItemSprite btnSkip = CCMenuItemSprite.item(
					spriteByFrame("GameTeah_Dialog_UI_Btn_Skip.png"),
					this, "btnSkip_CallBack");
			// The tag is the box index, which btnSkip_CallBack reads to know which box to move out
			// and which comes next.
			btnSkip.setTag(i);
			btnSkip.setAnchorPoint(0.5f, 0.5f);
			// The position is in the box's own coordinates, so the button moves with its box.
			btnSkip.setPosition(253, 30);
			btnSkip.setSafePressMode(true);
			btnSkip.setSafeResponseTime(0.75f);
			btnSkip.setAnimPressMode(true, 0.75f);
			btnSkip.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
			descBox.addChild(btnSkip);
		}
	}
	
	// 点击跳过
	public void btnSkip_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			int nowDescTag = target.getTag();
			CCSprite nowDescNode = (CCSprite)target.getParent();
			
			// The condition reduces to nowDescTag >= everyTagEnd. With start 0 and end 2, Skip on
			// box 0 brings in box 1, Skip on box 1 brings in box 2, and Skip on box 2 moves it out
			// and cancels the dialog.
			if (((nowDescTag+1) >= (everyTagEnd+1)))	{// 移出当前遍历节点
				// Touch is turned off so that no further Skip can be pressed while the last box
				// leaves.
				setIsTouchEnabled(false);
				runMoveToWithTeachDescBox(nowDescNode, nowDescTag, cancelWithCallBack());
			}
			else {// 移出当前节点，移入下一个节点
				CCSprite nextDescNode = teachDescBoxs.get(nowDescTag+1);
				
				// Both moves start together with no callback, so the current box leaves as the
				// next arrives.
				runMoveToWithTeachDescBox(nowDescNode, nowDescTag, null);
				runMoveToWithTeachDescBox(nextDescNode, nowDescTag+1, null);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	// 将引导框移动到下一个屏幕位置
	private void runMoveToWithTeachDescBox(
			final CCSprite teachNode, int index, 
			LogicalHandleCallBack callBack) {
		// Each call advances the box one column. Step 0 to 1 moves it to the center, and step 1 to
		// 2 moves it out to the left.
		int nowTagIndex = (Integer)teachNode.getUserData();
		int nextTagIndex = nowTagIndex + 1;
		teachNode.setUserData(nextTagIndex);

		runMoveAction(teachNode, moveTagArray[index][nextTagIndex], callBack);
	}

	// 移动执行动作
	private void runMoveAction(CCSprite sprite, int screenTag,
														LogicalHandleCallBack callBack) {
		CGPoint toPos = createPosWithScreenTag(sprite, screenTag);
		CCMoveTo moveTo = CCMoveTo.action(0.5f, toPos);
		
		// When a callback is given it runs only after the move finishes.
		CCSequence seque = callBack == null ? CCSequence.actions(moveTo)
				: CCSequence.actions(moveTo,
						CCLogicalCallBack.action(callBack));
		// The easing wraps the whole sequence, so the move decelerates sharply near its target.
		CCEaseExponentialOut eeOut = CCEaseExponentialOut.action(seque);
		sprite.runAction(eeOut);
	}
	
	//---------------------------------------- Teah Touch Box Function ----------------------------------------
	
	private void setTeachTouchBox() {
		// Step 3 uses a separate image and adds an equip button instead of a frame from the plist.
		if (teachingTag == TEACH_TAG_ONCE_STEP_3) {
			setTeachTryUseZjz();
		}
		else {
			// For example, tag 1 loads the frame GameTeah_Dialog_UI_BgDesc_1.png.
			String name = "GameTeah_Dialog_UI_BgDesc_" + teachingTag + ".png";
			teachTouchBox = spriteByFrame(name);
			// Scale 0 keeps the box hidden until runTeachTouhBoxAnim bounces it in.
			teachTouchBox.setScale(0f);
			teachTouchBox.setAnchorPoint(0.5f, 0.5f);
			teachTouchBox.setPosition(CCUtil.ccuMult(getContentSize(), 0.5f));
		}
	}
	
	private void setTeachTryUseZjz() {
		teachTouchBox = CCSprite.sprite("UI/update/GameTeach_Update1_Zjz.png");
		teachTouchBox.setScale(0f);
		teachTouchBox.setAnchorPoint(0.5f, 0.5f);
		teachTouchBox.setPosition(346, 266);
		
		CCSprite arrow = CCSprite.sprite("UI/update/GameTeach_Update1_Arrow_L.png");
		// z order -1 draws the arrow behind the box.
		teachTouchBox.addChild(arrow, -1);
		arrow.setAnchorPoint(0.5f, 0.5f);
		arrow.setPositionWithCcso(-180, -61);
		
		CGRect rect = CGRect.make(0, 0, 78, 75);
		// The button's image is a 78 by 75 region of point.png, which sets the size of its touch
		// area.
		CCMenuItemSprite btnEquip = CCMenuItemSprite.item(
				CCSprite.sprite("point.png", rect), 
				this, "btnEquip_CallBack");
		teachTouchBox.addChild(btnEquip, 1);
		btnEquip.setAnchorPoint(0.5f, 0.5f);
		btnEquip.setPositionWithCcso(-299.75f, -87);
		btnEquip.setSafePressMode(true);
		btnEquip.setSafeResponseTime(0.75f);
		btnEquip.setAnimPressMode(true, 0.75f);
		btnEquip.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}
	
	// 点击装备
	public void btnEquip_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite)obj;
			// Disabled at once so a second tap cannot repeat the equip logic.
			target.setIsEnabled(false);
			activateInGameZjzUseLogical(target);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void activateInGameZjzUseLogical(CCMenuItemSprite target) {
		UserData uData = UserData.sharedData();
		// Records that this tutorial step was done before the game layer is driven.
		uData.saveGameTeachingUpdateData(1, true);
		
		// parentCaller must be a CCNewGameLayer here, or the cast throws and the caller logs it.
		CCNewGameLayer gameLayer = (CCNewGameLayer)parentCaller;
		CCMenuItemSprite btn = gameLayer.getGameZjzBtn();
		gameLayer.itemWithWqk_CallBack(btn);
		btn.setIsEnabled(true);
		target.setVisible(false);
		
		onTeachTouchMoveCallBack();
		runTeachTouchHandAnim();
	}
	
	private void runTeachTouhBoxAnim() {
		if (teachTouchBox != null) {
			// Scales through 0.5, 1, 1.25, 1, 1.075 and 1 over 0.42 seconds in total. Touch is
			// enabled only after the bounce ends, and then the automatic hand callback runs.
			teachTouchBox.runAction(
					CCSequence.actions(
							CCScaleTo.action(0.075f, 0.5f),
							CCScaleTo.action(0.075f, 1f),
							CCScaleTo.action(0.05f, 1.25f),
							CCScaleTo.action(0.075f, 1f),
							CCScaleTo.action(0.07f, 1.075f),
							CCScaleTo.action(0.075f, 1f),
							
							CCLogicalCallBack.action(controlTouchEnabledWithCallBack(true)),
							CCLogicalCallBack.action(autoTeachTouchMoveCallBack())
							));
		}
	}
	
	// 教学提示框触摸动画(点击)
	private void setTeachTouchHand() {
		// The hand starts on frame 1 and fully transparent, so it stays invisible until its
		// animation fades it in.
		String name = "GameTeah_Dialog_UI_AnimFrame_Hand_" + 1 + ".png";
		teachTouchHand = spriteByFrame(name);
		teachTouchHand.setOpacity(0);
		// Anchored at the top-left corner, so the position marks the fingertip corner of the
		// image.
		teachTouchHand.setAnchorPoint(0.0f, 1.0f);
		teachTouchHand.setPosition(188, 397);
	}
	
	private void runTeachTouchHandAnim() {
		ArrayList<CCSpriteFrame> frames = getSpriteFrames(
				"GameTeah_Dialog_UI_AnimFrame_Hand_", ".png", 1, 3);
		CCFadeIn fadeIn = CCFadeIn.action(0.25f);
		CCFadeOut fadeOut = CCFadeOut.action(0.25f);
		CCAnimate animate = CCAnimate.action(
				CCAnimation.animation("", 0.25f, frames), true);
		CCEaseExponentialOut eeOutAnim = CCEaseExponentialOut.action(animate);
		// Restores frame 1 after each fade out so that every loop starts from the same frame. Each
		// loop lasts 0.75 seconds: fade in, animate and fade out at 0.25 seconds each.
		CCLogicalCallBack callBack = CCLogicalCallBack.action(updateDisplayFrameCallBack(
						teachTouchHand, frames.get(0)));
		CCSequence seque = CCSequence.actions(
				fadeIn, eeOutAnim, fadeOut, callBack);
		CCRepeatForever forever = CCRepeatForever.action(seque);
		teachTouchHand.runAction(forever);
	}
	
	private LogicalHandleCallBack autoTeachTouchMoveCallBack() {
		return (new LogicalHandleCallBack() {		
			@Override
			public void updateHandle() {
				// Skipped for step 3, whose hand animation starts only after the equip button is
				// pressed.
				if (teachingTag != TEACH_TAG_ONCE_STEP_3) {
					onTeachTouchMoveCallBack();
					runTeachTouchHandAnim();
				}
			}
		});
	}
	
	private LogicalHandleCallBack updateDisplayFrameCallBack(
			final CCSprite target,
			final CCSpriteFrame frame) {
		return (new LogicalHandleCallBack() {		
			@Override
			public void updateHandle() {
				target.setDisplayFrame(frame);
			}
		});
	}
	
	//---------------------------------------- Utils ----------------------------------------
	
	private CGPoint createPosWithScreenTag(CCSprite tagSprite, int screenTag) {
		// Positions assume an 800 by 480 screen. Off-screen positions are offset by the sprite's
		// size times its anchor so that the edge sits exactly at the screen border. For a box 200
		// wide with anchor 0.5, LEFT gives x = -100, putting its right edge at 0. An unknown tag
		// returns null.
		CGSize size = tagSprite.getContentSize();
		CGPoint anchor = tagSprite.getAnchorPoint();
		CGPoint point = null;
		float x, y;
		
		switch (screenTag) {
		case SCREEN_TAG_CENTER:
			x = 400;
			y = 240;
			point = CGPoint.ccp(x, y);
			break;
		case SCREEN_TAG_BOTTOM:
			x = 400;
			y = (0) - (size.height*(anchor.y));
			point = CGPoint.ccp(x, y);
			break;
		case SCREEN_TAG_TOP:
			x = 400;
			y = (480) + (size.height*(anchor.y));
			point = CGPoint.ccp(x, y);
			break;
		case SCREEN_TAG_LEFT:
			x = (0) - (size.width*(anchor.x));
			y = 240;
			point = CGPoint.ccp(x, y);
			break;
		case SCREEN_TAG_RIGHT:
			x = (800) + (size.width*(anchor.x));
			y = 240;
			point = CGPoint.ccp(x, y);
			break;
		}
		
		return (point);
	}

}
