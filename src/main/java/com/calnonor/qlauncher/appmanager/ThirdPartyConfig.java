/*
 * Holds public, non-final static strings read elsewhere by name, so any code can reassign them at
 * runtime.
 */
package com.calnonor.qlauncher.appmanager;

public class ThirdPartyConfig {
  //这里是打包第三方的签名和AppKey
	
	//友盟AppKey
	public static String UMENG_AppKey = "YOUR_UMENG_APP_KEY";
	
	//友盟推送 消息密钥
	public static String UMENG_Message_Secret = "YOUR_UMENG_MESSAGE_SECRET"; 
	
	//应用密钥
	public static String UMENG_Master_Secret = "YOUR_UMENG_MASTER_SECRET";
	
	public static String TAG = "ThirdPartyConfig";
}
