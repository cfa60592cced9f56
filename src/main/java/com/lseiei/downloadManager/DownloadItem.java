package com.lseiei.downloadManager;

/**
 * 一个下载任务
 */
public class DownloadItem {
	public String apkLink;
	public String fileName;
	public String downloadCallback;
	public String downloadName;
	public int downloadId;

	public DownloadItem(String apkLink, String fileName, String downloadCallback, String downloadName,
			int downloadId) {
		this.apkLink = apkLink;
		this.fileName = fileName;
		this.downloadCallback = downloadCallback;
		this.downloadName = downloadName;
		this.downloadId = downloadId;
	}
}
