/*
 * Fetches channel lists and single-channel content over HTTP GET and turns channel JSON into
 * ChannelModel lists. Each public fetch builds a new instance on the stored context and calls
 * getResultUseGet, which builds the URL, runs one request and then shuts the client down, so
 * connections are not reused between calls. getChannnelListFromLocal reads back the JSON that the
 * adapter's saveData writes. The single-channel fetches store each non-empty response in local
 * preferences under the channel id.
 */
package com.eldevan.common.news;

import android.content.Context;

import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.CommonLocalSharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHttpManger {

	/**
	 * Made on the first getInstance call; the method is synchronized, so concurrent first calls
	 * still create a single instance.
	 */
	private static NewsHttpManger SInstance;

	private Context mContext = null;

	private HttpClient httpClient;

	private static final int HTTP_REQUEST_TIMEOUT_MS = 35000;

	/**
	 * Keeps the application context when one exists, so the instance does not hold the possibly
	 * shorter-lived context passed in.
	 */
	private NewsHttpManger(Context appContext) {
		boolean isOK = false;
		if (!isOK) {
			Context applicationContext = appContext.getApplicationContext();
			if (applicationContext != null) {
				mContext = applicationContext;
			} else {
				mContext = appContext;
			}
		}
	}

	public synchronized static NewsHttpManger getInstance(Context context) {
		if (SInstance == null) {
			SInstance = new NewsHttpManger(context);
		}
		return SInstance;
	}

	/**
	 * Built lazily with a 35 second limit on connecting, on socket reads and on waiting for a
	 * pooled connection; getResultUseGet clears it after each request, so the next call builds a
	 * new one.
	 */
	private HttpClient getHttpClient() {
		if (this.httpClient == null) {
			BasicHttpParams httpParam = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParam, HTTP_REQUEST_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParam, HTTP_REQUEST_TIMEOUT_MS);
			ConnManagerParams.setTimeout(httpParam, HTTP_REQUEST_TIMEOUT_MS);
			httpClient = new DefaultHttpClient(httpParam);
		}
		return httpClient;
	}

	/**
	 * Appends each pair as name=value joined by &, with no ? added, so the given URL must already
	 * end where the query continues; values are not encoded except for spaces turned into %20.
	 * Returns the body only on status 200 and the empty string on any other status or on a caught
	 * failure.
	 */
	private String getResultUseGet(List<NameValuePair> nvpsParam, String reqUrl) {
		String ret = "";
		if (nvpsParam != null && nvpsParam.size() > 0) {
			for (int i = 0; i < nvpsParam.size(); i++) {
				if (i == 0) {
					reqUrl += nvpsParam.get(i).getName() + "=" + nvpsParam.get(i).getValue();
				} else {
					reqUrl += "&" + nvpsParam.get(i).getName() + "=" + nvpsParam.get(i).getValue();
				}
			}
		}
		// 替换空格，防止出现异常
		reqUrl = reqUrl.replaceAll(" ", "%20");
		HttpGet httpGet = null;
		try {
			httpGet = new HttpGet(reqUrl);
			HttpClient httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				ret = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after failures as well, so a broken connection is never left for the next
			// request.
			if (this.httpClient != null) {
				this.httpClient.getConnectionManager().shutdown();
				this.httpClient = null;
			}
		}
		return ret;
	}

	private static final String NEWS_CHANNEL_URL = "http://market.vendor.example/index.php/Mobile/Headline/getChannelListForLauncher2021";

	private static final String NEWS_CHANNEL_URL_FOR_FUMUBANG = "http://market.vendor.example/index.php/Mobile/Headline/getChannelListForHelper";

	/**
	 * Reads the body array; each entry's titleDefault becomes the subscription type and its
	 * position becomes the priority, starting at 0. Because the catch wraps the whole loop, a bad
	 * entry at index 3 returns the three models parsed before it, and a failed request returns an
	 * empty list.
	 */
	public List<ChannelModel> getChannnelList2021() {
		List<ChannelModel> list = new ArrayList<ChannelModel>();
		try {
			NewsHttpManger manager = new NewsHttpManger(mContext);
			String result = manager.getResultUseGet(null, NEWS_CHANNEL_URL);

			if (result != null && result.length() != 0) {
				try {
					JSONObject root = new JSONObject(result);
					JSONArray items = root.getJSONArray("body");
					int size = items.length();
					for (int i = 0; i < size; i++) {
						JSONObject jChannel = items.getJSONObject(i);
						ChannelModel model = new ChannelModel();
						model.setName(jChannel.getString("name"));
						model.setId(jChannel.getString("cid"));
						model.type = jChannel.getInt("titleDefault");// 用来指示是否订阅
						model.priority = i;
						list.add(model);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Same parsing as getChannnelList2021, applied to the second channel endpoint.
	 */
	public List<ChannelModel> getChannnelListForFumubang() {
		List<ChannelModel> list = new ArrayList<ChannelModel>();
		try {
			NewsHttpManger manager = new NewsHttpManger(mContext);
			String result = manager.getResultUseGet(null, NEWS_CHANNEL_URL_FOR_FUMUBANG);

			if (result != null && result.length() != 0) {
				try {
					JSONObject root = new JSONObject(result);
					JSONArray items = root.getJSONArray("body");
					int size = items.length();
					for (int i = 0; i < size; i++) {
						JSONObject jChannel = items.getJSONObject(i);
						ChannelModel model = new ChannelModel();
						model.setName(jChannel.getString("name"));
						model.setId(jChannel.getString("cid"));
						model.type = jChannel.getInt("titleDefault");// 用来指示是否订阅
						model.priority = i;
						list.add(model);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses an array written by saveData, keeping the stored priority; with dingyueFlag set, type
	 * 0 entries are promoted to 1. A bad entry ends parsing, and the entries before it are kept.
	 */
	public List<ChannelModel> getChannnelListFromLocal(final String jsonString,boolean dingyueFlag) {
		List<ChannelModel> list = new ArrayList<ChannelModel>();
		if (jsonString != null && jsonString.length() != 0) {
			try {
				try {
					JSONArray items = new JSONArray(jsonString);
					int size = items.length();
					for (int i = 0; i < size; i++) {
						JSONObject jChannel = items.getJSONObject(i);
						ChannelModel model = new ChannelModel();
						model.setName(jChannel.getString("name"));
						model.setId(jChannel.getString("cid"));
						model.type = jChannel.getInt("type");
						if (dingyueFlag && model.type == 0) {//这里给type赋值
							model.type = 1;
						}
						model.priority = jChannel.getInt("priority");
						list.add(model);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return list;
	}

	private final static String NEWS_DETAIL_URL = "http://market.vendor.example/index.php/Mobile/Headline/getChannel3ForLauncher?cid=";

	/**
	 * Appends param as the cid value and caches a non-empty response under param. A non-200 reply
	 * gives the empty string, which is returned but not cached; null comes back only if something
	 * in this method throws, since getResultUseGet catches its own failures.
	 */
	public String getResultForOneChannel(String param) {
		String result = null;
		try {
			NewsHttpManger manager = new NewsHttpManger(mContext);
			result = manager.getResultUseGet(null, NewsHttpManger.NEWS_DETAIL_URL + param);
			// 成功的才存
			if (result != null && result.length() != 0) {
				CommonLocalSharedPreference mLocalPreference = new CommonLocalSharedPreference(mContext);
				mLocalPreference.saveOneChanelJson(param, result);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return result;
	}

	public static String getUrl() {
		return "http://www.helper.example/index.php/Mobile/Helper/getHelpDocForLauncher";
	}

	private final static String NEWS_DETAIL_URL_FOR_FUMUBANG = "http://market.vendor.example/index.php/Mobile/Headline/getChannel3ForHelper?cid=";

	/**
	 * Same flow as getResultForOneChannel against the second endpoint, calling the same save with
	 * the channel id as key.
	 */
	public String getResultForOneChannelForFumubang(String param) {
		String result = null;
		try {
			NewsHttpManger manager = new NewsHttpManger(mContext);
			result = manager.getResultUseGet(null, NewsHttpManger.NEWS_DETAIL_URL_FOR_FUMUBANG + param);
			// 成功的才存
			if (result != null && result.length() != 0) {
				CommonLocalSharedPreference mLocalPreference = new CommonLocalSharedPreference(mContext);
				mLocalPreference.saveOneChanelJson(param, result);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return result;
	}
}
