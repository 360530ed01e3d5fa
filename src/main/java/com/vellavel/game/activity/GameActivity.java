package com.vellavel.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.layer.CCMenuCoverLayer;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.CunChu;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;
import com.xqdfx.qshuiguo.mi.R;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

/**
 * The game's Activity: it hosts the engine's view and starts on the cover menu.
 */
public class GameActivity extends Activity {
	/** Messages from the game: 3 more games, 4 about, 5 help. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Other message values are ignored.
			switch (msg.what) {
			case 3:	// more games: an ad service, not part of this build
				touchBackToGame();
				break;
			case 4:
				showTextDialog(R.string.about_title, R.string.about_text);
				break;
			case 5:
				showTextDialog(R.string.help_title, R.string.help_text);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// UserData reads theApp when it is first loaded.
		CCDirector.theApp = this;
		setContentView(new GLSurfaceView(this));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The scale is set before the first scene is built below.
		DeviceManager.setScale(dm.widthPixels, dm.heightPixels);
		SoundManager.loadMusic(this);
		// The relive item count comes back from storage under "fuhuo", with 2 as the default.
		CCFruitCreator.sharedCreator().itemFH_Count = CunChu.Load_Int(this, "fuhuo", 2);

		CCScene scene = CCScene.node();
		scene.addChild(CCMenuCoverLayer.layer());
		DeviceManager.setCCViewWinSize(scene);
		CCDirector.sharedDirector().runWithScene(scene);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The running game layer, if there is one, is told before the director and sound pause.
		CCGameLayer layer = CCUtil.sharedUtil().findRunningGameLayer();
		if (layer != null)
			layer.onGamePauseWithOut();
		// Pausing the director stops the scheduled updates and actions until onResume.
		CCDirector.sharedDirector().pause();
		SoundManager.pauseSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CCDirector.sharedDirector().resume();
		SoundManager.resumeSound();
	}

	@Override
	protected void onDestroy() {
		SoundManager.releaseAllMusic();
		// The running screen exits and drops its singleton, so a new start builds fresh screens.
		CCDirector.sharedDirector().replaceScene(CCScene.node());
		super.onDestroy();
	}

	/** Handled on the UI thread. */
	public void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/** Runs the callback on the UI thread. */
	public void activateCallBackToMsg(final LogicalHandleCallBack callBack) {
		// Posted rather than run directly, so callers on other threads reach the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.updateHandle();
			}
		});
	}

	public void notifyPlaySdEft(int rawId) {
		SoundManager.playEffect(rawId);
	}

	private void showTextDialog(int titleId, int textId) {
		// Closing the dialog any way, including the OK button, gives touch back to the game
		// screen.
		new AlertDialog.Builder(this)
				.setTitle(titleId)
				.setMessage(textId)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						touchBackToGame();
					}
				})
				.show();
	}

	/** The screen took its touch away before it sent the message. */
	private void touchBackToGame() {
		CCGameLayer layer = CCUtil.sharedUtil().findRunningGameLayer();
		if (layer != null)
			layer.setIsTouchEnabled(true);
	}
}
