/* Stand-in for the GDT ad SDK (com.qq.e, not served by any registry): no ads are served here, so every request answers "no ad". */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
	private final UnifiedInterstitialADListener listener;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.listener = listener;
	}

	public void setMaxVideoDuration(int seconds) {
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(AdError.noAd()));
	}

	/** Nothing was loaded, so there is nothing to show. */
	public void show() {
	}

	public void close() {
	}

	public void destroy() {
	}
}
