/*
 * Robolectric tests cover the old app grid in HyyMain, the old home's way into it and AppListMain,
 * which moves apps on and off the bar. Apps exist only through the shadow package manager, each
 * with a MAIN/LAUNCHER filter, and bar rows are inserted straight into LauncherProvider.
 * AppListMain fills its list off the main thread, so the tests poll: sleep 10 ms and idle the main
 * looper, at most 200 times. Static state in ThemeUtils and AppListMain outlives a single case and
 * is reset where a case depends on it.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v4.view.ViewPager;

import com.calnonor.qlauncher.LauncherNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.remote.RemoteMember;
import com.calnonor.qlauncher.service.DataCacheService;
import com.calnonor.qlauncher.calculator.Calculator;

/** The old app grid, opened from the old home's "more" cell, opens an app and a tool; its all-apps cell picks an app in AppListMain for the bar. */
@RunWith(RobolectricTestRunner.class)
public class OldtoolsAppGridTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void installApps() {
		// Cached entries are static, so they are cleared before each case to keep cells from an
		// earlier case out of the grid.
		ThemeUtils.appEntries.clear();
		install("com.example.radio", "com.example.radio.Main");
		install("com.example.maps", "com.example.maps.Main");
	}

	/**
	 * Registers an activity with a MAIN/LAUNCHER filter so launcher queries on the package manager
	 * find it.
	 */
	private void install(String pkg, String cls) {
		ComponentName cn = new ComponentName(pkg, cls);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(cn, launcher);
	}

	/**
	 * Puts a bar row for the package straight into LauncherProvider, using the package as its
	 * label.
	 */
	private void barRow(String pkg) {
		ContentValues values = new ContentValues();
		values.put(AppEntry.COLUMN_LOCATION, AppEntry.LOCATION_BAR);
		values.put(AppEntry.COLUMN_PACKAGE, pkg);
		values.put(AppEntry.COLUMN_LABEL, pkg);
		values.put(AppEntry.COLUMN_KIND, AppEntry.KIND_APP);
		context.getContentResolver().insert(LauncherProvider.CONTENT_URI, values);
	}

	/**
	 * Finds the first cell whose title or package matches, or -1 when none does.
	 */
	private int cell(GridView grid, String title) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			AppEntry entry = (AppEntry) grid.getAdapter().getItem(i);
			if (title.equals(entry.getTitle()) || title.equals(entry.getPackageName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void gridOpensAnAppAndATool() {
		// The bar row must exist before HyyMain is built so the grid includes it.
		barRow("com.example.radio");
		HyyMain hyy = Robolectric.buildActivity(HyyMain.class).setup().get();
		GridView grid = (GridView) hyy.findViewById(R.id.grid);
		// The bar's rows between the built-in cells and the all-apps cell, which is last.
		assertEquals(AppEntry.KIND_ALL_APPS, ((AppEntry) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).getKind());

		shadowOf(grid).performItemClick(cell(grid, "com.example.radio"));
		Intent app = shadowOf(hyy).getNextStartedActivity();
		assertEquals("com.example.radio", app.getComponent().getPackageName());

		// The tool cell is found by its localized title.
		shadowOf(grid).performItemClick(cell(grid, hyy.getString(R.string.calculator)));
		Intent tool = shadowOf(hyy).getNextStartedActivity();
		assertEquals(Calculator.class.getName(), tool.getComponent().getClassName());
	}

	@Test
	public void oldHomesMoreCellOpensTheGrid() {
		// Home's launcher items are loaded before LauncherNew is built.
		DataCacheService.loadLauncherItems(context);
		LauncherNew home = Robolectric.buildActivity(LauncherNew.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.launcher_pager);
		GridView page = null;
		// Every pager child is taken as a GridView; the page whose first item is the first
		// launcher item is kept.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i);
			if (grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(0) == ThemeUtils.launcherItems.get(0)) {
				page = grid;
			}
		}
		// The last cell of that page is the "more" cell.
		shadowOf(page).performItemClick(page.getAdapter().getCount() - 1);
		assertEquals(HyyMain.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void allAppsCellPicksAnAppForTheBar() throws InterruptedException {
		HyyMain hyy = Robolectric.buildActivity(HyyMain.class).setup().get();
		GridView grid = (GridView) hyy.findViewById(R.id.grid);
		// The last cell is the all-apps cell.
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
		Intent pick = shadowOf(hyy).getNextStartedActivity();
		assertEquals(AppListMain.class.getName(), pick.getComponent().getClassName());

		AppListMain list = Robolectric.buildActivity(AppListMain.class, pick).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.itemList);
		int maps = -1;
		// Polls up to 200 times, 10 ms apart, until a row with the maps package appears.
		for (int i = 0; i < 200 && maps < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			for (int r = 0; rows.getAdapter() != null && r < rows.getAdapter().getCount(); r++) {
				if ("com.example.maps".equals(((AppItem) rows.getAdapter().getItem(r)).packageName)) {
					maps = r;
				}
			}
		}
		shadowOf(rows).performItemClick(maps);
		assertTrue(list.isFinishing());
		// The pick is passed back to HyyMain, which adds the app to the bar and to the grid.
		shadowOf(hyy).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());

		assertTrue(AppEntry.exists(context, AppEntry.LOCATION_BAR, "com.example.maps"));
		assertTrue(cell(grid, "com.example.maps") >= 0);
	}

	@Test
	public void tappingAnAppMovesItOnAndOffTheBar() throws InterruptedException {
		AppListMain list = Robolectric.buildActivity(AppListMain.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.itemList);
		// Polls the same way until the list has rows.
		for (int i = 0; i < 200 && (rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Nothing on the bar yet: one header, then the two apps available.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(list.getString(R.string.applist_available_header), ((AppItem) rows.getAdapter().getItem(0)).label);
		// Row 1 is the first available app; a tap moves it to the bar and the header then reads
		// selected.
		shadowOf(rows).performItemClick(1);
		// The first key of launcherAppMap is taken as the package that moved.
		String moved = AppListMain.launcherAppMap.keySet().iterator().next().toString();
		assertTrue(AppEntry.exists(context, AppEntry.LOCATION_BAR, moved));
		assertEquals(list.getString(R.string.applist_selected_header), ((AppItem) rows.getAdapter().getItem(0)).label);

		// Row 1 is now the selected app, and a second tap takes it off the bar.
		shadowOf(rows).performItemClick(1);
		assertFalse(AppEntry.exists(context, AppEntry.LOCATION_BAR, moved));
	}

	/** A family member's app list, opened on the first tab and closed, keeps the apps already chosen for the phone. */
	@Test
	public void remoteListKeepsTheChosenAppsWhenClosed() throws InterruptedException {
		// A list screen an earlier case left open keeps the shared maps; this one opens fresh.
		AppListMain.recordedAppMap = null;
		// Both maps must be null so this screen builds them itself.
		AppListMain.candidateAppMap = null;
		// The string the screen starts from and must still hold after closing.
		RemoteMember.userJid = "Radio;com.example.radio,";
		// Opened in apk mode and remote mode, the way the family member's list is reached.
		Intent pick = new Intent(context, AppListMain.class).putExtra(ApkAllListActivity.extraApkMode, true)
				.putExtra(HyyMain.REMOTE_MODE_EXTRA, true);
		ActivityController<AppListMain> controller = Robolectric.buildActivity(AppListMain.class, pick).setup();
		ListView rows = (ListView) controller.get().findViewById(R.id.itemList);
		// Polls until the list has an adapter.
		for (int i = 0; i < 200 && rows.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Pausing closes the screen, and the stored string must come out unchanged.
		controller.pause();
		assertEquals("Radio;com.example.radio,", RemoteMember.userJid);
	}
}
