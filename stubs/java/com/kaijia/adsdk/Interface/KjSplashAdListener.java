/* Stand-in for the Kaijia ad SDK (com.kaijia.adsdk, no registry serves it): splash ad callbacks. */
package com.kaijia.adsdk.Interface;

public interface KjSplashAdListener {
	void onAdShow();

	void onADExposure();

	void onAdDismiss();

	void onAdClick();

	void onFailed(String message);

	void onADLoaded();

	void onAdReWard(int reward);
}
