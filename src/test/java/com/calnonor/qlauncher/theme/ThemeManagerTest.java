package com.calnonor.qlauncher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.calnonor.qlauncher.AppInteractReceiver;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
	private static final String THEME = "com.calnonor.themetest";

	@Test
	public void applyingAndCancellingAThemeChangesTheCellIcons() {
		Application app = RuntimeEnvironment.getApplication();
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
		app.sendBroadcast(apply);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(R.drawable.cell_app_camera, iconOf(themeManager, ThemePlugin.GALLERY));
		assertEquals(THEME, themeManager.getCurrentThemeName());
		Intent home = lastStarted(app);
		assertEquals(Launcher.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra(ThemeManager.THEME_CHANGED, false));

		app.sendBroadcast(new Intent(AppInteractReceiver.ACTION_THEME_DEFAULT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.cell_app_photo, iconOf(themeManager, ThemePlugin.GALLERY));
		assertEquals(null, themeManager.getCurrentThemeName());
	}

	private static int iconOf(ThemeManager themeManager, int cellId) {
		return shadowOf(themeManager.getCellIcon(cellId)).getCreatedFromResId();
	}

	private static Intent lastStarted(Application app) {
		Intent last = null;
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			last = i;
		}
		return last;
	}
}
