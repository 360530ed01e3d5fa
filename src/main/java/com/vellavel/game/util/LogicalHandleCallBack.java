package com.vellavel.game.util;

/**
 * A callback whose two methods do nothing until overridden.
 */
public class LogicalHandleCallBack {

	public void updateHandle() {
	}

	/**
	 * data is an empty array, not null, when a caller passes nothing after target.
	 */
	public void updateHandleObject(Object target, Object... data) {
	}
}
