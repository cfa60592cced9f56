package com.ixrilix.ad;

/**
 * 一条广告记录
 */
public class AdRecord {
	private Integer adKind;
	private String gid;
	private String icon;
	private String title;
	private String content;
	private String imgs;
	private String url;
	private String pname;
	private Integer type;

	public AdRecord(Integer adKind, String gid, String icon, String title, String content, String imgs,
			String url, String pname) {
		this(adKind, gid, icon, title, content, imgs, url, pname, null);
	}

	public AdRecord(Integer adKind, String gid, String icon, String title, String content, String imgs,
			String url, String pname, Integer type) {
		this.adKind = adKind;
		this.gid = gid;
		this.icon = icon;
		this.title = title;
		this.content = content;
		this.imgs = imgs;
		this.url = url;
		this.pname = pname;
		this.type = type;
	}

	public Integer getAdKind() {
		return adKind;
	}

	public String getGid() {
		return gid;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgs() {
		return imgs;
	}

	public String getUrl() {
		return url;
	}

	public String getPname() {
		return pname;
	}
}
