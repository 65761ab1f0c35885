package com.calnonor.qlauncher.subactivity;

import android.view.View;

/** Back button of SendTextActivity: leaves without a text, as the back key does. */
public class SendTextBackClick implements View.OnClickListener {
	private final SendTextActivity activity;

	public SendTextBackClick(SendTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
