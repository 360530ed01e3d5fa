/*
 * Each test enters a level through GameTestBase's taps, sometimes after changing the database
 * through the DAOs first. It then taps buttons reached by reflection and checks the dialogs on the
 * game layer, the sword's weapon id, and item counts read back through count.
 */
package com.vellavel.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellavel.game.GameTestBase;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.dao.CheckPointsDao;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.dialog.Bag10Dialog;
import com.vellavel.game.dialog.CCDjfhDialog;
import com.vellavel.game.dialog.CCGamePauseDialog;
import com.vellavel.game.dialog.CCGameResultDialog;
import com.vellavel.game.dialog.CCGameTeachingDialog;
import com.vellavel.game.dialog.CCGgtjDialog;
import com.vellavel.game.dialog.CCZhiyinGoumaiZjzDialog;
import com.vellavel.game.dialog.system.ActivateGameDialog;

import android.widget.Button;

import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A level's items, weapon cards, teaching, double-score offer, pause and revive bag. */
public class LevelItemsTest extends GameTestBase {

	private static int count(int itemId) {
		// Reads from the database on each call, so the result shows what a tap has just spent or
		// granted.
		return UserItemDao.dao().findUserItemBeanById(itemId).getNow_use();
	}

	@Test
	public void pauseFreezesFruitsContinueResumesHourglassIsSpentMenuLeaves() {
		// Unlocking 1-3 directly lets enterLevel open it on a new database.
		CheckPointsDao.sharedDao().updatePointUnlock(1, 1, 3);
		enterLevel(1, 3);
		CCNewGameLayer game = (CCNewGameLayer) layer();
		CCGgtjDialog goal = child(game, CCGgtjDialog.class);
		tap((CCNode) field(goal, "btnStartNow"));
		// After 2.5 s of play the creator has thrown fruits; the newest one is watched.
		run(2.5f);
		List<CCSprite> fruits = ((CCFruitCreator) field(game, "fruitCreator")).getProduceList();
		CCSprite fruit = fruits.get(fruits.size() - 1);

		tap((CCNode) field(game, "btnPause"));
		run(0.5f);
		CCGamePauseDialog pause = child(game, CCGamePauseDialog.class);
		assertNotNull(pause);
		float y = fruit.getPosition().y;
		run(1);
		// While paused, the fruit's y stays the same across a second of looper time.
		assertEquals(y, fruit.getPosition().y, 0);
		tap((CCNode) field(pause, "btnContinute"));
		run(0.5f);
		assertNull(child(game, CCGamePauseDialog.class));
		assertTrue(game.isTouchEnabled());
		// After Continue the same fruit moves again.
		assertNotEquals(y, fruit.getPosition().y, 0);

		tap(game.btnItem_Sjsl);
		run(7);
		// Tapping btnItem_Sjsl spends a use of item 600001, leaving 4 once its effect has run.
		assertEquals(4, count(600001));

		tap((CCNode) field(game, "btnPause"));
		run(0.5f);
		tap((CCNode) field(child(game, CCGamePauseDialog.class), "btnMenu"));
		run(3);
		assertTrue(layer() instanceof CCMenuCoverLayer);
	}

	@Test
	public void levelOneTeachingSkipsToGoalDialogDoubleScoreAndHeldCardEquips() {
		enterLevel(1, 1);
		CCNewGameLayer game = (CCNewGameLayer) layer();
		CCGameTeachingDialog teaching = child(game, CCGameTeachingDialog.class);
		List<CCSprite> boxes = field(teaching, "teachDescBoxs");
		// Tapping the first child of each of the two boxes closes the teaching early, as the null
		// check shows.
		tap(boxes.get(0).getChildren().get(0));
		run(1);
		tap(boxes.get(1).getChildren().get(0));
		run(1);
		assertNull(child(game, CCGameTeachingDialog.class));

		tap((CCNode) field(child(game, CCGgtjDialog.class), "btnItemSbjf"));
		run(6.5f);
		assertNull(child(game, CCGgtjDialog.class));
		// btnItemSbjf closes the goal dialog, sets the run's total multiplier to 2 and leaves 2 of
		// item 600002.
		assertEquals(2, game.getRunTargetBean().getTotalMul());
		assertEquals(2, count(600002));

		tap((CCNode) field(game, "inGameLydf"));
		// The tap equips weapon 600007 at once, without a purchase dialog.
		assertEquals(600007, game.getSword().getWepnBean().getId());
	}

