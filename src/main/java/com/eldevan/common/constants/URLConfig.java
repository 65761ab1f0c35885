/*
 * Builds the server URLs the apps call from a switchable host plus fixed path and query fragments.
 * Every getter that starts from getServer() follows sTest: it uses SERVER_TEST when sTest is true
 * and SERVER_RELEASE otherwise. Because sTest is a public flag, changing it at runtime redirects
 * every later call. getWeatherUrl, getFumubangInfoHtml, getManualsUrl, getSoftwareUrl and
 * URL_AGREEMENTURI return fixed addresses whatever sTest holds. The storage paths are computed
 * once, when the class is first loaded.
 */
package com.eldevan.common.constants;

import android.os.Environment;

public class URLConfig {
    /**
     * Read from Environment during class initialisation; later changes to external storage are not
     * picked up unless the field is reassigned.
     */
    public static String SDCARD_DIRECTORY = Environment.getExternalStorageDirectory().toString();
    public static String APP_MAIN_PATH = SDCARD_DIRECTORY + "/ruyiui" + "/huijiakk/";
    //调试环境
    public static boolean sTest = true;
    private static String SERVER_TEST = "http://tmarket.vendor.example";
    private static String SERVER_RELEASE = "http://market.vendor.example";

    public static String SERVER_NEWS = "http://tnewscenter.vendor.example"; // 这里是新闻周边的服务器

    public static final String URL_ROOT ="/index.php/";
    public static  String APPDOWNLOAD = "/index.php/Mobile/Apk/getApkJsonNew?packageName=";
    public static  String APPDOWNLOAD_SPECIALL = "/index.php/Mobile/Apk/getApkJsonByUmengChannelNew?packageName=";
    public static  String APPDOWNLOAD_SPECIALL_FORACTIVITY = "/index.php/Mobile/Apk/getApkJsonForAboutActivityNew?packageName=";
    public static  String URL_DOWN = "/index.php/Public/uploads/";
    public static  String URL_DOWN_UPLOADS = "/Public/uploads/";
    public static final String URL_GAMES = "/index.php/Mobile/Apk/getApk?catid=5";
    public static  String URL_RECOMMEND = "/index.php/Mobile/Apk/getRecommend";
    public static  String URL_HEALTH_RANKING  = "/index.php/mobile/Healthcenter/getHealthIndexPercentage";
    public static final String URL_MANUALS       = "/manuals/";
    public static  String URL_AGREEMENTURI  = "http://www.vendor.example/userservice.htm";//服务协议

    public static String NEW_URL_DOWNLOAD = "Mobile/Download/get?ptype=";
    public static final int TYPE_APK = 2;
    public static String ITEM_URL = "&url=";
    public static String ITEM_PRODUCTID ="&productId=";

    public static final String URL_APK_DOWN = "mobile/Download/get?ptype=2&url=";
    public static final String URL_THEME_DOWN = "mobile/Download/get?ptype=3&url=";
    public static final String URL_WALLPAPER_DOWN = "mobile/Download/get?ptype=4&url=";

    public static String getServer() {
        return sTest ? SERVER_TEST : SERVER_RELEASE;
    }

    /**
     * The package name is appended unencoded, straight after "packageName=".
     */
    public static String getAppDownloadUrl(String pkgName) {
        return getServer() + APPDOWNLOAD + pkgName;
    }

    public static String getAppDownloadSpeciall(String pkgName) {
        return getServer() + APPDOWNLOAD_SPECIALL + pkgName;
    }

    public static String getAppDownloadSpeciallForAboutActivity(String pkgName) {
        return getServer() + APPDOWNLOAD_SPECIALL_FORACTIVITY + pkgName;
    }

    /**
     * A true argument picks the recvMessage endpoint and false picks sendMessage, both under the
     * current server.
     */
    public static String getNotifictionUrl(boolean receive){
        String url = getServer();
        if (receive){
            url += "/index.php/mobile/UserMessage/recvMessage";
        }else{
            url += "/index.php/mobile/UserMessage/sendMessage";
        }
        return url;
    }

    /**
     * getIconDownloadUrl and the no-argument getAppDownloadUrl build the same string: the server
     * plus URL_DOWN_UPLOADS, with no index.php segment.
     */
    public static String getIconDownloadUrl() {
        return getServer() + URL_DOWN_UPLOADS;
    }

    public static String getAppDownloadUrl() {
        return getServer() + URL_DOWN_UPLOADS;
    }

    public static String getRecommandUrl() {
        return getServer() + URL_RECOMMEND;
    }

    public static String getHealthRankingUrl() {
        return getServer() + URL_HEALTH_RANKING;
    }

    /**
     * Joins URL_DOWN and URL_APK_DOWN, giving the path
     * "/index.php/Public/uploads/mobile/Download/get?ptype=2&url=", and the caller appends the
     * file url. The theme and wallpaper getters differ only in using ptype 3 and 4.
     */
    public static String getApkDownUrl() {
        return getServer() + URL_DOWN + URL_APK_DOWN;
    }

    public static String getWallpaperUrl() {
        return getServer() + URL_DOWN + URL_WALLPAPER_DOWN;
    }

    public static String getThemeUrl() {
        return getServer() + URL_DOWN + URL_THEME_DOWN;
    }

    /**
     * Returns the same address whatever sTest holds.
     */
    public static String getWeatherUrl() {
    	if (sTest) {
    	
    	}
    	return "http://weather.vendor.example/getWeatherInfo.php";
    }

    public static String getGamesUrl() {
        return getServer() + URL_GAMES;
    }

    /**
     * The query order is ptype, productId, url. Example: type 2 and productId 7 give the server
     * plus "/index.php/Mobile/Download/get?ptype=2&productId=7&url=", followed by url exactly as
     * passed, without encoding.
     */
    public static String getParentDownload(int type,String url,int productId){
        return new StringBuffer().append(getServer()).append(URL_ROOT).append(NEW_URL_DOWNLOAD).append(type).append(ITEM_PRODUCTID).append(productId).append(ITEM_URL).append(url).toString();
    }

    /**
     * This getter and the next two return fixed addresses that do not follow sTest.
     */
    public static String getFumubangInfoHtml() {
        return "http://tmarket.vendor.example/softwareUpdate/softwareInfo_fumubang.html";
    }

    public static String getManualsUrl() {
        return "http://market.vendor.example/manuals/";
    }
    
    public static String getSoftwareUrl() {
        return "http://market.vendor.example/manuals/softwareUpdate.html";
    }
}
