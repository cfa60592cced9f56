package com.ixrilix.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告数据库操作类
 */
public class AdDatabase2 {
	/**
	 * Obtained lazily from AdDatabase.getInstance, so every AdDatabase2 shares the same helper.
	 */
	private AdDatabase dbHelper;
	/** Instances holding the shared helper; the last one to close closes it. */
	private static final AtomicInteger helperUsers = new AtomicInteger();
	private Context appContext;
	private SQLiteDatabase db;

	/**
	 * A null context leaves every field null. Open failures are swallowed, so construction always
	 * succeeds and ensureOpen retries later.
	 */
	public AdDatabase2(Context context) {
		if (context == null)
			return;
		appContext = context.getApplicationContext();
		try {
			this.openDatabase(appContext);
		} catch (Exception e) {
		}
	}

	private SQLiteDatabase openDatabase(Context context) {
		if (dbHelper == null) {
			dbHelper = AdDatabase.getInstance(context);
			helperUsers.incrementAndGet();
		}
		if (db == null) {
			db = dbHelper.getReadableDatabase();
		} else {
			// While another thread holds the database lock, the existing handle is kept instead of
			// being replaced.
			if (!dbHelper.getReadableDatabase().isDbLockedByOtherThreads()) {
				db = dbHelper.getReadableDatabase();
			}
		}
		return db;
	}

