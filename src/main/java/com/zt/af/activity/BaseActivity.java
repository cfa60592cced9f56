package com.zt.af.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 由一个真正的Activity承载的界面
 */
public class BaseActivity {
	public Activity activity;
	/** ListFetchTask 发送的请求参数 */
	public HashMap requestParams = new HashMap();

	public BaseActivity(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResult(Object result) {
	}

	public void onDestroy() {
	}

	/**
	 * 页面加载完成
	 */
	protected void onLoaded() {
	}
}
