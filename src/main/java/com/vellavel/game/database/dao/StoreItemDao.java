/*
 * Loads rows of the store table into StoreItemBean objects in two forms: a fresh id-ordered list
 * from findAll, or the id-keyed map that cacheMapping hands to the inherited cache. Both paths run
 * the same ordered query and build each bean with setTargetBean. object4Cache returns cached
 * entries already cast to StoreItemBean. One eagerly created instance is shared through dao().
 */
package com.vellavel.game.database.dao;

import android.database.Cursor;

import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.StoreItemBean;
import com.vellavel.game.database.dao.base.BaseDao;
import com.vellavel.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 操作store表的dao类
 */
public class StoreItemDao extends BaseDao {
	
	private static StoreItemDao dao = new StoreItemDao();
	
	private StoreItemDao() {}
	
	public static StoreItemDao dao() {
		return dao;
	}
	
	/**
	 * 寻找所有StoreItemBean的方法
	 * @return
	 */
	public List<StoreItemBean> findAll(){
		// Queries the database on every call instead of reading the cache. It returns an empty
		// list for an empty table and null if any step throws.
		List<StoreItemBean> itemBeans = null;
		Cursor cursor = null;
		DBTool dbTool = DBTool.getInstance();
		try {
			itemBeans = new ArrayList<StoreItemBean>();
			String sql = "select * from store order by store.[id];";
			cursor = dbTool.doQueryCursor(sql);
			while(cursor.moveToNext()){
				StoreItemBean sitemBean = (StoreItemBean)setTargetBean(dbTool, cursor);
				itemBeans.add(sitemBean);
			}
		} catch (Exception e) {
			itemBeans = null;
			CCGameLog.printStackTrace(e);
		} finally{
			DBTool.getInstance().closeCursor(cursor);
		}
		return itemBeans;
	}
	
	/**
	 * 获取指定StoreItemBean缓存对象的方法
	 * @param id
	 * @return
	 */
	@Override
	public StoreItemBean object4Cache(int id){
		// The cast holds for entries that cacheMapping stored, since it only puts StoreItemBean
		// values.
		return (StoreItemBean)super.object4Cache(id);
	}
	
	//-----------------------------------------------------缓存--------------------------------------------------------------------------
	@Override
	protected LinkedHashMap<Integer, Object> cacheMapping() {
		LinkedHashMap<Integer,Object> map = null;
		Cursor cursor = null;
		DBTool dbTool = DBTool.getInstance();
		try {
			// LinkedHashMap keeps insertion order, which the ORDER BY makes ascending by id. A
			// repeated id overwrites the value but keeps its first position.
			map = new LinkedHashMap<Integer, Object>();
			String sql = "select * from store order by store.[id];";
			cursor = dbTool.doQueryCursor(sql);
			while(cursor.moveToNext()){
				StoreItemBean sitemBean = (StoreItemBean)setTargetBean(dbTool, cursor);
				map.put(sitemBean.getId(), sitemBean);
			}
		} catch (Exception e) {
			map = null;
			CCGameLog.printStackTrace(e);
		} finally{
			DBTool.getInstance().closeCursor(cursor);
		}
		return map;
	}

	@Override
	protected Object setTargetBean(DBTool dbTool, Cursor cursor) {
		// No exception is caught here, so a failed column read aborts the whole findAll or
		// cacheMapping call, which then returns null.
		StoreItemBean sItemBean = new StoreItemBean();
		sItemBean.setRecordNo_key(dbTool.getCursorInt(cursor, "recordNo_key"));
		sItemBean.setId(dbTool.getCursorInt(cursor, "id"));
		sItemBean.setName(dbTool.getCursorString(cursor, "name"));
		sItemBean.setItem_type(dbTool.getCursorInt(cursor, "item_type"));
		sItemBean.setPay_type(dbTool.getCursorInt(cursor, "pay_type"));
		sItemBean.setUse_type(dbTool.getCursorInt(cursor, "use_type"));	
		sItemBean.setPrice(dbTool.getCursorInt(cursor, "price"));
		sItemBean.setLocation(dbTool.getCursorInt(cursor, "location"));	
		sItemBean.setDesc(dbTool.getCursorString(cursor, "desc"));
		sItemBean.setImg_resource(dbTool.getCursorString(cursor, "img_resource"));	
		return sItemBean;
	}
	
	/**
	 * 商品类型为道具（Item）,武器（Weapon）,游戏内（InGame）
	 */
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_WEAPON = 2;
	public static final int TYPE_INGAME = 3;
	
}
