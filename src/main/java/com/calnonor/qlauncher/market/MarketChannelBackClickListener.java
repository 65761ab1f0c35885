/*
 * Any click finishes the MarketChannelActivity this listener was built with, closing the channel
 * grid and returning to the screen below.
 */
package com.calnonor.qlauncher.market;

import android.view.View;

/** The back button closes the channel grid. */
public class MarketChannelBackClickListener implements View.OnClickListener {
	private final MarketChannelActivity activity;

	public MarketChannelBackClickListener(MarketChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
