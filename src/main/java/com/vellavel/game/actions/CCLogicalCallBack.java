/*
 * Wraps a LogicalHandleCallBack so game logic runs at a chosen step of an action sequence.
 */
package com.vellavel.game.actions;

import com.vellavel.game.util.LogicalHandleCallBack;

import org.cocos2d.actions.instant.CCInstantAction;

/**
 * An instant action that calls back into the game's logic.
 */
public class CCLogicalCallBack extends CCInstantAction {
	private final LogicalHandleCallBack callBack;

	protected CCLogicalCallBack(LogicalHandleCallBack callBack) {
		this.callBack = callBack;
	}

	public static CCLogicalCallBack action(LogicalHandleCallBack callBack) {
		return new CCLogicalCallBack(callBack);
	}

	@Override
	public void update(float t) {
		// t is ignored; each update call makes one updateHandle call.
		callBack.updateHandle();
	}
}
