/*
 * Shows one WebView page loaded from a URL in the launching intent, either by GET or by POST with
 * a device identifier, and watches for slow or failed loads. It also adds an audio player bar and
 * a banner ad on some pages. onCreate wires the views and registers a receiver for download,
 * dialog, go-back and connectivity broadcasts. Each navigateToUrl restarts a 120-second
 * WebViewLoadTimer which, together with CountDownHandler, reloads the page until onPageFinished
 * sees a real title. When a finished URL has an aid parameter, getAudio queries for audio on a
 * worker thread and posts SHOW_AUDIO_LAYOUT to MyHandler, which shows the player and sets
 * mYuyinUri; the shared PlayerService reports back through the listener methods, filtered by that
 * URI.
 */
package com.calnonor.qlauncher.fumubang.browser;

import com.calnonor.qlauncher.browser.fumubang.HttpUtils;
import com.eldevan.common.news.browser.CustomWebView;
import com.eldevan.common.news.browser.WebBaseActivity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.HttpManager;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.browser.fumubang.ShareModel;
import com.calnonor.qlauncher.fumubang.FmbMainActivityOriginal;
import com.calnonor.qlauncher.fumubang.FumubangSharedPreference;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.fumubang.popPlaying.PlayerService;
import com.calnonor.qlauncher.fumubang.umengPush.MessageDialogActivity;
import com.calnonor.qlauncher.umengPush.PushMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Implements the PlayerService callbacks so the player bar follows the singleton service, and the
 * banner listener so the ad view can report load events.
 */
