package com.zt.af.parser;

import android.content.Context;

import com.zt.af.model.AppCatalog;
import com.zt.af.model.AppItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析应用列表JSON: {"groups":[{"items":[{"id","packageName","state","downloadUrl","url"}]}]}
 */
public class AppDataParser {
	public AppCatalog parse(Context context, String json) throws JSONException {
		JSONArray groups = new JSONObject(json).getJSONArray("groups");
		AppCatalog catalog = new AppCatalog();
		catalog.groups = new AppCatalog.Group[groups.length()];
		for (int i = 0; i < groups.length(); i++) {
			JSONArray items = groups.getJSONObject(i).getJSONArray("items");
			AppCatalog.Group group = new AppCatalog.Group();
			group.items = new AppItem[items.length()];
			for (int j = 0; j < items.length(); j++) {
				JSONObject o = items.getJSONObject(j);
				AppItem item = new AppItem();
				item.id = o.getString("id");
				item.packageName = o.optString("packageName");
				item.state = o.optInt("state");
				item.downloadUrl = o.optString("downloadUrl");
				item.url = o.optString("url");
				group.items[j] = item;
			}
			catalog.groups[i] = group;
		}
		return catalog;
	}
}
