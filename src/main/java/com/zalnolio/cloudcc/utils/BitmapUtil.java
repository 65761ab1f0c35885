/*
 * Loads the JNIComp native library at class initialization, logging instead of throwing on
 * failure, and exposes one static native image routine, compimage.
 */
package com.zalnolio.cloudcc.utils;

import android.util.Log;

public class BitmapUtil {

	static {
		try {
			System.loadLibrary("JNIComp");
		} catch (UnsatisfiedLinkError ule) {
			Log.e("smartsdk", "Unable to load native support libraries.");
		}
	}

	// 图像处理的原生方法，由JNIComp库实现
	static public native void compimage(int msg[], int minmsg[], int width,
			int height, int msgpart[]);
}
