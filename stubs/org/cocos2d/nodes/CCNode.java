// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/** A node of the scene tree; each frame the director advances the schedules and actions of running nodes. */
public class CCNode {
	protected final ArrayList<CCNode> children = new ArrayList<>();
	protected CCNode parent;
	int zOrder;
	private int tag = -1;
	private String name;
	private Object userData;
	protected final CGPoint position = CGPoint.zero();
	protected final CGPoint anchorPoint = CGPoint.zero();
	protected final CGSize contentSize = new CGSize();
	/** False for layers and scenes: the anchor then does not move the node, as in cocos2d. */
	protected boolean relativeAnchorPoint = true;
	protected float scale = 1, rotation;
	protected boolean visible = true;
	protected int opacity = 255;
	/** Pause flags of the actions and of the schedules the node holds; each lapses once the node holds none of them. */
	private boolean running, actionsPaused, schedulesPaused;
	private final ArrayList<CCAction> actions = new ArrayList<>();
	/** Scheduled selector names (String) and UpdateCallbacks. */
	private final ArrayList<Object> schedules = new ArrayList<>();

	// ---- tree

	public void addChild(CCNode child) { addChild(child, 0); }

	public void addChild(CCNode child, int z) {
		if (child.parent != null) throw new IllegalStateException("child already added");
		child.zOrder = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z) i--;
		children.add(i, child);
		child.parent = this;
		if (running) {
			child.onEnter();
			child.onEnterTransitionDidFinish();
		}
	}

	public void addChildren(int z, CCNode... nodes) {
		for (CCNode n : nodes) if (n != null) addChild(n, z);
	}

	public void addChildren(List<? extends CCNode> nodes, int z) {
		for (CCNode n : nodes) if (n != null) addChild(n, z);
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (!children.remove(child)) return;
		if (running) child.onExit();
		if (cleanup) child.cleanup();
		child.parent = null;
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode c = getChildByTag(tag);
		if (c != null) removeChild(c, cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<>(children)) removeChild(c, cleanup);
	}

	/** Removes this node from its parent with cleanup; nothing without a parent. */
	public void removeSelf() {
		if (parent != null) parent.removeChild(this, true);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children) if (c.tag == tag) return c;
		return null;
	}

	public CCNode getChildByName(String name) {
		for (CCNode c : children) if (name.equals(c.name)) return c;
		return null;
	}

	/** The live child list in drawing order (z, then order of adding); empty when none. */
	public List<CCNode> getChildren() { return children; }

	public CCNode getParent() { return parent; }

	public void setTag(int tag) { this.tag = tag; }

	public int getTag() { return tag; }

	public void setName(String name) { this.name = name; }

	public void setUserData(Object data) { userData = data; }

	public Object getUserData() { return userData; }

	// ---- geometry

	public void setPosition(float x, float y) { position.set(x, y); }

	public void setPosition(CGPoint p) { position.set(p); }

	public CGPoint getPosition() { return CGPoint.ccp(position.x, position.y); }

	public CGPoint getPositionRef() { return position; }

	/** Puts the node at the centre of its parent's content size plus (dx, dy). */
	public void setPositionWithCcso(float dx, float dy) {
		setPosition(changePositionByCcso(parent, CGPoint.ccp(dx, dy)));
	}

	/** The centre of parent's content size plus offset. */
	public CGPoint changePositionByCcso(CCNode parent, CGPoint offset) {
		CGSize s = parent.contentSize;
		return CGPoint.ccp(s.width / 2 + offset.x, s.height / 2 + offset.y);
	}

	public void setAnchorPoint(float x, float y) { anchorPoint.set(x, y); }

	public void setAnchorPoint(CGPoint p) { anchorPoint.set(p); }

	public CGPoint getAnchorPoint() { return CGPoint.ccp(anchorPoint.x, anchorPoint.y); }

	public CGPoint getAnchorPointRef() { return anchorPoint; }

	public void setContentSize(CGSize s) { contentSize.width = s.width; contentSize.height = s.height; }

	public CGSize getContentSize() { return CGSize.make(contentSize.width, contentSize.height); }

	public CGSize getContentSizeRef() { return contentSize; }

	public void setScale(float s) { scale = s; }

	public float getScale() { return scale; }

	public void setRotation(float deg) { rotation = deg; }

	public float getRotation() { return rotation; }

	public void setVisible(boolean v) { visible = v; }

	public boolean getVisible() { return visible; }

	public void setOpacity(int o) { opacity = o; }

	public int getOpacity() { return opacity; }

	/** Maps a point of this node's space to its parent's (rotation ignored). */
	public CGPoint convertToParentSpace(CGPoint p) {
		float ax = anchorPoint.x * contentSize.width, ay = anchorPoint.y * contentSize.height;
		float x = position.x + (p.x - ax) * scale, y = position.y + (p.y - ay) * scale;
		if (!relativeAnchorPoint) { x += ax; y += ay; }
		return CGPoint.ccp(x, y);
	}

	/**
	 * Rotation is ignored here, in convertToNodeSpace and in getBoundingBox; cocos2d's node
	 * transforms include it.
	 */
	public CGPoint convertToWorldSpace(CGPoint local) {
		CGPoint p = local;
		for (CCNode n = this; n != null; n = n.parent) p = n.convertToParentSpace(p);
		return p;
	}

	public CGPoint convertToNodeSpace(CGPoint world) {
		CGPoint p = parent != null ? parent.convertToNodeSpace(world) : world;
		float ax = anchorPoint.x * contentSize.width, ay = anchorPoint.y * contentSize.height;
		float x = p.x - position.x, y = p.y - position.y;
		if (!relativeAnchorPoint) { x -= ax; y -= ay; }
		return CGPoint.ccp(x / scale + ax, y / scale + ay);
	}

	/** The node's rectangle in its parent's coordinates. */
	public CGRect getBoundingBox() {
		CGPoint o = convertToParentSpace(CGPoint.zero());
		CGPoint e = convertToParentSpace(CGPoint.ccp(contentSize.width, contentSize.height));
		return CGRect.make(Math.min(o.x, e.x), Math.min(o.y, e.y), Math.abs(e.x - o.x), Math.abs(e.y - o.y));
	}

	// ---- lifecycle

	public boolean isRunning() { return running; }

	public void onEnter() {
		for (CCNode c : new ArrayList<>(children)) c.onEnter();
		actionsPaused = schedulesPaused = false;
		running = true;
	}

	public void onEnterTransitionDidFinish() {
		for (CCNode c : new ArrayList<>(children)) c.onEnterTransitionDidFinish();
	}

	public void onExit() {
		running = false;
		for (CCNode c : new ArrayList<>(children)) c.onExit();
	}

	/** Stops the actions and schedules of this node and its subtree. */
	public void cleanup() {
		stopAllActions();
		schedules.clear();
		for (CCNode c : new ArrayList<>(children)) c.cleanup();
	}

	/**
	 * Pauses the current descendants of this node; the node's own actions and schedules go on (the
	 * game pauses its layer this way and then runs the layer's item sequences on it).
	 */
	public void depthPauseSchedulerAndActions() {
		for (CCNode c : children) {
			c.actionsPaused = c.schedulesPaused = true;
			c.depthPauseSchedulerAndActions();
		}
	}

	public void depthResumeSchedulerAndActions() {
		for (CCNode c : children) {
			c.actionsPaused = c.schedulesPaused = false;
			c.depthResumeSchedulerAndActions();
		}
	}

	// ---- actions

	/** Starts the action on this node; it advances while the node is running and its actions are not paused. */
	public CCAction runAction(CCAction action) {
		if (actions.isEmpty()) actionsPaused = false;
		actions.add(action);
		action.startWithTarget(this);
		return action;
	}

	public void stopAction(CCAction action) {
		if (actions.remove(action)) action.stop();
	}

	public void stopAllActions() {
		ArrayList<CCAction> l = new ArrayList<>(actions);
		actions.clear();
		for (CCAction a : l) a.stop();
	}

	/** The running action with that tag, or null. */
	public CCAction getAction(int tag) {
		for (CCAction a : actions) if (a.getTag() == tag) return a;
		return null;
	}

	public int numberOfRunningActions() { return actions.size(); }

	// ---- scheduler

	/** Calls the public method selector(float dt) of this node every frame. */
	public void schedule(String selector) {
		if (schedules.isEmpty()) schedulesPaused = false;
		if (!schedules.contains(selector)) schedules.add(selector);
	}

	public void unschedule(String selector) { schedules.remove(selector); }

	public void schedule(UpdateCallback cb) {
		if (schedules.isEmpty()) schedulesPaused = false;
		if (!schedules.contains(cb)) schedules.add(cb);
	}

	public void unschedule(UpdateCallback cb) { schedules.remove(cb); }

	/** Frame loop, first pass: the schedules. */
	void tickSchedules(float dt) {
		for (Object s : new ArrayList<>(schedules)) {
			if (!running || schedulesPaused || !schedules.contains(s)) continue;
			if (s instanceof UpdateCallback) ((UpdateCallback) s).update(dt);
			else invoke(this, (String) s, new Class<?>[] { float.class }, dt);
		}
	}

	/** Frame loop, second pass: the actions. */
	void tickActions(float dt) {
		for (CCAction a : new ArrayList<>(actions)) {
			if (!running || actionsPaused || !actions.contains(a)) continue;
			a.step(dt);
			if (a.isDone() && actions.remove(a)) a.stop();
		}
	}

	/** Calls the public method name(args) of target; errors are rethrown unchecked. */
	public static void invoke(Object target, String name, Class<?>[] types, Object... args) {
		try {
			Method m = target.getClass().getMethod(name, types);
			m.setAccessible(true);
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable c = e.getCause();
			if (c instanceof RuntimeException) throw (RuntimeException) c;
			if (c instanceof Error) throw (Error) c;
			throw new RuntimeException(c);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
