package com.zt.af.tools;

import java.util.HashMap;

/**
 * 应用id到AppItem的共享表
 */
public class TaskRegistry {
	private static TaskRegistry instance;
	private HashMap items = new HashMap();

	public static synchronized TaskRegistry getInstance() {
		if (instance == null)
			instance = new TaskRegistry();
		return instance;
	}

	public HashMap getItems() {
		return items;
	}
}
