/*
 * Activity whose onCreate only runs the BaseActivity setup and does nothing more.
 */
package com.calnonor.qlauncher.subactivity;

import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;

public class MyRemoteSharedApp extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
