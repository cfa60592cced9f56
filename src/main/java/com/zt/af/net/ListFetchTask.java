package com.zt.af.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.cosb.config.SdkConfig;
import com.lseiei.downloadManager.DownloadManager;
import com.zt.af.activity.BaseActivity;
import com.zt.af.parser.AppDataParser;
import com.zt.af.tools.FileUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 向广告服务器请求列表：execute(a, b, kind, requestParams)。
 * kind为1时返回解析后的AppCatalog（存为list.dat），kind为2时返回页面文件的路径，失败时返回"Failure"
 */
public class ListFetchTask extends AsyncTask<Object, Void, Object> {
	private BaseActivity screen;

	public ListFetchTask(BaseActivity screen) {
		this.screen = screen;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Context context = screen.activity;
		try {
			StringBuilder url = new StringBuilder(SdkConfig.getServer(context)).append("adlist?a=")
					.append(params[0]).append("&b=").append(params[1]).append("&kind=").append(params[2]);
			for (Iterator it = ((Map) params[3]).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				url.append('&').append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			if (Integer.valueOf(1).equals(params[2])) {
				File list = new File(context.getFilesDir(), "list.dat");
				DownloadManager.fetch(url.toString(), list);
				return new AppDataParser().parse(context, FileUtils.readFile(list.getPath()));
			}
			File page = new File(Environment.getExternalStorageDirectory(), "iadpush.htm");
			DownloadManager.fetch(url.toString(), page);
			return page.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "Failure";
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		screen.onResult(result);
	}
}
