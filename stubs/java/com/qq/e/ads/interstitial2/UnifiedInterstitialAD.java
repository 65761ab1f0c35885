/* Stand-in for Tencent GDT ads (com.qq.e): an interstitial ad; loadAD always answers "no ad". */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
	private final UnifiedInterstitialADListener mListener;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		mListener = listener;
	}

	public void loadAD() {
		if (mListener != null) mListener.onNoAD(new AdError(5004, "no ad"));
	}

	public void setMaxVideoDuration(int seconds) {
	}

	public void show() {
	}

	public void close() {
	}

	public void destroy() {
	}
}
