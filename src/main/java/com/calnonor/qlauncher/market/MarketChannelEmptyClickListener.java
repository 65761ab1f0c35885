/*
 * A click sends message 0 to hide the empty view, reads the channels from the catalogue again on
 * the clicking thread, then sends 1 so the handler rebuilds the grid.
 */
package com.calnonor.qlauncher.market;

import android.view.View;

/** The empty view's button reads the channels again. */
public class MarketChannelEmptyClickListener implements View.OnClickListener {
	private final MarketChannelActivity activity;

	public MarketChannelEmptyClickListener(MarketChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handler.sendEmptyMessage(0);
		activity.channels = MarketDataHelper.getChannels(activity.context);
		activity.handler.sendEmptyMessage(1);
	}
}
