package com.snda.tts.service;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Shanda TTS client library's manager: a tells the state of the TTS app, 0 when
 * it is not installed and 4 (ready to bind) when it is.
 */
public class d {
	private final Context context;

	public d(Context context) {
		this.context = context;
	}

	public int a(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return 4;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
