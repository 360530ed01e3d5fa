/*
 * Shows a toast when an achievement is unlocked: a box from the AchFinish_Toast sprite frames with
 * the achievement's name icon centred on it. On show it asks the parent layer for an update
 * banner, then slides the box down by its own height. It holds for 2 s, slides back and cancels
 * through cancelWithCallBack. The bean must be set before setToastBox reads its name icon, and the
 * constructor keeps that order.
 */
package com.vellavel.game.dialog;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.database.bean.AchievementBean;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCUtil;

import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCAchFinishToast extends CCGameDialog {

	private CCSprite taostBox;

	private AchievementBean bean;

	public static CCAchFinishToast ccToast(CCLayer caller, AchievementBean bean) {
		return new CCAchFinishToast(caller, bean);
	}

	protected CCAchFinishToast(CCLayer caller, AchievementBean bean) {
		super(caller);

		setBean(bean);

		createSelf();
		sortChildren();
	}

	@Override
	public void show() {
		super.show();
		// After super.show the caller gets touch back, so the layer underneath stays usable while
		// the toast itself ignores touch.
		if (parentCaller != null) {
			parentCaller.setIsTouchEnabled(true);
		}
	}

	@Override
	protected void showStartAnimation() {
		// parentCaller must really be a CCGameLayer even though the factory accepts any CCLayer;
		// otherwise this cast throws.
		CCGameLayer parent = (CCGameLayer) parentCaller;
		this.setIsTouchEnabled(false);
		parent.activateUpdateBanner("GETREWARD_", "成就激活_" + this.bean.getName());
		runAutToastAction();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	protected void showCancelAnimation() {
		// No exit animation here, because runAutToastAction already slides the box out before
		// cancelling.
		callback_selector_showCancelAnimation();
	}

	@Override
	protected void createSelf() {
		setToastBox();
	}

	@Override
	protected void recycleSelf() {

	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/AchFinish_Toast.plist");
	}

	@Override
	protected void sortChildren() {
		addChild(taostBox);
	}

	public AchievementBean getBean() {
		return bean;
	}

	public void setBean(AchievementBean bean) {
		this.bean = bean;
	}

	private void setToastBox() {
		this.taostBox = spriteByFrame("AchFinish_Toast_Bg.png");
		this.taostBox.setAnchorPoint(0.5f, 0.0f);
		// The bottom edge starts at y 480. Moving by minus its height, for example 100, brings the
		// bottom to 380 and the top to 480.
		this.taostBox.setPosition(400, 480);
		this.setContentSize(taostBox.getContentSize());
		CGSize size = this.taostBox.getContentSize();
		CCSprite achNameSp = spriteByFrame(this.bean.getName_icon());
		achNameSp.setAnchorPoint(0.5f, 0.5f);
		achNameSp.setPosition(CCUtil.ccuMult(size, 0.5f));
		this.taostBox.addChild(achNameSp);
	}

	private void runAutToastAction() {

		// Slide the toast in from the top, hold, slide back out, then cancel
		CCMoveBy show = CCMoveBy.action(0.25f, CGPoint
				.ccp(0, -taostBox.getContentSize().height));
		// The reversed move goes back up by the same height, returning the box to its starting
		// place.
		CCMoveBy back = show.reverse();

		CCEaseExponentialOut showEeout = CCEaseExponentialOut.action(show);
		CCEaseExponentialOut backEeout = CCEaseExponentialOut.action(back);

		CCLogicalCallBack cancelCallBack = CCLogicalCallBack
				.action(cancelWithCallBack());

		CCDelayTime dtAn = CCDelayTime.action(2.0f);

		// The sequence runs for about 0.25 + 2 + 0.25 = 2.5 s before the cancel callback fires.
		CCSequence seque = CCSequence.actions(showEeout, dtAn, backEeout,
				cancelCallBack);
		taostBox.runAction(seque);
	}

}
