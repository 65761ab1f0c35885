/* Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): splash ad callbacks. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onADDismissed();

	void onNoAD(AdError error);

	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);

	/** Later SDK versions only; listeners written for earlier ones leave these out. */
	default void onADExposure() {
	}

	default void onADLoaded(long expireTimestamp) {
	}
}
