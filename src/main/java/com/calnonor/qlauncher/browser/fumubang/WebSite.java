/*
 * Hosts an in-app web page with an optional audio player strip and banner ad, and decides on each
 * back press whether to step back in history, reload a home page, or leave to the launcher. The
 * target URL, post mode and return-home settings are read from the intent extras, a bundle or a
 * push message model. They are loaded once in onResume, and again after onNewIntent clears
 * urlInit. When a finished page URL carries an aid parameter, a worker thread looks up an audio
 * file and hands the result to MyHandler on the main looper, which shows or hides the player
 * layout. The player is a PreviewPlayer whose prepare, error and completion callbacks come back to
 * this activity. A 200 ms ProgressRefresher chain on mPlayerHandler keeps the seek bar and time
 * labels current.
 */
package com.calnonor.qlauncher.browser.fumubang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.GiftTitleBarView.OnTitleListener;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.config.FumubangHttp;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.fumubang.scanQrCode.CaptureActivity;
import com.calnonor.qlauncher.umengPush.MessageDialogActivity;
import com.calnonor.qlauncher.umengPush.PushMessageModel;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebSite extends Activity implements OnPreparedListener, OnErrorListener, OnCompletionListener,UnifiedBannerADListener {
	/**
	 * Intent extra key for the page URL; it is also matched against the current URL on back
	 * navigation to decide whether to leave the activity.
	 */
	public static  String EXTRA_HTML = "extra_url";
	public static  String EXTRA_HTML_RETURN = "extra_url_return";
	public static  String EXTRA_TITLE = "title";
	/**
	 * When true the page is opened with postUrl and a form body holding the device id instead of
	 * loadUrl; push extras can override it with the value "1".
	 */
	public static  String EXTRA_IS_POST = "extra_is_post";//传递参数使用post方式，传递imei参数
	public static  String EXTRA_SHOW_SHARE = "extra_show_share";//是否显示分享按钮
	public static String EXTRA_USER_JID = "extra_userjid";
	String TAG = "WebSite";
	private GiftTitleBarView mTopbar;
	WebView mWebView;
	private FrameLayout mWebViewLayout;
	private RelativeLayout mNonetworkLayout;
	private ValueCallback<Uri> mUploadMessage;
	private int FILECHOOSER_RESULTCODE = 1;
	private final static int GET_SHARE_MODEL = 1;
	private final static int SHOW_AUDIO_LAYOUT = 2;
	/**
	 * Bound to the main looper so worker threads that fetch share data or audio info can hand
	 * results back for UI changes.
	 */
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private boolean isPost;//传递参数使用post方式
	private boolean isShowShare;//是否显示分享按钮
	private PushMessageModel pushMessageModel;
	/**
	 * Page that counts as home: being on it makes back finish the activity, and with
	 * isReturnToMain set it is reloaded when history runs out.
	 */
	private String returnMainUrl;//需要返回的主页地址
	
	private boolean isReturnToMain;//是否需要返回主页
	
	private FrameLayout mPlayerLayout;
    private ImageButton mMusicButton;
    private SeekBar mSeekBar;
    private TextView mLeftInfoView, mRightInfoView;
    private PreviewPlayer mPlayer;
    private PlayAction mMusicAction;
    /**
     * Track length in milliseconds, set once the player is prepared; while it is 0 the progress
     * refresher leaves the seek bar alone.
     */
    private int mDuration;
    /**
     * True while the user drags the seek bar, so ProgressRefresher does not overwrite the thumb
     * position mid-drag.
     */
    private boolean mSeeking = false;
    /**
     * Every message falls through to no action, so this handler is used only to post
     * ProgressRefresher runnables and to cancel them all with removeCallbacksAndMessages(null).
     */
    private Handler mPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 : 
                   break;
            	default:
            		break;
            }
        }
    };
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    
    /**
     * Share data cached by page URL so toShareMain fetches it at most once per cached URL.
     */
    private HashMap<String,ShareModel> mShareMap = new HashMap<String, ShareModel>();
    FrameLayout.LayoutParams webViewLpMarginBottom;
    FrameLayout.LayoutParams playerLp;
    FrameLayout.LayoutParams webViewLpFull;
    /**
     * Null means the page still has to be resolved and loaded; onResume checks this and
     * onNewIntent resets it.
     */
    private String urlInit = null;

	/**
	 * Set when the page was opened straight from a message, so leaving it should start the
	 * Launcher instead of just finishing.
	 */
	private boolean isLaunchApp;//是否是一进入message就直接进入了url中的指定页面,默认为false
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_website_fumubang);
        mTengxunAdLayout = (FrameLayout)findViewById(R.id.tengxunAdLayout);
        bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);

        findViewById(R.id.closeAdTengxun).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTengxunAdLayout.setVisibility(View.GONE);
			}
		});
        
        mWebViewLayout = (FrameLayout)findViewById(R.id.webviewContent);
        mWebView = (WebView) findViewById(R.id.webview);
        isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
        isShowShare = getIntent().getBooleanExtra(EXTRA_SHOW_SHARE, true);
        isReturnToMain = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, false);
        returnMainUrl = getIntent().getStringExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL);
        isLaunchApp = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, false);
        initTitleBarView();
        initPlayerUI();
        startPlay();
        
        // Player strip height scales with screen height at 70/647; for example 1920 px gives
        // 1920*70/647 = 207 px after integer division, used both for the strip and as the web
        // view's bottom margin.
        final int layoutHeight = getResources().getDisplayMetrics().heightPixels * 70 / 647;
        webViewLpFull = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom =  new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom.bottomMargin = layoutHeight;
        playerLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
        playerLp.gravity = Gravity.BOTTOM;
        
        
        mNonetworkLayout = (RelativeLayout)findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(View.GONE);
        TextView refresh = (TextView)findViewById(R.id.refreshNetwork);
        refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HttpUtilities.isNetworkConnected(WebSite.this)) {
					mNonetworkLayout.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.reload();
				} 
			}
		});
        TextView check = (TextView)findViewById(R.id.checkNetwork);
        check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(
				            android.provider.Settings.ACTION_WIFI_SETTINGS);
				    startActivity(intent);
				} catch (Exception e) {
					
				}
			}
		});
        
        // Listens for connectivity changes so the no-network overlay hides and the page reloads
        // once a connection returns; it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction("android.net.conn.INET_CONDITION_ACTION");
		registerReceiver(mBroadcastReceiver, intentFilter);
		mProgressBar = (ProgressBar)findViewById(R.id.loadingview);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.INVISIBLE);
    }
    
    private void initTitleBarView() {
    	mTopbar = (GiftTitleBarView) findViewById(R.id.topBarView);
    	mTopbar.setTitleMidText("详情");
    	mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
    	mTopbar.setTitleOperationShow(false);
    	mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
    	mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
    	mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
    	mTopbar.setOnTitleListener(new OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				toShareMain();
			}
			
			@Override
			public void onTitleBackClickListener() {
				// When the page opened from the intent is still showing and the activity was
				// entered from a message, back goes to the Launcher instead of through history.
				if(getIntent().getStringExtra(EXTRA_HTML) != null
						&& mWebView.getUrl() != null
						&& mWebView.getUrl().contains(getIntent().getStringExtra(EXTRA_HTML))
						&& isLaunchApp){
					//从message中传递的url地址跳转到Launcher
					Intent main = new Intent();
					main.setClass(WebSite.this, Launcher.class);
					startActivity(main);
					finish();
					return ;
				}
				// Being on the home page ends the activity, starting the Launcher first only when
				// entered from a message.
				if(returnMainUrl != null && returnMainUrl.length() != 0 && mWebView.getUrl() != null && mWebView.getUrl().equals(returnMainUrl)){
					if(isLaunchApp){
						//表示从message进入页面
						Intent main = new Intent();
						main.setClass(WebSite.this, Launcher.class);
						startActivity(main);
					}
					finish();
					return ;
				}
				// Back first walks web history and hides the banner ad; after that it either
				// reloads a home page with cache and history wiped, or leaves.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					setIFLYBannerAdGone();
				} else {
					if(isReturnToMain){
						//返回主页
						mWebView.clearCache(true);
						mWebView.clearHistory();
						if(returnMainUrl != null && returnMainUrl.length() != 0){
							initData(returnMainUrl);
						}else {
							initData(FumubangHttp.URL_SHOPPING_MAIN);
						}
					}else{
						if(isLaunchApp){
							Intent main = new Intent();
							main.setClass(WebSite.this, Launcher.class);
							startActivity(main);
						}
						finish();
					}
				}
			}
		});
    	getIntent().getStringExtra(EXTRA_TITLE);
    }
    
    private void setIFLYBannerAd()
	   {
		 // Banner ads are shown only if the stored ad preference allows it.
		 if(!PreferenceUtils.getInstance(this).getAdCanShowState()) return ;
		 showBannerAdOfTengxun();
	   }
    
    private void setIFLYBannerAdGone()
    {
    	hideBannerAdOfTengxun();
    }
    
    private void initUrlData(boolean isNewIntent){
    	pushMessageModel = (PushMessageModel)getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
    	urlInit = getIntent().getStringExtra(EXTRA_HTML);
    	// The ad decision uses only the EXTRA_HTML value or the load-ad flag, so URLs resolved
    	// later from the bundle or push model never trigger it.
    	if((urlInit != null && urlInit.contains("shanghaifamily")) || getIntent().getBooleanExtra(WebBrowserMain.EXTRA_LOAD_AD, false)
    			|| (urlInit != null && urlInit.endsWith("showAd=true"))){

    		setIFLYBannerAd();
    	}
    	// Fallback one: scan every extra for the URL, post flag and home URL; a non-empty home URL
    	// also turns on return-to-home.
    	if(urlInit == null || urlInit.length() == 0){
    		Bundle bundle = getIntent().getExtras();
    		if (bundle != null) {
        		for (String key : bundle.keySet()) {
        			String value = bundle.getString(key);
        			if (key.equals(WebBrowserMain.EXTRA_URL)) {
        				urlInit = value;
        			} else if (key.equals(PushMessageModel.KEY_Is_Post)) {
        				isPost = value != null && value.equals("1");
        			} else if(key.equals(PushMessageModel.KEY_AD_Main_Url)){
        				returnMainUrl = value;
        				if(returnMainUrl != null && returnMainUrl.length() != 0){
        					isReturnToMain = true;
        				}
        			}
        		} 
        	}
    	}
    	
    	// Fallback two: the same three keys read from the push message's extra map when the intent
    	// still gave no URL.
    	if(urlInit == null || urlInit.length() == 0){
    		if (pushMessageModel != null) {
        		for (String key : pushMessageModel.getExtra().keySet()) {
        			String value = pushMessageModel.getExtra().get(key);
        			if (key.equals(PushMessageModel.KEY_EXTRA_URL)) {
    					urlInit = value;
    				}  else if (key.equals(PushMessageModel.KEY_Is_Post)) {
        				isPost = value != null && value.equals("1");
        			} else if(key.equals(PushMessageModel.KEY_AD_Main_Url)){
        				returnMainUrl = value;
        				if(returnMainUrl != null && returnMainUrl.length() != 0){
        					isReturnToMain = true;
        				}
        			}
        		}
        	}
    	}
    }
    private void initData(String url) {
    	Log.e("webviewcrash", "#39:"+url);
    	// A null or empty URL leaves the web view untouched, so nothing loads and no clients are
    	// set.
    	if (url != null && url.length() > 0) {
    		WebSettings webSetting = mWebView.getSettings();
    		webSetting.setJavaScriptEnabled(true);
    		webSetting.setUseWideViewPort(true);
    		webSetting.setLoadWithOverviewMode(true);
    		webSetting.setAllowFileAccess(true);
    		webSetting.setJavaScriptEnabled(true);
    		webSetting.setLoadsImagesAutomatically(true);
    		webSetting.setUseWideViewPort(true);
    		webSetting.setLoadWithOverviewMode(false);

    		webSetting.setSaveFormData(true);
    		webSetting.setSavePassword(true);
    		webSetting.setDefaultZoom(ZoomDensity.valueOf(ZoomDensity.MEDIUM.toString()));
    		webSetting.setUserAgentString("");
    		
    		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    		
    		CookieManager.getInstance().setAcceptCookie(true);

    		webSetting.setSupportZoom(true);
    		webSetting.setSupportMultipleWindows(false);
    		webSetting.setAppCacheEnabled(false);
    		webSetting.setDatabaseEnabled(false);
    		webSetting.setDomStorageEnabled(true);

            // The post body is the text "imei=" followed by the device id from TelephonyManager.
            if (isPost) {
                TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tMgr.getDeviceId();
                String str = "imei=" + imei;
                mWebView.postUrl(url, EncodingUtils.getBytes(str, "BASE64"));
            } else {
                mWebView.loadUrl(url);
            }
            
    		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

    		// Page start hides the web view behind the progress bar; page finish reverses it, so a
    		// page that never finishes stays hidden.
    		mWebView.setWebViewClient(new WebViewClient() {
    			@Override
    			public void onPageStarted(WebView view, String url, Bitmap favicon) {
					mWebView.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
    				super.onPageStarted(view, url, favicon);
    			}
    			
    			@Override
    			public void onPageFinished(WebView view, final String url) {
    				mWebView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
    				super.onPageFinished(view, url);
					if (mWebView.getTitle() != null &&
							mWebView.getTitle().length() < 10) {
						mTopbar.setTitleMidText(mWebView.getTitle());
					}
	    			// Takes the value after the last "aid=" up to the next "&"; for
	    			// ".../page?aid=42&x=1" the substring is "42&x=1" and the split yields "42".
	    			if(url.contains("aid=")){
	    				final String finalAid = url.substring(url.lastIndexOf("aid=")+4, url.length()).split("&")[0];
	    				// The audio lookup runs off the main thread; a result of 1 builds the
	    				// audio URL from the upload base and the "video" field, and any result
	    				// goes to MyHandler, where 0 hides the player.
	    				Thread thread = new Thread(new Runnable() {
							public void run() {
								JSONObject resultJson = HttpUtils.getAudioRs(WebSite.this, finalAid);
								if(resultJson != null){
		    	    				String audioUrl = null;
		    	    				try {
		    	    					int result = Integer.valueOf(resultJson.getString("result"));
		    	    					if(result == 1)audioUrl = FumubangAPI.URL_UPLOADS + resultJson.getString("video");
										Message msg = new Message();
										msg.obj= audioUrl;
										msg.arg1 = result;
										msg.what = SHOW_AUDIO_LAYOUT;
										mMyHandler.sendMessage(msg);
									} catch (Exception e) {

									}
								}
							};
						});
	    				thread.start();
	    			}
    			}

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                	 mNonetworkLayout.setVisibility(View.VISIBLE);
                     super.onReceivedError(view, errorCode, description, failingUrl);
                }
    		
    			// Returning true keeps the URL out of this web view: phone links open the dialer,
    			// and some markers hand off to broadcasts, another app or the QR scanner; false
    			// lets the web view load it.
    			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    				if (url.startsWith("tel:")) {
    					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
    					startActivity(intent);
    					return true;
    				}else if(url.contains("ByBrowser")){
    					// URLs marked for Wi-Fi only, met while on mobile data, are sent as a
    					// broadcast with the URL so a dialog can be shown instead of opening them.
    					if(url.contains("InWifi") && HttpUtilities.isNetworkGprs(WebSite.this)){
    						Intent intent = new Intent();
    						intent.setAction(WebBrowserMain.ACTION_SHOW_DIALOG);
    						intent.putExtra(WebBrowserMain.ACTION_EXTRA_URL, url);
   					 		sendBroadcast(intent);
    					}else{
    						//从平台地址主页跳转到系统浏览器
   					 		Intent back = new Intent();
   					 		// Broadcasts a go-back action before handing the URL to an external
   					 		// viewer.
   					 		back.setAction(WebBrowserMain.ACTION_GO_BACK);
   					 		sendBroadcast(back);
    						
    						try {
        						Intent intent = new Intent();
        						intent.setAction("android.intent.action.VIEW");
        						Uri content_url = Uri.parse(url);
        						intent.setData(content_url);
        						startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
    					}
    					return true;
    				}else if(url.contains("weixin://")){
    					try {
    						Intent intent = new Intent();
    						intent.setAction("android.intent.action.VIEW");
    						Uri content_url = Uri.parse(url);
    						intent.setData(content_url);
    						startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
    					return true;
    				}else if(url.contains("scanQrCode")){
    					Intent intent = new Intent();
    					intent.setClass(WebSite.this, CaptureActivity.class);
    					startActivity(intent);
    					return true;
    				}
    				return false;
    			}
    		});

    		// Each file chooser entry point stores its callback and starts the same any-type
    		// content picker with FILECHOOSER_RESULTCODE; onActivityResult delivers the pick to
    		// whichever callback is set.
    		mWebView.setWebChromeClient(new WebChromeClient() {
    			// The openFileChooser overloads override nothing; they have the names and
    			// signatures that older WebView releases call by name.
    			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    				Log.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");

    				mUploadMessage = uploadMsg;

    				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
    				i.addCategory(Intent.CATEGORY_OPENABLE);
    				i.setType("*/*");
    				WebSite.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    			}

    			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
    				Log.e(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");

    				mUploadMessage = uploadMsg;
    				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    				i.addCategory(Intent.CATEGORY_OPENABLE);
    				i.setType("*/*");
    				WebSite.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    			}

    			//For Android 4.1
    			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    				Log.e(TAG, "4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)"); 

    				mUploadMessage = uploadMsg;
    				Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
    				i.addCategory(Intent.CATEGORY_OPENABLE);
    				i.setType("*/*");
    				WebSite.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    			}
    			
    			// Returning true tells the WebView the chooser was started, so
    			// mUploadCallbackAboveL must later get exactly one onReceiveValue call.
    			@Override
    			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
    					WebChromeClient.FileChooserParams fileChooserParams) {
    					Log.e(TAG, "5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
    					mUploadCallbackAboveL = filePathCallback;
    					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
        				i.addCategory(Intent.CATEGORY_OPENABLE);
        				i.setType("*/*");
        				WebSite.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
					return true;
    			}
    			
    			public void onProgressChanged(WebView view, int newProgress) {
    				mProgressBar.setProgress(newProgress);
    			}
    		});
    	}
    }
    
    
    public enum PlayAction{
    	DOWNLOAD_MP3,PAUSE_MP3,RESUME_MP3,
    }
    
    private void initPlayerUI() {
    	mPlayerLayout = (FrameLayout)findViewById(R.id.playerLayout);
    	mPlayerLayout.setVisibility(View.GONE);
    	mSeekBar = (SeekBar) findViewById(R.id.seekbar);
    	mMusicButton = (ImageButton) findViewById(R.id.play);
    	mMusicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!HttpUtilities.isNetworkConnected(WebSite.this)){
					RuyiToast.show(WebSite.this, "当前无网络");
					return;
				}
				// mMusicAction is the button's state machine: DOWNLOAD_MP3 builds and prepares a
				// player, PAUSE_MP3 pauses one that is playing, and RESUME_MP3 starts it again.
				switch (mMusicAction) {
				// On mobile data a tap more than 10 s after the previous one only shows the Wi-Fi
				// warning; a second tap within 10 000 ms goes ahead. The first ever tap always
				// warns because clickPlayerFirstTime starts at 0.
				case DOWNLOAD_MP3:
					//增加十秒后再次点击的时间差
					long clickPlayerSecondTime = System.currentTimeMillis();
					//是否是3G网络，不是wifi
					if(HttpUtilities.isNetworkGprs(WebSite.this) && (clickPlayerSecondTime - clickPlayerFirstTime) > 10000){
						clickPlayerFirstTime = clickPlayerSecondTime;
						shoPlayConfirmDialog();
					}else{
						clickPlayerFirstTime = clickPlayerSecondTime;
						// A player returned by getLastNonConfigurationInstance is reused;
						// otherwise any old player is released and a new one is prepared
						// asynchronously, with playback starting in onPrepared.
						PreviewPlayer player = (PreviewPlayer)getLastNonConfigurationInstance();
		                if (player == null) {
		                	if (mPlayer != null) mPlayer.release();
		                	mPlayer = new PreviewPlayer();
		                	mPlayer.setActivity(WebSite.this);
		                	try {
		                		mPlayer.setDataSourceAndPrepare(mYuyinUri);
		                		mMusicButton.setImageResource(R.drawable.btn_pause_fumubang);
		                    	mMusicAction = PlayAction.PAUSE_MP3;
							} catch (Exception e) {
								return;
							}
		                    
		                } else {
		                	mPlayer = player;
		                	mPlayer.setActivity(WebSite.this);
		                    if (mPlayer.isPrepared()) {
		                        showPostPrepareUI();
		                    }
		                }
					}
					break;
				case PAUSE_MP3:
					if(mPlayer != null){
						if (mPlayer.isPlaying()) {
	            			mPlayer.pause();
	            			mMusicButton.setImageResource(R.drawable.btn_play_fumubang);
	            			mMusicAction = PlayAction.RESUME_MP3;
	            		}
					}
					break;
				// Resuming goes through the same mobile-data check as starting a download.
				case RESUME_MP3:
					//增加十秒后再次点击的时间差
					long clickPlayerSecondTime0 = System.currentTimeMillis();
					//是否是3G网络，不是wifi
					if(HttpUtilities.isNetworkGprs(WebSite.this) && (clickPlayerSecondTime0 - clickPlayerFirstTime) > 10000){
						clickPlayerFirstTime = clickPlayerSecondTime0;
						shoPlayConfirmDialog();
					}else{
						clickPlayerFirstTime = clickPlayerSecondTime0;
						if (mPlayer != null) {
		            		if (!mPlayer.isPlaying()) {
		            			start();
		            			mMusicButton.setImageResource(R.drawable.btn_pause_fumubang);
		            			mMusicAction = PlayAction.PAUSE_MP3;
							}
		            	}
					}
					break;
				}
			}
		});
    	mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
        mRightInfoView = (TextView) findViewById(R.id.rightInfo);
    }
    
    /**
     * Resets the player UI to its idle state: download action, progress refresher cancelled, seek
     * bar at 0, play icon. It stops a playing player but does not release it.
     */
    private void startPlay(){
    	mMusicAction = PlayAction.DOWNLOAD_MP3;
		mPlayerHandler.removeCallbacksAndMessages(null);
    	mSeekBar.setProgress(0);
    	if(mPlayer != null&&mPlayer.isPlaying()){
    		mPlayer.stop();
    	}
    	mMusicButton.setImageResource(R.drawable.btn_play_fumubang);
    }
    
    
    @Override
    protected void onResume() {
		super.onResume();
		// Any file chooser callback still pending when the activity comes back is answered with
		// null so the page does not wait forever.
		if(mUploadCallbackAboveL != null) 
			mUploadCallbackAboveL.onReceiveValue(null);//重置回调
		if (mWebView != null)
			mWebView.onResume();
		// Loads only when urlInit is null, which is true on the first resume and after
		// onNewIntent; ordinary resumes keep the current page.
		if (urlInit == null) {
			initUrlData(false);
			initData(urlInit);
		}
    };
    
    @Override
    protected void onNewIntent(Intent intent) {
		// The new intent replaces the stored one and urlInit is cleared, so the next onResume
		// resolves and loads the new URL.
		setIntent(intent);
		urlInit = null;
		super.onNewIntent(intent);
		
    };
    
	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) 
			mWebView.onPause();
	};
	
    
    @Override
    protected void onDestroy() {
    	// Unregisters the receiver, tears down the web view, then releases the media player and
    	// banner, in that order.
    	unregisterReceiver(mBroadcastReceiver);
    	if (mWebView != null) {
    		mWebView.setVisibility(View.GONE);
    		try {
    			mWebView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	stopPlayback();
		try {
			if(bv != null)bv.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	if (requestCode == FILECHOOSER_RESULTCODE) {

    		// Cancelled or empty results reach the callback as null.
    		if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
    		Uri result = intent == null || resultCode != RESULT_OK ? null
    				: intent.getData();

    		// The array callback takes priority; the single-Uri callback gets the plain data Uri
    		// and is then cleared so it fires once.
    		if(mUploadCallbackAboveL != null){
    			onActivityResultAboveL(requestCode, resultCode, intent);
    		
    		}else if(mUploadMessage != null){
    			mUploadMessage.onReceiveValue(result);
    			mUploadMessage = null;
    		}
    	}
    }

    /**
     * Builds the Uri array for the array-style file chooser callback and then clears it so it
     * fires only once.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent){
    	if (requestCode == FILECHOOSER_RESULTCODE && mUploadCallbackAboveL != null) {
    		Uri[] results = null;
    		if (resultCode == Activity.RESULT_OK && intent != null) {
    			String dataString = intent.getDataString();
    			ClipData clipData = intent.getClipData();
    			// Multiple picks come from ClipData, one Uri per item; if the intent also has a
    			// data string, that single Uri replaces the list.
    			if (clipData != null) {
    				
    				results = new Uri[clipData.getItemCount()];
    				for (int i = 0; i < clipData.getItemCount(); i++) {
    					ClipData.Item item = clipData.getItemAt(i);
    					results[i] = item.getUri();
    				}
    			}
    			if (dataString != null)
    				results = new Uri[]{Uri.parse(dataString)};
    		}
    		mUploadCallbackAboveL.onReceiveValue(results);
    		mUploadCallbackAboveL = null;
    	}
    }
    
    /**
     * Fetches share data for the current URL on a worker thread only when none is cached; the
     * result goes to MyHandler under GET_SHARE_MODEL.
     */
    private void toShareMain(){
    	   final String originalUrl = mWebView.getUrl();
	    	if(mShareMap.get(originalUrl) == null){
				Thread thread = new Thread(new Runnable() {
					public void run() {
						ShareModel currentShareModel = HttpManager.getShareMessage(WebSite.this, originalUrl);
						Message message = new Message();
						message.obj= currentShareModel;
						message.what = GET_SHARE_MODEL;
						mMyHandler.sendMessage(message);
					};
				});
				thread.start();
			}
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back-key handling mirrors the title bar back button. The one difference is that the
        // opened-page check here finishes whether or not isLaunchApp is set, and uses that flag
        // only to decide on starting the Launcher.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(getIntent().getStringExtra(EXTRA_HTML) != null
    				&& mWebView.getUrl() != null 
    				&& mWebView.getUrl().contains(getIntent().getStringExtra(EXTRA_HTML))){
    			if(isLaunchApp){
    				//从message中传递的url地址跳转到Launcher
    				Intent main = new Intent();
    				main.setClass(this, Launcher.class);
    				startActivity(main);
    			}
    			finish();
    			return true;
    		}
    		if(returnMainUrl != null && returnMainUrl.length() != 0 
    				&& mWebView.getUrl() != null  
    				&& mWebView.getUrl().equals(returnMainUrl)){
    			if(isLaunchApp){
    				//表示从message进入页面
    				Intent main = new Intent();
    				main.setClass(this, Launcher.class);
    				startActivity(main);
    			}
    			finish();
    			return true;
    		}
            if (mWebView.canGoBack()) {
                mWebView.goBack();
				setIFLYBannerAdGone();
            } else {
            	if(isReturnToMain){
            		//返回主页
            		mWebView.clearCache(true);
					mWebView.clearHistory();
            		if(returnMainUrl != null && returnMainUrl.length() != 0){
            			initData(returnMainUrl);
					}else {
						initData(FumubangHttp.URL_SHOPPING_MAIN);
					}
            	}else{
            		if(isLaunchApp){
            			//表示从message进入页面
            			Intent main = new Intent();
            			main.setClass(this, Launcher.class);
            			startActivity(main);
            		}
            		finish();
            	}
            }
        }
        // Returns true for every key, so no key-up event reaches the default Activity handling.
        return true;
    }
	ProgressBar mProgressBar;
	FrameLayout mTengxunAdLayout;

	private Uri mYuyinUri;
	private long clickPlayerFirstTime = 0;
    
    /**
     * Downloads are not handled in the web view; the URL is passed to whatever app handles an
     * ACTION_VIEW intent, and failures are only logged.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url); 
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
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
			// GET_SHARE_MODEL caches a non-null model under the URL the web view shows when the
			// message is handled. SHOW_AUDIO_LAYOUT with result 0 gives the web view full height;
			// any other result shows the player strip and shrinks the web view by its height.
			switch (msg.what) {
			case GET_SHARE_MODEL:
				ShareModel currentShareModel = (ShareModel) msg.obj;
				if (currentShareModel != null) {
					mShareMap.put(mWebView.getUrl(), currentShareModel);
				}
				break;
			case SHOW_AUDIO_LAYOUT:
				String url = String.valueOf(msg.obj);
				int audioRs = msg.arg1;
				if(audioRs == 0){
					//不需要播放音频文件
					mPlayerLayout.setVisibility(View.GONE);
					mWebView.setLayoutParams(webViewLpFull);
				}else{
					mYuyinUri = Uri.parse(url);
					mPlayerLayout.setVisibility(View.VISIBLE);
					mPlayerLayout.setLayoutParams(playerLp);
					mWebView.setLayoutParams(webViewLpMarginBottom);
					
				}
				break;
			}
		}
	}
	
	/**
	 * Updates the elapsed time and seek bar from the player position, then reschedules itself 200
	 * ms later. updatePlayPause and stopPlayback end the chain by clearing the handler.
	 */
	class ProgressRefresher implements Runnable {

        public void run() {
        	if(mPlayer != null && !mSeeking && mDuration != 0){
	            int position0 = mPlayer.getCurrentPosition();
	            String mLengthText0 = getShifenmiao(position0);
	            mLeftInfoView.setText(mLengthText0);
	            mSeekBar.setProgress(position0);
        	}
            // Clearing the handler before posting keeps at most one refresher pending, even if
            // start and showPostPrepareUI have both posted one.
            mPlayerHandler.removeCallbacksAndMessages(null);
            mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
        }
    }

    /**
     * MediaPlayer that records when it is prepared and forwards its prepare, error and completion
     * events to the owning activity.
     */
    private static class PreviewPlayer extends MediaPlayer implements OnPreparedListener {
        WebSite mActivity;
        boolean mIsPrepared = false;

        /**
         * Must be called before setDataSourceAndPrepare, since the listeners and the Context used
         * for setDataSource both come from mActivity.
         */
        public void setActivity(WebSite activity) {
            mActivity = activity;
            setOnPreparedListener(this);
            setOnErrorListener(mActivity);
            setOnCompletionListener(mActivity);
        }

        public void setDataSourceAndPrepare(Uri uri)
                throws IllegalArgumentException, SecurityException,
                IllegalStateException, IOException {
            setDataSource(mActivity, uri);
            prepareAsync();
        }
        public void setDataSource(Uri uri)
        		throws IllegalArgumentException, SecurityException,
        		IllegalStateException, IOException {
        	setDataSource(mActivity, uri);
        }

        /**
         * Sets the prepared flag before forwarding, so the activity sees isPrepared() as true.
         */
        public void onPrepared(MediaPlayer mp) {
            mIsPrepared = true;
            mActivity.onPrepared(mp);
        }

        boolean isPrepared() {
            return mIsPrepared;
        }
    }
    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion for it.
     */
    @Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}
	/**
	 * After playback ends, the next tap goes through DOWNLOAD_MP3 and builds a fresh player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mSeekBar.setProgress(0);
		mMusicAction = PlayAction.DOWNLOAD_MP3;
    	updatePlayPause();
	}
	
	public void playPauseClicked(View v) {
        if (mPlayer == null) return;

        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
        	start();
        }
        updatePlayPause();
    }

	/**
	 * Finds hours i, minutes j and seconds j2 whose total equals totalTime/1000 by trying every
	 * combination up to 59 each. For 125000 ms it stops at 0, 2, 5 and returns the minutes and
	 * seconds formatted with the fmb_timeformat resource; the hours part appears only when
	 * nonzero.
	 */
	public String getShifenmiao(long totalTime){
		String time = getResources().getString(R.string.fmb_timeformat);
		int second = 60;
    	for  (int i = 0; i < second; i++) {
    		for  (int j = 0; j < second; j++) {
    			for (int j2 = 0; j2 < second; j2++) {
    				if ((i * 3600 + j * 60 + j2) == (totalTime / 1000)) {
    					if (i <= 0) {
    						return String.format(time, j) + ":" + String.format(time, j2);
    					}else{
    						return String.format(time, i) + ":" + String.format(time, j) + ":" + String.format(time, j2);
    					}
    				}
    			}
    		}
    	}
    	// Durations of 60 hours or more find no match and return null.
    	return null;
}
	
	/**
	 * Only user drags seek the player and update the elapsed label; progress set by the refresher
	 * has fromuser false and is ignored.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            mSeeking = true;
        }
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            if (mPlayer == null) {
                return;
            }
            String progressText = getShifenmiao(progress);
            mLeftInfoView.setText(progressText);
            mPlayer.seekTo(progress);
        }
        public void onStopTrackingTouch(SeekBar bar) {
            mSeeking = false;
        }
    };
    
    /**
     * Called once the player is prepared: sizes the seek bar to the duration in milliseconds,
     * shows the total time, attaches the seek listener and starts the refresher.
     */
    private void showPostPrepareUI() {
        mDuration = mPlayer.getDuration();
        if (mDuration != 0) {
            mSeekBar.setMax(mDuration);
            String  durationText = getShifenmiao(mDuration);
            mRightInfoView.setText(durationText);
        }

        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
        updatePlayPause();
    }
    /**
     * Every start also schedules the progress refresher so the seek bar moves again after a pause.
     */
    private void start(){
    	mPlayer.start();
    	mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
	}
    /**
     * Syncs the button icon with the player; when it is not playing, the pending refresher is
     * cancelled too.
     */
    private void updatePlayPause() {
    	if(mPlayer != null){
    		if (mPlayer.isPlaying()) {
    			mMusicButton.setImageResource(R.drawable.btn_pause_fumubang);
    		} else {
    			mMusicButton.setImageResource(R.drawable.btn_play_fumubang);
    			mPlayerHandler.removeCallbacksAndMessages(null);
    		}
    	}
    }
    /**
     * 设置字体
     * @param size
     */
    public void resetFontSize(int size) {
    	// Size 1 maps to NORMAL, 2 to LARGER, and any other value to LARGEST; the page is reloaded
    	// so the new size takes effect.
    	WebSettings webSettings = mWebView.getSettings();
    	if (size == 1) {
			webSettings.setTextSize(TextSize.NORMAL);
		} else if (size == 2) {
			webSettings.setTextSize(TextSize.LARGER);
		} else {
			webSettings.setTextSize(TextSize.LARGEST);
		}
    	mWebView.reload();
    }
    
    private LeleDialog mPlayConfirmDialog;
    
    /**
     * Shows the mobile-data warning whose button opens Wi-Fi settings; the dialog is built once
     * and kept in mPlayConfirmDialog.
     */
    private void shoPlayConfirmDialog(){
    	if(mPlayConfirmDialog != null){
    		mPlayConfirmDialog.dialogShow();
    	} else {
    		mPlayConfirmDialog = new LeleDialog(this);
    		mPlayConfirmDialog.setDialogHeadTitle("提醒");
    		mPlayConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
    		mPlayConfirmDialog.setDialogBottomTitle("打开WIFI");
    		mPlayConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
				@Override
				public void dialogBottomClickListener(int position) {
					try {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					} catch (Exception e) {

					}
				}
			});
    		
    		mPlayConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
    	}
    }
    
    /**
     * Cancels the refresher and releases the player; mPlayer is set to null so later calls skip
     * the released instance.
     */
    private void stopPlayback() {
    	if (mPlayerHandler != null) {
    		 mPlayerHandler.removeCallbacksAndMessages(null);
		}
        if (mPlayer != null) {
        	mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Leaving through Home or a similar user action releases the player and resets the strip to
     * its idle state.
     */
    @Override
    public void onUserLeaveHint() {
        stopPlayback();
        startPlay();
        super.onUserLeaveHint();
    }
    
    /**
     * Ignored while finishing; otherwise playback starts as soon as preparation completes and the
     * seek UI is set up.
     */
    public void onPrepared(MediaPlayer mp) {
        if (isFinishing()) return;

        mPlayer = (PreviewPlayer) mp;
        mPlayer.start();
        showPostPrepareUI();
    }
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    
    /**
     * Any of the three connectivity actions with a live connection hides the no-network overlay
     * and reloads the page; losing the connection changes nothing here.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)
					|| WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)
					|| "android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action)) {
				if (HttpUtilities.isNetworkConnected(context)) {
					mNonetworkLayout.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.reload();
				} 
			}
		}
	};
	
	UnifiedBannerView bv;//广点通
	ViewGroup bannerContainer;
	
	/**
	 * 显示广点通广告
	 */
	private void showBannerAdOfTengxun(){
		// Ads are skipped when the stored long-click feedback flag is set and the channel string
		// matches one specific value.
		if(new LocalSharedPreference(this).isLongClickFeedBackState()
			&&getString(R.string.umeng_channel) != null && getString(R.string.umeng_channel).equals("淘宝")) 
			return;
		mTengxunAdLayout.setVisibility(View.VISIBLE);
		getBanner().loadAD();
	}
	
	/**
	 * 隐藏广点通广告
	 */
	private void hideBannerAdOfTengxun(){
		mTengxunAdLayout.setVisibility(View.GONE);
    	doCloseBanner();
	}
	
	/**
	 * Destroys and removes any earlier banner before adding a new one, so the container holds one
	 * banner at a time.
	 */
	private UnifiedBannerView getBanner(){
		if(bv!=null){
	         bannerContainer.removeView(bv);
	         bv.destroy();
	    }
	    bv = new UnifiedBannerView(this,"YOUR_BANNER_POS_ID", this); //广告位id
	    bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
	    return bv;
	}
	
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		  Point screenSize = new Point();
		  getWindowManager().getDefaultDisplay().getSize(screenSize);
		  // Banner keeps a 6.4:1 ratio across the screen width; a 1080 px wide screen gives 1080 x
		  // 169 (168.75 rounded).
		  return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
	 }

	@Override
	public void onNoAD(AdError arg0) {
		Log.e("banner_ad", "browser:fumbuang:WebSite:onNoAD");
	}

	@Override
	public void onADReceive() {
		Log.i("banner_ad", "onADReceive");
	}

	@Override
	public void onADExposure() {
		Log.i("banner_ad", "onADExposure");
	}

	@Override
	public void onADClicked() {
	}

	@Override
	public void onADClosed() {
		Log.i("banner_ad", "onADClosed");
	}

	@Override
	public void onADLeftApplication() {
		Log.i("banner_ad", "onADLeftApplication");
	}
	/**
	 * Recomputes the banner size after a rotation or other configuration change, since the width
	 * is taken from the current display.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (bv != null) {
			bv.setLayoutParams(getUnifiedBannerLayoutParams());
		}
	}
	
	/**
	 * Removes every view in the banner container and destroys the banner; errors are only logged.
	 */
	private void doCloseBanner(){
		try {
			bannerContainer.removeAllViews();
			if(bv!=null){
				bv.destroy();
				bv = null;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
