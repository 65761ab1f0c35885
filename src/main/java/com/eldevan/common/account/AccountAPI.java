package com.eldevan.common.account;

import com.eldevan.common.constants.URLConfig;

/**
 * Server addresses of the account and app-market calls. Endpoints are appended to URL_ROOT
 * ("Mobile/Account/login", ...); URL_ROOT_DOWN prefixes icon and file paths.
 */
public class AccountAPI {
	public static final String URL_ROOT = URLConfig.getServer() + URLConfig.URL_ROOT;
	public static final String URL_ROOT_DOWN = URLConfig.getIconDownloadUrl();
	public static final String NEW_AD_URL = URL_ROOT + "Mobile/Apk/getAdList";
	public static final String APP_SEARCH = URL_ROOT + "Mobile/Apk/searchApk";
	public static final String APP_CATEGORY_CHILD = URL_ROOT + "Mobile/Apk/getChildCategory?catid=";

	/** Kinds for click statistics, the download ptypes of URLConfig (2 app, 4 wallpaper). */
	public static final int TYPE_APP = URLConfig.TYPE_APK;
	public static final int TYPE_PAPER = 4;
}
