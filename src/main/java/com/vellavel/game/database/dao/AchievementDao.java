/*
 * Loads the achievement table once into a map keyed by id_key in ascending order, then serves
 * every lookup from that map. A failed read leaves the cache null, so the next call tries the
 * database again.
 */
package com.vellavel.game.database.dao;

import android.database.Cursor;

import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.AchievementBean;
import com.vellavel.game.util.CCGameLog;

import java.util.LinkedHashMap;

/**
 * 操作achievement表的dao类, cached by id in display order
 */
public class AchievementDao {

	private static AchievementDao dao = new AchievementDao();

	private LinkedHashMap<Integer, AchievementBean> cache;

	private AchievementDao() {}

	public static AchievementDao sharedDao() {
		return dao;
	}

	public AchievementBean getAchBean(int id) {
		LinkedHashMap<Integer, AchievementBean> map = cacheMap();
		// Null both when the table can't be read and when no row has this id.
		return map == null ? null : map.get(id);
	}

	/** All achievements by ascending id; null if they can't be read. */
	public synchronized LinkedHashMap<Integer, AchievementBean> cacheMap() {
		if (cache != null) {
			return cache;
		}
		Cursor cursor = null;
		DBTool dbTool = DBTool.getInstance();
		try {
			LinkedHashMap<Integer, AchievementBean> map = new LinkedHashMap<Integer, AchievementBean>();
			cursor = dbTool.doQueryCursor("select * from achievement order by id_key;");
			while (cursor.moveToNext()) {
				AchievementBean bean = new AchievementBean();
				bean.setId_key(dbTool.getCursorInt(cursor, "id_key"));
				bean.setName(dbTool.getCursorString(cursor, "name"));
				bean.setName_icon(dbTool.getCursorString(cursor, "name_icon"));
				map.put(bean.getId_key(), bean);
			}
			// The map is stored only after every row is read, so a read that fails partway caches
			// nothing.
			cache = map;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			// The method is synchronized, so two threads can't build the map at once, and the
			// cursor is closed on both success and failure.
			DBTool.getInstance().closeCursor(cursor);
		}
		return cache;
	}
}
