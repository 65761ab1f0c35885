/*
 * Forwards each page event of a CustomWebView to its WebBaseActivity and updates the view's own
 * state first. Each event casts the view, so this client may only be set on a CustomWebView. Links
 * with app schemes, and mailto links, go to the activity instead of being loaded.
 */
package com.eldevan.common.news.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hands a CustomWebView's page events to its WebBaseActivity. */
public class CustomWebViewClient extends WebViewClient {
	private WebBaseActivity mMainActivity = null;

	public CustomWebViewClient(WebBaseActivity activity) {
		mMainActivity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		((CustomWebView) view).notifyPageFinished();
		// Runs after notifyPageFinished, so the activity already sees progress 100 and no loading.
		mMainActivity.onPageFinished(url);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		((CustomWebView) view).notifyPageStarted();
		mMainActivity.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mMainActivity.onPageLoadFailed(failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling stops the page from loading; the activity is told of a failure with no url.
		handler.cancel();
		mMainActivity.onPageLoadFailed(null);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("vnd.") || url.startsWith("rtsp://") || url.startsWith("itms://") || url.startsWith("itpc://")
				|| url.startsWith("tel:") || url.startsWith("weixin://")) {
			mMainActivity.onExternalApplicationUrl(url);
			// Returning true keeps the WebView from loading the link itself.
			return true;
		}
		if (url.startsWith("mailto:")) {
			mMainActivity.onMailTo(url);
			return true;
		}
		((CustomWebView) view).resetLoadedUrl();
		mMainActivity.onUrlLoading(url);
		// Returning false lets the WebView load the link in place; the recorded url is cleared
		// beforehand, so getLoadedUrl is null for a page reached through a link.
		return false;
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		// Saved credentials are used only when the handler allows it and both name and password
		// are present; otherwise the default handling cancels the request.
		if (handler.useHttpAuthUsernamePassword() && view != null) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			if (credentials != null && credentials.length == 2 && credentials[0] != null && credentials[1] != null) {
				handler.proceed(credentials[0], credentials[1]);
				return;
			}
		}
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}
}
