// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.GLSurfaceView;
import org.cocos2d.transitions.CCTransitionScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/** Runs one scene; a frame loop on the main looper advances the schedules and actions of its nodes. */
public class CCDirector {
	public static Activity theApp;
	private static final CCDirector shared = new CCDirector();
	/**
	 * cocos2d's winSize is the surface size; here it is always WIDTH x HEIGHT.
	 */
	private static final float WIDTH = 800, HEIGHT = 480, MAX_DT = 0.1f;
	private static final long FRAME_MS = 16;

	private CCScene runningScene;
	private CCTransitionScene transition;
	private float transitionTime;
	private GLSurfaceView view;
	private Handler handler;
	private boolean paused;
	private long lastFrame;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, FRAME_MS);
			long now = SystemClock.uptimeMillis();
			float dt = Math.min((now - lastFrame) / 1000f, MAX_DT);
			lastFrame = now;
			mainLoop(dt);
		}
	};

	public static CCDirector sharedDirector() { return shared; }

	/** The design size, whatever the screen. */
	public CGSize winSize() { return CGSize.make(WIDTH, HEIGHT); }

	/** The scene on stage; during a transition still the outgoing one. */
	public CCScene getRunningScene() { return runningScene; }

	/** Shows scene at once (replacing any scene left from before) and starts the frame loop. */
	public void runWithScene(CCScene scene) {
		paused = false;
		replaceScene(scene);
		startLoop();
	}

	/** A transition scene leads to its in-scene over its duration; any other scene replaces at once. */
	public void replaceScene(CCScene scene) {
		if (transition != null) endTransition();
		if (scene instanceof CCTransitionScene) {
			transition = (CCTransitionScene) scene;
			transitionTime = 0;
			transition.getInScene().onEnter();
			return;
		}
		exitRunningScene();
		runningScene = scene;
		scene.onEnter();
		scene.onEnterTransitionDidFinish();
	}

	private void endTransition() {
		CCScene in = transition.getInScene();
		transition = null;
		exitRunningScene();
		runningScene = in;
		in.onEnterTransitionDidFinish();
	}

	private void exitRunningScene() {
		if (runningScene == null) return;
		runningScene.onExit();
		runningScene.cleanup();
		runningScene = null;
	}

	/** Stops the frame loop (Activity onPause). */
	public void pause() {
		paused = true;
		if (handler != null) handler.removeCallbacks(frame);
	}

	/** Restarts the frame loop after pause(). */
	public void resume() {
		if (!paused) return;
		paused = false;
		startLoop();
	}

	private void startLoop() {
		if (paused) return;
		// Frames run on the main looper, so ticks and touches share the UI thread; cocos2d steps
		// its loop on the GL render thread.
		if (handler == null) handler = new Handler(Looper.getMainLooper());
		handler.removeCallbacks(frame);
		lastFrame = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	/** One frame: the schedules, then the actions of every node on stage, then the transition's clock. */
	private void mainLoop(float dt) {
		ArrayList<CCNode> nodes = new ArrayList<>();
		collect(runningScene, nodes);
		if (transition != null) collect(transition.getInScene(), nodes);
		for (CCNode n : nodes) n.tickSchedules(dt);
		for (CCNode n : nodes) n.tickActions(dt);
		if (transition != null && (transitionTime += dt) >= transition.getDuration()) endTransition();
	}

	private static void collect(CCNode n, List<CCNode> out) {
		if (n == null) return;
		out.add(n);
		for (CCNode c : n.children) collect(c, out);
	}

	// ---- touches

	/** Called by the GL view it belongs to. */
	public void setView(GLSurfaceView v) { view = v; }

	/** Maps view pixels to the 800x480 design space (y up). */
	public CGPoint convertToGL(float x, float y) {
		float w = view != null ? view.getWidth() : 0, h = view != null ? view.getHeight() : 0;
		if (w <= 0 || h <= 0) {
			DisplayMetrics m = theApp.getResources().getDisplayMetrics();
			w = m.widthPixels;
			h = m.heightPixels;
		}
		return CGPoint.ccp(x * WIDTH / w, HEIGHT - y * HEIGHT / h);
	}

	/** Hands the event to the touch-enabled layers on stage, topmost first, until one returns true. */
	public boolean dispatchTouch(MotionEvent event) {
		if (transition != null || runningScene == null) return false;
		ArrayList<CCLayer> layers = new ArrayList<>();
		collectTouchLayers(runningScene, layers);
		for (CCLayer l : layers) {
			boolean handled;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN:
				handled = l.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = l.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP: case MotionEvent.ACTION_CANCEL:
				handled = l.ccTouchesEnded(event);
				break;
			default:
				return false;
			}
			if (handled) return true;
		}
		return false;
	}

	/** Visible running layers with touch on, in reverse drawing order. */
	private static void collectTouchLayers(CCNode n, List<CCLayer> out) {
		if (!n.getVisible() || !n.isRunning()) return;
		List<CCNode> c = n.children;
		int i = c.size() - 1;
		for (; i >= 0 && c.get(i).zOrder >= 0; i--) collectTouchLayers(c.get(i), out);
		if (n instanceof CCLayer && ((CCLayer) n).isTouchEnabled()) out.add((CCLayer) n);
		for (; i >= 0; i--) collectTouchLayers(c.get(i), out);
	}
}
