package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.view.View;

/** Close button in the header of SendTextActivity: closes it without a text. */
public class SendTextCloseClick implements View.OnClickListener {
	private final SendTextActivity activity;

	public SendTextCloseClick(SendTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
