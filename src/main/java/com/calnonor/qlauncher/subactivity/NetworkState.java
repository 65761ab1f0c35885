/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, reading
 * it again on every call, so each answer reflects that moment.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connectivity. */
public class NetworkState {
	/** Set while a contact write is in progress; result handlers wait for it. */
	public static boolean busy = false;

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give null, which every check treats as
		// false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	/**
	 * Available can be true while the network is not yet connected.
	 */
	public static boolean isAvailable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isAvailable();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = active(context);
		// Only the active network counts: Wi-Fi that is up but not active gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifi(Context context) {
		return isWifiConnected(context);
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
