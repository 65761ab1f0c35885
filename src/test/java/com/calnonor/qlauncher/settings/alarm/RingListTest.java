package com.calnonor.qlauncher.settings.alarm;

import static org.junit.Assert.*;

import android.os.Looper;

import com.calnonor.qlauncher.settings.alarm.http.RingListHttp;
import com.calnonor.qlauncher.settings.alarm.message.Message;
import com.calnonor.qlauncher.settings.alarm.model.DataMode;
import com.calnonor.qlauncher.settings.alarm.model.Ring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RingListTest {
	private Message received;

	public void onEvent(Message message) {
		received = message;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ringListArrivesFromTheServer() throws Exception {
		StubServer.start();
		EventBus.getDefault().register(this);
		try {
			new RingListHttp().ObtainRingList();
			for (int i = 0; i < 250 && received == null; i++) {
				Thread.sleep(20);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertEquals("RingSuccess", received.msg);
		DataMode<List<Ring>> rings = (DataMode<List<Ring>>) received.data;
		assertEquals("success", rings.head.getResultDesc());
		assertEquals(2, rings.body.size());
		assertEquals("清晨", rings.body.get(0).getName());
		assertTrue(rings.body.get(1).getUrl().startsWith("http://market.example/"));
		assertTrue(rings.body.get(1).getSize() > 0);
	}
}
