/*
 * Robolectric tests that drive the download manager screen from rows written straight into its
 * database through DBHelper. Each test saves DownloadModel records and sets network, storage or
 * package-manager state through shadows. It then builds DownloadMgrUI and polls with idleUntil
 * until the list is visible and holds the wanted row. The tests find rows by their name text with
 * rowOf and check button labels, sizes, started intents, database state or scroll position.
 * StubServer is started once for the class, before any test runs.
 */
package com.eldevan.common.downloadmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.eldevan.common.downloadmgr.db.DBHelper;
import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;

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
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The download manager shows a paused download with its progress, and resumes it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrUITest {
	/**
	 * Runs once before every test in the class, so each test can rely on StubServer already
	 * running.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Polls up to 1200 times with 25 ms sleeps, about 30 seconds in all. Each pass first drains
	 * the main looper, so results that worker threads posted to the UI are applied before the
	 * condition is checked. The test fails with "timed out" only when the condition never returns
	 * true.
	 */
	private static void idleUntil(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 1200; i++) {
			// Runs every task queued on the main thread, including list updates posted by
			// background loading.
			shadowOf(Looper.getMainLooper()).idle();
			if (c.call()) return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/**
	 * Builds each adapter row fresh through getView, with no recycled view, and returns the first
	 * whose name TextView matches exactly. Because rows come from the adapter and not from the
	 * screen, a row is found even when it is scrolled out of view. Returns null when nothing
	 * matches.
	 */
	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView n = (TextView) v.findViewById(R.id.downloadItem_name);
			// Rows that lack the name view fail the null check and are skipped, not treated as an
			// error.
			if (n != null && name.equals(n.getText().toString())) return v;
		}
		return null;
	}

	@Test
	public void withNoNetworkFinishedDownloadsStillInstallAndOpen() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// A null active network means the device reports no connection at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The notepad is downloaded; the calculator is downloaded and installed.
		for (String[] d : new String[][] {{"记事本", "com.eldevan.notepad"}, {"计算器", "com.eldevan.calculator"}}) {
			DownloadModel done = new DownloadModel();
			done.name = d[0];
			done.packageName = d[1];
			done.filepath = DownloadUtils.generateSavePath(app, done.name);
			// 11 is the state that the resume test below waits for as a finished download.
			done.down_state = 11;
			done.icon = "theme";
			new DBHelper().addDownloadTask(app, done);
		}
		// Registering the calculator in the shadow package manager is what makes its row count as
		// installed. The notepad is left out, so its row still offers installing.
		PackageInfo calculator = new PackageInfo();
		calculator.packageName = "com.eldevan.calculator";
		calculator.versionCode = 2;
		shadowOf(app.getPackageManager()).installPackage(calculator);
		ComponentName main = new ComponentName("com.eldevan.calculator", "com.eldevan.calculator.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		DownloadMgrUI manager = Robolectric.buildActivity(DownloadMgrUI.class).setup().get();
		final ListView list = (ListView) manager.findViewById(R.id.download_manage_list);
		// Waiting for the second row written means both rows have loaded.
		idleUntil(() -> list.getVisibility() == View.VISIBLE && rowOf(list, "计算器") != null);
		Button install = (Button) rowOf(list, "记事本").findViewById(R.id.downloadItem_state);
		assertEquals("安装", install.getText().toString());
		install.performClick();
		// The install click starts an activity whose type is the APK MIME type.
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		Button open = (Button) rowOf(list, "计算器").findViewById(R.id.downloadItem_state);
		assertEquals("打开", open.getText().toString());
		open.performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	/**
	 * A filesize of 2150000 bytes shows as "2.05 M". 2150000 / 1048576 ≈ 2.0504, which rounds to
	 * 2.05, so the size is divided by 1024×1024 and kept to two decimals. Dividing by 1000000
	 * would give 2.15.
	 */
	@Test
	public void aFinishedDownloadShowsItsSizeWithTwoDecimals() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		DownloadModel done = new DownloadModel();
		done.name = "记事本";
		done.packageName = "com.eldevan.notepad";
		done.filepath = DownloadUtils.generateSavePath(app, done.name);
		done.filesize = 2150000;
		done.down_state = 11;
		done.icon = "theme";
		new DBHelper().addDownloadTask(app, done);

		DownloadMgrUI manager = Robolectric.buildActivity(DownloadMgrUI.class).setup().get();
		final ListView list = (ListView) manager.findViewById(R.id.download_manage_list);
		idleUntil(() -> list.getVisibility() == View.VISIBLE && rowOf(list, "记事本") != null);
		assertEquals("2.05 M", ((TextView) rowOf(list, "记事本").findViewById(R.id.downloadItem_size)).getText().toString());
	}

	@Test
	public void aPausedDownloadShowsItsProgressAndResumes() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Clears DownloadController's static s_instance through reflection, so the controller used
		// by this test is created again. Without this, one kept from an earlier test in the same
		// JVM could be reused.
		java.lang.reflect.Field controller = DownloadController.class.getDeclaredField("s_instance");
		controller.setAccessible(true);
		controller.set(null, null);
		// Empties FileProvider's static sCache, so its path roots are worked out again for this
		// test's application and storage.
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		// The resume needs mounted external storage with a registered volume and a connected Wi-Fi
		// network. All of this is set before the activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
				new StorageVolumeBuilder("sd", Environment.getExternalStorageDirectory(), "SD", Process.myUserHandle(),
						Environment.MEDIA_MOUNTED).build());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));

		// A download of the notepad that stopped at 40%, with part of the file on the card.
		File whole = new File("stubs/data/market/com.eldevan.notepad.apk");
		// The paused record claims the full file length, and progress stays at 40.
		DownloadModel paused = new DownloadModel();
		paused.name = "记事本";
		paused.packageName = "com.eldevan.notepad";
		paused.url = "http://store.example/Public/uploads/com.eldevan.notepad.apk";
		paused.filepath = DownloadUtils.generateSavePath(app, paused.name);
		paused.filesize = whole.length();
		paused.down_state = 2;
		paused.progress = 40;
		paused.icon = "theme";
		new DBHelper().addDownloadTask(app, paused);
		// Writes only the first 200 bytes of the real APK to the save path, which leaves a partial
		// file. This assumes the APK is at least 200 bytes long.
		FileOutputStream part = new FileOutputStream(paused.filepath);
		part.write(java.nio.file.Files.readAllBytes(whole.toPath()), 0, 200);
		part.close();

		DownloadMgrUI manager = Robolectric.buildActivity(DownloadMgrUI.class).setup().get();
		final ListView list = (ListView) manager.findViewById(R.id.download_manage_list);
		idleUntil(() -> list.getVisibility() == View.VISIBLE && rowOf(list, "记事本") != null);
		View row = rowOf(list, "记事本");
		assertEquals("40%", ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
		Button button = (Button) row.findViewById(R.id.downloadItem_state);
		assertEquals("继续", button.getText().toString());

		// The continue click starts the transfer. The loop below then reads the download row
		// through the content provider until its state becomes 11.
		button.performClick();
		idleUntil(() -> {
			Cursor c = app.getContentResolver().query(DownloadProvider.getUriFileDown(app), null, "packagename=?",
					new String[] {"com.eldevan.notepad"}, null);
			// moveToFirst returns false when no row matches the package, so a missing row counts
			// as not done yet.
			boolean done = c.moveToFirst() && c.getInt(c.getColumnIndex("state")) == 11;
			c.close();
			return done;
		});
		// The file on disk must grow from its first 200 bytes to the APK's full length.
		assertEquals(whole.length(), new File(paused.filepath).length());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer gets a content URI under the app's fileprovider authority, not a file
		// path.
		assertTrue(install.getData().toString().startsWith("content://com.calnonor.qlauncher.fileprovider/"));
	}

	@Test
	public void comingBackToTheListKeepsItsScrollPosition() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Twenty finished entries, enough for the list to scroll.
		for (int i = 0; i < 20; i++) {
			DownloadModel done = new DownloadModel();
			done.name = "应用" + i;
			done.packageName = "com.example.app" + i;
			done.filepath = DownloadUtils.generateSavePath(app, done.name);
			done.down_state = 11;
			done.icon = "theme";
			new DBHelper().addDownloadTask(app, done);
		}
		// visible() attaches the window so the list is laid out, and setSelection and
		// getFirstVisiblePosition then have real positions.
		org.robolectric.android.controller.ActivityController<DownloadMgrUI> screen =
				Robolectric.buildActivity(DownloadMgrUI.class).setup().visible();
		final ListView list = (ListView) screen.get().findViewById(R.id.download_manage_list);
		// Waits for 22 adapter rows, two more than the 20 entries added.
		idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 22);
		// Extra idle passes let any late loading settle before scrolling, so a reload cannot reset
		// the position afterwards.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		list.setSelection(15);
		shadowOf(Looper.getMainLooper()).idle();
		final int shown = list.getFirstVisiblePosition();
		// A position above 0 shows the scroll really moved. Otherwise the check after coming back
		// would pass trivially.
		assertTrue(shown > 0);

		// The user opens another screen and comes back to the list.
		screen.pause().stop().restart().start().resume();
		// Idles after resume, so any reload triggered by coming back has run before the position
		// is compared.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(shown, list.getFirstVisiblePosition());
	}
}
