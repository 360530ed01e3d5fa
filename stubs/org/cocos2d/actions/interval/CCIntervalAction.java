// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** An action spread over its duration: each step calls update(elapsed / duration). */
public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected float elapsed;
	private boolean firstTick;

	protected CCIntervalAction(float d) { super(d); }

	public float getElapsed() { return elapsed; }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		elapsed = 0;
		firstTick = true;
	}

	@Override
	public boolean isDone() { return elapsed >= duration; }

	@Override
	public void step(float dt) {
		if (firstTick) firstTick = false;
		else elapsed += dt * speed;
		update(duration <= 0 ? 1 : Math.max(0, Math.min(1, elapsed / duration)));
	}
}
