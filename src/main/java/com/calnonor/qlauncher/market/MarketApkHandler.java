package com.calnonor.qlauncher.market;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 0: a load starts, the empty view is hidden. Message 1: the loaded rows are shown, and the
 * empty view when there are none.
 */
public class MarketApkHandler extends Handler {
	private final MarketApkActivity activity;

	public MarketApkHandler(MarketApkActivity activity, Looper looper) {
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
			activity.adapter = new MarketApkAdapter(activity.context, activity.apps);
			activity.listView.setAdapter(activity.adapter);
			activity.emptyLayout.setVisibility(activity.apps.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		}
	}
}
