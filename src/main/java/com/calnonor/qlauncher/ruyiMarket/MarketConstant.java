/*
 * Holds constants shared by the market screens. These cover page size, theme operation codes,
 * download folders under external storage, server endpoint path fragments, Intent extra keys,
 * broadcast actions and a permission name. The folder paths are built once, when the class is
 * first loaded.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.os.Environment;

import java.io.File;

public class MarketConstant {
    public static final int PAGE_NUMBER = 4;// 每页请求条数
    public static final int THEME_OPERATION_ADDED = 0;// 主题操作——增加
    public static final int THEME_OPERATION_DELETED = 1;// 主题操作——删除
    public static final int THEME_OPERATION_CANCELED = 2;// 主题操作——去除应用状态
    public static final int THEME_OPERATION_APPLYED = 3;// 主题操作——应用
    // 下载路径
    public static String RUYIUI = "ruyiui";
    public static String THEME = "Theme";
    public static String WALLPAPER = "Wallpaper";
    public static String CAMERA = "Camera";
    /**
     * Resolved once at class load. Reassigning the non-final RUYIUI, THEME, WALLPAPER or CAMERA
     * afterwards does not change these paths.
     */
    public static final String RUYIUI_PATH = Environment.getExternalStorageDirectory() + File.separator + RUYIUI + File.separator;
    public static final String THEME_PATH = RUYIUI_PATH + THEME + File.separator;
    public static final String WALLPAPER_PATH = RUYIUI_PATH + WALLPAPER + File.separator;
    public static final String CAMERA_PATH = RUYIUI_PATH + CAMERA + File.separator;// 拍照保存目录

    // 应用请求新接口
    public static final String APP_CAT_ICON = "/index.php/Mobile/Apk/getFiretIcon?catid="; // 普通应用的图标
    /**
     * The number=4 in these queries is written out, not taken from PAGE_NUMBER, so changing one
     * does not change the other.
     */
    public static final String NEW_THEME_ITEM = "/Mobile/Theme/getThemes2?number=4&id=";// 最新主题
    public static final String NEW_WP_ITEM = "/Mobile/wallpaper/getWallpaper2?number=4&id=";// 最新壁纸
    /**
     * These start with &, so they can be appended after a query that already has its first
     * parameter, such as the id= of the entries above.
     */
    public static final String ITEM_CATID = "&catid=";
    public static final String ITEM_USERID = "&userjid=";

    // 购物
    public static String SHOPPING_CATEGORY = "Mobile/Shop/getCategory"; // 购物分类
    /**
     * Unlike the entries above, these fragments have no leading slash. The catid value is appended
     * to SHOPPING_COMMODITY by the caller.
     */
    public static String SHOPPING_COMMODITY = "Mobile/Shop/getShops?catid=";// 分类商品
    public static String SHOPPING_AD_PHONE = "Mobile/Shop/getShopAdvertisment"; // 购物品牌
    public static String SHOPPING_ADD_COLLECT = "Mobile/Shop/setProductCollection"; // 购物收藏
    public static String SHOPPING_GET_COLLECT = "Mobile/Shop/getCollectproudct"; // 购物收藏
    public static String SHOPPING_DELETE_COLLECT = "Mobile/Shop/delCollection"; // 购物收藏

    public static final String EXTRAS_PARCE_APKBEAN = "extras_parce_apkbean";

    public static final String CURRENT_NORMAL = "current_normal";
    
    //淘宝售后url
    public static String TAOBAO_URL_AFT_SALE = "http://amos.alicdn.com/msg.aw?v=2&uid=example_shop&site=cnalichn&s=10&charset=UTF-8";

    // 应用状态改变的广播
    public static String RUYI_APP_CLASSNAME = "com.calnonor.qlauncher.AppInteractReceiver";
    public static String MARKET_PERMISSION = "com.eldevan.market.permission.interactnotify";
    // 账号-主题-壁纸 改变
    public static String ACCOUNT_CHANGED = "com.calnonor.launcher.account.changed";
    public static String FAMILY_CHANGED = "com.calnonor.launcher.family.changed";
    public static String ACTION_THEME_CHANGED = "com.calnonor.launcher.theme.changed";
    public static String ACTION_THEME_DEFAULT = "com.calnonor.launcher.theme.default";
    /**
     * The same MIME type that MarketAppsDetails passes inline when it opens a downloaded APK in
     * the installer.
     */
    public static String INSTALL_DATA_AND_TYPE = "application/vnd.android.package-archive";

    public static String ACTION_WALL_CHANGED = "com.calnonor.launcher.wallpaper.changed";
    public static String ACTION_WALL_DEFAULT = "com.calnonor.launcher.wallpaper.default";
  
}
