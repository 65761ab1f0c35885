/*
 * Runs UpdateManager's check against StubServer and turns the listener callback into a string:
 * "update:" plus the name, "latest" or "failure". check waits on the main looper for up to 1200
 * passes of 25 ms, and returns null if no callback arrives.
 */
package com.eldevan.common.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The self-update check asks the store for the newest version of a package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static String check(String pkg) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous listener write the result, since a local variable
		// it captures cannot be assigned.
		final String[] result = new String[1];
		UpdateManager manager = new UpdateManager(context);
		manager.setCheckFinishListener(new UpdateManager.OnCheckFinishListener() {
			public void needUpdate(String name) { result[0] = "update:" + name; }
			public void notNeedUpdate() { result[0] = "latest"; }
			public void onNetworkFailure() { result[0] = "failure"; }
		});
		manager.checkUpdate(pkg);
		for (int i = 0; i < 1200 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return result[0];
	}

	@Test
	public void reportsTheNewerVersionOfTheLauncher() throws Exception {
		// A null package name is passed. The reply is expected to name the launcher.
		assertEquals("update:如意桌面", check(null));
	}

	@Test
	public void aPackageTheStoreDoesNotKnowReportsAFailure() throws Exception {
		assertEquals("failure", check("com.example.unknown"));
	}
}
