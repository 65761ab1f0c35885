package com.eldevan.newscenterlib;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsPagerTest {

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	@Test
	public void newsHomeShowsHeadlinesAndChannels() throws Exception {
		NewsPagerActivity p = Robolectric.buildActivity(NewsPagerActivity.class).setup().get();
		ArticleListTest.settle(100);
		// the headline page lists the server's newest articles under the weather card
		com.marshalchen.ultimaterecyclerview.UltimateRecyclerView headlines =
				(com.marshalchen.ultimaterecyclerview.UltimateRecyclerView) p.findViewById(R.id.allrecom_acricle);
		RecomArticleAdapterNew adapter = (RecomArticleAdapterNew) headlines.getAdapter();
		assertTrue(adapter.getAdapterItemCount() >= 5);
		for (Object o : adapter.getmArticles()) {
			com.eldevan.common.model.ArticleModel a = (com.eldevan.common.model.ArticleModel) o;
			assertTrue(a.getId(), Integer.parseInt(a.getId()) > 1000 && a.getTitle().length() > 0);
		}
		// the channel page shows the recommended channels and the "add" cell
		android.widget.GridView channels = (android.widget.GridView) p.findViewById(R.id.channels_grid);
		assertTrue(channels.getAdapter().getCount() > 1);
	}
}
