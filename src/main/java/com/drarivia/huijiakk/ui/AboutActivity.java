package com.drarivia.huijiakk.ui;

import android.os.Bundle;

import com.calnonor.qlauncher.R;

/** The chat's "about" entry: the app's about screen, for this app when the caller names none. */
public class AboutActivity extends com.eldevan.common.ui.AboutActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra(EXTRA_APP_PACKAGENAME)) {
			getIntent().putExtra(EXTRA_APP_PACKAGENAME, getPackageName());
			getIntent().putExtra(EXTRA_APP_NAME, getString(R.string.app_name));
			getIntent().putExtra(EXTRA_APP_ICON, R.drawable.app_icon);
		}
		super.onCreate(savedInstanceState);
	}
}
