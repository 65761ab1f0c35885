/*
 * Holds the ad app identifier and the app-wall position identifier as string constants.
 */
package com.calnonor.qlauncher;

public class ADGuangdaintongConfig {
	public static final String APPId = "YOUR_APP_ID";
	public static final String APPWallPosId = "YOUR_APP_WALL_POS_ID";
}