	/**
	 * Makes up to three open attempts. An exception stops the retries early. Returns true only
	 * when db is non-null and open.
	 */
	private boolean ensureOpen() {
		try {
			int i = 0;
			// 最多尝试打开3次
			while ((db == null || !db.isOpen()) && i < 3) {
				i++;
				openDatabase(appContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (db == null)
			return false;
		if (!db.isOpen())
			return false;
		return true;
	}

	/**
	 * 插入一条广告记录
	 */
	public void insertAd(AdRecord record) {
		if (record == null)
			return;
		if (!ensureOpen())
			return;
		try {
			String INSERT_SQL = "INSERT INTO AD(ADKIND,GID,ICON,TITLE,CONTENT,IMGS,URL,PNAME) VALUES(?,?,?,?,?,?,?,?)";
			Object[] args = new Object[] { record.getAdKind(), record.getGid(), record.getIcon(),
					record.getTitle(), record.getContent(), record.getImgs(), record.getUrl(), record.getPname() };
			db.execSQL(INSERT_SQL, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入一条效果记录
	 */
	public void insertActionState(String gid, String actionURL) {
		if (TextUtils.isEmpty(gid))
			return;
		if (!ensureOpen())
			return;
		try {
			String INSERT_SQL = "INSERT INTO ADSSTATE(GID,ACTION) VALUES(?,?)";
			Object[] args = new Object[] { gid, actionURL };
			db.execSQL(INSERT_SQL, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除记录
	 */
	public void deleteAds(ArrayList ids) {
		if (ids == null)
			return;
		if (!ensureOpen())
			return;
		try {
			// Builds a quoted list, e.g. ids [3, 7] give "_ID in ('3','7')". Every element must be
			// an Integer. Otherwise the cast fails, the exception is logged and nothing is
			// deleted.
			StringBuilder whereClause = new StringBuilder("_ID in (");
			int len = ids.size();
			for (int i = 0; i < len; i++) {
				int id = (Integer) ids.get(i);
				if (i == 0) {
					whereClause.append("'").append(id).append("'");
				} else {
					whereClause.append(",'").append(id).append("'");
				}
			}
			whereClause.append(")");
			db.delete("AD", whereClause.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据gid更新某个AD的类型
	 */
	public boolean updateAdType(Integer type, String gid) {
		boolean success = true;
		if (TextUtils.isEmpty(gid))
			return false;
		if (!ensureOpen())
			return false;
		// Only an SQLException turns the result false. Any other runtime exception propagates
		// after endTransaction has run.
		db.beginTransaction();
		try {
			String sql = "UPDATE AD SET TYPE = ? WHERE GID=?";
			Object[] args = new Object[] { type, gid };
			db.execSQL(sql, args);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return success;
	}

	/**
	 * 获取一条TYPE为0的AD
	 */
	public AdRecord getPendingAd() {
		Cursor cursor = null;
		try {
			if (ensureOpen()) {
				String sql = "SELECT * FROM AD WHERE TYPE=? ORDER BY _ID LIMIT 1 ";
				String selectionArgs[] = { "0" };
				cursor = db.rawQuery(sql, selectionArgs);
				// Picks the oldest TYPE 0 row by _ID. Returns null when there is none or on error.
				// The record is built without a type.
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						int adKind = cursor.getInt(cursor
								.getColumnIndex("ADKIND"));
						String gid = cursor.getString(cursor
								.getColumnIndex("GID"));
						String icon = cursor.getString(cursor
								.getColumnIndex("ICON"));
						String title = cursor.getString(cursor
								.getColumnIndex("TITLE"));
						String content = cursor.getString(cursor
								.getColumnIndex("CONTENT"));
						String imgs = cursor.getString(cursor
								.getColumnIndex("IMGS"));
						String url = cursor.getString(cursor
								.getColumnIndex("URL"));
						String pname = cursor.getString(cursor
								.getColumnIndex("PNAME"));
						return new AdRecord(adKind, gid, icon,
								title, content, imgs, url, pname);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 获取一条ad记录
	 */
	public AdRecord getAdByType(Integer type) {
		Cursor cursor = null;
		AdRecord adRecord = null;
		if (!ensureOpen())
			return null;
		try {
			String sql = "SELECT * FROM AD WHERE TYPE=? ORDER BY _ID LIMIT 1";
			String selectionArgs[] = { type.toString() };
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor == null || cursor.getCount() <= 0) {
				return null;
			}
			if (cursor.moveToFirst()) {
				int adKind = cursor.getInt(cursor
						.getColumnIndex("ADKIND"));
				String gid = cursor.getString(cursor
						.getColumnIndex("GID"));
				String icon = cursor.getString(cursor
						.getColumnIndex("ICON"));
				String title = cursor.getString(cursor
						.getColumnIndex("TITLE"));
				String content = cursor.getString(cursor
						.getColumnIndex("CONTENT"));
				String imgs = cursor.getString(cursor
						.getColumnIndex("IMGS"));
				String url = cursor.getString(cursor
						.getColumnIndex("URL"));
				String pname = cursor.getString(cursor
						.getColumnIndex("PNAME"));
				// Unlike getPendingAd, the requested type is passed into the record.
				adRecord = new AdRecord(adKind, gid, icon,
						title, content, imgs, url, pname, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return adRecord;
	}

	/**
	 * 将效果记录的STATUS标记为1
	 */
	public void markStatesUploaded(ArrayList stateIDs) {
		if (stateIDs == null)
			return;
		if (!ensureOpen())
			return;
		try {
			// The status update runs inside a transaction. endTransaction has its own try so a
			// failure there is only logged.
			db.beginTransaction();
			StringBuilder whereClause = new StringBuilder("_ID in (");
			int len = stateIDs.size();
			for (int i = 0; i < len; i++) {
				int id = (Integer) stateIDs.get(i);
				if (i == 0) {
					whereClause.append("'").append(id).append("'");
				} else {
					whereClause.append(",'").append(id).append("'");
				}
			}
			whereClause.append(")");
			ContentValues contentValues = new ContentValues();
			contentValues.put("STATUS", 1);
			db.update("ADSSTATE", contentValues,whereClause.toString(), null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取TYPE为0的AD记录的Map（GID -> _ID）
	 */
	public Map getPendingGidMap() {
		Cursor cursor = null;
		// If several rows share a GID, the later row read overwrites the earlier _ID. The query
		// has no ORDER BY, so which _ID wins is not fixed.
		Map map = new HashMap();
		try {
			if (ensureOpen()) {
				String sql = "SELECT _ID,GID FROM AD WHERE TYPE=? ";
				String selectionArgs[] = { "0" };
				cursor = db.rawQuery(sql, selectionArgs);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String gid = cursor.getString(cursor
								.getColumnIndex("GID"));
						int id = cursor.getInt(cursor
								.getColumnIndex("_ID"));
						map.put(gid, id);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * 获取TYPE为0的广告总数
	 */
	public long countPending() {
		Cursor cursor = null;
		if (!ensureOpen())
			return 0L;
		try {
			String table = "AD";
			String fields[] = { "GID" };
			String selection = "TYPE=?";
			String selectionArgs[] = { "0" };
			// Counts by fetching every matching GID row. Returns 0 when there are no rows or on
			// error.
			cursor = db.query(table, fields, selection, selectionArgs, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0L;
	}

	/**
	 * 获取STATUS为0的效果记录
	 */
	public List getPendingStates() {
		List list = new ArrayList();
		Cursor cursor = null;
		if (!ensureOpen())
			return list;
		try {

			// Ordering by GID keeps the states of the same ad next to each other in the list.
			String sql = "SELECT _ID,GID,ACTION FROM ADSSTATE WHERE STATUS=? ORDER BY GID ";
			String selectionArgs[] = { "0" };
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor
							.getColumnIndex("_ID"));
					String gid = cursor.getString(cursor
							.getColumnIndex("GID"));
					String action = cursor.getString(cursor
							.getColumnIndex("ACTION"));
					list.add(new AdState(id, gid, action));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 根据gid获取一条ad
	 */
	public AdRecord getAdByGid(Integer gid) {
		Cursor cursor = null;
		AdRecord adRecord = null;
		try {
			if (ensureOpen()) {
				// The Integer gid is matched as a string. Only the first matching row is used, and
				// the record takes its gid from the parameter.
				String sql = "SELECT * FROM AD WHERE GID=?";
				String selectionArgs[] = { gid.toString() };
				cursor = db.rawQuery(sql, selectionArgs);
				if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
					int adKind = cursor.getInt(cursor
							.getColumnIndex("ADKIND"));
					String icon = cursor.getString(cursor
							.getColumnIndex("ICON"));
					String title = cursor.getString(cursor
							.getColumnIndex("TITLE"));
					String content = cursor.getString(cursor
							.getColumnIndex("CONTENT"));
					String imgs = cursor.getString(cursor
							.getColumnIndex("IMGS"));
					String url = cursor.getString(cursor
							.getColumnIndex("URL"));
					String pname = cursor.getString(cursor
							.getColumnIndex("PNAME"));

					adRecord = new AdRecord(adKind,
							gid.toString(), icon, title, content, imgs, url,
							pname);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return adRecord;
	}

	/**
	 * 根据包名获取广告的gid（用于如果一个包有多个gid，则获取最后的一个）
	 */
	public String getGidByPackage(String name) {
		Cursor cursor = null;
		// Returns "" rather than null when nothing matches or the query fails.
		String gid = "";
		if (!ensureOpen())
			return gid;
		try {
			// Descending _ID picks the most recently inserted row for the package.
			String sql = "SELECT GID FROM AD WHERE PNAME=? ORDER BY _ID DESC LIMIT 1";

			String selectionArgs[] = { name };
			cursor = db.rawQuery(sql, selectionArgs);

			if (cursor != null) {

				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst())
						gid = cursor.getString(0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return gid;
	}

	/**
	 * Both references are nulled, so a later ensureOpen obtains a fresh helper and handle. The
	 * shared database itself is closed only by the last instance holding it.
	 */
	public void close() {
		try {
			boolean last = dbHelper != null && helperUsers.decrementAndGet() == 0;
			if (dbHelper != null) {
				if (last)
					dbHelper.close();
				dbHelper = null;
			}
			if (db != null) {
				if (last)
					db.close();
				db = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fallback so the database is closed even if close() is never called.
	 */
	@Override
	protected void finalize() {
		close();
		
	}
}
