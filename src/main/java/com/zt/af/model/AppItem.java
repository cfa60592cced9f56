package com.zt.af.model;

public class AppItem {
	public String id;
	public String packageName;
	/** 3: 已安装 */
	public int state;
	public String downloadUrl;
	public String url;
}
