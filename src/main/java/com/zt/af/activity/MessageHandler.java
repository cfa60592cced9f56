package com.zt.af.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 1: 在页面中执行loadJs；2: 清除页面缓存
 */
public class MessageHandler extends Handler {
	private ADListActivity screen;

	public MessageHandler(ADListActivity screen) {
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1)
			screen.web.loadUrl(screen.loadJs.toString());
		else if (msg.what == 2)
			screen.web.clearCache(true);
	}
}
