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
		Field arrayData = CCFruitCreator.class.getDeclaredField("arrayData");
		arrayData.setAccessible(true);
		for (int scene = 1; scene <= 3; scene++) {
			for (int point = 1; point <= 8; point++) {
				String level = "S" + scene + "P" + point;
				PointTargetBean bean = (PointTargetBean) ptDao.findPointTarget(scene, point);
				// The last column is read last: set only if no column before it failed.
				assertNotNull(level, bean.getX_item_x_count());
				creator.setArrayData(scene, point, 30, true, 0);
				@SuppressWarnings("unchecked")
				Array<Array<ArrayBean>> waves = (Array<Array<ArrayBean>>) arrayData.get(creator);
				assertTrue(level, waves.size > 10);
				for (Array<ArrayBean> wave : waves) {
					for (ArrayBean fruit : wave) {
						if (fruit.getFruit_id() <= 10017) {
							assertNotNull(level + " " + fruit.getFruit_id(), fruit.getFruitBean());
						}
					}
				}
				creator.recycle();
			}
		}
	}

	@Test
	public void starCompletionAndUnlockPersist() {
		CheckPointsDao dao = CheckPointsDao.sharedDao();
		assertTrue(dao.isUnLockPoint(1, 1));
		assertEquals(1, dao.unLockSceneIds().size());

		assertTrue(dao.updatePointStar(2, 1, 8));
		assertTrue(dao.updatePointComplete(1, dao.findCheckPointById(1, 8)));
		int[] next = PointTargetDao.dao().getNextPointIds(1, 8);
		assertEquals(0, dao.findCheckPointById(next[0], next[1]).getUnlock());
		assertTrue(dao.updatePointUnlock(1, next[0], next[1]));

		CheckPointsBean done = dao.findCheckPointById(1, 8);
		assertEquals(2, done.getStar_rating());
		assertEquals(1, done.getComplete());
		assertTrue(dao.isUnLockPoint(2, 1));
		assertTrue(dao.unLockSceneIds().contains(2));
		assertEquals(8, dao.findAllBySceneId(2).size());
		assertFalse(dao.isPerfectFinishAll());
	}

	@Test
	public void giftBagAddsItemsInTheDatabase() {
		UserItemDao dao = UserItemDao.dao();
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
		assertEquals(UserItemDao.ITEM_ID_SGD, old.getId());
		assertTrue(dao.exChangeUserWepnUse(old, dao.findUserItemBeanById(UserItemDao.ITEM_ID_LYDF)));
		assertEquals(UserItemDao.ITEM_ID_LYDF, dao.findInEquipWepn().getId());
	}

	@Test
	public void unknownIdsGiveNull() {
		assertNull(FruitDao.dao().object4Cache(99999));
		assertNull(StoreItemDao.dao().object4Cache(1));
		assertNull(PointTargetDao.dao().findPointTarget(4, 1));
		assertNull(UserItemDao.dao().findUserItemBeanById(1));
		assertNull(CheckPointsDao.sharedDao().findCheckPointById(4, 1));
		assertNull(AchievementDao.sharedDao().getAchBean(1));
		assertNotNull(AchievementDao.sharedDao().getAchBean(300001));
	}
}
