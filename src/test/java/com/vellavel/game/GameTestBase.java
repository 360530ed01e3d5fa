package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.dialog.CCGameTeachingDialog;
import com.vellavel.game.dialog.CCGgtjDialog;
import com.vellavel.game.layer.CCCheckPointsLayer;
import com.vellavel.game.layer.CCNewGameLayer;
import com.vellavel.game.layer.CCWorldLayer;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts GameActivity as Android does and plays it as a person would: taps and swipes on the
 * GL view, time on the looper clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;
	/** Every music player the game made, newest last. */
	protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void startGame() {
		// Ten-minute tracks: the shadow doubles a looping track's events at each loop (a hang after ~20 s).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Collects every player made, so musicPlaying sees a track started by any screen.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopGame() {
		// controller is null if setup threw in startGame.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	protected void run(float seconds) {
		// Time is truncated to whole milliseconds, so 0.016 s becomes 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected CCGameLayer layer() {
		return CCUtil.sharedUtil().findRunningGameLayer();
	}

	protected boolean musicPlaying() {
		for (MediaPlayer p : players) {
			try {
				if (p.isPlaying())
					return true;
			} catch (IllegalStateException released) {
			}
		}
		return false;
	}

	/** A touch at a point of the 800x480 design space (y up). */
	protected void touch(int action, float x, float y) {
		View v = activity.findViewById(android.R.id.content);
		// This expects the GL view to be the first child of the content view.
		v = ((android.view.ViewGroup) v).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Design y points up and screen y points down. On an 800x480 view, the point (400, 100)
		// becomes (400, 380).
		MotionEvent e = MotionEvent.obtain(t, t, action, x * v.getWidth() / 800f, (480 - y) * v.getHeight() / 480f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	protected void tap(CGPoint p) {
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_UP, p.x, p.y);
		// A tenth of a second lets the game handle the touch before the next step.
		run(0.1f);
	}

	protected void tap(CCNode node) {
		tap(centre(node));
	}

	/** Down at the first point, a move a frame through each next one, up at the last. */
	protected void swipe(CGPoint... points) {
		touch(MotionEvent.ACTION_DOWN, points[0].x, points[0].y);
		for (int i = 1; i < points.length; i++) {
			// Each move comes one 16 ms frame after the last, so the game sees the points in
			// separate frames.
			run(0.016f);
			touch(MotionEvent.ACTION_MOVE, points[i].x, points[i].y);
		}
		CGPoint end = points[points.length - 1];
		touch(MotionEvent.ACTION_UP, end.x, end.y);
	}

	/** Runs the clock in half seconds until the condition holds or the seconds are spent. */
	protected boolean runUntil(float seconds, BooleanSupplier condition) {
		// The condition is checked before each half second. runUntil(2, c) checks at 0, 0.5, 1,
		// 1.5 and 2 s, and runs at most 2 s.
		for (float t = 0; !condition.getAsBoolean(); t += 0.5f) {
			if (t >= seconds)
				return false;
			run(0.5f);
		}
		return true;
	}

	/** The first child of the given class, or null (e.g. a dialog shown on a screen). */
	protected static <T> T child(CCNode parent, Class<T> type) {
		for (CCNode c : parent.getChildren())
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	/** From the menu, taps Start, the scene on the world map and the level's button; returns once the level's screen runs. */
	protected void enterLevel(int scene, int point) {
		runUntil(12, () -> layer().isTouchEnabled());
		tap((CCNode) field(layer(), "btnPointMode"));
		runUntil(20, () -> layer() instanceof CCWorldLayer && layer().isTouchEnabled());
		// The list is 0-based and scene is 1-based, so scene 1 is entry 0.
		tap(((List<CCNode>) field(layer(), "wdckptMenuBtns")).get(scene - 1));
		runUntil(20, () -> layer() instanceof CCCheckPointsLayer && layer().isTouchEnabled());
		// The level buttons are ckpTopNode's children in order, so point 1 is child 0.
		tap(((CCNode) field(layer(), "ckpTopNode")).getChildren().get(point - 1));
		runUntil(5, () -> layer() instanceof CCNewGameLayer);
		// One more second lets the level screen finish entering before the test acts.
		run(1);
	}

	/** A stroke up through the point. */
	protected void cut(CGPoint p) {
		// A stroke of 120 design units from bottom to top, in three points.
		swipe(CGPoint.ccp(p.x, p.y - 60), p, CGPoint.ccp(p.x, p.y + 60));
		run(0.016f);
	}

	/** A combo is summed up once 431 ms have passed on the wall clock (System.currentTimeMillis). */
	protected void settleCombo() {
		try {
			// The looper idle does not move the wall clock, so a real sleep is needed. 450 ms is
			// more than the 431 ms window.
			Thread.sleep(450);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		run(0.05f);
	}

	/** A new player's level 1-1 up to the end of its teaching: prompts for a stroke, a three-fruit combo and the anti-bomb card before a bomb. */
	protected CCNewGameLayer playTeaching() {
		enterLevel(1, 1);
		CCNewGameLayer game = (CCNewGameLayer) layer();
		// Taps the first child of each box to page through the teaching text.
		for (CCSprite box : (List<CCSprite>) field(child(game, CCGameTeachingDialog.class), "teachDescBoxs")) {
			tap(box.getChildren().get(0));
			run(1);
		}
		tap((CCNode) field(child(game, CCGgtjDialog.class), "btnStartNow"));
		for (int step = 1; step <= 3; step++) {
			assertTrue(runUntil(10, () -> child(game, CCGameTeachingDialog.class) != null));
			CCGameTeachingDialog prompt = child(game, CCGameTeachingDialog.class);
			assertTrue(runUntil(2, prompt::isTouchEnabled));
			assertEquals(step, prompt.getTeachTag());
			if (step == 3) {
				tap(child((CCNode) field(prompt, "teachTouchBox"), CCMenuItemSprite.class));
				assertEquals(600008, game.getSword().getWepnBean().getId());
			}
			// The list is copied first, because cutting can change the produce list while it is
			// being walked.
			for (CCSprite item : new ArrayList<CCSprite>(CCFruitCreator.sharedCreator().getProduceList()))
				cut(centre(item));
			settleCombo();
			// A finished step removes its prompt from the screen.
			assertNull(prompt.getParent());
		}
		return game;
	}

	protected static CGPoint centre(CCNode n) {
		CGSize s = n.getContentSize();
		// Uses the centre of the content box in world space, so the node's anchor and its parents'
		// positions are included.
		return n.convertToWorldSpace(CGPoint.ccp(s.width / 2, s.height / 2));
	}

	/** A private field of a screen or dialog, such as one of its buttons. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		// Walks up the superclasses, because getDeclaredField only sees fields declared by the
		// class itself.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException next) {
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
