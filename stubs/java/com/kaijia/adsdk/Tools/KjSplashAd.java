/*
 * Stand-in for the Kaijia ad SDK (com.kaijia.adsdk, no registry serves it): a splash ad that never
 * has an ad. loadAndShowAd answers onFailed on the main thread.
 */
package com.kaijia.adsdk.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kaijia.adsdk.Interface.KjSplashAdListener;
import com.kaijia.adsdk.bean.DrawSlot;

public class KjSplashAd {
	private final KjSplashAdListener mListener;

	public KjSplashAd(Activity activity, DrawSlot slot, ViewGroup container, KjSplashAdListener listener) {
		mListener = listener;
	}

	public void loadAndShowAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onFailed("no ad");
				}
			}
		});
	}
}
