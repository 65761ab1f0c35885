/*
 * Drives the music-app and speech-engine download screens under Robolectric. A click on each
 * screen's confirm button shows the progress panel, and the test then waits until the status text
 * reads the shared download-failed string. Both tests use waitForText, which runs queued
 * main-looper work between short sleeps so that updates posted to the UI reach the view.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

/** The music-app and speech-engine download screens show their progress panel, then the failure: no address for either is known. */
@RunWith(RobolectricTestRunner.class)
public class OldtoolsDownloadScreensTest {
	/**
	 * Polls up to 200 times, 10 ms apart, so it gives up after about two seconds. Each pass idles
	 * the main looper so posted text changes are applied. If the wait runs out, the final
	 * assertEquals reports the last text seen.
	 */
	private void waitForText(Activity activity, int id, String text) throws InterruptedException {
		TextView view = (TextView) activity.findViewById(id);
		for (int i = 0; i < 200 && !text.equals(view.getText().toString()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, view.getText().toString());
	}

	@Test
	public void musicDownloadShowsItsFailure() throws InterruptedException {
		MyMusicDownload screen = Robolectric.buildActivity(MyMusicDownload.class).setup().get();
		screen.findViewById(R.id.positive_button).performClick();
		// The main container is already hidden right after the click, before any waiting, so the
		// switch away from it happens within the click itself.
		assertEquals(View.GONE, screen.findViewById(R.id.mainContainer).getVisibility());
		waitForText(screen, R.id.home_search_start, screen.getString(R.string.oldtools_download_failed));
		// On the failure state the negative button closes the screen.
		screen.findViewById(R.id.negative_button).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void speechEngineDownloadShowsItsFailure() throws InterruptedException {
		MyTtsDownload screen = Robolectric.buildActivity(MyTtsDownload.class).setup().get();
		screen.findViewById(R.id.ttsdown_ok).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ttsnav_progressLay).getVisibility());
		waitForText(screen, R.id.ttsnav_progress_text, screen.getString(R.string.oldtools_download_failed));
		// Besides the text, the screen's own state field must have reached its stateFailed value.
		assertEquals(screen.stateFailed, screen.state);
	}
}
