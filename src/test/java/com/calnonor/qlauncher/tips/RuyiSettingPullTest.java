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
		RuyiSettingPull pull = Robolectric.setupActivity(RuyiSettingPull.class);
		pull.findViewById(R.id.ruyisetting_option1_layout).performClick();
		assertTrue(AppSettings.isOptionOneEnabled(pull));
		pull.findViewById(R.id.ruyisetting_option3_layout).performClick();
		assertTrue(AppSettings.isOptionTwoEnabled(pull));
		assertFalse(AppSettings.isOptionOneEnabled(pull));
		// the middle row turns both off
		pull.findViewById(R.id.ruyisetting_option2_layout).performClick();
		assertFalse(AppSettings.isOptionOneEnabled(pull) || AppSettings.isOptionTwoEnabled(pull));
	}
}
