/* Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): splash ad callbacks. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onADDismissed();

	void onNoAD(AdError error);

	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);

	void onADExposure();

	void onADLoaded(long expireTimestamp);
}
