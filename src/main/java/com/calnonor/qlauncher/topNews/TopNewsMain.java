/*
 * Hosts a web portal page in a WebView and wraps it with a load watchdog, URL routing, a banner
 * ad, an interstitial ad and file-upload support. onCreate reads the start URL from the launching
 * intent through initUrlData, attaches the clients in initWebViewSettings, then calls initData,
 * which starts a 120-second WebViewLoadTimer and loads the page. The timer and CountDownHandler
 * keep reloading and show error layouts until doWhenOnPageFinished sees a page that also reported
 * a title. shouldOverrideUrlLoading sends matching links to other activities, external apps or
 * stored preferences, and re-checks banner visibility through isShowAd. mNotShowAdList is shared
 * by the ad methods: index 0 is the ad type and the later entries are URL fragments that suppress
 * the banner.
 */
package com.calnonor.qlauncher.topNews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.data.CommonSharedPreference;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.GiftTitleBarView.OnTitleListener;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleDialog.OnDialogBodyListItemClickListener;
import com.eldevan.common.widget.LeleDialog.OnDialogBottomClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.browser.fumubang.ShareModel;
import com.calnonor.qlauncher.config.Config;
import com.calnonor.qlauncher.customer.BaseConfig;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Kangjia;
import com.calnonor.qlauncher.customer.KangjiaSOne;
import com.calnonor.qlauncher.fumubang.browser.WebBrowserMain;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.fumubang.scanQrCode.CaptureActivity;
import com.calnonor.qlauncher.fumubang.set.SetActivity;
import com.calnonor.qlauncher.fumubang.umengPush.MessageDialogActivity;
import com.calnonor.qlauncher.umengPush.PushMessageModel;
import com.calnonor.qlauncher.ruyiMarket.AppDetails;
import com.calnonor.qlauncher.tool.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

/**
 * Activity showing one portal page at a time. It also acts as the listener for its own banner
 * view, so the UnifiedBannerADListener callbacks below belong to the banner created in getBanner.
 */
