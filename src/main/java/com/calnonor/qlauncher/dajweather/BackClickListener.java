package com.calnonor.qlauncher.dajweather;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	private final QueryCityActivity mActivity;

	BackClickListener(QueryCityActivity activity) {
		mActivity = activity;
	}

	public void onClick(View v) {
		mActivity.finish();
	}
}
