package com.drarivia.huijiakk.service;

import android.content.Context;

import java.io.File;

/** One-time setup of the chat's folders on the SD card. */
public class AppInitializer {
	private static boolean done;

	public static synchronized void init(Context context) {
		if (done) {
			return;
		}
		File root = new File(AppConfig.SDCARD_ROOT);
		root.mkdirs();
		new File(AppConfig.IMAGE_PATH_PREFIX).mkdirs();
		try {
			new File(root, ".nomedia").createNewFile();
		} catch (Exception e) {
			// no SD card: pictures and voice cannot be kept
		}
		done = true;
	}
}
