// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Restarts its action whenever it ends; an action of no duration so runs once a frame. */
public class CCRepeatForever extends CCAction {
	protected final CCIntervalAction other;

	protected CCRepeatForever(CCIntervalAction a) { other = a; }

	public static CCRepeatForever action(CCIntervalAction a) { return new CCRepeatForever(a); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		other.startWithTarget(node);
	}

	@Override
	public void stop() { other.stop(); }

	@Override
	public boolean isDone() { return false; }

	@Override
	public void step(float dt) {
		other.step(dt * speed);
		if (!other.isDone()) return;
		float over = other.getElapsed() - other.getDuration();
		other.stop();
		other.startWithTarget(target);
		if (other.getDuration() > 0) {
			other.step(0);
			other.step(over);
		}
	}
}
