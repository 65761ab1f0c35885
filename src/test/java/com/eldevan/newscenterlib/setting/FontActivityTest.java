/*
 * Checks that tapping the extra-large font option finishes FontActivity, stores level 2 under
 * "fontsize_LEVEL" and ends with a "font_size_changed" broadcast.
 */
package com.eldevan.newscenterlib.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FontActivityTest {

	@Test
	public void choosingTheLargestFontStoresItAndTellsTheNewsScreens() {
		ActivityController<FontActivity> c = Robolectric.buildActivity(FontActivity.class).setup();
		FontActivity font = c.get();
		font.findViewById(R.id.font_xlarge).performClick();
		assertTrue(font.isFinishing());
		// Runs the rest of the lifecycle so that any work done on the way down has happened before
		// the preference and broadcasts are read.
		c.pause().stop().destroy();
		// The default of -1 tells a missing value apart from any stored level.
		assertEquals(2, PreferenceUtils.getInstance(font).getInt("fontsize_LEVEL", -1));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so earlier broadcasts from other components do not
		// matter.
		assertEquals("font_size_changed", sent.get(sent.size() - 1).getAction());
	}
}
