/*
 * Tracks load state alongside the WebView: the client marks loading on page start and clears it
 * with progress 100 on finish, and loadUrl records the url it was given.
 */
package com.eldevan.common.news.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The browser screens' WebView: keeps the load progress and state, and the reader's font size. */
public class CustomWebView extends WebView {

	/**
	 * 100 means idle; getProgress returns this stored value, not the WebView's own.
	 */
	private int mProgress = 100;
	private boolean mIsLoading = false;
	private String mLoadedUrl;

	public CustomWebView(Context context) {
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	@Override
	public int getProgress() {
		return mProgress;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public void notifyPageStarted() {
		mIsLoading = true;
	}

	public void notifyPageFinished() {
		mProgress = 100;
		mIsLoading = false;
	}

	public String getLoadedUrl() {
		return mLoadedUrl;
	}

	public void resetLoadedUrl() {
		mLoadedUrl = null;
	}

	@Override
	public void loadUrl(String url) {
		// Recorded before loading; the client clears it when the page follows a link.
		mLoadedUrl = url;
		super.loadUrl(url);
	}

	/** Font level 1 is normal size; each level above adds a quarter. */
	public void resetFontSize(int level) {
		// Level 3 gives 150 percent; levels below 1 count as 1, which gives 100 percent.
		getSettings().setTextZoom(100 + 25 * (Math.max(level, 1) - 1));
	}

	public void doOnPause() {
		onPause();
	}

	public void doOnResume() {
		onResume();
	}
}
