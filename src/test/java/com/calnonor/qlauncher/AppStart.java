/*
 * Resolves the app's MAIN/LAUNCHER activity inside its own package and builds it through
 * Robolectric to the resumed state. It lets the main looper run, prints the visible text of the
 * screen and of any open dialog, and then takes the next explicit intent that screen started. The
 * loop repeats with that intent until no screen is started or eight screens have been shown. It
 * asserts only that a launcher activity exists.
 */
package com.calnonor.qlauncher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: does the system's part only. It starts the manifest's launcher activity
 * as a tap on the app's icon does, prints what each screen shows and which screen the app starts next,
 * and follows the app until it starts no other screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// resolveActivity returns null when the manifest has no matching activity. The message
		// then names why the run stopped.
		assertNotNull("the manifest has no launcher activity", info);
		Intent next = launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The limit of eight ends runs where screens keep starting one another.
		for (int screens = 0; next != null && screens < 8; screens++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			// Running up to six seconds of posted and delayed work lets timers, such as a splash
			// delay, start their next screen before it is read.
			ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
			StringBuilder shown = new StringBuilder();
			collectText(activity.getWindow().getDecorView(), shown);
			System.out.println("SCREEN " + type.getName() + (activity.isFinishing() ? " (finished)" : "") + ": " + shown);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog that was dismissed is not printed; only one still showing would wait for a
			// tap.
			if (dialog != null && dialog.isShowing()) {
				StringBuilder asked = new StringBuilder();
				collectText(dialog.getWindow().getDecorView(), asked);
				System.out.println("DIALOG " + asked + " (waits for the user)");
			}
			next = shadowOf(activity).getNextStartedActivity();
			while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
			System.out.println("NEXT   " + (next == null ? "(none)" : next.getComponent().getClassName()));
		}
	}

	private static void collectText(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped along with its whole subtree, so hidden text is
		// never printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Newlines become spaces, so each screen prints on one line. Views whose text is empty
			// add nothing.
			out.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
