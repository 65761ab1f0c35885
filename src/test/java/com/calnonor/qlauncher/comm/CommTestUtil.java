package com.calnonor.qlauncher.comm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Waits for work the screens hand to background threads and back to the main looper. */
public class CommTestUtil {
	public interface Condition {
		boolean met();
	}

	/** The runtime permissions the phone, contact and SMS screens ask for, as granted by the user. */
	public static void grantPhonePermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
				Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_SMS,
				Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.USE_SIP,
				Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.RECORD_AUDIO);
	}

	/** A finger held on the middle of the view past the long-press time, then lifted. */
	public static void longPress(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
				ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}
}
