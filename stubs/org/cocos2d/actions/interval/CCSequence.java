// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Runs its actions one after another. */
public class CCSequence extends CCActionList {

	protected CCSequence(CCFiniteTimeAction[] list) { super(list, true); }

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		return new CCSequence(join(first, rest));
	}

	public static CCSequence sequence(CCFiniteTimeAction... list) { return new CCSequence(list.clone()); }
}
