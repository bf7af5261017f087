package com.dalrara.execution.data;

/**
 * 版本信息（版本检查文件）。下载地址只有一个字段：解析器用 setDownloadUrl 写入，
 * 版本检查对话框用 getDownLoadUrl 读出。
 */
public class VersionInfo {

	//'版本描述'
	private String description = "";

	//'版本号'
	private int versionCode = 0;

	//'版本名称'
	private String versionName = "";

	//'下载地址'
	private String downloadUrl = "";

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownLoadUrl() {
		return downloadUrl;
	}
}
