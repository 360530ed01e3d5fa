/*
 * Save_Int and Load_Int share one SharedPreferences file opened in mode 0 (private); Save_Int
 * commits before returning, so a later Load_Int with the same key reads the new value.
 */
package com.vellavel.game.util;

import android.content.Context;

/**
 * 存储: small integer values kept in SharedPreferences.
 */
public class CunChu {
	private static final String SHARED_NAMED = "storage_cunchu";

	public static void Save_Int(Context ctx, String key, int value) {
		ctx.getSharedPreferences(SHARED_NAMED, 0).edit().putInt(key, value).commit();
	}

	public static int Load_Int(Context ctx, String key, int defValue) {
		return ctx.getSharedPreferences(SHARED_NAMED, 0).getInt(key, defValue);
	}
}
