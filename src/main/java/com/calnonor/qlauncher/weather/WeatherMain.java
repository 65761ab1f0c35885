/*
 * Hides the title bar, starts NewsPagerActivity and finishes itself at once, so this activity only
 * forwards to that screen.
 */
package com.calnonor.qlauncher.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eldevan.newscenterlib.NewsPagerActivity;
import com.calnonor.qlauncher.BaseActivity;

public class WeatherMain extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = new Intent();
		intent.setClass(this, NewsPagerActivity.class);
		startActivity(intent);
		finish();
	}
}
