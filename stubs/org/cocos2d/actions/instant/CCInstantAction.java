// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** An action of no duration: its one step calls update(1), where it acts. */
public abstract class CCInstantAction extends CCFiniteTimeAction {

	protected CCInstantAction() { super(0); }

	@Override
	public boolean isDone() { return true; }

	@Override
	public void step(float dt) { update(1); }
}
