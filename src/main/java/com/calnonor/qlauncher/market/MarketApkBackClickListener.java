/*
 * Any click finishes the MarketApkActivity this listener was built with, returning to the screen
 * below.
 */
package com.calnonor.qlauncher.market;

import android.view.View;

/** The back button closes the app list. */
public class MarketApkBackClickListener implements View.OnClickListener {
	private final MarketApkActivity activity;

	public MarketApkBackClickListener(MarketApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
