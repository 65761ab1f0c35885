/*
 * Holds the news server endpoint URLs and a set of static helpers that open the app's in-app
 * browser or update screen. Every endpoint except the first few fixed strings is built by
 * appending a path to URLConfig.getServer(), which is read once when the class is first loaded.
 * Each helper builds an explicit VIEW intent for WebBrowserMain or SoftwareUpdateMain, puts the
 * URL both as an extra and as the intent data, adds screen-specific extras, and starts the
 * activity. Any exception while building or starting the intent is caught and only printed, so a
 * caller gets no signal that the screen failed to open.
 */
package com.eldevan.common.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.news.browser.SoftwareUpdateMain;
import com.eldevan.common.news.browser.WebBrowserMain;

public class ApiConfig {
	public static final String CNR_GetSchedules = "http://bk2.radio.cn/mms4/videoPlayInterface/mobileGetSchedules.jspa";
	public static final String CNR_MORE_PROGRAM = "http://bk2.radio.cn/mms4/videoPlayInterface/mobileGetMorePrograms.jspa";
	public static final String LOCAL_URL = "file:///android_asset/html/news_templates/news_template/news_template.html";
	/**
	 * Starts with the HTML attribute text src=" followed by URLConfig.SERVER_NEWS, so it lines up
	 * with an img src attribute that points at that server.
	 */
	public static final String IMAGE_PREFIX = "src=\"" + URLConfig.SERVER_NEWS;// 图片地址前缀
	public static final String UPLOADS_PATH_PREFIX = "http://newscenter.example/public/Uploads/";// 路径前缀
	public static final String URL_REGEX_HTTP = "src=\"(http|/ckfinder).*?.(jpg|png|gif)";
	/**
	 * Written in the same src=" form as the two constants above, with a packaged asset image as
	 * the target.
	 */
	public static final String INIT_IMAGE_PATH = "src=\"file:///android_asset/news_center_page_default.jpg";// 初始化图片路径

	/**
	 * Evaluated once at class initialisation, and every constant below concatenates it, so a
	 * server change made after this class loads does not reach these URLs.
	 */
	public static final String SERVER_TEST = URLConfig.getServer();
	public static final String SEARCH_CHANNEL = SERVER_TEST+"/index.php/mobile/ReadCenter/subChannel";// 查找频道（搜索）
	/**
	 * Same path as SEARCH_CHANNEL; both names resolve to one endpoint.
	 */
	public static final String SUB_CHANNEL = SERVER_TEST+"/index.php/mobile/ReadCenter/subChannel";// 订阅频道
	public static final String GETSUB_CHANNEL = SERVER_TEST+"/index.php/mobile/ReadCenter/getSubChannel";// 获取用户的订阅列表
	public static final String CANCEL_CHANNEL = SERVER_TEST+"/index.php/mobile/ReadCenter/cancelChannel";// 取消订阅频道
	public static final String GETARTICLE_LIST = SERVER_TEST+"/index.php/mobile/ReadCenter/getArticleList";// 获取频道下的文章列表新闻列表
	public static final String SETFAYOR_ARTICLE = SERVER_TEST+"/index.php/mobile/ReadCenter/setFavorArticle";// 点赞 取消点赞
	public static final String GETCHANNELS = SERVER_TEST+"/index.php/mobile/ReadCenter/getChannels";// 获取频道列表
	/**
	 * This and several later paths use Mobile with a capital M while earlier ones use mobile; the
	 * strings are sent exactly as written.
	 */
	public static final String GETRECOMMEND_CHANNEL = SERVER_TEST+"/index.php/Mobile/ReadCenter/getRecommendChannel";// 获取推荐频道
	public static final String GETRECOMMEND_ARTICLE = SERVER_TEST+"/index.php/Mobile/ReadCenter/getRecommendArticles";// 获取推荐的文章列表
	public static final String READ_COUNT = SERVER_TEST+"/index.php/mobile/ReadCenter/readCount";// m1_newscenter_readCount 阅读数+1

	public static final String GETARTICLE = SERVER_TEST+"/index.php/mobile/ReadCenter/getArticle";// 获取文章

	/**
	 * The %1$s slot is meant for String.format; String.format(ARTICLE_DETAIL_URL, "42") ends in
	 * showArticle?articleId=42.
	 */
	public static final String ARTICLE_DETAIL_URL = SERVER_TEST+"/index.php/Mobile/ReadCenter/showArticle?articleId=%1$s";// 文章内容地址

    public static final String GET_AD_STATE = SERVER_TEST+"/index.php/Mobile/ReadCenter/getAdState";// 获取广告信息

