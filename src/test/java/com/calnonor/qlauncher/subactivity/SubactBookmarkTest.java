package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calnonor.qlauncher.R;

/** A bookmark is added through the create screen and opened from the bookmark list. */
@RunWith(RobolectricTestRunner.class)
public class SubactBookmarkTest {
	@Test
	public void addAndOpenABookmark() {
		ActivityController<BookMarkMain> controller = Robolectric.buildActivity(BookMarkMain.class).setup();
		BookMarkMain main = controller.get();
		ListView list = (ListView) main.findViewById(R.id.list_bookmarks);
		// The last row starts the create screen, so the count is taken first, both to reach that
		// row and to check the one added row.
		int rows = list.getAdapter().getCount();
		shadowOf(list).performItemClick(rows - 1);
		Intent create = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BookmarkCreateActivity.class.getName(), create.getComponent().getClassName());

		// Building the form from the started intent gives it whatever extras the list sent.
		BookmarkCreateActivity form = Robolectric.buildActivity(BookmarkCreateActivity.class, create).setup().get();
		((EditText) form.findViewById(R.id.bookmark_title_edit_text)).setText("Weather");
		((EditText) form.findViewById(R.id.bookmark_address_edit_text)).setText("weather.vendor.example");
		form.findViewById(R.id.confirm_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// The form's own result intent is passed on unchanged as the list's activity result.
		shadowOf(main).receiveResult(create, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals(rows + 1, list.getAdapter().getCount());
		int added = -1;
		// The new row's position is not fixed, so it is found by its label.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("Weather".equals(((BookmarkItem) list.getAdapter().getItem(i)).getLabel())) {
				added = i;
			}
		}
		shadowOf(list).performItemClick(added);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://weather.vendor.example", open.getDataString());
	}
}
