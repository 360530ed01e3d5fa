// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action with the progress passed through ease(t). */
public abstract class CCEaseAction extends CCIntervalAction {
	protected final CCIntervalAction other;

	protected CCEaseAction(CCIntervalAction a) {
		super(a.getDuration());
		other = a;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		other.startWithTarget(node);
	}

	@Override
	public void stop() { other.stop(); }

	@Override
	public void update(float t) { other.update(ease(t)); }

	protected abstract float ease(float t);
}
