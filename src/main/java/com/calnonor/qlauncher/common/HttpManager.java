/*
 * Static helpers that call the app's backend over HTTP and turn the replies into JSON objects,
 * models or cached strings. Most methods build a UTF-8 form body, POST it with a fresh
 * DefaultHttpClient and, on status 200, parse the text with NewJsonUtil into a ResponseJson. They
 * hand back its body, and many first require head.result to be 1. Network and parse errors are
 * printed and turned into null (or an empty string for getWeixinUserinfo), so callers see absence
 * rather than exceptions. getAccountInfoStr, saveAccountInfoStr and bindAccountInfo return raw
 * JSON that getAccount, saveAccount and bindAccount copy into an AccountModel. Preferences are the
 * only shared state: getRecommendNews caches the news text, getNotShowAdList stores the ad list
 * and setUmengCode records a flag. Apart from setUmengCode, every method blocks the calling
 * thread.
 */
package com.calnonor.qlauncher.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.browser.fumubang.ShareModel;
import com.calnonor.qlauncher.config.Config;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state: every method is static and each request builds its own
 * DefaultHttpClient, so calls share no connections or cookies.
 */
public class HttpManager {

	public static String TAG = HttpManager.class.getSimpleName();

	/**
	 * Returns null when the request gives no JSON object or when "userjid" or "mobileState" is
	 * missing, because the catch resets account. mobileState is true only for the exact string
	 * "1", so "0", "true" or " 1" all give false.
	 */
	public static AccountModel getAccount(Context context, String openid) {

		AccountModel account = null;

		JSONObject js = getAccountInfoStr(context, openid);
		if (js != null) {
			try {
				account = new AccountModel();
				account.user_jid = js.getString("userjid");

				String state = js.getString("mobileState");
				account.mobileState = (state != null && state.equals("1"));

			} catch (Exception e) {
				e.printStackTrace();
				account = null;
			}
		}

		return account;
	}

