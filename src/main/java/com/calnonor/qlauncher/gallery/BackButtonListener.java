/*
 * Click listener that finishes the activity passed to its constructor when its view is clicked.
 */
package com.calnonor.qlauncher.gallery;

import android.app.Activity;
import android.view.View;

/** Back button: closes the screen. */
public class BackButtonListener implements View.OnClickListener {
	private final Activity activity;

	public BackButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
