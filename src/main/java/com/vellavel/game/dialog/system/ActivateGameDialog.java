/*
 * A full-screen dialog that cannot be cancelled and offers two buttons laid out in design
 * coordinates scaled by the DeviceManager factors. The start button closes the dialog, then fires
 * the pay-notification callback. The close button closes it, then fires the cancel callback. The
 * shared touchEnabled flag is cleared by either button before closing, so after one accepted click
 * both buttons ignore further taps. The start button must also pass a 1.5 s press gap checked by
 * isSafePressBtn.
 */
package com.vellavel.game.dialog.system;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.xqdfx.qshuiguo.mi.R;

import org.cocos2d.opengl.GLSurfaceView;

public class ActivateGameDialog extends Dialog {
	private AbsoluteLayout		layout;
	private Button				startNow, startClose;
	private int 				startNowFlag;
	private boolean				touchEnabled = true;
	private LogicalHandleCallBack		cancelCallBack;
	private LogicalHandleCallBack		notifyPayCallBack;
	
	/**
	 * Time in ms of the last start-button press that was accepted; it starts at 0, so the first
	 * press always passes the gap check.
	 */
	private long				btnPressStartTime = 0;// ms
	private float				btnPressSafeTime = 1.5f;// s
	
	private ActivateGameDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen1);
	}
	
	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}
	
	public void setNotifyPayCallBack(LogicalHandleCallBack notifyPayCallBack) {
		this.notifyPayCallBack = notifyPayCallBack;
	}

	public void setCancelCallBack(LogicalHandleCallBack cancelCallBack) {
		this.cancelCallBack = cancelCallBack;
	}
	
	/**
	 * Builds a new dialog on every call; nothing is cached between calls.
	 */
	public static ActivateGameDialog sharedDialog(Context context) {
		ActivateGameDialog payDialog = new ActivateGameDialog(context);
		return payDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because the dialog is not cancelable, the back key does not dismiss it, and only the two
		// buttons close it.
		setCancelable(false);
		createSelf();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// swallow the search key
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void show() {
		GLSurfaceView.noPause = true;
		// The isShowing check makes repeated show calls harmless.
		if (!this.isShowing()) {
			super.show();
		}
	}
	
	public void cancel() {
		// Acts only while showing, so recycleSelf runs at most once per show.
		if (this.isShowing()) {
			super.cancel();
			recycleSelf();
		}
	}
	
	public void createSelf() {
		setLayout();
		setStartNow();
		setStartClose();
		addView(layout, startNow);
		addView(layout, startClose);
		setContentView(layout);
		updateWindow();
	}

	public void recycleSelf() {
		touchEnabled = false;
	}
	
	public void updateWindow() {
		try {
			Window window = getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			// The 760×449 design size is scaled per axis, so with SCALE_X 1.5 the width becomes
			// round(1140.0) = 1140.
			wlp.width = Math.round(760 * DeviceManager.SCALE_X);  //窗口宽高
			wlp.height = Math.round(449 * DeviceManager.SCALE_Y);
			window.setBackgroundDrawableResource(R.drawable.activate_dialog_background); 
			window.setAttributes(wlp);	
		} catch (Exception ex) {
			CCGameLog.printStackTrace(ex);
		}
	}
	
	private void setLayout() {
		layout = new AbsoluteLayout(getContext());
	}
	
	private void setStartNow() {
		startNow = new Button(getContext());
		startNow.setBackgroundResource(R.drawable.activate_game_dialog_btn_start_onclick_status);
		setViewPos(startNow, 487.75f, 354.25f, 251, 75);
		startNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Short-circuit order matters: isSafePressBtn stamps the press time, so it is only
				// consulted while touches are enabled.
				if(isTouchEnabled() && isSafePressBtn()) {
					setTouchEnabled(false);
					// The dialog is closed before the pay callback runs, so the callback never
					// sees it still on screen.
					cancel();
					notifyPay2ActivateGame();
				}
			}
		});
	}
	
	private void setStartClose() {
		startClose = new Button(getContext());
		startClose.setBackgroundResource(R.drawable.activate_game_dialog_btn_close_onclick_status);
		setViewPos(startClose, 677f, 4.25f, 77, 75);
		startClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isTouchEnabled()) {
					setTouchEnabled(false);
					cancel();
					if(cancelCallBack != null) {
						cancelCallBack.updateHandle();
					}
				}
			}
		});
	}
	
	private void notifyPay2ActivateGame() {
		if(notifyPayCallBack != null) {
			notifyPayCallBack.updateHandle();
		}
	}
	
	/**
	 * Skips null views and a child already attached to this parent, so calling createSelf again
	 * does not add the buttons twice.
	 */
	public  void addView(ViewGroup parent, View child) {
		if (parent != null && child != null
				&& !parent.equals(child.getParent())) {
			parent.addView(child);
		}
	}
	
	/**
	 * Design values are scaled and then truncated to int. For example, the close button at x 677
	 * with width 77 and SCALE_X 1.2 gives x (int)812.4 = 812 and width (int)92.4 = 92. Both the
	 * AbsoluteLayout params and the immediate layout bounds are set.
	 */
	private void setViewPos(View target, float uix, float uiy,float sizew, float sizeh) {
		if (target != null) {
			uix = uix * DeviceManager.SCALE_X;
			uiy = uiy * DeviceManager.SCALE_Y;
			sizew = sizew * DeviceManager.SCALE_X;
			sizeh = sizeh * DeviceManager.SCALE_Y;
			target.setLayoutParams(new AbsoluteLayout.LayoutParams(
					(int) sizew, (int) sizeh, (int) uix, (int) uiy));
			target.layout((int) uix, (int) uiy, (int) (uix + sizew),
					(int) (uiy + sizeh));
		}
	}
	
	/**
	 * Returns null when decoding throws; the exception is only logged.
	 */
	private Bitmap createBitmap(int resourceId) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory
					.decodeResource(getContext().getResources(), resourceId);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return bitmap;
	}
	
	/**
	 * With the 1.5 s gap the threshold is 1500 ms. A press at 11200 after an accepted press at
	 * 10000 differs by 1200 and is refused, with the stamp left unchanged. A press at 11600 is
	 * accepted and becomes the new stamp.
	 */
	public boolean isSafePressBtn() {
		long safeResponseTime = (long)(this.btnPressSafeTime * 1000);
		boolean isPress = false;
		if(System.currentTimeMillis() - btnPressStartTime >= safeResponseTime) {
			this.btnPressStartTime = System.currentTimeMillis();
			isPress = true;
		} 
		return isPress;
	}
}
