/*
 * Looks for a picture in three places: the soft-referenced memory map, then a file named after the
 * url in an images folder of the cache directory, then a download on a pool of three threads. A
 * download goes to a temporary file, is decoded, and is renamed into the file cache before the
 * callback is posted to the main looper. setAppContext must be called first; without a context
 * there is no file cache and no scaling.
 */
package com.eldevan.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.eldevan.common.tool.MyMD5;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL. A picture held in memory (or in the file cache) comes back at once;
 * otherwise loadDrawable returns null, fetches the picture in the background, stores it in both
 * caches and hands it to the callback on the main thread.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}

	/** Memory cache: url to picture. */
	public static Map<String, SoftReference<Drawable>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	/**
	 * Holds the application context, so this static field does not keep an activity alive.
	 */
	private static Context sContext;
	/**
	 * At most three downloads run at once; further requests wait in the queue.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void setAppContext(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A picture scaled down to at most the screen width. */
	public static Drawable loadDrawable(String url, ImageView imageView, ImageCallback callback) {
		return load(url, imageView, callback, true);
	}

	/** The same, at full size (splash pictures, market banners). */
	public static Drawable loadDrawableSpeciall(String url, ImageView imageView, ImageCallback callback) {
		return load(url, imageView, callback, false);
	}

	private static Drawable load(final String url, final ImageView imageView, final ImageCallback callback,
			final boolean scale) {
		if (url == null || url.length() == 0) {
			return null;
		}
		SoftReference<Drawable> ref = imageCache.get(url);
		// The collector may clear a soft reference under memory pressure; a cleared entry falls
		// through to the file cache.
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		final File file = cacheFile(url);
		if (file != null && file.exists()) {
			Drawable d = decode(file, scale);
			if (d != null) {
				imageCache.put(url, new SoftReference<Drawable>(d));
				return d;
			}
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable d = download(url, file, scale);
				if (d != null) {
					imageCache.put(url, new SoftReference<Drawable>(d));
				}
				// The callback runs on the main thread even when the download failed, and then
				// gets a null drawable; a hit in either cache returns the picture directly and
				// never calls it.
				if (callback != null) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(d, imageView, url);
						}
					});
				}
			}
		});
		return null;
	}

	private static File cacheFile(String url) {
		File dir = null;
		if (isSDCardMounted() && sContext != null) {
			dir = sContext.getExternalCacheDir();
		}
		if (dir == null && sContext != null) {
			dir = sContext.getCacheDir();
		}
		if (dir == null) {
			return null;
		}
		dir = new File(dir, "images");
		dir.mkdirs();
		return new File(dir, MyMD5.getMD5(url));
	}

	private static Drawable download(String url, File file, boolean scale) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// The temporary file sits next to the cache file so that renameTo stays in one
			// directory and a half-written picture never shows under the cache name; with no cache
			// file it goes to the system temp directory.
			File target = File.createTempFile("img", null, file != null ? file.getParentFile() : null);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// Closed before decoding so that all bytes are on disk; the second close in the
			// finally block has no effect.
			out.close();
			in.close();
			Drawable d = decode(target, scale);
			// The temporary file is deleted if it does not decode, if there is no cache file or if
			// the rename fails; a decoded picture is still returned.
			if (d == null || file == null || !target.renameTo(file)) {
				target.delete();
			}
			return d;
		} catch (Exception e) {
			Log.e(TAG, "load " + url + ": " + e);
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, "close: " + e);
			}
		}
	}

	private static Drawable decode(File file, boolean scale) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (scale && sContext != null) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			int max = sContext.getResources().getDisplayMetrics().widthPixels;
			int sample = 1;
			// Doubles the sample while the halved width still reaches the screen width: a 3000 px
			// picture on a 720 px screen goes through 1, 2 and 4, and stops at 4 because 3000/8 is
			// below 720, which gives a 750 px bitmap.
			while (max > 0 && opts.outWidth / (sample * 2) >= max) {
				sample *= 2;
			}
			// A fresh Options object turns inJustDecodeBounds off for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null) {
			return null;
		}
		return sContext != null ? new BitmapDrawable(sContext.getResources(), bitmap) : new BitmapDrawable(bitmap);
	}
}
