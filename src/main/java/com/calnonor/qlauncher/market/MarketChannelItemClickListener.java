/*
 * Starts MarketApkActivity for the tapped grid cell, passing the cell's item, cast to String, as
 * EXTRA_CHANNEL_NAME.
 */
package com.calnonor.qlauncher.market;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Opens the tapped channel's app list. */
public class MarketChannelItemClickListener implements AdapterView.OnItemClickListener {
	private final MarketChannelActivity activity;

	public MarketChannelItemClickListener(MarketChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, MarketApkActivity.class);
		// The item comes from the channel adapter, whose items are the channel names.
		intent.putExtra(MarketApkActivity.EXTRA_CHANNEL_NAME, (String) parent.getItemAtPosition(position));
		activity.startActivity(intent);
	}
}
