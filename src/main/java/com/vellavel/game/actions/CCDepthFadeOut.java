/*
 * Each update gives the target and, recursively, every descendant the same opacity, so nested
 * nodes fade together rather than only the top node.
 */
package com.vellavel.game.actions;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/**
 * Fades the target and all its descendants out, from 255 to 0.
 */
public class CCDepthFadeOut extends CCIntervalAction {

	protected CCDepthFadeOut(float d) {
		super(d);
	}

	public static CCDepthFadeOut action(float d) {
		return new CCDepthFadeOut(d);
	}

	@Override
	public void update(float t) {
		// t runs from 0 to 1, so opacity goes from 255 down to 0; at t = 0.5 it is (int) 127.5 =
		// 127.
		setDepthOpacity(target, (int) (255 * (1 - t)));
	}

	private static void setDepthOpacity(CCNode node, int opacity) {
		node.setOpacity(opacity);
		for (CCNode child : node.getChildren())
			setDepthOpacity(child, opacity);
	}
}
