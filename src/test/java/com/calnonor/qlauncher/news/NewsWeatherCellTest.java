/*
 * Checks the launcher's news and weather cells, each inflated into a plain host activity and
 * driven through Robolectric's main looper. The news cell first shows the weather stored for page
 * 0, then after a wait turns to headlines from a local news server started once for the class. The
 * weather cell must show the time, the weekday and a lunar date. One test changes the JVM's
 * default time zone and restores it in a finally block, so later tests keep the original zone.
 */
package com.calnonor.qlauncher.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.tool.CalendarUtil;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.newscenterlib.ArticleDetailActivity;
import com.eldevan.newscenterlib.NewsServer;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsWeatherCellTest {

	@BeforeClass
	public static void server() throws Exception {
		// Started once before all tests; the headline title checked in the first test comes from
		// this server.
		NewsServer.start();
	}

	@Test
	public void newsCellShowsTheStoredWeatherThenOpensAHeadlineFromTheServer() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// the weather screen stores page 0 this way once the chosen city's forecast arrives
		WeatherManager manager = WeatherManager.getInstance(host);
		WeatherAttribute weather = manager.getRemoteWeater("上海", 1);
		// Index 0 is the page the news cell reads its weather from when it is inflated.
		manager.updateWeatherRecord(weather, 0);

		NewsView cell = (NewsView) LayoutInflater.from(host).inflate(R.layout.news_view, null);
		host.setContentView(cell);
		ShadowLooper.idleMainLooper();
		TextView bottom = (TextView) cell.findViewById(R.id.bottomInfo);
		TextView compact = (TextView) cell.findViewById(R.id.weatherTitleJijian);
		// The cell shows the temperature either in its bottom line or in a compact title;
		// whichever is visible must equal temp0.
		String shown = bottom.getVisibility() == View.VISIBLE ? bottom.getText().toString() : compact.getText().toString();
		assertEquals(weather.temp0, shown);

		// the headlines arrive, and after the weather's 20 s the cell turns to the news
		for (int n = 0; n < 100; n++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper(21, java.util.concurrent.TimeUnit.SECONDS);
		cell.findViewById(R.id.coverLayout).performClick();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The article is passed as the parcelable extra "article", and its title must match the
		// one the local server provides.
		ArticleModel article = opened.getParcelableExtra("article");
		assertEquals("社区开展敬老活动", article.getTitle());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "en-rGB")
	public void weatherCellFollowsThePhonesDefaultClockWhenNoneIsSet() throws Exception {
		// a new phone whose locale keeps a 24-hour clock, in a zone where it is now 14 o'clock
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		int utcHour = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
		// The offset makes the local hour 14. For example, at UTC hour 9 it is GMT+5, and at UTC
		// hour 23 it is GMT-9; String.format("%+d") adds the sign.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
		try {
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			View cell = LayoutInflater.from(host).inflate(R.layout.weather_view, null);
			((com.calnonor.qlauncher.weather.WeatherView) cell).updateTime();
			String shown = ((TextView) cell.findViewById(R.id.timeText)).getText().toString();
			// The en-GB locale uses a 24-hour clock, so the time must start with "14:" and not a
			// 12-hour "2:".
			assertTrue(shown, shown.startsWith("14:") || shown.startsWith("15:")); // 15 if the hour turned meanwhile
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void weatherCellShowsTimeDateAndLunarDate() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View cell = LayoutInflater.from(host).inflate(R.layout.weather_view, null);
		CalendarUtil util = new CalendarUtil(host);
		// getFormatTime(0) and getFormatTime(3) give the time and the weekday; the expected text
		// is taken both before and after updateTime, so a minute turning in between still passes.
		String before = util.getFormatTime(0) + " " + util.getFormatTime(3);
		((com.calnonor.qlauncher.weather.WeatherView) cell).updateTime();
		// time and weekday as of the update (a minute may turn meanwhile)
		String shown = ((TextView) cell.findViewById(R.id.timeText)).getText() + " " + ((TextView) cell.findViewById(R.id.weekText)).getText();
		assertTrue(shown, shown.equals(before) || shown.equals(util.getFormatTime(0) + " " + util.getFormatTime(3)));
		String lunar = ((TextView) cell.findViewById(R.id.lunarCalendar)).getText().toString();
		// The lunar date text must contain the character that the pattern matches.
		assertTrue(lunar, lunar.matches(".*月.*"));
	}
}
