/*
 * Hosts a WebView portal screen. It picks a start address from the launching intent, then a
 * push-message payload, then a default, and loads it, sending many in-page navigations out to the
 * dialer, other activities, the external viewer, an installed app or a store detail page. Each
 * load starts a 120-second WebViewLoadTimer. The timer's ticks show a failure panel and start a
 * 10-second reload loop in CountDownHandler until onReceivedTitle and then onPageFinished mark the
 * load complete. Banner ads are shown or hidden per URL from a locally stored list whose first
 * element selects the ad mode. An interstitial is requested on create when stored per-day and
 * interval values allow it.
 */
package com.calnonor.qlauncher.fumubang;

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
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.data.CommonSharedPreference;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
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
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 福木邦主要界面
 * 
 */
public class FmbMainActivity extends Activity  implements UnifiedBannerADListener,RewardVideoADListener{

	/**
	 * Tag used by the Log calls in the file-chooser and reward-video callbacks.
	 */
	public String TAG = FmbMainActivity.class.getName();
	/**
	 * Holds at most one UnifiedBannerView; bv is replaced by getBanner and set to null by
	 * doCloseBanner.
	 */
	ViewGroup bannerContainer;
	UnifiedBannerView bv;
	Context mContext;
	private LeleDialog mPlayConfirmDialog; // 播放确认对话框
	private LeleDialog mOptionDialog;
	private FrameLayout mWebViewLayout;

	private GiftTitleBarView mTopbar;
	private RelativeLayout mNetworkFailLayout;
	private RelativeLayout mNonetworkLayout;

	/**
	 * What-codes for mMyHandler; GET_SHARE_MODEL and DESTORY_WEBVIEW are the ones
	 * MyHandler.handleMessage acts on.
	 */
	private static final int GET_SHARE_MODEL = 1;
	private static final int SHOW_AUDIO_LAYOUT = 2;
	private static final int DESTORY_WEBVIEW = 3;
	
	/**
	 * Intent extra keys read in onCreate, initUrlData, onNewIntent, doWhenClickBack and
	 * onActivityResult.
	 */
	public static String EXTRA_HTML = "extra_url";
	public static String EXTRA_HTML_RETURN = "extra_url_return";
	public static String EXTRA_IS_POST = "extra_is_post";
	public static String EXTRA_OPENID = "extra_openid";
	public static String EXTRA_USER_JID = "extra_userjid";
	public static String EXTRA_UNIONID = "extra_unionid";
	public static String EXTRA_ORIGINALSTR = "extra_originalstr";
	/**
	 * ACTION_WECHAT is the action for BindBroadcastReceiver; the two pay actions are registered on
	 * mBroadcastReceiver.
	 */
	public static String ACTION_WECHAT = "action_wchat";
	public static String ACTION_PAY_OK = "action_pay_ok";
	public static String ACTION_PAY_FAILED = "action_pay_failed";
	/**
	 * Request code whose RESULT_OK data carries an EXTRA_HTML address that onActivityResult loads
	 * into the WebView.
	 */
	private static final int REQUEST_ACCOUNT = 16;

	ProgressBar mProgressBar;
	WebView mWebView;
	/**
	 * Bound to the main looper. It destroys the WebView after a delay and records ShareModel
	 * objects per page URL.
	 */
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	/**
	 * Keyed by the WebView's URL at the moment the GET_SHARE_MODEL message is handled.
	 */
	private HashMap<String, ShareModel> mShareMap = new HashMap<String, ShareModel>();

	private String urlInit = null;
	private boolean isLaunchApp = false;
	private boolean isReturnToMain = false;
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

	/**
	 * Pending file-chooser answer for the older single-Uri callbacks; onActivityResult delivers it
	 * once and then clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Pending file-chooser answer from onShowFileChooser; onActivityResult checks it before
	 * mUploadMessage, so it wins when both are set.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	/**
	 * Request code 1 for the chooser; it must stay distinct from REQUEST_CODE_SCAN (0) and
	 * REQUEST_ACCOUNT (16) for onActivityResult to route results.
	 */
	private int FILECHOOSER_RESULTCODE = 1;
	
	/**
	 * Set by onReceivedTitle and consumed by doWhenOnPageFinished; a load counts as complete only
	 * when a usable title arrived before the page finished.
	 */
	private boolean isRecievedTitle;
	/**
	 * Read by WebViewLoadTimer ticks and CountDownHandler to decide whether to keep reloading.
	 */
	private boolean isLoadedCompleted;
	/**
	 * What-codes for CountDownHandler. CODE_RELOAD shares the value 1 with GET_SHARE_MODEL, but
	 * they go to different handlers, so they do not collide.
	 */
	public static final int CODE_RELOAD = 1;
	public static final int CODE_CHECK_UNIONIDSTATE = 2;
	public static final int CODE_WEBVIEW_RELOAD = 3;

	private int countDownTotal = 120;// 启动一个120秒的倒计时。如果120秒到了前面的加载还没完成，则提示网络连接失败。
	/**
	 * Field initializers run in order, so countDownTotal is already 120 here: 120 * 1000 = 120000
	 * ms total, ticking every 1000 ms.
	 */
	WebViewLoadTimer mTimer = new WebViewLoadTimer(countDownTotal * 1000, 1000);
	/**
	 * Separate from mMyHandler so removeCallbacksAndMessages(null) on it stops only the reload
	 * loop and never the delayed WebView destroy.
	 */
	private CountDownHandler mHandler = new CountDownHandler(Looper.getMainLooper());

	private final BroadcastReceiver mBindBroadcastReceiver = new BindBroadcastReceiver();
	
