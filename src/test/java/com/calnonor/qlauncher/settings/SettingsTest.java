package com.calnonor.qlauncher.settings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.calnonor.qlauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void freshSettings() throws Exception {
		// SettingManager keeps the first context it is given; each test has its own application
		Field f = SettingManager.class.getDeclaredField("SInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private SettingManager settings() {
		return SettingManager.getInstance(RuntimeEnvironment.getApplication());
	}

	private static void type(Activity a, String pwd, String again) {
		((EditText) a.findViewById(R.id.pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.pwd_again)).setText(again);
		a.findViewById(R.id.btn_left).performClick();
	}

	@Test
	public void passwordIsSetOnlyWhenBothFieldsAgree() {
		PwdSetMain set = Robolectric.setupActivity(PwdSetMain.class);
		type(set, "2468", "2469");
		assertFalse(set.isFinishing());
		assertEquals("123456", settings().getGprsPwd());
		type(set, "1234567890123", "1234567890123");
		assertFalse(set.isFinishing());
		type(set, "2468", "2468");
		assertTrue(set.isFinishing());
		assertEquals("2468", settings().getGprsPwd());
		assertTrue(settings().getGprsPwdState());
	}

	@Test
	public void passwordChangeRefusesAWrongOldPassword() {
		PwdChangeMain change = Robolectric.setupActivity(PwdChangeMain.class);
		type(change, "000000", "7777");
		assertFalse(change.isFinishing());
		assertEquals("123456", settings().getGprsPwd());
		type(change, "123456", "7777");
		assertTrue(change.isFinishing());
		assertEquals("7777", settings().getGprsPwd());
	}
}
