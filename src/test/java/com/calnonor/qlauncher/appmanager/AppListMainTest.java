/*
 * Robolectric tests for the all-apps list, AppListMain, in its choose, replace, edit and uninstall
 * modes, each selected by intent extras. Setup resets the AppManager singleton and installs a fake
 * reader app with a launcher activity in the shadow package manager. listed then polls the main
 * looper until the list's loader shows the wanted component. Each test then clicks a row or its
 * action area and checks the "allapplist.application.*" broadcasts or started intents the screen
 * sends, as well as the list's order.
 */
package com.calnonor.qlauncher.appmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.widget.ListViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The all-apps list shows the installed apps, and in choose mode puts the picked one on the home cell. */
@RunWith(RobolectricTestRunner.class)
public class AppListMainTest {
	/**
	 * A fake app with a launcher activity, installed before each test so the list has one known
	 * third-party entry.
	 */
	private static final ComponentName READER = new ComponentName("com.example.reader", "com.example.reader.Main");
	private Application app;

	@Before
	public void installApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// AppManager is a process-wide singleton holding the application of the test that made it.
		java.lang.reflect.Field single = AppManager.class.getDeclaredField("SInstance");
		single.setAccessible(true);
		single.set(null, null);
		PackageInfo info = new PackageInfo();
		info.packageName = READER.getPackageName();
		info.versionName = "2.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = READER.getPackageName();
		// The package info carries version "2.0" and an ApplicationInfo with the same package
		// name.
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(READER);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Without a MAIN and LAUNCHER filter, a launcher-activity query would not return the
		// reader, and it would never be listed.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(READER, launcher);
	}

	/**
	 * Linear search on mComponentName. A null list or a missing component gives -1, and the first
	 * match wins.
	 */
	private static int indexOf(List<AppListAdapter.ItemData> items, ComponentName cn) {
		for (int i = 0; items != null && i < items.size(); i++) {
			if (cn.equals(items.get(i).mComponentName)) return i;
		}
		return -1;
	}

	/** The list's adapter, once the loader has listed cn (or given up waiting). */
	private static AppListAdapter listed(ListView list, ComponentName cn) throws InterruptedException {
		// The ListView wraps the app adapter in a HeaderViewListAdapter because of its header
		// rows, so the inner adapter is taken out here.
		AppListAdapter adapter = (AppListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Polls up to 1200 times, 25 ms apart, which is about 30 seconds. Each round runs the main
		// looper so the loader's results are posted. On timeout the adapter is still returned, and
		// the callers' asserts report the miss.
		for (int i = 0; i < 1200 && indexOf(adapter.getList(), cn) < 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return adapter;
	}

	@Test
	public void choosingAnAppPutsItOnTheChosenCell() throws Exception {
		// choose mode, with cellxy {1, 2} as the home cell to fill. The cell must come back
		// unchanged in the broadcast.
		Intent start = new Intent(app, AppListMain.class).putExtra("choose", true).putExtra("cellxy", new int[] {1, 2});
		AppListMain screen = Robolectric.buildActivity(AppListMain.class, start).setup().get();
		ListView list = ((ListViewLayout) screen.findViewById(R.id.listview_app_list)).getListView();
		AppListAdapter adapter = listed(list, READER);
		int index = indexOf(adapter.getList(), READER);
		assertTrue("the installed app is listed", index >= 0);
		// The built-in cells are listed with the installed apps.
		assertTrue(indexOf(adapter.getList(), new ComponentName(app, AppManager.BASEAPPS[1])) >= 0);

		// List positions count the header rows, so index 0 with one header is position 1.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

		Intent added = null;
		// The last matching broadcast wins, in case more than one was sent.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("allapplist.application.added".equals(i.getAction())) added = i;
		}
		assertNotNull(added);
		assertArrayEquals(new int[] {1, 2}, added.getIntArrayExtra("cellxy"));
		String[] application = added.getStringArrayExtra("application");
		// The application array holds the class name at [0] and the package name at [1].
		assertEquals(READER.getClassName(), application[0]);
		assertEquals(READER.getPackageName(), application[1]);
		assertEquals("2031", application[2]);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void replaceModeAsksToReplaceTheCell() throws Exception {
		Intent start = new Intent(app, AppListMain.class).putExtra("choose", true).putExtra("replace", true)
				.putExtra("cellxy", new int[] {0, 3});
		AppListMain screen = Robolectric.buildActivity(AppListMain.class, start).setup().get();
		ListView list = ((ListViewLayout) screen.findViewById(R.id.listview_app_list)).getListView();
		AppListAdapter adapter = listed(list, READER);
		// If indexOf returned -1, the position is the header count minus 1. With one header that
		// is 0, which is below 1, so the check below fails the test.
		int position = indexOf(adapter.getList(), READER) + list.getHeaderViewsCount();
		if (position < list.getHeaderViewsCount()) fail("the installed app is not listed");
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent replaced = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("allapplist.application.replace".equals(i.getAction())) replaced = i;
		}
		assertNotNull(replaced);
		assertArrayEquals(new int[] {0, 3}, replaced.getIntArrayExtra("cellxy"));
	}

	/**
	 * A down and an up on the row's action area count as a tap. The screen then shows a confirm
	 * dialog, and its confirm button is pressed.
	 */
	private static void tapAction(android.view.View row) {
		android.view.View action = row.findViewById(R.id.action_layout);
		action.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		action.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirmDlg_btn).performClick();
	}

	/**
	 * Walks the broadcasts from newest to oldest and returns the first list action together with
	 * its package name, for example "allapplist.application.added com.example.reader". It returns
	 * null if there is none.
	 */
	private String lastAction() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i).getAction() != null && sent.get(i).getAction().startsWith("allapplist.application.")) {
				return sent.get(i).getAction() + " " + sent.get(i).getStringArrayExtra("application")[1];
			}
		}
		return null;
	}

	@Test
	public void editModeAddsAnAppToTheHomeScreenAndRemovesIt() throws Exception {
		// The all-apps cell opens the list in edit mode.
		Intent start = new Intent(app, AppListMain.class).putExtra("edit", true);
		AppListMain screen = Robolectric.buildActivity(AppListMain.class, start).setup().get();
		ListView list = ((ListViewLayout) screen.findViewById(R.id.listview_app_list)).getListView();
		AppListAdapter adapter = listed(list, READER);
		int index = indexOf(adapter.getList(), READER);
		assertTrue(index >= 0);

		tapAction(adapter.getView(index, null, list));
		assertEquals("allapplist.application.added com.example.reader", lastAction());
		// The index is looked up again rather than reused, in case the first action changed the
		// list's order.
		index = indexOf(adapter.getList(), READER);
		tapAction(adapter.getView(index, null, list));
		assertEquals("allapplist.application.removed com.example.reader", lastAction());
	}

	@Test
	public void uninstallChosenFromTheMenuListsTheAppsByName() throws Exception {
		// installed after the reader, named before it
		ComponentName atlas = new ComponentName("com.example.zeta", "com.example.zeta.Main");
		PackageInfo info = new PackageInfo();
		info.packageName = atlas.getPackageName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = atlas.getPackageName();
		android.content.pm.ActivityInfo activity = new android.content.pm.ActivityInfo();
		activity.packageName = atlas.getPackageName();
		activity.name = atlas.getClassName();
		// nonLocalizedLabel gives the activity the display name "Atlas", which sorts before the
		// reader even though its package, com.example.zeta, sorts after it.
		activity.nonLocalizedLabel = "Atlas";
		activity.applicationInfo = info.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(atlas, launcher);
		Intent start = new Intent(app, AppListMain.class).putExtra("edit", true);
		AppListMain screen = Robolectric.buildActivity(AppListMain.class, start).setup().get();
		ListView list = ((ListViewLayout) screen.findViewById(R.id.listview_app_list)).getListView();
		AppListAdapter adapter = listed(list, atlas);
		// the title bar's menu, then its one entry 卸载应用
		screen.findViewById(R.id.optionImgBtn).performClick();
		// The menu is a list inside the latest AlertDialog's window. Position 0 is its only entry.
		ListView menu = (ListView) ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.commondialog_list);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		List<AppListAdapter.ItemData> apps = adapter.getList();
		// After the menu choice, the list must be ordered by name, so Atlas comes before the
		// reader.
		assertTrue(indexOf(apps, atlas) < indexOf(apps, READER));
	}

	@Test
	public void uninstallModeAsksTheSystemToUninstallTheTappedApp() throws Exception {
		// Settings opens the list to uninstall apps.
		Intent start = new Intent(app, AppListMain.class).putExtra("uninstall", true);
		AppListMain screen = Robolectric.buildActivity(AppListMain.class, start).setup().get();
		ListView list = ((ListViewLayout) screen.findViewById(R.id.listview_app_list)).getListView();
		AppListAdapter adapter = listed(list, READER);
		List<AppListAdapter.ItemData> apps = adapter.getList();
		int index = indexOf(apps, READER);
		assertTrue(index >= 0);
		// Built-in cells cannot be uninstalled, so they are not offered.
		assertEquals(-1, indexOf(apps, new ComponentName(app, AppManager.BASEAPPS[1])));

		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The tapped app is handed to the system uninstaller as an ACTION_DELETE intent whose data
		// is the "package:" URI of its package name.
		Intent delete = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.reader", delete.getDataString());
	}
}
