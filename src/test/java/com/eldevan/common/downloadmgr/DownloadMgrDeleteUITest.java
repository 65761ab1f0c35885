/*
 * Drives the DownloadMgrDeleteUI screen under Robolectric. Finished downloads (down_state 11) are
 * put in the table through DBHelper, the screen lists them in its ListView, a row or the
 * select-all option is picked, and the delete button removes them. The list fills and empties off
 * the main thread, so idleUntil runs the main looper and polls until the adapter reaches the
 * expected count. One test first downloads an app through DownloadController from StubServer.
 * Another checks that an entry added again after a delete is not caught up in the next pick.
 */
package com.eldevan.common.downloadmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;
import com.eldevan.common.downloadmgr.db.DBHelper;
import com.eldevan.common.downloadmgr.db.DownloadProvider;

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

/** A finished download is picked in the package manager screen and deleted, file and entry. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrDeleteUITest {
	@BeforeClass
	public static void server() throws Exception {
		// Started once for the whole class; the download test gets the app details and the file
		// from this server.
		StubServer.start();
	}

	/**
	 * Runs the main looper before each check so posted UI work lands, then sleeps 25 ms; 1200
	 * tries make about 30 seconds of sleep before it fails.
	 */
	private static void idleUntil(java.util.concurrent.Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.call()) return;
			Thread.sleep(25);
		}
		fail("timed out");
	}

	@Test
	public void selectAllDeletesEveryEntryNotOnlyTheRowsShown() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Twenty finished downloads, more than the screen shows at once.
		for (int i = 0; i < 20; i++) {
			DownloadModel done = new DownloadModel();
			done.name = "应用" + i;
			done.packageName = "com.example.app" + i;
			done.filepath = new File(Environment.getExternalStorageDirectory(), "app" + i + ".apk").getPath();
			// State 11 marks each row as finished, the state the screen lists.
			done.down_state = 11;
			done.icon = "theme";
			new DBHelper().addDownloadTask(app, done);
		}
		DownloadMgrDeleteUI screen = Robolectric.buildActivity(DownloadMgrDeleteUI.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.apkList);
		// Waits for the adapter to report all 20 entries, even though only some rows have views.
		idleUntil(() -> list.getAdapter().getCount() == 20);
		// The option layout selects everything, so the delete button's text carries the deleteOK
		// count of 20, not the number of rows on screen.
		screen.findViewById(R.id.optionLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView delete = (TextView) screen.findViewById(R.id.btn_dialog_set);
		assertEquals(screen.getString(R.string.deleteOK, 20), delete.getText().toString());
		delete.performClick();
		// Deleting every entry empties the adapter and shows the noApkLayout placeholder.
		idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noApkLayout).getVisibility());
	}

	@Test
	public void aDownloadedEntryIsDeleted() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// The download controller is a process-wide singleton holding the application of the test that made it.
		java.lang.reflect.Field controller = DownloadController.class.getDeclaredField("s_instance");
		controller.setAccessible(true);
		// With the field cleared, getInstance below builds a controller on this test's
		// application.
		controller.set(null, null);
		// So does the FileProvider's cache of storage roots, and each test has its own storage folder.
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A mounted volume over the external storage directory and a connected Wi-Fi network are
		// set up for the download that follows.
		shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
				new StorageVolumeBuilder("sd", Environment.getExternalStorageDirectory(), "SD", Process.myUserHandle(),
						Environment.MEDIA_MOUNTED).build());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));

		// Download the calculator from the store, as the market does.
		final int[] last = new int[1];
		// MarketUtils fetches app 102 from the server; the returned model holds the file path
		// checked after the download.
		DownloadModel model = MarketUtils.getAppDetails(app, 102);
		// The listener records only the last state, and 11 marks completion, as in the rows of the
		// other tests.
		DownloadController.getInstance(app).addDownloadThread(model, new MyProgressListener() {
			public void onProgressChange(int state, int progress) { last[0] = state; }
		});
		idleUntil(() -> last[0] == 11);
		final File apk = new File(model.filepath);
		assertTrue(apk.exists());

		DownloadMgrDeleteUI screen = Robolectric.buildActivity(DownloadMgrDeleteUI.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.apkList);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		// getView builds a row view for position 0; clicking its apkLayout_apkManager picks that
		// entry, and btn_dialog_set then deletes it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.apkLayout_apkManager).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btn_dialog_set).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 0);

		assertFalse(apk.exists());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noApkLayout).getVisibility());
		// The query checks by package name that no row is left for the downloaded app.
		Cursor c = app.getContentResolver().query(DownloadProvider.getUriFileDown(app), null, "packagename=?",
				new String[] {"com.eldevan.calculator"}, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	/**
	 * Creates an empty apk named after the package under external storage and adds a finished row
	 * pointing to it; returning the file lets a test check later whether it still exists.
	 */
	private static File finished(Application app, String name, String pkg) throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), pkg + ".apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		DownloadModel done = new DownloadModel();
		done.name = name;
		done.packageName = pkg;
		done.filepath = apk.getPath();
		done.down_state = 11;
		done.icon = "theme";
		new DBHelper().addDownloadTask(app, done);
		return apk;
	}

	/**
	 * Builds each row's view anew and matches its apk_name text, returning null when no row has
	 * that name; finding rows by name avoids relying on positions, which shift as entries come and
	 * go.
	 */
	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.apk_name)).getText().toString())) return row;
		}
		return null;
	}

	@Test
	public void anAppDownloadedAgainAfterDeletingIsNotDeletedWithTheNextPick() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		File notepad = finished(app, "记事本", "com.example.notepad");
		finished(app, "计算器", "com.example.calculator");
		DownloadMgrDeleteUI screen = Robolectric.buildActivity(DownloadMgrDeleteUI.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.apkList);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		rowOf(list, "记事本").findViewById(R.id.apkLayout_apkManager).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btn_dialog_set).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertFalse(notepad.exists());

		// The notepad is downloaded again; then only the calculator is picked and deleted.
		finished(app, "记事本", "com.example.notepad");
		// Only the calculator is picked this time, so the re-added notepad file must survive and
		// one row must remain.
		rowOf(list, "计算器").findViewById(R.id.apkLayout_apkManager).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btn_dialog_set).performClick();
		// The wait is for the calculator's row to leave the list, not for a row count.
		idleUntil(() -> rowOf(list, "计算器") == null);
		assertTrue("the notepad was not picked", notepad.exists());
		assertEquals(1, list.getAdapter().getCount());
	}
}
