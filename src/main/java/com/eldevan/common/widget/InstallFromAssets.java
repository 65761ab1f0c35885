/*
 * Copies an APK from the assets into the app's private files and starts the system package
 * installer on it. getInstance keeps one instance bound to the application context. installApk
 * calls copyAsset first and builds the install intent only when the copy succeeded, choosing a
 * content URI or a file URI by platform version.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK shipped in the app's assets: copies assets/<name> to the app's files and opens the
 * system installer on it (through the launcher's FileProvider com.calnonor.qlauncher.fileprovider, as DownloadController does).
 */
public class InstallFromAssets {
	private static final String TAG = "InstallFromAssets";
	public static final String AUTHORITY = "com.calnonor.qlauncher.fileprovider";
	private static InstallFromAssets sInstance;
	private final Context mContext;

	private InstallFromAssets(Context context) {
		// The application context outlives any activity, so the singleton keeps no screen alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized InstallFromAssets getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new InstallFromAssets(context);
		}
		return sInstance;
	}

	/** Returns the copied file, or null when the asset is missing or cannot be copied. */
	public File installApk(String assetName) {
		File file = copyAsset(assetName);
		if (file == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context is usually the application context, which has no task to
		// start an activity in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(FileProvider.getUriForFile(mContext, AUTHORITY, file),
					"application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			// A missing installer is only logged; the copied file is still returned.
			Log.e(TAG, "install " + assetName + ": " + e);
		}
		return file;
	}

	private File copyAsset(String assetName) {
		File dir = new File(mContext.getFilesDir(), "apk");
		dir.mkdirs();
		// Only the last path segment is kept: "plugins/a.apk" is written to files/apk/a.apk,
		// overwriting any earlier copy there.
		File file = new File(dir, new File(assetName).getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = mContext.getAssets().open(assetName);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (Exception e) {
			Log.e(TAG, "copy " + assetName + ": " + e);
			// Removes a partly written copy so that a truncated file is not left behind.
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
