/*
 * Checks that the app's settings helper classes read and write one shared set of stored values.
 * These cover theme index, text size level, SOS numbers and countdown, message drafts and
 * preferred contacts. Each test writes through one helper and reads through others, so a key or
 * store that drifts apart in any one of them shows up as a mismatch. All tests use the Robolectric
 * application held in context.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.calnonor.qlauncher.R;

/** The helper layer keeps one store per concept: what one name writes, the others read. */
@RunWith(RobolectricTestRunner.class)
public class SubactHelperLayerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void themeAndTextSizeAreOneValueUnderEveryName() {
		ThemeUtils.setThemeIndex(context, 2);
		assertEquals(2, AppSettings.getThemeMode(context));
		assertEquals(2, SettingsUtil.getThemeIndex(context));
		assertEquals(2, SettingsHelper.getSkinIndex(context));
		assertEquals(2, LauncherUtils.getThemeIndex(context));
		// assertSame requires the two names to refer to the very same array object, not equal
		// copies.
		assertSame(ThemeResources.dialogBackgrounds, LauncherConfig.dialogBackgrounds);
		assertSame(AppSettings.rootBackgrounds, ThemeUtils.rootBackgrounds);
		// Two switches starting from index 2 land on 0, so the theme cycle wraps back to the first
		// theme.
		ThemeUtils.switchToNextTheme(context);
		ThemeUtils.switchToNextTheme(context);
		assertEquals(0, AppSettings.getThemeIndex(context));

		// Level 0 gives the baseline size; level 4 must give a larger one, and at that level the
		// title size must exceed the body size.
		ThemeUtils.setTextSizeLevel(context, 0);
		float small = AppSettings.getTextSize(context);
		ThemeUtils.setTextSizeLevel(context, 4);
		assertEquals(4, SettingsUtil.getTextSizeIndex(context));
		assertTrue(SettingsUtil.getTextSize(context) > small);
		assertTrue(AppSettings.getTitleTextSize(context) > AppSettings.getTextSize(context));
	}

	@Test
	public void sosSettingsAndDraftsShareTheirKeys() {
		AppSettings.setSosPhone(context, "110");
		AppSettings.setSosSmsNumbers(context, "123,456");
		assertEquals("110", SettingsUtil.getSosNumber(context));
		assertEquals("123,456", SettingsUtil.getFamilyNumbers(context));
		// The delay is written as the string "5" and read back as the integer field sosCountdown.
		SettingsUtil.setSosDelay(context, "5");
		assertEquals(5, AppSettings.sosCountdown);

		LauncherUtils.saveDraft(context, "10086", "hello");
		assertEquals("hello", LauncherUtils.getDraft(context, "10086"));
		// Reporting a sent message to that number deletes its draft, so getDraft then returns
		// null.
		AppSettings.onMessageSent(context, "10086", null);
		assertNull(LauncherUtils.getDraft(context, "10086"));
	}

	@Test
	public void preferredContactSlotsAreFoundAndRemoved() {
		// The slot is named by a string resource tag; setPrefer, getPreferNumber and removePrefer
		// all address it by that same tag.
		String slot = context.getString(R.string.prefer_two_tag);
		AppSettings.setPrefer(context, slot, "Mum", "13800000000", null);
		assertTrue(AppSettings.isPreferContact(context, "Mum", "13800000000"));
		assertFalse(AppSettings.isPreferContact(context, "Dad", "13900000000"));
		AppSettings.removePrefer(context, slot);
		assertNull(AppSettings.getPreferNumber(context, slot));
		assertFalse(AppSettings.isPreferContact(context, "Mum", "13800000000"));
	}
}
