package com.zt.af.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录：应用id、包名、状态（"0"为未下载）
 */
public class DownloadDb extends SQLiteOpenHelper {

	public DownloadDb(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE DOWN(ID TEXT PRIMARY KEY,PNAME TEXT,STATE TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS DOWN");
		onCreate(db);
	}

	/**
	 * 状态不为"0"的应用id，以","分隔
	 */
	public String getDownloadIds() {
		StringBuilder ids = new StringBuilder();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT ID FROM DOWN WHERE STATE<>?", new String[] { "0" });
		while (cursor.moveToNext()) {
			if (ids.length() > 0)
				ids.append(",");
			ids.append(cursor.getString(0));
		}
		cursor.close();
		close();
		return ids.toString();
	}

	public boolean contains(String packageName) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT ID FROM DOWN WHERE PNAME=? AND STATE<>?",
				new String[] { packageName, "0" });
		boolean found = cursor.getCount() > 0;
		cursor.close();
		close();
		return found;
	}

	public void updateState(String id, String state) {
		getWritableDatabase().execSQL("UPDATE DOWN SET STATE=? WHERE ID=?", new Object[] { state, id });
		close();
	}

	public void save(String id, String packageName, String state) {
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO DOWN(ID,PNAME,STATE) VALUES(?,?,?)",
				new Object[] { id, packageName, state });
		close();
	}
}
