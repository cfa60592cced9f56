package com.ixrilix.ad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 广告数据库
 */
public class AdDatabase extends SQLiteOpenHelper {
	private static AdDatabase instance;

	private AdDatabase(Context context) {
		super(context, "ad.db", null, 1);
	}

	public static synchronized AdDatabase getInstance(Context context) {
		if (instance == null)
			instance = new AdDatabase(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE AD(_ID INTEGER PRIMARY KEY AUTOINCREMENT,ADKIND INTEGER,GID TEXT,ICON TEXT,"
				+ "TITLE TEXT,CONTENT TEXT,IMGS TEXT,URL TEXT,PNAME TEXT,TYPE INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE ADSSTATE(_ID INTEGER PRIMARY KEY AUTOINCREMENT,GID TEXT,ACTION TEXT,STATUS INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
