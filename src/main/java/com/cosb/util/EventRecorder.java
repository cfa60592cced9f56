package com.cosb.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrilix.utils.PrefsHelper;

/**
 * 记录事件（"id:type;"），直到上报成功
 */
public class EventRecorder {
	private static final String KEY = "events";

	public static synchronized void record(Context context, String id, int type) {
		SharedPreferences sp = PrefsHelper.getPreferences(context);
		sp.edit().putString(KEY, sp.getString(KEY, "") + id + ":" + type + ";").commit();
	}

	/**
	 * 尚未上报的事件
	 */
	public static synchronized String pending(Context context) {
		return PrefsHelper.getPreferences(context).getString(KEY, "");
	}

	/**
	 * 去掉已经上报的事件，保留上报期间新记录的
	 */
	public static synchronized void forget(Context context, String reported) {
		String events = pending(context);
		if (events.startsWith(reported))
			PrefsHelper.getPreferences(context).edit().putString(KEY, events.substring(reported.length())).commit();
	}
}