    public static final String WRITE_COMMENT = SERVER_TEST+"/index.php/Mobile/ReadCenter/comment";// 新增评论

	public static final String GET_COMMENTS_LIST = SERVER_TEST+"/index.php/Mobile/ReadCenter/getComments";// 获取评论列表

	/**
	 * Opens WebBrowserMain on the given URL with article, ad and origin extras; isSearch travels
	 * under EXTRA_FROM and the caller's own package name under EXTRA_PN. If mContext is not an
	 * Activity, startActivity without FLAG_ACTIVITY_NEW_TASK can throw, and that is swallowed by
	 * the catch below.
	 */
	public static void loadUrl(Context mContext, String title, String url,
			String articleId,String articleImgUrl, boolean isSearch,boolean loadAd,String notShowAdList) {
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, WebBrowserMain.class);
			intent.setAction("android.intent.action.VIEW");
			intent.putExtra(WebBrowserMain.EXTRA_TITLE, title); // 标题
			intent.putExtra(WebBrowserMain.EXTRA_URL, url); // URL
			intent.putExtra(WebBrowserMain.EXTRA_NOT_SHOWAD_LIST, notShowAdList); // 不显示广告的列表
            intent.putExtra(WebBrowserMain.EXTRA_PN, mContext.getPackageName()); // PN
			intent.putExtra(WebBrowserMain.EXTRA_ARTICLE_ID, articleId); // 文章id
            intent.putExtra(WebBrowserMain.EXTRA_ARTICLE_IMG_URL, articleImgUrl); // 文章imgURL
			intent.putExtra(WebBrowserMain.EXTRA_LOAD_AD, loadAd); // ad
			intent.putExtra(WebBrowserMain.EXTRA_FROM, isSearch); // 标志从哪里进入
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// appDetail页面
	public static void toAppDetailWeb(Context mContext, String title,
			String url,String app_pn) {
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, WebBrowserMain.class);
			intent.setAction("android.intent.action.VIEW");
			intent.putExtra(WebBrowserMain.EXTRA_TITLE, title);
			intent.putExtra(WebBrowserMain.EXTRA_URL, url);
			intent.putExtra(WebBrowserMain.EXTRA_APP_DOWNLOAD_PN, app_pn);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 软件升级页面
	public static void toSoftwareUpdate(Context mContext, String webUrl,
			String app_pn, String downloadUrl) {
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, SoftwareUpdateMain.class);
			intent.setAction("android.intent.action.VIEW");
			intent.putExtra(SoftwareUpdateMain.EXTRA_URL_DOWNLOAD, downloadUrl);
			intent.putExtra(SoftwareUpdateMain.EXTRA_URL_WEB, webUrl);
			// The key is WebBrowserMain's constant rather than one from SoftwareUpdateMain, so the
			// receiving screen has to read the package name under that key.
			intent.putExtra(WebBrowserMain.EXTRA_APP_DOWNLOAD_PN, app_pn);
			intent.setData(Uri.parse(webUrl));
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 打开父母帮首页
	public static void showFumubangMainInRibao(Context context){
		try {
			Intent intent = new Intent();
			intent.setClass(context, WebBrowserMain.class);
			intent.setAction("android.intent.action.VIEW");
			intent.putExtra(WebBrowserMain.EXTRA_TITLE, "父母帮");
			intent.putExtra(WebBrowserMain.EXTRA_URL, "http://www.parents-portal.example/index.php/Admin/Index/startFromLauncher?");
			intent.putExtra(WebBrowserMain.EXTRA_IS_POST, true);
			intent.putExtra(WebBrowserMain.EXTRA_IS_FUMUBANG, true);
			intent.setData(Uri.parse("http://www.parents-portal.example/index.php/Admin/Index/startFromLauncher?"));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 打开父母帮首页
		public static void showFumubangMainAll(Context context){
			try {
				Intent intent = new Intent();
				intent.setClass(context, WebBrowserMain.class);
				intent.setAction("android.intent.action.VIEW");
				intent.putExtra(WebBrowserMain.EXTRA_TITLE, "父母帮");
				intent.putExtra(WebBrowserMain.EXTRA_URL, "http://www.parents-portal-all.example"+"/index.php/Admin/AllIndex/index?");
				intent.putExtra(WebBrowserMain.EXTRA_IS_POST, true);
				intent.putExtra(WebBrowserMain.EXTRA_IS_FUMUBANG, true);
				intent.setData(Uri.parse("http://www.parents-portal-all.example"+"/index.php/Admin/AllIndex/index?"));
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
