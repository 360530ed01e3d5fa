package com.vellavel.game.sdk.platform;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.dialog.CCGiftBagDialog;
import com.vellavel.game.layer.CCMenuCoverLayer;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;

/**
 * The game's side of the platform: exit and settings. There is no platform SDK behind it here.
 */
public class GamePlatFormDelegate {
	private static GamePlatFormDelegate delegate = new GamePlatFormDelegate();

	public static GamePlatFormDelegate sharedDelegate() {
		return delegate;
	}

	private GamePlatFormDelegate() {
	}

	/** No platform sound setting exists here, so the game's own setting stays as it is. */
	public void setGameMusicEnabled() {
	}

	public void notifyUpdate(int what) {
		try {
			switch (what) {
			// Only code 2 is handled; other codes do nothing.
			case 2:	//菜单的退出按钮
				showExitDialog();
				break;
			}
		} catch (Exception e) {
			// Logged, so a failed exit dialog does not break the caller.
			CCGameLog.printStackTrace(e);
		}
	}

	/** Offers the gift bag before exiting; the dialog's close button leads to sdkExit. */
	private void showExitDialog() {
		// Null when no game layer is running.
		CCGameLayer layer = CCUtil.sharedUtil().findRunningGameLayer();
		CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(layer, CCGiftBagDialog.TAG_CW_EXIT);
		dialog.setExitDialog(true);
		// Only the menu cover layer supplies a take-gift callback; on other screens the dialog has
		// none.
		if (layer instanceof CCMenuCoverLayer) {
			dialog.setTakeGiftCallBack(((CCMenuCoverLayer) layer).takeGiftLglCallBack(null));
		}
		dialog.show();
	}

	public void defaultExit(GameActivity app) {
		app.finish();
	}

	public void sdkExit(GameActivity app) {
		// With no platform SDK, the SDK exit is the default exit.
		defaultExit(app);
	}
}
