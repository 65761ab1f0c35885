/*
 * Checks that the subscribe button on a recommended channel adds the channel to ChannelManager's
 * list and that a second click removes it. subscribed scans that list by channel name.
 */
package com.eldevan.newscenterlib;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.model.ChannelModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	/**
	 * A linear scan over getChannelList; an empty list gives false.
	 */
	private static boolean subscribed(ChannelManager m, String name) {
		for (ChannelModel c : m.getChannelList()) {
			if (name.equals(c.getName())) return true;
		}
		return false;
	}

	@Test
	public void recommendedChannelIsSubscribedAndUnsubscribed() throws Exception {
		ChannelListMain main = Robolectric.buildActivity(ChannelListMain.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.allChannel);
		// Waits up to 100 settle rounds until the adapter exists and has the server's 9 channels.
		// The null check covers the time before the list is set.
		for (int n = 0; n < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 9); n++) ArticleListTest.settle(1);
		assertEquals(9, list.getAdapter().getCount());
		int row = -1;
		// Finds the 养生 row by its displayed name. If it is absent, row stays -1 and the getView
		// call below fails.
		for (int i = 0; i < 9 && row < 0; i++) {
			View v = list.getAdapter().getView(i, null, list);
			if ("养生".equals(((TextView) v.findViewById(R.id.channel_name)).getText().toString())) row = i;
		}
		// getView with a null convertView builds a fresh row, so the click depends only on the
		// listener the adapter attaches, not on the on-screen view.
		View button = list.getAdapter().getView(row, null, list).findViewById(R.id.subscribe);
		ChannelManager manager = ChannelManager.getInstance(main);
		assertFalse(subscribed(manager, "养生"));
		button.performClick();
		assertTrue(subscribed(manager, "养生"));
		// The same button clicked a second time has to toggle the subscription back off.
		button.performClick();
		assertFalse(subscribed(manager, "养生"));
	}
}
