/*
 * Holds constant identifier strings for one app and its splash-screen and recommendation-wall ad
 * positions.
 */
package com.eldevan.newscenterlib.ad;

public class ADGuangdiantongConfig {

    // 应用唯一标识
    public static final String APPId = "YOUR_GDT_APP_ID";
    // 开屏广告位ID
    public static final String SplashPosId = "YOUR_GDT_SPLASH_POS_ID";
    // 推荐墙广告位ID
    public static final String APPWallPosId = "YOUR_GDT_APP_WALL_POS_ID";

}
