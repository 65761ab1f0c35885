package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Remove button: takes the selected members out of the group and returns, so the group screen reloads. */
public class DeleteRemoveListener implements View.OnClickListener {
	private final ContactsDeleteActivity activity;

	public DeleteRemoveListener(ContactsDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.removeFromGroup();
		activity.setResult(Activity.RESULT_OK, new Intent());
		activity.finish();
	}
}
