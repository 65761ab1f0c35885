/*
 * Runs the clean screen with a shadow package manager that deletes the app's cache files when
 * freeStorageAndNotify is called and records the requested size. The test first writes a 4096-byte
 * cache file, gives the activity manager three running processes and registers fixed
 * data-partition stats. It then builds MyClean and advances real time and looper time until the
 * result line shows. Finally it checks the request size, the deleted file, the killed package and
 * the result text's format, and that the screen finishes after five more seconds.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

/** The clean screen (opened from the control centre's speed-up) kills background apps, frees the caches and reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldhomeCleanTest.ShadowFreeingPackageManager.class)
public class OldhomeCleanTest {
	/** Test-only: the package manager frees the app caches it is asked to (Robolectric's own does nothing) and reports back. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class ShadowFreeingPackageManager extends ShadowApplicationPackageManager {
		/**
		 * Starts at -1, so if the method is never called, the equality check below fails.
		 */
		static long requested = -1;

		@Implementation
		protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
			// The short overload passes a null volume to the long one, so a call through either
			// records the size and clears the cache.
			freeStorageAndNotify(null, freeStorageSize, observer);
		}

		@Implementation
		protected void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
			requested = freeStorageSize;
			// Deletes each entry directly under the cache dir, which includes the file written by
			// the test.
			for (File f : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
				f.delete();
			}
			try {
				// Reports success with a null package name. A checked exception from the callback
				// is rethrown unchecked, so it fails the test.
				observer.onRemoveCompleted(null, true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Only processName is set; the activity manager's filtering in this test depends on the name
	 * alone.
	 */
	private static ActivityManager.RunningAppProcessInfo process(String name) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = name;
		return info;
	}

	@Test
	public void killsBackgroundAppsFreesTheCachesAndReportsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File cached = new File(app.getCacheDir(), "thumbs.bin");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[4096]);
		out.close();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		running.add(process("system"));
		running.add(process("com.example.music"));
		running.add(process("com.lefter.keep"));
		shadowOf(am).setProcesses(running);
		// Registers 1000 total blocks, 400 free and 400 available for the data directory. The
		// total blocks set the request checked below: 1000 × BLOCK_SIZE − 1.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);

		MyClean clean = Robolectric.buildActivity(MyClean.class).setup().get();
		TextView result = (TextView) clean.findViewById(R.id.title_info);
		// Up to 50 rounds, each a 100 ms real sleep plus 1000 ms of looper time, until the result
		// line is visible.
		for (int i = 0; i < 50 && result.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}

		// It asked to free all but one byte of the data partition, and the caches went.
		assertEquals(1000L * ShadowStatFs.BLOCK_SIZE - 1, ShadowFreeingPackageManager.requested);
		assertFalse(cached.exists());
		// Background apps were killed, the vendor's own (com.lefter...) and the core ones kept.
		for (int i = 0; i < 20 && shadowOf(am).getBackgroundPackage() == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());

		// The result line replaces the progress: the gain in free memory, or "best" at 5% and below.
		assertEquals(View.VISIBLE, result.getVisibility());
		assertEquals(View.GONE, clean.findViewById(R.id.cleaning_layout).getVisibility());
		String text = result.getText().toString();
		if (!text.equals(clean.getString(R.string.clean_best_info))) {
			String prefix = clean.getString(R.string.clean_title_info);
			assertTrue(text, text.startsWith(prefix) && text.endsWith("%"));
			// The number between the prefix and the % sign must lie between 6 and 55: for example,
			// a prefix followed by 37% passes, while 5% would have shown the best-result text
			// instead.
			int percent = Integer.parseInt(text.substring(prefix.length(), text.length() - 1));
			assertTrue(text, percent > 5 && percent <= 55);
		}
		// Five more seconds of looper time must pass before the screen is found finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(clean.isFinishing());
	}
}
