/*
 * Drives the file browser activity under Robolectric through two journeys. In the first, an
 * explicit root folder is built in app storage and passed in the intent. In the second, no root is
 * given, so the list starts at the mounted external storage. Both tests poll the list with
 * waitForRows, because rows appear only after the main looper runs pending work. They find rows by
 * name with row, so nothing depends on sort order. Back clicks are checked to move up one level
 * before the last one finishes the activity.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

/** A folder is browsed and a file in it is opened in the app for its type. */
@RunWith(RobolectricTestRunner.class)
public class SubactFileBrowserTest {
	/**
	 * Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each turn
	 * until the adapter exists and holds exactly rows items. On timeout it returns quietly and the
	 * next assertion reports the failure.
	 */
	private void waitForRows(ListView list, int rows) throws InterruptedException {
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != rows); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Returns the index of the first adapter item equal to name, or -1 when none matches. The
	 * adapter must already be set, which is why callers run waitForRows first.
	 */
	private int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void browseIntoAFolderAndOpenAFile() throws Exception {
		// Root holds one folder and one file, so the first listing has 2 rows; docs holds only
		// note.txt, giving 1 row after stepping in.
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sd");
		File docs = new File(root, "docs");
		docs.mkdirs();
		new File(root, "song.mp3").createNewFile();
		FileWriter w = new FileWriter(new File(docs, "note.txt"));
		w.write("hello");
		w.close();

		// Together with this action, rootPathExtra makes the browser open at root rather than at
		// the storage list.
		Intent intent = new Intent("android.intent.action.FEEDBACK_CHOOSE_SD");
		intent.setClass(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
		intent.putExtra(FileBrowserActivity.rootPathExtra, root.getPath());
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
		ListView list = (ListView) browser.findViewById(R.id.file_browser_layout_list);
		waitForRows(list, 2);
		assertTrue(row(list, "docs") >= 0);

		shadowOf(list).performItemClick(row(list, "docs"));
		waitForRows(list, 1);
		shadowOf(list).performItemClick(row(list, "note.txt"));
		// Opening a file shows up as the next started activity: a view intent whose type
		// text/plain follows from the .txt name.
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		assertTrue(open.getData().getPath().endsWith("docs/note.txt"));

		// Back goes up to the starting folder, then closes the screen.
		browser.findViewById(R.id.btn_file_browser_layout_back).performClick();
		// Waiting for 2 rows proves the first back click went from docs up to root instead of
		// closing the screen.
		waitForRows(list, 2);
		browser.findViewById(R.id.btn_file_browser_layout_back).performClick();
		assertTrue(browser.isFinishing());
	}

	/** Back from a storage opened in the top-level list shows the storage list again. */
	@Test
	public void backFromAStorageShowsTheStorageList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The mounted external storage directory is the only row of the top-level list, shown
		// under its last path segment.
		File sd = Environment.getExternalStorageDirectory();
		new File(sd, "Music").mkdirs();
		new File(sd, "a.txt").createNewFile();

		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		ListView list = (ListView) browser.findViewById(R.id.file_browser_layout_list);
		TextView title = (TextView) browser.findViewById(R.id.file_browser_layout_title);
		waitForRows(list, 1);
		assertEquals(0, row(list, sd.getName()));
		shadowOf(list).performItemClick(0);
		// Music and a.txt replace the storage row once it is opened.
		waitForRows(list, 2);
		assertTrue(row(list, "Music") >= 0);

		browser.findViewById(R.id.btn_file_browser_layout_back).performClick();
		waitForRows(list, 1);
		assertEquals(0, row(list, sd.getName()));
		// The title is reset to the all-storages text, not left showing the storage just left.
		assertEquals(browser.getString(R.string.file_browser_layout_title_all), title.getText().toString());
		assertFalse(browser.isFinishing());
	}
}
