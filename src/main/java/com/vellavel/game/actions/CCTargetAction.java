package com.vellavel.game.actions;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;

/**
 * Runs its actions, one after another, on the given node instead of on the node that runs it;
 * it lasts as long as they do.
 */
public class CCTargetAction extends CCIntervalAction {
	private final CCNode forcedTarget;
	private final CCFiniteTimeAction action;

	protected CCTargetAction(CCNode forcedTarget, CCFiniteTimeAction action) {
		// The duration is read once from the wrapped action here, so the sequence must be complete
		// before it is wrapped.
		super(action.getDuration());
		this.forcedTarget = forcedTarget;
		this.action = action;
	}

	public static CCTargetAction action(CCNode target, CCFiniteTimeAction... actions) {
		return new CCTargetAction(target, actions.length == 1 ? actions[0] : CCSequence.sequence(actions));
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		// The inner action starts on forcedTarget, not on node, so it moves the given node while
		// the running node's timing drives it.
		action.startWithTarget(forcedTarget);
	}

	@Override
	public void stop() {
		action.stop();
	}

	@Override
	public void update(float t) {
		action.update(t);
	}
}
