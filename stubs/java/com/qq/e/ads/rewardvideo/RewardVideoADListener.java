/* Stand-in for the GDT ad SDK (com.qq.e, not served by any registry): no ads are served here, so every request answers "no ad". */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
	void onError(AdError error);

	default void onADLoad() {
	}

	default void onVideoCached() {
	}

	default void onADShow() {
	}

	default void onADExpose() {
	}

	default void onReward(Map<String, Object> rewardInfo) {
	}

	default void onADClick() {
	}

	default void onVideoComplete() {
	}

	default void onADClose() {
	}
}
