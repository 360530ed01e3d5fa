// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs actions that each start at a given offset: one after another (CCSequence) or together (CCSpawn). */
abstract class CCActionList extends CCIntervalAction {
	protected final CCFiniteTimeAction[] actions;
	private final float[] starts;
	/** Per action: 0 not started, 1 running, 2 done. */
	private final int[] states;

	CCActionList(CCFiniteTimeAction[] list, boolean sequential) {
		super(0);
		actions = list;
		starts = new float[list.length];
		states = new int[list.length];
		float end = 0;
		for (int i = 0; i < list.length; i++) {
			starts[i] = sequential ? end : 0;
			float actionEnd = starts[i] + list[i].getDuration();
			end = sequential ? actionEnd : Math.max(end, actionEnd);
		}
		duration = end;
	}

	static CCFiniteTimeAction[] join(CCFiniteTimeAction first, CCFiniteTimeAction[] rest) {
		CCFiniteTimeAction[] l = new CCFiniteTimeAction[rest.length + 1];
		l[0] = first;
		System.arraycopy(rest, 0, l, 1, rest.length);
		return l;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		for (int i = 0; i < states.length; i++) states[i] = 0;
	}

	@Override
	public void stop() {
		for (int i = 0; i < actions.length; i++) {
			if (states[i] == 1) actions[i].stop();
			states[i] = 2;
		}
	}

	@Override
	public void update(float t) {
		float time = t * duration;
		for (int i = 0; i < actions.length; i++) {
			CCFiniteTimeAction a = actions[i];
			float d = a.getDuration(), end = starts[i] + d;
			if (time < starts[i]) continue;
			if (states[i] == 0) a.startWithTarget(target);
			if (time >= end) {
				if (states[i] != 2) {
					a.update(1);
					a.stop();
				}
				states[i] = 2;
			} else {
				states[i] = 1;
				a.update((time - starts[i]) / d);
			}
		}
	}
}
