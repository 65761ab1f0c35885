/*
 * Opens the album page in the in-app WebSite browser activity, passing a title, the page URL and a
 * post flag as intent extras.
 */
package com.calnonor.qlauncher.config;

import android.content.Context;
import android.content.Intent;

import com.eldevan.common.news.browser.WebBrowserMain;
import com.eldevan.common.news.browser.WebSite;

public class AlbumApiConfig {
	public static final String URL = "http://photos.example/index.php/Admin/Index/albums";
	
	public static void launchAlbumMain(Context context){
		final Intent webBrowserIntent = new Intent();

		webBrowserIntent.setClass(context, WebSite.class);
		webBrowserIntent.putExtra(WebBrowserMain.EXTRA_IS_POST, true);
		webBrowserIntent.putExtra(WebSite.EXTRA_TITLE, "时光相册");
		webBrowserIntent.putExtra(WebSite.EXTRA_HTML, URL);
		context.startActivity(webBrowserIntent);
	}
}
