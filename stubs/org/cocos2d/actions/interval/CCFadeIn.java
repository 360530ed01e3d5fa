// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

/** Raises the node's opacity from 0 to 255. */
public class CCFadeIn extends CCIntervalAction {

	protected CCFadeIn(float d) { super(d); }

	public static CCFadeIn action(float d) { return new CCFadeIn(d); }

	@Override
	public void update(float t) { target.setOpacity((int) (255 * t)); }
}
