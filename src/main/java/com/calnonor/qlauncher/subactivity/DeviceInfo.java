package com.calnonor.qlauncher.subactivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.content.Context;

/** IMEI, default bookmarks and text files from the assets. */
public class DeviceInfo {
	public static String getImei(Context context) {
		return AppInitializer2.getImei(0, context);
	}

	/** Fills the built-in bookmarks (ThemeUtils.defaultBookmarks) once: the launcher's home page. */
	public static void loadDefaults() {
		if (ThemeUtils.defaultBookmarks.size() != 0) {
			return;
		}
		BookmarkItem home = new BookmarkItem();
		home.setLabel(AppSettings.APP_NAME);
		home.setUrl("http://www.launcher.example");
		ThemeUtils.defaultBookmarks.add(home);
	}

	/** The text of an asset file, or null when it cannot be read. */
	public static String readFile(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static String readTextFile(Context context, String name) {
		return readFile(context, name);
	}
}
