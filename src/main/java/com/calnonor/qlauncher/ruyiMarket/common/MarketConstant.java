/*
 * Shared constants for the market module: on-device storage folders under external storage, server
 * endpoint path fragments, broadcast action strings, intent extra keys and theme operation codes.
 * The folder paths are concatenated once, when the class loads. Callers join the endpoint
 * fragments to a base address and to query values.
 */
package com.calnonor.qlauncher.ruyiMarket.common;

import android.os.Environment;

import java.io.File;

public class MarketConstant {

	public static String RUYIUI = "ruyiui";
	public static String THEME = "Theme";
	public static String WALLPAPER = "Wallpaper";
	public static String CAMERA = "Camera";
	/**
	 * Built when the class initializes, from the external storage directory, so
	 * /storage/emulated/0 gives /storage/emulated/0/ruyiui/. Later assignments to the non-final
	 * RUYIUI, THEME, WALLPAPER or CAMERA fields do not change this path or the three paths below.
	 */
	public static final String RUYIUI_PATH = Environment.getExternalStorageDirectory() + File.separator + RUYIUI
			+ File.separator;
	public static final String THEME_PATH = RUYIUI_PATH + THEME + File.separator;
	public static final String WALLPAPER_PATH = RUYIUI_PATH + WALLPAPER + File.separator;
	public static final String CAMERA_PATH = RUYIUI_PATH + CAMERA + File.separator;

	/**
	 * The standard MIME type for Android package archives.
	 */
	public static String INSTALL_DATA_AND_TYPE = "application/vnd.android.package-archive";
	public static String MARKET_PERMISSION = "com.eldevan.market.permission.interactnotify";
	public static String RUYI_APP_CLASSNAME = "com.calnonor.qlauncher.AppInteractReceiver";
	
	/** 获取商品分类接口 */
	public static String SHOPPING_CATEGORY = "Mobile/Shop/getCategory";
	/** 根据分类ID获取所有商品列表 */
	public static String SHOPPING_COMMODITY = "Mobile/Shop/getShops?catid=";
	/** 获取在线购物广告 */
	public static String SHOPPING_AD_PHONE = "Mobile/Shop/getShopAdvertisment";
	/** 添加商品收藏 */
	public static String SHOPPING_ADD_COLLECT = "Mobile/Shop/setProductCollection";
	/** 获取用户的收藏 */
	public static String SHOPPING_GET_COLLECT = "Mobile/Shop/getCollectproudct";
	/** 删除收藏的商品 */
	public static String SHOPPING_DELETE_COLLECT = "Mobile/Shop/delCollection";
	/** 淘宝购物售后服务请求连接 */
	public static String TAOBAO_URL_AFT_SALE = "http://amos.alicdn.com/msg.aw?v=2&uid=example_store%3Aservice&site=cnalichn&s=10&charset=UTF-8";
	
	public static String ACCOUNT_CHANGED = "com.calnonor.launcher.account.changed";
	public static String FAMILY_CHANGED = "com.calnonor.launcher.family.changed";
	public static String ACTION_THEME_CHANGED = "com.calnonor.launcher.theme.changed";
	public static String ACTION_THEME_DEFAULT = "com.calnonor.launcher.theme.default";
	public static String ACTION_WALL_CHANGED = "com.calnonor.launcher.wallpaper.changed";
	public static String ACTION_WALL_DEFAULT = "com.calnonor.launcher.wallpaper.default";

	/**
	 * Both start with & and so can only follow an existing query parameter, such as the id at the
	 * end of the fragments below.
	 */
	public static final String ITEM_USERID = "&userjid=";
	public static final String ITEM_CATID = "&catid=";
	public static final String APP_CAT_ICON = "/index.php/Mobile/Apk/getFiretIcon?catid=";
	/**
	 * The page size of 4 is written into the query string and matches PAGE_NUMBER by value only,
	 * so changing one does not change the other.
	 */
	public static final String NEW_WP_ITEM = "/Mobile/wallpaper/getWallpaper2?number=4&id=";
	public static final String NEW_THEME_ITEM = "/Mobile/Theme/getThemes2?number=4&id=";

	/** 单个页面显示资源个数 */
	public static final int PAGE_NUMBER = 4;

	public static final String CURRENT_NORMAL = "current_normal";
	public static final String EXTRAS_PARCE_APKBEAN = "extras_parce_apkbean";

	public static final int THEME_OPERATION_ADDED = 0;
	public static final int THEME_OPERATION_DELETED = 1;
	public static final int THEME_OPERATION_CANCELED = 2;
	public static final int THEME_OPERATION_APPLYED = 3;
}
