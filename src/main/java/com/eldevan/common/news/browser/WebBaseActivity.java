package com.eldevan.common.news.browser;

/**
 * Base of the browser screens that show a CustomWebView; CustomWebViewClient reports page events
 * back through these methods.
 */
public abstract class WebBaseActivity extends BaseActivity {

	/** The page being shown. */
	public CustomWebView mCurrentWebView;

	public abstract void onPageStarted(String url);

	public abstract void onPageFinished(String url);

	public abstract void onUrlLoading(String url);

	public abstract void onMailTo(String url);

	public abstract void onExternalApplicationUrl(String url);

	public abstract void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

	/** A page failed to load (url null for a certificate error). */
	public void onPageLoadFailed(String url) {
	}
}
