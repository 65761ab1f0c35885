/*
 * Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): an interstitial ad that never has
 * an ad. Each load answers onNoAD on the main thread; show, close and destroy do nothing.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
	private final UnifiedInterstitialADListener mListener;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		mListener = listener;
	}

	public void setMaxVideoDuration(int seconds) {
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onNoAD(new AdError(5004, "no ad"));
				}
			}
		});
	}

	public void show() {
	}

	public void close() {
	}

	public void destroy() {
	}
}
