package com.vellavel.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellavel.game.GameTestBase;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.bean.ArrayBean;
import com.vellavel.game.database.bean.CheckPointsBean;
import com.vellavel.game.database.bean.FruitBean;
import com.vellavel.game.database.dao.CheckPointsDao;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.dialog.CCDjfhDialog;
import com.vellavel.game.dialog.CCGameResultDialog;
import com.vellavel.game.dialog.CCGgtjDialog;
import com.vellavel.game.layer.CCCheckPointsLayer;
import com.vellavel.game.database.bean.RunTargetBean;
import com.vellavel.game.layer.CCNewGameLayer;

import java.util.List;

import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** Plays levels by swipes: cuts, misses, a bomb, time-up, the result and the revive. */
public class LevelPlayTest extends GameTestBase {
	private static final int MELON = 10004;
	private final CCFruitCreator creator = CCFruitCreator.sharedCreator();

	/** Enters the level (unlocked as if the one before were won) and starts it from its goal dialog. */
	private void startLevel(int scene, int point) {
		CheckPointsDao.sharedDao().updatePointUnlock(1, scene, point);
		enterLevel(scene, point);
		tap((CCNode) field(child(layer(), CCGgtjDialog.class), "btnStartNow"));
	}

	private int score() {
		return Integer.parseInt(label(layer(), "uCountAtlas"));
	}

	private static String label(Object screen, String name) {
		return ((CCLabelAtlas) field(screen, name)).getString();
	}

	private static FruitBean bean(CCSprite s) {
		return ((ArrayBean) s.getUserData()).getFruitBean();
	}

	/** A flying item of the type in the open middle of the screen, more than gap (in x) from every other item (or bomb). */
	private CCSprite flying(int type, float gap, boolean fromAll) {
		for (CCSprite s : creator.getProduceList()) {
			CGPoint p = centre(s);
			// Only items inside x 100..700 and y 80..440 qualify, so the stroke stays on screen.
			if (bean(s).getType() != type || p.x < 100 || p.x > 700 || p.y < 80 || p.y > 440)
				continue;
			boolean clear = true;
			for (CCSprite o : creator.getProduceList())
				clear &= o == s || !fromAll && bean(o).getType() == 1 || Math.abs(centre(o).x - p.x) > gap;
			if (clear)
				return s;
		}
		return null;
	}

	private CCSprite waitFlying(int type, float gap) {
		CCSprite s = null;
		// Up to 1500 frames of 0.016 s, about 24 s of game time; the check runs before the first
		// step.
		for (int i = 0; i < 1500 && s == null; i++, run(0.016f))
			s = flying(type, gap, true);
		assertNotNull(s);
		return s;
	}

	private static boolean shows(CCNode parent, String frame) {
		for (CCNode n : parent.getChildren())
			if (((CCSprite) n).displayedFrame() == CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(frame))
				return true;
		return false;
	}

	/** Cuts every fruit it can reach (never a bomb) until the dialog shows. */
	private void playUntil(Class<?> dialog) {
		// This stops after 6000 frames, about 96 s, even if the dialog never shows.
		for (int i = 0; i < 6000 && child(layer(), dialog) == null; i++) {
			run(0.016f);
			// A 60 gap is kept from non-fruits only, so a bomb is never cut.
			CCSprite fruit = flying(1, 60, false);
			if (fruit != null)
				cut(centre(fruit));
		}
	}

	/** Level 1-3: 10, 13 and 15 watermelons cut give 1 to 3 stars. */
	@Test
	public void swipesCutFruitsAndTheResultRatesTheCuts() {
		startLevel(1, 3);
		// A 150 gap means the stroke cuts this fruit alone, so the score rises by exactly its
		// integral.
		CCSprite fruit = waitFlying(1, 150);
		FruitBean bean = bean(fruit);
		int before = score();
		cut(centre(fruit));
		assertNull(fruit.getParent());
		assertEquals(before + bean.getIntegral(), score());
		CCNode sheet = creator.getProduceSheet();
		assertTrue(shows(sheet, bean.getCutLeftName()) && shows(sheet, bean.getCutRightName()));
		assertTrue(shows(sheet, bean.getMarkCircle()) || shows(sheet, bean.getMarkLine()));
		assertNotNull(child(layer(), CCParticleSystem.class));

		// a stroke beside a fruit
		fruit = waitFlying(1, 150);
		before = score();
		CGPoint p = centre(fruit);
		// Half the width plus 40 puts the stroke 40 to the right of the fruit's edge.
		cut(CGPoint.ccp(p.x + fruit.getContentSize().width / 2 + 40, p.y));
		assertNotNull(fruit.getParent());
		assertEquals(before, score());

		playUntil(CCGameResultDialog.class);
		int melons = ((CCNewGameLayer) layer()).getRunTargetBean().getQkFrtCount(MELON);
		CCGameResultDialog result = child(layer(), CCGameResultDialog.class);
		int stars = melons >= 15 ? 3 : melons >= 13 ? 2 : melons >= 10 ? 1 : 0;
		assertEquals(String.valueOf(score()), label(result, "gameTotalScore"));
		assertEquals(stars, ((List<?>) field(result, "swordStars")).size());
		// The level's stars, completion and the unlock of 1-4 are checked only after 3 s.
		run(3);
		CheckPointsDao dao = CheckPointsDao.sharedDao();
		CheckPointsBean point = dao.findCheckPointById(1, 3);
		assertEquals(stars, point.getStar_rating());
		assertEquals(1, point.getComplete());
		assertEquals(1, dao.findCheckPointById(1, 4).getUnlock());
		tap((CCNode) field(result, "btnConfirm"));
		assertTrue(runUntil(3, () -> layer() instanceof CCCheckPointsLayer));
	}

