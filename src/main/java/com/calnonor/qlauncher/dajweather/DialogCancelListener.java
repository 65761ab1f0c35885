package com.calnonor.qlauncher.dajweather;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	private final AlertDialog mDialog;

	DialogCancelListener(WeatherActivity2 activity, AlertDialog dialog) {
		mDialog = dialog;
	}

	public void onClick(View v) {
		mDialog.dismiss();
	}
}
