/* Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): no ads are served here, so every request answers "no ad". */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
	void onNoAD(AdError error);

	default void onADReceive() {
	}

	default void onADExposure() {
	}

	default void onADClosed() {
	}

	default void onADClicked() {
	}

	default void onADLeftApplication() {
	}
}
