/*
 * Robolectric tests that drive the app's start flow from a tap on its icon. tapIcon checks that
 * the manifest's launch intent names WelcomeActivity and builds it. next idles the main looper for
 * three seconds and asserts which activity was started next. A first run must wait for the privacy
 * consent, then go through WelcomeAbstract, WelcomeActivitySub and SetupWizard's first fragment.
 * Later runs with consent, welcome state and a mode already saved go straight to Launcher, even
 * when the splash permissions are denied. The @Before step nulls static singletons so that each
 * test works on its own application.
 */
package com.calnonor.qlauncher;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.setupwizard.FontSizeFragment;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WelcomeAbstract;
import com.calnonor.qlauncher.setupwizard.WelcomeActivity;
import com.calnonor.qlauncher.setupwizard.WelcomeActivitySub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Each row pairs a class with the name of its static instance field. Setting that field to
	 * null makes the next getInstance call build a fresh object on this test's application. If a
	 * field is renamed, getDeclaredField throws NoSuchFieldException and every test fails in
	 * setup.
	 */
	@Before
	public void freshSingletons() throws Exception {
		// these keep the first context they are given; each test has its own application
		Object[][] fields = { { com.calnonor.qlauncher.settings.SettingManager.class, "SInstance" }, { ModeManager.class, "instance" },
				{ com.calnonor.qlauncher.customer.CustomerManager.class, "instance" },
				{ LauncherSharedPreference.class, "mSharedPreference" } };
		for (Object[] f : fields) {
			java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Starts the manifest's launcher activity as a tap on the app's icon does. */
	private Activity tapIcon() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// The package manager resolves the activity that the manifest marks with MAIN and
		// LAUNCHER, which is what the home screen starts on a tap.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Three seconds of looper time lets delayed starts, such as one posted behind a splash,
		// fire before the check.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started after " + a.getClass().getSimpleName(), i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void firstRunGoesThroughConsentAndWelcomeToTheWizard() {
		Activity welcome = tapIcon();
		// nothing goes on before the privacy agreement is accepted
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		// Even after three idle seconds nothing has started, because the flow waits for the
		// agreement.
		assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
		Dialog consent = ShadowDialog.getLatestDialog();
		consent.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(new LocalSharedPreference(welcome).getUserAgareementPrivacyState());

		Intent toAbstract = next(welcome, WelcomeAbstract.class);
		Activity pager = Robolectric.buildActivity(WelcomeAbstract.class, toAbstract).setup().get();
		((ViewPager) pager.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(3, false);
		pager.findViewById(R.id.setBtn).performClick();

		Intent toSub = next(pager, WelcomeActivitySub.class);
		Activity sub = Robolectric.buildActivity(WelcomeActivitySub.class, toSub).setup().get();
		sub.findViewById(R.id.setupwizard_startBtn).performClick();

		Intent toWizard = next(sub, SetupWizard.class);
		SetupWizard wizard = Robolectric.buildActivity(SetupWizard.class, toWizard).setup().get();
		Fragment step = wizard.getSupportFragmentManager().findFragmentById(R.id.setupwizard_content);
		// The wizard's first step, shown in setupwizard_content, must be the font-size fragment.
		assertTrue(step instanceof FontSizeFragment);
	}

	@Test
	public void laterRunGoesStraightToTheHomeScreen() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		new LocalSharedPreference(app).saveUserAgareementPrivacyState(true);
		// The welcome pages count as already seen, so only the mode is left to decide the route.
		LauncherSharedPreference.getInstance(app).saveShowWelcomePageState(true);
		// a mode chosen on an earlier run
		ModeManager.getInstance(app).updateModeState(ModeManager.MODE_TYPE_YOUNG_01, false);

		Activity welcome = tapIcon();
		Intent home = next(welcome, Launcher.class);
		// The home intent is marked as coming from the welcome screen, and the welcome activity
		// finishes itself behind it.
		assertTrue(home.getBooleanExtra(WelcomeActivity.EXTRA_FROM_WELCOME, false));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterRunWhoseSplashAdPermissionsAreDeniedStillGoesHome() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		new LocalSharedPreference(app).saveUserAgareementPrivacyState(true);
		LauncherSharedPreference.getInstance(app).saveShowWelcomePageState(true);
		ModeManager.getInstance(app).updateModeState(ModeManager.MODE_TYPE_YOUNG_01, false);
		// the Tengxun splash, which first asks for its permissions
		new LocalSharedPreference(app).saveKaipingAdOptions(2);

		Activity welcome = tapIcon();
		org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(welcome).getLastRequestedPermission();
		// The result array is the same length as the request, and every entry is
		// PERMISSION_DENIED, so every requested permission counts as refused.
		int[] denied = new int[asked.requestedPermissions.length];
		java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
		welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
		// the app's settings page opens over the home screen (the latest start comes first)
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", Shadows.shadowOf(welcome).getNextStartedActivity().getAction());
		// Once the settings intent has been taken, the next started activity must be Launcher.
		next(welcome, Launcher.class);
		assertTrue(welcome.isFinishing());
	}
}
