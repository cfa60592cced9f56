package com.zt.af.tools;

import android.util.Log;

public class LogUtil {
	public static void log(String msg) {
		Log.d("zt.af", msg);
	}
}
