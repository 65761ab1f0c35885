package com.calnonor.qlauncher.subactivity;

import android.view.View;

/** Clear button of SendTextActivity: empties the input field. */
public class SendTextClearClick implements View.OnClickListener {
	private final SendTextActivity activity;

	public SendTextClearClick(SendTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.inputText.setText("");
	}
}
