package com.eldevan.newscenterlib.network;

import android.content.Context;

import com.eldevan.common.network.HttpUtilities;

/** Network state for the news screens, as HttpUtilities tells it. */
public class NetworkUtils {
	public static boolean isConnected(Context context) {
		return HttpUtilities.isNetworkConnected(context);
	}

	public static boolean isWiFi(Context context) {
		return HttpUtilities.isNetworkWifi(context);
	}
}
