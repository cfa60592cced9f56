package com.ixrilix.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.cosb.config.SdkConfig;
import com.ixrilix.utils.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class DebugConfig {

	/**
	 * Evaluates to 61, matching the "Busi Debug" case in loadDebugMode.
	 */
	public static int busiDebugFlag = 30 + 31;
	/**
	 * Evaluates to 82, matching the "SDK Debug" case in loadDebugMode.
	 */
	public static int sdkDebugFlag = 45 + 37;
	public static int normalMode = 0;
	public static int developDebugFlag = -1;

	public static int currentMode = normalMode;
	public static long updateInterval = 3600 * 1000;// 1小时
	
	private static Properties loadProperties(){
		Properties prop = new Properties();
		try {
			// Reads the file "1m" from external storage. If it is missing or unreadable, the
			// Properties stay empty and the mode falls back to normalMode.
			FileInputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "1m"));
			try {
				prop.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
		}
		return prop;
	}

	public static void loadDebugMode(Context context) {
		String mode = loadProperties().getProperty("dt",String.valueOf(normalMode));
		int dt = normalMode;
		try {
			dt = Integer.parseInt(mode);
			switch (dt) {
			case 0:
				break;
			case -1:
				System.out.println("Develp Debug");
				break;
			case 61:
				System.out.println("Busi Debug");
				break;
			case 82:
				System.out.println("SDK Debug");
				break;
			default:
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Only the two debug flags are persisted. currentMode itself is not changed here.
		if (dt == busiDebugFlag || dt == sdkDebugFlag) {
			saveDebugMode(context, dt);
		}
	}

	public static void saveDebugMode(Context context, int dt) {
		SharedPreferences sp = SdkConfig.getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Besides storing "dety", this also sets "isinit" in the PrefsHelper preferences.
		editor.putInt("dety", dt);
		editor.commit();

		SharedPreferences sp1 = PrefsHelper.getPreferences(context);
		SharedPreferences.Editor e1 = sp1.edit();
		e1.putBoolean("isinit", true);
		e1.commit();
	}
}