	@Test
	public void unpaidActivationAndCardPurchaseGrantNothing() {
		CheckPointsDao.sharedDao().updatePointUnlock(1, 1, 3);
		// Taking 5 from item 600001 leaves it at 0, as the count check below expects, so the tap
		// on btnItem_Sjsl opens Bag10Dialog.
		UserItemDao.dao().updateUserItemHold(UserItemDao.dao().findUserItemBeanById(600001), -5);
		enterLevel(1, 3);
		CCNewGameLayer game = (CCNewGameLayer) layer();
		tap((CCNode) field(child(game, CCGgtjDialog.class), "btnStartNow"));
		run(1);

		tap(game.btnItem_Sjsl);
		run(0.5f);
		Bag10Dialog bag = child(game, Bag10Dialog.class);
		tap((CCNode) field(bag, "btnGet"));
		// The bag's get button opens an Android dialog, found through ShadowDialog rather than on
		// the game layer.
		ActivateGameDialog activate = (ActivateGameDialog) ShadowDialog.getLatestDialog();
		assertTrue(activate.isShowing());
		((Button) field(activate, "startClose")).performClick();
		run(0.5f);
		assertFalse(activate.isShowing());
		assertTrue(bag.isTouchEnabled());
		tap((CCNode) field(bag, "btnClose"));
		run(0.5f);
		assertNull(child(game, Bag10Dialog.class));
		// Nothing was granted: the count stays at 0 and the item is not in use.
		assertEquals(0, count(600001));
		assertFalse(game.isInUseSjsl());

		tap((CCNode) field(game, "inGameLydf"));
		run(0.5f);
		CCZhiyinGoumaiZjzDialog buy = child(game, CCZhiyinGoumaiZjzDialog.class);
		tap((CCNode) field(buy, "btnBuy"));
		run(1);
		// The unpaid purchase leaves item 600009 unheld, and the sword keeps weapon 600005.
		assertEquals(0, UserItemDao.dao().findUserItemBeanById(600009).getHold());
		assertEquals(600005, game.getSword().getWepnBean().getId());
		tap((CCNode) field(buy, "btnClose"));
		run(0.5f);
		assertNull(child(game, CCZhiyinGoumaiZjzDialog.class));
	}

	/** Out of revives (the 2 a new player has, as if spent), time-up on 1-1 with nothing cut offers the bag; an unpaid buy leaves it open, and its close shows the result. */
	@Test
	public void outOfRevivesAnUnpaidBagStaysOpenAndItsCloseShowsTheResult() {
		// Clearing the shared creator's itemFH_Count before the level starts makes the revive
		// prompt lead to the bag.
		CCFruitCreator.sharedCreator().itemFH_Count = 0;
		CCNewGameLayer game = playTeaching();
		// Waits up to 60 s of looper time for time-up to bring CCDjfhDialog.
		assertTrue(runUntil(60, () -> child(game, CCDjfhDialog.class) != null));
		CCDjfhDialog revive = child(game, CCDjfhDialog.class);
		runUntil(3, revive::isTouchEnabled);
		tap((CCNode) field(revive, "btnYes"));
		Bag10Dialog bag = child(game, Bag10Dialog.class);
		assertEquals(Bag10Dialog.TAG_BAG_FUHUO, bag.getDialogTag());
		runUntil(3, bag::isTouchEnabled);
		tap((CCNode) field(bag, "btnGet"));
		((Button) field(ShadowDialog.getLatestDialog(), "startNow")).performClick();
		run(1);
		assertSame(bag, child(game, Bag10Dialog.class));
		assertTrue(bag.isTouchEnabled());
		tap((CCNode) field(bag, "btnClose"));
		run(0.5f);
		assertNull(child(game, Bag10Dialog.class));
		// Closing the bag is what brings up the result dialog.
		assertNotNull(child(game, CCGameResultDialog.class));
	}
}
