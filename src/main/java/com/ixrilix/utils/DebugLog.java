package com.ixrilix.utils;

import android.util.Log;

public class DebugLog {
	public static void log(String msg) {
		Log.d("ixrilix", msg);
	}
}
