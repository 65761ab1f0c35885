/*
 * Activity that calls finish right after base setup in onCreate, so it closes as soon as it is
 * created.
 */
package com.calnonor.qlauncher.subactivity;

import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;

public class MyShopping extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
