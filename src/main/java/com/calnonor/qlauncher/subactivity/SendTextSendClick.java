package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Send button of SendTextActivity: hands the typed text back to the caller as "body" and closes. */
public class SendTextSendClick implements View.OnClickListener {
	private final SendTextActivity activity;

	public SendTextSendClick(SendTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		send(activity);
	}

	static void send(SendTextActivity activity) {
		activity.inputMethodManager.hideSoftInputFromWindow(activity.inputText.getWindowToken(), 0);
		Intent data = new Intent();
		data.putExtra("body", activity.inputText.getText().toString());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
