/*
 * Drives the channel article list, the article reader and the media player screen under
 * Robolectric, against the local news server that NewsServer.start() brings up once per class.
 * Background network replies only reach the UI when the main looper is drained, so settle pairs a
 * real 50 ms sleep with an idle of the main looper, and every wait in these tests loops on it.
 * waitForArticles and the inline polling loops stop after 100 rounds, about 5 s, and leave it to
 * the following assertion to report a shortfall. ChannelListTest and NewsPagerTest reuse settle.
 */
package com.eldevan.newscenterlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.eldevan.common.model.ArticleModel;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {

	@BeforeClass
	public static void server() throws Exception {
		NewsServer.start();
	}

	/**
	 * Each round sleeps so background threads can post their results, then runs whatever they
	 * queued on the main thread, such as adapter updates and view changes.
	 */
	static void settle(int rounds) throws InterruptedException {
		for (int n = 0; n < rounds; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Returns the adapter even if count was never reached, so the caller's assertEquals is what
	 * reports a short list.
	 */
	private static RecomArticleAdapterNew waitForArticles(ArticleActivityNew a, int count) throws Exception {
		UltimateRecyclerView list = (UltimateRecyclerView) a.findViewById(R.id.articles);
		RecomArticleAdapterNew adapter = (RecomArticleAdapterNew) list.getAdapter();
		// At most 100 rounds of 50 ms each, so about 5 s, ending early once the adapter holds
		// count items.
		for (int n = 0; n < 100 && adapter.getAdapterItemCount() < count; n++) settle(1);
		return adapter;
	}

	@Test
	public void channelShowsItsArticlesLoadsTheNextPageAndOpensAnArticle() throws Exception {
		// The channel to show comes in as the "id" and "name" extras; id "2" is the 健康 channel on
		// the test server.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleActivityNew.class).putExtra("id", "2").putExtra("name", "健康");
		ArticleActivityNew a = Robolectric.buildActivity(ArticleActivityNew.class, i).setup().get();
		RecomArticleAdapterNew adapter = waitForArticles(a, 5);
		// the first page of the 健康 channel, newest first
		assertEquals(5, adapter.getAdapterItemCount());
		// getmArticles gives untyped elements, hence the cast to ArticleModel.
		ArticleModel first = (ArticleModel) adapter.getmArticles().get(0);
		assertEquals("2", first.getChannelId());

		// scrolling to the end loads the channel's remaining three articles
		UltimateRecyclerView list = (UltimateRecyclerView) a.findViewById(R.id.articles);
		// onLoadMore is not public, so reflection calls it directly instead of simulating a scroll
		// to the list end.
		java.lang.reflect.Method more = ArticleActivityNew.class.getDeclaredMethod("onLoadMore");
		more.setAccessible(true);
		more.invoke(a);
		// 8 is the first page of 5 plus the 3 remaining articles of the channel.
		waitForArticles(a, 8);
		assertEquals(8, adapter.getAdapterItemCount());

		// an article opens in the reader, which fills the page with its content from the server
		Bundle b = new Bundle();
		// The reader takes the article as a Parcelable under the key "article".
		b.putParcelable("article", first);
		ArticleDetailActivity d = Robolectric.buildActivity(ArticleDetailActivity.class,
				new Intent(a, ArticleDetailActivity.class).putExtras(b)).setup().get();
		WebView web = (WebView) d.findViewById(R.id.webview);
		// The reader's last load is a javascript:changeTextSize call, so seeing it means the
		// content has arrived. String.valueOf turns a null URL, before any load, into "null",
		// which keeps the loop polling.
		for (int n = 0; n < 100 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:changeTextSize"); n++) settle(1);
		// mArticlecontent is private, so it is read by reflection to check the text fetched from
		// the server.
		java.lang.reflect.Field f = ArticleDetailActivity.class.getDeclaredField("mArticlecontent");
		f.setAccessible(true);
		assertTrue(((String) f.get(d)).contains("这是健康频道"));
		// once the template page has loaded, the title and content go in and the progress bar hides
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/html/news_templates/news_template/news_template.html");
		assertEquals(View.GONE, d.findViewById(R.id.article_load_progress).getVisibility());
	}

	@Test
	public void articleGoneFromTheServerOffersAReload() throws Exception {
		// the server no longer has this article: the reader shows its reload prompt, not a blank page
		ArticleModel gone = new ArticleModel();
		// An id the server has no article for; link and logo are left empty.
		gone.setId("999999");
		gone.setChannelId("2");
		gone.setTitle("已删除");
		gone.setLink("");
		gone.setArticleLogo("");
		Bundle b = new Bundle();
		b.putParcelable("article", gone);
		ArticleDetailActivity d = Robolectric.buildActivity(ArticleDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtras(b)).setup().get();
		View reload = d.findViewById(R.id.no_data_article);
		// Polls for up to about 5 s until the reload view shows, then asserts it.
		for (int n = 0; n < 100 && reload.getVisibility() != View.VISIBLE; n++) settle(1);
		assertEquals(View.VISIBLE, reload.getVisibility());
	}

	/**
	 * Media channel "34" is opened the same way as any channel; the test then checks that its
	 * first row starts the media screen and that the audio plays.
	 */
	@Test
	public void mediaChannelArticleOpensThePlayer() throws Exception {
		// the channel grid opens the media channel (the code's channel "34") with its id and name
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleActivityNew.class).putExtra("id", "34").putExtra("name", "有声");
		ArticleActivityNew a = Robolectric.buildActivity(ArticleActivityNew.class, i).setup().get();
		RecomArticleAdapterNew adapter = waitForArticles(a, 4);
		ArticleModel first = (ArticleModel) adapter.getmArticles().get(0);
		UltimateRecyclerView list = (UltimateRecyclerView) a.findViewById(R.id.articles);
		View row = null;
		// Only rows currently attached to the RecyclerView are scanned; the one whose
		// itemWholeLayout is tagged 0 is taken as the first row. If none matches, row stays null
		// and performClick throws.
		for (int n = 0; row == null && n < list.mRecyclerView.getChildCount(); n++) {
			View w = list.mRecyclerView.getChildAt(n).findViewById(R.id.itemWholeLayout);
			if (w != null && Integer.valueOf(0).equals(w.getTag())) row = w;
		}
		row.performClick();
		// getNextStartedActivity removes and returns the intent that the click started.
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(ArtileDetailForMediaTypeActivity.class.getName(), opened.getComponent().getClassName());
		// the media screen shows the article and plays its audio
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getMp3()), new ShadowMediaPlayer.MediaInfo(30000, 0));
		ArtileDetailForMediaTypeActivity media = Robolectric.buildActivity(ArtileDetailForMediaTypeActivity.class, opened).setup().get();
		// Idles once so queued player callbacks run before isPlaying is read.
		ShadowLooper.idleMainLooper();
		// mPlayer is private and is read by reflection.
		java.lang.reflect.Field player = ArtileDetailForMediaTypeActivity.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		assertTrue(((android.media.MediaPlayer) player.get(media)).isPlaying());
		// The audio URL must point at the test server's host.
		assertTrue(first.getMp3().startsWith("http://news.example/"));
	}
}
