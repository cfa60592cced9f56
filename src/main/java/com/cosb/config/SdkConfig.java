package com.cosb.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK配置的SharedPreferences
 */
public class SdkConfig {
	/** 广告服务器地址的配置项 */
	public static final String SERVER = "server";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("cosb_config", Context.MODE_PRIVATE);
	}

	public static String getServer(Context context) {
		return getPreferences(context).getString(SERVER, "http://cdn.example/");
	}
}
