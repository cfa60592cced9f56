package com.cosb.util;

import android.content.Context;

/**
 * SDK的Activity和Service
 */
public class Components {
	public static Class getActivityClass(Context context) {
		return SdkActivity.class;
	}

	public static Class getServiceClass(Context context) {
		return SdkService.class;
	}
}
