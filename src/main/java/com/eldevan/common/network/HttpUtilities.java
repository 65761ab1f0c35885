/*
 * Each request builds its own DefaultHttpClient and shuts it down afterwards, so no connection
 * outlives a call. The public request methods catch every exception, log it and return null, so a
 * caller cannot tell a network failure from a reply that is not 200. The calls block and must run
 * off the main thread, where Android refuses network access.
 */
package com.eldevan.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Blocking HTTP helper: each call returns the reply body as a String when the server answers 200,
 * and null for any other status or a failure. Also tells whether a network is up, and of which kind.
 */
public class HttpUtilities {
	private static final String TAG = "HttpUtilities";
	/**
	 * In milliseconds; used for both the connect timeout and the read timeout.
	 */
	private static final int HTTP_REQUEST_TIME = 10 * 1000;

	private final Context mContext;

	public HttpUtilities(Context context) {
		mContext = context;
	}

	/** Posts the pairs form-encoded in UTF-8. */
	public String getResultUsePost(List<? extends NameValuePair> nameValue, String url) {
		if (url == null) {
			return null;
		}
		try {
			HttpPost httpPost = new HttpPost(url);
			// With null pairs the POST is sent with no body.
			if (nameValue != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValue, "UTF-8"));
			}
			return execute(httpPost);
		} catch (Exception e) {
			Log.e(TAG, "post " + url + ": " + e);
		}
		return null;
	}

	/** Gets url with the pairs appended as its query (null pairs: the url as it is). */
	public String getResultUseGet(List<? extends NameValuePair> nameValue, String url) {
		if (url == null) {
			return null;
		}
		if (nameValue != null && !nameValue.isEmpty()) {
			// Joins with & when the url already has a query: "list?page=1" plus the pair id=5
			// becomes "list?page=1&id=5"; values are URL-encoded as UTF-8.
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(nameValue, "UTF-8");
		}
		return getResultByUrl(url);
	}

	public String getResultByUrl(String url) {
		if (url == null) {
			return null;
		}
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			Log.e(TAG, "get " + url + ": " + e);
		}
		return null;
	}

	private static String execute(HttpUriRequest request) throws Exception {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, HTTP_REQUEST_TIME);
		HttpConnectionParams.setSoTimeout(params, HTTP_REQUEST_TIME);
		HttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && response.getEntity() != null) {
				// The body is decoded as UTF-8; a 200 reply that has no entity also gives null.
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			return null;
		} finally {
			// Runs in finally so that the connections are released even when execute throws.
			client.getConnectionManager().shutdown();
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that is still connecting counts as down.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only the active network is checked, so while Wi-Fi is active this is true and
		// isNetworkGprs is false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkGprs(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
