/* Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): interstitial ad callbacks. */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
	void onADReceive();

	void onVideoCached();

	void onNoAD(AdError error);

	void onADOpened();

	void onADExposure();

	void onADClicked();

	void onADLeftApplication();

	void onADClosed();

	void onRenderSuccess();

	void onRenderFail();
}
