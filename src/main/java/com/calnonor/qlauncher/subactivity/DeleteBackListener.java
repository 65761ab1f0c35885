/*
 * Finishes the ContactsDeleteActivity it was built with when its view is tapped; no result is set.
 */
package com.calnonor.qlauncher.subactivity;

import android.view.View;

/** Back button of ContactsDeleteActivity: closes it. */
public class DeleteBackListener implements View.OnClickListener {
	private final ContactsDeleteActivity activity;

	public DeleteBackListener(ContactsDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
