/*
 * Sets the stored layer's touch flag to the stored value when an action sequence reaches this
 * step, so input can be blocked or given back at a chosen point.
 */
package com.vellavel.game.actions;

import org.cocos2d.actions.instant.CCInstantAction;
import org.cocos2d.layers.CCLayer;

/**
 * An instant action that turns a layer's touch on or off.
 */
public class CCControlTouch extends CCInstantAction {
	private final boolean enabled;
	private final CCLayer layer;

	protected CCControlTouch(boolean enabled, CCLayer layer) {
		this.enabled = enabled;
		this.layer = layer;
	}

	public static CCControlTouch action(boolean enabled, CCLayer layer) {
		return new CCControlTouch(enabled, layer);
	}

	@Override
	public void update(float t) {
		// The stored flag is applied as it is on every update call, so a repeated call leaves the
		// same state.
		layer.setIsTouchEnabled(enabled);
	}
}
