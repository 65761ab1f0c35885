package com.calnonor.qlauncher.market;

import android.view.View;
import android.widget.AdapterView;

import com.calnonor.qlauncher.appmanager.AppManager;

/**
 * Opens the tapped app when it is installed; otherwise AppManager opens its page in the market,
 * where it is downloaded and installed.
 */
public class MarketApkItemClickListener implements AdapterView.OnItemClickListener {
	private final MarketApkActivity activity;

	public MarketApkItemClickListener(MarketApkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MarketApkInfo info = (MarketApkInfo) parent.getItemAtPosition(position);
		if (info == null || info.isHeader) {
			return;
		}
		AppManager.getInstance(activity).launchApp(activity, info.packageName, info.name);
	}
}
