/*
 * Hosts one full-screen WebView that loads the main site, with a fading welcome layout on top and
 * "no network" and "load failed" overlays. loadWebviewData starts a 120-second WebViewLoadTimer.
 * About 10 s in, the timer re-posts the main URL once; about 25 s in, it starts a MyHandler loop
 * that posts the simple URL every 10 s; when it finishes, it shows the failure overlay. A load
 * counts as done only when the chrome client has seen the expected title and the page then
 * finishes; that cancels the timer and empties the handler queue. Link taps are routed in
 * shouldOverrideUrlLoading, and a receiver reloads the page on connectivity changes and shows the
 * data-network and download dialogs.
 */
package com.calnonor.qlauncher.fumubang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.LeleDialog;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.HttpManager;
import com.calnonor.qlauncher.fumubang.browser.WebBrowserMain;
import com.calnonor.qlauncher.fumubang.browser.WebSite;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.fumubang.popPlaying.PlayerService;
import com.calnonor.qlauncher.fumubang.scanQrCode.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class FmbMainActivityOriginal extends Activity {
    public String TAG = FmbMainActivityOriginal.class.getName();
    private Context mContext;

    /**
     * mNonetworkLayout shows when no connection exists at load time; mNetworkFailLayout shows
     * while retries run and after the timer expires.
     */
    private RelativeLayout mNonetworkLayout, mNetworkFailLayout;
    public ApkUpdateInfo mApkUpdatInfo;

    private WebView	mCurrentWebView;

    private LinearLayout mWelcomeLayout;
    
    /**
     * Set only by onReceivedTitle on an exact title match and cleared before each load, so a page
     * with any other title never counts as loaded.
     */
    private boolean isRecievedTitle;
    /**
     * Read by timer ticks and CODE_RELOAD to decide whether to keep retrying; onPageFinished sets
     * it and clears it again inside the same block.
     */
    private boolean isLoadedCompleted;
    
    /**
     * 主界面返回按钮, 时间记录
     */
    private long firstTime = 0;

    
    WebViewLoadTimer mTimer;

    /**
     * Timer length in seconds; onTick derives its retry windows from it, so changing it moves both
     * windows.
     */
    private int countDownTotal = 120;//总共120秒

    public static final int CODE_RELOAD  = 1;
    public static final int DESTORY_WEBVIEW  = 2;
    
    /**
     * Bound to the main looper so handleMessage runs on the UI thread, where the WebView and
     * overlays are touched.
     */
    private MyHandler mHandler = new MyHandler(Looper.getMainLooper());

    private final BroadcastReceiver mBroadcastReceiver= new MyBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fmb_main);
        mContext = this;
        
        // 120 * 1000 = 120000 ms total, ticking every 1000 ms; the timer is only started by
        // loadWebviewData.
        mTimer = new WebViewLoadTimer(countDownTotal * 1000, 1 * 1000);

        // Starts the welcome fade before the WebView loads, so the first page loads behind it.
        initWelcomView();

        mCurrentWebView = (WebView) findViewById(R.id.mainWebView);

        mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(View.GONE);

        mNetworkFailLayout = (RelativeLayout) findViewById(R.id.networkFail);
        mNetworkFailLayout.setVisibility(View.GONE);

        TextView refreshTV = (TextView) findViewById(R.id.refreshNetwork);
        // Retries only when connected; otherwise the tap does nothing and the no-network overlay
        // stays.
        refreshTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(HttpUtilities.isNetworkConnected(FmbMainActivityOriginal.this)){
					loadWebviewData();
				}
			}
		});
        
        TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
        checkNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens Wi-Fi settings by action string; if no activity handles it, the exception
				// is swallowed.
				try {
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
        
        // Settings and clients are installed before the first loadUrl below, so the first page
        // already goes through the routing and title checks.
        initWebViewSetting();

		// The three connectivity actions trigger reloads; the two WebBrowserMain actions are app
		// broadcasts, one of them sent by shouldOverrideUrlLoading itself.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction("android.net.conn.INET_CONDITION_ACTION");
		filter.addAction(WebBrowserMain.ACTION_SHOW_DIALOG);
		filter.addAction(WebBrowserMain.ACTION_DOWNLOAD);

		registerReceiver(mBroadcastReceiver, filter);

        loadWebviewData();
		
		// Fetched on a background thread; until it returns, isUseAccount can match only
		// URL_MAIN_SHOP.
		getAccountUrls();
    }

	private void initWelcomView() {
		mWelcomeLayout = (LinearLayout) findViewById(R.id.welcomeLayout);
		ImageView topImage = (ImageView) findViewById(R.id.topImage);
		ImageView bottomImage = (ImageView) findViewById(R.id.bottomImage);

		HeightManager hMgr = HeightManager.getInstance(this);
		// Scales a 375x667 reference design to the screen, then by 0.8; integer division runs
		// before the float multiply, e.g. width 1080 gives 1080*317/375 = 912, then 912*0.8 =
		// 729.6, stored as 729.
		int topImgWidth = (int) (((hMgr.getScreenWidth() * 317) / 375) * 0.8);
		int topImgHeight = (int) (((hMgr.getScreenHeight() * 96) / 667) * 0.8);
		
		int bottomImgWidth = (int) (((hMgr.getScreenWidth() * 172) / 375) * 0.8);
		int bottomImgHeight = (int) (((hMgr.getScreenHeight() * 160) / 667) * 0.8);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
		params.width = topImgWidth;
		params.height = topImgHeight;
		
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomImage.getLayoutParams();
		params1.width = bottomImgWidth;
		params1.height = bottomImgHeight;
		
		// Fades from 30% to full opacity over 2000 ms; the end listener then hides the layout to
		// reveal the WebView.
		AlphaAnimation animation1 = new AlphaAnimation(0.3f, 1.0f);
        animation1.setDuration(2000);
        mWelcomeLayout.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener()  {  
            @Override  
            public void onAnimationEnd(Animation animation)  
            {  
                mWelcomeLayout.setVisibility(View.GONE);
            }  
            
            @Override  
            public void onAnimationRepeat(Animation animation)  
            {  
            }  
            
            @Override  
            public void onAnimationStart(Animation animation)  
            {  
            }  
        });  
	}

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup throws.
     */
    public int getCurrentVersionCode(){
		try {
			return new Integer(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	
	/**
	 * Returns the text form of the current Wi-Fi connection info.
	 */
	private String obtainWifiInfo() {
	    WifiManager wifiManager1 = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiManager1.getConnectionInfo();
	    if (wifiInfo.getBSSID() != null) 
	    {
	    	int signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5); //信号强度[0,4]
	    	int speed = wifiInfo.getLinkSpeed();   //链接速度
	    	String ssid = wifiInfo.getSSID(); 
	     }
	    return wifiInfo.toString();
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Stops the timer and every queued handler message so retries don't run while hidden;
        // onResume restarts nothing, so a new load needs the refresh tap or a connectivity
        // broadcast.
        try{
        	mTimer.cancel();
        }catch(Exception e){
        	e.printStackTrace();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
	        // The WebView is hidden now, and its destroy is delayed past the zoom-controls timeout
	        // plus 1000 ms through DESTORY_WEBVIEW, so the controls' own timeout has passed first.
	        if (mCurrentWebView != null) {
	        	mCurrentWebView.getSettings().setBuiltInZoomControls(true);
	        	mCurrentWebView.setVisibility(View.GONE);
	        	long time = ViewConfiguration.getZoomControlsTimeout() + 1000;
	        	mHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, time);
	        }
        } catch (Exception exp) {
        	exp.printStackTrace();
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

	/**
	 * 设置Webview的各种属性
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSetting() {

		WebSettings webSettings = mCurrentWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		// Several settings are set twice; the later call wins, so overview mode ends up false.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(false);

		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);

		// valueOf of the constant's own name returns MEDIUM itself.
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
		webSettings.setUserAgentString("");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false); 
		webSettings.setAppCacheEnabled(false);
		webSettings.setDatabaseEnabled(false);
		webSettings.setDomStorageEnabled(true);

		mCurrentWebView
				.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// Treats the load as complete only after a matching title; cancelling the
						// timer and clearing the handler queue is what ends both the 10 s reload
						// and the CODE_RELOAD loop.
						if(isRecievedTitle){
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

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						
						// Order matters: only URL_USER matches and URL_MAIN prefixes stay in this
						// WebView, and they are tested first, so a login URL that also starts with
						// URL_MAIN would still load here.
						if(url.contains(FumubangAPI.URL_USER)){
							return false;
						}
						if (url.startsWith(FumubangAPI.URL_MAIN)) {
							return false;
						}

						// Login and bind-mobile links are consumed without opening anything.
						if (url.startsWith(FumubangAPI.URL_LOGIN) || url.startsWith(FumubangAPI.URL_BIND_MOBILE)) {
							return true;
						}

						// ACTION_DIAL opens the dialer with the number filled in; the user places the call.
						if (url.startsWith("tel:")) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri
									.parse(url));
							mContext.startActivity(intent);
							return true;
						}
						
						// Any URL containing this host opens in WebSite with the POST flag set.
						if (url.contains("qq.com")) {
							Intent intent = new Intent();
							intent.setClass(mContext, WebSite.class);
							intent.putExtra(WebBrowserMain.EXTRA_IS_POST, true);
							intent.putExtra(WebSite.EXTRA_HTML, url);
							mContext.startActivity(intent);
							return true;
						}
						
						// Links marked "InWifi" while on mobile data are not opened; a broadcast
						// makes this activity's receiver show the switch-to-Wi-Fi dialog instead.
						if (url.contains("ByBrowser")) {
							if (url.contains("InWifi")) {
								if (HttpUtilities.isNetworkGprs(mContext)) {
									Intent intent = new Intent();
									intent.setAction(WebBrowserMain.ACTION_SHOW_DIALOG);
									intent.putExtra(WebBrowserMain.ACTION_EXTRA_URL, url);
									mContext.sendBroadcast(intent);
						            return true;
								}
				        	}
							
							// Other "ByBrowser" links go to an external ACTION_VIEW handler; a
							// missing handler is caught, and true is still returned so this
							// WebView stays put.
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								mContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return true;
						}
						
						// Hands the custom scheme to whatever app registers it; failure is caught
						// and the link is still consumed.
						if(url.contains("weixin://")){
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);

								intent.setData(Uri.parse(url)); 
								FmbMainActivityOriginal.this.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return true;
						}
						// These markers open WebSite, adding the POST flag only when isUseAccount
						// matches.
						if (url.contains("UseNativeBrowser")
								|| url.contains("albums")
								|| url.contains("chunyuyisheng")) {
							Intent intent = new Intent();
							intent.setClass(mContext, WebSite.class);
							intent.putExtra(WebSite.EXTRA_HTML, url);
							if(isUseAccount(url)){
	        					intent.putExtra(WebBrowserMain.EXTRA_IS_POST, true);
	        				}
							mContext.startActivity(intent);
							return true;
						}
						
						//跳到二维码扫描界面
						if(url.contains("scanQrCode")){
							Intent scanIntent = new Intent();
							scanIntent.setClass(FmbMainActivityOriginal.this, CaptureActivity.class);
							startActivity(scanIntent);
							return true;
						}
						
						// Fallback for everything else: a detail page in WebBrowserMain. Because
						// true is returned, the main WebView only navigates to URLs accepted at
						// the top.
						try{
							Intent intent = new Intent();
							intent.setClass(mContext, WebBrowserMain.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.putExtra(WebBrowserMain.EXTRA_TITLE, "详情");
							intent.putExtra(WebBrowserMain.EXTRA_URL, url);
		        			if(isUseAccount(url)){
		        				intent.putExtra(WebBrowserMain.EXTRA_IS_POST, true);
		        			}
		        			intent.putExtra(WebBrowserMain.EXTRA_IS_FUMUBANG, true);
		        			intent.setData(Uri.parse(url));
		        			mContext.startActivity(intent);
						}catch(Exception e){
							e.printStackTrace();
						}
						return true;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}
					
					@Override
				     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				    	 // Any certificate error aborts that load, so the page never finishes with
				    	 // the expected title and the timer keeps retrying.
				    	 handler.cancel();
				     }
				});
		mCurrentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
        	public void onReceivedTitle(WebView view, String title) {
        		// Only an exact match with the fixed title string sets the flag; null or other
        		// titles leave it unchanged.
        		if(title != null && title.equals("父母帮")){
        			isRecievedTitle = true;
        		}
        		super.onReceivedTitle(view, title);
        	}
        });
	}

    /**
	 * 加载webview
	 */
	private void loadWebviewData() {
		// Resets both flags, then cancels and restarts the timer so every load gets a fresh 120 s
		// window; when disconnected, only the no-network overlay is shown and no timer runs.
		if (HttpUtilities.isNetworkConnected(mContext)) {
			isRecievedTitle = false;
			isLoadedCompleted = false;
			mNetworkFailLayout.setVisibility(View.GONE);
			
			try{
				mTimer.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
			mTimer.start();
			
			mNonetworkLayout.setVisibility(View.GONE);
			mCurrentWebView.loadUrl(FumubangAPI.URL_MAIN);
		} else {
			mNonetworkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * webview 第一次重新加载
	 */
	private void loadWebviewDataFristReload() {
			// First retry: clears history and POSTs "imei=" plus the device ID to URL_MAIN,
			// keeping the failure overlay visible while it loads.
			if (HttpUtilities.isNetworkConnected(mContext)) {
				isRecievedTitle = false;
				mNetworkFailLayout.setVisibility(View.VISIBLE);
				
				String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				String postData = "imei="+imei;    
				mCurrentWebView.clearHistory();
				mCurrentWebView.postUrl(FumubangAPI.URL_MAIN, EncodingUtils.getBytes(  
				        postData, "BASE64"));
				  
			} else {
				mNetworkFailLayout.setVisibility(View.GONE);
				mNonetworkLayout.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * webview 第二次重新加载
	 */
	private void loadWebviewDataReloadSimple() {
			// Same as the first retry but against URL_MAIN_SIMPLE; CODE_RELOAD calls this every 10
			// s.
			if (HttpUtilities.isNetworkConnected(mContext)) {
				isRecievedTitle = false;
				mNetworkFailLayout.setVisibility(View.VISIBLE);
				
				String imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				
				String postData = "imei="+imei;   
				
				mCurrentWebView.clearHistory();
				mCurrentWebView.postUrl(FumubangAPI.URL_MAIN_SIMPLE, EncodingUtils.getBytes(  
				        postData, "BASE64"));
				  
			} else {
				mNetworkFailLayout.setVisibility(View.GONE);
				mNonetworkLayout.setVisibility(View.VISIBLE);
			}
	}
	
	/**
	 * 接收网络变化、流量提醒和下载新版本的广播
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A connected connectivity event calls loadWebviewData, which restarts the timer;
			// several broadcasts during one change each restart the load.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)
					|| WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)
					|| "android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action)) {
				if (HttpUtilities.isNetworkConnected(context)) {
					loadWebviewData();
				}
			} else if (action.equals(WebBrowserMain.ACTION_SHOW_DIALOG)) {
				showGprsConfirmDialog(intent
						.getStringExtra(WebBrowserMain.ACTION_EXTRA_URL));
			}
			
			// Offers the app update through a download dialog for this package.
			if(action.equalsIgnoreCase(WebBrowserMain.ACTION_DOWNLOAD)){
				CommonDownloadDialog dlg = new CommonDownloadDialog(FmbMainActivityOriginal.this, getPackageName());
				dlg.setTipStr("立即下载体验新版本?");
				dlg.showDownloadDialog();
			}else if (action.equals(WebBrowserMain.ACTION_SHOW_DIALOG)) {
				showGprsConfirmDialog(intent
						.getStringExtra(WebBrowserMain.ACTION_EXTRA_URL));
			}
		}
	}

	/**
	 * 两秒内连按两次返回键弹出退出确认框
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back consumes its first press and records the time; a second press within 2000 ms opens
		// the exit dialog. E.g. with firstTime 0, a press at 10000 only records 10000, and a press
		// at 11500 (gap 1500) shows the dialog. Every other key is also reported as handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				firstTime = secondTime;
				return true;
			} else {
				showFinishDialog();
			}
			break;
		default:
			return true;
		}
		return true;
	}
	
	LeleDialog mFinishDialog;
	
	/**
	 * The dialog is built once and cached; later calls reshow the same instance.
	 */
	private void showFinishDialog(){
		if (mFinishDialog != null) {
        	mFinishDialog.dialogShow();
            return;
        }

		mFinishDialog = new LeleDialog(this);
        mFinishDialog.setDialogHeadTitle("提醒");
        mFinishDialog.setDialogBodyMessage("点击确认按键您将退出整个应用哦");
        mFinishDialog.setDialogBottomTitle("确认退出");
        mFinishDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			
			@Override
			public void dialogBottomClickListener(int itemId) {
				// Stops playback before finishing, then System.exit ends the whole process; a
				// playback failure is ignored so the exit still happens.
				try {
					//退出前停止播放
					PlayerService.getInstance().forceStop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
    			System.exit(0);
			}
		});
        mFinishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
	}
	
	
    LeleDialog mGprsConfirmDialog;

    /**
     * The dialog is built on the first call and reused afterwards; its button opens Wi-Fi
     * settings.
     */
    private void showGprsConfirmDialog(final String url) {
        if (mGprsConfirmDialog != null) {
        	mGprsConfirmDialog.dialogShow();
            return;
        }

        mGprsConfirmDialog = new LeleDialog(this);
        mGprsConfirmDialog.setDialogHeadTitle("提醒");
        mGprsConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
        mGprsConfirmDialog.setDialogBottomTitle("打开WIFI");
        mGprsConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
						
			@Override
			public void dialogBottomClickListener(int itemId) {
				try {
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
        mGprsConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the dialog steps the WebView back one page if it has history.
				if(mCurrentWebView.canGoBack()){
					mCurrentWebView.goBack();
				}
			}
		});
    }

    private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Re-posts the simple URL and, while no load has completed, schedules itself again in
			// 10 s; the loop ends only when the queue is cleared by onPageFinished, onFinish or
			// onPause.
			case CODE_RELOAD:
				loadWebviewDataReloadSimple();
				if(!isLoadedCompleted){
					mHandler.sendEmptyMessageDelayed(CODE_RELOAD, 10*1000);
				}
				break;
			// Runs the destroy that onDestroy deferred; it is posted after onPause has already
			// cleared the queue.
			case DESTORY_WEBVIEW:
				try{
					mCurrentWebView.destroy();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
		}

	}

	class WebViewLoadTimer extends CountDownTimer {
		public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
			//总时间,间隔时间 毫秒为单位
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			//计时器结束后处理
			mNetworkFailLayout.setVisibility(View.VISIBLE);
			mHandler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds remaining, truncated; each window below is one second wide, so with 1
			// s ticks a single tick normally hits it.
			long timer = millisUntilFinished / 1000;
			// With 120 s total, the first window is exactly 110 remaining (e.g. 110400 ms gives
			// 110), about 10 s after start. The second is 95, about 25 s in, and sends the first
			// CODE_RELOAD.
			if(timer >= countDownTotal - 10 && timer < countDownTotal - 9){
				//约10秒后仍未加载完成则重新加载一次
				if(!isLoadedCompleted){
					mNetworkFailLayout.setVisibility(View.VISIBLE);
					loadWebviewDataFristReload();
				}
			}else if(timer >= countDownTotal-25 && timer < countDownTotal - 24){
				//约25秒后开始循环加载
				if(!isLoadedCompleted){
					mHandler.sendEmptyMessage(CODE_RELOAD);
				}
			}
		}

	}
	
	/**
	 * Replaced wholesale by the background thread and read on the UI thread in isUseAccount; it
	 * may be null if the fetch returns null, which isUseAccount handles.
	 */
	List<String> mSubMainUrls = new ArrayList<String>();
	
	public void getAccountUrls(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				mSubMainUrls = HttpManager.getSubMainUrls(FmbMainActivityOriginal.this);
			}
		}).start();
	}
	
	public boolean isUseAccount(String url){
		if(url.startsWith(FumubangAPI.URL_MAIN_SHOP)){
			return true;
		}
		
		if(mSubMainUrls == null || mSubMainUrls.size() == 0){
			return false;
		}
		
		for(int i=0;i<mSubMainUrls.size();i++){
			if(url.startsWith(mSubMainUrls.get(i))){
				return true;
			}
		}
		
		return false;
	}
}
