/* Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): no ads are served here, so every request answers "no ad". */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
	private final RewardVideoADListener listener;

	public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(5004, "no ad")));
	}

	/** Nothing was loaded, so there is nothing to show. */
	public void showAD(Activity activity) {
	}

	public int getRewardAdType() {
		return 0;
	}

	public String getECPMLevel() {
		return "";
	}

	public int getECPM() {
		return -1;
	}

	public int getVideoDuration() {
		return 0;
	}
}
