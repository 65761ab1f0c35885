/*
 * Robolectric tests for the floating tips service. The first builds the service and drives its
 * panel with raw touch events, polling until loaded tip text arrives through the main looper. The
 * second adds another home activity to the package manager before creating the service and checks
 * which texts the service chooses. The service exposes its views and counters as fields the tests
 * read directly, and tipIndex is static.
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
import org.robolectric.android.controller.ServiceController;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

/** The old floating tips bar: a pull loads the tips (the local file seeds an empty table), taps step through them. */
@RunWith(RobolectricTestRunner.class)
public class OldlockTipsTest {
	/**
	 * Only a down and an up, 50 ms apart at x 10: a y change of 190 reads as a pull and a change
	 * of 2 as a tap.
	 */
	private static void touch(View panel, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		panel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		panel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/**
	 * Polls up to 100 times, sleeping 20 ms and idling the main looper each time (about two
	 * seconds at most), and stops as soon as the text is non-empty. It does not fail on timeout
	 * and leaves that to the next assertion.
	 */
	private static void waitForText(TextView view) throws InterruptedException {
		for (int i = 0; i < 100 && view.getText().length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pullLoadsTipsAndTapsStepThroughThem() throws Exception {
		ServiceController<TipsPullService> controller = Robolectric.buildService(TipsPullService.class).create();
		TipsPullService service = controller.get();
		// Touches go to the parent of tipsLayout, which is the view that handles them.
		View panel = (View) service.tipsLayout.getParent();
		assertEquals(service.getString(R.string.tips_title), service.titleView.getText().toString());

		touch(panel, 10, 200); // pull down: load
		waitForText(service.tipTextView);
		// the table was empty: the local tips are imported, index 0 has none, so the built-in text shows
		assertEquals(service.getString(R.string.tips_detail), service.tipTextView.getText().toString());

		touch(panel, 10, 12); // tap: next tip
		// The first tap moves the static tipIndex to 1 and shows the tip stored at that index.
		assertEquals(1, TipsPullService.tipIndex);
		assertEquals("长按桌面上的格子，可以换成别的应用或联系人。", service.tipTextView.getText().toString());
		touch(panel, 10, 12);
		assertTrue(service.tipTextView.getText().toString().startsWith("设置里的"));
		// Two taps have counted two shown tips.
		assertEquals(2, service.shownCount);

		((View) service.titleView.getParent()).findViewById(R.id.tips_close).performClick();
		// Close resets the shown count to 0 and makes the service stop itself.
		assertEquals(0, service.shownCount);
		assertTrue(shadowOf(service).isStoppedBySelf());
		controller.destroy();
	}

	@Test
	public void anotherHomeAppShowsTheNotDefaultTexts() {
		Context context = RuntimeEnvironment.getApplication();
		// An activity that filters for MAIN with the HOME and DEFAULT categories counts as another
		// home app.
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName other = new ComponentName("com.other.home", "com.other.home.Home");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, home);
		TipsPullService service = Robolectric.buildService(TipsPullService.class).create().get();
		assertEquals(service.getString(R.string.tips_title_no), service.titleView.getText().toString());
		// With another home app present, getTipText(1) returns the not-default detail text.
		assertEquals(service.getString(R.string.tips_detail_no), service.getTipText(1));
	}
}
