package com.vellavel.game.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellavel.game.util.CCGameLog;

import org.cocos2d.nodes.CCDirector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Owns the game's database file: created on first use from assets/db/game.sql and kept across
 * restarts. Runs the DAOs' queries and updates.
 */
public class DBTool {

	private static final String DB_NAME = "game.db";
	private static final String SQL_FILE = "db/game.sql";

	private static DBTool tool = new DBTool();

	private Context context;
	private SQLiteDatabase db;

	private DBTool() {}

	public static DBTool getInstance() {
		return tool;
	}

	/** Opens the database of CCDirector.theApp's application, again when that has changed. */
	private synchronized SQLiteDatabase db() {
		Context app = CCDirector.theApp.getApplicationContext();
		if (db == null || app != context) {
			if (db != null) {
				db.close();
			}
			context = app;
			db = new Helper(app).getWritableDatabase();
		}
		return db;
	}

	public Cursor doQueryCursor(String sql, String... args) {
		return db().rawQuery(sql, args);
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Throws IllegalArgumentException when the column is not in the result.
	 */
	public int getCursorInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	public float getCursorFloat(Cursor cursor, String column) {
		return cursor.getFloat(cursor.getColumnIndexOrThrow(column));
	}

	public String getCursorString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	/** The ids joined by "," for an IN (...) list. */
	public String asSelectFields(int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			sb.append(i == 0 ? "" : ",").append(ids[i]);
		}
		return sb.toString();
	}

	/** Runs all statements in one transaction; false if any fails (then none applies). */
	public boolean doUpdate(String... sqls) {
		SQLiteDatabase database = null;
		try {
			database = db();
			database.beginTransaction();
			for (String sql : sqls) {
				database.execSQL(sql);
			}
			database.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return false;
		} finally {
			// Ending without setTransactionSuccessful rolls everything back. The check covers db()
			// or beginTransaction failing first.
			if (database != null && database.inTransaction()) {
				database.endTransaction();
			}
		}
	}

	public boolean doBatch(List<String> sqls) {
		return doUpdate(sqls.toArray(new String[0]));
	}

	/** One statement with bound values. */
	public boolean doExec(String sql, Object... args) {
		try {
			db().execSQL(sql, args);
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return false;
		}
	}

	public static void PRINTLN(String msg) {
		CCGameLog.CCLOG("DB", msg);
	}

	/** Creates the tables and their first rows from the SQL file, one statement at a time. */
	private static class Helper extends SQLiteOpenHelper {

		private final Context context;

		Helper(Context context) {
			// Version 1 with an empty onUpgrade means an existing file is kept. Edits to game.sql
			// reach only a newly created database.
			super(context, DB_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// Statements must end with ";" and a line break. A ";" at a line end inside a string
			// literal splits it.
			for (String sql : readSql().split(";\\s*\\n")) {
				if (sql.trim().length() > 0) {
					database.execSQL(sql);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

		private String readSql() {
			try (InputStream in = context.getAssets().open(SQL_FILE)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} catch (IOException e) {
				// Unchecked, so a missing file fails onCreate and no database is created.
				throw new RuntimeException(e);
			}
		}
	}
}
