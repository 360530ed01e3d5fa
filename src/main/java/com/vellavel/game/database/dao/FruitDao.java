/*
 * Loads every row of the fruit table into a map of FruitBean keyed by id_key, through the cache
 * hook of BaseDao, which calls cacheMapping on the first object4Cache lookup after creation or
 * clear. setTargetBean turns the cursor's current row into a bean, column by column. A single
 * shared instance, returned by dao(), holds that cache.
 */
package com.vellavel.game.database.dao;

import android.database.Cursor;

import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.FruitBean;
import com.vellavel.game.database.dao.base.BaseDao;
import com.vellavel.game.util.CCGameLog;

import java.util.HashMap;

/**
 * 操作fruit表的dao类
 */
public class FruitDao extends BaseDao {

	/** 普通水果id的范围 [first, last] */
	public static final int[] FRUIT_NORMAL_ID_ARRAY = {10001, 10014};

	private static FruitDao dao = new FruitDao();

	private FruitDao() {}

	public static FruitDao dao() {
		return dao;
	}

	//-----------------------------------------------------缓存--------------------------------------------------------------------------
	@Override
	protected HashMap<Integer, Object> cacheMapping() {
		HashMap<Integer, Object> map = null;
		Cursor cursor = null;
		DBTool dbTool = DBTool.getInstance();
		try {
			map = new HashMap<Integer, Object>();
			cursor = dbTool.doQueryCursor("select * from fruit;");
			while (cursor.moveToNext()) {
				FruitBean ftBean = (FruitBean) setTargetBean(dbTool, cursor);
				// A repeated id_key replaces the bean of the earlier row.
				map.put(ftBean.getId_key(), ftBean);
			}
		} catch (Exception e) {
			// Any failure drops the partly filled map and returns null, so BaseDao keeps its cache
			// null and loads again on the next lookup.
			map = null;
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return map;
	}

	@Override
	protected Object setTargetBean(DBTool dbTool, Cursor cursor) {
		// Reads only the row the cursor is on; the caller moves the cursor.
		FruitBean ftBean = new FruitBean();
		ftBean.setId_key(dbTool.getCursorInt(cursor, "id_key"));
		ftBean.setType(dbTool.getCursorInt(cursor, "type"));
		ftBean.setIntegral(dbTool.getCursorInt(cursor, "integral"));
		ftBean.setName(dbTool.getCursorString(cursor, "name"));
		ftBean.setRes_name(dbTool.getCursorString(cursor, "res_name"));
		ftBean.setCut_left_name(dbTool.getCursorString(cursor, "cut_left_name"));
		ftBean.setCut_right_name(dbTool.getCursorString(cursor, "cut_right_name"));
		ftBean.setSplash_name(dbTool.getCursorString(cursor, "splash_name"));
		ftBean.setMark_circle(dbTool.getCursorString(cursor, "mark_circle"));
		ftBean.setMark_line(dbTool.getCursorString(cursor, "mark_line"));
		ftBean.setBomb_prefix(dbTool.getCursorString(cursor, "bomb_prefix"));
		ftBean.setBomb_ft_idx(dbTool.getCursorInt(cursor, "bomb_ft_idx"));
		ftBean.setBomb_lt_idx(dbTool.getCursorInt(cursor, "bomb_lt_idx"));
		return ftBean;
	}
}
