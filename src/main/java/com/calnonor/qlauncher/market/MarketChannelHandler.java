package com.calnonor.qlauncher.market;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 0: a load starts, the empty view is hidden. Message 1: the loaded channels are shown, and
 * the empty view when there are none.
 */
public class MarketChannelHandler extends Handler {
	private final MarketChannelActivity activity;

	public MarketChannelHandler(MarketChannelActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.emptyLayout.setVisibility(View.GONE);
			break;
		case 1:
			activity.gridAdapter = new MarketChannelAdapter(activity.context, activity.channels);
			activity.gridView.setAdapter(activity.gridAdapter);
			activity.emptyLayout.setVisibility(activity.channels.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		}
	}
}
