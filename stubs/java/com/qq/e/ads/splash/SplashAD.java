/*
 * Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): a splash ad that never has an
 * ad. Each fetch answers onNoAD on the main thread, so the app goes on as it does without ads.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	/** The error code GDT gives when it has no ad to fill. */
	public static final int NO_AD = 5004;
	private final SplashADListener mListener;

	public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
		mListener = listener;
	}

	/** Older form: fetches and shows at once in container. */
	public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
			SplashADListener listener, int fetchDelay) {
		this(activity, posId, listener, fetchDelay);
		fetchAndShowIn(container);
	}

	public void fetchAndShowIn(ViewGroup container) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onNoAD(new AdError(NO_AD, "no ad"));
				}
			}
		});
	}
}
