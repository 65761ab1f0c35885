/*
 * Tests the shared widgets on a plain Activity that is built again for each test. Each dialog is
 * fetched with ShadowDialog.getLatestDialog after the widget under test shows it. The checks cover
 * lunar date conversion in DateCommonDialog and LunarSolar, and CommonDownloadDialog reusing an
 * APK already saved. They also cover UserAgreementPrivacyDialog's buttons, list and links,
 * LeleDialog, and CommonShareView's cancel row.
 */
package com.eldevan.common.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.widget.datetimepicker.DateCommonDialog;
import com.eldevan.common.widget.datetimepicker.LunarSolar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;

import stubserver.StubServer;

/** The lunar date picker, the first-run privacy dialog, the prompt and share dialogs and the download dialog. */
@RunWith(RobolectricTestRunner.class)
public class CommonWidgetTest {
	/**
	 * JUnit makes a new test instance per test method, so every test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void lunarPickerTurnsASolarDateIntoItsLunarDateAndBack() {
		// GregorianCalendar months start at 0, so 8 is September and the date is 17 September
		// 2024. getChoiceDate gives months from 1, hence [2024, 9, 17].
		long midAutumn2024 = new GregorianCalendar(2024, 8, 17, 10, 0).getTimeInMillis();
		DateCommonDialog picker = new DateCommonDialog(activity, midAutumn2024, true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("[2024, 9, 17]", Arrays.toString(picker.getChoiceDate()));

		CheckBox lunar = (CheckBox) dialog.findViewById(R.id.common_date_lunar_year);
		// Checking the lunar box switches the picker to the lunar date [2024, 8, 15]. The day
		// title shows it as 2024年八月十五.
		lunar.setChecked(true);
		assertTrue(picker.getIsLunar());
		assertEquals("八月十五", "[2024, 8, 15]", Arrays.toString(picker.getChoiceDate()));
		TextView title = (TextView) dialog.findViewById(R.id.common_date_day_value);
		assertEquals("2024年八月十五", title.getText().toString());

		// Unchecking the box returns the same solar date, so the conversion goes both ways.
		lunar.setChecked(false);
		assertEquals("[2024, 9, 17]", Arrays.toString(picker.getChoiceDate()));
	}

	@Test
	public void lunarCalendarRules() {
		// solarToLunar returns year, month, day and a leap flag. 22 March 2023 is the 1st of the
		// leap second month, flag 1. lunarToSolar with false gives the ordinary second month's
		// 1st, which is 20 February.
		assertEquals("Spring Festival 2023", "[2023, 1, 1, 0]", Arrays.toString(LunarSolar.solarToLunar(2023, 1, 22)));
		assertEquals("2023 has a leap second month", "[2023, 2, 1, 1]", Arrays.toString(LunarSolar.solarToLunar(2023, 3, 22)));
		assertEquals("[2023, 3, 22]", Arrays.toString(LunarSolar.lunarToSolar(2023, 2, 1, true)));
		assertEquals("[2023, 2, 20]", Arrays.toString(LunarSolar.lunarToSolar(2023, 2, 1, false)));
		// 4 February 2000 falls on the 29th of lunar 1999's twelfth month, its last day.
		assertEquals("lunar 1999 ends on a short twelfth month", "[1999, 12, 29, 0]",
				Arrays.toString(LunarSolar.solarToLunar(2000, 2, 4)));
		assertEquals(29, LunarSolar.getSolarMouthDays(2024, 1));
	}

	/**
	 * An APK already saved at the launcher's save path must make the confirm open the installer.
	 * No new download row may be added.
	 */
	@Test
	public void aDownloadedUpdateOpensTheInstallerInsteadOfBeingFetchedAgain() throws Exception {
		StubServer.start();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The launcher's update was downloaded before, under its name.
		File saved = new File(DownloadUtils.generateSavePath(activity, "如意桌面"));
		Files.copy(new File("stubs/data/market/com.calnonor.qlauncher.apk").toPath(), saved.toPath());
		CommonDownloadDialog update = new CommonDownloadDialog(activity, "com.calnonor.qlauncher");
		update.setTipStr("立即下载体验新版本?");
		update.show();
		// Confirming takes the saved file. The loop waits up to 300 passes of 50 ms for the
		// installer intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmDlg_btn).performClick();
		Intent install = null;
		for (int i = 0; i < 300 && install == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		Cursor downloads = activity.getContentResolver().query(DownloadProvider.getUriFileDown(activity), null, "packagename=?",
				new String[] {"com.calnonor.qlauncher"}, null);
		// Zero rows for the package in the download provider shows that nothing was queued.
		assertEquals("no download starts", 0, downloads.getCount());
		downloads.close();
	}

	@Test
	public void refusingThePrivacyTermsStopsAndOnlyAgreeingGoesOn() {
		final int[] agreed = {0}, refused = {0}, cancelled = {0};
		UserAgreementPrivacyDialog privacy = new UserAgreementPrivacyDialog(activity);
		privacy.setDialogBodyMessage("条款");
		privacy.setOnDialogRightClickListener(new UserAgreementPrivacyDialog.OnDialogRightClickListener() {
			public void dialogRightClickListener(int btnId) {
				agreed[0]++;
			}
		});
		privacy.setOnDialogLeftClickListener(new UserAgreementPrivacyDialog.OnDialogLeftClickListener() {
			public void dialogLeftClickListener(int btnId) {
				refused[0]++;
				activity.finish();
			}
		});
		privacy.setOnDialogCancelClickListener(new UserAgreementPrivacyDialog.OnDialogCancelListener() {
			public void dialogCancelListener() {
				cancelled[0]++;
			}
		});
		// The dialog is already showing after construction and the setters, with no dialogShow
		// call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The cancel button runs the left listener. That counts a refusal and finishes the
		// activity, while the consent count stays 0.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, refused[0]);
		assertEquals("refusing never counts as consent", 0, agreed[0]);
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());

		// cancel() on the dialog fetched earlier fires the cancel listener, so dialogShow reused
		// that same Dialog instance.
		privacy.dialogShow();
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cancelled[0]);
		assertEquals(0, agreed[0]);
	}

	@Test
	public void showingABuiltDialogKeepsItOnScreen() {
		// dialogShow leaves both kinds of built dialog on screen.
		LeleDialog tips = new LeleDialog(activity);
		tips.setDialogHeadTitle("提醒");
		tips.dialogShow();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		UserAgreementPrivacyDialog privacy = new UserAgreementPrivacyDialog(activity);
		privacy.dialogShow();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTappedRowOfAListWithCheckBoxesTakesTheMark() {
		UserAgreementPrivacyDialog choice = new UserAgreementPrivacyDialog(activity);
		// Position 0 starts marked. Clicking position 1 moves the mark, so row 0 shows
		// check_btn_false and row 1 shows check_btn_true.
		choice.setDialogBodyList(new String[] {"语音", "朗读"}, 0, true);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_list);
		// A null view is enough, since only the position and id are passed to the click handling.
		list.performItemClick(null, 1, 1);
		ImageView first = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.dialog_item_image);
		ImageView second = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.dialog_item_image);
		assertEquals(R.drawable.check_btn_false, shadowOf(first.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.check_btn_true, shadowOf(second.getBackground()).getCreatedFromResId());
	}

	@Test
	public void theShareViewsCancelRowClosesIt() {
		// Both constructors show the share dialog at once, and its cancel row closes it.
		new CommonShareView(activity, "来看看", "com.calnonor.qlauncher", "分享", "10086");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancellayout).performClick();
		assertFalse(dialog.isShowing());
		String[] texts = {"朋友圈", "好友"}, urls = {"http://news.example/article/1.html", "http://news.example/article/1.html"};
		new CommonShareView(activity, texts, "com.calnonor.qlauncher", texts, urls, null, CommonShareView.APP_SHARE);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancellayout).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void thePrivacyTermsLinksCoverOnlyTheirWords() {
		new UserAgreementPrivacyDialog(activity);
		TextView links = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_body_image);
		android.text.Spanned text = (android.text.Spanned) links.getText();
		java.util.List<String> linked = new java.util.ArrayList<String>();
		// Collects the text under each ClickableSpan. Sorting makes the comparison independent of
		// span order, and any extra linked text would change the list.
		for (android.text.style.ClickableSpan span : text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)) {
			linked.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		java.util.Collections.sort(linked);
		assertEquals("[用户协议, 隐私政策]", linked.toString());
	}
}
