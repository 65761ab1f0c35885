/*
 * Follows the market screens from the channel grid to a channel's app list and on to launching an
 * installed app. The test first clears the AppManager singleton by reflection, so the next use
 * builds a new instance that sees the package installed here. It registers a calculator package
 * whose activity has a MAIN/LAUNCHER filter in the shadow package manager. It then builds each
 * screen from the intent the previous one started.
 */
package com.calnonor.qlauncher.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel grid lists the channels; a channel lists its apps with the installed ones marked; an installed app opens. */
@RunWith(RobolectricTestRunner.class)
public class MarketChannelTest {
	/**
	 * The component that must be listed as installed and then launched from the channel's list.
	 */
	private static final ComponentName CALCULATOR = new ComponentName("com.eldevan.calculator", "com.eldevan.calculator.Main");

	@Test
	public void channelListsItsAppsAndOpensAnInstalledOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the static SInstance to null makes AppManager build a new instance, rather than
		// reuse one cached by an earlier test in the same JVM with an older package list.
		java.lang.reflect.Field single = AppManager.class.getDeclaredField("SInstance");
		single.setAccessible(true);
		single.set(null, null);
		PackageInfo info = new PackageInfo();
		info.packageName = CALCULATOR.getPackageName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = CALCULATOR.getPackageName();
		// An installed package has no launchable entry by itself; the activity and its MAIN plus
		// LAUNCHER filter added below make it resolvable as a launcher app.
		shadowOf(app.getPackageManager()).installPackage(info);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(CALCULATOR);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(CALCULATOR, launcher);

		MarketChannelActivity channels = Robolectric.buildActivity(MarketChannelActivity.class).setup().get();
		GridView grid = (GridView) channels.findViewById(R.id.grid_view);
		// The grid holds two channels, and the label of item 0 is checked because that item is
		// opened next.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("实用工具", grid.getAdapter().getItem(0));

		// A click at position 0 with a null view is enough for the grid's item click listener to
		// start MarketApkActivity.
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(channels).getNextStartedActivity();
		assertEquals(MarketApkActivity.class.getName(), open.getComponent().getClassName());

		MarketApkActivity apks = Robolectric.buildActivity(MarketApkActivity.class, open).setup().get();
		ListView list = (ListView) apks.findViewById(R.id.listview);
		// The adapter is set later, after loading, so this polls up to 400 times at 10 ms (about 4
		// s), idling the main looper each time to run posted work.
		for (int i = 0; i < 400 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("the channel's apps are listed", list.getAdapter());
		// Not installed (sorted by pinyin), then installed, each under its header.
		String[] names = { "未安装", "记事本", "日历", "已安装", "计算器" };
		// Five rows: a header, two apps not installed, a second header and the calculator. Each
		// row, header or not, is cast to MarketApkInfo.
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((MarketApkInfo) list.getAdapter().getItem(i)).name);
		}
		// Row 4 is the installed calculator, so its state label must read the open string rather
		// than a download one.
		TextView state = (TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.market_apk_state);
		assertEquals(apks.getString(R.string.download_open), state.getText().toString());

		// Clearing queued intents means the next started activity is the one the row click starts.
		shadowOf(app).clearNextStartedActivities();
		list.performItemClick(null, 4, 4);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(CALCULATOR, started.getComponent());
		// The launch intent may carry either the LAUNCHER category or the MAIN action, and either
		// one passes.
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER) || Intent.ACTION_MAIN.equals(started.getAction()));
	}
}
