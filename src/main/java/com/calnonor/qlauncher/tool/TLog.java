/*
 * Wraps android.util.Log so each level method logs only when its level is at or above
 * logDisplayLevel, and df tags a message with the calling site.
 */
package com.calnonor.qlauncher.tool;

import android.util.Log;

public class TLog {
	
	public static final boolean isCompileLog = true;

	/**
	 * display the log of level "verbose" and above
	 */
	public static int logDisplayLevel = Log.VERBOSE;

	public static void v(String TAG, String string) {
		if (Log.VERBOSE >= logDisplayLevel)
			Log.v(TAG, string);
	}

	public static void d(String TAG, String string) {
		if (Log.DEBUG >= logDisplayLevel)
			Log.d(TAG, string);
	}

	public static void i(String TAG, String string) {
		if (Log.INFO >= logDisplayLevel)
			Log.i(TAG, string);
	}

	public static void w(String TAG, String string) {
		if (Log.WARN >= logDisplayLevel)
			Log.w(TAG, string);
	}

	public static void e(String TAG, String string) {
		if (Log.ERROR >= logDisplayLevel)
			Log.e(TAG, string);
	}
	
	public static void df(String s) { 
		StackTraceElement[] traceElements =new Exception().getStackTrace();
		// Index 0 of the trace is df itself, so index 1 is its caller, whose file, line and method
		// prefix the message.
		StringBuffer logInfoStringBuffer =new StringBuffer("[").append(traceElements[1].getFileName()).append(" | ");   
		logInfoStringBuffer.append(traceElements[1].getLineNumber()).append(" | ");   
		logInfoStringBuffer.append(traceElements[1].getMethodName()).append("]").append("::").append(s);
		Log.d("YAOO", logInfoStringBuffer.toString());
	}
}
