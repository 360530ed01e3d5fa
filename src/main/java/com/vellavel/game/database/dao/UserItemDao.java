/*
 * Reads and writes rows of the user_item table, turning each cursor row into a UserItemBean. Every
 * query or update builds its SQL by joining int values into a string and runs it through the
 * shared DBTool instance. Readers send each row through setTargetBean, which also attaches the
 * matching store entry from StoreItemDao's cache. Many writers change fields on the passed bean
 * first and then write those fields, so the caller's object matches the row it updates. The
 * gift-bag methods load items by id, adjust their counts in memory and send all the resulting
 * updates in one doBatch call.
 */
package com.vellavel.game.database.dao;

import android.database.Cursor;

import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.base.BaseDao;
import com.vellavel.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.List;

public class UserItemDao extends BaseDao {
	
	/**
	 * Values stored in the hold column; updateUserItemHold and the gift-bag methods write
	 * ITEM_HOLD_Y when an item is granted.
	 */
	public static final int ITEM_HOLD_Y = 1;
	public static final int ITEM_HOLD_N = 0;
	
	/**
	 * Values of the item_type column; resetUserWepnData only acts on ITEM_TYPE_INGAME rows, and
	 * the gift-bag methods pick their update by type.
	 */
	public static final int ITEM_TYPE_ITEM = 1;
	public static final int ITEM_TYPE_WEAPON = 2;
	public static final int ITEM_TYPE_INGAME = 3;
	
	/**
	 * Row ids in user_item; the gift-bag methods and both identify methods compare against these.
	 */
	public static final int ITEM_ID_SJSL = 600001;
	public static final int ITEM_ID_SBJF = 600002;
	public static final int ITEM_ID_FH = 600003;
	public static final int ITEM_ID_XGSY = 600004;
	public static final int ITEM_ID_SGD = 600005;
	public static final int ITEM_ID_LYDF = 600007;
	public static final int ITEM_ID_ZJZ = 600008;
	public static final int ITEM_ID_INGAME_LYDF = 600009;
	public static final int ITEM_ID_INGAME_ZJZ = 600010;
	
	
	/*	武器是否装备中	*/
	public static final int WEPN_IS_IN_EQUIP = 1;
	/**
	 * Values of the use column, written by exChangeUserWepnUse and resetUserWepnData.
	 */
	public static final int WEPN_NO_IN_EQUIP = 0;

	/** 礼包道具组*/
	public static final int[] IN_GIFTBAG_ITEM_ARRAY = {
		ITEM_ID_SJSL,
		ITEM_ID_XGSY,
		ITEM_ID_INGAME_LYDF,
		ITEM_ID_INGAME_ZJZ,
	}; 
	
	/**
	 * Eagerly built single instance; the private constructor means callers must go through dao().
	 */
	private static UserItemDao dao = new UserItemDao();
	public static UserItemDao dao() {
		return dao;
	}
	private UserItemDao() {};
	
