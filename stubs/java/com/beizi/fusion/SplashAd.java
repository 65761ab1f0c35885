/*
 * Stand-in for the Beizi ad SDK (com.beizi.fusion, no registry serves it): a splash ad that never
 * has an ad. loadAd answers onAdFailedToLoad on the main thread; show and reportNotShow do nothing.
 */
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
	/** The error code given when no ad fills the request. */
	public static final int ERROR_NO_AD = 3;
	private final AdListener mListener;

	public interface SplashClickEyeListener {
		void onSplashClickEyeAnimationFinish();

		void isSupportSplashClickEye(boolean isSupport);
	}

	public SplashAd(Context context, View skipView, String adId, AdListener listener, long totalTime) {
		mListener = listener;
	}

	public void loadAd(int widthDp, int heightDp) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onAdFailedToLoad(ERROR_NO_AD);
				}
			}
		});
	}

	public void setSplashClickEyeListener(SplashClickEyeListener listener) {
		if (listener != null) {
			listener.isSupportSplashClickEye(false);
		}
	}

	public void show(ViewGroup container) {
	}

	public void reportNotShow() {
	}
}
