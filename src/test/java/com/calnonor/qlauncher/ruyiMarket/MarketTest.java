/*
 * Robolectric tests of the app market against a stub server started once for the class. `device()`
 * runs before each test: it clears two process-wide caches that would otherwise hold the previous
 * test's application and storage, then fakes a mounted card and a Wi-Fi connection. `waitFor`
 * advances the main looper's clock and polls a condition, because the screens load from the server
 * in the background. The tests cover the recommended list, categories, search, an app's details,
 * download and install, and the market entry's hand-off.
 */
package com.calnonor.qlauncher.ruyiMarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadMgrUI;
import com.eldevan.common.downloadmgr.db.DownloadProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.MarketPart;
import stubserver.StubServer;

/** The app market: a category's apps, search, an app's details, its download and installation. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	/**
	 * Set in `device()` before each test.
	 */
	private Application app;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The download controller is a process-wide singleton holding the application of the test that made it.
		java.lang.reflect.Field controller = DownloadController.class.getDeclaredField("s_instance");
		controller.setAccessible(true);
		// Nulling the static field makes the next access build a new controller bound to the
		// current application.
		controller.set(null, null);
		// So does the FileProvider's cache of storage roots, and each test has its own storage folder.
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		// A mounted SD card and Wi-Fi, so a download starts without asking.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
				new StorageVolumeBuilder("sd", Environment.getExternalStorageDirectory(), "SD", Process.myUserHandle(),
						Environment.MEDIA_MOUNTED).build());
		// A connected Wi-Fi network is set as the active one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/**
	 * Each round first idles the main looper for 25 ms of clock time, then checks, then sleeps 25
	 * ms for background threads. With 1200 rounds this is about a minute before `fail`. It returns
	 * at the first true check.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1200; i++) {
			// Moves the clock too, so view frames (layout, pager pages) are drawn.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			if (condition.call()) return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	private static String rowText(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row for the position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theMarketsRecommendedAppOpensItsDetailsWithIconNameAndSize() throws Exception {
		RuyiMarketActivity market = Robolectric.buildActivity(RuyiMarketActivity.class).setup().get();
		// A one-element array lets the lambda below read a value set after it is declared.
		final android.support.v7.widget.RecyclerView[] list = new android.support.v7.widget.RecyclerView[1];
		for (android.support.v4.app.Fragment f : market.getSupportFragmentManager().getFragments()) {
			if (f instanceof MarketRecommendFragment) {
				list[0] = ((com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) f.getView().findViewById(R.id.allrecom_acricle)).mRecyclerView;
			}
		}
		// row 0 is the search header, row 1 the first recommended app
		waitFor(() -> list[0].findViewHolderForAdapterPosition(1) != null);
		list[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.appLayout).performClick();
		Intent open = shadowOf(market).getNextStartedActivity();
		assertEquals(MarketAppsDetails.class.getName(), open.getComponent().getClassName());

		MarketAppsDetails details = Robolectric.buildActivity(MarketAppsDetails.class, open).setup().get();
		TextView name = (TextView) details.findViewById(R.id.tv_appName);
		TextView size = (TextView) details.findViewById(R.id.tv_app_size);
		assertEquals("记事本", name.getText().toString());
		assertTrue(name.isShown());
		assertTrue(size.isShown() && size.getText().length() > 0);
		assertTrue(details.findViewById(R.id.imgV_appIcon).isShown());
	}

	@Test
	public void theMarketsCategoryTabDrawsTheCategoryGrid() throws Exception {
		RuyiMarketActivity market = Robolectric.buildActivity(RuyiMarketActivity.class).setup().get();
		((LinearLayout) market.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
		// The grid does not exist until the tab's content is inflated, hence the null check before
		// the cast.
		waitFor(() -> market.findViewById(R.id.btnGridView) != null && ((GridView) market.findViewById(R.id.btnGridView)).getChildCount() == 2);
		GridView grid = (GridView) market.findViewById(R.id.btnGridView);
		assertEquals("实用工具", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("生活服务", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aCategoryListsItsApps() throws Exception {
		Intent intent = new Intent(app, AppListActivity.class).putExtra(AppListActivity.CHANNEL_ID, "1")
				.putExtra(AppListActivity.CHANNEL_NAME, "实用工具");
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("记事本", rowText(list, 0, R.id.app_name));
		assertEquals("计算器", rowText(list, 1, R.id.app_name));

		// A row opens that app's details.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(102, details.getIntExtra("id", -1));
	}

	private SearchAppActivity search(String word) throws Exception {
		// Returns as soon as the search is sent; callers wait for the results.
		SearchAppActivity activity = Robolectric.buildActivity(SearchAppActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.search_edit)).setText(word);
		activity.findViewById(R.id.iv_search).performClick();
		return activity;
	}

	@Test
	public void searchFindsAnAppByKeywordAndReportsNoneForAnUnknownWord() throws Exception {
		SearchAppActivity found = search("记事");
		final ListView list = (ListView) found.findViewById(R.id.search_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("记事本", rowText(list, 0, R.id.app_name));

		// No match: the result area shows only the "more" row for the word.
		SearchAppActivity none = search("不存在的应用");
		final TextView more = (TextView) none.findViewById(R.id.more_searchtext);
		waitFor(() -> more.getText().toString().contains("不存在的应用"));
		assertEquals(View.VISIBLE, none.findViewById(R.id.searchresultlayout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.tv_searching).getVisibility());
		ListView empty = (ListView) none.findViewById(R.id.search_listview);
		// Both a missing adapter and an empty one count as no results.
		assertTrue(empty.getAdapter() == null || empty.getAdapter().getCount() == 0);
	}

	@Test
	public void detailsDownloadTheAppListItInTheDownloadManagerAndAskTheInstaller() throws Exception {
		Intent intent = new Intent(app, AppDetails.class).putExtra("id", 101);
		AppDetails details = Robolectric.buildActivity(AppDetails.class, intent).setup().get();
		final TextView name = (TextView) details.findViewById(R.id.appName);
		final TextView state = (TextView) details.findViewById(R.id.tv_bottom_app_state);
		// Waits for both the loaded name and the state label, so the click below acts on a ready
		// screen.
		waitFor(() -> "记事本".equals(name.getText().toString()) && "下载".equals(state.getText().toString()));

		// With the card mounted and Wi-Fi on, the download starts without a prompt.
		details.findViewById(R.id.lLayout_bottom_click).performClick();
		// Finished: the package is on the card and the button offers to install it.
		waitFor(() -> "安装".equals(state.getText().toString()));
		File apk = new File(Environment.getExternalStorageDirectory(), "ruyidownload/记事本.apk");
		// The path is relative to the working directory. Equal lengths show the whole stub package
		// was written.
		assertEquals(new File("stubs/data/market/com.eldevan.notepad.apk").length(), apk.length());
		// The store heard of the download.
		waitFor(() -> MarketPart.CLICKS.containsKey("2:101"));

		// The finished download asked the platform installer, through the FileProvider.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// This authority shows the package URI comes from the app's file provider.
		assertEquals("com.calnonor.qlauncher.fileprovider", install.getData().getAuthority());

		// The download manager lists it as done (progress 100) with an install button.
		Cursor c = app.getContentResolver().query(DownloadProvider.getUriFileDown(app), null, "packagename=?",
				new String[] {"com.eldevan.notepad"}, null);
		assertTrue(c.moveToFirst());
		assertEquals(11, c.getInt(c.getColumnIndex("state")));
		assertEquals(100, c.getInt(c.getColumnIndex("progress")));
		c.close();
		DownloadMgrUI manager = Robolectric.buildActivity(DownloadMgrUI.class).setup().get();
		final ListView list = (ListView) manager.findViewById(R.id.download_manage_list);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 2);
		int row = -1;
		// The row is found by name, and the last match is kept.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView n = (TextView) v.findViewById(R.id.downloadItem_name);
			if (n != null && "记事本".equals(n.getText().toString())) row = i;
		}
		assertTrue(row >= 0);
		Button button = (Button) list.getAdapter().getView(row, null, list).findViewById(R.id.downloadItem_state);
		assertEquals("安装", button.getText().toString());
		button.performClick();
		// Lets the work posted by the click run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(app).getNextStartedActivity();
		assertNotNull(again);
		assertEquals("application/vnd.android.package-archive", again.getType());
	}

	@Test
	public void theMarketEntryHandsOffToAnInstalledStoreElseTheStorePage() throws Exception {
		java.lang.reflect.Field single = com.calnonor.qlauncher.appmanager.AppManager.class.getDeclaredField("SInstance");
		single.setAccessible(true);
		// Nulling the singleton makes the entry build a new manager, which sees this test's
		// package manager.
		single.set(null, null);
		MarketMainActivity entry = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
		Intent page = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// With no store app installed, the entry opens a web page at this host and finishes.
		assertEquals("sj.qq.com", page.getData().getHost());
		assertTrue(entry.isFinishing());

		// With the Huawei store installed, the entry opens it instead.
		android.content.ComponentName store = new android.content.ComponentName("com.huawei.appmarket", "com.huawei.appmarket.Main");
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = store.getPackageName();
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = store.getPackageName();
		// The store package is installed, and its activity is registered with a MAIN/LAUNCHER
		// filter, so a launcher-intent lookup finds it.
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
		android.content.IntentFilter main = new android.content.IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, main);
		MarketMainActivity again = Robolectric.buildActivity(MarketMainActivity.class).setup().get();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(store, opened.getComponent());
		assertTrue(again.isFinishing());
	}
}