	/**
	 * Returns the row with this id, or null when none matches or the query throws; the exception
	 * is logged, not rethrown.
	 */
	public UserItemBean findUserItemBeanById(final int id) {
		
		UserItemBean bean = null;
		DBTool tool = DBTool.getInstance();
		Cursor cursor = null;
		try {
			String sql = "select * from user_item where user_item.[id] = " + id + ";";
			cursor = tool.doQueryCursor(sql);
			// The break stops after the first row, so at most one bean is built.
			while (cursor.moveToNext()) {
				bean = (UserItemBean) this.setTargetBean(tool, cursor);
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			// Runs even when the query threw, in which case cursor is still null when passed to
			// closeCursor.
			DBTool.getInstance().closeCursor(cursor);
		}
		return bean;
	}
	
	/**
	 * Finds a weapon row with use set to WEPN_IS_IN_EQUIP; if several rows match, only the first
	 * the cursor yields is returned.
	 */
	public UserItemBean findInEquipWepn() {
		
		UserItemBean bean = null;
		DBTool tool = DBTool.getInstance();
		Cursor cursor = null;
		try {
			String sql = "select * from user_item where user_item.[item_type] = " + ITEM_TYPE_WEAPON
					+ " and user_item.[use] = " + WEPN_IS_IN_EQUIP + ";";
			cursor = tool.doQueryCursor(sql);
			while (cursor.moveToNext()) {
				bean = (UserItemBean) this.setTargetBean(tool, cursor);
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return bean;
	}
	
	public UserItemBean findInGameItemWithUse() {
		
		UserItemBean bean = null;
		DBTool tool = DBTool.getInstance();
		Cursor cursor = null;
		try {
			// Requires all three conditions: item_type 3, hold 1 and use 1.
			String sql = "select * from user_item where user_item.[item_type] = " + ITEM_TYPE_INGAME
					+ " and user_item.[hold] = " + ITEM_HOLD_Y + " and user_item.[use] = 1;";
			cursor = tool.doQueryCursor(sql);
			while (cursor.moveToNext()) {
				bean = (UserItemBean) this.setTargetBean(tool, cursor);
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return bean;
	}
	
	/**
	 * 按id获取用户道具列表
	 * @return List<UserItemBean>
	 */
	public List<UserItemBean> findUserItemBeansByIds(final int... ids) {
		
		// Stays null if the query throws, because the list is only created after the cursor opens;
		// with no matching rows an empty list is returned instead.
		List<UserItemBean> beans = null;
		DBTool tool = DBTool.getInstance();
		Cursor cursor = null;
		try {
			// The ids are turned into the IN list by DBTool.asSelectFields.
			String sql = "select * from user_item where user_item.[id] in (" + tool.asSelectFields(ids) + ");";
			cursor = tool.doQueryCursor(sql);
			beans = new ArrayList<UserItemBean>();
			while (cursor.moveToNext()) {
				UserItemBean bean = (UserItemBean) this.setTargetBean(tool, cursor);
				beans.add(bean);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return beans;
	}
	/**
	 * 按类型获取用户道具列表
	 * @return List<UserItemBean>
	 */
	public List<UserItemBean> findUserItemBeansByType(final int type) {
		
		List<UserItemBean> beans = null;
		DBTool tool = DBTool.getInstance();
		Cursor cursor = null;
		try {
			String sql = "select * from user_item where user_item.[item_type] = " + type + ";";
			cursor = tool.doQueryCursor(sql);
			// Same null-versus-empty rule as findUserItemBeansByIds.
			beans = new ArrayList<UserItemBean>();
			while (cursor.moveToNext()) {
				UserItemBean bean = (UserItemBean) this.setTargetBean(tool, cursor);
				beans.add(bean);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return beans;
	}
	

	/**
	 * 修改 user_item 表 hold 字段
	 * @return
	 */
	public boolean updateUserWepnHold(UserItemBean bean) {
		
		boolean result = true;
		String table = "user_item";
		int hold = bean.getHold();
		int val = bean.getId();
		// Writes only hold from the bean; other columns of the row are left as stored.
		String sql = "UPDATE "+ table + " SET hold = "+hold+" WHERE id = "+val+";";
		result = DBTool.getInstance().doUpdate(sql);
		return result;
	}
	
	/**
	 * 修改 user_item 表 hold 字段
	 * @return
	 */
	public boolean updateUserWepnHold(UserItemBean bean, int hold) {
		
		// Sets hold on the bean before writing, so the bean is changed even if doUpdate returns
		// false.
		bean.setHold(hold);
		return updateUserWepnHold(bean);
	}
	
	/**
	 * 修改 user_item 表 hold 字段
	 * @return
	 */
	public boolean updateUserItemHold(UserItemBean bean) {
		
		boolean result = true;
		String table = "user_item";
		
		// hold is derived rather than taken from the caller: if isContainsNowUse is false, now_use
		// is forced to 0 and hold to ITEM_HOLD_N, so the row becomes hold = 0, now_use = 0.
		if(bean.isContainsNowUse()) {
			bean.setHold(ITEM_HOLD_Y);
		}else{
			bean.setNow_use(0);
			bean.setHold(ITEM_HOLD_N);
		}
		
		int hold = bean.getHold();
		int now_use = bean.getNow_use();
		int val = bean.getId();
		String sql = "UPDATE "+ table + " SET hold = "+hold+", now_use = "+now_use+" WHERE id = "+val+";";
		result = DBTool.getInstance().doUpdate(sql);
		return result;
	}
	
	/**
	 * 修改 user_item 表 hold 字段
	 * @return
	 */
	public boolean updateUserItemHold(UserItemBean bean,int add_use) {
		
		// modifyNowUse changes the count first; the hold flag is then recomputed from it by the
		// one-argument overload.
		bean.modifyNowUse(add_use);
		return updateUserItemHold(bean);
	}
	
	/**
	 * 添加 道具
	 * @return
	 */
	public boolean addUserItem(int add_use,int id) {
		
		boolean result = true;
		String table = "user_item";
		// Replaces now_use with add_use instead of adding to it: addUserItem(5, 600001) leaves
		// now_use at 5 whatever it was before, and always sets hold to 1.
		String sql = "UPDATE "+ table + " SET hold = "+ITEM_HOLD_Y+", now_use = "+add_use+" WHERE id = "+id+";";
		result = DBTool.getInstance().doUpdate(sql);
		return result;
	}

	/**
	 * 修改 user_item now_lv
	 * @return
	 */
	public boolean updateUserItemNowLv(UserItemBean bean) {
		
		boolean result = true;
		String table = "user_item";
		int now_lv = bean.getNow_lv();
		int val = bean.getId();
		String sql = "UPDATE "+ table +" " +
				"SET now_lv = "+now_lv+" WHERE id = "+val+";";
		result = DBTool.getInstance().doUpdate(sql);
		return result;
	}
	
	/**
	 * 修改 user_item now_lv
	 * @return
	 */
	public boolean updateUserItemNowLv(UserItemBean bean,int add_lv) {
		
		// modifyNowLv adjusts the bean's level before it is written, so the bean keeps the change
		// even when the update fails.
		bean.modifyNowLv(add_lv);
		return updateUserItemNowLv(bean);
	}
	
	/**
	 * 装备 道具
	 * @return
	 */
	public boolean updateUserItemUse(UserItemBean bean) {
		
		boolean result = true;
		String table = "user_item";
		int use = bean.getUse();
		int val = bean.getId();
		// Writes only the use column, whatever value the bean carries.
		String sql = "UPDATE "+ table + " SET use = "+use+" WHERE id = "+val+";";
		result = DBTool.getInstance().doUpdate(sql);
		return result;
	}
	
	/**
	 * 修改 user_item max_use
	 * @return
	 */
	public boolean updateUserItemMaxUse(UserItemBean bean) {
		
		boolean result = true;
		String table = "user_item";
		int max_use = bean.getMax_use();
		int val = bean.getId();
		// Writes only max_use.
		String sql = "UPDATE "+ table + " SET max_use = "+max_use+" WHERE id = "+val+";";
		result = DBTool.getInstance().doUpdate(sql);
		return result;
	}
	
	/**
	 * 道具互换装备
	 * @return
	 */
	public boolean exChangeInGameItemUse(UserItemBean oldEquip ,UserItemBean newEquip) {
		
		// Same swap as for weapons: clears use on the old item and sets it on the new one.
		return exChangeUserWepnUse(oldEquip,newEquip);
	}
	
	/**
	 * 武器互换装备
	 * @return
	 */
	public boolean exChangeUserWepnUse(UserItemBean oldEquip ,UserItemBean newEquip) {
		
		// Both beans are changed before anything is written, so if doUpdate fails they no longer
		// match the table.
		oldEquip.setUse(WEPN_NO_IN_EQUIP);
		newEquip.setUse(WEPN_IS_IN_EQUIP);
		String table = "user_item";
		String up1 = "UPDATE "+ table + " SET use = "+oldEquip.getUse()+" WHERE id = "+oldEquip.getId()+";";
		String up2 = "UPDATE "+ table + " SET use = "+newEquip.getUse()+" WHERE id = "+newEquip.getId()+";";
		// Both statements go to one doUpdate call, which returns a single result for the pair.
		return DBTool.getInstance().doUpdate(up1,up2);
	}
	
	public boolean resetUserWepnData(UserItemBean bean) {
		boolean result = false;
		try {
			// Rows of any other type are left untouched and the method returns false.
			if(bean.getItem_type() == UserItemDao.ITEM_TYPE_INGAME) {
				// Resets the row to not held, not in use, now_use 0 and max_use 1.
				bean.setHold(ITEM_HOLD_N);
				bean.setUse(WEPN_NO_IN_EQUIP);
				bean.setNow_use(0);
				bean.setMax_use(1);
				int id = bean.getId();
				int cHold = bean.getHold();
				int cUse = bean.getUse();
				int cNow_use = bean.getNow_use();
				int cMax_use = bean.getMax_use();
				String sql = "update user_item set hold = " + cHold + ", use = " + cUse + ", now_use = " + cNow_use
						+ ", max_use = " + cMax_use + " where id = " + id + ";";
				result = DBTool.getInstance().doUpdate(sql);
			}
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	public boolean giveItemsWithGiftBag() {
		boolean result = false;
		try {
			// If the lookup throws it returns null, the loop then throws, and the catch makes the
			// method return false.
			List<UserItemBean> beans = UserItemDao.dao().findUserItemBeansByIds(IN_GIFTBAG_ITEM_ARRAY);
			List<String> listSql = new ArrayList<String>();
			for(UserItemBean bean:beans) {
				// Type-1 items have their stored count raised by 3 through modifyNowUse; type-3
				// items get now_use 1 and max_use -1 instead.
				if(bean.getItem_type() == ITEM_TYPE_ITEM) {
					bean.modifyNowUse(3);
				}
				if(bean.getItem_type() == ITEM_TYPE_INGAME) {
					bean.setNow_use(1);
					bean.setMax_use(-1);
				}
				int id = bean.getId();
				int cNow_use = bean.getNow_use();
				int cMax_use = bean.getMax_use();
				// Every loaded item is written with hold = 1, including types that match neither
				// branch, which keep their stored counts.
				String sql = "update user_item set hold = 1, now_use = " + cNow_use + ", max_use = " + cMax_use
						+ " where id = " + id + ";";
				listSql.add(sql);
			}
			// All updates go in one doBatch call; with no rows found the list is empty.
			result = DBTool.getInstance().doBatch(listSql);
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	public boolean giveItemsWithLydfBag() {
		boolean result = false;
		try {
			// Same id as ITEM_ID_INGAME_LYDF, handled like the type-3 branch of
			// giveItemsWithGiftBag.
			int[] givitInts = {600009};
			List<UserItemBean> beans = UserItemDao.dao().findUserItemBeansByIds(givitInts);
			List<String> listSql = new ArrayList<String>();
			for(UserItemBean bean:beans) {
				if(bean.getItem_type() == ITEM_TYPE_INGAME) {
					bean.setNow_use(1);
					bean.setMax_use(-1);
				}
				int id = bean.getId();
				int cNow_use = bean.getNow_use();
				int cMax_use = bean.getMax_use();
				String sql = "update user_item set hold = 1, now_use = " + cNow_use + ", max_use = " + cMax_use
						+ " where id = " + id + ";";
				listSql.add(sql);
			}
			result = DBTool.getInstance().doBatch(listSql);
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	public boolean giveItemsWithZjzBag() {
		boolean result = false;
		try {
			// Same id as ITEM_ID_INGAME_ZJZ, handled like the type-3 branch of
			// giveItemsWithGiftBag.
			int[] givitInts = {600010};
			List<UserItemBean> beans = UserItemDao.dao().findUserItemBeansByIds(givitInts);
			List<String> listSql = new ArrayList<String>();
			for(UserItemBean bean:beans) {
				if(bean.getItem_type() == ITEM_TYPE_INGAME) {
					bean.setNow_use(1);
					bean.setMax_use(-1);
				}
				int id = bean.getId();
				int cNow_use = bean.getNow_use();
				int cMax_use = bean.getMax_use();
				String sql = "update user_item set hold = 1, now_use = " + cNow_use + ", max_use = " + cMax_use
						+ " where id = " + id + ";";
				listSql.add(sql);
			}
			result = DBTool.getInstance().doBatch(listSql);
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	public boolean activateGameWithGiftBag() {
		boolean result = false;
		try {
			// Same ids as ITEM_ID_SJSL and ITEM_ID_XGSY; there is no type-3 branch here, so
			// max_use is written back unchanged.
			int[] givitInts = {600001,600004};
			List<UserItemBean> beans = UserItemDao.dao().findUserItemBeansByIds(givitInts);
			List<String> listSql = new ArrayList<String>();
			for(UserItemBean bean:beans) {
				if(bean.getItem_type() == ITEM_TYPE_ITEM) { //内置道具
					bean.modifyNowUse(3);
				}
				int id = bean.getId();
				int cNow_use = bean.getNow_use();
				int cMax_use = bean.getMax_use();
				String sql = "update user_item set hold = 1, now_use = " + cNow_use + ", max_use = " + cMax_use
						+ " where id = " + id + ";";
				listSql.add(sql);
			}
			result = DBTool.getInstance().doBatch(listSql);
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 武器身份鉴定
	 * @param wepnBean
	 */
	public boolean identifyWpnWithCutAwayBomb(UserItemBean wepnBean) {
		
		boolean result = false;
		
		// Returns true only for ITEM_ID_ZJZ; any other id falls through to false.
		switch(wepnBean.getId()) {
			case ITEM_ID_ZJZ: result = true; break;
		}
		return result;
	}
	
	/**
	 * 武器身份鉴定
	 * @param wepnBean
	 */
	public boolean identifyWpnWithCtAyBombAndScore(UserItemBean wepnBean) {
		
		// Gives the same result as identifyWpnWithCutAwayBomb for every id.
		return wepnBean.getId() == ITEM_ID_ZJZ;
	}
	
	@Override
	protected Object setTargetBean(DBTool tool, Cursor cursor) {
		// Copies each column into the bean by name, so the table must have all of these columns.
		UserItemBean bean = new UserItemBean();
		bean.setId(tool.getCursorInt(cursor, "id"));
		bean.setItem_type(tool.getCursorInt(cursor, "item_type"));
		bean.setMax_lv(tool.getCursorInt(cursor, "max_lv"));
		bean.setNow_lv(tool.getCursorInt(cursor, "now_lv"));
		bean.setNow_add(tool.getCursorFloat(cursor, "now_add"));
		bean.setUpgrade(tool.getCursorFloat(cursor, "upgrade"));
		bean.setHold(tool.getCursorInt(cursor, "hold"));
		bean.setUse(tool.getCursorInt(cursor, "use"));
		bean.setNow_use(tool.getCursorInt(cursor, "now_use"));
		bean.setMax_use(tool.getCursorInt(cursor, "max_use"));
		bean.setItem_name(tool.getCursorString(cursor, "item_name"));
		bean.setItem_desc(tool.getCursorString(cursor, "item_desc"));
		bean.setMethod_use(tool.getCursorString(cursor, "method_use"));
		
		// Looks up the store entry by the same id as the row, from StoreItemDao's cache rather
		// than a new query.
		bean.setStoreItemBean(StoreItemDao.dao().object4Cache(bean.getId()));
		return bean;
	}
}
