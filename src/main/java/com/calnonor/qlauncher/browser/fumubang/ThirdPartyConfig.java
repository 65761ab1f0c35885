/*
 * Static third-party identifiers; the WeChat app id is exposed only through a getter.
 */
package com.calnonor.qlauncher.browser.fumubang;

public class ThirdPartyConfig {

	public static String XUNFEI_AD_ID = "YOUR_XUNFEI_AD_ID";
	/**
	 * 微信appId
	 */
	private static String weixin_appid = "YOUR_WEIXIN_APP_ID";

	public static String getWeixinAppId() {

		return weixin_appid;

	}
}
