package com.calnonor.qlauncher.subactivity;

import android.content.Context;

/** Network state as the download and activation screens ask it. */
public class AppState {
	/** Set on customer builds where the customer version's changes are turned off. */
	public static boolean customVersionDisabled = false;

	public static boolean isOnline(Context context) {
		return NetworkState.isConnected(context);
	}

	/** True when a download may start: online and storage present. */
	public static boolean canDownload(Context context) {
		return NetworkState.isConnected(context) && AppUtils.isStorageAvailable(context);
	}
}
