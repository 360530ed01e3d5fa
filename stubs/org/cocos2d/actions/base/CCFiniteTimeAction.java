// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.base;

/** An action with a duration in seconds (0 for instant actions). */
public abstract class CCFiniteTimeAction extends CCAction {
	protected float duration;

	protected CCFiniteTimeAction(float d) { duration = d; }

	public float getDuration() { return duration; }
}
