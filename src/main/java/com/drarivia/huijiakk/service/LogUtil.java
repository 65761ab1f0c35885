/*
 * Thin wrappers over android.util.Log: log writes at info level, d and debug both write at debug
 * level, and e writes at error level.
 */
package com.drarivia.huijiakk.service;

import android.util.Log;

/** Log lines of the chat part. */
public class LogUtil {
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
