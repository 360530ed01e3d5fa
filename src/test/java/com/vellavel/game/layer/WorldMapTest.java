package com.vellavel.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellavel.game.GameTestBase;
import com.vellavel.game.database.bean.PointTargetBean;
import com.vellavel.game.database.bean.RunTargetBean;
import com.vellavel.game.database.dao.CheckPointsDao;
import com.vellavel.game.database.dao.PointTargetDao;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.dialog.CCGameResultDialog;
import com.vellavel.game.dialog.CCGameTeachingDialog;
import com.vellavel.game.dialog.CCGgtjDialog;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.layer.object.CCCkPointUINode;

import java.util.List;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The world map and the level grid, from the menu's Start. */
public class WorldMapTest extends GameTestBase {

	@Test
	public void newGameOpensSceneOneOnlyAndBackLeadsToMenu() {
		List<CCMenuItemSprite> scenes = toWorldMap();
		String[] looks = { "World_UI_Btn_Cyfb_Enabled.png", "World_UI_Btn_Clmx_Disabled.png", "World_UI_Btn_Sgzc_Disabled.png" };
		for (int i = 0; i < 3; i++) {
			// Only scene 1 is enabled, and each scene shows its frame exactly once.
			assertEquals(i == 0, field(scenes.get(i), "isEnabled"));
			assertEquals(1, shown(scenes.get(i), looks[i]));
		}
		CCGameLayer world = layer();
		tap(scenes.get(1));
		run(3);
		// Tapping a disabled scene leaves the same world-map layer in place after 3 s.
		assertSame(world, layer());

		tap((CCNode) field(layer(), "backBtn"));
		run(3);
		assertTrue(layer() instanceof CCMenuCoverLayer);
	}

	@Test
	public void gridShowsLockedLevelsThatDoNotStartAndBackLeadsToWorldMap() {
		List<CCNode> levels = toGrid(toWorldMap().get(0));
		// Each scene's grid holds 8 levels, in point-id order; only level 1 is unlocked, with 3
		// unlit stars.
		assertEquals(8, levels.size());
		for (int i = 0; i < 8; i++) {
			assertEquals(i + 1, ((CCCkPointUINode) levels.get(i)).getBean().getPoint_id());
			assertEquals(i == 0 ? 0 : 1, shown(levels.get(i), "CheckPoints_UI_Lock.png"));
			assertEquals(i == 0 ? 3 : 0, shown(levels.get(i), "CheckPoints_UI_Star_Off.png"));
		}
		CCGameLayer grid = layer();
		tap(levels.get(1));
		run(3);
		assertEquals("该关卡未解锁!!!", ShadowToast.getTextOfLatestToast());
		// A locked level only shows a toast; the grid stays.
		assertSame(grid, layer());

		tap((CCNode) field(layer(), "backBtn"));
		run(3);
		assertTrue(layer() instanceof CCWorldLayer);
	}

	@Test
	public void wonLevelShowsItsStarsAndTheNextLevelOpen() {
		// A player past the first level's teaching (its swipes are the level tests' job).
		UserData.sharedData().saveGameTeachingData(1, true);
		List<CCNode> levels = toGrid(toWorldMap().get(0));
		tap(levels.get(0));
		run(4);
		RunTargetBean target = ((CCNewGameLayer) layer()).getRunTargetBean();
		assertEquals(1, target.getScene_id());
		assertEquals(1, target.getPoint_id());

		winLevel();
		assertTrue(layer() instanceof CCCheckPointsLayer);
		// Fifteen seconds, as in toGrid, let the grid come in again before its children are read.
		run(15);
		levels = ((CCNode) field(layer(), "ckpTopNode")).getChildren();
		assertEquals(3, shown(levels.get(0), "CheckPoints_UI_Star_On.png"));
		assertEquals(0, shown(levels.get(1), "CheckPoints_UI_Lock.png"));
		assertEquals(3, shown(levels.get(1), "CheckPoints_UI_Star_Off.png"));
	}

	@Test
	public void wonLastLevelOfSceneOpensTheNextSceneOnWorldMap() {
		// Level 8 open, as the wins of levels 1 to 7 leave it.
		CheckPointsDao.sharedDao().updatePointUnlock(1, 1, 8);
		tap(toGrid(toWorldMap().get(0)).get(7));
		run(4);
		winLevel();
		// Winning a scene's last level returns to the world map, not the grid.
		assertTrue(layer() instanceof CCWorldLayer);
		// Eleven seconds let the world map's buttons slide in.
		run(11);
		List<CCMenuItemSprite> scenes = field(layer(), "wdckptMenuBtns");
		assertEquals(true, field(scenes.get(1), "isEnabled"));
		assertEquals(1, shown(scenes.get(1), "World_UI_Btn_Clmx_Enabled.png"));
		assertEquals(false, field(scenes.get(2), "isEnabled"));
	}

	/** Menu, Start, and the world map once its buttons have slid in, within seconds; its scene buttons. */
	private List<CCMenuItemSprite> toWorldMap() {
		run(11);
		tap((CCNode) field(layer(), "btnPointMode"));
		run(6);
		assertTrue(layer() instanceof CCWorldLayer);
		assertTrue(layer().isTouchEnabled());
		return field(layer(), "wdckptMenuBtns");
	}

	/** The level grid of a scene once it has come in; its level buttons. */
	private List<CCNode> toGrid(CCMenuItemSprite scene) {
		tap(scene);
		run(15);
		assertTrue(layer() instanceof CCCheckPointsLayer);
		return ((CCNode) field(layer(), "ckpTopNode")).getChildren();
	}

	/**
	 * In a level just entered: past its teaching and goal dialogs, with the score and combos of
	 * three stars, its time runs out; then the result's confirm.
	 */
	private void winLevel() {
		CCGameTeachingDialog teaching = child(layer(), CCGameTeachingDialog.class);
		if (teaching != null) {
			List<CCSprite> boxes = field(teaching, "teachDescBoxs");
			for (CCSprite box : boxes) {
				tap(box.getChildren().get(0));
				run(1);
			}
		}
		run(2);
		tap((CCNode) field(child(layer(), CCGgtjDialog.class), "btnStartNow"));
		RunTargetBean level = ((CCNewGameLayer) layer()).getRunTargetBean();
		PointTargetBean target = (PointTargetBean) PointTargetDao.dao().findPointTarget(level.getScene_id(), level.getPoint_id());
		// The level is given exactly the three-star score and combo count instead of playing for
		// them.
		level.setScore(target.score_star_3);
		level.modifyLjlq_count(target.ljlqCount_star_3);
		// Forty-five seconds outlast the level's clock, so the result dialog shows.
		run(45);
		tap((CCNode) field(child(layer(), CCGameResultDialog.class), "btnConfirm"));
		run(4);
	}

	/** How many of the node's children show the frame. */
	private static int shown(CCNode node, String frame) {
		int n = 0;
		for (CCNode c : node.getChildren())
			if (c instanceof CCSprite && ((CCSprite) c).displayedFrame() == CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frame))
				n++;
		return n;
	}
}
