/*
 * Shows a gift-bag purchase dialog with a masked background box, a close button, a buy button and
 * a price image, with a pulsing overlay on the buy button. Pressing buy turns off the dialog's
 * touch, hands a result callback to ThirdSdkDelegate and then resumes CCNewGameLayer. A billing
 * success activates the gift bag in the user item data and refreshes the two item buttons on
 * CCNewGameLayer. It then runs a follow-up chosen by the dialog tag, adds three revive items,
 * saves them and closes the dialog. Failure or cancel turns touch back on and closes the dialog.
 * The close button either resumes the game or opens the result dialog, again chosen by the dialog
 * tag.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.layer.CCNewGameLayer;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.platform.ThirdSdkDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.CunChu;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public class Bag10Dialog extends CCGameDialog {

	/**
	 * Both buttons are created in createSelf and attached to backgroundBox by sortChildren, so
	 * they exist only after onCreateCall has run.
	 */
	private CCMenuItemSprite btnClose, btnGet;

	/**
	 * Tag values 1 to 3 are matched in onBillingSuccess and btnClose_CallBack. With any other tag,
	 * a successful purchase still grants the three revive items and closes the dialog.
	 */
	public final static int TAG_BAG_SJSL = 1;
	public final static int TAG_BAG_XGSY = 2;

	public final static int TAG_BAG_FUHUO = 3;

	private int btnTag;

	/**
	 * Optional listener that onTakeBagCallBack notifies; null means nothing is notified.
	 */
	private LogicalHandleCallBack takeBagCallBack;
	private int _dialogTag;

	public static Bag10Dialog ccDialog(CCLayer caller, int dialogTag) {
		return new Bag10Dialog(caller, dialogTag);
	}

	protected Bag10Dialog(CCLayer caller, int dialogTag) {
		super(caller);

		// The tag is stored before the UI is built; it is only read later by the button and
		// billing callbacks.
		setDialogTag(dialogTag);

		onCreateCall();
	}

	@Override
	public void callback_selector_showCancelAnimation() {
		super.callback_selector_showCancelAnimation();
	}

	@Override
	protected void onCreateCall() {
		// createSelf must run first because sortChildren attaches btnGet and btnClose, which only
		// createSelf creates.
		createSelf();
		sortChildren();
	}

	@Override
	protected void createSelf() {
		// The background box is created before anything else because the buttons and the price
		// image are all added to backgroundBox.
		setBackgroundBoxWithMaskOff("UI/newui1/dituaaa.png", 0.75f);
		setBtnClose();
		setBtnGet();

		CCSprite yuanImg = CCSprite.sprite("UI/newui1/10yuan.png");
		yuanImg.setPosition(400, 190);
		// The image goes in at z-order 1, so the buttons added at z-order 10 in sortChildren draw
		// above it.
		backgroundBox.addChildren(1, yuanImg);

	}

	public int getDialogTag() {
		return this._dialogTag;
	}

	public void setDialogTag(int tag) {
		this._dialogTag = tag;
	}

	@Override
	protected void recycleSelf() {

	}

	@Override
	protected void addTexturesToCache() {

	}

	@Override
	protected void sortChildren() {
		backgroundBox.addChildren(10, btnGet, btnClose);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Each touch phase first passes the event to both menu items so they track press state. A
		// thrown exception is only logged, so the base class still receives the event.
		try {
			ccTouchedTargetMenuItems(event, btnGet, btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnGet, btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetMenuItems(event, btnGet, btnClose);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	public int getBtnTag() {
		return btnTag;
	}

	public void setBtnTag(int btnTag) {
		this.btnTag = btnTag;
	}

	public void setTakeBagCallBack(LogicalHandleCallBack takeBagCallBack) {
		this.takeBagCallBack = takeBagCallBack;
	}

	private void onTakeBagCallBack() {
		if (this.takeBagCallBack != null) {
			this.takeBagCallBack.updateHandle();
		}
	}

	private void setBtnGet() {
		String name = "UI/newui1/goumai.png";
		switch (0) {
		case 0:
			name = "UI/newui1/goumai.png";
			break;

		case 1:
			name = "UI/newui1/queding02.png";
			break;

		default:
			break;
		}

		btnGet = CCMenuItemSprite.item(
				CCSprite.sprite("UI/newui1/goumai.png"), this,
				"btnGet_CallBack");
		btnGet.setAnchorPoint(0.5f, 0.5f);
		btnGet.setPosition(260, -20);
		btnGet.setSafePressMode(true);
		btnGet.setSafeResponseTime(0.75f);
		btnGet.setAnimPressMode(true, 0.75f);
		btnGet.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);

		String btnName = "UI/newui1/goumai.png";
		switch (0) {
		case 0:
			btnName = "UI/newui1/goumai.png";
			break;

		case 1:
			btnName = "UI/newui1/queding02.png";
			break;

		default:
			break;
		}
		CCSprite img = CCSprite.sprite(btnName);
		btnGet.addChild(img);
		img.setPositionWithCcso(0, 0);

		// Adds the pulsing overlay on top of the button sprite and its centered child image.
		this.updateButton(btnGet, name);

	}

	/**
	 * Touch is turned off before billing starts so a second tap cannot start another purchase;
	 * only the failure and cancel paths turn it back on. The game layer is resumed once
	 * notifyBilling2ActivateGame returns.
	 */
	public void btnGet_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			setIsTouchEnabled(false);
			activateBillingBag10(target);
			CCNewGameLayer.oneSelf().onGameResume();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void activateBillingBag10(CCMenuItemSprite target) {
		try {
			ThirdSdkDelegate.BillingResultCallBack delegateCallBack = new ThirdSdkDelegate.BillingResultCallBack() {

				@Override
				public void onBillingSuccess() {
					UserItemDao dao = UserItemDao.dao();
					// All three tags run the same gift-bag activation and refresh of both item
					// buttons. They differ only in the final call: activateSjsl, activateXgsy, or
					// activateToUseItemYes on the fruit creator.
					switch (_dialogTag) {
					case TAG_BAG_SJSL: {
						UserItemDao pdao = UserItemDao.dao();
						// The activation result is only printed. The two beans are then read again
						// so the item buttons show the updated rows.
						DBTool.PRINTLN("Update [user_item] data with activate game gift bag is " + pdao
								.activateGameWithGiftBag());
						UserItemBean sjsl_Bean = pdao
								.findUserItemBeanById(600001);
						UserItemBean xqsy_Bean = pdao
								.findUserItemBeanById(600004);
						CCNewGameLayer.oneSelf().updateBtnItem(
								CCNewGameLayer.oneSelf().btnItem_Sjsl, sjsl_Bean);
						CCNewGameLayer.oneSelf().updateBtnItem(
								CCNewGameLayer.oneSelf().btnItem_Xqsy, xqsy_Bean);
						CCNewGameLayer.oneSelf().activateSjsl();
					}
						break;
					case TAG_BAG_XGSY: {
						UserItemDao pdao = UserItemDao.dao();
						DBTool.PRINTLN("Update [user_item] data with activate game gift bag is " + pdao
								.activateGameWithGiftBag());
						UserItemBean sjsl_Bean = pdao
								.findUserItemBeanById(600001);
						UserItemBean xqsy_Bean = pdao
								.findUserItemBeanById(600004);
						CCNewGameLayer.oneSelf().updateBtnItem(
								CCNewGameLayer.oneSelf().btnItem_Sjsl, sjsl_Bean);
						CCNewGameLayer.oneSelf().updateBtnItem(
								CCNewGameLayer.oneSelf().btnItem_Xqsy, xqsy_Bean);
						CCNewGameLayer.oneSelf().activateXgsy();
					}
						break;

					case TAG_BAG_FUHUO: {
						UserItemDao pdao = UserItemDao.dao();
						DBTool.PRINTLN("Update [user_item] data with activate game gift bag is " + pdao
								.activateGameWithGiftBag());
						UserItemBean sjsl_Bean = pdao
								.findUserItemBeanById(600001);
						UserItemBean xqsy_Bean = pdao
								.findUserItemBeanById(600004);
						CCNewGameLayer.oneSelf().updateBtnItem(
								CCNewGameLayer.oneSelf().btnItem_Sjsl, sjsl_Bean);
						CCNewGameLayer.oneSelf().updateBtnItem(
								CCNewGameLayer.oneSelf().btnItem_Xqsy, xqsy_Bean);
						CCFruitCreator.sharedCreator()
								.activateToUseItemYes();
					}
						break;

					default:
						break;
					}

					// 1.加入到复活道具数;
					CCFruitCreator.sharedCreator().itemFH_Count += 3;
					// 保存数据
					GameActivity app = (GameActivity) CCDirector.theApp;
					// The new revive count is saved under the key "fuhuo", so a count of 2 becomes
					// 5 and 5 is stored. This runs on every success, including unmatched tags.
					CunChu.Save_Int(app, "fuhuo",
							CCFruitCreator.sharedCreator().itemFH_Count);

					// After a success touch stays off while cancel1 is called.
					setIsTouchEnabled(false);
					cancel1();
				}

				@Override
				public void onBillingFailed() {
					// Failure and cancel grant nothing; they only turn touch back on before
					// calling cancel1.
					setIsTouchEnabled(true);
					cancel1();
				}

				@Override
				public void onBillingCancel() {
					setIsTouchEnabled(true);
					cancel1();
				}
			};
			ThirdSdkDelegate.delegate()
					.notifyBilling2ActivateGame(delegateCallBack);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Builds a handler that first notifies takeBagCallBack and then cancels the dialog; exceptions
	 * inside it are logged.
	 */
	private LogicalHandleCallBack getLglCallBack(final CCMenuItemSprite target) {
		LogicalHandleCallBack cb = new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				try {
					onTakeBagCallBack();
					cancel();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
		return cb;
	}

	private void setBtnClose() {
		this.btnClose = CCMenuItemSprite.item(
				CCSprite.sprite("UI/newui1/GiftBag_UI_Btn_Close.png"), this,
				"btnClose_CallBack");
		this.btnClose.setAnchorPoint(0.5f, 0.5f);
		// The position is relative to backgroundBox, since sortChildren adds the button there.
		this.btnClose.setPosition(-100, 370);
		this.btnClose.setSafePressMode(true);
		this.btnClose.setSafeResponseTime(0.75f);
		this.btnClose.setAnimPressMode(true, 0.75f);
		this.btnClose.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);

	}

	public void btnClose_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Both the item and the dialog's touch are turned off so a quick second tap cannot
			// cancel twice.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			// SJSL and XGSY close the dialog and resume the game layer. FUHUO closes it and opens
			// the result dialog with the fruit creator's rtBean instead of resuming.
			switch (_dialogTag) {
			case TAG_BAG_SJSL:
			case TAG_BAG_XGSY:
				cancel();
				CCNewGameLayer.oneSelf().onGameResume();
				break;
			case TAG_BAG_FUHUO:
				cancel();
				CCFruitCreator.sharedCreator().activateGameResultDialog(
						CCFruitCreator.sharedCreator().rtBean);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void updateButton(CCMenuItemSprite target, String name) {
		try {
			// The overlay is tagged 78159. It is only added when no child with that tag exists, so
			// repeated calls do not stack overlays.
			CCNode existNode = target
					.getChildByTag(78159);
			if (existNode == null) {

				final CGSize size = target.getContentSizeRef();
				final CCSprite animChild = CCSprite.sprite(name);
				animChild.setTag(78159);
				animChild.setAnchorPoint(0.5f, 0.5f);
				// Half the content size centres the overlay: a 200x80 button puts it at (100, 40).
				animChild.setPosition(CCUtil.ccuMult(size, 0.5f));
				target.addChild(animChild);

				// Pulse effect: grow and fade out, then reset and repeat
				CCScaleBy scaleBy = CCScaleBy.action(0.75f, 1.25f);
				// The spawn lasts as long as its longest action, 1.5 s. The scale reaches 1.25x in
				// the first 0.75 s while the fade continues, and the exponential ease applies to
				// the whole spawn.
				CCFadeOut fadeOut = CCFadeOut.action(1.5f);
				CCSpawn spawn = CCSpawn.actions(scaleBy, fadeOut);
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(spawn);

				CCLogicalCallBack lglCallBack = CCLogicalCallBack
						.action(new LogicalHandleCallBack() {

							@Override
							public void updateHandle() {
								// The reset is needed because CCScaleBy is relative. Without it
								// each loop would compound the scale (1.25, 1.5625, ...) and the
								// sprite would stay fully transparent after the first fade.
								animChild.setScale(1.0f);
								animChild.setOpacity(255);
							}
						});

				CCSequence seque = CCSequence.actions(eeout, lglCallBack);
				animChild.runAction(CCRepeatForever.action(seque));
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
