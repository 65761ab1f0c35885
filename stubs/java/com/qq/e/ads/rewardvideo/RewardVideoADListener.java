/* Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): no ads are served here, so every request answers "no ad". */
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