public class WebBrowserMain extends WebBaseActivity implements PlayerService.OnPlayerPreparedListener,
		PlayerService.OnPlayerProgressListener, PlayerService.OnPlayerCompletion, UnifiedBannerADListener {

	/**
	 * Fills the parent in both directions.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	/**
	 * Points at the most recently created instance; onCreate assigns it before anything else runs.
	 */
	public static WebBrowserMain INSTANCE;
	String mCurrentTitle;
	public String TAG = WebBrowserMain.class.getName();
	public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;
	private boolean mFindDialogVisible = false;
	private boolean isLaunchApp;

	private enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}

	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;

	/**
	 * Intent extra keys read in onCreate, buildComponents and updateUrlData. Callers put values
	 * under these keys when they start this activity.
	 */
	public static String EXTRA_URL = "extra_url";
	public static String EXTRA_TITLE = "extra_title";
	public static String EXTRA_PN = "extra_packagename";
	public static String EXTRA_ARTICLE_ID = "extra_article_id";
	public static String EXTRA_ARTICLE_IMG_URL = "extra_article_img_url";
	public static String EXTRA_LOAD_AD = "extra_load_ad";
	public static String EXTRA_FROM = "extra_from";
	public static String EXTRA_APP_DOWNLOAD_PN = "extra_appdown_pn";
	public static String EXTRA_IS_POST = "extra_is_post";
	public static String EXTRA_IS_FUMUBANG = "extra_is_fumubang";
	public static String EXTRA_SHOW_WELCOME = "extra_show_welcome";
	public static String EXTRA_IS_RETURN_FUMUBANGMAIN = "extra_return_fumbuangmain";
	public static String EXTRA_RETURN_MAIN_URL = "extra_return_mainurl";
	public static String EXTRA_IS_LAUNCH_APP = "extra_is_launchapp";

	/**
	 * Broadcast actions handled by MyBroadcastReceiver. ACTION_EXTRA_URL is the extra key for the
	 * URL carried by ACTION_SHOW_DIALOG.
	 */
	public static String ACTION_SHOW_DIALOG = "action_show_dialog";
	public static String ACTION_DOWNLOAD = "action_app_download";
	public static String ACTION_EXTRA_URL = "action_extra_url";
	public static String ACTION_DOWNLOAD_LAUNCHER = "action_launcher_download";
	public static String ACTION_DOWNLOAD_LAUNCHER_UPDATE_STATE = "action_launcher_download_updatestate";
	public static String ACTION_GO_BACK = "action_go_back";

	// 顶部的tile
	GiftTitleBarView mTopBarView;
	ProgressBar mProgressBar;
	public CustomWebView mCurrentWebView;
	// webviewfullscreen
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private FrameLayout mFullscreenContainer;

	private Bitmap mDefaultVideoPoster = null;
	// this view will show when it starting load video
	private View mVideoProgressView = null;
	private Context mContext;
	private boolean isPost = false;

	/**
	 * Message codes for MyHandler. Worker threads and deferred teardown post these so that view
	 * changes run on the main looper.
	 */
	private static final int SHOW_AUDIO_LAYOUT = 2;
	private static final int WEB_RELOAD = 4;
	private static final int DESTORY_WEBVIEW = 5;
	private static final int GET_SHARE_MODEL = 3;
	
	/**
	 * Bound to the main looper, so messages posted from getAudio's worker thread update views on
	 * the UI thread.
	 */
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
	private RelativeLayout mAppDownloadLayout;
	private String mAppDownloadPn;
	private Button mAppDownloadBtn;
	LeleDialog mGprsConfirmDialog;

	private RelativeLayout mNonetworkLayout;
	private RelativeLayout mNetworkFailLayout;

	private boolean mSeeking = false;

	/**
	 * POST body built by navigateToUrl when isPost is set.
	 */
	private String parms;

	private boolean isReturnToMain = false;
	private String returnMainUrl;
	private PushMessageModel pushMessageModel;
	LeleDialog mFinishDialog;
	
	private PlayerService mPlayerService;
	private SeekBar mSeekBar;
	private int mDuration;
	private Uri mYuyinUri;
	/**
	 * Player state for the play button: DOWNLOAD_MP3 means the source must still be prepared,
	 * PAUSE_MP3 means audio is playing, and RESUME_MP3 means it is paused and the next tap calls
	 * start.
	 */
	private PlayAction mMusicAction;
	private ImageButton mMusicButton;
	/**
	 * Time of the last play tap on mobile data. It gates the data-network confirmation so that a
	 * second tap within 10 seconds plays anyway.
	 */
	private long clickPlayerFirstTime = 0;
	private Handler mPlayerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;			
		}

	};

	/** 腾讯广告view */
	FrameLayout mTengxunAdLayout;

	/**
	 * Next action the play button performs. onClick moves it between the three values, and
	 * completion resets it to DOWNLOAD_MP3.
	 */
	public static enum PlayAction {
		DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3
	}

	private LeleDialog mOptionDialog;
	/**
	 * Starts empty and is replaced from a worker thread by getSubMainUrls. The back handlers treat
	 * any URL in this list as a section root and finish when it is reached.
	 */
	List<String> mSubMainUrls = new ArrayList<String>();
	private LeleDialog mPlayConfirmDialog;
	private TextView mLeftInfoView;
	private TextView mRightInfoView;
	private FrameLayout mPlayerLayout;
	/**
	 * Two WebView layouts and the player bar layout, built in onCreate. The margin version leaves
	 * room at the bottom for the player bar.
	 */
	FrameLayout.LayoutParams webViewLpFull;
	FrameLayout.LayoutParams webViewLpMarginBottom;
	FrameLayout.LayoutParams playerLp;
	/**
	 * Share data keyed by the WebView URL that was current when GET_SHARE_MODEL was handled.
	 */
	private HashMap<String, ShareModel> mShareMap = new HashMap<String, ShareModel>();
	/**
	 * URL loaded from the intent. It is saved as the playing article's URL when audio starts.
	 */
	private String urlPast = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		mContext = this;
		// Registers this activity as the singleton player's listener, replacing whatever listeners
		// an earlier screen had set.
		mPlayerService = PlayerService.getInstance();
		mPlayerService.setOnPlayerCompletionListener(this);
		mPlayerService.setOnPlayerPreparedListener(this);
		mPlayerService.setOnPlayerProgressListener(this);
		isReturnToMain = getIntent().getBooleanExtra(EXTRA_IS_RETURN_FUMUBANGMAIN, false);
		returnMainUrl = getIntent().getStringExtra(EXTRA_RETURN_MAIN_URL);
		isLaunchApp = getIntent().getBooleanExtra(EXTRA_IS_LAUNCH_APP, false);
		// Starts cookie syncing and drops session cookies, so each opening of this screen begins
		// without the previous session's cookies.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
		setProgressBarVisibility(true);
		setContentView(R.layout.browser_website_main_fumubang_new);
		buildComponents();
		mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN);
		if (mAppDownloadPn != null) {
			mAppDownloadLayout.setVisibility(View.VISIBLE);
		} else {
			mAppDownloadLayout.setVisibility(View.GONE);
		}

		addTab(false);
		initializeWebIconDatabase();
		IntentFilter intentFilter = new IntentFilter(ACTION_DOWNLOAD);
		intentFilter.addAction(ACTION_SHOW_DIALOG);
		intentFilter.addAction(ACTION_GO_BACK);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction("android.net.conn.INET_CONDITION_ACTION");
		registerReceiver(mBroadcastReceiver, intentFilter);
		initPlayerUI();
        startPlay();
        
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The player bar height is 70/647 of the screen height, using integer arithmetic. For
		// example, 1920 px gives 1920*70/647 = 207 px, which is also the bottom margin given to
		// the WebView.
		int height = displayMetrics.heightPixels * 70 / 647;
		webViewLpFull = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webViewLpMarginBottom = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webViewLpMarginBottom.bottomMargin = height;
		playerLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		playerLp.gravity = Gravity.BOTTOM;
		// The list is empty on a fresh instance, so the fetch always starts here.
		if (mSubMainUrls == null || mSubMainUrls.size() == 0) {
			getSubMainUrls();
		}
		// Runs last because it navigates, and navigation needs the WebView, the timer and the
		// layouts above.
		updateUrlData();
	}

	private void initPlayerUI() {
		mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
		mPlayerLayout.setVisibility(View.GONE);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mMusicButton = (ImageButton) findViewById(R.id.play);
		mMusicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback streams audio, so it is refused when there is no connection at all.
				boolean networkConnected = HttpUtilities.isNetworkConnected(WebBrowserMain.this);
				if (!networkConnected) {
					RuyiToast.show(WebBrowserMain.this, "当前无网络");
					return;
				}
				// Pausing clears the saved playing-article URL and title and cancels every
				// notification of the application. It then removes the service's pending messages
				// for this URI.
				if (mPlayerService.isPlaying(mYuyinUri)) {
					FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleUrl(null);
					FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleTitle(null);
					NotificationManager notificationManager = (NotificationManager) LauncherApplication.getInstance().getSystemService(
							Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					mPlayerService.pause(mYuyinUri);
					mMusicButton.setImageResource(R.drawable.btn_play);
					mMusicAction = PlayAction.RESUME_MP3;
					mPlayerService.removeCallbacksAndMessages(mYuyinUri);
				} else {
					long currentTimeMillis = System.currentTimeMillis();
					// On mobile data, the first tap shows a confirmation and returns. Because
					// clickPlayerFirstTime starts at 0, the first tap always shows it. Example: a
					// tap at time T shows the dialog, and a tap at T+4000 ms has 4000 <= 10000, so
					// it plays.
					if (HttpUtilities.isNetworkGprs(WebBrowserMain.this) && currentTimeMillis - clickPlayerFirstTime > 10000) {
						clickPlayerFirstTime = currentTimeMillis;
						shoPlayConfirmDialog();
						return;
					}
					clickPlayerFirstTime = currentTimeMillis;
					// The first play prepares the source, and later plays after a pause only call
					// start. The article URL and title are recorded so that other screens can see
					// what is playing.
					if (mMusicAction == PlayAction.DOWNLOAD_MP3) {
						try {
							mPlayerService.setDataSourceAndPrepare(mYuyinUri);
							mMusicButton.setImageResource(R.drawable.btn_pause);
							mMusicAction = PlayAction.PAUSE_MP3;
							FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleUrl(urlPast);
							FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleTitle(
									mCurrentWebView.getTitle());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (mMusicAction == PlayAction.RESUME_MP3) {
						try {
							mPlayerService.start(mYuyinUri);
							mMusicButton.setImageResource(R.drawable.btn_pause);
							mMusicAction = PlayAction.PAUSE_MP3;
							FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleUrl(urlPast);
							FumubangSharedPreference.getInstance(WebBrowserMain.this).savePlayingArticleTitle(
									mCurrentWebView.getTitle());
						} catch (Exception e) {
						}

					}
				}
			}
		});
		mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
		mRightInfoView = (TextView) findViewById(R.id.rightInfo);
	}

	/**
	 * Resets the player UI to the not-yet-prepared state: the next tap will call
	 * setDataSourceAndPrepare.
	 */
	private void startPlay() {
		mMusicAction = PlayAction.DOWNLOAD_MP3;
		mPlayerHandler.removeCallbacksAndMessages(null);
		// stop
		mSeekBar.setProgress(0);
		mMusicButton.setImageResource(R.drawable.btn_play);
	}

	private void initializeWebIconDatabase() {
		// The icon database is stored in the app-private "icons" directory. onPageFinished retains
		// the icon for each loaded page, and onDestroy closes the database.
		WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
	}

	@Override
	protected void onDestroy() {
		WebIconDatabase.getInstance().close();
		// Stops the load timer and the retry handler so that no reload runs against a WebView that
		// is being torn down.
		mTimer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		mMyHandler.removeMessages(WEB_RELOAD);
		try {
			mCurrentWebView.getSettings().setBuiltInZoomControls(true);
			mCurrentWebView.setVisibility(View.GONE);
			// The WebView is hidden now, and destroyed later through DESTORY_WEBVIEW, once the
			// zoom-controls timeout plus one second has passed.
			long timeout = ViewConfiguration.getZoomControlsTimeout() + 1000;
			mMyHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		unregisterReceiver(mBroadcastReceiver);
		try {
			// Releases the banner view if one was loaded.
			if (bv != null) {
				bv.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(final Bundle icicle) {
		super.onSaveInstanceState(icicle);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A data URI is loaded first. If the new intent also carries EXTRA_URL, that URL is loaded
		// afterwards and becomes the final page.
		if (intent.getData() != null) {
			addTab(false);
			String dataString = intent.getDataString();
			navigateToUrl(dataString);
		}
		// Replaces the stored intent so that later reads of getIntent() see the new extras.
		setIntent(intent);
		if (intent.getStringExtra(EXTRA_URL) != null) {
			navigateToUrl(intent.getStringExtra(EXTRA_URL));
		}
		super.onNewIntent(intent);
	}

	/**
	 * Schedules a relaunch of this same intent 2 seconds ahead through AlarmManager, then kills
	 * the process with exit code 2. The alarm survives the exit and starts the activity again.
	 */
	public void restartApplication() {
		Intent intent = new Intent(getIntent());
		// FLAG_IMMUTABLE is required for PendingIntents on newer Android releases, and
		// FLAG_CANCEL_CURRENT replaces any earlier pending restart.
		PendingIntent restartIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent);
		System.exit(2);
	}

	private void buildComponents() {
		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.GONE);
		mTengxunAdLayout = (FrameLayout) findViewById(R.id.tengxunAdLayout);
		bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
		ImageView closeAd = (ImageView) findViewById(R.id.closeAdTengxun);
		closeAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTengxunAdLayout.setVisibility(View.GONE);
			}
		});
		mTopBarView = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
		mCurrentTitle = getIntent().getStringExtra(EXTRA_TITLE);
		mTopBarView.setTitleMidText(mCurrentTitle);
		mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopBarView.setTitleBackground(R.color.common_color_tint_white, true);
		mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {

				Intent intentToMain;
				// First rule: if the page contains the EXTRA_HTML value and the screen was
				// launched as the app, open the main activity and finish.
				if (getIntent().getStringExtra(WebSite.EXTRA_HTML) != null
						&& mCurrentWebView.getUrl() != null
						&& mCurrentWebView.getUrl().contains(
								getIntent().getStringExtra(WebSite.EXTRA_HTML))
						&& isLaunchApp) {
					intentToMain = new Intent();
					intentToMain.setClass(mContext,
							FmbMainActivityOriginal.class);
					startActivity(intentToMain);
					finish();
					return;
				}
				// Second rule: reaching returnMainUrl ends this screen.
				if (returnMainUrl != null && returnMainUrl.length() != 0
						&& mCurrentWebView.getUrl() != null
						&& mCurrentWebView.getUrl().equals(returnMainUrl)) {
					if (isLaunchApp) {
						intentToMain = new Intent();
						intentToMain.setClass(mContext,
								FmbMainActivityOriginal.class);
						startActivity(intentToMain);
					}
					finish();
					return;
				}
				// Third rule: a section-root URL from mSubMainUrls wipes history and cache, then
				// finishes.
				if (mSubMainUrls != null && mCurrentWebView.getUrl() != null
						&& mSubMainUrls.contains(mCurrentWebView.getUrl())) {
					mCurrentWebView.clearHistory();
					mCurrentWebView.clearCache(true);
					if (isLaunchApp) {
						intentToMain = new Intent();
						intentToMain.setClass(mContext,
								FmbMainActivityOriginal.class);
						startActivity(intentToMain);
					}
					finish();
				}
				// Otherwise the WebView steps back in its history and hides the banner. With no
				// history left, isReturnToMain either navigates to returnMainUrl or finishes.
				if (mCurrentWebView.canGoBack()) {
					mCurrentWebView.goBack();
					setIFLYBannerAdGone();
				} else {
					if (isReturnToMain) {
						mCurrentWebView.clearCache(true);
						mCurrentWebView.clearHistory();
						if (returnMainUrl != null
								&& returnMainUrl.length() != 0) {
							navigateToUrl(returnMainUrl);
						} else {
							if (isLaunchApp) {
								intentToMain = new Intent();
								intentToMain.setClass(mContext,
										FmbMainActivityOriginal.class);
								startActivity(intentToMain);
							}
							finish();
						}
					} else {
						if (isLaunchApp) {
							intentToMain = new Intent();
							intentToMain.setClass(mContext,
									FmbMainActivityOriginal.class);
							startActivity(intentToMain);
						}
						finish();
					}
				}
			}
		});
		mAppDownloadLayout = (RelativeLayout) findViewById(R.id.appDownloadLayout);
		mAppDownloadBtn = (Button) findViewById(R.id.appDownloadBtn);
		mAppDownloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// If the package is installed, the button launches it in a new task and closes
				// this screen. Otherwise it offers a download dialog for that package.
				if (getInstalledState(mAppDownloadPn)) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(mAppDownloadPn);
					if (null != intent) {
						intent.setAction(Intent.ACTION_MAIN);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					finish();
					return;
				}
				
				CommonDownloadDialog downloadDialog = new CommonDownloadDialog(WebBrowserMain.this, mAppDownloadPn);
				downloadDialog.setTipStr("是否立即下载此应用?");
				downloadDialog.show();
			}
		});
		mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
		mNonetworkLayout.setVisibility(View.GONE);
		TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
		refreshNetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry only reloads when a connection exists; otherwise it shows a toast and
				// leaves the no-network layout visible.
				boolean networkConnected = HttpUtilities.isNetworkConnected(WebBrowserMain.this);
				if (networkConnected) {
					mNonetworkLayout.setVisibility(View.GONE);
					mCurrentWebView.setVisibility(View.VISIBLE);
					mCurrentWebView.reload();
				} else {
					RuyiToast.show(WebBrowserMain.this, "当前无网络");
				}
			}
		});
		TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
		checkNetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens the system Wi-Fi settings by action string. A missing settings
					// activity is caught.
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mNetworkFailLayout = (RelativeLayout) findViewById(R.id.networkFail);
		mNetworkFailLayout.setVisibility(View.GONE);
	}

	/**
	 * Acts as a toggle: it stops a load in progress, and otherwise reloads the page.
	 */
	public void refreshWebView() {
		if (mCurrentWebView.isLoading()) {
			mCurrentWebView.stopLoading();
		} else {
			mCurrentWebView.reload();
		}
	}

	private void setStatusBarVisibility(boolean visible) {
		// FLAG_FULLSCREEN is the mask, so visible=true clears the flag and visible=false sets it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void initializeCurrentWebView() {
		// Software rendering is forced for this WebView.
		mCurrentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));
		// The chrome client gives the video poster and loading view from fields, sends fullscreen
		// video to showCustomView and hideCustomView, and mirrors load progress into mProgressBar.
		mCurrentWebView.setWebChromeClient(new WebChromeClient() {

					@Override
					public Bitmap getDefaultVideoPoster() {
						return mDefaultVideoPoster;
					}

					@Override
					public View getVideoLoadingProgressView() {
						return mVideoProgressView;
					}

					@Override
					public void onShowCustomView(View view, CustomViewCallback callback) {
						showCustomView(view, callback);
					}

					@Override
					public void onHideCustomView() {
						hideCustomView();
					}

					public void onProgressChanged(WebView view, int progress) {
						((CustomWebView) view).setProgress(progress);
						mProgressBar.setProgress(mCurrentWebView.getProgress());
					}

					public void onReceivedIcon(WebView view, Bitmap icon) {
						super.onReceivedIcon(view, icon);
					}

					@Override
					public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
						WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
						WebView popupView = new WebView(WebBrowserMain.this);
						popupView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView popup, String popupUrl) {
								mCurrentWebView.loadUrl(popupUrl);
								return true;
							}
						});
						transport.setWebView(popupView);
						resultMsg.sendToTarget();
						return true;
					};

					@Override
					public void onReceivedTitle(WebView view, String title) {
						// Titles containing "blank", such as an about:blank placeholder, are not
						// counted as a real page title for load completion.
						if (title != null && !title.contains("blank")) {
							isRecievedTitle = true;
						}
						super.onReceivedTitle(view, title);
					}

					// JavaScript dialogs show no UI. A prompt is cancelled, so the page receives
					// null; an alert is confirmed at once; and a confirm is cancelled, so the page
					// receives false.
					public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
						LayoutInflater.from(WebBrowserMain.this);
						result.cancel();
						return true;

					}

					@Override
					public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
						result.confirm();
						return true;
					}

					@Override
					public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
						result.cancel();
						return true;
					}

				});
	}

	/**
	 * Simulates a left-shift key press on the WebView to enter text selection. Any failure is
	 * rethrown as an AssertionError.
	 */
	public void swithToSelectAndCopyTextMode() {
		try {
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
	
	private void addTab(boolean incognito) {
		addTab(incognito, -1);
	}

	/**
	 * Both arguments are ignored. The method rebinds the single layout WebView and installs fresh
	 * clients on it, so repeated calls reuse the same view.
	 */
	private void addTab(boolean incognito, int insertAt) {		
		if (mFindDialogVisible) {
			closeFindDialog();
		}
		mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
		initializeCurrentWebView();
	}

	private void setToolbarsVisibility(boolean visible) {
		boolean switchTabsPossible = isSwitchTabsByButtonsEnabled();
	}

	private boolean isRecievedTitle;
	private boolean isLoadedCompleted;

	/**
	 * Each navigation clears the completion flags, hides the failure layout and restarts the
	 * 120-second timer. The timer is cancelled first so that a running countdown starts over from
	 * full. A null or empty URL still restarts the timer but loads nothing.
	 */
	private void navigateToUrl(String url) {
		isRecievedTitle = false;
		isLoadedCompleted = false;
		mNetworkFailLayout.setVisibility(View.GONE);
		try {
			mTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimer.start();
		if (url != null && url.length() > 0) {
			// Resets the text size to index 1 before each load.
			mCurrentWebView.resetFontSize(1);
			if (isPost) {
				LocalSharedPreference pref = new LocalSharedPreference(this);
				TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				// Reads the device identifier, which the POST body sends as "imei", followed by
				// platFormType=2.
				String imei = telephonyManager.getDeviceId(); // 获取智能设备唯一编号
				
				parms = "imei=" + imei;
				parms = parms + "&platFormType=" + 2;
				// The body bytes are produced by EncodingUtils.getBytes using the charset name
				// given.
				mCurrentWebView.postUrl(url, EncodingUtils.getBytes(parms, "BASE64"));
			} else {
				mCurrentWebView.loadUrl(url);
			}
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Long-pressing back sends the whole task to the background instead of closing the screen.
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			return true;
		default:
			return super.onKeyLongPress(keyCode, event);
		}
	}

	private boolean isSwitchTabsByButtonsEnabled() {
		// BOTH counts as button switching, so the default field value gives true.
		return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS || mSwitchTabsMethod == SwitchTabsMethod.BOTH;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mCurrentWebView != null) {
				// Pauses and resumes the WebView with the activity, so page timers and media stop
				// while the screen is hidden.
				mCurrentWebView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (mCurrentWebView != null) {
				mCurrentWebView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the start URL in three places, in order: the EXTRA_URL string extra, a scan of the
	 * extras bundle for that key, and the push message's extra map under the same key. When none
	 * is found, nothing is loaded.
	 */
	private void updateUrlData() {
		final Intent intent = getIntent();
		pushMessageModel = (PushMessageModel) intent.getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
		if (intent.getStringExtra(EXTRA_URL) != null) {
			urlPast = intent.getStringExtra(EXTRA_URL);
			navigateToUrl(urlPast);
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				Iterator iterator = bundle.keySet().iterator();
				while (iterator.hasNext()) {
					String next = (String) iterator.next();
					String string = bundle.getString(next);
					if (next.equals(EXTRA_URL)) {
						urlPast = string;
						break;
					}
				}
			}
			if (urlPast == null || urlPast.length() == 0) {
				if (pushMessageModel != null) {
					urlPast = pushMessageModel.getExtra().get(EXTRA_URL);
				}
			}
			if (urlPast != null) {
				navigateToUrl(urlPast);
			}
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(ACTION_DOWNLOAD)) {
				CommonDownloadDialog downloadDialog = new CommonDownloadDialog(WebBrowserMain.this, getPackageName());
				downloadDialog.setTipStr("立即下载体验新版本?");
				downloadDialog.showDownloadDialog();
				return;
			} else if (action.equals(ACTION_SHOW_DIALOG)) {
				showGprsConfirmDialog(intent.getStringExtra(ACTION_EXTRA_URL));
			} else if (action.equals(ACTION_GO_BACK)) {
				// Go-back broadcast: on the main URL it clears cache and history and reloads it
				// from scratch; on any other page it re-navigates to the current URL.
				if (mCurrentWebView.getUrl().equals(FumubangAPI.URL_MAIN)) {
					mCurrentWebView.clearCache(true);
					mCurrentWebView.clearHistory();
					navigateToUrl(FumubangAPI.URL_MAIN);
				} else {
					navigateToUrl(mCurrentWebView.getUrl());
				}
			}
			// Any network change schedules WEB_RELOAD 500 ms later. MyHandler reloads only if a
			// connection then exists.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action) || WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)
					|| "android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action)) {
				mMyHandler.sendEmptyMessageDelayed(WEB_RELOAD, 500);
			}
		}
	}
	
	/**
	 * Leaves fullscreen video: it restores the status bar, removes the fullscreen container from
	 * the decor view and tells the WebView the custom view is gone. Errors are logged and
	 * swallowed.
	 */
	private void hideCustomView() {
		try {
			setStatusBarVisibility(true);
			((FrameLayout) getWindow().getDecorView()).removeView(mFullscreenContainer);
			mFullscreenContainer = null;
			mCustomViewCallback.onCustomViewHidden();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeFindDialog() {
	}

	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Deferred destroy posted by onDestroy after the zoom-controls timeout.
			case DESTORY_WEBVIEW:
				try {
					mCurrentWebView.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Triggered by connectivity broadcasts. It hides the no-network layout and reloads
			// only when the network is back.
			case WEB_RELOAD:
				boolean networkConnected = HttpUtilities.isNetworkConnected(WebBrowserMain.this);
				if (networkConnected) {
					mNonetworkLayout.setVisibility(View.GONE);
					mCurrentWebView.setVisibility(View.VISIBLE);
					if (mCurrentWebView != null) {
						try {
							mCurrentWebView.reload();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;

			case GET_SHARE_MODEL:
				ShareModel shareModel = (ShareModel) msg.obj;
				if (shareModel != null) {
					mShareMap.put(mCurrentWebView.getUrl(), shareModel);
				}
				break;
			// arg1 is the audio lookup result. 0 hides the player and gives the WebView the full
			// height. Any other value shows the player bar at the bottom, shrinks the WebView by
			// the bar height and stores the audio URI.
			case SHOW_AUDIO_LAYOUT:
				String url = String.valueOf(msg.obj);
				int result = msg.arg1;
				if (result == 0) {
					mPlayerLayout.setVisibility(View.GONE);
					mCurrentWebView.setLayoutParams(webViewLpFull);
				} else {
					mYuyinUri = Uri.parse(url);
					mPlayerLayout.setVisibility(View.VISIBLE);
					mPlayerLayout.setLayoutParams(playerLp);
					mCurrentWebView.setLayoutParams(webViewLpMarginBottom);
					// If the shared service is already playing this URI, for example from an
					// earlier visit, the button and seek bar range are synced right away.
					if (mPlayerService.isPlaying(mYuyinUri)) {
						updatePlayPause();
						mSeekBar.setMax(mPlayerService.getDuration(mYuyinUri));
					}
				}
				break;
			default:
				break;
			}
		}
	}



	@Override
	public void onPageFinished(String url) {
		if (isRecievedTitle) {
			isLoadedCompleted = true;
			mTimer.cancel();
			mHandler.removeCallbacksAndMessages(null);
			isRecievedTitle = false;
			isLoadedCompleted = false;
			mNetworkFailLayout.setVisibility(View.GONE);
			mNonetworkLayout.setVisibility(View.GONE);
		}
		mProgressBar.setVisibility(View.INVISIBLE);
		// Finished pages whose URL contains "ByBrowser" are immediately popped off the history
		// when there is a page to return to.
		if (url.contains("ByBrowser") && mCurrentWebView.canGoBack()) {
			mCurrentWebView.goBack();
			return;
		}
		mCurrentTitle = mCurrentWebView.getTitle();
		if (mCurrentTitle != null) {
			mTopBarView.setTitleMidText(mCurrentTitle);
		} else {
			// Falls back to a fixed title when the page has none.
			mTopBarView.setTitleMidText("详情");
		}
		WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());
		// A banner is requested on URLs that contain certain host keywords or end with
		// showAd=true, or when the intent asks for ads via EXTRA_LOAD_AD.
		if (url.contains("shanghaifamily") || getIntent().getBooleanExtra(EXTRA_LOAD_AD, false) || url.endsWith("showAd=true") || url.contains("ruyizhuomian")) {
			setIFLYBannerAd();
		}
		// Each finished page is checked for an aid parameter that may carry audio.
		getAudio(url);
	}

	@Override
	public void onPageStarted(String url) {
		mProgressBar.setVisibility(View.VISIBLE);
		if (mFindDialogVisible) {
			closeFindDialog();
		}
		setToolbarsVisibility(true);
		
	}
 
	@Override
	public void onPageLoadFailed(String url) {
		// Any load failure shows the no-network layout over the page.
		mNonetworkLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUrlLoading(String url) {
		setToolbarsVisibility(true);
	}

	@Override
	public void onMailTo(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
	}

	@Override
	public void onExternalApplicationUrl(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception ex) {

		}
	}

	@Override
	public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
		mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	/**
	 * Shows the banner only if the stored preference allows ads.
	 */
	private void setIFLYBannerAd() {
		if (!PreferenceUtils.getInstance(this).getAdCanShowState()) {
			return;
		}
		showBannerAdOfTengxun();
	}

	private void setIFLYBannerAdGone() {
		hideBannerAdOfTengxun();
	}


	/** 显示腾讯广告 */
	private void showBannerAdOfTengxun() {
		LocalSharedPreference localSharedPreference = new LocalSharedPreference(this);
		boolean longClickFeedBackState = localSharedPreference.isLongClickFeedBackState();
		// The banner is suppressed when the long-click feedback state is set and the build's
		// umeng_channel string equals a specific channel value.
		if (longClickFeedBackState && (getString(R.string.umeng_channel) != null) && (getString(R.string.umeng_channel).equals("淘宝"))) {
			return;
		}
		mTengxunAdLayout.setVisibility(View.VISIBLE);
		(getBanner()).loadAD();
	}

	/** 隐藏腾讯广告 */
	private void hideBannerAdOfTengxun() {
		mTengxunAdLayout.setVisibility(View.GONE);
		// Hides the ad frame and destroys the banner view, so the next show builds a new one.
		doCloseBanner();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intentToMain;
			if (getIntent().getStringExtra(WebSite.EXTRA_HTML) != null
					&& mCurrentWebView.getUrl() != null
					&& mCurrentWebView.getUrl().contains(
							getIntent().getStringExtra(WebSite.EXTRA_HTML))
					&& isLaunchApp) {
				intentToMain = new Intent();
				intentToMain.setClass(mContext, FmbMainActivityOriginal.class);
				startActivity(intentToMain);
				finish();
              return true;
			}
		if (returnMainUrl != null && returnMainUrl.length() != 0 && mCurrentWebView.getUrl() != null
				&& mCurrentWebView.getUrl().equals(returnMainUrl)) {
        	 if (isLaunchApp) {
					intentToMain = new Intent();
					intentToMain.setClass(mContext, FmbMainActivityOriginal.class);
					startActivity(intentToMain);
				}
			finish();
			return true;
		}
			if (mSubMainUrls != null && mCurrentWebView.getUrl() != null
					&& mSubMainUrls.contains(mCurrentWebView.getUrl())) {
				mCurrentWebView.clearHistory();
				mCurrentWebView.clearCache(true);
				if (isLaunchApp) {
					intentToMain = new Intent();
					intentToMain.setClass(mContext, FmbMainActivityOriginal.class);
					startActivity(intentToMain);
				}
				finish();
			}
			
		if (mCurrentWebView.canGoBack()) {
			mCurrentWebView.goBack();
			setIFLYBannerAdGone();
		} else {
			if (isReturnToMain) {
				mCurrentWebView.clearCache(true);
				mCurrentWebView.clearHistory();
				if (returnMainUrl != null && returnMainUrl.length() != 0) {
					navigateToUrl(returnMainUrl);
				} else {
					if (isLaunchApp) {
						intentToMain = new Intent();
						intentToMain.setClass(mContext, FmbMainActivityOriginal.class);
						startActivity(intentToMain);
					}
					finish();
				}
			} else {
				if (isLaunchApp) {
					intentToMain = new Intent();
					intentToMain.setClass(mContext, FmbMainActivityOriginal.class);
					startActivity(intentToMain);
				}
				finish();
			}
		}
		}
		return true;
	}
	
	/**
	 * Returns true only when PackageManager knows the package. A null or empty name, or
	 * NameNotFoundException, gives false.
	 */
	public boolean getInstalledState(String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		PackageManager lPackageManager = getPackageManager();
		PackageInfo lPackageInfo = null;
		try {
			lPackageInfo = lPackageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (null != lPackageInfo) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return false;
	}
	/**
	 * The mobile-data warning dialog is built once and reused; later calls only re-show it.
	 * Dismissing it steps the WebView back when it has history.
	 */
	private void showGprsConfirmDialog(String url) {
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
			public void dialogBottomClickListener(int index) {
				try {
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					WebBrowserMain.this.startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
		mGprsConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mCurrentWebView.canGoBack()) {
					mCurrentWebView.goBack();
				}
			}
		});
	}
	/**
	 * Exit confirmation, built once. Its button finishes the activity and then ends the whole
	 * process with System.exit(0).
	 */
	private void showFinishDialog() {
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
			public void dialogBottomClickListener(int index) {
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

	/**
	 * Keeps the button icon in step with the service's real state for mYuyinUri. When audio is not
	 * playing, it also drops pending player-handler messages.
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
	 * Completion resets the player to the not-prepared state, so the next tap prepares the source
	 * again.
	 */
	public void onCompletion(MediaPlayer mp) {
		mSeekBar.setProgress(0);
		mMusicAction = PlayAction.DOWNLOAD_MP3;
		updatePlayPause();
	}
	
	/**
	 * Same mobile-data warning as the GPRS dialog, used by the play button. Built once and
	 * re-shown after that.
	 */
	private void shoPlayConfirmDialog() {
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
			public void dialogBottomClickListener(int index) {
				try {
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					WebBrowserMain.this.startActivity(intent);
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
	
	private void showOptionDialog() {
		if (mOptionDialog != null) {
			mOptionDialog.dialogShow();
			return;
		}
		mOptionDialog = new LeleDialog(this);
		mOptionDialog.setDialogHeadTitle(R.string.option_title);
		// Each list position is passed directly to resetFontSize, so the order of
		// R.array.web_browser_options must match the WebView's font size indices.
		mOptionDialog.setDialogBodyList(R.array.web_browser_options, 1, false);
		mOptionDialog.setDialogHeadTitleColor(getResources().getColor(R.color.color_blue));
		mOptionDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {

			@Override
			public void dialogBodyListItemClickListener(int position) {
				mCurrentWebView.resetFontSize(position);
				mOptionDialog.dialogHide();
			}
		});
	}
	/**
	 * Replaces mSubMainUrls from a worker thread. Until that finishes, the back handlers see the
	 * initial empty list.
	 */
	public void getSubMainUrls() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mSubMainUrls = HttpManager.getSubMainUrls(WebBrowserMain.this);
			}
		}).start();
	}

	/**
	 * Takes the value after the last "aid=" in the URL, up to the next '&' or to the end. For
	 * example, "...?aid=123&p=2" gives "123", and "...?aid=77" gives "77". The lookup runs on a
	 * worker thread, and its result is posted to MyHandler.
	 */
	public void getAudio(String url) {
		if (url.contains("aid=")) {
			int lastIndexOf = url.lastIndexOf("aid=");
			int aidEnd = url.indexOf('&', lastIndexOf);
			final String finalAid = url.substring(lastIndexOf + 4, aidEnd == -1 ? url.length() : aidEnd);
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject audioRs = HttpUtils.getAudioRs(WebBrowserMain.this, finalAid);
					if (audioRs != null) {
						String videoUrl = null;
						try {
							// Only result 1 produces an audio URL, made by adding the returned
							// "video" path to FumubangAPI.URL_UPLOADS. Any other result is still
							// posted, so the player bar is hidden for result 0.
							int result = Integer.valueOf(audioRs.getString("result"));
							if (result == 1) {
								videoUrl = FumubangAPI.URL_UPLOADS + audioRs.getString("video");
							}
							Message message = new Message();
							message.obj = videoUrl;
							message.arg1 = result;
							message.what = SHOW_AUDIO_LAYOUT;
							mMyHandler.sendMessage(message);
						} catch (Exception e) {
							Log.e(TAG, "getAudio parse error", e);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Compares by string form. When no audio URI has been set yet, every callback is treated as
	 * belonging to another item.
	 */
	private boolean isSameAudioUri(Uri uri) {
		if (mYuyinUri == null) {
			return false;
		}
		return (uri != null && uri.toString() != null && uri.toString().equals(mYuyinUri.toString()));
	}

	/**
	 * Returning true marks the error as handled, so no completion callback follows from
	 * MediaPlayer.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}

	@Override
	public void OnPlayerPrepared(Uri mediaId, int duration) {
		if (!isSameAudioUri(mediaId)) {
			return;
		}
		if (duration != 0) {
			mDuration = duration;
			mSeekBar.setMax(mDuration);
			mRightInfoView.setText(PlayerService.getShifenmiao(this, mDuration));
		}
		// The seek listener is attached only once a source is prepared, so dragging earlier does
		// not seek.
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		updatePlayPause();
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mSeeking = false;

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mSeeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Ignoring non-user changes stops the setProgress calls in OnPlayerProgress from
			// feeding back into seekTo.
			if (!fromUser) {
				return;
			}
			mLeftInfoView.setText(PlayerService.getShifenmiao(WebBrowserMain.this, progress));
			mPlayerService.seekTo(mYuyinUri, progress);
		}

	};

	@Override
	public void OnPlayerProgress(Uri mediaId, int progress) {
		if (!isSameAudioUri(mediaId)) {
			return;
		}
		mLeftInfoView.setText(PlayerService.getShifenmiao(WebBrowserMain.this, progress));
		mSeekBar.setProgress(progress);
	}

	@Override
	public void OnPlayerCompletion(Uri mediaId) {
		if (!isSameAudioUri(mediaId)) {
			return;
		}
		mSeekBar.setProgress(0);
		mLeftInfoView.setText("00:00");
		mMusicAction = PlayAction.DOWNLOAD_MP3;
		updatePlayPause();
		FumubangSharedPreference.getInstance(this).savePlayingArticleUrl(null);
		FumubangSharedPreference.getInstance(this).savePlayingArticleTitle(null);
		NotificationManager notificationManager = (NotificationManager) LauncherApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	private class CountDownHandler extends Handler {

		public CountDownHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CODE_RELOAD) {
				if (mCurrentWebView != null) {
					try {
						mCurrentWebView.reload();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!isLoadedCompleted) {
					mHandler.sendEmptyMessageDelayed(1, 10000);
				}
			}
		}
	}

	/**
	 * 120-second load window ticking each second. countDownTotal must match its length in seconds
	 * for the tick checks to line up.
	 */
	WebViewLoadTimer mTimer = new WebViewLoadTimer(120000, 1000);
	private int countDownTotal = 120;
	public static final int CODE_RELOAD = 1;

	private CountDownHandler mHandler = new CountDownHandler(Looper.getMainLooper());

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
			// The first branch matches only the tick whose whole-second remainder is 115, about 5
			// seconds in. It shows the failure layout and reloads once. The second branch matches
			// only a remainder of 100, about 20 seconds in, and starts the CountDownHandler retry
			// loop.
			long seconds = millisUntilFinished / 1000;
			if (!(seconds < (countDownTotal - 5) || seconds >= (countDownTotal - 4))) {
				if (!isLoadedCompleted) {
					mNetworkFailLayout.setVisibility(View.VISIBLE);
					if (mCurrentWebView != null) {
						try {
							mCurrentWebView.reload();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			} else if (!(seconds < (countDownTotal - 20) || seconds >= (countDownTotal - 19)) && !isLoadedCompleted) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Plain public-field holder for an app's name, package name and description.
	 */
	public class NewAppModel {
		public String appName;
		public String appPn;
		public String appDescription;
	}


	UnifiedBannerView bv;
	ViewGroup bannerContainer;


	/**
	 * Removes and destroys any existing banner before creating a new one. This way the container
	 * holds at most one banner view.
	 */
	private UnifiedBannerView getBanner() {
		if (this.bv != null) {
			bannerContainer.removeView(this.bv);
			this.bv.destroy();
		}
		this.bv = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", this);
		bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
		return bv;
	}

	/**
	 * The banner fills the screen width at a 6.4:1 ratio. For example, a width of 1080 px gives
	 * round(168.75) = 169 px of height.
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
	}

	/**
	 * Ad listener events are only logged. A failed load leaves the ad frame visible but empty.
	 */
	@Override
	public void onNoAD(AdError arg0) {
		Log.e("ad_banner", "fumbuang:browser:WebBrowserMain:onNoAD");
	}

	@Override
	public void onADReceive() {
		Log.i("ad_banner", "onADReceive");
	}

	@Override
	public void onADExposure() {
		Log.i("ad_banner", "onADExposure");

	}

	@Override
	public void onADClosed() {
		Log.i("ad_banner", "onADClosed");

	}

	@Override
	public void onADClicked() {
	}

	@Override
	public void onADLeftApplication() {
		Log.i("ad_banner", "onADLeftApplication");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the banner size on rotation, because the width comes from the current screen
		// size.
		super.onConfigurationChanged(newConfig);
		if (bv != null) {
			bv.setLayoutParams(getUnifiedBannerLayoutParams());
		}
	}

	/**
	 * Clears the container and destroys the banner, nulling the field so onDestroy does not
	 * destroy it a second time.
	 */
	private void doCloseBanner() {
		try {
			bannerContainer.removeAllViews();
			if (bv != null) {
				bv.destroy();
				bv = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	}
}
