/*
 * Tests channel subscription in the news screens against NewsServer. CommonLocalSharedPreference
 * keeps two JSON lists: getChannelJsonDingyue holds the subscribed channels and
 * getChannelJsonNoDingyue holds the offered ones. Tests click rows in NewsChannelMainAdapter or
 * NewsChannelEditAdapter. They then read both lists back through
 * NewsHttpManger.getChannnelListFromLocal, or by text search, to see which names moved. Channels
 * load on a worker thread, so the main looper is idled with sleeps before any row is used.
 */
package com.eldevan.common.news;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.eldevan.common.tool.CommonLocalSharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class NewsChannelTest {

	@BeforeClass
	public static void server() throws Exception {
		// Starts the news server once before all the tests.
		com.eldevan.newscenterlib.NewsServer.start();
	}

	/** Runs the main looper until the adapter is set (the channel list comes from a worker thread). */
	static void waitFor(ListView list) throws InterruptedException {
		// Up to 100 passes of 50 ms, about 5 seconds. Each sleep comes before idling, so the
		// worker thread has a chance to post the adapter. On timeout the test fails on
		// assertNotNull, not with a separate message.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(list.getAdapter());
	}

	@Test
	public void aChannelMovedDownIsTheOneRemoved() throws Exception {
		NewsChannelMainActivity main = Robolectric.buildActivity(NewsChannelMainActivity.class).setup().get();
		waitFor(main.mListView);
		// The right title text starts the edit screen for a result. That started intent is used to
		// build the edit activity.
		main.findViewById(com.calnonor.qlauncher.R.id.gift_common_title_righttext).performClick();
		NewsChannelEditActivity edit = Robolectric.buildActivity(NewsChannelEditActivity.class,
				org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		NewsChannelEditAdapter adapter = edit.mAdapter;
		// Names at positions 2 and 3 are recorded before anything moves, so the assertions below
		// can tell the two channels apart after the swap.
		String second = adapter.getItem(2).getName(), third = adapter.getItem(3).getName();
		// The middle image on row 2 moves that channel down one place, which the next line
		// confirms.
		adapter.getView(2, null, null).findViewById(com.calnonor.qlauncher.R.id.middleImg).performClick();
		assertEquals(second, adapter.getItem(3).getName());
		// The left image on row 3 now removes the channel that was moved, and the title text then
		// saves.
		adapter.getView(3, null, null).findViewById(com.calnonor.qlauncher.R.id.leftImg).performClick();
		edit.findViewById(com.calnonor.qlauncher.R.id.gift_common_title_righttext).performClick();

		CommonLocalSharedPreference pref = new CommonLocalSharedPreference(edit);
		NewsHttpManger http = NewsHttpManger.getInstance(edit);
		java.util.List<String> kept = new java.util.ArrayList<String>(), offered = new java.util.ArrayList<String>();
		// The true and false flags are passed for the subscribed list and the offered list, as the
		// calls here use them.
		for (com.eldevan.common.news.model.ChannelModel c : http.getChannnelListFromLocal(pref.getChannelJsonDingyue(), true)) kept.add(c.getName());
		for (com.eldevan.common.news.model.ChannelModel c : http.getChannnelListFromLocal(pref.getChannelJsonNoDingyue(), false)) offered.add(c.getName());
		assertTrue(kept.contains(third));
		assertFalse(kept.contains(second));
		// The removed channel must appear exactly once among those offered, not twice.
		assertEquals(1, java.util.Collections.frequency(offered, second));
	}

	@Test
	public void aDefaultChannelLeftOutStaysOfferedWhenAnotherIsAdded() throws Exception {
		CommonLocalSharedPreference pref = new CommonLocalSharedPreference(org.robolectric.RuntimeEnvironment.getApplication());
		// five channels kept, the server's default 生活 among those offered
		pref.saveChannelJsonDingyue("[{\"name\":\"头条\",\"cid\":\"101\",\"type\":1,\"priority\":0},{\"name\":\"健康\",\"cid\":\"102\",\"type\":1,\"priority\":1},"
				+ "{\"name\":\"社区\",\"cid\":\"105\",\"type\":1,\"priority\":4},{\"name\":\"文化\",\"cid\":\"106\",\"type\":1,\"priority\":5},{\"name\":\"体育\",\"cid\":\"107\",\"type\":1,\"priority\":6}]");
		// Building the activity with the preset list, then asking the network again, merges the
		// server's channels into the saved five. The loop waits until at least 6 adapter rows
		// exist.
		NewsChannelMainActivity main = Robolectric.buildActivity(NewsChannelMainActivity.class).setup().get();
		main.getChannelFromNetwork();
		for (int i = 0; i < 100 && main.mAdapter.getCount() < 6; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(pref.getChannelJsonNoDingyue().contains("生活"));
		// Row 4's first cell adds 养生. The server default 生活, left out before, must stay offered
		// and not be added along with it.
		main.mAdapter.getView(4, null, main.mListView).findViewById(com.calnonor.qlauncher.R.id.layout01).performClick();
		assertTrue(pref.getChannelJsonDingyue().contains("养生"));
		assertFalse(pref.getChannelJsonDingyue().contains("生活"));
		assertTrue(pref.getChannelJsonNoDingyue().contains("生活"));
	}

	@Test
	public void channelsFromTheServerAreSubscribedAndRemoved() throws Exception {
		NewsChannelMainActivity main = Robolectric.buildActivity(NewsChannelMainActivity.class).setup().get();
		waitFor(main.mListView);
		CommonLocalSharedPreference pref = new CommonLocalSharedPreference(main);
		// the server's default channels are subscribed, the others offered
		assertTrue(pref.getChannelJsonDingyue(), pref.getChannelJsonDingyue().contains("头条"));
		assertTrue(pref.getChannelJsonNoDingyue().contains("养生"));
		assertFalse(pref.getChannelJsonDingyue().contains("养生"));

		// rows: header, two rows of subscribed channels, header, a row of channels to add
		NewsChannelMainAdapter adapter = main.mAdapter;
		assertEquals(5, adapter.getCount());
		// Clicking the first cell of the add row moves 养生 from the offered list to the subscribed
		// list.
		adapter.getView(4, null, main.mListView).findViewById(com.calnonor.qlauncher.R.id.layout01).performClick();
		assertTrue(pref.getChannelJsonDingyue().contains("养生"));
		assertFalse(pref.getChannelJsonNoDingyue().contains("养生"));
		// The static shouldUpdate flag is set when the subscription changes.
		assertTrue(NewsChannelMainActivity.shouldUpdate);

		// the edit screen removes the second subscribed channel (the first is fixed) and saves
		NewsChannelEditActivity edit = Robolectric.buildActivity(NewsChannelEditActivity.class).setup().get();
		NewsHttpManger http = NewsHttpManger.getInstance(edit);
		// Seven channels are subscribed after the add above.
		assertEquals(7, http.getChannnelListFromLocal(pref.getChannelJsonDingyue(), true).size());
		String second = edit.mAdapter.getItem(2).getName();
		edit.mAdapter.getView(2, null, null).findViewById(com.calnonor.qlauncher.R.id.leftImg).performClick();
		// saveData writes the change. The count drops to six and the removed name joins the
		// offered list.
		edit.saveData();
		assertEquals(6, http.getChannnelListFromLocal(pref.getChannelJsonDingyue(), true).size());
		assertTrue(pref.getChannelJsonNoDingyue().contains(second));
	}
}
