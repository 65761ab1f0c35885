/* Stand-in for the GDT ad SDK (com.qq.e, not served by any registry): no ads are served here, so every request answers "no ad". */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
	void onNoAD(AdError error);

	default void onADReceive() {
	}

	default void onVideoCached() {
	}

	default void onADOpened() {
	}

	default void onADExposure() {
	}

	default void onADClosed() {
	}

	default void onADClicked() {
	}

	default void onADLeftApplication() {
	}

	default void onRenderSuccess() {
	}

	default void onRenderFail() {
	}
}
