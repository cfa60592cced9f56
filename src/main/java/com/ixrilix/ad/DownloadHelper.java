package com.ixrilix.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lseiei.downloadManager.DownloadItem;
import com.lseiei.downloadManager.DownloadManager;
import com.ixrilix.utils.PrefsHelper;

/**
 * 设备标识与下载工具
 */
public class DownloadHelper {
	private Context context;
	private static String cachedKey;
	private static String keySeparator = "_";

	public DownloadHelper(Context context) {
		this.context = context;
	}

	/**
	 * The key is the first-call time in milliseconds plus "_", e.g. "12345_". It is persisted
	 * under "dke" and cached statically, so it stays stable until the preferences are cleared.
	 */
	public static String getDeviceKey(Context context) {
		if (TextUtils.isEmpty(cachedKey)) {
			SharedPreferences sp = PrefsHelper.getPreferences(context);
			String devicekey = sp.getString("dke", "");
			if (TextUtils.isEmpty(devicekey)) {
				cachedKey = System.currentTimeMillis() + keySeparator;
				sp.edit().putString("dke", cachedKey).commit();
			} else {
				cachedKey = devicekey;
			}
		}
		return cachedKey;
	}

	/**
	 * 启动下载
	 */
	public void startDownload(String apkLink, String fileName,
			String downloadCallback, String downloadName, int downloadId) {
		DownloadItem item = new DownloadItem(apkLink, fileName,
				downloadCallback, downloadName, downloadId);
		DownloadManager manager = DownloadManager.getInstance();
		// The retry count is set on the shared singleton, so it also applies to other downloads.
		manager.setRetryCount(5);
		manager.startDownload(context, item);
	}
}
