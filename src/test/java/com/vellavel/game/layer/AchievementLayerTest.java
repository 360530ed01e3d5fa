/*
 * Opens the achievements screen from the menu and checks its table. rowLooks compares each cell's
 * icon and background against AchievementDao's cache, in the cache's order. Progress is driven
 * through UserData directly instead of by playing levels, and scrolling is measured by the y of
 * the table's container, the offset of the rows inside the view.
 */
package com.vellavel.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.vellavel.game.GameTestBase;
import com.vellavel.game.database.bean.AchievementBean;
import com.vellavel.game.database.dao.AchievementDao;
import com.vellavel.game.database.dao.UserData;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.extensions.scroll.CCTableView;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class AchievementLayerTest extends GameTestBase {

	/** From the menu, after its intro, by its achievements button. */
	private CCTableView openAchievements() {
		// Eleven seconds covers the menu's intro, after which the bottom buttons take touches.
		run(11);
		CCNode bottomBtns = field(layer(), "bottomBtnsNode");
		tap(bottomBtns.getChildByTag(1));
		run(5);
		assertTrue(layer() instanceof CCAchievementLayer);
		return field(layer(), "tableView");
	}

	private static float rowsY(CCTableView tv) {
		return tv.getContainer().getPosition().y;
	}

	/** Row backgrounds of the table, top row first; asserts each shows its achievement's name, in the DAO's order. */
	private static List<String> rowLooks(CCTableView tv) {
		CCSpriteFrameCache frames = CCSpriteFrameCache.sharedSpriteFrameCache();
		// The cache's value order is taken as the row order, so the rows must appear in the order
		// the map yields them.
		List<AchievementBean> beans = new ArrayList<AchievementBean>(AchievementDao.sharedDao().cacheMap().values());
		List<CCNode> cells = tv.getContainer().getChildren();
		assertEquals(beans.size(), cells.size());
		List<String> looks = new ArrayList<String>();
		// Starts above any y so that the first cell passes; each later cell must sit lower, which
		// proves top-first order.
		float above = Float.MAX_VALUE;
		for (int i = 0; i < cells.size(); i++) {
			assertTrue(cells.get(i).getPosition().y < above);
			above = cells.get(i).getPosition().y;
			CCSprite row = (CCSprite) cells.get(i).getChildren().get(0);
			assertSame(frames.getSpriteFrame(beans.get(i).getName_icon()), ((CCSprite) row.getChildren().get(0)).displayedFrame());
			// Only the finished background counts as done; any other frame reads as open.
			looks.add(row.displayedFrame() == frames.getSpriteFrame("achievement_ui_Row_Finished.png") ? "done" : "open");
		}
		return looks;
	}

	@Test
	public void listsEveryAchievementUnfinishedUntilALevelEndFinishesOneAndExitGoesBack() {
		List<String> looks = rowLooks(openAchievements());
		assertEquals(13, looks.size());
		assertTrue(looks.toString(), !looks.contains("done"));

		tap((CCNode) field(layer(), "exitBtn"));
		run(8);
		assertTrue(layer() instanceof CCMenuCoverLayer);
		assertTrue(layer().isTouchEnabled());

		// Three level ends count the play-count achievement 300001 ("play 3 rounds") to its target.
		for (int i = 0; i < 3; i++)
			UserData.sharedData().update2ActivateAch(null, 300001, 1);
		looks = rowLooks(openAchievements());
		// Achievement 300001 is the first row, so only index 0 turns done.
		assertEquals("done", looks.get(0));
		assertTrue(looks.toString(), !looks.subList(1, 13).contains("done"));
	}

	@Test
	public void fiveWinsInARowOfOneStageFinish300002AndAnotherStageStartsTheCountAgain() {
		UserData data = UserData.sharedData();
		data.update2ActivateAch_300002(null, 7);
		data.update2ActivateAch_300002(null, 7);
		// Two wins on stage 7, then one on 8, break the run; the next four wins on 7 make only
		// four in a row, and the fifth finishes 300002.
		data.update2ActivateAch_300002(null, 8);
		for (int i = 0; i < 4; i++)
			data.update2ActivateAch_300002(null, 7);
		assertFalse(data.isFinishAch(300002));
		data.update2ActivateAch_300002(null, 7);
		assertTrue(data.isFinishAch(300002));
	}

	@Test
	public void arrowsAndDragScrollTheRowsWithinTheirEnds() {
		CCTableView tv = openAchievements();
		CCNode down = field(layer(), "tvScrollDn");
		CCNode up = field(layer(), "tvScrollUp");
		// The first row is at the top: the rows end 320 - 13 * 172 below the view's top.
		assertEquals(-1916, rowsY(tv), 0.01f);
		tap(down);
		run(0.5f);
		// One press of the down arrow raises the rows by 344, two rows of 172.
		assertEquals(-1916 + 344, rowsY(tv), 0.01f);
		// From -1572, seven more steps of 344 would reach +836, so the check below proves the rows
		// stop at 0.
		for (int i = 0; i < 7; i++) {
			tap(down);
			run(0.5f);
		}
		// The last row is at the bottom, and more presses go no further.
		assertEquals(0, rowsY(tv), 0.01f);
		tap(up);
		run(0.5f);
		// Up from the bottom end moves the rows back by a single step of 344.
		assertEquals(-344, rowsY(tv), 0.01f);

		// The rows follow the finger before it lifts.
		touch(MotionEvent.ACTION_DOWN, 400, 300);
		touch(MotionEvent.ACTION_MOVE, 400, 250);
		run(0.1f);
		// The finger's 50-unit move down drags the rows 50 down while it is still pressed.
		assertEquals(-394, rowsY(tv), 0.01f);
		touch(MotionEvent.ACTION_UP, 400, 200);
		run(0.1f);
		// The lift at y 200 applies the last 50 of movement, with no further slide.
		assertEquals(-444, rowsY(tv), 0.01f);
		swipe(CGPoint.ccp(400, 120), CGPoint.ccp(400, 390));
		run(0.1f);
		// The swipe from y 120 to 390 raises the rows by 270: -444 + 270 = -174.
		assertEquals(-174, rowsY(tv), 0.01f);
	}
}
