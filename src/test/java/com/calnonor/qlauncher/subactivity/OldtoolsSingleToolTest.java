/*
 * Checks the single-tool block in three cases. Its tool button opens RuyiToolMain. A tool button
 * starts nothing and shows a toast when another activity answers the home intent. The music button
 * leads through a prompt dialog to a download that ends in a failure toast. The last test polls
 * the main looper for up to about two seconds because the failure toast does not appear within the
 * click.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.calnonor.qlauncher.R;

/** The single tool block opens a tool, only as the default home; a missing app's download fails without an address. */
@RunWith(RobolectricTestRunner.class)
public class OldtoolsSingleToolTest {
	@Test
	public void toolButtonOpensTheToolGrid() {
		SingleToolActivity block = Robolectric.buildActivity(SingleToolActivity.class).setup().get();
		block.findViewById(R.id.btn_tool).performClick();
		Intent started = shadowOf(block).getNextStartedActivity();
		// The tool button leads to the tool grid activity, RuyiToolMain.
		assertEquals(RuyiToolMain.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void notTheDefaultHomeOpensNothing() {
		SingleToolActivity block = Robolectric.buildActivity(SingleToolActivity.class).setup().get();
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "com.example.home";
		other.activityInfo.name = "com.example.home.Home";
		// Registering another activity for MAIN with CATEGORY_HOME makes the block see a home app
		// other than itself.
		shadowOf(block.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), other);
		block.findViewById(R.id.btn_calculator).performClick();
		// No activity starts, and the refusal shows only as the launcher_isnot_default toast.
		assertNull(shadowOf(block).getNextStartedActivity());
		assertEquals(block.getString(R.string.launcher_isnot_default), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingMusicAppDownloadFailsAfterRetries() throws InterruptedException {
		SingleToolActivity block = Robolectric.buildActivity(SingleToolActivity.class).setup().get();
		block.findViewById(R.id.btn_music).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Pressing the prompt's header close button leads on to the download failure checked
		// below.
		prompt.findViewById(R.id.header_close_btn).performClick();
		String failed = block.getString(R.string.oldtools_download_failed);
		// Up to 200 passes of 10 ms, idling the main looper each time, until the failure toast
		// text appears.
		for (int i = 0; i < 200 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the failure the retry counter is back at zero, and no activity was started.
		assertEquals(0, block.retryCount);
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(block).getNextStartedActivity());
	}
}
