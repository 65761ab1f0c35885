package com.eldevan.common.downloadmgr;

/** The newest version of an app as the server describes it (self-update check). */
public class ApkUpdateInfo {
	public String url;
	public String displayName;
	public String iconUrl;
	public String packageName;
	public String apkName;
	public int versionCode;
	public int size;
}
