/*
 * Hosts an embedded WebView page inside a LinearLayout and tracks whether it finished loading,
 * with overlays for no network and for load failure. After inflation, initView finds the overlays,
 * wires the retry and Wi-Fi settings buttons and calls initData. initData configures
 * mCurrentWebView, posts the device id to URL_MAIN when online or loads URL_LOCAL when offline,
 * and installs clients that send every clicked link to another activity or intent. A load counts
 * as complete only when the expected title arrives before onPageFinished, which then cancels
 * mTimer and pending messages. Until then mTimer shows the failure overlay after about 5 s, starts
 * a LOAD_URL reload chain on mHandler after about 15 s, and shows the failure overlay when it ends
 * after 120 s; initData does nothing until mCurrentWebView holds a WebView.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.fumubang.scanQrCode.CaptureActivity;

import org.apache.http.util.EncodingUtils;

public class FumubangViewOld extends LinearLayout {
	/**
	 * Public and not final, so a caller can point it elsewhere before initData posts to it; it is
	 * read afresh on each initData call.
	 */
	public String URL_MAIN = FumubangAPI.URL_MAIN_DESKTOP;
    public WebView mCurrentWebView;
    private Context mContext;
    private RelativeLayout mNetworkFailLayout;
    private RelativeLayout mNonetworkLayout;
    private boolean isRecievedTitle;
    private boolean isLoadedCompleted;
    private boolean mRetrying;
    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() already
     * holds the context here.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(getContext().getMainLooper());
    public static final int CODE_RELOAD = 1;
    public static final int DESTORY_WEBVIEW = 2;
    public final int LOAD_URL = 1;
    /**
     * Must equal mTimer's duration in seconds: onTick measures its 5 s and 15 s offsets back from
     * this value, so changing one without the other moves or loses those checks.
     */
    private int countDownTotal = 120; // webview加载超时时间，120秒
    /**
     * Ticks every second for 120 s; initData restarts it outside retries, and onPageFinished and
     * onDetachedFromWindow cancel it.
     */
    WebViewLoadTimer mTimer = new WebViewLoadTimer(120000, 1000);//2分钟
    /**
     * Runs the LOAD_URL retry chain and DESTORY_WEBVIEW on the main thread; clearing all of its
     * messages is how the chain is stopped.
     */
    private MyHandler mHandler = new MyHandler(Looper.getMainLooper());

    public FumubangViewOld(Context context) {
        super(context);
    }

    public FumubangViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Children exist once inflation finishes, so the findViewById calls in initView only work
        // from here, not from the constructors.
        initView();
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown and any queued LOAD_URL so neither keeps reloading or touching
        // overlays after the view leaves the window.
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void initView() {
    	mContext = getContext();
    	mNonetworkLayout = (RelativeLayout)findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(View.GONE);
        mNetworkFailLayout = (RelativeLayout)findViewById(R.id.networkFail);
        mNetworkFailLayout.setVisibility(View.GONE);
        TextView refreshNetwork = (TextView)findViewById(R.id.refreshNetwork);
        refreshNetwork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection the tap does nothing and the no-network overlay stays up.
				if (HttpUtilities.isNetworkConnected(mContext)) {
					mNonetworkLayout.setVisibility(View.GONE);
					initData();
				}
			}
		});
        TextView checkNetwork = (TextView)findViewById(R.id.checkNetwork);
        checkNetwork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exception is caught so a device with no activity for the Wi-Fi settings
				// action does not crash on tap.
				try {
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    	initData();
    }

    private void initData() {
    	if (mCurrentWebView == null) {
    		return;
    	}
    	// Both flags are cleared so completion from an earlier load cannot mark this one as done.
    	isRecievedTitle = false;
		isLoadedCompleted = false;
    	mNetworkFailLayout.setVisibility(GONE);
    	// Cancelling before start makes every call except a LOAD_URL retry restart the two-minute
    	// countdown from 120 s, so the onTick offsets count from the latest load.
    	if (!mRetrying) {
    	try {
    		mTimer.cancel();
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	mTimer.start();
    	}
    	mNonetworkLayout.setVisibility(GONE);
    	// mCurrentWebView is non-null here, since initData returns early while it is
    	// unassigned.
    	WebSettings webSettings = mCurrentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // This false replaces the true set a few lines above, so overview mode ends up off.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        //进入后恢复默认
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
        webSettings.setUserAgentString("");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        CookieManager.getInstance().setAcceptCookie(true);
        //开启webview支持放大
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        //开启dom storage 功能，否则js获取不到localStorage
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        // Online, the body is the form field imei=<device id> posted to URL_MAIN; offline, the
        // local page is loaded instead.
        if (HttpUtilities.isNetworkConnected(mContext)) {
		    TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		    String imei = tm.getDeviceId();
		    String post = "imei=" + imei;
		    mCurrentWebView.postUrl(URL_MAIN, EncodingUtils.getBytes(post, "BASE64"));
        } else {
            mCurrentWebView.loadUrl(FumubangAPI.URL_LOCAL);
        }
        // A new client is created on every initData call, replacing the one installed by the
        // previous call.
        mCurrentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // Every branch returns true, so the WebView itself never follows a link. Checks run in
            // order and the first match wins: a URL containing both qq.com and scanQrCode opens
            // WebSite, not the scanner, and tel:123 goes to the dialer.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	Intent intent = null;
            	if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                } else if (url.contains("qq.com")) {//qq讨论组
                    intent = new Intent();
                    intent.setClass(mContext, WebSite.class);
                    intent.putExtra(WebSite.EXTRA_HTML, url);
                    mContext.startActivity(intent);
                    return true;
                } else if (url.contains("ByBrowser")) {//在浏览器中打开
                    try {
                    	intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("weixin://")) {//微信
                    try {
                    	intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("UseNativeBrowser") || url.contains("albums") ||url.contains("onlineCustomerService")) {//在浏览器中打开
                    intent = new Intent();
                    intent.setClass(mContext, WebSite.class);
                    intent.putExtra(WebSite.EXTRA_HTML, url);
                    intent.putExtra(WebSite.EXTRA_IS_POST, true);
                    mContext.startActivity(intent);
                    return true;
                } else if(url.contains("scanQrCode")){//打开二维码
                	intent = new Intent();
                	intent.setClass(mContext, CaptureActivity.class);
                	mContext.startActivity(intent);
                	return true;
                } else {
	                try {
	                	intent = new Intent();
	                	intent.setClass(mContext, WebBrowserMain.class);
	                    intent.setAction(Intent.ACTION_VIEW);
	                    intent.putExtra(WebBrowserMain.EXTRA_TITLE, "详情");
	                    intent.putExtra(WebBrowserMain.EXTRA_URL, url);
	                    intent.putExtra(WebBrowserMain.EXTRA_IS_FUMUBANG, true);
	                    Uri content_url = Uri.parse(url);
	                    intent.setData(content_url);
	                    mContext.startActivity(intent);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                return true;
                }
            }

            // Leaves mTimer and any retry chain running; the next initData call or a completed
            // load hides this overlay again.
            @Override
            public void onReceivedError(WebView view, int errorCode,
            		String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mNonetworkLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            	// Completion needs the expected title to have arrived first; a page that finishes
            	// with any other title leaves the countdown and retries running. Both flags are
            	// reset once handled so the next load starts from false.
            	if (isRecievedTitle) { //标题获取到则加载完成
            		isLoadedCompleted = true;
            		mTimer.cancel();
    				mHandler.removeCallbacksAndMessages(null);
            		isRecievedTitle = false;
            		isLoadedCompleted = false;
    				mNetworkFailLayout.setVisibility(View.GONE);
    				mNonetworkLayout.setVisibility(View.GONE);
    			}
            	super.onPageFinished(view, url);
            }
        });
        mCurrentWebView.setWebChromeClient(new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
        	// Only an exact match of the expected title sets the flag; null and other titles leave
        	// it as it was.
        	if(title == null) {
        	}else{
        		if(title.equals("父母帮")) {
        			isRecievedTitle = true;
        		}
        	}
       	super.onReceivedTitle(view, title);
        }
    });
    }

    /**
     * Drops the cache, including disk files since the argument is true, and the history before
     * reloading; offline it only shows the no-network overlay and starts no load or countdown.
     */
    public void onUpdate() {
        if (mCurrentWebView != null) {
            mCurrentWebView.clearCache(true);
            mCurrentWebView.clearHistory();
            mCurrentWebView.goBack();
            if (HttpUtilities.isNetworkConnected(mContext)) {
                mNonetworkLayout.setVisibility(View.GONE);
                initData();
            } else {
                mNonetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    private class MyEventHandler extends Handler {
        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
            }
        }
    }

    public void goBack() {
        if (mCurrentWebView != null) {
            // Does nothing when there is no history to return to.
            if (mCurrentWebView.canGoBack()) {
                mCurrentWebView.goBack();
            }
        }
    }
    
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
	            // Each LOAD_URL reloads the page without restarting the countdown. While
	            // isLoadedCompleted is false it schedules itself again 10 s later. The chain stops
	            // only when onPageFinished or onFinish removes all pending messages.
	            case LOAD_URL:
	            	mRetrying = true;
	            	initData();
	            	mRetrying = false;
	            	if (!isLoadedCompleted) {
		            	mHandler.sendEmptyMessageDelayed(LOAD_URL, 10000);
	            	}
	            	break;
                // Exceptions from destroy, including a null mCurrentWebView, are printed and
                // ignored.
                case DESTORY_WEBVIEW:
                	try {
                    	mCurrentWebView.destroy();
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                	break;
            }
        }
    }
    
    /**
     * Drives the load timeout: onTick runs the 5 s overlay check and the 15 s reload check, and
     * onFinish gives up after the full duration.
     */
    class WebViewLoadTimer extends CountDownTimer { /* 自定义类继承自CountDownTimer，必须要实现它的两个函数，倒计时过程和完成 */

		public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end of the countdown the failure overlay is shown and the retry chain is cut,
			// but the WebView load itself is not stopped.
			mNetworkFailLayout.setVisibility(VISIBLE);
			mHandler.removeCallbacksAndMessages(null); //移除所有消息
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so each window below matches one whole second. With
			// countDownTotal 120 the first matches 115 s left (115000 to 115999 ms), about 5 s in,
			// and the second 105 s left, about 15 s in; with 1 s ticks usually one tick falls in
			// each.
			long time = millisUntilFinished / 1000;
			if (time >= countDownTotal - 5 && time < countDownTotal - 4) {
				if (!isLoadedCompleted) {
					mNetworkFailLayout.setVisibility(VISIBLE);
				}
			} else if (time >= countDownTotal - 15 && time < countDownTotal - 14) {
				if (!isLoadedCompleted) {
					// Only this tick starts the reload chain; the handler keeps it going from
					// there.
					mHandler.sendEmptyMessage(LOAD_URL);
				}
			}
		}
	}
}
