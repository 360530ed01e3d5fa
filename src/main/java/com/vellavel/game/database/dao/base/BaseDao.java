package com.vellavel.game.database.dao.base;

import android.database.Cursor;

import com.vellavel.game.database.DBTool;

import java.util.HashMap;

/**
 * Base of the DAOs: maps a row to a bean, and keeps an id-to-bean cache for tables that do not
 * change while the game runs.
 */
public abstract class BaseDao {

	private HashMap<Integer, Object> cache;

	/** Loads the cache; a DAO without one keeps this default. */
	protected HashMap<Integer, Object> cacheMapping() {
		return null;
	}

	protected abstract Object setTargetBean(DBTool dbTool, Cursor cursor);

	/** The cached bean with this id, or null. */
	public synchronized Object object4Cache(int id) {
		// A null from cacheMapping leaves cache null, so the load is tried again on every lookup.
		if (cache == null) {
			cache = cacheMapping();
		}
		return cache == null ? null : cache.get(id);
	}

	/**
	 * The next object4Cache call loads it again.
	 */
	public synchronized void clear() {
		cache = null;
	}
}
