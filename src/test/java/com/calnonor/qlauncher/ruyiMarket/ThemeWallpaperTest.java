/*
 * Runs the wallpaper and theme stores end to end under Robolectric, against a stub server started
 * once for the class. Each test opens a store activity and waits for its grid to fill. It then
 * clicks the first item and builds the details activity from the intent the store started. Finally
 * it steps the details screen's bottom button through its labels. Before each test, the download
 * controller's static instance is cleared, a mounted external volume is registered and a connected
 * Wi-Fi network is reported. Outcomes are read from the broadcasts the app sent; lastBroadcast
 * picks the newest one for an action.
 */
package com.calnonor.qlauncher.ruyiMarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.GridView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.MarketConstant;
import com.eldevan.common.downloadmgr.DownloadController;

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

import stubserver.StubServer;

/** The theme and wallpaper stores: listed, downloaded and applied through the launcher's receiver. */
@RunWith(RobolectricTestRunner.class)
public class ThemeWallpaperTest {
	private Application app;

	/**
	 * The server must be running before any store activity is built, because both tests fetch
	 * their list and their download from it.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The download controller keeps a static instance; nulling it makes the next lookup build
		// one for this test's application instead of reusing one tied to an earlier test.
		java.lang.reflect.Field controller = DownloadController.class.getDeclaredField("s_instance");
		controller.setAccessible(true);
		controller.set(null, null);
		// Reports external storage as mounted, giving the download a place to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
				new StorageVolumeBuilder("sd", Environment.getExternalStorageDirectory(), "SD", Process.myUserHandle(),
						Environment.MEDIA_MOUNTED).build());
		// Reports an active, connected Wi-Fi network to any ConnectivityManager caller during the
		// test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/**
	 * Walks every broadcast sent so far and keeps overwriting the match, so the latest one with
	 * the action wins; returns null when none matched.
	 */
	private Intent lastBroadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) found = i;
		}
		return found;
	}

	@Test
	public void aWallpaperIsListedDownloadedAndApplied() throws Exception {
		Intent start = new Intent(app, WallpaperMainActivity.class).putExtra(WallpaperMainActivity.EXTRA_TITLE, "壁纸");
		WallpaperMainActivity store = Robolectric.buildActivity(WallpaperMainActivity.class, start).setup().get();
		// The list loads in the background, so this polls until the grid has an adapter with
		// exactly one wallpaper, the single entry the stub server is expected to serve.
		MarketTest.waitFor(() -> {
			GridView grid = (GridView) store.findViewById(R.id.gridview);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
		});
		GridView grid = (GridView) store.findViewById(R.id.gridview);
		assertEquals("青山", ((com.calnonor.qlauncher.ruyiMarket.bean.WallpaperModel) grid.getAdapter().getItem(0)).name);
		// Passing a freshly built row view to performItemClick fires the grid's item-click
		// listener as a tap on position 0 would; the resulting intent is only recorded, so it is
		// read back from the shadow.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent open = shadowOf(store).getNextStartedActivity();
		assertEquals(WallpaperDetailsNew.class.getName(), open.getComponent().getClassName());

		// Building the details screen from the store's own intent hands it whatever extras the
		// store attached to the chosen item.
		WallpaperDetailsNew details = Robolectric.buildActivity(WallpaperDetailsNew.class, open).setup().get();
		final TextView state = (TextView) details.findViewById(R.id.tv_bottom_app_state);
		// The first wait confirms the idle label before the click; the second spans the whole
		// download and ends when the label switches to the apply label.
		MarketTest.waitFor(() -> "点击下载".equals(state.getText().toString()));
		details.findViewById(R.id.lLayout_bottom_click).performClick();
		MarketTest.waitFor(() -> "设为壁纸".equals(state.getText().toString()));
		assertNotNull(lastBroadcast(WallpaperMainActivity.ACTION_RELOAD));

		// The same button is clicked again, now in its apply state; its broadcast must target the
		// launcher class, and the filepath extra must point at a non-empty file, showing the
		// download was written to disk.
		details.findViewById(R.id.lLayout_bottom_click).performClick();
		Intent apply = lastBroadcast(MarketConstant.ACTION_WALL_CHANGED);
		assertEquals(MarketConstant.RUYI_APP_CLASSNAME, apply.getComponent().getClassName());
		assertTrue(apply.getBooleanExtra("isapply", false));
		File picture = new File(apply.getStringExtra("filepath"));
		assertTrue(picture.length() > 0);
	}

	@Test
	public void aThemeIsListedDownloadedInstalledAndApplied() throws Exception {
		// FileProvider caches its path roots in a static map; clearing it drops roots resolved
		// with an earlier test's application, so URIs for the downloaded package are built against
		// this one.
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		Intent start = new Intent(app, ThemeMainActivity.class).putExtra(ThemeMainActivity.EXTRA_TITLE, "主题");
		ThemeMainActivity store = Robolectric.buildActivity(ThemeMainActivity.class, start).setup().get();
		// Unlike the wallpaper list, any non-zero count is accepted here; only the first item is
		// inspected.
		MarketTest.waitFor(() -> {
			GridView grid = (GridView) store.findViewById(R.id.gridview);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
		});
		GridView grid = (GridView) store.findViewById(R.id.gridview);
		com.calnonor.qlauncher.ruyiMarket.bean.ThemeModel theme = (com.calnonor.qlauncher.ruyiMarket.bean.ThemeModel) grid.getAdapter().getItem(0);
		assertEquals("蓝色主题", theme.name);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent open = shadowOf(store).getNextStartedActivity();
		assertEquals(ThemeDetailsNew.class.getName(), open.getComponent().getClassName());

		ThemeDetailsNew details = Robolectric.buildActivity(ThemeDetailsNew.class, open).setup().get();
		final TextView state = (TextView) details.findViewById(R.id.tv_bottom_app_state);
		// The theme button goes through different labels; when the download finishes, an installer
		// activity is started, recognised by the package-archive MIME type.
		MarketTest.waitFor(() -> "下载".equals(state.getText().toString()));
		details.findViewById(R.id.lLayout_bottom_click).performClick();
		MarketTest.waitFor(() -> "安装".equals(state.getText().toString()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// The installer puts the theme plugin on the phone; the button then applies it.
		android.content.pm.PackageInfo plugin = new android.content.pm.PackageInfo();
		// The fake package reuses the package name the list model reported, so a package-manager
		// lookup by that name now finds it; versionCode 1 is the only version given.
		plugin.packageName = theme.packageName;
		plugin.versionCode = 1;
		plugin.applicationInfo = new android.content.pm.ApplicationInfo();
		plugin.applicationInfo.packageName = theme.packageName;
		shadowOf(app.getPackageManager()).installPackage(plugin);
		// A third click, now with the package present, must broadcast operation 3 with the theme's
		// package name to the launcher class.
		details.findViewById(R.id.lLayout_bottom_click).performClick();
		Intent apply = lastBroadcast(MarketConstant.ACTION_THEME_CHANGED);
		assertNotNull(apply);
		assertEquals(MarketConstant.RUYI_APP_CLASSNAME, apply.getComponent().getClassName());
		assertEquals(3, apply.getIntExtra("key_operation", -1));
		assertEquals(theme.packageName, apply.getStringExtra("key_packagename"));
	}
}
