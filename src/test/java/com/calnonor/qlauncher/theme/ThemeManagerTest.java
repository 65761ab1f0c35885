/*
 * Tests ThemeManager's reaction to theme and wallpaper broadcasts sent under AppInteractReceiver's
 * actions. A test theme package is installed with the launcher's APK paths. Applying it must
 * change the gallery cell icon from cell_app_photo to cell_app_camera and restart the Launcher;
 * the default action restores the original icon. Broadcasts are delivered by idling the main
 * looper. AsyncTask work runs inline through an executor override, so its results are in place
 * before the assertions run.
 */
package com.calnonor.qlauncher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.calnonor.qlauncher.AppInteractReceiver;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.LockScreen.MyLockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
	/**
	 * Package name of the test theme, installed on the shadow package manager and sent in the
	 * apply broadcast.
	 */
	private static final String THEME = "com.calnonor.themetest";

	/** ThemeManager keeps one instance per process, while each test has an application of its own. */
	@Before
	public void forgetTheLastTestsThemeManager() throws Exception {
		// Reflection clears the private static field instance, so the next getInstance call builds
		// a new manager for this test's application.
		Field instance = ThemeManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void applyingAndCancellingAThemeChangesTheCellIcons() {
		Application app = RuntimeEnvironment.getApplication();
		// Each AsyncTask command runs on the calling thread, so work scheduled by the theme change
		// finishes before the looper idle returns.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		PackageInfo theme = new PackageInfo();
		theme.packageName = THEME;
		theme.applicationInfo = new ApplicationInfo();
		theme.applicationInfo.packageName = THEME;
		// The theme package carries its drawables in an APK: the launcher's own resource APK stands in.
		theme.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
		theme.applicationInfo.publicSourceDir = theme.applicationInfo.sourceDir;
		shadowOf(app.getPackageManager()).installPackage(theme);
		ThemeManager themeManager = ThemeManager.getInstance(app);
		assertEquals(R.drawable.cell_app_photo, iconOf(themeManager, ThemePlugin.GALLERY));

		Intent apply = new Intent(AppInteractReceiver.ACTION_THEME_CHANGED);
		apply.putExtra(AppInteractReceiver.KEY_PACKAGENAME, THEME);
		apply.putExtra(AppInteractReceiver.KEY_OPERATION, AppInteractReceiver.THEME_OPERATION_APPLYED);
		// The APPLYED operation together with this package name asks ThemeManager to switch;
		// idling the main looper delivers the broadcast.
		app.sendBroadcast(apply);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(R.drawable.cell_app_camera, iconOf(themeManager, ThemePlugin.GALLERY));
		assertEquals(THEME, themeManager.getCurrentThemeName());
		// Applying a theme starts the Launcher with THEME_CHANGED set to true; lastStarted keeps
		// the final intent the application started.
		Intent home = lastStarted(app);
		assertEquals(Launcher.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra(ThemeManager.THEME_CHANGED, false));

		// ACTION_THEME_DEFAULT must restore cell_app_photo and leave no current theme name.
		app.sendBroadcast(new Intent(AppInteractReceiver.ACTION_THEME_DEFAULT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.cell_app_photo, iconOf(themeManager, ThemePlugin.GALLERY));
		assertEquals(null, themeManager.getCurrentThemeName());
	}

	@Test
	public void aThemeThatIsNotInstalledDoesNotBecomeTheCurrentTheme() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		ThemeManager themeManager = ThemeManager.getInstance(app);

		Intent apply = new Intent(AppInteractReceiver.ACTION_THEME_CHANGED);
		// No package by this name is installed, so the apply must leave the theme unset and the
		// icon at its default.
		apply.putExtra(AppInteractReceiver.KEY_PACKAGENAME, "com.calnonor.themegone");
		apply.putExtra(AppInteractReceiver.KEY_OPERATION, AppInteractReceiver.THEME_OPERATION_APPLYED);
		app.sendBroadcast(apply);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(null, themeManager.getCurrentThemeName());
		assertEquals(R.drawable.cell_app_photo, iconOf(themeManager, ThemePlugin.GALLERY));
	}

	@Test
	public void aNewWallpaperIsShownOnTheLockScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File picture = new File(app.getFilesDir(), "wallpaper.png");
		FileOutputStream out = new FileOutputStream(picture);
		// An 8×8 PNG is written to app storage, and its path is sent in the "filepath" extra.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Intent changed = new Intent(AppInteractReceiver.ACTION_WALLPAPER_CHANGED);
		changed.putExtra("filepath", picture.getPath());
		app.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();

		// The wallpaper broadcast starts the lock screen from the application context, and the
		// lock screen's panel must show the picture as a BitmapDrawable background.
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(MyLockScreenActivity.class.getName(), shown.getComponent().getClassName());
		MyLockScreenActivity lock = Robolectric.buildActivity(MyLockScreenActivity.class, shown).setup().get();
		assertTrue(lock.findViewById(R.id.lockscreen_panel).getBackground() instanceof BitmapDrawable);
	}

	/**
	 * Returns the resource id Robolectric recorded when the cell's drawable was created, so icons
	 * are compared by resource id.
	 */
	private static int iconOf(ThemeManager themeManager, int cellId) {
		return shadowOf(themeManager.getCellIcon(cellId)).getCreatedFromResId();
	}

	/**
	 * Drains every intent the application started and returns the last one, or null when none was
	 * started.
	 */
	private static Intent lastStarted(Application app) {
		Intent last = null;
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			last = i;
		}
		return last;
	}
}