@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class TopNewsMain extends Activity implements UnifiedBannerADListener{
	public String TAG = TopNewsMain.class.getName();
	/**
	 * Request code for every file-chooser launch. onActivityResult tests it before the scan and
	 * account codes (0 and 16), so it must stay distinct from both.
	 */
	private int FILECHOOSER_RESULTCODE = 1;

	/**
	 * Message codes for MyHandler only. CountDownHandler has its own switch, so these values may
	 * repeat CODE_* values without clashing.
	 */
	private static final int DESTORY_WEBVIEW = 3;
	private static final int GET_SHARE_MODEL = 1;

	public static String EXTRA_OPENID = "extra_openid";
	public static String EXTRA_UNIONID = "extra_unionid";
	public static String EXTRA_ORIGINALSTR = "extra_originalstr";
	public static String EXTRA_USER_JID = "extra_userjid";
	/**
	 * Key for the start URL; onNewIntent reads it too, and doWhenClickBack compares the current
	 * page against it.
	 */
	public static String EXTRA_HTML = "extra_url";
	public static String EXTRA_IS_POST = "extra_is_post";

	/**
	 * Key for the return URL; both initUrlData and onNewIntent copy it into returnMainUrl.
	 */
	public static String EXTRA_HTML_RETURN = "extra_url_return";

	WebView mWebView;// 网页Browser
	/**
	 * Starts from EXTRA_IS_POST in onCreate; initUrlData can then replace it with whether a
	 * KEY_Is_Post value equals "1".
	 */
	private boolean isPost;

	FrameLayout mTengxunAdLayout;

	private RelativeLayout mNetworkFailLayout;
	private RelativeLayout mNonetworkLayout;

	/**
	 * Bound to the main looper so that its WebView calls run on the UI thread. onDestroy does not
	 * clear its queue, which lets the deferred destroy message run after the activity finishes.
	 */
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	// 只用来在生命期为内存保存ShareModel对象。
	private HashMap<String, ShareModel> mShareMap = new HashMap<String, ShareModel>();

	private long clickPlayerFirstTime = 0;
	private long firstTime = 0;

	/**
	 * Handles two jobs: filing a share model received as msg.obj, and the delayed WebView destroy
	 * that onDestroy schedules.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SHARE_MODEL: {
				ShareModel shareModel = (ShareModel) msg.obj;
				if (shareModel != null) {
					// The key is the WebView URL at the moment the message is handled. A second
					// model for the same URL replaces the first, and a null model is ignored.
					mShareMap.put(mWebView.getUrl(), shareModel);
				}
			}
				break;
			case DESTORY_WEBVIEW:
				try {
					// This runs some time after onDestroy, so any exception from the destroyed
					// view is caught here instead of crashing the app.
					mWebView.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmb_main_2);
		mContext = this;
		if (Config.sShowLog) {
			Log.i("jinhuan", "fumbuang:TopNewsMain onCreate");
		}

		mWebViewLayout = (FrameLayout)findViewById(R.id.webviewContent);
		mWebView = (WebView) findViewById(R.id.webview);
		// The settings and both clients must be attached before initData loads anything. Otherwise
		// the first page would load without the watchdog callbacks or the URL routing.
		initWebViewSettings();
		isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
		returnMainUrl=getIntent().getStringExtra(EXTRA_HTML_RETURN);
		isLaunchApp=getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, false);
		// mTopbar is assigned inside initTitleBarView, so this call must come before the portal
		// check below and before any onPageStarted callback.
		initTitleBarView();
		mNetworkFailLayout=(RelativeLayout)findViewById(R.id.networkFail);

		// Both error layouts start hidden. They appear only through WebViewLoadTimer or
		// onReceivedError.
		mNetworkFailLayout.setVisibility(View.GONE);

		mNonetworkLayout=(RelativeLayout)findViewById(R.id.nonetworkLayout);
		mNonetworkLayout.setVisibility(View.GONE);

		TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
		// Reloads only when HttpUtilities reports a connection; while offline, a tap leaves the
		// no-network layout in place.
		refreshNetwork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新连接
				if (HttpUtilities.isNetworkConnected(TopNewsMain.this)) {
					mNonetworkLayout.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					if(mWebView != null){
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
					// Any failure to open the Wi-Fi settings screen, such as no activity handling
					// the action, is ignored.
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		// One receiver handles both the connectivity actions and the two pay actions. onDestroy
		// unregisters it without a try block, so this registration must stay unconditional.
		IntentFilter filter = new IntentFilter();
		// CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver it at once and
		// trigger a reload while the device is online.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction("android.net.conn.INET_CONDITION_ACTION");
		filter.addAction(ACTION_PAY_OK);
		filter.addAction(ACTION_PAY_FAILED);
		registerReceiver(mBroadcastReceiver, filter);

		mProgressBar = (ProgressBar) findViewById(R.id.loadingview);
		// The range 0–100 matches the progress values that WebChromeClient.onProgressChanged
		// passes in.
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.INVISIBLE);

		mTengxunAdLayout = (FrameLayout) findViewById(R.id.tengxunAdLayout);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		ImageView closeAdTengxun = (ImageView) findViewById(R.id.closeAdTengxun);
		closeAdTengxun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTengxunAdLayout.setVisibility(View.GONE);
			}
		});
		
		// Fills urlInit, returnMainUrl, isPost and possibly isReturnToMain from the intent,
		// falling back to FumubangAPI.URL_MAIN.
		initUrlData(false);
		
		// The list must be loaded before isShowAd and showBannerAd run, because both read it.
		// Entry 0 holds the ad type and entries 1 onward hold URL fragments.
		mNotShowAdList=com.eldevan.common.news.browser.WebBrowserMain.getNotShowAdArrayFromLocal(this, (new LocalSharedPreference(this)).getNotShowAdListStr());
		if(isShowAd(urlInit)){
			showBannerAd();		
		}
		
		
		// The page is loaded here with the URL that initUrlData resolved. The assignment to
		// urlInit below happens later, so it only feeds the title-bar check that follows.
		initData(urlInit);
		// 注册微信绑定账号通知
		String ruyiId=new LocalSharedPreference(this).getRuyiId();
		// The bind receiver is registered only when a stored id exists. For that reason onDestroy
		// wraps its unregister call in a try block.
		if (ruyiId != null && ruyiId.length() != 0) {
			IntentFilter filter2 = new IntentFilter(
					TopNewsMain.ACTION_WECHAT);
			registerReceiver(mBindBroadcastReceiver, filter2);
		}
		urlInit="http://www.portal.example/";
		// Portal URLs get no title bar and no return-to-main behaviour. onPageStarted applies the
		// same four prefixes on every later load.
		if(urlInit.startsWith(FumubangAPI.URL_MAIN) 
		|| urlInit.startsWith(FumubangAPI.URL_MAIN_2) 
		|| urlInit.startsWith(FumubangAPI.URL_USER)
		|| urlInit.startsWith(FumubangAPI.URL_MAIN_STATIC)){
			mTopbar.setVisibility(View.GONE);
			isReturnToMain=false;
		}
		// Decides from stored day and interval values whether to request an interstitial ad now.
		checkChapingAD();
	}
	/* 标题栏 */
	private void initTitleBarView() {
		// Kept hidden here; onPageStarted makes it visible for non-portal pages. The operation
		// button opens the font-size dialog, and the back button takes the same path as the
		// hardware back key.
		mTopbar = (GiftTitleBarView) findViewById(R.id.topBarView);
		mTopbar.setVisibility(View.GONE);
		mTopbar.setTitleMidText("详情");
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
		mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
		// 接口监听，响应事件处理
		mTopbar.setOnTitleListener(new OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				showOptionDialog();
			}

			@Override
			public void onTitleBackClickListener() {
				doWhenClickBack();
			}
			
		});
		
	}
	
	private PushMessageModel pushMessageModel;
	private String urlInit = null;
	/**
	 * Resolves the start URL in this order: the EXTRA_HTML extra, then a scan of all intent
	 * extras, then the push model's extra map, then FumubangAPI.URL_MAIN. For example, with no
	 * EXTRA_HTML and a push model carrying {KEY_EXTRA_URL: "u", KEY_Is_Post: "1"}, the result is
	 * urlInit "u" and isPost true.
	 */
	private void initUrlData(boolean isFumubang){
		pushMessageModel = (PushMessageModel) getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
		urlInit = getIntent().getStringExtra(EXTRA_HTML);
		returnMainUrl=getIntent().getStringExtra(EXTRA_HTML_RETURN);
		
		if(urlInit==null || urlInit.length()==0){
			//这是传递的Intent不是PushMessageModel，而是直接传递的url等全部信息
			Bundle  extras=getIntent().getExtras();
			if(extras!=null){
				Set<String> articleExtrasKeySet = extras.keySet();
				for (String key : articleExtrasKeySet) {
					// Bundle.getString yields null for keys whose value is not a String, so
					// non-string extras simply never match the checks below.
					String value = extras.getString(key);
					if (key.equals(WebBrowserMain.EXTRA_URL)) { //1
						urlInit = value;
					} else if (key.equals(PushMessageModel.KEY_Is_Post)) { //2
						 // Only the exact string "1" sets isPost to true; null or any other value
						 // sets it to false.
						 isPost=value!=null && value.equals("1"); 
					}  else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) { //3
						returnMainUrl=value;
						// isReturnToMain is only ever switched on here, never reset, so an empty
						// return URL keeps whatever value it already had.
						if(returnMainUrl!=null &&  returnMainUrl.length() != 0 ){
							isReturnToMain=true;
						}
					}
				}
			}
		}
		
		// The push model is consulted only while urlInit is still empty. A URL found in the extras
		// therefore wins, even when a push model is also present.
		if((urlInit==null || urlInit.length()==0)  && pushMessageModel!=null){
			//这是友盟传递的值
			Set<String> articleExtrasKeySet = pushMessageModel.getExtra().keySet();
			for (String key : articleExtrasKeySet) {
				String value = pushMessageModel.getExtra().get(key);
				if (key.equals(PushMessageModel.KEY_EXTRA_URL)) { //1
					urlInit = value;
				} else if (key.equals(PushMessageModel.KEY_Is_Post)) { //2
					 isPost=value!=null && value.equals("1"); 
				}  else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) { //3
					returnMainUrl=value;
					if(returnMainUrl!=null &&  returnMainUrl.length() != 0 ){
						isReturnToMain=true;
					}
				}
			}
		}

		
		// Last fallback, so urlInit is never null or empty after this method.
		if(urlInit==null || urlInit.length()==0){
			urlInit=FumubangAPI.URL_MAIN;
		}
	
	}
	
	/**
	 * Starts one tracked load. It clears the title and completion flags, then cancels and restarts
	 * the timer so the 120-second window counts from this load. The cancel is wrapped in a try
	 * block in case it throws, and the load itself is a plain loadUrl.
	 */
	private void initData(String url) {
		isRecievedTitle=false;
		isLoadedCompleted=false;
		mNetworkFailLayout.setVisibility(View.GONE);
		try {
			mTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimer.start();
		
		postUrlWithUserjid(url);
	}

	/**
	 * Issues a plain loadUrl with no extra data and does nothing when mWebView is null. It does
	 * not restart the watchdog; only initData does that.
	 */
	private void postUrlWithUserjid(String url) {
		if(mWebView != null){
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResultAboveL clears this callback after answering it, so this only reaches a
		// chooser still waiting at resume. That chooser receives null, meaning no files, so the
		// page is not left waiting forever.
		if (mUploadCallbackAboveL != null) {
			mUploadCallbackAboveL.onReceiveValue(null);
		}
		try {
			if (mWebView != null) {
				mWebView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A re-delivered intent loads its EXTRA_HTML URL directly without restarting the watchdog
	 * timer. setIntent makes later getIntent calls, such as the one in doWhenClickBack, see the
	 * new URL.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent.getStringExtra(EXTRA_HTML)!=null){
			reloadAaginUrl=intent.getStringExtra(EXTRA_HTML);
			shouldReloadAagin=true;
			postUrlWithUserjid(reloadAaginUrl);
		}
		if(intent.getStringExtra(EXTRA_HTML_RETURN)!=null){
			returnMainUrl=intent.getStringExtra(EXTRA_HTML_RETURN);
		}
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

	boolean shouldReloadAagin=false;
	String reloadAaginUrl=null;
	@Override
	protected void onDestroy() {
		// The timer and reload loop are stopped first so that neither reloads a WebView that is
		// being torn down.
		mTimer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mBroadcastReceiver);
		try {
			unregisterReceiver(mBindBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mWebView!=null){
			// The WebView is hidden now but destroyed later through mMyHandler. The delay is the
			// system zoom-controls timeout plus one second, for example 3000 ms + 1000 ms = 4000
			// ms if the timeout is 3000 ms.
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setVisibility(View.GONE);
			long delayTime = ViewConfiguration.getZoomControlsTimeout() + 1000;
			mMyHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, delayTime);
		}
		try {
			// Each ad object is destroyed inside its own try block, so a failure in one does not
			// skip the other or super.onDestroy.
			if(bv!=null){
				bv.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(iad!=null){
				iad.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// When no upload callback is pending, the result is dropped. Otherwise a cancelled result
		// or a missing intent gives null. The array-style callback takes priority, and each
		// callback is cleared once it has been answered.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage && null == mUploadCallbackAboveL)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			finish();
			
		}else if(requestCode==REQUEST_ACCOUNT && resultCode == RESULT_OK){
			Bundle extData = intent.getExtras();
			String key = extData.getString(EXTRA_HTML);
			if(key!=null && key.length()!=0){
				mWebView.loadUrl(key);
			}			
		}
	}

	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	Context mContext;
	private String returnMainUrl;
	private boolean isReturnToMain = false;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == RESULT_OK) {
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
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				doWhenClickBack();
			break;
		default:
			break;
		}
		return true;
	}

	public static String ACTION_WECHAT="action_wchat";
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	private final BroadcastReceiver mBindBroadcastReceiver = new BindBroadcastReceiver();
	/**
	 * The watchdog length in seconds; the timer runs for 120 × 1000 ms with 1000 ms ticks. The
	 * onTick windows at 15 and 30 seconds are computed from this value.
	 */
	private int countDownTotal = 120;
	WebViewLoadTimer mTimer = new WebViewLoadTimer(countDownTotal * 1000, 1000);
	private CountDownHandler mHandler = new CountDownHandler(Looper.getMainLooper());
	/**
	 * isLoadedCompleted and isRecievedTitle are reset by initData and doWhenOnPageFinished.
	 * Together they decide whether the watchdog keeps reloading.
	 */
	private boolean isLoadedCompleted;
	private boolean isRecievedTitle;
	private GiftTitleBarView mTopbar;
	private LeleDialog mPlayConfirmDialog;
	private LeleDialog mOptionDialog;
	private FrameLayout mWebViewLayout;
	private boolean isLaunchApp;
	/**
	 * The three request codes are 0 (scan), 16 (account) and 1 (file chooser). All three must
	 * remain distinct.
	 */
	private static final int REQUEST_CODE_SCAN = 0;
	private static final int REQUEST_ACCOUNT=0x0010;
	ProgressBar mProgressBar;
	/**
	 * Registered in onCreate only when a stored id exists. It acts only on ACTION_WECHAT, compared
	 * without regard to case, and reads the id again.
	 */
	private class BindBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(ACTION_WECHAT)) {
				String ruyiId = new LocalSharedPreference(TopNewsMain.this).getRuyiId();
				if (ruyiId != null && ruyiId.length() != 0) {
				}
			}
		}
	}
	
	/**
	 * Entry 0 is parsed as the ad type in showBannerAd. Entries from index 1 onward are substrings
	 * that turn the banner off in isShowAd.
	 */
	public List<String> mNotShowAdList=new ArrayList<String>();
	private static final int SHOW_AUDIO_LAYOUT = 2;
	public static final int CODE_RELOAD = 1;
	public static final int CODE_CHECK_UNIONIDSTATE=2;
	public static final int CODE_WEBVIEW_RELOAD = 3;
	/**
	 * Runs the timed reload loop on the main thread. Every removeCallbacksAndMessages(null) call
	 * on mHandler stops it: in doWhenOnPageFinished, in the timer's onFinish, on tel: links and in
	 * onDestroy.
	 */
	private class CountDownHandler extends Handler {
		public CountDownHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CODE_RELOAD: {
				if (mWebView != null) {
					try {
						mWebView.reload();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The message re-posts itself every 10 s. doWhenOnPageFinished sets
				// isLoadedCompleted to true and then back to false, so in practice this check
				// stays true and the loop ends only when the queue is cleared.
				if (!isLoadedCompleted) {
					mHandler.sendEmptyMessageDelayed(CODE_RELOAD, 10 * 1000);
				}
			}
				break;
			case CODE_WEBVIEW_RELOAD:{
				mWebView.reload();
			}
			break;
			case CODE_CHECK_UNIONIDSTATE:
			{
				LocalSharedPreference localPreference = new LocalSharedPreference(TopNewsMain.this);
				// Stores the day of the year (1–366) as today's bind-check marker. The case has no
				// break and falls into default, which only breaks.
				int formatDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				localPreference.saveBindStateToday(formatDay);
			}
			default:
				break;
			}
		}
	}

	/**
	 * Watchdog for one page load. second = millisUntilFinished / 1000 counts down from 120. The
	 * first window [105, 106) matches 15 s after start, and the second window [90, 91) matches 30
	 * s after start. Each window is one second wide, so it normally catches a single tick.
	 */
	class WebViewLoadTimer extends CountDownTimer {


		public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mNetworkFailLayout.setVisibility(View.VISIBLE);
			mHandler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long second = millisUntilFinished / 1000;
			// For example, at 105400 ms left, second is 105. If the load has not completed, the
			// fail layout appears and the page reloads once.
			if (second >= countDownTotal - 15 && second < countDownTotal - 14) {
				if (!isLoadedCompleted) {
					mNetworkFailLayout.setVisibility(View.VISIBLE);
					if(mWebView != null){
						try{
							mWebView.reload();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				}
			}else if (second >= countDownTotal - 30 && second < countDownTotal - 29) {
				// For example, at 90800 ms left, second is 90. This posts CODE_RELOAD, which then
				// repeats every 10 s until the handler is cleared.
				if (!isLoadedCompleted) {
					// 加载30秒仍未完成则开始重新加载
					mHandler.sendEmptyMessage(CODE_RELOAD);
				}
			}
		}
	}

	/**
	 * Reacts to any of the three connectivity actions. When HttpUtilities reports a connection, it
	 * hides the no-network layout and reloads the current page. The two pay actions are received
	 * but trigger nothing.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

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
			}else if(action.equals(ACTION_PAY_OK)){
				
			}else if(action.equals(ACTION_PAY_FAILED)){
				
			}
		}

	}
	public static String ACTION_PAY_OK = "action_pay_ok";
	public static String ACTION_PAY_FAILED = "action_pay_failed";

	/**
	 * Builds the mobile-data warning dialog on the first call and caches it. dialogShow is called
	 * only on later calls, when the cached instance exists. Its bottom button opens the Wi-Fi
	 * settings, and failures are ignored.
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
				public void dialogBottomClickListener(int position) {
					try {
						Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
			mPlayConfirmDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
	}

	/**
	 * A load counts as complete only if onReceivedTitle saw a usable title first. In that case the
	 * timer and reload loop stop, both flags are reset for the next load, and the error layouts
	 * are hidden. In every case the WebView is shown again, the progress bar hidden, and the page
	 * title copied to the top bar.
	 */
	public void doWhenOnPageFinished(String url) {
		if (isRecievedTitle) {
			isLoadedCompleted = true;
			mTimer.cancel();
			mHandler.removeCallbacksAndMessages(null);
			isRecievedTitle = false;
			isLoadedCompleted=false;
			mNetworkFailLayout.setVisibility(View.GONE);
			mNonetworkLayout.setVisibility(View.GONE);
		}
		
		mWebView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		if (mWebView.getTitle() != null) {
			mTopbar.setTitleMidText(mWebView.getTitle());
		}
	}
	
	public void doWhenClickBack(){
		// The banner is hidden first, even when the back press only moves through history.
		hideBannerAd();
		if (mWebView != null && mWebView.getUrl() != null) {
			// Pages under URL_MAIN or URL_USER close the activity. Any other page goes back in
			// history when possible and finishes otherwise. A null WebView or URL also finishes.
			if (mWebView.getUrl().startsWith(FumubangAPI.URL_MAIN)
					|| mWebView.getUrl().startsWith(FumubangAPI.URL_USER)) {
				finish();
			} else {
				if (mWebView.getUrl().equals(getIntent().getStringExtra(TopNewsMain.EXTRA_HTML))) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}
				} else {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						finish();
					}
				}
			}

		} else {
			finish();
		}
	
	}
	
	public void initWebViewSettings() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// File access is switched off, including access from file URLs, while JavaScript, DOM
		// storage and cookies stay on.
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		// Later calls override earlier ones, so LoadWithOverviewMode ends up false even though it
		// was set to true above.
		settings.setLoadWithOverviewMode(false);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);

		settings.setDefaultZoom(ZoomDensity.valueOf(ZoomDensity.MEDIUM.toString()));//设置 布局范围视图的默认缩放百分比
		settings.setUserAgentString("");
		settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		CookieManager.getInstance().setAcceptCookie(true);
		settings.setSupportZoom(true);
		settings.setSupportMultipleWindows(false);

		// An empty string restores the WebView's default user agent, so the final agent is that
		// default with "&fanmili" appended.
		settings.setUserAgentString(settings.getUserAgentString() + "&fanmili");
		settings.setAppCacheEnabled(false);
		settings.setDatabaseEnabled(false); /* 数据库关闭 */
		settings.setDomStorageEnabled(true); /* DOMStorage开启 */
		// Downloads are never handled in the WebView; MyWebViewDownLoadListener passes them to
		// whichever app handles ACTION_VIEW.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals(FumubangAPI.URL_MAIN)) {
					// Clearing history on the main or shop page leaves nothing to go back to from
					// there. The load then continues normally.
					mWebView.clearCache(true);
					mWebView.clearHistory();
				} else if (url.equals(FumubangAPI.URL_MAIN_SHOP)) {
					mWebView.clearCache(true);
					mWebView.clearHistory();
				} else if (url.equals(FumubangAPI.URL_MAIN_STATIC)) {
					// The static page steps back in history first and then still falls through to
					// the default handling below.
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					}
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					// A dialer link never produces a page, so the watchdog is stopped here;
					// otherwise it would show the fail layout.
					mTimer.cancel();
					mHandler.removeCallbacksAndMessages(null);
					return true;
				} else if (url.contains("aid=")&&!url.contains("scanQrCode")) {
					Intent intent = new Intent();
					intent.setClass(mContext, WebSite.class);
					intent.putExtra(com.calnonor.qlauncher.fumubang.browser.WebSite.EXTRA_HTML,
							url);
					mContext.startActivity(intent);
					return true;
				} else if (url.contains("checknewversion")) {
					Intent intent = new Intent(mContext, AboutActivity.class);
					BaseConfig config = CustomerManager.getInstance(mContext).getCustomerConfiguration();
					Object values = config;
					if (values instanceof Kangjia || values instanceof KangjiaSOne) {
						intent.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.app_icon);
					} else {
						intent.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.app_icon);
					}
					intent.putExtra(AboutActivity.EXTRA_APP_NAME, TopNewsMain.this.getString(R.string.app_name));
					intent.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL, TopNewsMain.this.getString(R.string.umeng_channel));
					intent.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, TopNewsMain.this.getPackageName());
					mContext.startActivity(intent);
					return true;
				} else if (url.contains("Chunyu") && Uri.parse(FumubangAPI.URL_DOMAIN_STATIC).getHost().equals(Uri.parse(url).getHost())) {
					// 春雨医生 (Chunyu) pages on the portal's own host
					// 用户手机识别码
					TelephonyManager telephonemanager = (TelephonyManager) TopNewsMain.this.getSystemService(Context.TELEPHONY_SERVICE);
					// The body is form-style text, "imei=<device id>&platFormType=2", which is
					// posted to the same URL instead of loading it with GET.
					String postData = "imei=" + telephonemanager.getDeviceId();
					// 添加平台系列
					postData += "&platFormType=2";
					mWebView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
					return true;
				} else if(url.equalsIgnoreCase(FumubangAPI.URL_LOGOUT)){
					// Logout clears the stored id and returns false, so the WebView loads the
					// logout URL itself. The banner update below is skipped.
					new LocalSharedPreference(TopNewsMain.this).saveRuyiId(null);
					return false;
				} else if(url.equals(FumubangAPI.URL_LOGIN)){
					return true;
				}else if(url.equals(FumubangAPI.URL_SET)){
					Intent intent=new Intent();
					intent.setClass(TopNewsMain.this, SetActivity.class);
					TopNewsMain.this.startActivity(intent);
					return true;
				}
				else if(url.startsWith(FumubangAPI.URL_ONLINEPAY_INFO)){
					// Payment needs the app checked through AppManager.PN_WCHAT. Both branches
					// step the WebView back and consume the URL, and the missing-app branch also
					// shows a toast.
					if(!AppManager.getInstance(mContext).getInstalledState(AppManager.PN_WCHAT)){
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						}
						RuyiToast.show(mContext, "请安装微信后才能付款");
					}else{
						String info=url.substring(url.indexOf(FumubangAPI.URL_ONLINEPAY_INFO)+FumubangAPI.URL_ONLINEPAY_INFO.length(), url.length());
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						}
					}
					return true;
				}else if(url.startsWith(FumubangAPI.URL_SAVE_ACCOUNT_INFO)){
					// The stored id is everything after the prefix. For example,
					// URL_SAVE_ACCOUNT_INFO + "abc" stores "abc". The prefix index is 0 because of
					// the startsWith check above.
					String accountInfo=url.substring(url.indexOf(FumubangAPI.URL_SAVE_ACCOUNT_INFO)+FumubangAPI.URL_SAVE_ACCOUNT_INFO.length(), url.length());
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					}
					new LocalSharedPreference(TopNewsMain.this).saveRuyiId(accountInfo);
					return true;
				} else if(url.contains("&action=ByBrowser")){
					String URL_ACTION="&action=ByBrowser";
					if(url.contains(URL_ACTION)){
						url=url.substring(0, url.indexOf(URL_ACTION));
					}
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
				}else if(url.contains("ByBrowser")){
					// On mobile data, links marked "InWifi" are not opened here. Instead, a
					// broadcast carrying the URL goes to WebBrowserMain's dialog action.
					if (url.contains("InWifi") && HttpUtilities.isNetworkGprs(TopNewsMain.this)) {
						Intent intent = new Intent();
						intent.setAction(WebBrowserMain.ACTION_SHOW_DIALOG);
						intent.putExtra(WebBrowserMain.ACTION_EXTRA_URL, url);
						TopNewsMain.this.sendBroadcast(intent);
					} else {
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
				} else if (url.contains("scanQrCode")&&!url.contains("aid=")) {
					Intent intent = new Intent();
					intent.setClass(TopNewsMain.this, CaptureActivity.class);
					// The scanner is started for a result, and a RESULT_OK reply finishes this
					// activity in onActivityResult.
					startActivityForResult(intent, REQUEST_CODE_SCAN);
					return true;
				} else if(url != null&& url.contains("packageName=")){
					// Takes the value after "packageName=" up to the next '&'. For example,
					// "…?packageName=com.x.y&from=z" gives "com.x.y". Installed apps are launched;
					// others open in AppDetails. This branch does not return, so the URL still
					// loads afterwards.
					String pkgName = url.substring(url.indexOf("packageName=") + "packageName=".length(), url.length());
					if(pkgName.indexOf('&') >= 0){
						pkgName = pkgName.substring(0, pkgName.indexOf('&'));
					}

					if(AppManager.getInstance(mContext).getInstalledState(pkgName)){
						AppManager.getInstance(mContext).launchAppOnly(pkgName);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, AppDetails.class);
						intent.putExtra("packageName", pkgName);
						startActivity(intent);
					}
				} 
				// The banner visibility is recomputed for each navigation that reaches this point.
				if(isShowAd(url)){
					showBannerAd();	
				}else{
					hideBannerAd();	
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Uses the same four portal prefixes as onCreate, so the title bar appears only on
				// non-portal pages.
				if (url.startsWith(FumubangAPI.URL_MAIN) 
						|| url.startsWith(FumubangAPI.URL_MAIN_2) 
						|| url.startsWith(FumubangAPI.URL_USER)
						|| url.startsWith(FumubangAPI.URL_MAIN_STATIC)) {
					mTopbar.setVisibility(View.GONE);
				}else{
					mTopbar.setVisibility(View.VISIBLE);
				}
				//描述：加载页面时加入进度条及占位
				mWebView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				TopNewsMain.this.doWhenOnPageFinished(url);
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// The no-network layout stays up until a refresh tap, a connectivity broadcast
					// or a titled page finishes loading.
					mNonetworkLayout.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			// These three overloads have no @Override. WebView versions that call them by these
			// signatures store the single-Uri callback in mUploadMessage, and onShowFileChooser
			// stores the array callback. All four launch a chooser for any MIME type with
			// FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				Log.e(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.e(TAG, "4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				Log.e(TAG, "5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
				mUploadCallbackAboveL = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				TopNewsMain.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
				// Returning true takes ownership of the callback, so it must be answered later by
				// onActivityResultAboveL or onResume.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Null titles and titles containing "blank", such as "about:blank", do not count.
				// For such pages the watchdog keeps running.
				if (title != null && !title.contains("blank")) {
					isRecievedTitle = true;
				}
				super.onReceivedTitle(view, title);
			}
		});
	}
	
	/*
	 * 是否应该显示广告
	 */
	private boolean isShowAd(String url){
    	// Returns false when the stored global switch is off. A list with one entry or none allows
    	// the banner. Otherwise any fragment from index 1 onward found in the URL blocks it. For
    	// example, with ["2","video","login"], ".../login?x" gives false and ".../news" gives
    	// true.
    	boolean adCanShow=PreferenceUtils.getInstance(TopNewsMain.this).getAdCanShowState();
    	if(!adCanShow){
    		return false;
    	}
    	
    	if(mNotShowAdList.size()<=1){
    		return true;
    	}else{
    		boolean isCoppy=false;
    		for(int i=1;i<mNotShowAdList.size();i++){
    			if(url.contains(mNotShowAdList.get(i))){
    				isCoppy=true;
    				break;
    			}
    		}
    		if(isCoppy){
    			return false;
    		}
    		return true;
    	}
    }
    /**
     * The ad-type codes expected in mNotShowAdList entry 0.
     */
    private final static int ZERO_MEANS_NO_AD=0;
    private final static int ONE_MEANS_BAIDU_AD=1;
    private final static int TWO_MEANS_TENGXUN_AD=2;
    private final static int THREE_MEANS_BAIDU_AND_TENGXUN_AD=3;
    
    private void showBannerAd(){
    	// Entry 0 chooses the behaviour: 0 hides all banners, 1 hides this SDK's banner, 2 shows
    	// it, and 3 shows it only when the current millisecond count is even. An empty list or any
    	// other value shows the banner.
    	if(mNotShowAdList.size()>=1){
    		int adType=Integer.parseInt(mNotShowAdList.get(0));
    		if(adType==ZERO_MEANS_NO_AD){
    			hideBannerAd();
    			return;
    		}else if(adType==ONE_MEANS_BAIDU_AD){//显示百度
    			hideBannerAdOfTengxun();
        		return;
    			
    		}else if(adType==TWO_MEANS_TENGXUN_AD){//显示腾讯
    			showBannerAdOfTengxun();
    			return;
    			
    		}else if(adType==THREE_MEANS_BAIDU_AND_TENGXUN_AD){
    			if(System.currentTimeMillis()%2==0){
    				showBannerAdOfTengxun();
    			}else{
    				hideBannerAdOfTengxun();
    			}
    			return;
    		}
    	}
    	showBannerAdOfTengxun();

    }
    private void hideBannerAd(){
    	hideBannerAdOfTengxun();
    }
	

	private void showBannerAdOfTengxun(){
    	// Skips the banner when LocalSharedPreference's long-click feedback state is set and the
    	// channel string equals one specific name. Otherwise the container is shown and a freshly
    	// created banner is loaded.
    	if(new LocalSharedPreference(this).isLongClickFeedBackState() && (getString(R.string.umeng_channel)!=null && getString(R.string.umeng_channel).equals("淘宝"))){
    		return;
    	}
    	mTengxunAdLayout.setVisibility(View.VISIBLE);
    	getBanner().loadAD();
    }
    private void hideBannerAdOfTengxun(){
		// Hides the layout and destroys the banner view, so the next show always builds a new one.
		mTengxunAdLayout.setVisibility(View.GONE);
		doCloseBanner();
    }
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				// Every download URL is handed to another app through ACTION_VIEW. A failure, such
				// as no app handling the URL, is only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showOptionDialog(){
		// Builds the font-size dialog once and reuses it. The clicked index is zero-based and
		// stored plus one, so index 1 becomes level 2, which resetFontSize maps to LARGER.
		if(mOptionDialog!=null){
			mOptionDialog.dialogShow();
		}else{
			mOptionDialog=new LeleDialog(this);
			mOptionDialog.setDialogHeadTitle(R.string.option_title);
			mOptionDialog.setDialogBodyList(R.array.browser_website_options_launcher, 1, false);
			mOptionDialog.setDialogHeadTitleColor(getResources().getColor(R.color.color_blue));
			mOptionDialog.setOnDialogBodyListItemClickListener(new OnDialogBodyListItemClickListener() {
				
				@Override
				public void dialogBodyListItemClickListener(int linear) {
					PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(TopNewsMain.this);
					preferenceUtils.putInt("fontsize_LEVEL", linear + 1);
					resetFontSize(linear + 1);
					mOptionDialog.dialogHide();
				}
			});
		}
	}
	
	/**
	 * Level 1 maps to NORMAL, 2 to LARGER, and any other value, including 0 or 5, to LARGEST. The
	 * page reloads so the new size applies at once.
	 */
	public void resetFontSize(int level) {
		WebSettings settings = mWebView.getSettings();
		if (level == 1) {
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		} else if(level==2){
			settings.setTextSize(WebSettings.TextSize.LARGER);
		}else{
			settings.setTextSize(WebSettings.TextSize.LARGEST);
		}
		mWebView.reload();
	}
	
    /**
     * At most one banner view exists at a time; getBanner and doCloseBanner replace or clear it.
     */
    UnifiedBannerView bv; 
    ViewGroup bannerContainer;
    private UnifiedInterstitialAD iad;
    private UnifiedBannerView getBanner() {
        // Any earlier banner is removed and destroyed before a new one is attached, so the
        // container never holds two.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The width is the full screen width and the height is width / 6.4, rounded. For example,
        // 1080 px gives 168.75, which rounds to 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
    @Override
	public void onNoAD(AdError arg0) {
        // A failed banner request is only logged; the banner container stays as it was.
        Log.e("jinhuan", "fumbuang:TopNewsMain:onNoAD="+String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                arg0.getErrorCode(), arg0.getErrorMsg()));
	}

	@Override
	public void onADReceive() {
		if (Config.sShowLog) {
			Log.i("jinhuan", "fumbuang:TopNewsMain onADReceive");
		}
	}

	@Override
	public void onADExposure() {
		if (Config.sShowLog) {
			Log.i("jinhuan", "fumbuang:TopNewsMain onADExposure");
		}
	}

	@Override
	public void onADClosed() {
		if (Config.sShowLog) {
			Log.i("jinhuan", "fumbuang:TopNewsMain onADClosed");
		}
	}

	@Override
	public void onADClicked() {
		if (Config.sShowLog) {
		}
	}

	@Override
	public void onADLeftApplication() {
		Log.i("jinhuan", "onADLeftApplication");
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The size is recomputed on rotation because the width follows the current screen width.
		if (bv != null) {
			bv.setLayoutParams(getUnifiedBannerLayoutParams());
		}
	}

	private void doCloseBanner() {
		try {
			// All container children are removed, and bv is set to null so that getBanner will not
			// destroy the same view a second time.
			bannerContainer.removeAllViews();
			if (bv != null) {
				bv.destroy();
				bv = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void loadChapingAD(){
    	// The ad is shown from its own onADReceive callback, not here. Any failure, including a
    	// null returned by getIAD, is caught and logged.
    	try{
    		iad = getIAD();
            iad.setMaxVideoDuration(30);
            iad.loadAD();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    private UnifiedInterstitialAD getIAD() {
    	try{
    		// A previous interstitial is closed and destroyed before a new one is created, so only
    		// one exists at a time.
    		if (iad != null) {
                iad.close();
                iad.destroy();
                iad = null;
            }
            
            iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {

                @Override
                public void onNoAD(AdError error) {
                	Log.e("jinhuan", "chaping onNoAD msg="+String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
                }

                @Override
                public void onADReceive() {
                	// The ad is shown as soon as it arrives. If showing throws, the method returns
                	// without saving the day and time, so the ad does not count as shown.
                	try{
                		if (null != iad) {
                			   iad.show();
                	        } 
                	}catch(Exception e){
                		e.printStackTrace();
                		return;
                	}
                	
                	LocalSharedPreference preference=new LocalSharedPreference(TopNewsMain.this);
                	CalendarUtil calendarUtil=new CalendarUtil(TopNewsMain.this);
                	int formatDay=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                	int formatSecond=-1;
                	try{
                	 // Stays -1 when the value from CalendarUtil cannot be parsed as an integer.
                	 formatSecond=Integer.parseInt(calendarUtil.getFormatTime(Calendar.SECOND));
                	}catch(Exception e){
                		e.printStackTrace();
                	}
                	preference.saveToadyShowOfChapingOfTopNews(formatDay);
                	preference.saveAdShowTimeOfChapingOfTopNews(formatSecond);
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADLeftApplication() {
                }

				@Override
				public void onRenderFail() {
					Log.i(TAG, "onRenderFail");
				}

				@Override
				public void onRenderSuccess() {
					Log.i(TAG, "onRenderSuccess");
				}
            });
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return iad;
    }
    public void checkChapingAD(){
    	// Gates, in order: a platform state of 0 disables the ad, and the channel check matches
    	// showBannerAdOfTengxun. If the first-ask check fails for today's day number, the day is
    	// saved and nothing loads.
    	CommonSharedPreference commonSharedPreference=new CommonSharedPreference(this);
    	if(commonSharedPreference.getAdPingtaiStateOfChaping()==0){
    		return;
    	}
    	
    	//判断是否淘宝
    	if((new LocalSharedPreference(this)).isLongClickFeedBackState() && (getString(R.string.umeng_channel)!=null && getString(R.string.umeng_channel).equals("淘宝"))){
    		return;
    	}
   	 CalendarUtil calendarUtil=new CalendarUtil(this);
   	 int formatDay=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
   	 int formatSecond=-1;
      try{
    	 formatSecond=Integer.parseInt(calendarUtil.getFormatTime(Calendar.SECOND));
       }catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	LocalSharedPreference preference=new LocalSharedPreference(this);
    	//如果是第一次操作，保存first ask
    	if(!preference.isFirstAskShowOfChapingOfTopNews(formatDay)){
    		preference.saveFirstAskShowOfChapingOfTopNews(formatDay);
    		return;
    	}
    	
    	boolean isFirstAskSecond=false;
    	// An ad loads when none was shown today, or when the seconds difference reaches the stored
    	// interval. For example, an interval of 300, a last saved value of 100 and a current value
    	// of 450 give 350 ≥ 300, so it loads.
    	if(!preference.isToadyShowOfChapingOfTopNews(formatDay) ||  (formatSecond-preference.getAdShowTimeOfChapingOfTopNews()>=commonSharedPreference.getAdShowJinageOfChaping())
    			 ){
   		 isFirstAskSecond=true;
    	}
    	if(isFirstAskSecond){// 今天未显示过或已超过间隔时间才请求插屏
    		loadChapingAD();
    	}
		
   }

}
