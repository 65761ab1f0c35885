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
		com.eldevan.newscenterlib.NewsServer.start();
	}

	/** Runs the main looper until the adapter is set (the channel list comes from a worker thread). */
	static void waitFor(ListView list) throws InterruptedException {
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(list.getAdapter());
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
		adapter.getView(4, null, main.mListView).findViewById(com.calnonor.qlauncher.R.id.layout01).performClick();
		assertTrue(pref.getChannelJsonDingyue().contains("养生"));
		assertFalse(pref.getChannelJsonNoDingyue().contains("养生"));
		assertTrue(NewsChannelMainActivity.shouldUpdate);

		// the edit screen removes the second subscribed channel (the first is fixed) and saves
		NewsChannelEditActivity edit = Robolectric.buildActivity(NewsChannelEditActivity.class).setup().get();
		NewsHttpManger http = NewsHttpManger.getInstance(edit);
		assertEquals(7, http.getChannnelListFromLocal(pref.getChannelJsonDingyue(), true).size());
		String second = edit.mAdapter.getItem(2).getName();
		edit.mAdapter.getView(2, null, null).findViewById(com.calnonor.qlauncher.R.id.leftImg).performClick();
		edit.saveData();
		assertEquals(6, http.getChannnelListFromLocal(pref.getChannelJsonDingyue(), true).size());
		assertTrue(pref.getChannelJsonNoDingyue().contains(second));
	}
}
