/*
 * Exercises the file-manager grid end to end: picking a file through FileBrowserActivity, opening
 * it with a typed ACTION_VIEW intent, reloading the saved list through MyFileManager.loadFileItems
 * and removing entries by long press. The grid reads the static AppSettings.fileItems and
 * fileItemMap, so each test starts from cleared collections and reloads only after clearing them
 * again. Besides the picked files, the grid holds two fixed cells: one at index 0 and the add
 * cell, which stays last and starts the picker.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.calnonor.qlauncher.R;

/** A picked file is listed, opened in the app for its type, kept for the next start and removed on request. */
@RunWith(RobolectricTestRunner.class)
public class OldtoolsFileManagerTest {
	/**
	 * AppSettings collections are static and outlive a test, so without this step a file picked in
	 * one test would change the counts in the next.
	 */
	@Before
	public void clearLists() {
		AppSettings.fileItems.clear();
		AppSettings.fileItemMap.clear();
	}

	@Test
	public void pickedFileIsListedOpenedAndRemoved() throws Exception {
		File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
		note.createNewFile();
		MyFileManager manager = Robolectric.buildActivity(MyFileManager.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.fileGrid);
		// With nothing saved, the grid has two cells: the first fixed cell and the add cell at
		// index 1.
		assertEquals(2, grid.getAdapter().getCount());

		// Index 1 is the add cell here, so the click starts the file picker rather than opening a
		// file.
		shadowOf(grid).performItemClick(1);
		Intent pick = shadowOf(manager).getNextStartedActivity();
		assertEquals(FileBrowserActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("android.intent.action.FEEDBACK_CHOOSE_FILE", pick.getAction());
		Intent chosen = new Intent().putExtra("name", note.getName()).putExtra("path", note.getPath());
		// The result carries only the name and path extras. The file is inserted before the add
		// cell, giving 3 cells, and its path becomes the whole saved file-list string because it
		// is the only entry.
		shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, chosen);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(note.getPath(), AppSettings.getFileList(manager));

		// Index 1 now holds the picked file, so the same position opens it instead of the picker.
		shadowOf(grid).performItemClick(1);
		Intent open = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// For note.txt the view intent carries text/plain, and its data URI has the file's path.
		assertEquals("text/plain", open.getType());
		assertEquals(note.getPath(), open.getData().getPath());

		// The next start lists the saved file again.
		AppSettings.fileItems.clear();
		// Both collections are emptied so the reload is their only source, as at a fresh start.
		AppSettings.fileItemMap.clear();
		MyFileManager.loadFileItems(manager);
		// Index 0 is the fixed first cell, so the saved file comes back at index 1.
		assertEquals(note.getPath(), ((FileItem) AppSettings.fileItems.get(1)).getPath());

		// A long press asks, then takes it off and saves the list.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		// The long press on position 1 raises a confirmation dialog, and its positive button does
		// the removal.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work posted by the dialog click finish before the counts
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, AppSettings.fileItems.size());
		// With its one file removed, the saved list string is empty.
		assertTrue(AppSettings.getFileList(manager).isEmpty());
	}

	/** Removing one of four picked files keeps the other three for the next start. */
	@Test
	public void removingOneOfFourFilesKeepsTheOthers() throws Exception {
		MyFileManager manager = Robolectric.buildActivity(MyFileManager.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.fileGrid);
		for (int i = 0; i < 4; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f" + i + ".txt");
			f.createNewFile();
			// The add cell is always last, so count minus one reaches the picker even as files are
			// inserted before it.
			shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
			Intent pick = shadowOf(manager).getNextStartedActivity();
			shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", f.getName()).putExtra("path", f.getPath()));
		}
		// Four files plus the two fixed cells make six.
		assertEquals(6, grid.getAdapter().getCount());

		// Position 1 is the first picked file, f0.txt.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AppSettings.fileItems.clear();
		AppSettings.fileItemMap.clear();
		MyFileManager.loadFileItems(manager);
		// Three remaining files plus two fixed cells give five, and the first survivor, f1.txt,
		// now sits at index 1.
		assertEquals(5, AppSettings.fileItems.size());
		assertTrue(((FileItem) AppSettings.fileItems.get(1)).getPath().endsWith("f1.txt"));
	}
}
