package com.calnonor.qlauncher.dajweather;

import android.app.AlertDialog;
import android.view.View;

/** Confirms clearing the current page's city: the page goes back to "如意天气" with its add button. */
class DialogConfirmListener implements View.OnClickListener {
	private final WeatherActivity2 mActivity;
	private final AlertDialog mDialog;

	DialogConfirmListener(WeatherActivity2 activity, AlertDialog dialog) {
		mActivity = activity;
		mDialog = dialog;
	}

	public void onClick(View v) {
		WeatherActivity2.clearCurrentCity(mActivity);
		WeatherActivity2.startLoadWeather(mActivity, false, null);
		WeatherActivity2.updatePageTitle(mActivity, "如意天气", mActivity.currentPage);
		WeatherActivity2.updateButtonVisible(mActivity, false, mActivity.currentPage);
		mActivity.refreshButton.setVisibility(View.GONE);
		mDialog.dismiss();
	}
}
