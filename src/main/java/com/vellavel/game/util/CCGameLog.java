/*
 * Writes debug messages and stack traces to the Android log.
 */
package com.vellavel.game.util;

import android.util.Log;

/**
 * Debug logging of the game.
 */
public class CCGameLog {

	public static void CCLOG(String tag, String msg) {
		// A null message is logged as "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable e) {
		Log.e("Test", String.valueOf(e), e);
	}
}
