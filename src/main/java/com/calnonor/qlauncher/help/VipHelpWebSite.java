/*
 * Shows a web page named by an intent extra inside a WebView, swapping in a loading spinner while
 * each page loads. The EXTRA_TITLE extra picks the mode. When it equals the viphelp_videos string,
 * onCreate loads nothing and onResume checks the network instead: with no connection or on mobile
 * data it shows an info panel with a Wi-Fi settings button, and otherwise it loads the page. Any
 * other title loads the page at once in onCreate. A missing or empty title also turns on a top-bar
 * option that opens the security app through AuthorizeManager.
 */
package com.calnonor.qlauncher.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.config.HttpUtilities;
import com.calnonor.qlauncher.permission.AuthorizeManager;
import com.calnonor.qlauncher.settings.WLANHelper;

public class VipHelpWebSite extends BaseActivity  {
	/**
	 * These are the intent extra keys. They are public so callers can build the launching intent
	 * with them.
	 */
	public static String EXTRA_HTML = "source";
	public static String EXTRA_TITLE = "title";
    public static String EXTRA_SHOW_BOTTOM = "show_bottom";

	private CommonConfirmDialog mConfirmDlg;
	private TopBarView mTitleLayoutView;
	WebView mWebView;
	private AuthorizeManager mAuthorizeManager;
	private FrameLayout mWebViewLayout;
	private LinearLayout mInfoLayout;
	private TextView topView, bottomView;
	private Button setWifiBtn;
	private ProgressBar mLoadingview;
    private LinearLayout bottomBtnView;
    private Button bottomBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viphelp_website);
		
        mAuthorizeManager = AuthorizeManager.getInstance(this);
		initTitle();
		mWebViewLayout = (FrameLayout)findViewById(R.id.webviewContent);
		mInfoLayout = (LinearLayout)findViewById(R.id.infoLayout);
		topView = (TextView)findViewById(R.id.topInfo);
		bottomView = (TextView)findViewById(R.id.bottomInfo);
		setWifiBtn = (Button)findViewById(R.id.setWifiBtn);
		setWifiBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.setClass(VipHelpWebSite.this, WLANHelper.class);
		        startActivity(intent);
			}});
		
        mWebView = (WebView)findViewById(R.id.webview);
        mLoadingview = (ProgressBar)findViewById(R.id.loadingview);
        bottomBtnView = (LinearLayout) findViewById(R.id.bottomBtnView);
        bottomBtn = (Button) findViewById(R.id.bottomBtn);
        // The bottom button is shown only when the caller passes true, since the default is false.
        // Its text is the dialog size minus 10 px, so a size of 40 gives 30.
        if(getIntent().getBooleanExtra(EXTRA_SHOW_BOTTOM, false)){
            bottomBtnView.setVisibility(View.VISIBLE);
            bottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    FontManagerImpl.getInstance(this).getDialogGeneralSize() - 10);
        }else
            bottomBtnView.setVisibility(View.GONE);
        // The listener is attached even when the bar is hidden.
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance(VipHelpWebSite.this).launcheAndroidSettings();
            }
        });
            
		// A null title also takes this branch, because equals(null) is false, so the page loads
		// straight away.
		if(!getString(R.string.viphelp_videos).equals(getIntent().getStringExtra(EXTRA_TITLE))) {
			mWebViewLayout.setVisibility(View.VISIBLE);
			mInfoLayout.setVisibility(View.GONE);
			initData();
		}
    }
	
	private void initData() {
		final String url = getIntent().getStringExtra(EXTRA_HTML);
		Log.d("webviewcrash", "#39:"+url);
		// A null or empty URL leaves the WebView unconfigured and blank, with no error shown.
		if(url!=null && url.length()>0){
		    WebSettings webSettings = mWebView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setUseWideViewPort(true);
	        webSettings.setLoadWithOverviewMode(true);
	        webSettings.setDomStorageEnabled(true);
	        // 8 * 1024 * 1024 = 8,388,608 bytes, the starting app-cache cap; m_chromeClient can
	        // raise it later.
	        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
	        // getDir("cache") returns a private directory inside the app's data folder, creating
	        // it if needed.
	        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
	        webSettings.setAppCachePath(appCachePath);
	        webSettings.setAllowFileAccess(true);  
	        webSettings.setAppCacheEnabled(true);
	        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT ); 
	        mWebView.setWebChromeClient(m_chromeClient);
	
			mWebView.loadUrl(url);
			mWebView.setWebViewClient(new WebViewClient()
			{
			    public void onPageStarted(WebView view, String url, Bitmap favicon)
			    {
					// While a page loads, the WebView is hidden and the spinner shown;
					// onPageFinished swaps them back.
					mWebView.setVisibility(View.GONE);
					mLoadingview.setVisibility(View.VISIBLE);
			        super.onPageStarted(view, url, favicon);
			    }
			    public void onPageFinished(WebView view, String url)
			    {
					mWebView.setVisibility(View.VISIBLE);
					mLoadingview.setVisibility(View.GONE);
			        super.onPageFinished(view, url);
			    }
			});	
		}
	}
	
	private void initTitle(){
	    mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
	    mTitleLayoutView.setTitleSize();
	    String title = getIntent().getStringExtra(EXTRA_TITLE);
		// An absent title shows the Open_access option in the top bar, and the option listener
		// below opens the security app; any non-empty title hides that option.
		if(title == null || title.length() == 0){
		    mTitleLayoutView.setSelectLayoutVisible(true);
		    mTitleLayoutView.setSelectText(getString(R.string.Open_access));
		}else{
		    mTitleLayoutView.setSelectLayoutVisible(false);
	        mTitleLayoutView.setSelectText("");
		}
	    // The raw extra is passed, so the title may be null here.
	    mTitleLayoutView.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
	    mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener(){
	        public void onCancelClickListener() {
	            finish();
	        }
	        
	    });
	    mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener(){
	        public void onOptionClickListener() {
	            mAuthorizeManager.startSecurityApp();
	        }
	        
	    });
	}
	
	private WebChromeClient m_chromeClient = new WebChromeClient(){
		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// This grants twice the requested size rather than adding to the old quota: a request
			// for 9 MB sets the quota to 18 MB.
			quotaUpdater.updateQuota(requiredStorage * 2);
		}
	};	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the Wi-Fi settings screen rechecks the network
		// and can then load the page.
		if (getString(R.string.viphelp_videos).equals(getIntent().getStringExtra(EXTRA_TITLE))) {
			if (!HttpUtilities.isNetworkConnection(this)) {
				mWebViewLayout.setVisibility(View.GONE);
				mInfoLayout.setVisibility(View.VISIBLE);
				topView.setText("网络连接不可用");
				bottomView.setText("请在WIFI/WLAN下查看视频");
			} else if (HttpUtilities.isNetworkGprs(this)) {
				mWebViewLayout.setVisibility(View.GONE);
				mInfoLayout.setVisibility(View.VISIBLE);
				topView.setText("当前正在使用数据流量");
				bottomView.setText("请在WIFI/WLAN下查看视频");
			} else {
				mWebViewLayout.setVisibility(View.VISIBLE);
				mInfoLayout.setVisibility(View.GONE);
				// Each resume that reaches this branch re-applies the settings and loads the URL
				// again.
				initData();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		// The WebView is hidden before it is destroyed. Any exception from destroy is only
		// printed, so super.onDestroy still runs.
		if(null != mWebView) {
    		mWebView.setVisibility(View.GONE);
    		try {
    			mWebView.destroy();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
		}
		super.onDestroy();
	}
}
