// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

/** Waits for its duration. */
public class CCDelayTime extends CCIntervalAction {

	protected CCDelayTime(float d) { super(d); }

	public static CCDelayTime action(float d) { return new CCDelayTime(d); }
}
