package com.zalnolio.smartsdk.utils;

import android.util.Log;

/** Stand-in for the zalnolio SDK core (obfuscated, served by no registry): debug log. */
public class l {
	private static final String TAG = "CloudCC";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void t(String msg) {
		Log.d(TAG, msg);
	}
}
