package com.calnonor.qlauncher.market;

/** Loads the channel's apps off the main thread. */
public class MarketApkLoadTask implements Runnable {
	private final MarketApkActivity activity;

	public MarketApkLoadTask(MarketApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MarketApkActivity.loadApks(activity);
	}
}
