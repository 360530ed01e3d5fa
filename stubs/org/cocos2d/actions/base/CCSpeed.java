// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action rate times as fast. */
public class CCSpeed extends CCAction {
	protected final CCIntervalAction other;
	protected float rate;

	protected CCSpeed(CCIntervalAction a, float r) {
		other = a;
		rate = r;
	}

	public static CCSpeed action(CCIntervalAction a, float rate) { return new CCSpeed(a, rate); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		other.startWithTarget(node);
	}

	@Override
	public void stop() { other.stop(); }

	@Override
	public boolean isDone() { return other.isDone(); }

	@Override
	public void step(float dt) { other.step(dt * rate * speed); }
}
