// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCNode;

/** Calls the public method selector(Object data) of target. */
public class CCCallFuncND extends CCInstantAction {
	protected final Object callee, data;
	protected final String selector;

	protected CCCallFuncND(Object t, String s, Object d) {
		callee = t;
		selector = s;
		data = d;
	}

	public static CCCallFuncND action(Object target, String selector, Object data) { return new CCCallFuncND(target, selector, data); }

	/**
	 * Like CCCallFunc here, the call waits for the first step, while cocos2d-android's calls in
	 * startWithTarget.
	 */
	@Override
	public void update(float t) { CCNode.invoke(callee, selector, new Class<?>[] { Object.class }, data); }
}