	/**
	 * Element 0 is the ad mode number parsed by showBannerAd; elements from index 1 are URL
	 * substrings that suppress banners in isShowAd.
	 */
	public List<String> mNotShowAdList = new ArrayList<String>();
	FrameLayout mTengxunAdLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmb_main_2);
		mContext = this;
		if (Config.sShowLog) {
			Log.i("AdTrace", "fumbuang:FmbMainActivity onCreate");
		}
		
		// The WebView must be configured before initData loads the first URL, or the first page
		// would load with default settings and no client callbacks.
		mWebViewLayout = (FrameLayout)findViewById(R.id.webviewContent);
		mWebView = (WebView)findViewById(R.id.webview);
		initWebViewSettings();
		
		// Only a starting value: initUrlData can overwrite isPost from bundle or push extras.
		isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
		returnMainUrl = getIntent().getStringExtra(EXTRA_HTML_RETURN);

		isLaunchApp = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, false);
		initTitleBarView();
		
		mNetworkFailLayout = (RelativeLayout)findViewById(R.id.networkFail);
		mNetworkFailLayout.setVisibility(View.GONE);
		mNonetworkLayout = (RelativeLayout)findViewById(R.id.nonetworkLayout);
		mNonetworkLayout.setVisibility(View.GONE);
		
		// Reloads only when a network is reported connected; otherwise the tap changes nothing.
		TextView refreshNetwork = (TextView)findViewById(R.id.refreshNetwork);
		refreshNetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(HttpUtilities.isNetworkConnected(FmbMainActivity.this)){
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
		// Any failure to open Wi-Fi settings, such as no matching activity, is swallowed.
		TextView checkNetwork  = (TextView)findViewById(R.id.checkNetwork);
		checkNetwork.setOnClickListener(new View.OnClickListener() {     
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);  
					startActivity(intent);
				} catch (Exception e) {
				}

			}
			
		});


		// Registered unconditionally because onDestroy unregisters this receiver without a guard.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.conn.INET_CONDITION_ACTION");
		intentFilter.addAction(ACTION_PAY_OK);
		intentFilter.addAction(ACTION_PAY_FAILED);
		registerReceiver(mBroadcastReceiver, intentFilter);

		// A max of 100 matches the 0-100 range WebChromeClient.onProgressChanged delivers.
		mProgressBar = (ProgressBar) findViewById(R.id.loadingview);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.INVISIBLE);
		
		mTengxunAdLayout = (FrameLayout)findViewById(R.id.tengxunAdLayout);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		// Closing only hides the ad frame; the banner view stays in bannerContainer until
		// hideBannerAdOfTengxun destroys it.
		ImageView closeBaidu = (ImageView)findViewById(R.id.closeAdTengxun);
		closeBaidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTengxunAdLayout.setVisibility(View.GONE);
			}
		});
		// Must run before isShowAd and initData, which both read urlInit; after it returns urlInit
		// is never null or empty.
		initUrlData(false);
		
		// Rebuilds the ad suppression list from the string stored in LocalSharedPreference.
		mNotShowAdList = com.eldevan.common.news.browser.WebBrowserMain.getNotShowAdArrayFromLocal(FmbMainActivity.this,new LocalSharedPreference(this).getNotShowAdListStr());		
		boolean isShow = isShowAd(urlInit);
		if(isShow){
			showBannerAd();
		}
		initData(urlInit);
		
		// The bind receiver is registered only when a stored id exists. That is why onDestroy
		// wraps its unregister in a try.
		String erweimaUrl = new LocalSharedPreference(this).getRuyiId();
		if(erweimaUrl != null && erweimaUrl.length() != 0){
			IntentFilter intentFilter2 = new IntentFilter(ACTION_WECHAT);
			registerReceiver(mBindBroadcastReceiver, intentFilter2);
		}
		
		// Assigned after initData has already started loading, so only the title-bar test below
		// sees this fixed address.
		urlInit = "http://www.parent-portal.example/";
		if(urlInit.startsWith(FumubangAPI.URL_MAIN) 
				|| urlInit.startsWith(FumubangAPI.URL_MAIN_2)
				|| urlInit.startsWith(FumubangAPI.URL_USER)
				|| urlInit.startsWith(FumubangAPI.URL_MAIN_STATIC)){
			mTopbar.setVisibility(View.GONE);
			isReturnToMain = false;
		}
		
		// The interstitial check runs last, after the page load and banner decision have started.
		checkChapingAD();
	}

	/**
	 * The bar starts hidden; onPageStarted later shows or hides it per URL prefix, and its back
	 * arrow shares doWhenClickBack with the hardware back key.
	 */
	private void initTitleBarView() {
		mTopbar = (GiftTitleBarView) findViewById(R.id.topBarView);
		mTopbar.setVisibility(View.GONE);
		mTopbar.setTitleMidText("详情");
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
		mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
				showOptionDialog();
			}
			

			@Override
			public void onTitleBackClickListener() {
				// 返回按钮
				doWhenClickBack();
			}
		});
	}
	
	/**
	 * Resets the completion flags and restarts the full 120-second window with cancel-then-start,
	 * so a timer from an earlier load cannot fire against this one.
	 */
	private void initData(String url){
		isRecievedTitle = false;
		isLoadedCompleted = false;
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
	 * Loads the address with loadUrl when the WebView exists.
	 */
	private void postUrlWithUserjid(String url){
		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
	}
	private String returnMainUrl ;

	private PushMessageModel pushMessageModel;
	private boolean isPost;
	
	/**
	 * Address precedence is the EXTRA_HTML string, then WebBrowserMain.EXTRA_URL among the extras
	 * bundle keys, then KEY_EXTRA_URL in the push model's extras, and finally
	 * FumubangAPI.URL_MAIN. Example: no EXTRA_HTML but a bundle entry for WebBrowserMain.EXTRA_URL
	 * makes that value urlInit, and the push payload is then skipped.
	 */
	private void initUrlData(boolean reInit){
		pushMessageModel = (PushMessageModel)getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
		urlInit = getIntent().getStringExtra(EXTRA_HTML);
		returnMainUrl = getIntent().getStringExtra(EXTRA_HTML_RETURN);
		if(urlInit == null || urlInit.length() == 0 ){
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				for (String key : bundle.keySet()) {
					// Bundle.getString yields null for keys holding non-string values, and the
					// branches below handle null.
					String value = bundle.getString(key);
					if (key.equals(WebBrowserMain.EXTRA_URL) ) {
						urlInit = value;
					}else if(key.equals(PushMessageModel.KEY_Is_Post)){
						// Only the exact string "1" turns posting on; null or any other value sets
						// it false.
						isPost = value != null && value.equals("1") ? true : false;
					}else if(key.equals(PushMessageModel.KEY_AD_Main_Url)){
						returnMainUrl = value;
						// isReturnToMain is set only when a non-empty return address is present,
						// so an empty value still overwrites returnMainUrl but leaves the flag
						// unchanged.
						if(value != null && value.length() != 0){
							isReturnToMain = true;
						}
					}
				}
			}
		}
		if(urlInit == null || urlInit.length() == 0){
			if(pushMessageModel != null){
				for (String key : pushMessageModel.getExtra().keySet()) {
					String value = pushMessageModel.getExtra().get(key);
					if(key.equals(PushMessageModel.KEY_EXTRA_URL)){
						urlInit = value;
						// Skips the remaining key comparisons once the URL key has matched.
						continue;
					}else if(key.equals(PushMessageModel.KEY_Is_Post)){
						isPost = value != null && value.equals("1") ? true : false;
					}else if(key.equals(PushMessageModel.KEY_AD_Main_Url)){
						returnMainUrl = value;
						if(value != null && value.length() != 0){
							isReturnToMain = true;
						}
					}
				}
			}
		}
		// Final fallback; isShowAd calls url.contains, which would throw on a null urlInit.
		if(urlInit == null || urlInit.length() == 0){
			urlInit = FumubangAPI.URL_MAIN;
		}	

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a chooser runs onActivityResult before onResume, so a callback still set
		// here is answered with null, meaning no file chosen.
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
		// Loads the new address directly, without initData, so the load timer is not restarted for
		// it.
		String urlHtml = intent.getStringExtra(EXTRA_HTML);
		if(urlHtml != null){
			reloadAaginUrl = intent.getStringExtra(EXTRA_HTML);
			shouldReloadAagin = true;
			postUrlWithUserjid(urlHtml);
		}
		String returnMianString = intent.getStringExtra(EXTRA_HTML_RETURN);
		if(returnMianString != null){
			returnMainUrl = intent.getStringExtra(EXTRA_HTML_RETURN);
		}
		// Replacing the stored intent makes doWhenClickBack compare against the new EXTRA_HTML
		// value.
		setIntent(intent);
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if(mWebView != null){
				mWebView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the timer and the reload loop first so neither reloads a WebView that is about to
		// be destroyed.
		mTimer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mBroadcastReceiver);
		try {
			// May not have been registered; see the guarded registration in onCreate.
			unregisterReceiver(mBindBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mWebView != null){
			// 等缩放控件超时消失后再销毁WebView
			mWebView.getSettings().setBuiltInZoomControls(true);
			// mMyHandler is not cleared here, so the delayed DESTORY_WEBVIEW message still runs
			// after the activity is gone, roughly the zoom-controls timeout plus one second later.
			mWebView.setVisibility(View.GONE);
			long ts = ViewConfiguration.getZoomControlsTimeout() + 1000;
			mMyHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, ts);
		}
		
		try {
			if(bv != null){
				bv.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(iad != null){
				iad.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private static final int REQUEST_CODE_SCAN = 0;
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled chooser or missing data yields null, which tells the WebView nothing was
		// picked and lets it accept later chooser requests.
		if (requestCode == FILECHOOSER_RESULTCODE) {
	        if (null == mUploadMessage && null == mUploadCallbackAboveL)  return;  
	        Uri result = intent == null || resultCode != RESULT_OK ? null  
	                : intent.getData();  
	        if (mUploadCallbackAboveL != null) {  
	            onActivityResultAboveL(requestCode, resultCode, intent);  
	        } else if (mUploadMessage != null) {  
	            mUploadMessage.onReceiveValue(result);  
	            mUploadMessage = null;  
	        }  
		}else if(requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK){
			finish();
		}else if(requestCode == REQUEST_ACCOUNT && resultCode == RESULT_OK ){
			Bundle bundle = intent.getExtras();
			String url = bundle.getString(EXTRA_HTML);
			if(url != null && url.length() != 0){
				mWebView.loadUrl(url);
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {  
	    if (requestCode != FILECHOOSER_RESULTCODE  
	                || mUploadCallbackAboveL == null) {  
	           return;  
	        }  
	    Uri[] results = null;  

	       if (resultCode == Activity.RESULT_OK) {  
	          if (data != null) {  
	              String dataString = data.getDataString();  
	               ClipData clipData = data.getClipData();
	              // Multi-select results arrive as ClipData; for example, three picked files give
	              // a three-element array.
	              if (clipData != null) {
	                  results = new Uri[clipData.getItemCount()];
	                  for (int i = 0; i < clipData.getItemCount(); i++) {
	                           ClipData.Item item = clipData.getItemAt(i);
	                           results[i] = item.getUri();
	                       }
	                   }
	               // A non-null data string replaces any ClipData array with a single-element
	               // array of that one Uri.
	               if (dataString != null) results = new Uri[]{Uri.parse(dataString)};  
	           }  
	    }  
	    mUploadCallbackAboveL.onReceiveValue(results);  
	    mUploadCallbackAboveL = null;  
	   return;  
	}  

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			doWhenClickBack();
		}
		return true;
	}
	
	
	private long clickPlayerFirstTime = 0;
	private long firstTime = 0;

	@SuppressWarnings("unused")
	private void shoPlayConfirmDialog() {
		// 显示播放确认对话框
		if (mPlayConfirmDialog != null) {
			mPlayConfirmDialog.dialogShow();
			return;
		}
		mPlayConfirmDialog = new LeleDialog(this);
		mPlayConfirmDialog.setDialogHeadTitle("提醒");
		mPlayConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
		mPlayConfirmDialog.setDialogBottomTitle("打开WIFI");
		mPlayConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			@Override
			public void dialogBottomClickListener(int arg0) {
				try {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				} catch (Exception e) {
				}

			}
		});

		mPlayConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

	}

	/**
	 * A load counts as complete only if a non-blank title was received. Completion stops the timer
	 * and the CountDownHandler reload loop and hides both failure panels. Both flags are then
	 * reset for the next load.
	 */
	public void doWhenOnPageFinished(String url) {
		if (isRecievedTitle) { // 如果在网络连接时能正常加载Title时，则表示加载完成了。
			isLoadedCompleted = true;
			mTimer.cancel();
			mHandler.removeCallbacksAndMessages(null);
			isRecievedTitle = false;
			isLoadedCompleted = false;
			mNetworkFailLayout.setVisibility(View.GONE);
			mNonetworkLayout.setVisibility(View.GONE);
		}

		// Runs for every finished page, complete or not, undoing the hide done in onPageStarted.
		mWebView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		if(mWebView.getTitle() != null){
			mTopbar.setTitleMidText(mWebView.getTitle());
		}
	}

	/**
	 * Set together with reloadAaginUrl only by onNewIntent.
	 */
	boolean shouldReloadAagin = false;
	String reloadAaginUrl = null;
	
	/**
	 * Banners are hidden first. Pages under URL_MAIN or URL_USER close the screen regardless of
	 * history. Other pages step back through WebView history and finish when none is left, and a
	 * missing URL finishes immediately.
	 */
	public void doWhenClickBack() {
		hideBannerAd();
		if(mWebView != null && mWebView.getUrl() != null){
			if(mWebView.getUrl().startsWith(FumubangAPI.URL_MAIN) 
					|| mWebView.getUrl().startsWith(FumubangAPI.URL_USER)){
				finish();
				return ;
			}else if(mWebView.getUrl().equals(getIntent().getStringExtra(EXTRA_HTML))){
				if(mWebView.canGoBack()){
					mWebView.goBack();	
				}else{
					finish();
				}
			}else{
				if(mWebView.canGoBack()){
					mWebView.goBack();	
				}else{
					finish();
				}
			}
		}else{
			finish();
		}
	}

	/**
	 * Several settings are applied twice; the later call wins, so LoadWithOverviewMode ends up
	 * false.
	 */
	public void initWebViewSettings() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(false);

		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true); // 设置保存

		// Round-tripping through the enum name just yields ZoomDensity.MEDIUM.
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
		// An empty user agent makes WebView use its default, so the next read returns the default
		// string and the agent ends as default plus "&hostapp".
		webSettings.setUserAgentString("");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		CookieManager.getInstance().setAcceptCookie(true);
		webSettings.setSupportZoom(true);
		// With multiple windows off, links that target a new window load in this same WebView.
		webSettings.setSupportMultipleWindows(false);
		webSettings.setUserAgentString(webSettings.getUserAgentString() + "&hostapp");
		webSettings.setAppCacheEnabled(false);
		webSettings.setDatabaseEnabled(false);
		webSettings.setDomStorageEnabled(true);
		// Downloads are not handled in-app but passed to whatever activity views the URL.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				if (newUrl.equals(FumubangAPI.URL_MAIN) 
						|| newUrl.equals(FumubangAPI.URL_MAIN_SHOP)) {
					
					// Clearing history here means back from the main or shop page finds no earlier
					// entry and doWhenClickBack finishes.
					mWebView.clearCache(true);
					mWebView.clearHistory(); 
				}else if(newUrl.equals(FumubangAPI.URL_MAIN_STATIC)){
					// Steps back but then falls through, so the WebView still loads the static
					// page.
					if(mWebView.canGoBack()){
		                mWebView.goBack();
		            }
				} else if (newUrl.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(newUrl));
					startActivity(intent);

					// A dial intent ends in-page loading, so the load timer and reload loop are
					// stopped to avoid a false failure panel.
					mTimer.cancel();
					mHandler.removeCallbacksAndMessages(null);
					return true;
				} else if (newUrl.contains("aid=")
						&& !newUrl.contains("scanQrCode")
						) {
					Intent in = new Intent();
					in.setClass(FmbMainActivity.this.mContext, WebSite.class);
					in.putExtra(com.calnonor.qlauncher.fumubang.browser.WebSite.EXTRA_HTML, newUrl);
					FmbMainActivity.this.mContext.startActivity(in);
					return true;
				}else if(newUrl.contains("checknewversion")){
					Intent intent = new Intent(FmbMainActivity.this.mContext, AboutActivity.class);
					BaseConfig customerBaseConfig=CustomerManager.getInstance(mContext).getCustomerConfiguration();
					// Both branches pass the same icon resource.
					if (customerBaseConfig instanceof Kangjia || customerBaseConfig instanceof KangjiaSOne) {
						intent.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.app_icon);
					}else{
						intent.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.app_icon);
					}
					intent.putExtra(AboutActivity.EXTRA_APP_NAME, getString(R.string.app_name));
					intent.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL, getString(R.string.umeng_channel));
					intent.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, getPackageName());
					FmbMainActivity.this.mContext.startActivity(intent);
					return true;
				} else if (newUrl.contains("Chunyu") && Uri.parse(FumubangAPI.URL_DOMAIN_STATIC).getHost().equals(Uri.parse(newUrl).getHost())) {
					TelephonyManager tm = (TelephonyManager) FmbMainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
					String imei = "imei="+tm.getDeviceId();
					imei += "&platFormType=2";
					mWebView.postUrl(newUrl, EncodingUtils.getBytes(imei, "BASE64"));// 传递参数  
					return true;
				}else if(newUrl.equalsIgnoreCase(FumubangAPI.URL_LOGOUT)){
					// Clears the stored id but returns false directly, so the logout page loads
					// and the banner toggle below is skipped.
					new LocalSharedPreference(FmbMainActivity.this).saveRuyiId(null);
					return false;
				}else if(newUrl.equals(FumubangAPI.URL_LOGIN)){
					// The login address is consumed and never loaded.
					return true;
				}else if(newUrl.equals(FumubangAPI.URL_SET)){
					Intent intent = new Intent();
					intent.setClass(FmbMainActivity.this,  SetActivity.class);
					startActivity(intent);
					return true;
				}else if(newUrl.startsWith(FumubangAPI.URL_ONLINEPAY_INFO)){
					
					// Requires the package named by AppManager.PN_WCHAT. Without it the page steps
					// back and a toast asks the user to install it.
					boolean wchatState = AppManager.getInstance(mContext).getInstalledState(AppManager.PN_WCHAT);
					if(!wchatState){
						if(mWebView.canGoBack()){
			                mWebView.goBack();
			            }
						RuyiToast.show(mContext, "请安装微信后才能付款");
						return true;
					}
					// The text after the URL_ONLINEPAY_INFO prefix is copied into json; the page
					// then steps back so the prefix URL is not shown.
					String json = newUrl.substring(newUrl.indexOf(FumubangAPI.URL_ONLINEPAY_INFO) + FumubangAPI.URL_ONLINEPAY_INFO.length(), newUrl.length());
					if(mWebView.canGoBack()){
		                mWebView.goBack();
		            }
					return true;
				}else if(newUrl.startsWith(FumubangAPI.URL_SAVE_ACCOUNT_INFO)){
					// Everything after the URL_SAVE_ACCOUNT_INFO prefix is stored as the id; for
					// example, the prefix followed by abc stores "abc".
					String result = newUrl.substring(newUrl.indexOf(FumubangAPI.URL_SAVE_ACCOUNT_INFO) + FumubangAPI.URL_SAVE_ACCOUNT_INFO.length(), newUrl.length());
					
					if(mWebView.canGoBack()){
		                mWebView.goBack();
		            }
					new LocalSharedPreference(FmbMainActivity.this).saveRuyiId(result);
					return true;
				}else if (newUrl.contains("&action=ByBrowser")) {
					if (newUrl.contains("&action=ByBrowser")) {
						newUrl = newUrl.substring(0, newUrl.indexOf("&action=ByBrowser"));
					}
					
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(newUrl);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e .printStackTrace();
					}
					return true;
				}
				else if(newUrl.contains("ByBrowser")){
					
					// On mobile data, URLs containing "InWifi" are not opened. Instead the URL is
					// broadcast with WebBrowserMain.ACTION_SHOW_DIALOG for another component to
					// handle.
					if(newUrl.contains("InWifi") && HttpUtilities.isNetworkGprs(FmbMainActivity.this)){
						Intent intent = new Intent();
		                intent.setAction(WebBrowserMain.ACTION_SHOW_DIALOG);
		                intent.putExtra(WebBrowserMain.ACTION_EXTRA_URL, newUrl);
		                sendBroadcast(intent);
		                return true;
					}
					else{
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(newUrl);
							intent.setData(content_url);
							startActivity(intent);
						} catch (Exception e) {
							e .printStackTrace();
						}
						return true;
					}
					
				}
				else if(newUrl.contains("weixin://")){
					// Passes the URL to whatever activity handles it via ACTION_VIEW; a failure to
					// start one is caught and printed.
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(newUrl);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e .printStackTrace();
					}
					return true;
				}
				else if(newUrl.contains("scanQrCode") && !newUrl.contains("aid=") ){
					Intent intent = new Intent();
					intent.setClass(FmbMainActivity.this,  CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SCAN);
					return true;
				}
				else if(newUrl != null && newUrl.contains("packageName=")){
					// Takes the text after "packageName=" (12 characters) up to the first '&'; for
					// example, x?packageName=a.b.c&v=2 gives "a.b.c".
					String packName = newUrl.substring(newUrl.indexOf("packageName=") + 12 , newUrl.length());
					if(packName.indexOf('&') >= 0){
						packName = packName.substring(0, packName.indexOf('&'));
					}
					boolean appState = AppManager.getInstance(FmbMainActivity.this.mContext).getInstalledState(packName);
					// Launches the app if installed, otherwise opens its AppDetails page; this
					// branch then falls through, so the WebView also loads the URL.
					if(appState){
						AppManager.getInstance(FmbMainActivity.this.mContext).launchAppOnly(packName);
					}else{
						Intent intent = new Intent();
						intent.setClass(FmbMainActivity.this.mContext,  AppDetails.class);
						intent.putExtra("packageName", packName);
						startActivity(intent);
					}

				}
				
				// Every navigation that reaches this point re-decides banner visibility for the
				// new URL.
				if(isShowAd(newUrl)){
					showBannerAd();
				}else{
					hideBannerAd();
				}
				
				return super.shouldOverrideUrlLoading(view, newUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The top bar is hidden for the portal's own main, user and static pages and shown
				// for everything else.
				if(url.startsWith(FumubangAPI.URL_MAIN) 
						|| url.startsWith(FumubangAPI.URL_MAIN_2)
						|| url.startsWith(FumubangAPI.URL_USER)
						|| url.startsWith(FumubangAPI.URL_MAIN_STATIC)){
					mTopbar.setVisibility(View.GONE);
				}else{
					mTopbar.setVisibility(View.VISIBLE);
				}
				// The page stays hidden behind the progress bar until doWhenOnPageFinished makes
				// it visible again.
				mWebView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				doWhenOnPageFinished(url);
				super.onPageFinished(view, url);
			}


			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The no-network panel is cleared by the refresh button, a connectivity broadcast
				// while connected, or a completed load.
				mNonetworkLayout.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			// 旧版WebView的文件选择回调
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.e(TAG, "4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
				mUploadMessage = uploadMsg;  
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                i.addCategory(Intent.CATEGORY_OPENABLE);  
                i.setType("*/*");  
                startActivityForResult(  
                        Intent.createChooser(i, "File Browser"),  
                        FILECHOOSER_RESULTCODE);  
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				Log.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				Log.e(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE);
			}
			
			@SuppressWarnings("unused")  
			@Override  
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {  
			  Log.e(TAG, "5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");  
			  mUploadCallbackAboveL = filePathCallback;
			  Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			  i.addCategory(Intent.CATEGORY_OPENABLE);
			  i.setType("*/*");
			  startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			   return true;  
			 }  

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Titles containing "blank", such as a blank placeholder page, do not count as a
				// real load.
				if (title != null && !title.contains("blank")) {
					isRecievedTitle = true;
				}

				super.onReceivedTitle(view, title);
			}
			
		});
	}

	/**
	 * With ads turned off globally, nothing shows. A list of zero or one element holds no
	 * suppression entries, so ads show. Otherwise any entry from index 1 found inside the URL
	 * suppresses them; for example, the list ["2", "/pay"] hides banners on a URL containing
	 * "/pay".
	 */
	private boolean isShowAd(String url){
		boolean adCanShow = PreferenceUtils.getInstance(FmbMainActivity.this).getAdCanShowState();
		if(!adCanShow){
			return false;
		}
		if(mNotShowAdList.size() <= 1){
			return true;
		}
		boolean noShow = false;
		for (int i = 1; i < mNotShowAdList.size(); i++) {
			if(url.contains(mNotShowAdList.get(i))){
				noShow = true;
				break;
			}
		}

		if(!noShow){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Mode from element 0: 0 hides both banners; 1 hides only the Tengxun banner; 2 shows Tengxun
	 * and hides Xunfei; 3 shows Tengxun when the current millisecond count is even and hides it
	 * when odd. Other numbers or an empty list show Tengxun. A non-numeric first element makes
	 * parseInt throw NumberFormatException.
	 */
	private void showBannerAd(){
		if(mNotShowAdList.size() >= 1){
			int adPingtai = Integer.parseInt(mNotShowAdList.get(0));
			if(adPingtai == 0){
				hideBannerAd();
				return ;
			}else if(adPingtai == 1){
				hideBannerAdOfTengxun();
				return ;
			}else if(adPingtai == 2){
				showBannerAdOfTengxun();
				hideBannerAdOfXunfei();
				return ;
			}else if(adPingtai == 3){
				if(System.currentTimeMillis() % 2 == 0){
					showBannerAdOfTengxun();
					hideBannerAdOfXunfei();
				}else{
					hideBannerAdOfTengxun();
				}
				return ;
			}
		}
		showBannerAdOfTengxun();
		hideBannerAdOfXunfei();
	}
	
	private void hideBannerAd(){
		hideBannerAdOfTengxun();
		hideBannerAdOfXunfei();
	}

	/**
	 * The Xunfei layout is only ever hidden in this class.
	 */
	private void hideBannerAdOfXunfei(){
		FrameLayout adMainUrlLayout =  (FrameLayout)findViewById(R.id.adLayout);
		adMainUrlLayout.setVisibility(View.GONE);
	}
	private void showBannerAdOfTengxun(){
		LocalSharedPreference localSharedPreference = new LocalSharedPreference(FmbMainActivity.this);
		boolean isLongClickToShowState = localSharedPreference.isLongClickFeedBackState();
		// Skips the banner when the long-click feedback state is set and the umeng channel equals
		// the fixed channel name.
		if(isLongClickToShowState && getString(R.string.umeng_channel) != null && getString(R.string.umeng_channel).equals("淘宝")){
			return ;
		}
		mTengxunAdLayout.setVisibility(View.VISIBLE);
		// Each call builds and loads a fresh banner through getBanner.
		UnifiedBannerView adView  = getBanner();
		adView.loadAD();
	}
	private void hideBannerAdOfTengxun(){
		mTengxunAdLayout.setVisibility(View.GONE);
		doCloseBanner();
	}

	private void showOptionDialog() {
		// 显示选项对话框
		if (mOptionDialog != null) {
			mOptionDialog.dialogShow();
			return;
		}
		mOptionDialog = new LeleDialog(FmbMainActivity.this);
		mOptionDialog.setDialogHeadTitle(R.string.option_title);
		mOptionDialog.setDialogBodyList(R.array.browser_website_options_launcher, 1, false);
		mOptionDialog.setDialogHeadTitleColor(FmbMainActivity.this.getResources().getColor(R.color.color_blue));
		mOptionDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

			@Override
			public void dialogBodyListItemClickListener(int position) {
				// List positions start at 0, so a tap on position 0 saves and applies level 1.
				PreferenceUtils.getInstance(FmbMainActivity.this).putInt("fontsize_LEVEL", position + 1);
				resetFontSize(position + 1); 
				mOptionDialog.dialogHide();
			}
		});
		
	}
	
	public void resetFontSize(int textLevel) {
		// 根据文字大小等级，重置网页
		WebSettings webSettings = mWebView.getSettings();
		// 1 maps to NORMAL and 2 to LARGER; any other level, including 0 or negatives, maps to
		// LARGEST. The reload makes the page render with the new size.
		if (textLevel == 1) {
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		} else if (textLevel == 2) {
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
		} else {
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
		}
		mWebView.reload();
	}

	private UnifiedBannerView getBanner() {
		// The previous banner is removed and destroyed first so only one banner lives in the
		// container at a time.
		if (this.bv != null) {
			bannerContainer.removeView(this.bv);
			this.bv.destroy();
		}
		this.bv = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", this);
		bannerContainer.addView(this.bv, getUnifiedBannerLayoutParams());
		return this.bv;
	}

	/**
	 * 设置广告条尺寸
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		// Full screen width, with height at width divided by 6.4 and rounded; for example, 1080
		// pixels wide gives 168.75, rounded to 169.
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
	}

	@Override
	public void onNoAD(AdError error) {
		String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg());
	}

	@Override
	public void onADReceive() {
		if (Config.sShowLog) {
			Log.i("AdTrace", "fumbuang:FmbMainActivity onADReceive");
		}
	}

	@Override
	public void onADExposure() {
		if (Config.sShowLog) {
			Log.i("AdTrace", "fumbuang:FmbMainActivity onADExposure");
		}
	}

	@Override
	public void onADClosed() {
		if (Config.sShowLog) {
			Log.i("AdTrace", "fumbuang:FmbMainActivity onADClosed");
		}
	}

	@Override
	public void onADClicked() {
	}

	@Override
	public void onADLeftApplication() {
		Log.i("AdTrace","onADLeftApplication");
	}

	/**
	 * 横竖屏切换后，调整banner载入的图片的尺寸
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation changes the screen width, so the banner size is recomputed from the new display
		// size.
		if (this.bv != null) {
			this.bv.setLayoutParams(getUnifiedBannerLayoutParams());
		}
	}


	private void doCloseBanner(){
		try {
			// Views are removed before the banner is destroyed. Nulling bv keeps getBanner from
			// destroying it a second time.
			bannerContainer.removeAllViews();
			if (this.bv != null) {
				// 释放资源
				this.bv.destroy();
				this.bv = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		private UnifiedInterstitialAD iad;
	  	/**
	  	 * Requests an interstitial with videos capped at 30 seconds; any failure, including a null
	  	 * from getIAD, is caught and printed.
	  	 */
	  	private void loadChapingAD(){
	  		try {
		  		iad = getIAD();
		  		iad.setMaxVideoDuration(30);
		  		iad.loadAD();
		  	} catch (Exception e) {
				e.printStackTrace();
			}
		  	
	  	}
	  	private UnifiedInterstitialAD getIAD() {
	  		try {
		  		// Any previous interstitial is closed and destroyed before a new one is made. If
		  		// construction throws, null is returned.
		  		if (iad != null) {
		  			iad.close();
		  			iad.destroy();
		  			iad = null;
		  		}
		  		iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
		  			
		  			@Override
		  			public void onNoAD(AdError adError) {
		  				String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
		  						adError.getErrorCode(), adError.getErrorMsg());
		  				Log.e("AdTrace", "chaping onNoAD msg="+msg);
		  			}
		  			
		  			@Override
		  			public void onADReceive() {
		  				try {
		  					// The ad is shown as soon as it arrives. Only after a successful show
		  					// are today's day of year and the parsed seconds value saved, which
		  					// checkChapingAD reads to decide the next showing.
		  					if(iad != null){
		  						iad.show();
		  					}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
		  				
		  				
		  				CommonSharedPreference commonSharedPreference = new CommonSharedPreference(FmbMainActivity.this);
		  				CalendarUtil tool = new CalendarUtil(FmbMainActivity.this);
		  				final Calendar c = Calendar.getInstance();
		  				int day = c.get(Calendar.DAY_OF_YEAR);
		  				int tempS = -1;
		  				try {
		  					// If the formatted value does not parse as an integer, tempS stays -1
		  					// and that is what gets saved.
		  					tempS = Integer.parseInt(tool.getFormatTime(Calendar.SECOND));
		  				} catch (Exception e) {
		  					e.printStackTrace();
		  				}
		  				commonSharedPreference.saveToadyShowOfChapingInFmb(day);
		  				commonSharedPreference.saveAdShowTimeOfChapingInFmb(tempS);
		  			}
		  			
		  			@Override
		  			public void onADOpened() {
		  			}

		  			@Override
		  			public void onADExposure() { 
		  				
		  			}

		  			@Override
		  			public void onADClicked() {
		  			}
		  			
		  			/**
		  			 * 点击插屏广告的“关闭广告”或“跳过”按钮时回调
		  			 */
		  			@Override
		  			public void onADClosed() {
		  			}

					@Override
					public void onVideoCached() {

					}

					@Override
					public void onRenderSuccess() {
						Log.i(TAG, "onRenderSuccess");
					}

					@Override
					public void onRenderFail() {
						Log.i(TAG, "onRenderFail");
					}

		  			
		  			/**
		  			 * 点击插屏广告，即将离开应用时回调
		  			 */
		  			@Override
		  			public void onADLeftApplication() {	
		  				
		  			}
		  		});
	  		} catch (Exception e) {
				e.printStackTrace();
			}
	  		return iad;
	  	}
	  	/**
	  	 * Returns without an ad when the stored mode is 0 or when the feedback state and channel
	  	 * match as in showBannerAdOfTengxun.
	  	 */
	  	public void checkChapingAD(){
		  	CommonSharedPreference commonSharedPreference = new CommonSharedPreference(FmbMainActivity.this);
			int adPingtai = commonSharedPreference.getAdPingtaiStateOfChaping();
			if (adPingtai == 0) {
				return ;
			}
			
			if(new LocalSharedPreference(this).isLongClickFeedBackState() && getString(R.string.umeng_channel) != null && getString(R.string.umeng_channel).equals("淘宝")){
				return ;
			}
			
			CalendarUtil tool = new CalendarUtil(FmbMainActivity.this);
			final Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_YEAR);

			int tempS = -1;
			try {
				tempS = Integer.parseInt(tool.getFormatTime(Calendar.SECOND));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			boolean shouldShow = false;

			// When isFirstAskShowOfChapingInFmb(day) is false, the day is recorded and no ad is
			// shown on that call.
			if (!commonSharedPreference.isFirstAskShowOfChapingInFmb(day)) {
				commonSharedPreference.saveFirstAskShowOfChapingInFmb(day);
				shouldShow = false;
			} else {
				// Otherwise the ad loads if none was shown today or the stored time is at least
				// jianGe behind now; for example, a last time of 100, a current value of 400 and
				// jianGe 300 gives 300 >= 300, so it loads.
				int ain = tempS - commonSharedPreference.getAdShowTimeOfChapingInFmb();
				int jianGe = commonSharedPreference.getAdShowJinageOfChaping();
				shouldShow = (!commonSharedPreference.isToadyShowOfChapingInFmb(day)
						|| ain >= jianGe) ? true : false;
			}

			if (shouldShow) {
				loadChapingAD();
			}
	  	}
	  	
		private RewardVideoAD rewardVideoAD;

		/**
		 * Returns rewardVideoAD when set; otherwise constructs a new RewardVideoAD with this
		 * activity as its listener.
		 */
		protected RewardVideoAD getRewardVideoAD() {
			Log.e("AdTrace","getRewardVideoAD");
			if (rewardVideoAD == null) {
				return new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", this, true);
			}
			return rewardVideoAD;
		}
		
		@Override
		public void onADLoad() {
			Log.e("AdTrace", "onADLoad");
			if (rewardVideoAD.getRewardAdType() == 0) {
				// 视频广告拿视频时长
				Log.d("AdTrace", "eCPMLevel = " + rewardVideoAD.getECPMLevel() + ", ECPM: " + rewardVideoAD.getECPM()
						+ " ,video duration = " + rewardVideoAD.getVideoDuration());
			} else if (rewardVideoAD.getRewardAdType() == 1) {
				Log.d("AdTrace", "eCPMLevel = " + rewardVideoAD.getECPMLevel() + ", ECPM: " + rewardVideoAD.getECPM());
			}
			/*
			 * 拉取广告成功并展示
			 */
			rewardVideoAD.showAD(this);
		}

		@Override
		public void onVideoCached() {
			Log.i(TAG, "onVideoCached");
		}

		@Override
		public void onADShow() {
			Log.i(TAG, "onADShow");
		}

		@Override
		public void onADExpose() {
			Log.i(TAG, "onADExpose");
		}

		@Override
		public void onReward(Map<String, Object> map) {
			Log.i(TAG, "onReward " + map.get("transId"));
		}

		@Override
		public void onADClick() {
			Log.i(TAG, "onADClick");
		}

		@Override
		public void onVideoComplete() {
			Log.i(TAG, "onVideoComplete");
		}

		@Override
		public void onADClose() {
			Log.i(TAG, "onADClose");
		}

		@Override
		public void onError(AdError adError) {
			String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
					adError.getErrorCode(), adError.getErrorMsg());
			// Errors are surfaced to the user as a short toast as well as logged.
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			Log.i(TAG, "onError, adError=" + msg);
		}
		
		
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// The download URL goes to the system viewer; a failure to start it is caught and
			// printed.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class BindBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			
			// Compares the action case-insensitively against ACTION_WECHAT before reading the
			// stored id.
			if (action.equalsIgnoreCase(ACTION_WECHAT)) {
				String data = new LocalSharedPreference(FmbMainActivity.this).getRuyiId();
				if(data != null && data.length() != 0){
				}
				
			}
		}

	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any of the three connectivity actions triggers a check; the page is reloaded only
			// when a connection is reported.
			if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action) ||
					"android.net.wifi.STATE_CHANGE".equalsIgnoreCase(action) ||
					"android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action) ) {
				
				boolean isNetworkConnected = HttpUtilities.isNetworkConnected(context);
				if (isNetworkConnected) {
					mNonetworkLayout.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					mWebView.reload();
				}
			}else if(action.equals(ACTION_PAY_OK)){
			}
			else if(action.equals(ACTION_PAY_FAILED)){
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
			case GET_SHARE_MODEL:
				ShareModel model = (ShareModel) msg.obj;
				if (model != null) {
					// Stores the model under the WebView's current URL; a null model is ignored.
					mShareMap.put(mWebView.getUrl(), model);
				}
				break;
			case DESTORY_WEBVIEW:
				try {
					// Runs after the delay set in onDestroy; an exception from destroy is caught
					// and printed.
					mWebView.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Counts down the 120-second load window; doWhenOnPageFinished and initData cancel it, and
	 * onFinish shows the failure panel.
	 */
	class WebViewLoadTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mNetworkFailLayout.setVisibility(View.VISIBLE);
			// The loop is stopped once the whole window has elapsed, leaving the failure panel up.
			mHandler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds remaining, truncated; for example, 105400 ms left gives 105.
			final long currenTime = millisUntilFinished / 1000;

			// The window [105, 106) is hit about 15 seconds into the load; if the load is not
			// complete, the failure panel appears and the page reloads once.
			if (currenTime >= (countDownTotal - 15)
					&& currenTime < (countDownTotal - 14)) {
				if (!isLoadedCompleted) {
					mNetworkFailLayout.setVisibility(View.VISIBLE);
					if(mWebView != null){
						try {
							mWebView.reload();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else if(currenTime >= (countDownTotal - 30)
					&& currenTime < (countDownTotal - 29)){
				if (!isLoadedCompleted) {
					mHandler.sendEmptyMessage(CODE_RELOAD);
				}
			}
		}
	}

	private class CountDownHandler extends Handler {
		public CountDownHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Each CODE_RELOAD reloads and schedules the next one while the load is incomplete.
			// The loop ends when doWhenOnPageFinished, onFinish or onDestroy removes this
			// handler's messages.
			case CODE_RELOAD:
				if(mWebView != null){
					try {
						mWebView.reload();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 未加载完成时每10秒重试一次
				if(isLoadedCompleted != true){
					mHandler.sendEmptyMessageDelayed(CODE_RELOAD, 10 * 1000);
				}
				
				break;
			case CODE_CHECK_UNIONIDSTATE:
				// Records today's day of year as the bind-check day.
				new LocalSharedPreference(FmbMainActivity.this).saveBindStateToday(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				break;
			case CODE_WEBVIEW_RELOAD:
				mWebView.reload();
				break;
				
				
			default:
				break;
			}
			
		}
	}
	
  	
  	
}
