package com.calnonor.qlauncher.comm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Waits for work the screens hand to background threads and back to the main looper. */
public class CommTestUtil {
	public interface Condition {
		boolean met();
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