	/**
	 * Posts openid as a form field and returns the parsed body on HTTP 200 without checking
	 * head.result. A null parse, a non-200 status, a body that is not a JSONObject (the
	 * ClassCastException reaches the outer catch) or any I/O error gives null.
	 */
	public static JSONObject getAccountInfoStr(Context context, String openid) {
		NewJsonUtil json = new NewJsonUtil(context);
		HttpResponse res;
		String url = FumubangAPI.URL_GET_ACCOUNT;

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair b1 = new BasicNameValuePair("openid", openid);
		param.add(b1);

		try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");

			// The multi-argument URI constructor quotes characters that are illegal in a URI. It
			// receives only the host as the authority, so a port or user-info part of the URL does
			// not carry over, and the fragment is dropped.
			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);

			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// The finally shuts the connection manager down whether execute or parsing throws or
			// returns, and it runs before the result reaches the caller.
			try {
				res = httpclient.execute(httpPost);

				if (res.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = res.getEntity();
					String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
					ResponseJson results = json.parseResponseBody2Object(strResult);
					if (results != null) {
						return (JSONObject) results.body;
					}
				}
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the text with HttpUtilities.getResultByUrl, unwraps the array through getJSONArray
	 * and maps it with getUrlList. Null means no usable reply; a non-null list can still be empty
	 * if the first element has no "originalUrl".
	 */
	public static List<String> getSubMainUrls(Context context) {
		String url = FumubangAPI.URL_GET_SUBMAIN_URLS;
		try {
			HttpUtilities http = new HttpUtilities(context);
			String result = http.getResultByUrl(url);
			if (result != null && result.length() != 0) {
				JSONArray array = getJSONArray(context, result);
				if (array != null && array.length() > 0) {
					return getUrlList(array);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same flow as getSubMainUrls; only the endpoint constant differs.
	 */
	public static List<String> getShouldPost(Context context) {
		String url = FumubangAPI.URL_GET_ACCOUNT_URLS;
		try {
			HttpUtilities http = new HttpUtilities(context);
			String result = http.getResultByUrl(url);
			if (result != null && result.length() != 0) {
				JSONArray array = getJSONArray(context, result);
				if (array != null && array.length() > 0) {
					return getUrlList(array);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Never returns null. Reading stops at the first element that is not an object or lacks
	 * "originalUrl" and keeps what was read before it: for [{originalUrl:a},{x:1},{originalUrl:c}]
	 * the result is [a].
	 */
	public static List<String> getUrlList(JSONArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null && array.length() > 0) {
			try {
				JSONObject obj = null;
				int size = array.length();
				for (int i = 0; i < size; i++) {
					obj = array.getJSONObject(i);
					String url = obj.getString("originalUrl");
					list.add(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Uses parseResponsedJson rather than parseResponseBody2Object and does not look at
	 * head.result. A body that is not a JSONArray throws ClassCastException, which the catch turns
	 * into null.
	 */
	private static JSONArray getJSONArray(Context context, String strResult) {
		if (strResult == null || strResult.length() <= 0) {
			return null;
		}
		try {
			NewJsonUtil json = new NewJsonUtil(context);
			ResponseJson results = json.parseResponsedJson(strResult);

			if (results != null) {
				return (JSONArray) results.body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Succeeds only when head.result is 1 and the body holds all four keys shareUrl, title,
	 * shareIconUrl and shareBody. If any is missing, the inner catch swallows the error and null
	 * is returned, never a partly filled ShareModel.
	 */
	public static ShareModel getShareMessage(Context context, String originalUrl) {

		JSONObject object = null;
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);
		String url = FumubangAPI.URL_SHARE_INFO;

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair b1 = new BasicNameValuePair("originalUrl", originalUrl);
		param.add(b1);

		try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");

			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);

			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);

			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					object = (JSONObject) results.body;
					try {
						ShareModel sm = new ShareModel();
						sm.shareUrl = object.getString("shareUrl");
						sm.shareTitle = object.getString("title");
						sm.shareIconUrl = object.getString("shareIconUrl");
						sm.shareContent = object.getString("shareBody");
						return sm;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Needs no Context. The token and openid travel in the form body, not the query string.
	 * Returns the raw reply on HTTP 200 and an empty string for any other status or exception, so
	 * callers should test for length 0 rather than null.
	 */
	public static String getWeixinUserinfo(String access_token, String openid) {

		String url = "https://api.weixin.qq.com/sns/userinfo";
		
		HttpResponse res;
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair b1 = new BasicNameValuePair("access_token", access_token);
		BasicNameValuePair b2 = new BasicNameValuePair("openid", openid);
		param.add(b1);
		param.add(b2);
		

		try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");

			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);

			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);

			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				return EntityUtils.toString(entity, HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return "";
	}
	/**
	 * Fetches through HttpUtilities and returns the whole parsed ResponseJson without checking
	 * head.result, which leaves the success check to the caller. Null comes back when an exception
	 * is thrown.
	 */
	public static ResponseJson getWXMerchantInfo(Context context) {

		HttpUtilities http;
		NewJsonUtil json = new NewJsonUtil(context);
		String url = "http://market.example/index.php/Mobile/Account/getOpKey";

		try {
			http = new HttpUtilities(context);

			String result = http.getResultByUrl(url);
			return json.parseResponseBody2Array(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only param is sent; orderNumber stays on the device and is just copied into the model. A
	 * result of 1 with a numeric "due" and a string "orderName" gives a model, so due 12.5 becomes
	 * price 12.5. If either field is missing, null is returned.
	 */
	public static OrderModel getOrderInfo(Context context, String orderNumber, String param) {

		JSONObject object = null;
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);
		String url = FumubangAPI.URL_GET_ORDER_INFO;

		List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair b1 = new BasicNameValuePair("param", param);
		paras.add(b1);

		try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(paras, "UTF-8");

			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);

			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);

			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					object = (JSONObject) results.body;
					try {
						OrderModel sm = new OrderModel();
						sm.orderNumber = orderNumber;
						sm.price = object.getDouble("due");
						sm.orderName = object.getString("orderName");

						return sm;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Mirrors getOrderInfo against the payment endpoint but reads only "due", so orderName is not
	 * set on the returned model.
	 */
	public static OrderModel getPayStatus(Context context, String orderNumber, String param) {

		JSONObject object = null;
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);
		String url = FumubangAPI.URL_GET_PAY_INFO;

		List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair b1 = new BasicNameValuePair("param", param);
		paras.add(b1);

		try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(paras, "UTF-8");

			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);

			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);

			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					object = (JSONObject) results.body;
					try {
						OrderModel sm = new OrderModel();
						sm.orderNumber = orderNumber;
						sm.price = object.getDouble("due");

						return sm;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike getAccount, the catch does not reset account. A body without an integer "unionid"
	 * yields an AccountModel whose unionIdState is not set here, not null. Null means
	 * saveAccountInfoStr produced no JSON object.
	 */
	public static AccountModel saveAccount(Context context, String param) {

		AccountModel account = null;
		JSONObject js = saveAccountInfoStr(context, param);
		if (js != null) {
			try {
				account = new AccountModel();
				account.unionIdState = js.getInt("unionid");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return account;
	}

	/**
	 * Posts param and returns the body on HTTP 200 whatever head.result is. Any failure, including
	 * a non-object body, gives null.
	 */
	public static JSONObject saveAccountInfoStr(Context context, String param) {
		NewJsonUtil json = new NewJsonUtil(context);
		HttpResponse res;
		String url = FumubangAPI.URL_SAVE_ACCOUNT;

		List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair b1 = new BasicNameValuePair("param", param);
		paras.add(b1);

		try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(paras, "UTF-8");

			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);

			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);

			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * As in saveAccount, a body missing "userjid" still yields a non-null AccountModel with
	 * user_jid not set. Null comes back only when bindAccountInfo returns null.
	 */
	public static AccountModel bindAccount(Context context, String openid, String userjid) {

		AccountModel account = null;
		JSONObject js = bindAccountInfo(context, openid, userjid);
		if (js != null) {
			try {
				account = new AccountModel();
				account.user_jid = js.getString("userjid");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return account;
	}

	/**
	 * Sends the signed-in account's userjid with the Umeng device token to the server, in the
	 * background, and records that it was taken.
	 */
	public static void setUmengCode(final Context context, final String userjid) {
		// The request runs on its own thread because Android rejects network calls on the main
		// thread. The method returns before the server answers, so callers cannot wait for the
		// outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalSharedPreference preference = new LocalSharedPreference(context);
				List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("userjid", userjid));
				param.add(new BasicNameValuePair("deviceToken", preference.getUmengDeviceToken()));
				String result = new HttpUtilities(context).getResultUsePost(param, FumubangAPI.URL_SET_UMENG_CODE);
				// A null reply skips parsing. The state flag is saved only when head.result is 1,
				// so on any failure it keeps its earlier value and the send can be made again.
				ResponseJson results = result == null ? null : new NewJsonUtil(context).parseResponsedJson(result);
				if (results != null && results.head.result == 1) {
					preference.saveSetUmengCodeState(true);
				}
			}
		}).start();
	}

	/**
	 * The openid argument is sent under the form key "param", with userjid beside it. The body is
	 * returned on HTTP 200 without a head.result check.
	 */
	public static JSONObject bindAccountInfo(Context context, String openid, String userjid) {
		NewJsonUtil json = new NewJsonUtil(context);
		HttpResponse res;
		String url = FumubangAPI.URL_BIND_ACCOUNT;

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair b1 = new BasicNameValuePair("param", openid);
		BasicNameValuePair b2 = new BasicNameValuePair("userjid", userjid);
		param.add(b1);
		param.add(b2);

		new LocalSharedPreference(context);
		try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");

			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);

			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);

			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rejects an empty reply before parsing and requires head.result to be 1. Every other outcome,
	 * including a network error, returns null.
	 */
	public static JSONObject saveUserInfo(Context context, String param) {
		NewJsonUtil json = new NewJsonUtil(context);
		HttpResponse res;
		String url = "http://market.example/index.php/Mobile/UserInfo/getuserInfoForLancher";
		List<BasicNameValuePair> param1 = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair b1 = new BasicNameValuePair("param", param);
		param1.add(b1);

		try {
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param1, "UTF-8");

			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);

			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);

			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				if (strResult == null || strResult.length() == 0) {
					return null;
				}
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the launcher's installed version code in the query string (for example code=42), and
	 * -1 if that package is missing. The query survives the URI rebuild below.
	 */
	public static JSONObject getRecommendNews(Context context, String param) {
		String url = "http://www.headline.example/index.php/Mobile/RuyiHeadline/getTopInfo?code="+ getAppVersionCode(context, "com.calnonor.qlauncher");
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);

		try {
			ArrayList<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
			// An empty form entity is still attached, so the POST carries a zero-length form body.
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(paras, "UTF-8");
			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),null);
			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				if (strResult == null || strResult.length() == 0) {
					return null;
				}
				// The raw text is cached before parsing, so a reply whose head.result is not 1, or
				// one that fails to parse, still replaces the cached copy. getRecommendNewsByLocal
				// can parse such a string later with the same rules.
				LauncherSharedPreference launchSp = LauncherSharedPreference.getInstance(context);
				launchSp.saveTopNewsCache(strResult);
				
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Looks up any installed package by name and returns -1 when it is not installed, whereas
	 * getCurrentVersionCode falls back to 0.
	 */
	public static int getAppVersionCode(Context context, String packagename) {
		int appVersion = -1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packagename, 0);
			appVersion = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}
	/**
	 * Applies the same empty check and head.result == 1 rule as getRecommendNews to a string from
	 * the caller, with no network access.
	 */
	public static JSONObject getRecommendNewsByLocal(Context context, String param) {
		NewJsonUtil json = new NewJsonUtil(context);
		String strResult = param;
		try {
			if (strResult == null || strResult.length() == 0) {
				return null;
			}
			ResponseJson results = json.parseResponseBody2Object(strResult);
			if (results != null && results.head.result == 1) {
				return (JSONObject) results.body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Stores the reply unparsed. A null or empty reply returns early, which keeps any list saved
	 * before.
	 */
	public static void getNotShowAdList(Context context) {
		String url = FumubangAPI.URL_NOT_SHOW_AD_URL;
		String jsonStr = getJsonStringOnline(context, url);
		if (jsonStr == null || jsonStr.length() == 0) {
			return;
		}
		LocalSharedPreference lsp = new LocalSharedPreference(context);
		lsp.saveNotShowAdListStr(jsonStr);
	}
	
	/**
	 * Drops every exception without printing it and returns null, so callers cannot tell an error
	 * from a null reply of getResultByUrl.
	 */
	public static String getJsonStringOnline(Context context, String url) {
		try {
			HttpUtilities ht = new HttpUtilities(context);
			return ht.getResultByUrl(url);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Posts this app's own version code as the form field "code", for example "42", or "0" if it
	 * could not be read. The reply is logged only when Config.sShowLog is set. An empty body or a
	 * head.result other than 1 gives null.
	 */
	public static JSONObject getKaipingAdStateInfo(Context context) {
		int code = getCurrentVersionCode(context);
		String url = "http://market.example/index.php/Mobile/RuyiHeadline/getKaipingAdvInfomation";
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);

		try {
			ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair b1 = new BasicNameValuePair("code", code + "");
			param.add(b1);
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");
			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);
			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				if (Config.sShowLog) {
					Log.e("devtag", "getKaipingAdStateInfo result=" + strResult + ",response.getEntity()="+ entity);
				}
				if (strResult == null || strResult.length() == 0) {
					return null;
				}
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Same request, logging and checks as getKaipingAdStateInfo, against a different endpoint.
	 */
	public static JSONObject getKaipingAdStateInfoOfLaunchWechat(Context context) {
		int code = getCurrentVersionCode(context);
		String url = "http://market.example/index.php/Mobile/RuyiHeadline/getKaipingAdvInfoOfLaunchWechat";
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);
		try {
			ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair b1 = new BasicNameValuePair("code", code + "");
			param.add(b1);
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");
			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),null);
			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				if (Config.sShowLog) {
					Log.e("devtag", "getKaipingAdStateInfoOfLaunchWechat result=" + strResult + ",response.getEntity()="+ entity);
				}
				if (strResult == null || strResult.length() == 0) {
					return null;
				}
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the version code of the running app's own package and returns 0 if the lookup throws.
	 */
	public static int getCurrentVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = Integer.valueOf(pi.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Same code-posting request and checks as getKaipingAdStateInfo: the version code goes as
	 * "code", and the body is returned only for a non-empty reply with head.result 1.
	 */
	public static JSONObject getChapingAdvInfo(Context context) {
		int code = getCurrentVersionCode(context);
		String url = "http://market.example/index.php/Mobile/RuyiHeadline/getChapingAdvInfo";
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);

		try {
			ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair b1 = new BasicNameValuePair("code", code + "");
			param.add(b1);
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");
			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);
			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				if (Config.sShowLog) {
					Log.e("devtag","getChapingAdvInfo result=" + strResult + ",response.getEntity()="+ entity);
				}
				if (strResult == null || strResult.length() == 0) {
					return null;
				}
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same request shape as getChapingAdvInfo, against the weather variant of the endpoint.
	 */
	public static JSONObject getChapingAdvInfoOfWeather(Context context) {
		int code = getCurrentVersionCode(context);
		String url = "http://market.example/index.php/Mobile/RuyiHeadline/getChapingAdvInfoOfWeather";
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);

		try {
			ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair b1 = new BasicNameValuePair("code", code + "");
			param.add(b1);
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");
			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);
			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				if (Config.sShowLog) {
					Log.e("devtag","getChapingAdvInfo result=" + strResult + ",response.getEntity()="+ entity);
				}
				if (strResult == null || strResult.length() == 0) {
					return null;
				}
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same request, checks and null cases as getKaipingAdStateInfo, against another endpoint.
	 */
	public static JSONObject getDouyinVideoAdStateInfo(Context context) {
		int code = getCurrentVersionCode(context);
		String url = "http://market.example/index.php/Mobile/RuyiHeadline/getDouyinVideoAdvInfo";
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);

		try {
			ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair b1 = new BasicNameValuePair("code", code + "");
			param.add(b1);
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");
			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),
					null);
			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				if (Config.sShowLog) {
					Log.e("devtag", "getKaipingAdStateInfo result=" + strResult + ",response.getEntity()="+ entity);
				}
				if (strResult == null || strResult.length() == 0) {
					return null;
				}
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Posts the version code as "code" like the ad calls. On success the caller receives the body
	 * object; any failure returns null.
	 */
	public static JSONObject getBaiduTtsInfo(Context context) {
		int code = getCurrentVersionCode(context);
		String url = "http://market.example/index.php/Mobile/RuyiHeadline/getBaiduTtsInfo";
		HttpResponse res;
		NewJsonUtil json = new NewJsonUtil(context);

		try {
			ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair b1 = new BasicNameValuePair("code", code + "");
			param.add(b1);
			UrlEncodedFormEntity request = new UrlEncodedFormEntity(param, "UTF-8");
			URL destinationUrl = new URL(url);
			URI uri = new URI(destinationUrl.getProtocol(), destinationUrl.getHost(), destinationUrl.getPath(), destinationUrl.getQuery(),null);
			HttpPost httpPost = null;
			httpPost = new HttpPost(uri);
			httpPost.setEntity(request);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			res = httpclient.execute(httpPost);
			if (res.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = res.getEntity();
				String strResult = EntityUtils.toString(entity, HTTP.UTF_8);
				// The response carries TTS service credentials, so it is only logged in debug builds
				if (Config.sShowLog) {
					Log.e("devtag", "getBaiduTtsInfo result=" + strResult + ",response.getEntity()="+ entity);
				}
				// An empty reply is rejected before parsing, so NewJsonUtil is never handed an
				// empty string.
				if (strResult == null || strResult.length() == 0) {
					return null;
				}
				ResponseJson results = json.parseResponseBody2Object(strResult);
				if (results != null && results.head.result == 1) {
					return (JSONObject) results.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
