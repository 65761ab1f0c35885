/*
 * Robolectric tests for the alarm ring list. One test calls RingListHttp directly and catches the
 * EventBus Message it posts. The other opens the ring screen through AppManager and drives it from
 * a row tap to the alarm ringtone setting. Both call StubServer.start() first and then poll. Each
 * poll sleeps briefly and idles the main looper, because the request finishes on another thread
 * and its result reaches the test only when queued main-thread work runs.
 */
package com.calnonor.qlauncher.settings.alarm;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.settings.alarm.activity.AlarmMain;

import com.calnonor.qlauncher.settings.alarm.http.RingListHttp;
import com.calnonor.qlauncher.settings.alarm.message.Message;
import com.calnonor.qlauncher.settings.alarm.model.DataMode;
import com.calnonor.qlauncher.settings.alarm.model.Ring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RingListTest {
	/**
	 * Set by onEvent and null until a Message arrives; the polling loop in
	 * ringListArrivesFromTheServer waits on exactly that.
	 */
	private Message received;

	/**
	 * Public so EventBus finds it as the subscriber method for Message once this instance is
	 * registered; each call overwrites the field, so only the latest message is kept.
	 */
	public void onEvent(Message message) {
		received = message;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ringListArrivesFromTheServer() throws Exception {
		StubServer.start();
		// Registered before the request starts, so a fast reply is never posted while there is no
		// subscriber.
		EventBus.getDefault().register(this);
		try {
			new RingListHttp().ObtainRingList();
			// Up to 250 rounds of 20 ms, about 5 seconds, stopping as soon as received is set;
			// each round idles the main looper so work posted to it runs.
			for (int i = 0; i < 250 && received == null; i++) {
				Thread.sleep(20);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// In finally so the instance leaves the process-wide default bus even if the wait
			// throws.
			EventBus.getDefault().unregister(this);
		}
		assertEquals("RingSuccess", received.msg);
		// The unchecked cast relies on a RingSuccess message carrying a DataMode whose body is the
		// ring list.
		DataMode<List<Ring>> rings = (DataMode<List<Ring>>) received.data;
		assertEquals("success", rings.head.getResultDesc());
		assertEquals(2, rings.body.size());
		assertEquals("清晨", rings.body.get(0).getName());
		assertTrue(rings.body.get(1).getUrl().startsWith("http://market.example/"));
		assertTrue(rings.body.get(1).getSize() > 0);
	}

	/**
	 * Same 250 by 20 ms poll for any condition; it returns quietly on timeout and leaves the
	 * following assertions to fail.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aRingFromTheListIsSetAsTheAlarm() throws Exception {
		StubServer.start();
		// SettingSystem's ring row (hidden) opens the screen this way
		AppManager.getInstance(RuntimeEnvironment.getApplication()).launchRingSettings();
		// Under Robolectric the start is only recorded, so the test reads the intent back and
		// builds AlarmMain from it itself.
		Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmMain.class.getName(), open.getComponent().getClassName());

		final AlarmMain alarm = Robolectric.buildActivity(AlarmMain.class, open).setup().get();
		final RecyclerView list = (RecyclerView) alarm.findViewById(R.id.rv_list);
		waitFor(() -> list.getAdapter() != null);
		// header, the bundled default ring, the server's two rings, footer
		assertEquals(5, list.getAdapter().getItemCount());
		// Measuring and laying out in a 480 by 2000 box makes the RecyclerView create holders;
		// position 2 is the first server ring, after the header and the bundled default.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
		assertEquals("清晨", ((TextView) row.itemView.findViewById(R.id.RingName)).getText().toString());

		row.itemView.performClick();
		// The row click shows a dialog whose content view's first child holds the buttons; the
		// loop keeps the one labelled 设为闹钟铃声.
		LinearLayout sheet = (LinearLayout) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		Button asAlarm = null;
		for (int i = 0; i < sheet.getChildCount(); i++) {
			if (sheet.getChildAt(i) instanceof Button && ((Button) sheet.getChildAt(i)).getText().toString().equals("设为闹钟铃声")) {
				asAlarm = (Button) sheet.getChildAt(i);
			}
		}
		asAlarm.performClick();
		// The toast 铃声已设置 marks the end of the download and the registration, which do not finish
		// within the click.
		waitFor(() -> "铃声已设置".equals(ShadowToast.getTextOfLatestToast()));

		File saved = new File(Environment.getExternalStorageDirectory(), "Ring/清晨.mp3");
		// The saved file's length must equal that of the server's morning.mp3.
		assertEquals(new File("stubs/data/settings/morning.mp3").length(), saved.length());
		Uri chosen = RingtoneManager.getActualDefaultRingtoneUri(alarm, RingtoneManager.TYPE_ALARM);
		assertNotNull(chosen);
		// Reads IS_ALARM, IS_RINGTONE and DATA for the chosen URI: the ring must be flagged as an
		// alarm and not as a ringtone.
		try (Cursor c = alarm.getContentResolver().query(chosen, new String[] { MediaStore.Audio.Media.IS_ALARM,
				MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.DATA }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(0));
			assertEquals(0, c.getInt(1));
			// the media store's own copy of the ring
			assertEquals(saved.length(), new File(c.getString(2)).length());
		}
		// Only the alarm default changes; the phone ringtone default stays unset.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(alarm, RingtoneManager.TYPE_RINGTONE));
	}
}
