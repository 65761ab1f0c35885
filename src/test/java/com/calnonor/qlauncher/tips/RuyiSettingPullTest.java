/*
 * Drives RuyiSettingPull under Robolectric by clicking its rows. One test checks that the three
 * option rows act as a three-way switch over the two AppSettings flags. The other checks that
 * every row has a label and that the about row opens a dialog holding the theme list.
 */
package com.calnonor.qlauncher.tips;

import static org.junit.Assert.*;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuyiSettingPullTest {
	@Test
	public void tipOptionsExcludeEachOther() {
		// setupActivity runs the activity through create, start and resume, so the layout and its
		// click listeners exist before any performClick.
		RuyiSettingPull pull = Robolectric.setupActivity(RuyiSettingPull.class);
		pull.findViewById(R.id.ruyisetting_option1_layout).performClick();
		assertTrue(AppSettings.isOptionOneEnabled(pull));
		pull.findViewById(R.id.ruyisetting_option3_layout).performClick();
		// The third row sets the second flag and clears the first, so the two flags are never on
		// together.
		assertTrue(AppSettings.isOptionTwoEnabled(pull));
		assertFalse(AppSettings.isOptionOneEnabled(pull));
		// the middle row turns both off
		pull.findViewById(R.id.ruyisetting_option2_layout).performClick();
		assertFalse(AppSettings.isOptionOneEnabled(pull) || AppSettings.isOptionTwoEnabled(pull));
	}

	@Test
	public void rowsNameWhatTheyDo() {
		RuyiSettingPull pull = Robolectric.setupActivity(RuyiSettingPull.class);
		// Each id is cast to TextView, so every listed view must be a TextView with non-empty text
		// after setup.
		for (int id : new int[] { R.id.tips_title, R.id.ruyisetting_option1, R.id.ruyisetting_option2, R.id.ruyisetting_option3, R.id.ruyisetting_about }) {
			assertFalse(((android.widget.TextView) pull.findViewById(id)).getText().toString().isEmpty());
		}
		// the about row opens the theme chooser it is named for
		pull.findViewById(R.id.ruyisetting_about_layout).performClick();
		// getLatestDialog is the last dialog shown, so this fails with a null pointer if the click
		// opened no dialog.
		assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.theme_list));
	}
}
