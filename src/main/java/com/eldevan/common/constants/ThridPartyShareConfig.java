/*
 * Maps a package name to the share app ids it uses with Weixin and QQ, returning null for any
 * package not listed.
 */
package com.eldevan.common.constants;

public class ThridPartyShareConfig {

    /**
     * Compares exact package names in turn. A null package name throws NullPointerException from
     * equals, and an unmatched name returns null, so callers must handle a missing id.
     */
    public static  String getWeixinAppId(String mPackageName){
        if(mPackageName.equals("com.calnonor.qlauncher")){
            return "WEIXIN_APP_ID_PLACEHOLDER_1";
        }
        if (mPackageName.equals("com.eldevan.calendar")) {
            return "WEIXIN_APP_ID_PLACEHOLDER_2";
        } 
        if (mPackageName.equals("com.eldevan.lele")) {
        	return "WEIXIN_APP_ID_PLACEHOLDER_3";
        }
        
        if (mPackageName.equals("com.eldevan.newscenter")) {
        	return "WEIXIN_APP_ID_PLACEHOLDER_4";
        }
        
        if (mPackageName.equals("com.eldevan.healthalarm")) {
        	return "WEIXIN_APP_ID_PLACEHOLDER_5";
        }
        
        if (mPackageName.equals("com.eldevan.help")) {
        	return "WEIXIN_APP_ID_PLACEHOLDER_6";
        }
        return null;

    }

    /**
     * Only com.eldevan.lele has a QQ id; every other package gets null.
     */
    public static  String getQQAppId(String mPackageName){
    	if (mPackageName.equals("com.eldevan.lele")) {
        	return "QQ_APP_ID_PLACEHOLDER";
        }
        return  null;
    }
}
