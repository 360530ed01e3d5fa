// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseExponentialInOut extends CCEaseAction {

	protected CCEaseExponentialInOut(CCIntervalAction a) { super(a); }

	public static CCEaseExponentialInOut action(CCIntervalAction a) { return new CCEaseExponentialInOut(a); }

	@Override
	protected float ease(float t) {
		// Gives exactly 0 and 1 at the ends; the engine's formula gives about 0.0005 and 0.9995
		// there.
		if (t <= 0 || t >= 1) return t <= 0 ? 0 : 1;
		t *= 2;
		return (float) (t < 1 ? Math.pow(2, 10 * (t - 1)) / 2 : (2 - Math.pow(2, -10 * (t - 1))) / 2);
	}
}
