package com.calnonor.qlauncher.news;

import static org.junit.Assert.*;

import com.eldevan.newscenterlib.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoTest {

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	@Test
	public void newsScreenShowsTheChannelTabsAndTheFirstChannelsNews() throws Exception {
		ToutiaoActivity t = Robolectric.buildActivity(ToutiaoActivity.class).setup().get();
		for (int n = 0; n < 100; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// before any channel is chosen, one tab per channel the server lists
		android.widget.LinearLayout tabs = (android.widget.LinearLayout) t.findViewById(com.calnonor.qlauncher.R.id.mRadioGroup_content);
		assertEquals(8, tabs.getChildCount());
		// the first channel's page lists its headlines from the server, newest first
		com.marshalchen.ultimaterecyclerview.UltimateRecyclerView list =
				(com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) t.findViewById(com.calnonor.qlauncher.R.id.allrecom_acricle);
		com.eldevan.common.news.ToutiaoNewsAdapter adapter = (com.eldevan.common.news.ToutiaoNewsAdapter) list.getAdapter();
		assertTrue(adapter.getAdapterItemCount() > 0);
		// the end of the list asks the server for the next page
		int before = adapter.getAdapterItemCount();
		java.lang.reflect.Field f = com.marshalchen.ultimaterecyclerview.UltimateRecyclerView.class.getDeclaredField("onLoadMoreListener");
		f.setAccessible(true);
		((com.marshalchen.ultimaterecyclerview.UltimateRecyclerView.OnLoadMoreListener) f.get(list)).loadMore(before, before);
		for (int n = 0; n < 100 && adapter.getAdapterItemCount() == before; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(adapter.getAdapterItemCount() > before);
	}
}
