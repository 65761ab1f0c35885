package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

/** Each row of the old settings page changes what it names. */
@RunWith(RobolectricTestRunner.class)
public class SubactSettingsTreeTest {
	@Test
	public void rowsChangeTextSizeThemeLanguageAndToggles() {
		RuyiSettingMain settings = Robolectric.buildActivity(RuyiSettingMain.class).setup().get();

		settings.findViewById(R.id.layout_textSize).performClick();
		Intent sizes = shadowOf(settings).getNextStartedActivity();
		assertEquals(SetTextSizeActivity.class.getName(), sizes.getComponent().getClassName());
		SetTextSizeActivity sizeList = Robolectric.buildActivity(SetTextSizeActivity.class, sizes).setup().get();
		sizeList.findViewById(R.id.text_size_layout4).performClick();
		assertEquals(3, ThemeUtils.getTextSizeLevel(settings));
		assertTrue(sizeList.isFinishing());

		settings.findViewById(R.id.ruyi_theme_row).performClick();
		ListView themes = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ruyi_theme_list);
		shadowOf(themes).performItemClick(2);
		assertEquals(2, SettingsUtil.getThemeIndex(settings));

		TextView language = (TextView) settings.findViewById(R.id.language_status);
		settings.findViewById(R.id.layout_language).performClick();
		assertEquals(SettingsUtil.MODE_HANS, SettingsUtil.getMode(settings));
		assertEquals(settings.getString(R.string.hansch), language.getText().toString());
		settings.findViewById(R.id.layout_language).performClick();
		assertEquals(SettingsUtil.MODE_PAIGU, SettingsUtil.getMode(settings));

		assertFalse(AppSettings.isFallDownEnabled(settings));
		settings.findViewById(R.id.layout_falldown).performClick();
		assertTrue(AppSettings.isFallDownEnabled(settings));
		assertFalse(AppSettings.isLockScreenEnabled(settings));
		settings.findViewById(R.id.layout_lock).performClick();
		assertTrue(AppSettings.isLockScreenEnabled(settings));
	}
}
