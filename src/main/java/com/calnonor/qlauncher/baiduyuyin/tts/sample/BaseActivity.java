package com.calnonor.qlauncher.baiduyuyin.tts.sample;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/** Base of the speech setting screens: reports each resume and pause to MobclickAgent. */
public class BaseActivity extends Activity {
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
