/*
 * An activity that adds nothing to BaseActivity; onCreate only calls the superclass.
 */
package com.calnonor.qlauncher.subactivity;

import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;

public class MyYule extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
