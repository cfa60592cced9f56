package com.zt.af.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cosb.config.SdkConfig;
import com.cosb.util.EventRecorder;
import com.cosb.util.SdkActivity;
import com.cosb.util.SdkService;
import com.ixrilix.ad.Await;
import com.zt.af.tools.DownloadDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ADListActivityTest {
	private Application app = RuntimeEnvironment.getApplication();
	private AdServer server;
	private ActivityController<SdkActivity> controller;
	private WebView web;
	private File downloads = new File(Environment.getExternalStorageDirectory(), "download");

	@Before
	public void startServer() throws Exception {
		server = new AdServer(0, new File("stubs/adserver"));
		SdkConfig.getPreferences(app).edit().putString(SdkConfig.SERVER, server.address()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the SDK's activity as a new process would, and waits for the page to be shown. */
	private ShadowWebView open() throws Exception {
		ADListActivity.cachedHtml = null;
		ADListActivity.mAppCatalog = null;
		controller = Robolectric.buildActivity(SdkActivity.class).setup();
		web = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		final ShadowWebView shadow = shadowOf(web);
		Await.until("page shown", () -> shadow.getLastLoadDataWithBaseURL() != null);
		return shadow;
	}

	private void pageFinished(ShadowWebView shadow) {
		shadow.getWebViewClient().onPageFinished(web, "http://cdn.example/upload/adsuspend/html/iadpush.htm");
		shadowOf(controller.get().getMainLooper()).idle();
	}

	private void installApp(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void firstOpenOfTheDayFetchesAndShowsThePage() throws Exception {
		installApp("com.example.notes");
		new DownloadDb(app, "tdt_down.db", 2).save("102", "com.example.weather", "1");
		ShadowWebView shadow = open();
		assertTrue(server.requests.contains("/adlist?a=4&b=1&kind=1"));
		assertTrue(server.requests.contains("/adlist?a=4&b=1&kind=2"));
		assertTrue(new File(app.getFilesDir(), "list.dat").exists());
		String page = PreferenceManager.getDefaultSharedPreferences(app).getString("url", "");
		assertTrue(new File(page).exists());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
				PreferenceManager.getDefaultSharedPreferences(app).getInt("day", -1));
		assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("startADDetails"));

		pageFinished(shadow);
		assertEquals("javascript:initList({\"install\":[101],\"nshow\":[],\"down\":[102]})", shadow.getLastLoadedUrl());
		assertEquals("102", ((ADListActivity) shadow.getJavascriptInterface("id")).excludeIds("101,101", "101,102").toString());
		System.out.println("page shown:\n" + shadow.getLastLoadDataWithBaseURL().data + "\nrun in it: " + shadow.getLastLoadedUrl());
	}

	@Test
	public void openAgainUsesWhatWasKeptAlsoWithTheServerDown() throws Exception {
		String page = open().getLastLoadDataWithBaseURL().data;
		int requests = server.requests.size();
		ShadowWebView again = open();
		assertEquals(page, again.getLastLoadDataWithBaseURL().data);
		assertEquals(requests, server.requests.size());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("day", -1).commit();
		server.stop();
		assertEquals(page, open().getLastLoadDataWithBaseURL().data);
		assertNotNull(ADListActivity.mAppCatalog);
	}

	@Test
	public void tapLaunchesAnInstalledAppAndInstallsADownloadedOne() throws Exception {
		installApp("com.example.notes");
		new DownloadDb(app, "tdt_down.db", 2).save("102", "com.example.weather", "1");
		downloads.mkdirs();
		new FileWriter(new File(downloads, "102.apk")).close();
		ShadowWebView shadow = open();
		pageFinished(shadow);
		ADListActivity bridge = (ADListActivity) shadow.getJavascriptInterface("id");

		bridge.startADDetails("101");
		assertEquals("com.example.notes", shadowOf(controller.get()).getNextStartedActivity().getPackage());
		bridge.startADDetails("102");
		Intent install = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("file://" + downloads.getPath() + "/102.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());

		FileWriter list = new FileWriter(new File(app.getFilesDir(), "list.dat"));
		list.write("<html>");
		list.close();
		ADListActivity.mAppCatalog = null;
		bridge.startADDetails("101");
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void tapOnAMissingApkDownloadsItAgainThroughTheStart() throws Exception {
		DownloadDb db = new DownloadDb(app, "tdt_down.db", 2);
		db.save("103", "com.example.chess", "1");
		ShadowWebView shadow = open();
		((ADListActivity) shadow.getJavascriptInterface("id")).startADDetails("103");
		assertEquals("文件不存在，请重新下载", ShadowToast.getTextOfLatestToast());
		assertEquals("", db.getDownloadIds());
		assertEquals("103:1;", EventRecorder.pending(app));

		Intent start = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("1", start.getStringExtra("class"));
		Activity download = Robolectric.buildActivity(SdkActivity.class, start).setup().get();
		assertTrue(download.isFinishing());
		assertEquals("103", db.getDownloadIds());
		Await.until("apk", () -> new File(downloads, "103.apk").exists() && server.requests.contains("/callback?id=103"));
	}

	@Test
	public void leavingReportsTheClicksAndStopsTheService() throws Exception {
		((ADListActivity) open().getJavascriptInterface("id")).startADDetails("103");
		controller.destroy();
		assertEquals(new ComponentName(app, SdkService.class), shadowOf(controller.get()).getNextStoppedService().getComponent());
		Await.until("stats", () -> server.requests.contains("/stats?events=103%3A1%3B&flag=false")
				&& EventRecorder.pending(app).isEmpty());
	}
}
