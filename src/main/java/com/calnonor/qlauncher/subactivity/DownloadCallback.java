package com.calnonor.qlauncher.subactivity;

/** Progress of a Downloader job. */
public interface DownloadCallback {
	void onProgress(int requestCode, int percent);

	void onComplete(int requestCode, String path);

	void onFailed(int requestCode, String reason);
}
