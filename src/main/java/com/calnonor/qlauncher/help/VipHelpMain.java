/*
 * Acts only as a redirect. onCreate starts FmbMainActivity with a fixed page address in EXTRA_HTML
 * and then finishes at once, so no layout is ever set and this activity never stays on the back
 * stack.
 */
package com.calnonor.qlauncher.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;

public class VipHelpMain extends BaseActivity  {
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent i = new Intent();
        i.setClass(this, FmbMainActivity.class);
        i.putExtra(FmbMainActivity.EXTRA_HTML, "http://tmarket.launcher.example/softwareUpdate/softwareUpdate_public.html");
        startActivity(i);
        finish();
	}
}
