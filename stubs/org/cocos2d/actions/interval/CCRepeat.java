// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action times times in a row. */
public class CCRepeat extends CCIntervalAction {
	protected final CCFiniteTimeAction other;
	protected final int times;
	private int done;

	protected CCRepeat(CCFiniteTimeAction a, int times) {
		super(a.getDuration() * times);
		other = a;
		this.times = times;
	}

	public static CCRepeat action(CCFiniteTimeAction a, int times) { return new CCRepeat(a, times); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		done = 0;
		other.startWithTarget(node);
	}

	@Override
	public void stop() {
		if (done < times) other.stop();
		done = times;
	}

	@Override
	public void update(float t) {
		float rounds = t * times;
		while (done < times && rounds >= done + 1) {
			other.update(1);
			other.stop();
			if (++done < times) other.startWithTarget(target);
		}
		if (done < times) other.update(Math.max(0, rounds - done));
	}
}
