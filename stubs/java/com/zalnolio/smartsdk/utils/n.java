package com.zalnolio.smartsdk.utils;

import android.util.Log;

/** Stand-in for the zalnolio SDK core (obfuscated, served by no registry): the SDK's logger. */
public class n {
	private static final String TAG = "SmartSDK";
	private static n sInstance;
	private boolean mDebug;

	public static synchronized n cy() {
		if (sInstance == null) {
			sInstance = new n();
		}
		return sInstance;
	}

	/** Logs msg; always for errors like a missing context, more only in debug mode. */
	public void u(String msg) {
		Log.w(TAG, msg);
	}

	public void z(boolean debug) {
		mDebug = debug;
	}
}
