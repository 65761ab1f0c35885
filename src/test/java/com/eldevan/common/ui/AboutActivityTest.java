/*
 * Builds AboutActivity for the launcher package with its name and icon extras. It polls the main
 * looper every 20 ms, for up to 15 seconds of wall time, until the update info shows the
 * new-version string. It then checks the button's update-now label and the version text "1.0".
 */
package com.eldevan.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The about screen asks the server for the newest version of the app. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	@Test
	public void aboutScreenReportsANewerVersion() throws Exception {
		// The server is started inside the test, because the class has no @BeforeClass.
		StubServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
				.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, "com.calnonor.qlauncher")
				.putExtra(AboutActivity.EXTRA_APP_NAME, "如意桌面")
				.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.avatar_pic_default);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		TextView info = (TextView) about.findViewById(R.id.settingsAboutAppUpdateInfo);
		String found = about.getString(R.string.softwareupdate_findnewversion);
		// A wall-clock deadline, not a pass count, bounds the wait. The assertion after the loop
		// reports the text actually shown.
		long end = System.currentTimeMillis() + 15000;
		while (!found.equals(info.getText().toString()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(found, info.getText().toString());
		assertEquals(about.getString(R.string.softwareupdate_nowupdate),
				((Button) about.findViewById(R.id.settingsAboutCheckBtn)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.settingsAboutAppVersion)).getText().toString());
	}
}
