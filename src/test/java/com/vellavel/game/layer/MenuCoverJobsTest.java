/*
 * Drives the running cover menu with taps and stepped game time, then checks its widgets, the
 * saved settings and the screens or dialogs that follow. Private fields of the current layer are
 * read by name through field(). The gift-bag tests share two helpers: openGiftBagAndBuy, which
 * leaves the gift-bag and billing dialogs both open, and assertNothingGranted, which checks the
 * starting item state. The paid test switches BillingService's answer to PAID only around its own
 * taps.
 */
package com.vellavel.game.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import billing.BillingService;

import com.vellavel.game.GameTestBase;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.dialog.CCGiftBagDialog;
import com.vellavel.game.sdk.ui.CCBillingDialog;
import com.vellavel.game.util.CunChu;
import com.xqdfx.qshuiguo.mi.R;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cover menu's jobs, and the gift-bag purchase through it. */
public class MenuCoverJobsTest extends GameTestBase {

	@Before
	public void introDone() {
		// Every test starts after 11 seconds of game time, the same wait the music test repeats
		// after a restart before it uses the menu again.
		run(11);
	}

	/**
	 * The tests use these bottom-row tags: 1 for achievements, 2 for about, 3 for help and 4 for
	 * exit.
	 */
	private CCNode bottomBtn(int tag) {
		return ((CCNode) field(layer(), "bottomBtnsNode")).getChildByTag(tag);
	}

	/** The running screen's child of that type, or null. */
	private <T> T child(Class<T> type) {
		// Only direct children of the current layer are searched, so a deeper node gives null; the
		// first match in child order is returned.
		for (CCNode n : layer().getChildren())
			if (type.isInstance(n))
				return type.cast(n);
		return null;
	}

	private boolean soundFrameIs(String name) {
		CCSprite img = (CCSprite) ((CCMenuItemSprite) field(layer(), "btnSound")).getNormalImage();
		// Compares frame objects by identity with the shared cache's frame of that name, not by
		// name.
		return img.displayedFrame() == CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(name);
	}

	@Test
	public void musicButtonTogglesFrameSettingAndMusicAndHoldsAfterRestart() {
		assertTrue(musicPlaying());
		tap((CCNode) field(layer(), "btnSound"));
		assertTrue(soundFrameIs("MenuCover_UI_Btn_SoundOff.png"));
		assertFalse(UserData.sharedData().isGameMusicEnabled());
		assertFalse(musicPlaying());

		// The stop and start, with the same 11-second wait, check that the off setting survives a
		// restart and keeps the music silent.
		stopGame();
		startGame();
		run(11);
		assertTrue(soundFrameIs("MenuCover_UI_Btn_SoundOff.png"));
		assertFalse(musicPlaying());

		tap((CCNode) field(layer(), "btnSound"));
		assertTrue(soundFrameIs("MenuCover_UI_Btn_SoundOn.png"));
		assertTrue(UserData.sharedData().isGameMusicEnabled());
		assertTrue(musicPlaying());
	}

	@Test
	public void achievementsButtonLeavesWithOutAnimationForAchievements() {
		tap(bottomBtn(1));
		run(0.7f);
		tap(bottomBtn(1));	// past the safe-press time: a second tap starts no second scene change
		// Timing: the second tap comes 0.7 s after the first, the cover layer is still running at
		// 1.3 s with btnPointMode hidden, and the achievement layer is running by 4.3 s.
		run(0.6f);
		assertTrue(layer() instanceof CCMenuCoverLayer);
		assertFalse(((CCNode) field(layer(), "btnPointMode")).getVisible());
		run(3);
		assertTrue(layer() instanceof CCAchievementLayer);
	}

	@Test
	public void aboutAndHelpShowTheirTextThenGiveTouchBack() {
		// Each row holds the bottom-button tag, the title string id and the message string id.
		int[][] cases = { { 2, R.string.about_title, R.string.about_text }, { 3, R.string.help_title, R.string.help_text } };
		for (int[] c : cases) {
			tap(bottomBtn(c[0]));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			assertEquals(activity.getString(c[1]), shadowOf(d).getTitle().toString());
			assertEquals(activity.getString(c[2]), shadowOf(d).getMessage().toString());
			// While the dialog shows, the layer takes no touches; 0.1 s after the positive button,
			// the dialog is gone and touches are back.
			assertFalse(layer().isTouchEnabled());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			run(0.1f);
			assertFalse(d.isShowing());
			assertTrue(layer().isTouchEnabled());
		}
	}

