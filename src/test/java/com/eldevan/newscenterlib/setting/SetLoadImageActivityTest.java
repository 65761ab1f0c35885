/*
 * Checks that the two picture-loading switches exclude each other: turning one on stores its mode
 * in PreferenceUtils and turns the other off.
 */
package com.eldevan.newscenterlib.setting;

import static org.junit.Assert.*;

import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.newscenterlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetLoadImageActivityTest {

	@Test
	public void oneImageModeIsOnAtATimeAndStored() {
		SetLoadImageActivity a = Robolectric.buildActivity(SetLoadImageActivity.class).setup().get();
		SettingViewCheckbox big = (SettingViewCheckbox) a.findViewById(R.id.load_big_image);
		SettingViewCheckbox none = (SettingViewCheckbox) a.findViewById(R.id.no_load_image);
		big.setSwitchState(true);
		// Turning on the large-image switch stores mode 2.
		assertEquals(2, PreferenceUtils.getInstance(a).getPicLoadMode());
		none.setSwitchState(true);
		// Turning on the no-image switch stores mode 1 and must clear the large-image switch.
		assertEquals(1, PreferenceUtils.getInstance(a).getPicLoadMode());
		assertFalse(big.isChecked());
	}
}
