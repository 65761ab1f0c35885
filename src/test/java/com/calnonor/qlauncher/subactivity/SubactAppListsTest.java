/*
 * Installs two packages into the Robolectric package manager, a user app with no flags and one
 * flagged FLAG_SYSTEM. It then checks that the install chooser and the uninstall list each show
 * one row, the user app. The lists are filled after the activity starts, so waitForList idles the
 * main looper until an adapter is set. Choosing from AppInstallMain returns the package as a
 * result, and a tap in AppUninstallMain asks the system to delete it.
 */
package com.calnonor.qlauncher.subactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.calnonor.qlauncher.R;

/** The install and uninstall lists show the user's apps, not system apps or this launcher. */
@RunWith(RobolectricTestRunner.class)
public class SubactAppListsTest {
	@Before
	public void installApps() {
		// The user app has no flags, so it is the package the lists should show.
		install("com.example.radio", 0);
		install("com.android.system.thing", ApplicationInfo.FLAG_SYSTEM);
	}

	private void install(String pkg, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = flags;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private ListView waitForList(Activity activity, int id) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(id);
		// Gives up after 100 passes of 20 ms. If the adapter never appears, the caller's
		// getAdapter() call throws a NullPointerException.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void installListShowsUserAppsAndChoosesOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInstallMain.class);
		// In choose mode a tap returns the package as the activity result.
		intent.putExtra(AppInstallMain.extraApkMode, AppInstallMain.extraApkModeChoose);
		AppInstallMain activity = Robolectric.buildActivity(AppInstallMain.class, intent).setup().get();
		ListView list = waitForList(activity, R.id.listViewApk);
		// One row, because the system-flagged package is left out.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The chosen package comes back under extraPackageName with RESULT_OK.
		assertEquals("com.example.radio", shadowOf(activity).getResultIntent().getStringExtra(AppInstallMain.extraPackageName));
	}

	@Test
	public void uninstallListAsksTheSystemToRemoveTheApp() throws Exception {
		AppUninstallMain activity = Robolectric.buildActivity(AppUninstallMain.class).setup().get();
		ListView list = waitForList(activity, R.id.list_select_apps);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		// The delete request names the app through a package: URI with ACTION_DELETE, the
		// platform's uninstall request.
		assertEquals("package:com.example.radio", delete.getDataString());
	}
}
