/*
 * Shows one web page in a WebView, picks its start URL from intent extras or a push message, and
 * can play an audio track tied to the page. onCreate wires the views, reads the extras through
 * initUrlData and then loads with initData, which also starts a 120-second load watchdog. The
 * watchdog, the CODE_RELOAD handler chain and onPageFinished share the isRecievedTitle and
 * isLoadedCompleted flags to decide when a load counts as done. When a loaded URL carries "aid=",
 * a background lookup posts SHOW_AUDIO_LAYOUT to the main-thread handler, which shows a player
 * bar. The bar drives the PlayerService singleton and receives its prepared, progress and
 * completion callbacks.
 */
package com.calnonor.qlauncher.fumubang.browser;

import com.calnonor.qlauncher.browser.fumubang.HttpUtils;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.GiftTitleBarView.OnTitleListener;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleDialog.OnDialogBottomClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.browser.fumubang.ShareModel;
import com.calnonor.qlauncher.fumubang.FmbMainActivityOriginal;
import com.calnonor.qlauncher.fumubang.FumubangSharedPreference;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.subactivity.LogUtils;
import com.calnonor.qlauncher.fumubang.popPlaying.PlayerService;
import com.calnonor.qlauncher.fumubang.scanQrCode.CaptureActivity;
import com.calnonor.qlauncher.fumubang.umengPush.MessageDialogActivity;
import com.calnonor.qlauncher.umengPush.PushMessageModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class WebSite extends Activity implements 
	PlayerService.OnPlayerPreparedListener,  
	PlayerService.OnPlayerProgressListener,
	PlayerService.OnPlayerCompletion{
	/**
	 * When true, leaving this screen by back navigation starts FmbMainActivityOriginal before
	 * finishing.
	 */
	private boolean isLaunchApp;
	
	/**
	 * What the next press of the play button does: prepare the track from scratch, pause it, or
	 * resume it.
	 */
	public enum PlayAction{
		DOWNLOAD_MP3,
		PAUSE_MP3,
		RESUME_MP3,
	}
	private static final int GET_SHARE_MODEL = 1;
	/** 检查扫描的二维码 */
    private static final int REQUEST_CODE_SCAN = 0;
    
    WebView mWebView;
    private GiftTitleBarView mTopbar;

	private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code for every file-chooser launch; it differs from REQUEST_CODE_SCAN (0), so
     * onActivityResult can tell the two kinds of result apart.
     */
    private int FILECHOOSER_RESULTCODE = 1;
    
    public String TAG = WebSite.class.getName();
    
    /**
     * Bound to the main looper so the audio-lookup thread and onDestroy can hand UI and WebView
     * work back to the main thread.
     */
    private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    
    
    private static final int SHOW_AUDIO_LAYOUT = 2;
	private static final int DESTORY_WEBVIEW = 3;
    private PlayerService mPlayerService;
    private SeekBar mSeekBar;
    private FrameLayout mWebViewLayout;
    
    private FrameLayout mPlayerLayout;
    private ImageButton mMusicButton;
    private TextView mLeftInfoView;
    private TextView mRightInfoView;
    private boolean mSeeking = false;
    private int mDuration;
    private PlayAction mMusicAction;
    private Uri mYuyinUri;
    /**
     * Handles no message kinds; startPlay and updatePlayPause only clear its queue.
     */
    private Handler mPlayerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
    };
	
    public static String EXTRA_HTML= "extra_url";
    public static String EXTRA_IS_POST= "extra_is_post";
    private boolean isPost;
    public static String EXTRA_USER_JID = "extra_userjid";
    private HashMap<String, ShareModel> mShareMap = new HashMap<String, ShareModel>();
    private String urlInit = null;
    private boolean isReturnToMain = false;
    private String returnMainUrl;
    private PushMessageModel pushMessageModel;
    LayoutParams webViewLpFull;
    LayoutParams webViewLpMarginBottom;
    ProgressBar mProgressBar;
    LayoutParams playerLp;
	private RelativeLayout mNetworkFailLayout;
    // 检测网络变化
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    
    /**
     * Watchdog length in seconds; WebViewLoadTimer.onTick compares its remaining whole seconds
     * against offsets from this value.
     */
    private int countDownTotal = 120;
    /**
     * Counts down 120 000 ms with a tick each 1000 ms, and is restarted by every initData call.
     */
    WebViewLoadTimer mTimer = new WebViewLoadTimer(countDownTotal*1000, 1000);
    public static final int CODE_RELOAD = 1;
    private CountDownHandler mHandler = new CountDownHandler(Looper.getMainLooper());
    
    /**
     * Runs the CODE_RELOAD retry loop: each message reloads the page and, while the load is not
     * marked complete, schedules the next one 10 s later.
     */
    private class CountDownHandler extends Handler{
    	public CountDownHandler(Looper looper) {
			super(looper);
		}
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case CODE_RELOAD:
				if (mWebView != null) {
					try {
						mWebView.reload();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The chain ends when onPageFinished or onFinish clears this handler's queue.
				// onPageFinished sets the flag back to false right after clearing, so the flag
				// alone does not stop a retry that is already queued.
				if (!isLoadedCompleted) {
					mHandler.sendEmptyMessageDelayed(CODE_RELOAD, 10000);
				}
				break;

			default:
				break;
			}
    	}
    }
    private RelativeLayout mNonetworkLayout;
	/**
	 * Set by onReceivedTitle when a title without "blank" arrives; onPageFinished only treats a
	 * load as successful when this is true.
	 */
	private boolean isRecievedTitle;
	private boolean isLoadedCompleted;
	private LeleDialog mPlayConfirmDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.browser_website_fumubang);
		mPlayerService = PlayerService.getInstance();
		mPlayerService.setOnPlayerCompletionListener(this);
		mPlayerService.setOnPlayerPreparedListener(this);
		mPlayerService.setOnPlayerProgressListener(this);
		mWebViewLayout = (FrameLayout) findViewById(R.id.webviewContent);
		mWebView = (WebView) findViewById(R.id.webview);
		
		// isPost, isReturnToMain and returnMainUrl read here can be overwritten by initUrlData
		// when EXTRA_HTML is missing.
		isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
		isReturnToMain = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, false);
		returnMainUrl = getIntent().getStringExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL);
		isLaunchApp = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, false);
		
		//初始化自定义TitleBar
		initTitleBarView();
		
        // startPlay must run after initPlayerUI because it uses the seek bar and button that
        // initPlayerUI looks up.
        initPlayerUI();
        startPlay();
        
        mNetworkFailLayout = (RelativeLayout) findViewById(R.id.networkFail);
        mNetworkFailLayout.setVisibility(View.GONE);
        
        // Player bar height scales with the screen: for example, 1920 px high gives 1920*70/647 =
        // 207 px with integer division.
        int barHeigth =  getResources().getDisplayMetrics().heightPixels*70/647;
        
        // Two WebView layouts: full height when the page has no audio, and one whose bottom margin
        // leaves room for the player bar.
        webViewLpFull = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom.bottomMargin = barHeigth;
        playerLp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeigth); 
        playerLp.gravity = Gravity.BOTTOM;
        
        mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(View.GONE);
        TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
        refreshNetwork.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The page reloads only when a connection exists; otherwise the no-network panel
        		// stays up.
        		if (HttpUtilities.isNetworkConnected(WebSite.this)) {
        			mNonetworkLayout.setVisibility(View.GONE);
        			mWebView.setVisibility(View.VISIBLE);
        			if (mWebView != null) {
        				try {
        					mWebView.reload();
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
					}
				}
        	}
		});
        
        TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
        checkNetwork.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		try {
        			Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS); 
        			startActivity(intent);

        		} catch (Exception e) {
        		}
        	}
		});
        
        // Listens for connectivity changes so the page reloads once a network appears; onDestroy
        // unregisters the receiver.
        IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      filter.addAction("android.net.conn.INET_CONDITION_ACTION");    
      registerReceiver(mBroadcastReceiver, filter);
      mProgressBar = (ProgressBar) findViewById(R.id.loadingview);
      mProgressBar.setMax(100);
      mProgressBar.setVisibility(View.INVISIBLE);
      // Must run before initData because it fills urlInit.
      initUrlData(false);
      initData(urlInit);
	}
	
	/**
	 * Sets up the title bar. Its back action follows the same decision chain as onKeyUp for the
	 * hardware back key.
	 */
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
				
			}
			
			@Override
			public void onTitleBackClickListener() {
				// Leaving from the page opened by EXTRA_HTML (the current URL contains it) goes to
				// the main activity when launched as an app.
				if(getIntent().getStringExtra(EXTRA_HTML) != null 
						&& mWebView.getUrl() != null 
						&& mWebView.getUrl().contains(getIntent().getStringExtra(EXTRA_HTML)) && isLaunchApp){
					Intent intent = new Intent();
					intent.setClass(WebSite.this, FmbMainActivityOriginal.class);
					startActivity(intent);
					finish();
				} else if(returnMainUrl != null && returnMainUrl.length() != 0 
										&& mWebView.getUrl() != null 
										&& mWebView.getUrl().equals(returnMainUrl)){
					if (isLaunchApp) {
						Intent intent = new Intent();
						intent.setClass(WebSite.this, FmbMainActivityOriginal.class);
						startActivity(intent);
					}
					finish();
				} else{
					// Otherwise the WebView history is used first, and the screen closes only when
					// there is no history.
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						if (isReturnToMain) {
							// In return-to-main mode, running out of history does not close the
							// screen: the cache and history are cleared and returnMainUrl is
							// loaded, or urlInit when returnMainUrl is empty.
							mWebView.clearCache(true); 
							mWebView.clearHistory();
							if (returnMainUrl != null && returnMainUrl.length() != 0 ) {
							 initData(returnMainUrl);
							} else {
								initData(urlInit);
							}
						} else {
							if (isLaunchApp) {
								Intent intent = new Intent();
								intent.setClass(WebSite.this, FmbMainActivityOriginal.class);
								startActivity(intent);
							}
							finish();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Resolves the start URL in order of precedence: the EXTRA_HTML extra, then
	 * WebBrowserMain.EXTRA_URL among all extras, then the URL inside a PushMessageModel extra. The
	 * same pass picks up the POST flag and the return-to-main URL.
	 */
	private void initUrlData(boolean isReload){
		pushMessageModel = (PushMessageModel) getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
		urlInit = getIntent().getStringExtra(EXTRA_HTML);
		if(urlInit == null || urlInit.length() == 0){
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					// Bundle.getString returns null for a key whose value is not a String, so
					// non-string extras reach the checks below as null.
					String value = bundle.getString(key);
					if (key.equals(WebBrowserMain.EXTRA_URL)) {
						urlInit = value;
					} else if (key.equals(PushMessageModel.KEY_Is_Post)) {
						// Only the exact value "1" selects POST; null or any other value selects
						// GET.
						isPost = value != null && value.equals("1") ? true
								: false;
					} else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
						returnMainUrl = value;
						// Setting a non-empty main URL also switches on return-to-main back
						// handling; an empty one leaves the earlier flag unchanged.
						if (value != null && value.length() != 0) {
							isReturnToMain = true;
						}
					}
				}
			}
		}
        if(urlInit == null || urlInit.length() == 0){
			if(pushMessageModel != null){
				Map<String, String> extraMap = pushMessageModel.getExtra();
				for (String key : extraMap.keySet()) {
					String value = extraMap.get(key);
					if(key.equals(PushMessageModel.KEY_EXTRA_URL)){
						urlInit = value;
					}else if(key.equals(PushMessageModel.KEY_Is_Post)){
						isPost = value != null && value.equals("1")?true:false;
					}else if(key.equals(PushMessageModel.KEY_AD_Main_Url)){
						returnMainUrl = value;
						if (value != null && value.length() != 0) {
							isReturnToMain = true;
						}
					}
				}
			}
		}
	}
		
		/**
		 * Loads a URL and resets the per-load state. Both flags go back to false and the watchdog
		 * timer restarts from 120 s; cancelling first makes a repeat call restart the count rather
		 * than leave the old one running.
		 */
		private void initData(final String url) {
			isRecievedTitle = false;
			isLoadedCompleted = false;
			mNetworkFailLayout.setVisibility(View.GONE);
			try {
				mTimer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTimer.start();
			// For a null or empty URL only the timer runs, so the fail panel appears when the
			// timer finishes and nothing is loaded.
			if(url != null && url.length() > 0){
				WebSettings settings = mWebView.getSettings();  
				settings.setJavaScriptEnabled(true);  
				settings.setUseWideViewPort(true); 
				settings.setLoadWithOverviewMode(true);
				settings.setAllowFileAccess(true);// 允许加载本地文件html
				settings.setJavaScriptEnabled(true);

	        /* 加载并显示图片 */  
				settings.setLoadsImagesAutomatically(true);

				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(false);
		        
				settings.setSaveFormData(true);  
				settings.setSavePassword(true);

				// Resolves to ZoomDensity.MEDIUM by converting the constant to its name and back.
				settings.setDefaultZoom(ZoomDensity.valueOf(ZoomDensity.MEDIUM.toString()));

	        mWebView.getSettings().setUserAgentString("");
	        // -1 equals WebSettings.LOAD_DEFAULT.
	        mWebView.getSettings().setCacheMode(-1);
		        
	        /* 添加cookie管理器 */
	        CookieManager.getInstance().setAcceptCookie(true);

		        
	        /* 设置是否支持zoom 缩放*/  
	        settings.setSupportZoom(true);    
	        
	        settings.setSupportMultipleWindows(false);
	        
	        settings.setAppCacheEnabled(false);
	        settings.setDatabaseEnabled(false);
	        settings.setDomStorageEnabled(true);
	        
	        // A POST sends form-style parameters: the device IMEI from TelephonyManager and
	        // platFormType=2.
	        if (isPost) {
				new LocalSharedPreference(this);
				String params = "imei="+((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				params +=  "&platFormType=2";
				mWebView.postUrl(url, EncodingUtils.getBytes(params, "BASE64"));
			}else{
				mWebView.loadUrl(url);
			}
			
			mWebView.setDownloadListener(new MyWebViewDownLoadListener());

			// New WebViewClient and WebChromeClient objects replace the old ones on every initData
			// call, and each one reads the activity's current fields.
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// A tel: link opens the dialer, and the watchdog and retry chain stop because
					// the page itself is not being loaded.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(intent);
						mTimer.cancel();
						mHandler.removeCallbacksAndMessages(null);
						return true;
					}else if(!url.equals(FumubangAPI.URL_LOGIN) && !url.startsWith(FumubangAPI.URL_BIND_MOBILE)){
						if (url.contains("ByBrowser")) {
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
						}else if(url.contains("scanQrCode") && !url.contains("aid=")){
									Intent intent = new Intent();
				 					intent.setClass(WebSite.this, CaptureActivity.class);
				 					// A successful scan result makes onActivityResult finish this
				 					// screen.
				 					startActivityForResult(intent, REQUEST_CODE_SCAN);
									return true;
						}
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {

					LogUtils.d(TAG, "onPageStarted url" + url);
					// Loading the main static URL returns to the main activity: CLEAR_TOP removes
					// activities above it, the welcome screen is suppressed, and this screen
					// finishes.
					if(url.contains(FumubangAPI.URL_MAIN_STATIC)){
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(WebSite.this, FmbMainActivityOriginal.class);
						intent.putExtra(WebBrowserMain.EXTRA_SHOW_WELCOME, false);
						startActivity(intent);
						finish();
					}else{
						// The WebView stays hidden behind the progress bar until onPageFinished
						// shows it again.
						mWebView.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.VISIBLE);
						
						super.onPageStarted(view, url, favicon);
					}
				}
			
				public void onPageFinished(WebView view, String url) {
				  
				  LogUtils.d(TAG, "onPageFinished url" + url);
				  // A load counts as complete only after a real title arrived. It then stops the
				  // watchdog and retry chain, resets both flags for the next navigation, and hides
				  // both error panels. Without such a title the watchdog keeps running.
				  if (isRecievedTitle) {
					  	isLoadedCompleted = true;
					  	mTimer.cancel();
						mHandler.removeCallbacksAndMessages(null);
					  isRecievedTitle = false;
					  isLoadedCompleted = false;
				  mNetworkFailLayout.setVisibility(View.GONE);
				  mNonetworkLayout.setVisibility(View.GONE);
					}
				
				  mWebView.setVisibility(View.VISIBLE);
				  mProgressBar.setVisibility(View.INVISIBLE);
				  super.onPageFinished(view, url);
				  
				  // The title-bar operation button is hidden on the login, bind-mobile,
				  // user-agreement and public pages and shown on all others.
				  if(url.startsWith(FumubangAPI.URL_LOGIN) || url.startsWith(FumubangAPI.URL_BIND_MOBILE) || url.startsWith(FumubangAPI.URL_USER_XIEYI) || url.startsWith(FumubangAPI.URL_PUBLIC)){
					  mTopbar.setTitleOperationShow(false);
					  if(url.startsWith(FumubangAPI.URL_USER_XIEYI)){
					  }else if(url.startsWith(FumubangAPI.URL_PUBLIC)){
					  }    
				  }else{
					  mTopbar.setTitleOperationShow(true);
				  }
				  if(mWebView.getTitle() != null){
					  mTopbar.setTitleMidText(mWebView.getTitle());
				  }
				  
				  // Takes the value after the last "aid=" up to the next '&': "…?aid=42&x=1" gives
				  // "42". The network lookup runs off the main thread.
				  if (url.contains("aid=")) {
					  final String finalAid = url.substring(url.lastIndexOf("aid=")+4, url.length()).split("&")[0];
					  new Thread(new Runnable() {
						
						@Override
						public void run() {
							JSONObject jsObj = HttpUtils.getAudioRs(WebSite.this,finalAid);
							if (jsObj != null) {
								
								String audioUrl = null;
								try {
									// A result that cannot be parsed as an integer throws into the
									// empty catch, so no message is posted and the bar keeps its
									// state. A result of 1 builds the audio URL from the uploads
									// prefix plus the "video" field.
									int resultInt = Integer.valueOf(jsObj.getString("result"));
									if (resultInt == 1) {
										audioUrl = FumubangAPI.URL_UPLOADS + jsObj.getString("video");										
									}
									Message message = new Message();
									message.obj = audioUrl;
									message.arg1 = resultInt;
									message.what = SHOW_AUDIO_LAYOUT; 
									mMyHandler.sendMessage(message);
								}catch (Exception e) {
								}
								
						
							}	
						}
					}).start();
				  }
			  }
			  
			  @Override
			  public void onReceivedError(WebView view, int errorCode,
					  String description, String failingUrl) {
				  // Any load error shows the no-network panel; the connectivity receiver or the
				  // refresh button clears it later.
				  mNonetworkLayout.setVisibility(View.VISIBLE);
				  super.onReceivedError(view, errorCode, description, failingUrl);
			  }
			});

			mWebView.setWebChromeClient(new WebChromeClient() {
			     // The openFileChooser overloads serve WebView versions that call these hidden
			     // methods. Each stores the single-URI callback and opens a chooser for any type;
			     // the answer arrives in onActivityResult.
			     public void openFileChooser(ValueCallback uploadMsg,
			                     String acceptType) {
			         Log.e(TAG,"openFileChoose( ValueCallback uploadMsg, String acceptType )");
			         mUploadMessage = uploadMsg;
			         Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			         i.addCategory(Intent.CATEGORY_OPENABLE);
			         i.setType("*/*");
			         WebSite.this.startActivityForResult(
			                         Intent.createChooser(i, "File Browser"),
			                         FILECHOOSER_RESULTCODE);
			     }
			     // For Lollipop 5.0+ Devices
			     public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){  
			                 Log.e(TAG,"5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
			                   
			                       mUploadCallbackAboveL = filePathCallback;
			                       Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			     		          intent.addCategory(Intent.CATEGORY_OPENABLE);
			     		          intent.setType("*/*");
			     		          WebSite.this.startActivityForResult(
			     		                          Intent.createChooser(intent, "File Browser"),
			     		                          FILECHOOSER_RESULTCODE);
			                   return true;  
			       } 
			     //For Android 4.1
			     public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
			    {
			         Log.e(TAG,"4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
			             mUploadMessage = uploadMsg;
						  Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			     		  intent.addCategory(Intent.CATEGORY_OPENABLE);
			     		  intent.setType("*/*");
			     		  WebSite.this.startActivityForResult(
			     		                          Intent.createChooser(intent, "File Browser"),
			     		                          FILECHOOSER_RESULTCODE);
			    }
		    
			  public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			         Log.e(TAG,"openFileChoose(ValueCallback<Uri> uploadMsg)");
			             mUploadMessage = uploadMsg;

			             Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			             i.addCategory(Intent.CATEGORY_OPENABLE);
			             i.setType("*/*");
			             WebSite.this.startActivityForResult(
			                         Intent.createChooser(i, "File Chooser"),
			                         FILECHOOSER_RESULTCODE);
			     }

			 public void onProgressChanged(WebView view, int newProgress) {
                 mProgressBar.setProgress(newProgress);
              }
			 // Titles containing "blank" are ignored so that an empty placeholder page does not
			 // mark the load as successful.
			 public void onReceivedTitle(WebView view, String title) {
				 	if (title != null ) {
				 		if (!title.contains("blank")) {
				 			isRecievedTitle = true;
				 		}
					}
				 	
				 super.onReceivedTitle(view, title);
			}
			});
		}
	}
	
	/**
	 * Looks up the player bar, which starts hidden. The play button cycles through mMusicAction:
	 * DOWNLOAD_MP3 prepares the track, PAUSE_MP3 means it is playing, RESUME_MP3 restarts after a
	 * pause.
	 */
	private void initPlayerUI () {
        mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
        mPlayerLayout.setVisibility(View.GONE);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        
        mMusicButton = (ImageButton) findViewById(R.id.play);
        mMusicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HttpUtilities.isNetworkConnected(WebSite.this)) {
					RuyiToast.show(WebSite.this, "当前无网络");
					return;
				}
				// Pausing also clears the saved playing-article URL and title and cancels all app
				// notifications, then sets the next press to resume.
				if (mPlayerService.isPlaying(mYuyinUri)) {
					FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleUrl(null);
					FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleTitle(null);
					NotificationManager notifyMgr = (NotificationManager) LauncherApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
					notifyMgr.cancelAll();
					mPlayerService.pause(mYuyinUri);
					mMusicButton.setImageResource(R.drawable.btn_play);
					mMusicAction = PlayAction.RESUME_MP3;
					mPlayerService.removeCallbacksAndMessages(mYuyinUri);
				} else {
					long currentTime = System.currentTimeMillis();
					// On mobile data, a press more than 10 s after the previous press only shows
					// the Wi-Fi prompt. For example, a press at t=0 with the stored time 0
					// prompts, and a second press at t=5 s (5000 ≤ 10000) goes on to play. The
					// time is stored either way.
					if (HttpUtilities.isNetworkGprs(WebSite.this) && (currentTime - clickPlayerFirstTime) > 10000) {
						clickPlayerFirstTime = currentTime;
						shoPlayConfirmDialog();
						return;
					}else{
						clickPlayerFirstTime = currentTime;
					}
					
					// Preparing is asynchronous: OnPlayerPrepared later sets the seek-bar range
					// and attaches the seek listener. An exception here leaves the action as
					// DOWNLOAD_MP3, so the next press tries again.
					if (mMusicAction == PlayAction.DOWNLOAD_MP3) {
						try {
							mPlayerService.setDataSourceAndPrepare(mYuyinUri);
							mMusicButton.setImageResource(R.drawable.btn_pause);
							mMusicAction = PlayAction.PAUSE_MP3;
							// The saved URL and title record which article is playing; pausing or
							// completion set them back to null.
							FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleUrl(urlInit);
							FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleTitle(mWebView.getTitle());
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					} else if (mMusicAction == PlayAction.RESUME_MP3){
						try {
							mPlayerService.start(mYuyinUri);
							mMusicButton.setImageResource(R.drawable.btn_pause);
							mMusicAction = PlayAction.PAUSE_MP3;
							FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleUrl(urlInit);
							FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleTitle(mWebView.getTitle());
						} catch (Exception e) {
						}
					} 
					
				}
				
			}
		});
        
        mLeftInfoView = (TextView)findViewById(R.id.leftInfo);
        mRightInfoView = (TextView)findViewById(R.id.rightInfo);
    }
	 
	 /**
	  * Resets the player UI to the not-yet-prepared state. It does not start playback; the first
	  * button press does.
	  */
	 private void startPlay() {
		mMusicAction = PlayAction.DOWNLOAD_MP3;
		mPlayerHandler.removeCallbacksAndMessages(null);
		mSeekBar.setProgress(0);
		mMusicButton.setImageResource(R.drawable.btn_play);
	}
	
    /**
     * Attached only in OnPlayerPrepared, so seeking is impossible before a track is ready. The
     * fromuser check keeps progress updates from OnPlayerProgress from feeding back into seekTo.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

    	public void onStartTrackingTouch(SeekBar bar) {
    		mSeeking = true;
    	}

    	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
    		if (!fromuser)
    			return;
    		mLeftInfoView.setText(PlayerService.getShifenmiao(WebSite.this,progress));
    		mPlayerService.seekTo(mYuyinUri, progress);
    	}

    	public void onStopTrackingTouch(SeekBar bar) {
    		mSeeking = false;
    	}
    };
	
	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume when the chooser returns and clears this callback.
		// If it is still set here, it receives null so the WebView's pending chooser request is
		// answered.
		if(mUploadCallbackAboveL != null){
			mUploadCallbackAboveL.onReceiveValue(null);
		}
		try {
			if(mWebView != null){
				mWebView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Later getIntent calls, such as the EXTRA_HTML check in back handling, read the new
		// extras; the page is not reloaded here.
		setIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mWebView != null) {
				mWebView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the receiver, the watchdog and the retry chain before the WebView goes away, so
		// none of them touch it afterwards.
		unregisterReceiver(mBroadcastReceiver);
		mTimer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		
		if (mWebView != null) {
			if (mWebView != null) {
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.setVisibility(View.GONE);
				// The WebView is hidden now, and its destroy runs later through DESTORY_WEBVIEW,
				// after the zoom-controls timeout plus 1000 ms.
				long timeout = ViewConfiguration.getZoomControlsTimeout() + 1000;
				mMyHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, timeout);
			}	
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == FILECHOOSER_RESULTCODE){
			if (null == mUploadMessage && mUploadCallbackAboveL == null) return;
		    // A cancelled chooser or a missing result intent sends null, which tells the WebView
		    // that no file was picked.
		    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
		    if(mUploadCallbackAboveL!=null){
		        onActivityResultAboveL(requestCode, resultCode, intent);
		    }else if(mUploadMessage != null){
		        mUploadMessage.onReceiveValue(result);
		        mUploadMessage = null;
		    }
		}else if(requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK){
			finish();
		}
	}
  
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        
        /* Parse the result */
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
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
        }
        
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        return;
    }
	/**
	 * Downloads are not saved here; the URL goes to whatever app handles an ACTION_VIEW intent for
	 * it.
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
	
    /**
     * Load watchdog. With countDownTotal 120, the first branch fires on the tick where 105 whole
     * seconds remain (about 15 s in) and the second on the tick where 90 remain (about 30 s in).
     * onFinish fires at 120 s.
     */
    class WebViewLoadTimer extends CountDownTimer {
        public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
 
        @Override
        public void onFinish() {
			// After the full countdown the fail panel is shown for good and the retry chain stops.
			mNetworkFailLayout.setVisibility(View.VISIBLE);
			mHandler.removeCallbacksAndMessages(null);
        }
 
        @Override
        public void onTick(long millisUntilFinished) {
        	long secondsUntill = millisUntilFinished/1000;
        	// About 15 s into a load that is still not complete: show the fail panel and reload
        	// once.
        	if(secondsUntill >= (countDownTotal-15) && secondsUntill < (countDownTotal-14))
        	{
        		if(!isLoadedCompleted){
	        		mNetworkFailLayout.setVisibility(View.VISIBLE);
	        		if (mWebView != null) {
	    				try {
	    					mWebView.reload();
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    			}
        		}
        	}else if(secondsUntill >= (countDownTotal-30) && secondsUntill < (countDownTotal-29)){
        		if(!isLoadedCompleted){
        			// About 30 s in: start the 10-second CODE_RELOAD retry loop.
        			mHandler.sendEmptyMessage(CODE_RELOAD);
        		}
        	}
        }
    }
    
    /**
     * Any of the three connectivity actions, received while a network is up, hides the no-network
     * panel and reloads the current page.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver{ 
    	@Override
         public void onReceive(Context context, Intent intent) {
         final String action = intent.getAction();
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
    }
	 	
	/**
	 * Runs on the main looper. GET_SHARE_MODEL stores a share model under the current page URL,
	 * DESTORY_WEBVIEW performs the delayed destroy from onDestroy, and SHOW_AUDIO_LAYOUT applies
	 * the audio lookup result.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SHARE_MODEL:
				ShareModel shareModel = (ShareModel) msg.obj;
				if (shareModel != null) {
					mShareMap.put(mWebView.getUrl(), shareModel);
				}
				break;
			case DESTORY_WEBVIEW:
				try {
					mWebView.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_AUDIO_LAYOUT:
				String audioUrl = String.valueOf(msg.obj);
				// A result of 0 hides the player bar and gives the WebView full height. Any other
				// result shows the bar and shrinks the WebView by the bar height.
				if (msg.arg1 == 0) {
					mPlayerLayout.setVisibility(View.GONE);
					mWebView.setLayoutParams(webViewLpFull);
				}else{
					mYuyinUri = Uri.parse(audioUrl);
					mPlayerLayout.setVisibility(View.VISIBLE);					
					mPlayerLayout.setLayoutParams(playerLp);
					mWebView.setLayoutParams(webViewLpMarginBottom);
					// If the shared player is already playing this track, for example one started
					// on an earlier visit, the button icon and seek-bar range are synced to it.
					if (mPlayerService.isPlaying(mYuyinUri)) {
						updatePlayPause();
						mSeekBar.setMax(mPlayerService.getDuration(mYuyinUri));
					}
				}
				
			default:
				break;
			}
		}

	}
	
	/**
	 * Hardware back follows the same decision chain as the title bar's back action. The method
	 * returns true for every key code.
	 */
	@Override 
	 public boolean onKeyUp(int keyCode, KeyEvent event) 
	 { 
		 if(keyCode == KeyEvent.KEYCODE_BACK) 
		 { 
		if(getIntent().getStringExtra(EXTRA_HTML) != null 
				&& mWebView.getUrl() != null 
				&& mWebView.getUrl().contains(getIntent().getStringExtra(EXTRA_HTML)) && isLaunchApp)	{ 
			Intent intent = new Intent();
			intent.setClass(WebSite.this, FmbMainActivityOriginal.class);
			startActivity(intent);
			finish();
			return true;
		}else if(returnMainUrl != null && returnMainUrl.length() != 0 
							&& mWebView.getUrl() != null 
							&& mWebView.getUrl().equals(returnMainUrl)){
			if (isLaunchApp) {
				Intent intent = new Intent();
				intent.setClass(WebSite.this, FmbMainActivityOriginal.class);
				startActivity(intent);				
			}
			finish();
			return true;
		 }else{
			 if(mWebView.canGoBack()){
				 mWebView.goBack();
			 } else{
				 if (isReturnToMain) {
					 mWebView.clearCache(true); 
					 mWebView.clearHistory();
					 if (returnMainUrl != null && returnMainUrl.length() != 0 ) {
						initData(returnMainUrl);
					} else {
						initData(urlInit);
					}
				} else {
					if (isLaunchApp) {
						Intent intent = new Intent();
						intent.setClass(WebSite.this, FmbMainActivityOriginal.class);
						startActivity(intent);
					}
					finish();
				}
			}
		} 
		 return true; 
		} 
		return true; 
	 } 
	
	 /**
	  * Time of the previous play press in ms; starting at 0 makes the first press on mobile data
	  * prompt.
	  */
	 private long clickPlayerFirstTime = 0;
	 
	 
	 /**
	  * Builds the mobile-data warning dialog once and reuses it. Its bottom action opens the Wi-Fi
	  * settings screen, and a missing settings activity is ignored.
	  */
	 private void shoPlayConfirmDialog() {
			if (mPlayConfirmDialog != null) {
				mPlayConfirmDialog.dialogShow();
			} else {
				mPlayConfirmDialog = new LeleDialog(this);
				mPlayConfirmDialog.setDialogHeadTitle("提醒");
				mPlayConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
				mPlayConfirmDialog.setDialogBottomTitle("打开WIFI");
				mPlayConfirmDialog.setOnDialogBottomClickListener(new OnDialogBottomClickListener() {
					
					@Override
					public void dialogBottomClickListener(int option) {
						 
				        try {
				              Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS); 
				              startActivity(intent);

				          } catch (Exception e) {
				          }
					}
				});
				mPlayConfirmDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
					}
				});
			}

		}
	 
    /**
     * Sets the button icon from the player's real state; when not playing it also clears
     * mPlayerHandler's queue.
     */
    private void updatePlayPause() {
        if (mPlayerService != null) {
            if (mPlayerService.isPlaying(mYuyinUri)) {
                mMusicButton.setImageResource(R.drawable.btn_pause);
            } else {
            	mMusicButton.setImageResource(R.drawable.btn_play);
            	mPlayerHandler.removeCallbacksAndMessages(null);
            }
        }
    }
    /**
     * Maps 1 to NORMAL and 2 to LARGER; any other value, including 0 or a negative one, gives
     * LARGEST. The page then reloads with the new size.
     */
    public void resetFontSize(int fontsize) {
    	WebSettings webSetting = mWebView.getSettings();
    	if (fontsize == 1) {
    		webSetting.setTextSize(WebSettings.TextSize.NORMAL);
		}else if(fontsize == 2){
			webSetting.setTextSize(WebSettings.TextSize.LARGER);
		}else{
			webSetting.setTextSize(WebSettings.TextSize.LARGEST);
		}
    	mWebView.reload();
	}
    
    /**
     * PlayerService is a shared singleton, so its callbacks can be about other tracks. This check
     * compares string forms so that only this page's track updates the UI, and it returns false
     * while no track is set.
     */
    private boolean isSameAudioUri(Uri videoUri){
    	if(mYuyinUri == null){
    		return false;
    	}
    	if (videoUri == null || videoUri.toString() == null) {
    		return false;
    	}
    	if (videoUri.toString().equals(mYuyinUri.toString())) {
			return true;
		}
    	return false;
    }
    
	@Override
	public void OnPlayerPrepared(Uri uri,int duration) {
		if (isSameAudioUri(uri)) {
			// A duration of 0 leaves the previous seek-bar range and duration label unchanged.
			if (duration != 0) {
				mDuration = duration;
				mSeekBar.setMax(mDuration);
				mRightInfoView.setText(PlayerService.getShifenmiao(WebSite.this, duration));
			}
			mSeekBar.setOnSeekBarChangeListener(mSeekListener);
			
			updatePlayPause();
		}	
	}
	@Override
	public void OnPlayerProgress(Uri uri, int progress) {
		if (isSameAudioUri(uri)) {
			mLeftInfoView.setText(PlayerService.getShifenmiao(this,progress));
			mSeekBar.setProgress(progress);
		}
	}
	@Override
	public void OnPlayerCompletion(Uri uri) {
		// On completion the action goes back to DOWNLOAD_MP3 so the next press prepares the track
		// again, and the saved playing article and notifications are cleared.
		if (isSameAudioUri(uri)) {
			mSeekBar.setProgress(0);
			mLeftInfoView.setText("00:00");
			mMusicAction = PlayAction.DOWNLOAD_MP3; 
			updatePlayPause();
	        FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleUrl(null);
	        FumubangSharedPreference.getInstance(WebSite.this).savePlayingArticleTitle(null);
	        NotificationManager notifyMgr = (NotificationManager) LauncherApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	        notifyMgr.cancelAll();
		}
	}
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}
	
}
