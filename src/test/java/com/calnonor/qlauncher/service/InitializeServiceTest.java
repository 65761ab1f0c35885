/*
 * Checks InitializeService in two ways. First, application start-up must request the service, and
 * once its TextToSpeech engine reports success, a speak broadcast's message must reach the engine.
 * Second, a connectivity broadcast with Wi-Fi connected and mobile disconnected must be answered
 * with the service's wireless-connected action. Broadcasts reach the service's receivers only when
 * the main looper is idled.
 */
package com.calnonor.qlauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitializeServiceTest {
	@Test
	public void theApplicationStartsTheServiceWhichSpeaksWhatItIsAsked() {
		Application app = RuntimeEnvironment.getApplication();
		// Other services may be started too (the first-run work of an earlier test ends late).
		Intent started = shadowOf(app).getNextStartedService();
		// Skips every other queued service start until the InitializeService one; started ends
		// null if it was never requested.
		while (started != null && !InitializeService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull(started);
		// The service is built from the very intent the application used, so it sees the same
		// extras.
		Robolectric.buildService(InitializeService.class, started).create().startCommand(0, 1);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow engine does not initialise by itself; the captured listener must be called
		// with SUCCESS before speech is tried.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		Intent speak = new Intent(InitializeService.ACTION_SPEAK_START);
		speak.putExtra(InitializeService.EXTRA_MESSAGE, "今天晴，二十度");
		app.sendBroadcast(speak);
		// Receivers run on the main looper, so the broadcast is handled only when it is idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("今天晴，二十度", shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void aNetworkChangeIsPassedOnAsTheNetworkInUse() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(InitializeService.class).create().startCommand(0, 1);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is set disconnected and Wi-Fi connected, so Wi-Fi is the only connected network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the newest broadcast is checked; the test's own connectivity broadcast sits earlier
		// in the same list.
		assertEquals(InitializeService.WIRELESS_NETWORK_CONNECTED, sent.get(sent.size() - 1).getAction());
	}
}
