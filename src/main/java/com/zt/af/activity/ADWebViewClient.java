package com.zt.af.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ADWebViewClient extends WebViewClient {
	private BaseActivity screen;

	public ADWebViewClient(BaseActivity screen) {
		this.screen = screen;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		screen.onLoaded();
	}
}
