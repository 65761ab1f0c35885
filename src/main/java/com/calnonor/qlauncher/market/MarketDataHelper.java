/*
 * Reads and parses the whole catalogue asset on every call. getChannels lists the channel names,
 * and getApks builds one MarketApkInfo per app, marking each as installed or not by asking the
 * PackageManager. A read or parse failure gives an empty list instead of an exception.
 */
package com.calnonor.qlauncher.market;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app channels catalogue, read from assets/market_channels.json: channels, each with its apps
 * (id, name, package). Whether an app is installed is asked of the PackageManager.
 */
public class MarketDataHelper {
	static final String CATALOGUE = "market_channels.json";

	private static JSONArray readChannels(Context context) {
		try {
			InputStream in = context.getAssets().open(CATALOGUE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies the asset in 4 KB chunks until read returns -1, then decodes all the bytes as
			// UTF-8 at once, so multi-byte characters split across chunks stay intact.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8")).getJSONArray("channels");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing asset or bad JSON, becomes an empty array, so callers
			// see no channels.
			return new JSONArray();
		}
	}

	/** The channel names, in catalogue order. */
	public static List getChannels(Context context) {
		List<String> channels = new ArrayList<String>();
		JSONArray array = readChannels(context);
		for (int i = 0; i < array.length(); i++) {
			channels.add(array.optJSONObject(i).optString("name"));
		}
		return channels;
	}

	/** The apps of the named channel; with no name, the apps of every channel. */
	public static List<MarketApkInfo> getApks(Context context, String channelName) {
		List<MarketApkInfo> apps = new ArrayList<MarketApkInfo>();
		PackageManager pm = context.getPackageManager();
		JSONArray array = readChannels(context);
		for (int i = 0; i < array.length(); i++) {
			JSONObject channel = array.optJSONObject(i);
			// A null channelName matches every channel, so all apps are returned in catalogue
			// order.
			if (channelName != null && !channelName.equals(channel.optString("name"))) {
				continue;
			}
			JSONArray channelApps = channel.optJSONArray("apps");
			// The null check in the loop condition skips a channel that has no apps array.
			for (int j = 0; channelApps != null && j < channelApps.length(); j++) {
				JSONObject app = channelApps.optJSONObject(j);
				MarketApkInfo info = new MarketApkInfo();
				info.id = app.optString("id");
				info.name = app.optString("name");
				info.packageName = app.optString("package");
				info.installState = isInstalled(pm, info.packageName)
						? MarketApkActivity.TYPE_INSTALLED : MarketApkActivity.TYPE_NOT_INSTALLED;
				apps.add(info);
			}
		}
		return apps;
	}

	private static boolean isInstalled(PackageManager pm, String packageName) {
		try {
			// Flags 0 only asks whether the package exists; NameNotFoundException means it is not
			// installed.
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