	/** Gift bag, buy, confirm: the stand-in answers unpaid; then close. */
	@Test
	public void giftBagUnpaidGrantsNothingThenCloseGivesTheMenuBack() {
		// Read before the dialog opens, so the same button can be checked after the close: it runs
		// one action again and opens a new gift-bag dialog.
		CCMenuItemSprite btnGiftBag = field(layer(), "btnGiftBag");
		CCGiftBagDialog gift = openGiftBagAndBuy();
		// Under the default FAILED answer, the billing dialog is gone within 0.5 s and nothing is
		// granted.
		tap((CCNode) field(child(CCBillingDialog.class), "btnBilling"));
		run(0.5f);
		assertNull(child(CCBillingDialog.class));
		assertNothingGranted();

		tap((CCNode) field(gift, "btnClose"));
		run(0.5f);
		assertNull(child(CCGiftBagDialog.class));
		assertTrue(layer().isTouchEnabled());
		assertEquals(1, btnGiftBag.numberOfRunningActions());
		tap(btnGiftBag);
		assertNotNull(child(CCGiftBagDialog.class));
	}

	@Test
	public void giftBagPurchasePaidGrantsTheGift() {
		// pay() reads the answer when it is called, so PAID must be set before the buy tap; the
		// finally block puts FAILED back even if a step fails, so PAID never carries into later
		// tests.
		BillingService.setAnswerForTests(BillingService.PAID);
		try {
			openGiftBagAndBuy();
			tap((CCNode) field(child(CCBillingDialog.class), "btnBilling"));
			run(1);
		} finally {
			BillingService.setAnswerForTests(BillingService.FAILED);
		}
		assertNull(child(CCBillingDialog.class));
		assertNull(child(CCGiftBagDialog.class));
		UserItemDao dao = UserItemDao.dao();
		// A paid gift raises SJSL from 5 to 8 and marks LYDF held. It also sets the revive count
		// to 5, both in the "fuhuo" store and in the creator's itemFH_Count.
		assertEquals(8, dao.findUserItemBeanById(UserItemDao.ITEM_ID_SJSL).getNow_use());
		assertTrue(dao.findUserItemBeanById(UserItemDao.ITEM_ID_INGAME_LYDF).isHold());
		assertEquals(5, CunChu.Load_Int(activity, "fuhuo", -1));
		assertEquals(5, CCFruitCreator.sharedCreator().itemFH_Count);
		assertTrue(layer().isTouchEnabled());
	}

	@Test
	public void billingDialogCloseCancelsAndBuyWorksAgain() {
		openGiftBagAndBuy();
		// Closing billing without paying grants nothing and leaves the gift-bag dialog open, and
		// its buy button opens billing again.
		tap((CCNode) field(child(CCBillingDialog.class), "btnClose"));
		run(0.5f);
		assertNull(child(CCBillingDialog.class));
		assertNothingGranted();
		tap((CCNode) field(child(CCGiftBagDialog.class), "btnGet"));
		assertNotNull(child(CCBillingDialog.class));
	}

	@Test
	public void exitOffersGiftBagWhoseCloseFinishesTheActivity() {
		// Tag 4 opens the gift bag tagged TAG_CW_EXIT; its close finishes the activity instead of
		// giving the menu back.
		tap(bottomBtn(4));
		run(0.5f);
		CCGiftBagDialog gift = child(CCGiftBagDialog.class);
		assertEquals(CCGiftBagDialog.TAG_CW_EXIT, gift.getDialogTag());
		assertFalse(activity.isFinishing());
		tap((CCNode) field(gift, "btnClose"));
		run(0.5f);
		assertTrue(activity.isFinishing());
	}

	/** Taps the gift-bag button, then the dialog's buy button, which opens the billing dialog. */
	private CCGiftBagDialog openGiftBagAndBuy() {
		// After the first 0.5 s the gift-bag dialog is up and the layer takes no touches; the
		// second 0.5 s, after buy, brings the billing dialog.
		tap((CCNode) field(layer(), "btnGiftBag"));
		run(0.5f);
		CCGiftBagDialog gift = child(CCGiftBagDialog.class);
		assertFalse(layer().isTouchEnabled());
		tap((CCNode) field(gift, "btnGet"));
		run(0.5f);
		assertNotNull(child(CCBillingDialog.class));
		return gift;
	}

	private void assertNothingGranted() {
		UserItemDao dao = UserItemDao.dao();
		// The starting state of these tests: 5 SJSL in use and LYDF not held. The third value is
		// -1, the default passed to Load_Int, so no "fuhuo" value is saved.
		assertEquals(5, dao.findUserItemBeanById(UserItemDao.ITEM_ID_SJSL).getNow_use());
		assertFalse(dao.findUserItemBeanById(UserItemDao.ITEM_ID_INGAME_LYDF).isHold());
		assertEquals(-1, CunChu.Load_Int(activity, "fuhuo", -1));
	}
}
