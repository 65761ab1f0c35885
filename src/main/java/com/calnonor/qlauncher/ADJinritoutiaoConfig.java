/*
 * Holds the ad client identifier as a single public string constant.
 */
package com.calnonor.qlauncher;

public class ADJinritoutiaoConfig {
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
}
