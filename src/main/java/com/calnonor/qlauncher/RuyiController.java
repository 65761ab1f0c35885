package com.calnonor.qlauncher;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class RuyiController {

	public interface SettingsChangedListener {
		/**
		 * notification of settings change
		 * 
		 * @param id
		 */
		public void onSettingsChanged(int id);

		/**
		 * notification of apps change
		 */
		public void onAppsChanged(Intent intent);

		/**
		 * notification of font size changed
		 * 
		 * @param fontSizeMode
		 */
		public void onFontChanged(int fontSizeMode);

		/**
		 * notification of mode changed.
		 * 
		 * @param mode
		 */
		public void onModeChanged(int mode);

		/**
		 * notification of sos setting changed
		 */
		public void onSOSChanged();
	}

	public static String TAG = "RuyiController";

	private static RuyiController instance;

	private static Context mContext;

	private ArrayList<SettingsChangedListener> mListeners;

	/**
	 * Creation is guarded by the class lock, so only one instance is built, and the first caller's
	 * context is the one used.
	 */
	public static RuyiController getInstance(Context context) {
		synchronized (RuyiController.class) {
			if (instance == null) {
				instance = new RuyiController(context);
			}

		}
		return instance;
	}

	/**
	 * block creation
	 */
	private RuyiController(Context context) {
		// Only the application context is kept, in a static field shared by all callers.
		mContext = context.getApplicationContext();
	}

	/**
	 * register a listener who is interested to settings changing
	 * 
	 * @param listener
	 */
	void registerSettingsChangedListener(SettingsChangedListener listener) {
		// The list is created lazily and guarded by this instance's lock. A listener that is
		// already present is not added twice.
		synchronized (this) {
			if (mListeners == null) {
				mListeners = new ArrayList<SettingsChangedListener>();
			}

			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	/**
	 * unregister a listener who is interested to settings changing
	 * 
	 * @param listener
	 */
	void unregisterSettingsChangedListener(SettingsChangedListener listener) {
		synchronized (this) {
			// Removing a listener before any registration, or one that was never added, does
			// nothing.
			if (mListeners != null) {
				mListeners.remove(listener);
			}
		}
	}

}
