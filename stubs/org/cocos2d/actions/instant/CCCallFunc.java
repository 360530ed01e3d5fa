// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

/** Calls the public method selector() of target. */
public class CCCallFunc extends CCInstantAction {
	protected final Object callee;
	protected final String selector;

	protected CCCallFunc(Object t, String s) {
		callee = t;
		selector = s;
	}

	public static CCCallFunc action(Object target, String selector) { return new CCCallFunc(target, selector); }

	/**
	 * The call comes on the action's first step, through update; cocos2d-android's CCCallFunc
	 * calls as soon as startWithTarget runs.
	 */
	@Override
	public void update(float t) { CCNode.invoke(callee, selector, new Class<?>[0]); }
}
