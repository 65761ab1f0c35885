package com.calnonor.qlauncher.dajweather;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A chosen city goes back to the weather screen as result 2 with "cityName". */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	private final QueryCityActivity mActivity;

	CityItemClickListener(QueryCityActivity activity) {
		mActivity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mActivity.setResult(2, new Intent().putExtra("cityName", String.valueOf(parent.getItemAtPosition(position))));
		mActivity.finish();
	}
}
