/* Stand-in for the GDT ad SDK (com.qq.e, not served by any registry): no ads are served here, so every request answers "no ad". */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onNoAD(AdError error);

	default void onADPresent() {
	}

	default void onADDismissed() {
	}

	default void onADClicked() {
	}

	default void onADTick(long millisUntilFinished) {
	}

	default void onADExposure() {
	}

	default void onADLoaded(long expireTimestamp) {
	}
}
