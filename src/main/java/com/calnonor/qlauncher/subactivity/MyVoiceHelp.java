/*
 * Activity that only runs BaseActivity's creation and sets no layout or behavior of its own.
 */
package com.calnonor.qlauncher.subactivity;

import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;

public class MyVoiceHelp extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	}

}
