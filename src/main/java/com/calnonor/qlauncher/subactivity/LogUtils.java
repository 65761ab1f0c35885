/*
 * Wrappers over android.util.Log: d and debug log at debug level, info at info level, log at
 * warning level.
 */
package com.calnonor.qlauncher.subactivity;

import android.util.Log;

/** Logging of the old line. */
public class LogUtils {
	public static void debug(String tag, String msg) { Log.d(tag, msg); }
	public static void d(String tag, String msg) { debug(tag, msg); }
	public static void info(String tag, String msg) { Log.i(tag, msg); }
	public static void log(String tag, String msg) { Log.w(tag, msg); }
}
