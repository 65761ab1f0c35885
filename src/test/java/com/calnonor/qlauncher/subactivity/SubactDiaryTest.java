/*
 * Follows a diary entry through the diary screens and the provider's diary table.
 * DiaryCreateActivity saves through a confirmation dialog. DiaryMainActivity lists the entries as
 * child views of a LinearLayout and opens DiaryDetailActivity with the body. Its edit mode lets
 * rows be checked and deleted, and the test checks the deletion both in the table and in the row
 * container. Two smaller tests check that the header back button finishes DiaryUpdateActivity, and
 * that EditorInfoActivity saves its text through SettingsHelper before finishing.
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
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;

/** A diary entry is written, listed, opened and deleted through the old line's diary screens and the list's buttons. */
@RunWith(RobolectricTestRunner.class)
public class SubactDiaryTest {
	@Test
	public void writeReadAndDelete() {
		DiaryCreateActivity create = Robolectric.buildActivity(DiaryCreateActivity.class).setup().get();
		((EditText) create.findViewById(R.id.title_edit)).setText(" My  day ");
		((EditText) create.findViewById(R.id.content_edit)).setText("Walked to the park.");
		// Save opens a dialog, and its positive button confirms.
		create.findViewById(R.id.save).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The button belongs to the dialog's window, so it is looked up there rather than in the
		// activity.
		dialog.getWindow().findViewById(R.id.diary_dialog_positive).performClick();
		assertTrue(create.isFinishing());

		DiaryMainActivity main = Robolectric.buildActivity(DiaryMainActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.list_notes);
		// Robolectric gives each test fresh app data, so the one saved entry is the only row.
		assertEquals(1, rows.getChildCount());
		// The listed title has lost all its spaces: " My  day " becomes "Myday".
		assertEquals("Myday", ((TextView) rows.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.rl_notes).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DiaryDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the body as the "body" extra.
		assertEquals("Walked to the park.", detail.getStringExtra("body"));

		main.findViewById(R.id.button_create).performClick();
		assertEquals(DiaryCreateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// multi-delete: edit shows the checkboxes, a tap checks the row, delete removes it
		main.findViewById(R.id.viewtext_edit_button).performClick();
		// With edit mode on, the item click at position 0 marks that entry for deletion.
		shadowOf(main.getListView()).performItemClick(0);
		main.findViewById(R.id.viewtext_delete_button).performClick();
		// The deletion is checked in the provider's table itself, not only on screen.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(LauncherProvider.DIARY_CONTENT_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		// The on-screen rows are rebuilt too, leaving none.
		assertEquals(0, rows.getChildCount());
	}

	/** The back button in the header of the diary edit screen closes it. */
	@Test
	public void editScreenBackButtonCloses() {
		// The edit screen is given an id, a title and a body as extras.
		Intent edit = new Intent().putExtra("id", 1).putExtra("title", "My day").putExtra("body", "Walked to the park.");
		DiaryUpdateActivity update = Robolectric.buildActivity(DiaryUpdateActivity.class, edit).setup().get();
		update.findViewById(R.id.subactivity_back_btn).performClick();
		assertTrue(update.isFinishing());
	}

	/** The back button in the header of the info editor keeps what was typed and closes it. */
	@Test
	public void editorBackButtonSavesAndCloses() {
		EditorInfoActivity editor = Robolectric.buildActivity(EditorInfoActivity.class).setup().get();
		((EditText) editor.findViewById(R.id.input_set_book1_et)).setText("Grandson's school");
		editor.findViewById(R.id.subactivity_back_btn).performClick();
		// The typed text is saved on the back press and read back through SettingsHelper.getBook1.
		assertEquals("Grandson's school", SettingsHelper.getBook1(editor));
		assertTrue(editor.isFinishing());
	}
}
