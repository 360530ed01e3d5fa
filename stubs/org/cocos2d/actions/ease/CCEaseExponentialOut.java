// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseExponentialOut extends CCEaseAction {

	protected CCEaseExponentialOut(CCIntervalAction a) { super(a); }

	public static CCEaseExponentialOut action(CCIntervalAction a) { return new CCEaseExponentialOut(a); }

	@Override
	protected float ease(float t) { return t >= 1 ? 1 : (float) (1 - Math.pow(2, -10 * t)); }
}