	/** Level 1-1 for a new player: its teaching, then play to a win; the teaching is saved as done, 1-1 keeps its stars and 1-2 opens. */
	@Test
	public void aNewPlayerIsTaughtOnLevelOneAndWinsIt() {
		playTeaching();
		assertTrue(UserData.sharedData().isFinishGameTeaching());
		playUntil(CCGameResultDialog.class);
		List<?> stars = field(child(layer(), CCGameResultDialog.class), "swordStars");
		run(3);
		CheckPointsDao dao = CheckPointsDao.sharedDao();
		assertTrue(stars.size() > 0);
		assertEquals(stars.size(), dao.findCheckPointById(1, 1).getStar_rating());
		assertEquals(1, dao.findCheckPointById(1, 2).getUnlock());
	}

	/** Level 1-7: a cut bomb costs 10 points and all stars; time-up then offers a revive from the stock (2, saved as "fuhuo"). */
	@Test
	public void aBombAndTimeUpFailTheLevelAfterARevive() {
		startLevel(1, 7);
		CCNewGameLayer game = (CCNewGameLayer) layer();
		assertEquals("00:30", label(game, "timeAtlas"));
		// Scores at least 10 first, so before - 10 stays at or above 0.
		for (int i = 0; i < 1000 && score() < 10; i++) {
			run(0.016f);
			CCSprite fruit = flying(1, 60, false);
			if (fruit != null)
				cut(centre(fruit));
		}
		settleCombo();
		// The last stroke's trail lives 0.1 s and may still cut a fruit flying through it.
		run(0.1f);
		int before = score();
		// The bomb must be more than 70 from every item, so the stroke cuts nothing else.
		CCSprite bomb = waitFlying(4, 70);
		cut(centre(bomb));
		assertNull(bomb.getParent());
		assertEquals(before - 10, score());
		assertFalse(game.getSword().isTouchEnabled());
		String time = label(game, "timeAtlas");
		run(1);
		// The clock stands still for a second after the bomb, and the sword takes touch again
		// within two.
		assertEquals(time, label(game, "timeAtlas"));
		run(1);
		assertTrue(game.getSword().isTouchEnabled());

		assertTrue(runUntil(60, () -> child(game, CCDjfhDialog.class) != null));
		assertEquals("00:00", label(game, "timeAtlas"));
		CCDjfhDialog revive = child(game, CCDjfhDialog.class);
		assertEquals("2", label(revive, "fuhuoNum"));
		runUntil(3, revive::isTouchEnabled);
		tap((CCNode) field(revive, "btnYes"));
		assertTrue(runUntil(10, () -> child(game, CCDjfhDialog.class) == null));
		// One revive is spent: the saved stock drops from 2 to 1.
		assertEquals(1, activity.getSharedPreferences("storage_cunchu", 0).getInt("fuhuo", -1));
		time = label(game, "timeAtlas");
		run(1);
		// The "MM:SS" text has a fixed width, so string order is time order: the clock restarts
		// above 00:25 and counts down.
		assertTrue(time.compareTo("00:25") > 0 && label(game, "timeAtlas").compareTo(time) < 0);

		assertTrue(runUntil(60, () -> child(game, CCDjfhDialog.class) != null));
		revive = child(game, CCDjfhDialog.class);
		assertEquals("1", label(revive, "fuhuoNum"));
		runUntil(3, revive::isTouchEnabled);
		// Declining the last revive ends the level failed: no stars, the fail icon, 1-7 not
		// complete and 1-8 still locked.
		tap((CCNode) field(revive, "btnNo"));
		assertTrue(runUntil(3, () -> child(game, CCGameResultDialog.class) != null));
		CCGameResultDialog result = child(game, CCGameResultDialog.class);
		assertTrue(((List<?>) field(result, "swordStars")).isEmpty());
		assertSame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("GameResult_Dialog_UI_Img_Shibai.png"),
				((CCSprite) field(result, "resultIcon")).displayedFrame());
		run(1);
		CheckPointsDao dao = CheckPointsDao.sharedDao();
		assertEquals(0, dao.findCheckPointById(1, 7).getComplete());
		assertEquals(0, dao.findCheckPointById(1, 8).getUnlock());
		tap((CCNode) field(result, "btnConfirm"));
		assertTrue(runUntil(3, () -> layer() instanceof CCCheckPointsLayer));
	}

	/** Level 2-1: the lychee, thrown last, slows down at the first touch and counts a hit each time the blade leaves it, till it bursts at 45. */
	@Test
	public void theLycheeTakesHitsUntilItBursts() {
		startLevel(2, 1);
		CCSprite lz = null;
		// Up to 3000 frames, about 48 s, because the lychee is thrown last.
		for (int i = 0; i < 3000 && lz == null; i++, run(0.016f))
			lz = flying(2, 0, true);
		cut(centre(lz));
		RunTargetBean target = ((CCNewGameLayer) layer()).getRunTargetBean();
		for (int i = 1; i <= 45; i++) {
			CGPoint p = centre(lz);
			// A stroke 120 to the right is where the blade leaves the lychee, which counts one
			// hit; the next cut re-enters it.
			cut(CGPoint.ccp(p.x + 120, p.y));
			assertEquals(i, target.getLzlq_count());
			// There is no re-entry after the 45th hit, since the lychee has burst.
			if (i < 45)
				cut(centre(lz));
		}
		assertNull(lz.getParent());
	}
}
