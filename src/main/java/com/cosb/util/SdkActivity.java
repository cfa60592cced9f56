package com.cosb.util;

import android.app.Activity;
import android.os.Bundle;

import com.ixrilix.ad.DownloadHelper;
import com.zt.af.activity.ADListActivity;
import com.zt.af.activity.BaseActivity;
import com.zt.af.model.AppItem;
import com.zt.af.tools.DownloadDb;
import com.zt.af.tools.TaskRegistry;

/**
 * SDK的Activity：没有"class"时显示应用列表，"class"为"1"时下载"id"对应的应用
 */
public class SdkActivity extends Activity {
	private BaseActivity screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("1".equals(getIntent().getStringExtra("class"))) {
			String id = getIntent().getStringExtra("id");
			AppItem item = (AppItem) TaskRegistry.getInstance().getItems().get(id);
			new DownloadDb(this, "tdt_down.db", 2).save(id, item.packageName, "1");
			new DownloadHelper(this).startDownload(item.downloadUrl, id + ".apk", item.url, item.packageName,
					Integer.parseInt(id));
			finish();
			return;
		}
		screen = new ADListActivity(this);
		screen.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (screen != null)
			screen.onStart();
	}

	@Override
	protected void onDestroy() {
		if (screen != null)
			screen.onDestroy();
		super.onDestroy();
	}
}
