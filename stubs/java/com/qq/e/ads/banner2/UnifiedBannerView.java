/* Stand-in for Tencent GDT ads (com.qq.e): a banner view; loadAD always answers "no ad". */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
	private final UnifiedBannerADListener mListener;

	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
		mListener = listener;
	}

	public void loadAD() {
		if (mListener != null) mListener.onNoAD(new AdError(5004, "no ad"));
	}

	public void destroy() {
	}
}
