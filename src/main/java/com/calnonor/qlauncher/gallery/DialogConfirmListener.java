package com.calnonor.qlauncher.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** Confirm button of the exit dialog: closes the dialog and the screen. */
public class DialogConfirmListener implements View.OnClickListener {
	private final Activity activity;
	private final Dialog dialog;

	public DialogConfirmListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
