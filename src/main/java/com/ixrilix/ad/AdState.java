package com.ixrilix.ad;

/**
 * 一条效果记录
 */
public class AdState {
	private Integer id;
	private String gid;
	private String action;

	public AdState(Integer id, String gid, String action) {
		this.id = id;
		this.gid = gid;
		this.action = action;
	}

	public Integer getId() {
		return id;
	}

	public String getGid() {
		return gid;
	}

	public String getAction() {
		return action;
	}
}
