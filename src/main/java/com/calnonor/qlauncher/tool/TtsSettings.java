/*
 * Shows a title-less preference screen for text-to-speech settings, built from an XML resource and
 * stored in its own shared-preferences file.
 */
package com.calnonor.qlauncher.tool;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.calnonor.qlauncher.R;

public class TtsSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener{
	
	public static final String PREFER_NAME = "com.iflytek.setting";
	private EditTextPreference mSpeedPreference;
	private EditTextPreference mPitchPreference;
	private EditTextPreference mVolumePreference;
	
	public void onCreate(Bundle savedInstanceState) {

		// Must come before super.onCreate, because that call sets the content view and window
		// features cannot be requested afterward.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// Set before the XML is inflated so the preferences read and write this file instead of
		// the default one.
		getPreferenceManager().setSharedPreferencesName(PREFER_NAME);
		addPreferencesFromResource(R.xml.tts_setting);

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true accepts every value, so it is always persisted.
		return true;
	}
}
