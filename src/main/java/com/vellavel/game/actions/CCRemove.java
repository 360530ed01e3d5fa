package com.vellavel.game.actions;

import org.cocos2d.actions.instant.CCInstantAction;
import org.cocos2d.nodes.CCNode;

/**
 * An instant action that removes a node (by default its target) from its parent, with cleanup.
 */
public class CCRemove extends CCInstantAction {
	private final CCNode node;

	protected CCRemove(CCNode node) {
		this.node = node;
	}

	/**
	 * A null node means update removes whatever node runs this action.
	 */
	public static CCRemove action() {
		return new CCRemove(null);
	}

	public static CCRemove action(CCNode node) {
		return new CCRemove(node);
	}

	@Override
	public void update(float t) {
		(node != null ? node : target).removeSelf();
	}
}
