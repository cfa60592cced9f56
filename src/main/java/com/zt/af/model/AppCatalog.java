package com.zt.af.model;

/**
 * 应用列表：若干分组，每组若干应用
 */
public class AppCatalog {
	public Group[] groups;

	public static class Group {
		public AppItem[] items;
	}
}
