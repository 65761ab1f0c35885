/*
 * Walks the old settings screens. It covers RuyiSettingMain's rows for text size, theme, language,
 * fall detection and lock screen, plus the mobile data switch reached from
 * LauncherPreviewActivity. It also covers the home row's result handling and the about screen's
 * update download from a local stub server. Each step clicks a view and then inspects the next
 * started intent, the latest dialog from ShadowDialog, or the value stored through the settings
 * helpers. The two update tests share updateOverLeftover, which runs one path with and without a
 * two-byte partial file already on disk.
 */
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
		// The fourth size row stores level 3, so the stored level counts from zero while the row
		// ids count from one.
		sizeList.findViewById(R.id.text_size_layout4).performClick();
		assertEquals(3, ThemeUtils.getTextSizeLevel(settings));
		assertTrue(sizeList.isFinishing());

		settings.findViewById(R.id.ruyi_theme_row).performClick();
		// The theme list sits in a dialog, so it is found through the latest dialog's window
		// rather than the activity.
		ListView themes = (ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ruyi_theme_list);
		shadowOf(themes).performItemClick(2);
		assertEquals(2, SettingsUtil.getThemeIndex(settings));

		TextView language = (TextView) settings.findViewById(R.id.language_status);
		// The first click on the language row sets MODE_HANS and updates the status text; a second
		// click sets MODE_PAIGU.
		settings.findViewById(R.id.layout_language).performClick();
		assertEquals(SettingsUtil.MODE_HANS, SettingsUtil.getMode(settings));
		assertEquals(settings.getString(R.string.hansch), language.getText().toString());
		settings.findViewById(R.id.layout_language).performClick();
		assertEquals(SettingsUtil.MODE_PAIGU, SettingsUtil.getMode(settings));

		// Both toggles are off in a fresh application, and one click turns each of them on.
		assertFalse(AppSettings.isFallDownEnabled(settings));
		settings.findViewById(R.id.layout_falldown).performClick();
		assertTrue(AppSettings.isFallDownEnabled(settings));
		assertFalse(AppSettings.isLockScreenEnabled(settings));
		settings.findViewById(R.id.layout_lock).performClick();
		assertTrue(AppSettings.isLockScreenEnabled(settings));
	}

	@Test
	public void mobileDataRowFromThePreviewAsksFirst() {
		com.calnonor.qlauncher.LauncherPreviewActivity preview = Robolectric.setupActivity(com.calnonor.qlauncher.LauncherPreviewActivity.class);
		assertEquals(preview.getString(R.string.mainpage_launcher), ((TextView) preview.findViewById(R.id.third_label)).getText().toString());
		// The second option starts RuyiSettingMain, and that started intent is passed on so the
		// settings screen sees the preview's extras.
		preview.findViewById(R.id.second_option_layout).performClick();
		RuyiSettingMain settings = Robolectric.buildActivity(RuyiSettingMain.class, shadowOf(preview).getNextStartedActivity()).setup().get();
		// Switching mobile data on first opens a confirm dialog; its OK button has the id
		// btn_take_photo, and clicking it must dismiss the dialog.
		settings.findViewById(R.id.programming_imageButton_off).performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		android.widget.Button ok = (android.widget.Button) ask.getWindow().findViewById(R.id.btn_take_photo);
		assertEquals(settings.getString(R.string.ruyi_gprs_dialog_ok), ok.getText().toString());
		ok.performClick();
		assertFalse(ask.isShowing());
	}

	@Test
	public void homeRowWithNoDefaultHomeExplainsAndOffersTheOtherLauncher() {
		RuyiSettingMain settings = Robolectric.buildActivity(RuyiSettingMain.class).setup().get();
		settings.findViewById(R.id.layout_home).performClick();
		// the home chooser comes back with no default home set
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.remove_cancel_default2),
				((TextView) ask.getWindow().findViewById(R.id.dialog_content)).getText().toString());
		ask.getWindow().findViewById(R.id.dialog_btn_cancel).performClick();
		assertFalse(ask.isShowing());
	}

	@Test
	public void aboutRowFindsAndDownloadsTheUpdate() throws Exception {
		updateOverLeftover(false);
	}

	@Test
	public void aBrokenLeftoverOfTheUpdateIsFetchedAgainInsteadOfInstalled() throws Exception {
		updateOverLeftover(true);
	}

	private void updateOverLeftover(boolean leftover) throws Exception {
		// The stub server serves the update, and a connected Wi-Fi network is set as active before
		// the about screen checks.
		stubserver.StubServer.start();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		Intent sub = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RuyiSettingMainSub.class)
				.putExtra(RuyiSettingMainSub.modeExtra, RuyiSettingMainSub.modeThird);
		RuyiSettingMainSub menu = Robolectric.buildActivity(RuyiSettingMainSub.class, sub).setup().get();
		// The admin row can start more than one activity, so started intents are drained until the
		// one for RuyiSettingAbout.
		menu.findViewById(R.id.layout_admin).performClick();
		Intent next;
		do {
			next = shadowOf(menu).getNextStartedActivity();
		} while (!RuyiSettingAbout.class.getName().equals(next.getComponent().getClassName()));
		RuyiSettingAbout about = Robolectric.buildActivity(RuyiSettingAbout.class, next).setup().get();
		about.findViewById(R.id.buy_third_action).performClick();
		// One 15-second deadline covers both waits: first for the dialog's update-now button, then
		// for the install intent.
		long end = System.currentTimeMillis() + 15000;
		android.view.View now = null;
		while (now == null && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			android.app.Dialog d = ShadowDialog.getLatestDialog();
			now = d == null ? null : d.getWindow().findViewById(R.id.update_now_button);
			Thread.sleep(20);
		}
		if (leftover) {
			// The leftover goes where the download will be written: the storage root, then
			// APK_DIR, then updateName. It holds only two bytes, so installing it as it stands
			// would fail the length check below.
			java.io.File part = new java.io.File(AppUtils.sdcardRootPath(about) + AppSettings.APK_DIR + about.apkInfo.updateName);
			part.getParentFile().mkdirs();
			java.nio.file.Files.write(part.toPath(), new byte[] {'P', 'K'});
		}
		now.performClick();
		Intent install = null;
		while (install == null && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			install = shadowOf(about).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		java.io.File apk = new java.io.File(install.getData().getPath());
		// The file handed to the installer must have the same length as the stub's APK, which
		// rules out the two-byte leftover.
		assertEquals(new java.io.File("stubs/data/market/com.calnonor.qlauncher.apk").length(), apk.length());
	}
}
