/*
 * Fetches one URL into a file on a new named thread per call and reports progress, completion or
 * failure through a main-looper Handler, so listeners run on the UI thread. One instance serves
 * the whole process, and all jobs share its single callback, told apart by requestCode. The
 * callback is read when each posted runnable runs, so it should be set before download is called.
 * On any failure the partial file is deleted before onFailed is posted.
 */
package com.calnonor.qlauncher.subactivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Downloads a file over HTTP on a worker thread and reports to its callback on the main thread. */
public class Downloader {
	private static Downloader instance;
	/**
	 * Every callback call is posted through this handler, so callbacks run on the UI thread while
	 * the transfer runs on the worker thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Null means results are dropped; the last value set receives reports from every running job.
	 */
	private DownloadCallback callback;

	private Downloader() {
	}

	/**
	 * Synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized Downloader getInstance(Context context) {
		if (instance == null) {
			instance = new Downloader();
		}
		return instance;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	/** Fetches url into path; a reply larger than maxBytes is refused. */
	public void download(final int requestCode, final String url, final String path, final String name, final long maxBytes) {
		new Thread(name) {
			public void run() {
				File file = new File(path);
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					// Creates missing parent directories so FileOutputStream can open the path.
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// Any status other than 200 fails, with a message such as "HTTP 404".
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					// Content length is -1 when the server sends none; the early check then passes
					// and only the running count below enforces maxBytes.
					long total = conn.getContentLength();
					if (total > maxBytes) {
						throw new Exception("too large");
					}
					in = conn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					int n, last = -1;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						// Covers a missing or understated length: stops as soon as more than
						// maxBytes have arrived.
						if (done > maxBytes) {
							out.close();
							throw new Exception("too large");
						}
						// Example: 4096 of 16384 bytes done gives 25; with an unknown total the
						// percent stays 0.
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// One post per whole-percent step rather than one per chunk read.
						if (percent != last) {
							last = percent;
							progress(requestCode, percent);
						}
					}
					out.close();
					in.close();
					handler.post(new Runnable() {
						public void run() {
							if (callback != null) {
								callback.onComplete(requestCode, path);
							}
						}
					});
				} catch (final Exception e) {
					// Closes whatever was opened, then deletes the file so no truncated download
					// is left at path.
					closeQuietly(out);
					closeQuietly(in);
					file.delete();
					handler.post(new Runnable() {
						public void run() {
							if (callback != null) {
								// String.valueOf turns a null exception message into the text
								// "null".
								callback.onFailed(requestCode, String.valueOf(e.getMessage()));
							}
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void progress(final int requestCode, final int percent) {
		handler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onProgress(requestCode, percent);
				}
			}
		});
	}
}
