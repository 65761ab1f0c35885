/*
 * Stand-in for zhy's okhttputils (com.zhy.http.okhttp, no registry serves it): the members the app
 * calls, handing each request on to okhttp3 and each answer back on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpUtils sInstance;
	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());

	public static synchronized OkHttpUtils getInstance() {
		if (sInstance == null) {
			sInstance = new OkHttpUtils();
		}
		return sInstance;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	public Handler getDelivery() {
		return mDelivery;
	}
}
