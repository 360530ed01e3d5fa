/*
 * Tests the database layer and the fruit-wave generator without the game's frame loop: DAO
 * singletons are queried and updated for levels, stars, unlocks, items and achievements, while the
 * wave tests fill FruitWaveGenerator's static setters and fields through level and read its output
 * strings through fruits. Because those settings are static, each wave configuration starts with
 * level, which calls cleanFruit first.
 */
package com.vellavel.game.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.badlogic.gdx.utils.Array;
import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.bean.ArrayBean;
import com.vellavel.game.database.bean.CheckPointsBean;
import com.vellavel.game.database.bean.PointTargetBean;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.AchievementDao;
import com.vellavel.game.database.dao.CheckPointsDao;
import com.vellavel.game.database.dao.FruitDao;
import com.vellavel.game.database.dao.FruitWaveGenerator;
import com.vellavel.game.database.dao.PointTargetDao;
import com.vellavel.game.database.dao.StoreItemDao;
import com.vellavel.game.database.dao.UserItemDao;

import org.cocos2d.nodes.CCDirector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Before
	public void setUp() {
		// Each test has a new application, so DBTool opens a new database created from the SQL file.
		CCDirector.theApp = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void everyLevelLoadsItsTargetAndThrowsWaves() throws Exception {
		PointTargetDao ptDao = PointTargetDao.dao();
		CCFruitCreator creator = CCFruitCreator.sharedCreator();
		// arrayData is private in CCFruitCreator, so it is read by reflection after setArrayData
		// has filled it.
		Field arrayData = CCFruitCreator.class.getDeclaredField("arrayData");
		arrayData.setAccessible(true);
		// Three scenes of eight points each: 24 levels, each checked under its S<scene>P<point>
		// label.
		for (int scene = 1; scene <= 3; scene++) {
			for (int point = 1; point <= 8; point++) {
				String level = "S" + scene + "P" + point;
				PointTargetBean bean = (PointTargetBean) ptDao.findPointTarget(scene, point);
				// The last column is read last: set only if no column before it failed.
				assertNotNull(level, bean.getX_item_x_count());
				// Builds this level's waves in the shared creator; the arguments after scene and
				// point are the same for every level here.
				creator.setArrayData(scene, point, 30, true, 0);
				@SuppressWarnings("unchecked")
				Array<Array<ArrayBean>> waves = (Array<Array<ArrayBean>>) arrayData.get(creator);
				// A level whose data yields 10 waves or fewer fails here with its label.
				assertTrue(level, waves.size > 10);
				for (Array<ArrayBean> wave : waves) {
					for (ArrayBean fruit : wave) {
						// Only fruit ids up to 10017 must resolve to a FruitBean; higher ids are
						// not checked.
						if (fruit.getFruit_id() <= 10017) {
							assertNotNull(level + " " + fruit.getFruit_id(), fruit.getFruitBean());
						}
					}
				}
				// recycle is called before the next level reuses the same shared creator.
				creator.recycle();
			}
		}
	}

	@Test
	public void starCompletionAndUnlockPersist() {
		CheckPointsDao dao = CheckPointsDao.sharedDao();
		// A new database has level 1-1 unlocked and exactly one scene unlocked.
		assertTrue(dao.isUnLockPoint(1, 1));
		assertEquals(1, dao.unLockSceneIds().size());

		// Gives level 1-8 a rating of 2 stars, read back below.
		assertTrue(dao.updatePointStar(2, 1, 8));
		assertTrue(dao.updatePointComplete(1, dao.findCheckPointById(1, 8)));
		// Returns the level after 1-8 as {scene, point}; it must still be locked (0) before the
		// unlock, and the checks below expect scene 2 point 1 to open.
		int[] next = PointTargetDao.dao().getNextPointIds(1, 8);
		assertEquals(0, dao.findCheckPointById(next[0], next[1]).getUnlock());
		assertTrue(dao.updatePointUnlock(1, next[0], next[1]));

		CheckPointsBean done = dao.findCheckPointById(1, 8);
		assertEquals(2, done.getStar_rating());
		assertEquals(1, done.getComplete());
		assertTrue(dao.isUnLockPoint(2, 1));
		assertTrue(dao.unLockSceneIds().contains(2));
		// Scene 2 lists 8 levels.
		assertEquals(8, dao.findAllBySceneId(2).size());
		// One starred level is not enough for every level to be perfect.
		assertFalse(dao.isPerfectFinishAll());
	}

	@Test
	public void giftBagAddsItemsInTheDatabase() {
		UserItemDao dao = UserItemDao.dao();
		// Counts are read first so the +3 checks hold whatever the new database starts with.
		int hourglass = dao.findUserItemBeanById(UserItemDao.ITEM_ID_SJSL).getNow_use();
		int feast = dao.findUserItemBeanById(UserItemDao.ITEM_ID_XGSY).getNow_use();
		assertTrue(dao.giveItemsWithGiftBag());

		assertEquals(hourglass + 3, dao.findUserItemBeanById(UserItemDao.ITEM_ID_SJSL).getNow_use());
		assertEquals(feast + 3, dao.findUserItemBeanById(UserItemDao.ITEM_ID_XGSY).getNow_use());
		UserItemBean card = dao.findUserItemBeanById(UserItemDao.ITEM_ID_INGAME_ZJZ);
		assertEquals(1, card.getNow_use());
		assertEquals(-1, card.getMax_use());
		assertTrue(card.isHold());
		assertNotNull(card.getStoreItemBean().wqkIcon);
	}

	@Test
	public void equipSwapKeepsOneWeapon() {
		UserItemDao dao = UserItemDao.dao();
		UserItemBean old = dao.findInEquipWepn();
		// A new database equips ITEM_ID_SGD; after the swap, findInEquipWepn must return
		// ITEM_ID_LYDF, so the equip mark has moved rather than been copied.
		assertEquals(UserItemDao.ITEM_ID_SGD, old.getId());
		assertTrue(dao.exChangeUserWepnUse(old, dao.findUserItemBeanById(UserItemDao.ITEM_ID_LYDF)));
		assertEquals(UserItemDao.ITEM_ID_LYDF, dao.findInEquipWepn().getId());
	}

	@Test
	public void unknownIdsGiveNull() {
		// Ids outside each table give null instead of throwing; 300001 on the last line shows that
		// a real id is found.
		assertNull(FruitDao.dao().object4Cache(99999));
		assertNull(StoreItemDao.dao().object4Cache(1));
		assertNull(PointTargetDao.dao().findPointTarget(4, 1));
		assertNull(UserItemDao.dao().findUserItemBeanById(1));
		assertNull(CheckPointsDao.sharedDao().findCheckPointById(4, 1));
		assertNull(AchievementDao.sharedDao().getAchBean(1));
		assertNotNull(AchievementDao.sharedDao().getAchBean(300001));
	}

	/** The wave generator set up as CCFruitCreator.setArrayData does: mode, seconds, 1-star score, wave size, kinds 1 to 14, no bombs. */
	private static void level(int gameType, int seconds, int score, int waveSize) {
		// cleanFruit comes first so that one test can configure the generator twice, as
		// comboLevelsPlaceTheirWholeStockOfAnyKind does.
		FruitWaveGenerator.cleanFruit();
		FruitWaveGenerator.setTime(seconds);
		FruitWaveGenerator.setGameType(gameType);
		FruitWaveGenerator.setScore(score);
		FruitWaveGenerator.setScoreLevel(0);
		FruitWaveGenerator.setZhadan(0, 0, 1, 0);
		FruitWaveGenerator.setFruitMaxNum(0, 13);
		FruitWaveGenerator.setFruitNum(waveSize);
		FruitWaveGenerator.setFruitZhadanType(0);
		// These two are public static fields, set directly rather than through setters.
		FruitWaveGenerator.fruit_minNum = 1;
		FruitWaveGenerator.gameNandu = 0.1f;
	}

	/** Fields of each generated fruit: id|button|map|gate|fruit id|x1,y1|high|x2,y2|flight|next. */
	private static List<String[]> fruits() {
		List<String[]> fruits = new ArrayList<String[]>();
		// The regex escapes | so that split treats it as a plain separator rather than as
		// alternation.
		for (String wave : FruitWaveGenerator.getFruit_String())
			fruits.add(wave.split("\\|"));
		return fruits;
	}

	@Test
	public void comboLevelsPlaceTheirWholeStockOfAnyKind() {
		// The last kind, 14, as a 30 s level's stock of 2.
		level(4, 30, 0, 10);
		// Kind 14 with a stock of 2; the count below checks that exactly 2 generated fruits carry
		// id 10014 in field 4.
		FruitWaveGenerator.setFruit(new int[] {14, 2});
		int fourteens = 0;
		for (String[] f : fruits())
			fourteens += f[4].equals("10014") ? 1 : 0;
		assertEquals(2, fourteens);

		// Level 1-1's teaching waves, then 8 waves of one fruit and a stock of 8 melons: every generated fruit is a melon.
		level(4, 7, 0, 2);
		FruitWaveGenerator.setFruit(new int[] {4, 8});
		// The teaching's 6 strings come first, followed by the 8 generated fruits, 14 entries in
		// all.
		FruitWaveGenerator.setTeach(PointTargetDao.teachAarrayData[0]);
		List<String[]> fruits = fruits();
		assertEquals(6 + 8, fruits.size());
		for (int i = 0; i < fruits.size(); i++)
			assertEquals(i < 6 ? PointTargetDao.teachAarrayData[0][i].split("\\|")[4] : "10004", fruits.get(i)[4]);
	}

	@Test
	public void speedLevelsThrowOneFruitAWave() {
		level(1, 30, 100, 6);
		HashSet<String> waves = new HashSet<String>();
		for (String[] f : fruits())
			assertTrue(waves.add(f[0]));
	}
}
