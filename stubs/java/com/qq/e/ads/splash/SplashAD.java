/* Stand-in for the GDT ad SDK (com.qq.e, not served by any registry): no ads are served here, so every request answers "no ad". */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	private final SplashADListener listener;

	public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
		this.listener = listener;
	}

	public void fetchAndShowIn(ViewGroup container) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(AdError.noAd()));
	}
}
