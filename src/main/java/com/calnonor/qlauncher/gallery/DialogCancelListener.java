package com.calnonor.qlauncher.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** Cancel button of a gallery dialog: closes the dialog. */
public class DialogCancelListener implements View.OnClickListener {
	private final Dialog dialog;

	public DialogCancelListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
