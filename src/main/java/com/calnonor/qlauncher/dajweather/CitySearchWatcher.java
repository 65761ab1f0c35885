package com.calnonor.qlauncher.dajweather;

import android.text.Editable;
import android.text.TextWatcher;

/** Filters the city list as the name is typed. */
class CitySearchWatcher implements TextWatcher {
	private final QueryCityActivity mActivity;

	CitySearchWatcher(QueryCityActivity activity) {
		mActivity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		String letter = s.toString().trim();
		mActivity.handler.obtainMessage(1, letter.length() == 0 ? null : letter).sendToTarget();
	}
}
