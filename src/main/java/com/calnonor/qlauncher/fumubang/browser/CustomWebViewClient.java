/*
 * Passes WebView events to the WebBaseActivity given at construction, forwarding page start,
 * finish and failure. Its main job is to decide, for each navigation, whether the page loads in
 * place or goes elsewhere: to another screen, an outside app, the dialer or a broadcast. The
 * checks run in a fixed order and the first match wins, so when a URL matches several rules the
 * earlier one decides. SSL errors always cancel the load, and HTTP auth proceeds only with
 * credentials the WebView already holds.
 */
package com.calnonor.qlauncher.fumubang.browser;

import com.eldevan.common.news.browser.CustomWebView;
import com.eldevan.common.news.browser.WebBaseActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevan.common.network.HttpUtilities;
import com.calnonor.qlauncher.fumubang.FmbMainActivityOriginal;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.fumubang.scanQrCode.CaptureActivity;

public class CustomWebViewClient extends WebViewClient {
	private WebBaseActivity mMainActivity = null;
	public CustomWebViewClient(WebBaseActivity activity) {
		mMainActivity = activity;
	}

	/**
	 * The view is cast to CustomWebView here and in the other callbacks, so this client works only
	 * on a CustomWebView; any other WebView throws ClassCastException.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		((CustomWebView)view).notifyPageFinished();
		mMainActivity.onPageFinished(url);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		((CustomWebView)view).notifyPageStarted();
		mMainActivity.onPageStarted(url);
        super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		mMainActivity.onPageLoadFailed(failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling stops the load, and the failure is reported with a null URL rather than the
		// page address.
		handler.cancel();
		mMainActivity.onPageLoadFailed(null);
	}

	/**
	 * Returning true keeps the WebView from loading the URL. Only the final fall-through returns
	 * false, which lets it load normally.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// This is a prefix match. ".../AllIndex/index.html?x=1" returns to the main activity,
		// while ".../AllIndex/index" without ".html" does not match and falls through.
		if (url.startsWith(FumubangAPI.URL_MAIN_STATIC)) {
			Intent i = new Intent();
			// CLEAR_TOP together with finish() brings an existing main activity forward and closes
			// this browser screen.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	i.setClass(mMainActivity, FmbMainActivityOriginal.class);
        	i.putExtra(WebBrowserMain.EXTRA_SHOW_WELCOME, false);
            mMainActivity.startActivity(i);
            mMainActivity.finish();
    		return true;
		} 
		
		if (url.startsWith("tel:")) {
    		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
    		mMainActivity.startActivity(intent); 
    	    return true;
		}
		
		// This is tested before the login check, so any URL containing this text opens in WebSite
		// even if a later rule would also match it.
		if (url.contains("qq.com")) {
    		Intent intent=new Intent();
    		intent.setClass(mMainActivity,WebSite.class);
        	intent.putExtra(WebSite.EXTRA_HTML, url);
        	mMainActivity.startActivity(intent);
	    	return true;
    	}
		
		// Login and mobile-binding pages are swallowed: nothing loads and nothing opens.
		if (url.startsWith(FumubangAPI.URL_LOGIN) || url.startsWith(FumubangAPI.URL_BIND_MOBILE)) {
			return true;
		}
		
		if (url.contains("ByBrowser")) {
			// A URL with both markers on a mobile data connection is not opened yet. A broadcast
			// carries it so a dialog can be shown first.
			if (url.contains("InWifi") &&  HttpUtilities.isNetworkGprs(mMainActivity)) {
				Intent intent = new Intent();
		        intent.setAction(WebBrowserMain.ACTION_SHOW_DIALOG);
		        intent.putExtra(WebBrowserMain.ACTION_EXTRA_URL, url);
		        mMainActivity.sendBroadcast(intent);
		        return true;
			} else {
		    	Intent intent=new Intent();
		    	// Goes back in the embedded browser, then hands the URL to whatever app handles
		    	// ACTION_VIEW. If no app handles it, the exception is caught and only logged.
		    	intent.setAction(WebBrowserMain.ACTION_GO_BACK);
		        mMainActivity.sendBroadcast(intent);
		        try {
			    	Intent intentUrl=new Intent();
			    	intentUrl.setAction("android.intent.action.VIEW");
			    	Uri url_obj = Uri.parse(url);
			    	intentUrl.setData(url_obj);
			    	mMainActivity.startActivity(intentUrl);				    			
		        }catch (Exception e) {
		        	e.printStackTrace();
		        }
		        return true;
			}			
		} else if (url.contains("weixin://")) {
			try {
		    	Intent intentUrl=new Intent();
		    	intentUrl.setAction("android.intent.action.VIEW");
		    	Uri url_obj = Uri.parse(url);
		    	intentUrl.setData(url_obj);
		    	mMainActivity.startActivity(intentUrl);				    			
			}catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else {
			if (url.contains("UseNativeBrowser") || url.contains("albums") || url.contains("onlineCustomerService")) {
            	Intent intent=new Intent();
            	intent.setClass(mMainActivity,WebSite.class);
	        	intent.putExtra(WebSite.EXTRA_HTML, url);
	        	intent.putExtra(WebSite.EXTRA_IS_POST, true);
	        	mMainActivity.startActivity(intent);
		    	return true;
			} else if(url.contains("scanQrCode")){
				Intent intent = new Intent();
				intent.setClass(mMainActivity, CaptureActivity.class);
				mMainActivity.startActivity(intent);
				return true;
			}
		}
		
		// Reached only when none of the rules above returned.
		if (isExternalApplicationUrl(url)) {
			mMainActivity.onExternalApplicationUrl(url);
			return true;
		}
		// A link recognised as an email address goes to onMailTo instead of loading.
		WebView.HitTestResult hitResult = view.getHitTestResult();
		if (hitResult != null && hitResult.getType() == WebView.HitTestResult.EMAIL_TYPE) {
			mMainActivity.onMailTo(url);
			return true;
		}	
		((CustomWebView)view).resetLoadedUrl();
		// The view's loaded-URL record is cleared just above. The activity is then told of the new
		// URL, and returning false lets the WebView load it.
		mMainActivity.onUrlLoading(url);
		return false;
	}
	
	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
        String username = null;
        String password = null;

        boolean reuseHttpAuthUsernamePassword
                = handler.useHttpAuthUsernamePassword();

        // Stored credentials are used only when the handler allows reuse and exactly a username
        // and password pair comes back. Otherwise the request is cancelled and no prompt is shown.
        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            handler.cancel();
        }
	}

	private boolean isExternalApplicationUrl(String url) {
		// URLs with these schemes go to onExternalApplicationUrl instead of being loaded.
		return (url.startsWith("vnd.") || url.startsWith("rtsp://") || url.startsWith("itms://") || url.startsWith("itpc://"));
	}
}
