// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.instant;

public class CCHide extends CCInstantAction {

	public static CCHide action() { return new CCHide(); }

	@Override
	public void update(float t) { target.setVisible(false); }
}
