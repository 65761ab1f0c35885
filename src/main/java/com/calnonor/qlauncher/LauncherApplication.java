package com.calnonor.qlauncher;

import android.app.Application;
import android.os.Build;

import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;

/**
 * The application: holds the process-wide instance and the values that the cells and services
 * share while the launcher runs.
 */
public class LauncherApplication extends Application {
	private static LauncherApplication sInstance;

	/** Id of the weather message cell, -1 when there is none. */
	public static int mMessageWeatherId = -1;
	/** Index of the weather cell on the current page. */
	public static int mWeatherCellIndex = -1;
	public static int mSdkVersion = Build.VERSION.SDK_INT;
	/** True while a font change made by the level setting is being applied. */
	public static boolean sChangedByLevel = false;

	public static LauncherApplication getInstance() {
		return sInstance;
	}

	public static String getSharedPreferencesKey() {
		return "com.calnonor.qlauncher.prefs";
	}

	private MySyntherizer mSynthesizer;

	/** The speech engine every screen and the initialize service speak through. */
	public MySyntherizer getBaiduSynthesizer() {
		if (mSynthesizer == null) {
			mSynthesizer = new MySyntherizer(this);
		}
		return mSynthesizer;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
