// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Base of all actions: started on a target, then stepped by the node each frame until done. */
public abstract class CCAction {
	protected CCNode target;
	private int tag = -1;
	protected float speed = 1;

	public void setTag(int tag) { this.tag = tag; }

	public int getTag() { return tag; }

	public CCNode getTarget() { return target; }

	public void startWithTarget(CCNode node) { target = node; }

	/**
	 * Leaves target set; cocos2d-android's CCAction.stop clears target to null.
	 */
	public void stop() {}

	public abstract boolean isDone();

	/** Advances by dt seconds of frame time. */
	public abstract void step(float dt);

	/** Applies the state at progress t (0..1). */
	public void update(float t) {}

	/** Sets the playback rate of this running action (1 = normal). */
	public void updateSpeed(boolean enable, float s) { speed = enable ? s : 1; }
}
