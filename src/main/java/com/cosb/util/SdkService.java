package com.cosb.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * SDK的Service
 */
public class SdkService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
