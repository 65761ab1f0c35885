/*
 * Checks the shared layer under Robolectric. NewJsonUtil turns server text into a ResponseJson
 * whose head and body depend on the result code, and JsonUtil and both articleListToJson helpers
 * turn values into JSON and read them back. TimeUtil counts a lunar birthday's days, DBHelper
 * keeps download rows ordered by clsorder around two fixed header rows, and HttpUtilities talks to
 * StubServer. Every test works through the application in ctx. The download test reads the table
 * with the private orders helper, and only the HTTP test starts the server.
 */
package com.eldevan.common;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.db.DBHelper;
import com.eldevan.common.downloadmgr.db.DownloadProvider;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The rules of the shared layer: server replies, the download table, HTTP against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommonSharedLayerTest {
	/**
	 * The application Robolectric builds for the running test; NewJsonUtil, DBHelper, the content
	 * resolver and HttpUtilities all work through it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void repliesParseIntoResponseJson() throws Exception {
		NewJsonUtil util = new NewJsonUtil(ctx);
		// Result 1 keeps the body with its array type, so the cast to JSONArray and the length of
		// 2 hold; isSessionValid is true here and false below for result -6.
		ResponseJson list = util.parseResponsedJson(
				"{\"head\":{\"result\":1,\"mid\":\"m\",\"sessionId\":\"s1\",\"resultDesc\":\"success\"},\"body\":[{\"a\":1},{\"a\":2}]}");
		assertEquals(1, list.head.result);
		assertEquals("s1", list.head.sessionId);
		assertEquals(2, ((JSONArray) list.body).length());
		assertTrue(list.isSessionValid());

		// Result 2 also keeps the body, here as a JSONObject, and a head with no mid key leaves
		// head.mid null rather than empty.
		ResponseJson object = util.parseResponsedJson(
				"{\"head\":{\"result\":2,\"sessionId\":\"\",\"resultDesc\":\"exist\"},\"body\":{\"k\":\"v\"}}");
		assertEquals("v", ((JSONObject) object.body).getString("k"));
		assertNull(object.head.mid);

		// Result 0 drops the body even though the text carries one.
		ResponseJson failed = util.parseResponsedJson(
				"{\"head\":{\"result\":0,\"sessionId\":\"\",\"resultDesc\":\"no\"},\"body\":{\"k\":\"v\"}}");
		assertNull("only results 1 and 2 carry a body", failed.body);

		// A reply with no body key still parses, with body null, and -6 is the result that makes
		// isSessionValid false.
		ResponseJson expired = util.parseResponsedJson(
				"{\"head\":{\"result\":-6,\"sessionId\":\"\",\"resultDesc\":\"session invalid\"}}");
		assertFalse(expired.isSessionValid());
		assertNull(expired.body);

		// Text that is not JSON still yields a ResponseJson envelope rather than null or an
		// exception, with only body left null.
		ResponseJson broken = util.parseResponsedJson("not json");
		assertNotNull("the envelope exists even when the text does not parse", broken);
		assertNull(broken.body);

		// Numbers come back as objects whose toString is the digits, and a JSON null becomes a
		// Java null, not JSONObject.NULL; getList gives one entry per array element.
		Map<String, Object> map = JsonUtil.getMap("{\"versionCode\":12,\"name\":\"x\",\"icon\":null}");
		assertEquals("12", map.get("versionCode").toString());
		assertNull(map.get("icon"));
		assertEquals(2, JsonUtil.getList("[{\"id\":1},{\"id\":2}]").size());
	}

	@Test
	public void articleTextWithLineBreaksTabsAndBackslashesReadsBackWhole() throws Exception {
		// The title mixes a backslash, a newline and a tab, the characters a JSON writer must
		// escape; both articleListToJson copies, in utils and in model, must give text that
		// JSONArray reads back to the same title.
		String title = "天气\\预报\n明天\t晴";
		com.eldevan.common.model.ArticleModel article = new com.eldevan.common.model.ArticleModel();
		article.fillWithJSONObject(new JSONObject().put("title", title));
		List<com.eldevan.common.model.BaseModel> list = new ArrayList<com.eldevan.common.model.BaseModel>();
		list.add(article);
		assertEquals(title, new JSONArray(com.eldevan.common.utils.StringUtils.articleListToJson(list)).getJSONObject(0).getString("title"));
		assertEquals(title, new JSONArray(com.eldevan.common.model.StringUtils.articleListToJson(list)).getJSONObject(0).getString("title"));
	}

	/**
	 * Collects clsorder from every row of the download table, so the result shows both which rows
	 * exist and how they sort.
	 */
	private List<Integer> orders() {
		List<Integer> out = new ArrayList<Integer>();
		// With a null sort order the provider picks the order; the tests compare the list as a
		// string, so that order is part of what they check.
		Cursor c = ctx.getContentResolver().query(DownloadProvider.getUriFileDown(ctx), null, null, null, null);
		while (c.moveToNext()) {
			out.add(c.getInt(c.getColumnIndex("clsorder")));
		}
		c.close();
		return out;
	}

	@Test
	public void aLunarBirthdayCountsItsDaysBetweenSolarDates() {
		// Solar 2026-02-17 is lunar new year; the second lunar month begins on solar 2026-03-19.
		int[] days = TimeUtil.getBirthdayDays(new int[]{2026, 2, 17}, new int[]{1950, 2, 1}, true);
		// The true flag makes the birthday date be read as lunar, as the test name says; both
		// entries of the returned array are checked.
		assertEquals(76, days[0]);
		assertEquals(30, days[1]);
	}

	@Test
	public void downloadTableKeepsItsTwoHeadersAndSortsRowsUnderThem() {
		// A fresh table already holds the two header rows, with clsorder 0 and 10.
		assertEquals("a new table holds only the two section headers", "[0, 10]", orders().toString());
		DBHelper db = new DBHelper();
		DownloadModel done = new DownloadModel();
		done.name = "Notepad";
		done.packageName = "com.eldevan.notepad";
		done.down_state = 11;
		// addDownloadTask returns the new row's id, and the later task is expected to get the
		// larger id.
		int doneId = db.addDownloadTask(ctx, done);
		DownloadModel running = new DownloadModel();
		running.name = "Calculator";
		running.packageName = "com.eldevan.calculator";
		running.down_state = 1;
		int runningId = db.addDownloadTask(ctx, running);
		assertTrue(doneId > 0 && runningId > doneId);
		// Here clsorder follows down_state: the running task (state 1) sorts between headers 0 and
		// 10, and the finished one (state 11) sorts after 10.
		assertEquals("[0, 1, 10, 11]", orders().toString());
		assertEquals(runningId, db.isHasAddDownloadTask(ctx, running));

		// Setting state 11 moves the row under the second header, giving two 11s; the path and
		// size are stored with it.
		db.updateDownLoadData(ctx, runningId, 11, 100, "/sdcard/calc.apk", 2048);
		assertEquals("[0, 10, 11, 11]", orders().toString());
		assertEquals("/sdcard/calc.apk", DBHelper.getModelById(ctx, runningId).filepath);
		// Once both tasks are finished, no row is left to download.
		assertEquals(0, db.getNeedDownloadData(ctx).size());

		// delAllDownLoadData removes the task rows but leaves the headers.
		db.delAllDownLoadData(ctx);
		assertEquals("clearing the table keeps the headers", "[0, 10]", orders().toString());
	}

	@Test
	public void httpGetAndPostReachTheStandIn() throws Exception {
		// The HttpUtilities requests below are answered by StubServer, started here.
		StubServer.start();
		HttpUtilities http = new HttpUtilities(ctx);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The login request sends its whole envelope as one form field named data.
		params.add(new BasicNameValuePair("data", "{\"head\":{},\"body\":{\"userjid\":\"13900000002\",\"password\":\"abcdef\"}}"));
		JSONObject posted = new JSONObject(http.getResultUsePost(params, "http://tmarket.vendor.example/index.php/Mobile/Account/login"));
		assertEquals(1, posted.getJSONObject("head").getInt("result"));
		assertEquals("小明", posted.getJSONObject("body").getString("nickname"));

		List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
		query.add(new BasicNameValuePair("packageName", "com.calnonor.qlauncher"));
		JSONObject got = new JSONObject(http.getResultUseGet(query,
				"http://tmarket.vendor.example/index.php/Mobile/Apk/getApkJsonForAboutActivityNew"));
		assertEquals("com.calnonor.qlauncher", got.getJSONObject("body").getString("packageName"));

		// Both a non-200 status and an unresolvable host come back as null rather than throwing.
		assertNull("a status other than 200 gives null", http.getResultByUrl("http://tmarket.vendor.example/no/such/path"));
		assertNull(http.getResultByUrl("http://unresolvable.invalid/"));

		// The launcher package's HttpUtilities takes an int in place of a URL and returns the raw
		// XML text of the reply.
		assertEquals("the activation check is refused", "<RuyiResult>301</RuyiResult>",
				new com.calnonor.qlauncher.config.HttpUtilities(ctx).getResultUseGet(query, 2));
	}
}
