/*
 * launch builds GameActivity through Robolectric's full setup, lets the main looper's clock run,
 * then takes the running screen from CCUtil.findRunningGameLayer and hands it to printMenuItems,
 * which walks the node tree depth-first; the controller is paused, stopped and destroyed at the
 * end.
 */
package com.vellavel.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCUtil;

import java.time.Duration;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (not part of the test run): starts GameActivity as Android does,
 * runs the frame loop for a few seconds and prints the running screen and its menu items.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void launch() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// The game's frames run only as this looper clock advances, so twelve seconds here is
		// twelve seconds of play, long enough for the menu's intro.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		CCGameLayer layer = CCUtil.sharedUtil().findRunningGameLayer();
		System.out.println("Running layer: " + layer.getClass().getSimpleName()
				+ " (touch " + (layer.isTouchEnabled() ? "on" : "off") + ")");
		printMenuItems(layer);
		controller.pause().stop().destroy();
	}

	private static void printMenuItems(CCNode node) {
		for (CCNode child : node.getChildren()) {
			// A hidden node is skipped together with its whole subtree, because the recursive call
			// below is never reached for it.
			if (!child.getVisible())
				continue;
			if (child instanceof CCMenuItemSprite) {
				CCSprite image = (CCSprite) ((CCMenuItemSprite) child).getNormalImage();
				// The item's position is in its parent's space, so it is converted through the
				// parent to screen coordinates before printing.
				CGPoint p = node.convertToWorldSpace(child.getPosition());
				System.out.printf("  menu item %-50s at (%.0f, %.0f)%n",
						image.displayedFrame().getTexture().getPath(), p.x, p.y);
			}
			// Recursing into every visible child finds items nested inside menus and other
			// container nodes.
			printMenuItems(child);
		}
	}
}
