/*
 * Reads and writes the level rows of checkpoints_scene through DBTool. Queries go through
 * findBeans, which binds int arguments as strings, maps each row with setTargetBean and returns
 * null on any failure; the lookups here turn that null into not found or false. Updates use doExec
 * with bound values and return its success flag.
 */
package com.vellavel.game.database.dao;

import android.database.Cursor;

import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.CheckPointsBean;
import com.vellavel.game.database.dao.base.BaseDao;
import com.vellavel.game.util.CCGameLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作checkpoints_scene表的dao类: 3个场景,每个场景8关
 */
public class CheckPointsDao extends BaseDao {

	/** 场景名,用于标题帧名 */
	public static final String[] SCENE_NAME_ARRAY = {"Cyfb", "Clmx", "Sgzc"};

	private static CheckPointsDao dao = new CheckPointsDao();

	private CheckPointsDao() {}

	public static CheckPointsDao sharedDao() {
		return dao;
	}

	public List<CheckPointsBean> findAllBySceneId(int sceneId) {
		// Rows come in ascending point_id; the list is null if the query fails and empty if the
		// scene has no rows.
		return findBeans("select * from checkpoints_scene where scene_id = ? order by point_id;", sceneId);
	}

	public CheckPointsBean findCheckPointById(int sceneId, int pointId) {
		List<CheckPointsBean> beans = findBeans(
				"select * from checkpoints_scene where scene_id = ? and point_id = ?;", sceneId, pointId);
		// Null for both a failed query and no matching row.
		return beans == null || beans.isEmpty() ? null : beans.get(0);
	}

	public boolean isUnLockPoint(int sceneId, int pointId) {
		CheckPointsBean bean = findCheckPointById(sceneId, pointId);
		// A missing row counts as locked; only unlock == 1 means unlocked.
		return bean != null && bean.getUnlock() == 1;
	}

	/** 已解锁关卡所在的场景id */
	public List<Integer> unLockSceneIds() {
		List<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = null;
		DBTool dbTool = DBTool.getInstance();
		try {
			cursor = dbTool.doQueryCursor(
					"select distinct scene_id from checkpoints_scene where unlock = ? order by scene_id;", "1");
			while (cursor.moveToNext()) {
				ids.add(dbTool.getCursorInt(cursor, "scene_id"));
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		// Empty, not null, when the query fails, so a caller can't tell failure apart from no
		// unlocked scene.
		return ids;
	}

	/** 是否所有关卡都是三星 */
	public boolean isPerfectFinishAll() {
		List<CheckPointsBean> beans = findBeans("select * from checkpoints_scene where star_rating < ?;", 3);
		// True only when the query succeeds and finds no row below three stars; a failed query
		// gives false, and an empty table gives true.
		return beans != null && beans.isEmpty();
	}

	public boolean updatePointStar(int star, int sceneId, int pointId) {
		// execSQL reports no row count, so an update that matches no row still returns true.
		return DBTool.getInstance().doExec(
				"update checkpoints_scene set star_rating = ? where scene_id = ? and point_id = ?;", star, sceneId, pointId);
	}

	public boolean updatePointComplete(int complete, CheckPointsBean bean) {
		bean.setComplete(complete);
		return DBTool.getInstance().doExec("update checkpoints_scene set complete = ? where scene_id = ? and point_id = ?;",
				complete, bean.getScene_id(), bean.getPoint_id());
	}

	public boolean updatePointUnlock(int unlock, int sceneId, int pointId) {
		return DBTool.getInstance().doExec(
				"update checkpoints_scene set unlock = ? where scene_id = ? and point_id = ?;", unlock, sceneId, pointId);
	}

	/** The rows of a query with int arguments; null on failure. */
	private List<CheckPointsBean> findBeans(String sql, int... args) {
		List<CheckPointsBean> beans = null;
		Cursor cursor = null;
		DBTool dbTool = DBTool.getInstance();
		try {
			// rawQuery takes only String arguments, so each int is converted; for example, (2, 5)
			// becomes {"2", "5"}.
			String[] strArgs = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				strArgs[i] = String.valueOf(args[i]);
			}
			cursor = dbTool.doQueryCursor(sql, strArgs);
			beans = new ArrayList<CheckPointsBean>();
			while (cursor.moveToNext()) {
				beans.add((CheckPointsBean) setTargetBean(dbTool, cursor));
			}
		} catch (Exception e) {
			// A partly filled list is dropped, so callers get null rather than some of the rows.
			beans = null;
			CCGameLog.printStackTrace(e);
		} finally {
			DBTool.getInstance().closeCursor(cursor);
		}
		return beans;
	}

	@Override
	protected Object setTargetBean(DBTool dbTool, Cursor cursor) {
		CheckPointsBean bean = new CheckPointsBean();
		bean.setScene_id(dbTool.getCursorInt(cursor, "scene_id"));
		bean.setPoint_id(dbTool.getCursorInt(cursor, "point_id"));
		bean.setUnlock(dbTool.getCursorInt(cursor, "unlock"));
		bean.setComplete(dbTool.getCursorInt(cursor, "complete"));
		bean.setStar_rating(dbTool.getCursorInt(cursor, "star_rating"));
		return bean;
	}
}
