// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Runs its actions together; it lasts as long as the longest. */
public class CCSpawn extends CCActionList {

	protected CCSpawn(CCFiniteTimeAction[] list) { super(list, false); }

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		return new CCSpawn(join(first, rest));
	}

	public static CCSpawn spawn(CCFiniteTimeAction... list) { return new CCSpawn(list.clone()); }
}
