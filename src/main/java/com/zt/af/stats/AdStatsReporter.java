package com.zt.af.stats;

import android.content.Context;

import com.cosb.config.SdkConfig;
import com.cosb.util.EventRecorder;
import com.lseiei.downloadManager.DownloadManager;

import java.net.URLEncoder;

/**
 * 在后台把EventRecorder记录的事件上报给广告服务器，服务器收到后删除
 */
public class AdStatsReporter {
	public static void report(Context context, final boolean flag) {
		final Context app = context.getApplicationContext();
		new Thread() {
			public void run() {
				String events = EventRecorder.pending(app);
				if (events.length() == 0)
					return;
				try {
					DownloadManager.fetch(SdkConfig.getServer(app) + "stats?events=" + URLEncoder.encode(events, "UTF-8")
							+ "&flag=" + flag, null);
					EventRecorder.forget(app, events);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
