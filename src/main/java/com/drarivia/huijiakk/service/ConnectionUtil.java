package com.drarivia.huijiakk.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Network state, and the calls to the room server (answers are XML, read by RoomXmlHandler). */
public class ConnectionUtil {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when the network is up and the XMPP account is connected (connecting it if need be). */
	public static boolean isConnected(Context context) {
		if (!isNetworkAvailable(context)) {
			return false;
		}
		ConnectionHelper.prepare(context);
		return XmppConnectionHolder.isConnected();
	}

	/** Looks a room up by its server id. */
	public static String searchRoom(Context context, String id) {
		return request("/room/search", "id=" + encode(id), null);
	}

	/**
	 * GET (body null) or POST of a room-server path with the given query; returns the answer, or
	 * null when the server cannot be reached.
	 */
	public static String request(String path, String query, byte[] body) {
		byte[] answer = requestBytes(path, query, body);
		try {
			return answer == null ? null : new String(answer, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] requestBytes(String path, String query, byte[] body) {
		return load(AppConfig.ROOM_SERVER + path + (query == null ? "" : "?" + query), body);
	}

	/** GET (body null) or POST of a URL; the answer's bytes, or null. */
	public static byte[] load(String url, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			LogUtil.e("ConnectionUtil", url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
