package com.vellavel.game.sdk.platform;

import billing.BillingService;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.dialog.system.ActivateGameDialog;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.sdk.ui.CCBillingDialog;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.LogicalHandleCallBack;

import java.util.HashMap;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;

/**
 * Billing of the game: the billing points, the confirmation dialog and the results. The payment
 * itself goes to the billing service.
 */
public class ThirdSdkDelegate {
	/** Billing point of the game activation (ActivateGameDialog). */
	public static final int POINT_ACTIVATE = 1;

	private static ThirdSdkDelegate delegate = new ThirdSdkDelegate();

	/**
	 * Keyed by billing point. There is one shared entry per point, built once in the constructor.
	 */
	private HashMap<Integer, BillingData> billingDatas = new HashMap<Integer, BillingData>();

	public static ThirdSdkDelegate delegate() {
		return delegate;
	}

	private ThirdSdkDelegate() {
		// Only points 1, 3, 4, 6, 7 and 8 get an entry. getBillingData returns null for any other
		// point, and notifyBilling2Pay needs a non-null entry.
		addBillingData(POINT_ACTIVATE, "UI/newui1/10yuan.png", "Billing_Dialog_PointImg_Jh.png");
		addBillingData(3, "UI/newui/6yuan01.png", "Billing_Dialog_PointImg_Fh.png");		//复活
		addBillingData(4, "UI/newui1/10yuan.png", "Billing_Dialog_PointImg_Sbjf.png");	//双倍积分
		addBillingData(6, "UI/newui1/10yuan.png", "Billing_Dialog_PointImg_Lydf.png");	//加分刀卡
		addBillingData(7, "UI/newui1/10yuan.png", "Billing_Dialog_PointImg_Zjz.png");	//反弹刀卡
		addBillingData(8, "UI/newui1/20yuan.png", "Billing_Dialog_PointImg_Dlb.png");	//大礼包
	}

	private void addBillingData(int point, String resDesc, String resImg) {
		BillingData data = new BillingData();
		data.point = point;
		data.resDesc = resDesc;
		data.resImg = resImg;
		// A second call with the same point replaces the earlier entry.
		billingDatas.put(point, data);
	}

	/** The shared entry of a billing point; copy it (copyBData) before changing it. */
	public BillingData getBillingData(int point) {
		// Null for a point not added in the constructor.
		return billingDatas.get(point);
	}

	public BillingData copyBData(BillingData src) {
		BillingData data = new BillingData();
		data.point = src.point;
		data.resDesc = src.resDesc;
		data.resImg = src.resImg;
		// tagUI is copied as well, so a copy of a confirmed entry is still confirmed.
		data.tagUI = src.tagUI;
		return data;
	}

	/** Pays for a billing point, through the confirmation dialog first. */
	public void notifyBilling2Pay(int point, BillingResultCallBack callBack) {
		// The shared entries start with tagUI 0, so this path shows the confirmation dialog unless
		// an entry was changed.
		notifyBilling2Pay(point, getBillingData(point), callBack);
	}

	/**
	 * tagUI 0: the request is not confirmed yet, so the confirmation dialog is shown over the
	 * running layer; its buy button comes back here with tagUI 1, which goes to the billing service.
	 */
	public void notifyBilling2Pay(int point, BillingData data, BillingResultCallBack callBack) {
		if (data.tagUI == 0) {
			CCBillingDialog.ccDialog(CCUtil.sharedUtil().findRunningGameLayer(), data, callBack).show();
		} else {
			// The point argument is what gets paid for, not data.point.
			BillingService.pay(point, resultListener(callBack));
		}
	}

	/** Shows the activation dialog (an Android dialog, on the UI thread). */
	public void notifyBilling2ActivateGame(final BillingResultCallBack callBack) {
		// theApp must be a GameActivity. The dialog is an Android view, so it is built on the UI
		// thread.
		final GameActivity app = (GameActivity) CCDirector.theApp;
		app.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivateGameDialog dialog = ActivateGameDialog.sharedDialog(app);
				dialog.setNotifyPayCallBack(new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						// Activation is paid directly, without the game's own confirmation dialog.
						BillingService.pay(POINT_ACTIVATE, resultListener(callBack));
					}
				});
				dialog.setCancelCallBack(new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						callBack.onBillingCancel();
					}
				});
				dialog.show();
			}
		});
	}

	private BillingService.ResultListener resultListener(final BillingResultCallBack callBack) {
		return new BillingService.ResultListener() {
			@Override
			public void onResult(int point, int result) {
				// Any result other than PAID or CANCELLED counts as a failure.
				switch (result) {
				case BillingService.PAID:
					callBack.onBillingSuccess();
					break;
				case BillingService.CANCELLED:
					callBack.onBillingCancel();
					break;
				default:
					callBack.onBillingFailed();
					break;
				}
			}
		};
	}

	/**
	 * Result callback of a dialog's buy button: success runs lglCallBack; failure and cancel
	 * enable the button and the dialog's touch again.
	 */
	public BillingResultCallBack ccWithItemSpriteCallBack(final CCGameDialog dialog, final CCMenuItemSprite target
			, final LogicalHandleCallBack lglCallBack) {
		return new BillingResultCallBack() {
			@Override
			public void onBillingSuccess() {
				try {
					// lglCallBack may be null; success then does nothing here.
					if (lglCallBack != null) {
						lglCallBack.updateHandle();
					}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}

			@Override
			public void onBillingFailed() {
				// Failure is handled exactly like cancel, so the player can press the button
				// again.
				onBillingCancel();
			}

			@Override
			public void onBillingCancel() {
				try {
					// target and dialog must be non-null; otherwise the exception is only logged.
					target.setIsEnabled(true);
					dialog.setIsTouchEnabled(true);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	/** One billing point. tagUI 1 means the player has confirmed it in the game's dialog. */
	public static class BillingData {
		public int point;
		public String resDesc;	//说明图(文件)
		public String resImg;	//道具图(billing/Billing_Dialog.plist 帧)
		public int tagUI;
	}

	public interface BillingResultCallBack {
		void onBillingSuccess();

		void onBillingFailed();

		void onBillingCancel();
	}
}
