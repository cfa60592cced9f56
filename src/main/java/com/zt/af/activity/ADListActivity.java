package com.zt.af.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cosb.util.Components;
import com.cosb.util.EventRecorder;
import com.zt.af.model.AppCatalog;
import com.zt.af.model.AppItem;
import com.zt.af.net.ListFetchTask;
import com.zt.af.parser.AppDataParser;
import com.zt.af.stats.AdStatsReporter;
import com.zt.af.tools.DownloadDb;
import com.zt.af.tools.FileUtils;
import com.zt.af.tools.InstalledApps;
import com.zt.af.tools.LogUtil;
import com.zt.af.tools.TaskRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class ADListActivity extends BaseActivity{

	SharedPreferences prefs;
	WebView web;
	public static AppCatalog mAppCatalog;
	private StringBuffer installId = new StringBuffer();
	private StringBuffer downId = new StringBuffer();
	WebViewClient client = new ADWebViewClient(this);
	private Handler handler = new MessageHandler(this);
	public static String cachedHtml;



	boolean stopped;

	public ADListActivity(Activity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		super.onStart();

		boolean showCache = false;
		int day = prefs.getInt("day", -1);
		int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// The list is cached for one calendar day: a stored day of -1 means nothing has been
		// fetched yet, and any other day-of-year than today triggers a new fetch.
		if (day != -1 && day==curDay){
			showCache = true;
		}
		if (!showCache){
			requestParams.clear();
			ListFetchTask t = new ListFetchTask(this);
			t.execute(4,1,1,requestParams);
		}else{
			showCache();
		}
	}

	private void showCache(){
		if(mAppCatalog == null){
			loadCatalogFromFile();
		}
		loadLocalHtml(prefs.getString("url", ""));
	}
	
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		// The first fetch returns the catalog, which then triggers a second fetch that returns the
		// path of the page; only that second result reaches the String branch.
		if (result instanceof AppCatalog) {
			AppCatalog appCatalog = (AppCatalog) result;
			int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			prefs.edit().putInt("day", day).commit();
			mAppCatalog = appCatalog;
			requestParams.clear();
			ListFetchTask t = new ListFetchTask(this);
			t.execute(4,1,2,requestParams);
		}else if(result instanceof String){
			String url = result.toString();
			// A "Failure" result keeps the previously stored path, so the page from an earlier run
			// is shown again.
			if(!url.equals("Failure")){
				prefs.edit().putString("url", url).commit();
			}
			if(!stopped){
				LogUtil.log("stop web start sd");
				web.stopLoading();
				handler.sendMessage(handler.obtainMessage(2));
				
				// Both statics are cleared so that showCache rereads list.dat and the HTML file
				// instead of reusing what is in memory.
				cachedHtml = null;
				mAppCatalog=null;
				showCache();
			}

		}
	}
	
	/**
	 * Returns fullIds without the ids listed in includeIds, keeping their order; for example,
	 * includeIds "2,5" and fullIds "1,2,3,5" give "1,3". If either argument is empty, fullIds is
	 * returned unchanged.
	 */
	public StringBuffer excludeIds(String includeIds,String fullIds){
		StringBuffer buff = new StringBuffer();
		if(TextUtils.isEmpty(includeIds)||TextUtils.isEmpty(fullIds)){
			buff.append(fullIds);
			return buff;
		}
		String[] ins = includeIds.split(",");
		List<String> rl = new ArrayList<String>();
		String[] fuls = fullIds.split(",");
		for (String fs : fuls) {
			rl.add(fs);
		}
		for (int i=0;i<rl.size() ;i++) {
			String rs = rl.get(i);
			for (String ist : ins) {
				if(rs.equals(ist)){
					rl.remove(i);
					// Removing an item shifts the next one into slot i, so i is stepped back to
					// avoid skipping it.
					i--;
					break;
				}
			}
		}
		for (String rs : rl) {
			buff.append(rs).append(",");
		}
		if(buff.length()>0){
			buff.deleteCharAt(buff.length()-1);
		}
		return buff;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		web = new WebView(activity);
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(client);
		// The page calls startADDetails through the object exposed under the name "id".
		web.addJavascriptInterface(this, "id");
		activity.setContentView(web);
	}

	@Override
	protected void onLoaded() {
		onRefresh();
	}

	public void onRefresh() {
		if(mAppCatalog!=null&&mAppCatalog.groups!=null&&mAppCatalog.groups.length>0){
			ArrayList<String> installedPackages = new ArrayList<String>();
			ArrayList<HashMap> apps = (ArrayList<HashMap>) InstalledApps.getInstalledApps(activity,false);
			for (HashMap app : apps) {
				installedPackages.add((String) app.get("packageName"));
			}
			
			installId.setLength(0);
			for(int i=0;i<mAppCatalog.groups.length;i++){
				for(int j=0;j<mAppCatalog.groups[i].items.length;j++){
					AppItem ai = mAppCatalog.groups[i].items[j];
					String rs = ai.packageName;
					// Every item is reset first, so an app uninstalled since the last refresh no
					// longer keeps state 3 (installed).
					ai.state=0;
					if(rs != null){
						if (!rs.equals("")&&installedPackages.contains(rs)) {
							ai.state=3;
							installId.append(ai.id)
								.append(",");
						}
					}
				}
			}
			if(installId.length()>1){
				installId.deleteCharAt(installId.length()-1);
			}
			DownloadDb db = new DownloadDb(activity, "tdt_down.db", 2);
			downId.setLength(0);
			downId.append(db.getDownloadIds());
			// Installed apps are reported only in "install" and never also in "down".
			downId = excludeIds(installId.toString(), downId.toString());
			loadJs.setLength(0);
			loadJs.append("javascript:initList({\"install\":["+installId.toString()+"]"
					+",\"nshow\":[]"+",\"down\":["+downId.toString()+"]})");
			LogUtil.log("onPageFinished init:"+loadJs.toString());
			// Message 1 is sent even without a catalog, so the handler always runs.
			handler.sendMessage(handler.obtainMessage(1));
		}else{
			handler.sendMessage(handler.obtainMessage(1));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AdStatsReporter.report(activity, false);
		Intent service = new Intent(activity,Components.getServiceClass(activity));
		activity.stopService(service);
	}
	
	public void loadCatalogFromFile() {
		AppDataParser p = new AppDataParser();
		try {
			String info = FileUtils.readFile(activity.getFilesDir() + "/list.dat");
			mAppCatalog = p.parse(activity, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void startADDetails(String id) {
			if(mAppCatalog==null||mAppCatalog.groups == null || mAppCatalog.groups.length <1){
				loadCatalogFromFile();
				if(mAppCatalog==null)
					return;
			}
			for (int i=0;i<mAppCatalog.groups.length;i++) {
				for (int j=0;j<mAppCatalog.groups[i].items.length;j++) {
					AppItem ai = mAppCatalog.groups[i].items[j];
					if(ai.id.equals(id)){
						openOrInstall(ai.state, id, ai.packageName, ai.downloadUrl, ai.url, ai);
						return;
					}
				}
			}
	}

	public void openOrInstall(int state, String appID, String packageName,
			String downloadUrl, String url,AppItem item) {
		int downCase = state;
		DownloadDb appdb = new DownloadDb(activity, "tdt_down.db", 2);
		// an app that is not installed but already downloaded is offered for installing
		if (state != 3 && appdb.contains(packageName)) {
			downCase = 2;
		}
		switch (downCase) {
		case 3:
			PackageManager pm = activity.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			// A package with no launchable activity yields a null intent, and then nothing is
			// opened.
			if (intent != null)
				activity.startActivity(intent);
			break;
		case 2:
			String file = Environment.getExternalStorageDirectory().getPath()
					+ "/download/" + appID + ".apk";
			File f = new File(file);
			if (f.exists()) {
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.parse("file://" + file),
						"application/vnd.android.package-archive");
				activity.startActivity(installIntent);
				break;
			}
			appdb.updateState(appID, "0");
			Toast.makeText(activity, "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
			// the apk is missing, so continue with downloading it again
		case 0:
		case 1:
			// Only the id travels in the intent, so the item is registered under that id
			// beforehand.
			TaskRegistry.getInstance().getItems().put(appID,item);
			Intent downloadIntent = new Intent(activity, Components.getActivityClass(activity));
			downloadIntent.putExtra("class", "1");
			downloadIntent.putExtra("id", appID);
			activity.startActivity(downloadIntent);
			EventRecorder.record(activity, appID, 1);
			break;
		}
	}
	
	private void loadLocalHtml(String url){
		    BufferedReader br = null;
		    try {
		    	// The file is read only while cachedHtml is null; if reading fails, it stays null
		    	// and null is passed to the WebView.
		    	if(cachedHtml == null)
		    	{
		            br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(url)), "UTF-8"));
		            StringBuffer sb = new StringBuffer();
		            String str = null;
		            while ((str = br.readLine()) != null)
		                sb.append(str).append('\n');
		            cachedHtml = sb.toString();
		    	}
		    } catch (IOException e) {
		        e.printStackTrace();
		    } finally {
		        if (br != null) {
		            try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
		    }
		    // The fixed base URL lets relative links in the local HTML resolve against that host.
		    web.loadDataWithBaseURL("http://cdn.example/upload/adsuspend/html/iadpush.htm", cachedHtml, "text/html", "utf-8",null);
		    LogUtil.log("ADListActivity.showHtml(bendi)");
		    
		}
	
	StringBuffer loadJs = new StringBuffer();

}
