/*
 * Exercises the placeholder cell activities, each of which starts another activity and finishes
 * itself. MyMarket launches the target package's launcher activity when the package manager can
 * resolve it, and otherwise starts the in-app headlines screen MyJinritoutiao. The radio cell and
 * the video cell are checked the same way. Installed apps are simulated by registering components,
 * intent filters or a package on Robolectric's shadow package manager. Each assertion then reads
 * the intents the cell started, in order.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

/** A placeholder cell opens the app it stands for, or the headlines page when the app is missing. */
@RunWith(RobolectricTestRunner.class)
public class SubactPlaceholderCellTest {
	@Test
	public void opensTheMappedAppWhenInstalled() {
		ComponentName market = new ComponentName("com.wandoujia.phoenix2", "com.wandoujia.phoenix2.Home");
		// A MAIN/LAUNCHER filter is registered so that a launch lookup for the package resolves to
		// this component.
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, main);
		MyMarket cell = Robolectric.buildActivity(MyMarket.class).setup().get();
		Intent started = shadowOf(cell).getNextStartedActivity();
		assertEquals("com.wandoujia.phoenix2", started.getComponent().getPackageName());
		assertTrue(cell.isFinishing());
	}

	@Test
	public void headlinesBackArrowClosesTheScreen() {
		MyMarket cell = Robolectric.buildActivity(MyMarket.class).setup().get();
		// With no target app registered, MyMarket starts the headlines screen, and that started
		// intent is used to build it.
		MyJinritoutiao headlines = Robolectric.buildActivity(MyJinritoutiao.class, shadowOf(cell).getNextStartedActivity()).setup().get();
		// The cancel button is looked up inside the toutiaoTopbar view, so it is that bar's back
		// arrow that is clicked.
		headlines.findViewById(com.calnonor.qlauncher.R.id.toutiaoTopbar).findViewById(com.calnonor.qlauncher.R.id.cancel).performClick();
		assertTrue(headlines.isFinishing());
	}

	@Test
	public void opensHeadlinesWhenTheAppIsMissing() {
		MyMarket cell = Robolectric.buildActivity(MyMarket.class).setup().get();
		Intent started = shadowOf(cell).getNextStartedActivity();
		assertEquals(MyJinritoutiao.class.getName(), started.getComponent().getClassName());
		assertTrue(cell.isFinishing());
	}

	/** The radio cell opens the news centre's live radio when that app is installed, running or not. */
	@Test
	public void radioCellOpensTheInstalledNewsCentre() {
		// The news package is installed with version code 17 and no launcher filter; the cell must
		// still start the live radio component by its class name.
		android.content.pm.PackageInfo newsCentre = new android.content.pm.PackageInfo();
		newsCentre.packageName = "com.eldevan.newscenter";
		newsCentre.versionCode = 17;
		newsCentre.applicationInfo = new android.content.pm.ApplicationInfo();
		newsCentre.applicationInfo.packageName = newsCentre.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(newsCentre);
		ComponentName live = new ComponentName(newsCentre.packageName, "com.eldevan.com.family.newscenterlib.cnr.CNRLiveMain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(live);
		MyCnrLiveMain cell = Robolectric.buildActivity(MyCnrLiveMain.class).setup().get();
		assertEquals(live, shadowOf(cell).getNextStartedActivity().getComponent());
		assertTrue(cell.isFinishing());
	}

	/** The video cell's splash ad asks for permissions; when they are denied the video app still opens. */
	@Test
	public void videoCellOpensTheAppWhenAdPermissionsAreDenied() {
		ComponentName video = new ComponentName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.Main");
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(video);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(video, main);
		// These two preference writes put the cell on its permission-asking path; the second
		// records today's day of year.
		new com.calnonor.qlauncher.common.LocalSharedPreference(RuntimeEnvironment.getApplication()).saveDouyinVideoAdOptions(1);
		new com.eldevan.common.data.CommonSharedPreference(RuntimeEnvironment.getApplication())
				.saveFirstAskRewardVideoInDouyin(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR));
		MyVideoApp cell = Robolectric.buildActivity(MyVideoApp.class).setup().get();
		String[] asked = shadowOf(cell).getLastRequestedPermission().requestedPermissions;
		// A single PERMISSION_DENIED result is delivered under request code 1024. The cell must
		// then start two activities in order: first the video app, then the app details settings
		// page.
		cell.onRequestPermissionsResult(1024, asked, new int[] { android.content.pm.PackageManager.PERMISSION_DENIED });
		assertEquals(video, shadowOf(cell).getNextStartedActivity().getComponent());
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(cell).getNextStartedActivity().getAction());
		assertTrue(cell.isFinishing());
	}
}
