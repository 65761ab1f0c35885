package com.calnonor.qlauncher.dajweather;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** Lists the cities matching msg.obj (null: all) on the city search screen. */
class CitySearchHandler extends Handler {
	private final QueryCityActivity mActivity;

	CitySearchHandler(QueryCityActivity activity, Looper looper) {
		super(looper);
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		mActivity.adapter = mActivity.loadCities(mActivity.adapter, (String) msg.obj);
		mActivity.cityListView.setAdapter(mActivity.adapter);
		mActivity.emptyLayout.setVisibility(mActivity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
