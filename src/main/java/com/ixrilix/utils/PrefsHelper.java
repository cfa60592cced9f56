package com.ixrilix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences
 */
public class PrefsHelper {
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("ixrilix_sdk", Context.MODE_PRIVATE);
	}
}
