package com.calnonor.qlauncher.subactivity;

/** What the tips Panel tells its owner: shown, hidden, pulled to refresh, tapped for the next tip. */
public interface TipsCallback {
	default void onTipsShow() {
	}

	default void onTipsHide() {
	}

	default void startRefresh() {
	}

	default void showNextTip() {
	}
}
