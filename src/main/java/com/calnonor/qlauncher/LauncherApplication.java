package com.calnonor.qlauncher;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import com.android.volley.Request;
import com.eldevan.newscenterlib.BaseApplication;

import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.tool.TtsSettings;
import com.iflytek.cloud.SpeechSynthesizer;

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

	/**
	 * Whether this build asks for device activation. Every device does: AuthorizeDetail starts the
	 * IMEI activation while no activation code is stored.
	 */
	public static boolean issNeedAuthorize(android.content.Context context) {
		return true;
	}

	private MySyntherizer mSynthesizer;

	/** The theme plugin in use and the cell artwork it gives. */
	public ThemeManager getThemeManager() {
		return ThemeManager.getInstance(this);
	}

	private SpeechSynthesizer mSpeechSynth;

	/** A new iFlytek synthesizer (the older speech path); the last one made takes the TTS settings. */
	public SpeechSynthesizer getSpeechSynth() {
		mSpeechSynth = SpeechSynthesizer.createSynthesizer(this);
		return mSpeechSynth;
	}

	/** Applies the speed, pitch and volume chosen in TtsSettings to the current iFlytek synthesizer. */
	public void setTtsParam() {
		if (mSpeechSynth == null) {
			return;
		}
		SharedPreferences prefs = getSharedPreferences(TtsSettings.PREFER_NAME, MODE_PRIVATE);
		mSpeechSynth.setParameter(SpeechSynthesizer.SPEED, prefs.getString("speed_preference", "50"));
		mSpeechSynth.setParameter(SpeechSynthesizer.PITCH, prefs.getString("pitch_preference", "50"));
		mSpeechSynth.setParameter(SpeechSynthesizer.VOLUME, prefs.getString("volume_preference", "50"));
	}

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
		// Speech, network state and the first-run work (default cells, data copies, lock screen).
		startService(new Intent(this, InitializeService.class));
	}

	private LauncherProvider mLauncherProvider;

	public void setLauncherProvider(LauncherProvider provider) {
		mLauncherProvider = provider;
	}

	public LauncherProvider getLauncherProvider() {
		if (mLauncherProvider == null) {
			// The provider sets itself here when it is made; asking for it makes it.
			ContentProviderClient client = getContentResolver()
					.acquireContentProviderClient(LauncherProvider.AUTHORITY);
			if (client != null) {
				mLauncherProvider = (LauncherProvider) client.getLocalContentProvider();
				client.release();
			}
		}
		return mLauncherProvider;
	}

	/** The stored mode (t_settings mode_state), or -1 when none is stored yet. */
	public int getModeSetting() {
		Cursor c = null;
		try {
			c = getContentResolver().query(LauncherProvider.SETTINGS_CONTENT_URI,
					new String[] { ColumDef.SETTINGS_VALUE }, ColumDef.SETTINGS_KEY + " = ?",
					new String[] { ColumDef.SETTINGS_MODE_STATE }, null);
			if (c != null && c.moveToFirst()) {
				return Integer.parseInt(c.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return -1;
	}

	private com.baidu.location.LocationClient mLocationClient;

	/** The location client the "where am I" screen locates with, made on first use. */
	public com.baidu.location.LocationClient getLocationClient() {
		if (mLocationClient == null) {
			mLocationClient = new com.baidu.location.LocationClient(this);
		}
		return mLocationClient;
	}

	/** Stops and drops the location client once its screen is done with it. */
	public void setNullLocationClient() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	private WindowManager.LayoutParams mWmParams;

	/** Window parameters of the floating audio bubble, shared by the player and the bubble. */
	public WindowManager.LayoutParams getMywmParams() {
		if (mWmParams == null) {
			mWmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		}
		return mWmParams;
	}

	/** Queues a Volley request under a tag, on the process's one queue. */
	public <T> void addToRequestQueue(Request<T> request, String tag) {
		BaseApplication.getInstance().addToRequestQueue(request, tag);
	}
}
