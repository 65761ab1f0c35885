/*
 * An activity that shows one web page in a single CustomWebView and plays a spoken-audio track for
 * that page in a bottom player. onCreate reads the intent, loads the URL by GET or POST, and may
 * show a banner ad. Each finished page whose URL carries an aid= value starts a background
 * request. Background threads report back through mMyHandler on the main looper, which swaps the
 * web view and player layouts or launches a recommended app. Playback is driven by mMusicAction,
 * cycling DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3, while ProgressRefresher updates the seek bar every
 * 200 ms until stopPlayback or startPlay clears the handler.
 */
package com.eldevan.common.news.browser;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.Config;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.GiftTitleBarView.OnTitleListener;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleDialog.OnDialogBodyListItemClickListener;
import com.eldevan.common.widget.LeleDialog.OnDialogBottomClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserMain extends WebBaseActivity implements OnPreparedListener,
    OnErrorListener, OnCompletionListener,UnifiedBannerADListener {

	public static String URL_MAIN = "http://www.news-site.example/index.php/Admin/AllIndex/desktop";//app版桌面
	
	public static String URL_SHARE = "http://www.news-site.example/index.php/Admin/AllIndex/share.html";//分享
	public static String URL_SHARE_IMG = "http://www.news-site.example/Public/css/allIndex/image/icon_share.png";//分享
	
    /**
     * Prefix joined to the "video" value of the audio response when its result is 1, giving the
     * full track URL.
     */
    public static String URL_UPLOADS = "http://www.news-site.example/Public/Uploads/";
    public static String URL_SOFTWARE= "http://tmarket.app-market.example/softwareUpdate/softwareUpdate_app.html";
    
    public static String URL_TEST_MP3= "http://www.news-site.example/Public/css/allIndex/image/test.mp3";
    
    public static String URL_LOCAL = "file:///android_asset/fumubang/desktop.html";
    
	/**
	 * Ends with "?", so getAudioRs appends "aid=<id>" directly with no extra separator.
	 */
	public static String URL_GET_AUDIO = "http://www.news-site.example/index.php/admin/Study/getArticleAudio?";
    
    /**
     * Both -1 values equal MATCH_PARENT, so a view given these params fills its parent in both
     * directions.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);
    
    /**
     * Set from the EXTRA_FROM boolean extra in onCreate; defaults to false when the extra is
     * absent.
     */
    private boolean isFromLauncher;
    
    String mCurrentTitle ;
    private String parms;

    /**
     * isSwitchTabsByButtonsEnabled reports true for BUTTONS and for BOTH.
     */
    private enum SwitchTabsMethod {
    	BUTTONS, FLING, BOTH
	}

	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the dying instance,
	 * so a newer instance is not wiped out by an older one finishing later.
	 */
	public static WebBrowserMain INSTANCE;
	/**
	 * Bound to the layout's R.id.webview by addTab and by MainViewClient; most UI methods
	 * dereference it without a null check, so addTab must run before them.
	 */
	public CustomWebView mCurrentWebView;

	private boolean mFindDialogVisible = false;

	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;

	private FrameLayout mFullscreenContainer;

	private Bitmap mDefaultVideoPoster = null;

	private View mVideoProgressView = null;

	private RelativeLayout mAppDownloadLayout;
	private ProgressBar mProgressBar;
	GiftTitleBarView title;
	
	public static String EXTRA_URL = "extra_url";
	public static String EXTRA_TITLE = "extra_title";
	
	public static String EXTRA_PN = "extra_packagename";
	public static String EXTRA_ARTICLE_ID = "extra_article_id";
	public static String EXTRA_ARTICLE_IMG_URL = "extra_article_img_url";
	public static String EXTRA_LOAD_AD = "extra_load_ad";
	public static String EXTRA_APP_DOWNLOAD_PN = "extra_appdown_pn";
	
	
	/**福姆邦相关**/
	public static String EXTRA_FROM = "extra_from";
	/**
	 * When true, navigateToUrl sends a POST body instead of a plain GET load.
	 */
	private boolean isPost = false;
	public static String EXTRA_IS_POST = "extra_is_post";
	public static String EXTRA_IS_FUMUBANG = "extra_is_fumubang";
	
	/**
	 * Entry 0 is read as an on/off switch by showBannerAd; entries from 1 on are URL fragments
	 * that suppress the ad in isShowAd.
	 */
	public List<String> mNotShowAdList = new ArrayList<String>();
	
	public static String EXTRA_NOT_SHOWAD_LIST = "extra_not_showad_list";
	
	private UnifiedInterstitialAD iad;

	private Context mContext;
	/**
	 * Set from EXTRA_IS_FUMUBANG; when true, the title's option button is hidden and the
	 * recommended-app check runs at startup.
	 */
	private boolean isInFumubangState = false;//是否是从福姆邦跳转过来的
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		INSTANCE = this ;
		mContext = this;
		
		
	    GDTAdSdk.init(this, "YOUR_GDT_APP_ID");

		if(Config.sShowLog)
			Log.e("WebBrowserLog", "Common:news:browser:WebBrowserMain onCreate");
		
		
		
		// Starts cookie syncing and drops session cookies, so every launch of this screen begins
		// without session cookies left by earlier pages.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		
		
		isFromLauncher = getIntent().getBooleanExtra(EXTRA_FROM, false);
		isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
		isInFumubangState = getIntent().getBooleanExtra(EXTRA_IS_FUMUBANG, false);

		// Requested before setContentView, since window features must be set before content is
		// attached.
		setProgressBarVisibility(true);
		setContentView(R.layout.browser_website_main);	
		// Must run before the mAppDownloadLayout lines below, because buildComponents is where
		// that view and the title bar are looked up.
		buildComponents();
		
		
		mTengxunAdLayout = (FrameLayout) findViewById(R.id.tengxunAdLayout);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		ImageView closeAd = (ImageView)findViewById(R.id.closeAdTengxun);
		closeAd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTengxunAdLayout.setVisibility(View.GONE);
			}
		});
		
		
		// The download bar is shown only when a package name was passed in the intent; its button
		// either opens or offers to download that package.
		mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN);
		if(mAppDownloadPn != null){
			mAppDownloadLayout.setVisibility(View.VISIBLE);
			
		}else{
			mAppDownloadLayout.setVisibility(View.GONE);
		}
		
		Intent intent = getIntent();
		String extraUrl = intent.getStringExtra(EXTRA_URL);
		
		
		String strNotShowAdList = getIntent().getStringExtra(EXTRA_NOT_SHOWAD_LIST);
		
		// Parsed before isShowAd runs, since isShowAd and showBannerAd both read this list.
		mNotShowAdList = getNotShowAdArrayFromLocal(this,strNotShowAdList);
		
		// The ad decision uses only the URL the screen was opened with; later pages do not
		// re-check it, though going back from the title bar hides the banner.
		if(isShowAd(extraUrl)){
			showBannerAd();
		}
		
		// Both branches call addTab first, because navigateToUrl uses mCurrentWebView, which
		// addTab binds.
		if (intent.getStringExtra(EXTRA_URL) != null) {
			addTab(false);
			navigateToUrl(intent.getStringExtra(EXTRA_URL));
		} else {
			addTab(false);
        	navigateToUrl("http://www.app-market.example");

		}
		initializeWebIconDatabase();
		
		
		// The recommendation request runs off the main thread; its result is stored in newAppModel
		// and handled on the main looper through CHECK_NEW_APP.
		if (HttpUtilities.isNetworkConnected(WebBrowserMain.this)&&isInFumubangState) {
			new Thread(new Runnable() {
				public void run() {
					newAppModel = getNewAppModel(mContext);
					mMyHandler.sendEmptyMessage(CHECK_NEW_APP);
				}
			}).start();
		}
		

		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DOWNLOAD);
		intentFilter.addAction(ACTION_SHOW_DIALOG);
		intentFilter.addAction(ACTION_GO_BACK);
		registerReceiver(mBroadcastReceiver, intentFilter);
		
		// initPlayerUI has to come first, since startPlay calls setProgress on mSeekBar, which
		// initPlayerUI looks up.
		initPlayerUI();
		startPlay();
		
		//底部播放器所占的高度，按屏幕高度的比例计算
		int playerH_Middle = (getResources().getDisplayMetrics().heightPixels* 70 / 647);
		
		// Two web view layouts are kept: SHOW_AUDIO_LAYOUT switches to the full one when there is
		// no audio, and to the bottom-margin one when the player is shown.
		webViewLpFull = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webViewLpMarginBottom = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Integer arithmetic: on a screen 1294 px high, 1294 * 70 / 647 gives 140, so the web view
		// leaves 140 px free at the bottom.
		webViewLpMarginBottom.bottomMargin = playerH_Middle;
		
	
		// Same height as the web view's bottom margin and pinned to the bottom, so the player
		// fills exactly the strip the page leaves free.
		playerLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, playerH_Middle);
		playerLp.gravity = Gravity.BOTTOM;
		
	}

	/**列表第0项为广告显示开关，其余各项为不显示广告的url片段*/
	private boolean isShowAd(String url){

		// A false preference turns the ad off whatever the list contains.
		boolean adCanShowState = PreferenceUtils.getInstance(this).getAdCanShowState();
		if(!adCanShowState){
			return false;
		}
		
		
		
		// An empty list, or one holding only the switch entry, has no fragments to match, so the
		// ad is allowed.
		if(mNotShowAdList.size()<=1){
			return true;
		}
		boolean showState = true;
		for (int i = 1; i < mNotShowAdList.size(); i++) {
			String item = mNotShowAdList.get(i);
			if(url != null && url.contains(item)){
				showState = false;
				break;
			}
		}

		return showState;
	}
	
	/**
	 * Looks up the player views and installs the play button's click handler, a state machine
	 * keyed on mMusicAction. The player layout starts hidden until SHOW_AUDIO_LAYOUT reveals it.
	 */
	private void initPlayerUI() {
	
		mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
		mPlayerLayout.setVisibility(View.GONE);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mMusicButton = (ImageButton) findViewById(R.id.play);
		mMusicButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no network the tap only shows a toast; mMusicAction is left unchanged, so
				// the same action is tried on the next tap.
				if (!HttpUtilities.isNetworkConnected(WebBrowserMain.this)) {
					RuyiToast.show(WebBrowserMain.this, "当前无网络");
					return;
				}
				
				switch (mMusicAction) {
				case DOWNLOAD_MP3:
					
					long clickPlayer_current = System.currentTimeMillis();
					// On a mobile data network, a tap more than 10 s after the previous recorded
					// tap shows the confirm dialog instead of playing. Because
					// clickPlayerFirstTime starts at 0, the first tap always shows it; a second
					// tap within 10 s, e.g. 4000 ms later, goes on to play.
					if(HttpUtilities.isNetworkGprs(WebBrowserMain.this)&&(clickPlayer_current-clickPlayerFirstTime)>10000){
						clickPlayerFirstTime = clickPlayer_current;
						shoPlayConfirmDialog();
						return;
					}
					clickPlayerFirstTime = clickPlayer_current;
					
					// If an earlier instance handed over a player, it is reused; otherwise any old
					// player is released and a fresh one prepares the track.
					PreviewPlayer player = (PreviewPlayer) getLastNonConfigurationInstance();
					if (player == null) { 
						stopPlayback();
						mPlayer = new PreviewPlayer();
						mPlayer.setActivity(WebBrowserMain.this);
						try {
							// Preparation is asynchronous: playback actually starts in onPrepared,
							// but the action flips to PAUSE_MP3 at once so the next tap pauses.
							mPlayer.setDataSourceAndPrepare(mYuyinUri);
							mMusicAction = PlayAction.PAUSE_MP3;
						} catch (Exception e) {
							// On failure the player is released and mMusicAction stays at
							// DOWNLOAD_MP3, so the next tap retries from scratch.
							stopPlayback();
							RuyiToast.show(WebBrowserMain.this, "音频播放失败");
							return;
						}
						
					} else {
						mPlayer = player;
						mPlayer.setActivity(WebBrowserMain.this);
						// A reused player that is already prepared gets its progress UI set up
						// here, because onPrepared will not fire for it again.
						if (mPlayer.isPrepared()) {
							showPostPrepareUI();
						}
					}
					
					break;
				case PAUSE_MP3:
					// Pausing only happens while the player is really playing; otherwise the tap
					// changes nothing.
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.pause();
						mMusicAction = PlayAction.RESUME_MP3;
					}
					break;
				case RESUME_MP3:
					
					long clickPlayer_current2 = System.currentTimeMillis();
					// The same 10-second mobile-network gate as the first-play case applies before
					// resuming.
					if(HttpUtilities.isNetworkGprs(WebBrowserMain.this)&&(clickPlayer_current2-clickPlayerFirstTime)>10000){
						clickPlayerFirstTime = clickPlayer_current2;
						shoPlayConfirmDialog();
						return;
					}
					clickPlayerFirstTime = clickPlayer_current2;
					
					if (mPlayer != null && !mPlayer.isPlaying()) {
						// start() also reposts the progress refresher that pause left running but
						// idle.
						start();
						mMusicAction = PlayAction.PAUSE_MP3;
					}
					break;

				default:
					break;
				}
			}
		});
		mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
		mRightInfoView = (TextView) findViewById(R.id.rightInfo);
	}
	
	/**
	 * Returns the player to its first state: the next tap takes the DOWNLOAD_MP3 path, which
	 * releases this player through stopPlayback and prepares a new one. The player is stopped here
	 * but not released.
	 */
	private void startPlay(){
		mMusicAction = PlayAction.DOWNLOAD_MP3;
		mPlayerHandler.removeCallbacksAndMessages(null);
		mSeekBar.setProgress(0);
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		
	}
	

	/**
	 * Acts only when there is no player: it creates one, sets the current track as its source and
	 * shows the duration text. Any exception is printed, and the new player stays in mPlayer.
	 */
	public void getDuration() {
		if (mPlayer == null) {
			mPlayer = new PreviewPlayer();
			mPlayer.setActivity(this);
			try {
				mPlayer.setDataSource(mYuyinUri);
				mDuration = mPlayer.getDuration();
				mRightInfoView.setText(getShifenmiao(mDuration));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@SuppressWarnings("deprecation") 
	private void initializeWebIconDatabase() {
		// The icon database is kept in the private "icons" directory and closed again in
		// onDestroy.
		WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
	}

	@SuppressWarnings("deprecation") 
	@Override
	protected void onDestroy() {

		WebIconDatabase.getInstance().close();
		// Cache and history are cleared before teardown, so pages from this screen are not kept
		// for the next launch.
		mCurrentWebView.clearCache(true);
		mCurrentWebView.clearHistory();
	
		unregisterReceiver(mBroadcastReceiver);
		
		stopPlayback();
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		
		// Each ad is destroyed in its own try block, so a failure in the banner does not skip the
		// interstitial; super.onDestroy runs last.
		try {
			if(bv!=null){
				bv.destroy();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only intents that carry a data URI load a page; extras alone are ignored here.
		if (intent.getData() != null) {
			addTab(false);
			navigateToUrl(intent.getDataString());
		}
		// Stored so that later getIntent calls, such as the refresh relaunch and
		// restartApplication, use this newer intent.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	public void restartApplication() {
		// Copies the current intent, so the relaunch gets the same URL and extras.
		PendingIntent intent = PendingIntent.getActivity(
				getBaseContext(), 0, new Intent(getIntent()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Schedules the relaunch 2000 ms ahead on the wall clock and then ends the process with
		// exit code 2; the alarm brings the screen back.
		manager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, intent);

		System.exit(2);
	}
	
	private void buildComponents() {

		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		// WebView progress runs from 0 to 100, so this maximum makes the bar show it directly.
		mProgressBar.setMax(100);
		
		title = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
		title.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		
		// The title may be null if the intent has no EXTRA_TITLE; onPageFinished replaces it once
		// a page loads.
		mCurrentTitle = getIntent().getStringExtra(EXTRA_TITLE);
		title.setTitleMidText(mCurrentTitle);
		title.setTitleMidTextColor(getResources().getColor(R.color.black));
		checkTitleOptionShowState();
		title.setTitleBackground(R.color.common_color_tint_white, true);
		title.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		title.setTitleOperaImageRes(R.drawable.icon_option_pressed);
		
		title.setOnTitleListener(new OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
				showOptionDialog();
			}
			
			@Override
			public void onTitleBackClickListener() {
				
				// In Fumubang mode with that fixed title, back closes the screen at once instead
				// of walking the page history.
				if(isInFumubangState&&(mCurrentTitle != null)&&mCurrentTitle.equals("父母帮")){
					finish();
					return;
				}
				
				// Going back also hides the banner, since the ad decision was made only for the
				// first URL.
				if(mCurrentWebView.canGoBack()){
					mCurrentWebView.goBack();
					hideBannerAd();
				}else{
					finish();
				}
			}
		});
		
		mAppDownloadLayout = (RelativeLayout)findViewById(R.id.appDownloadLayout);
		mAppDownloadBtn = (Button) findViewById(R.id.appDownloadBtn);
		mAppDownloadBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the package is installed, its launcher activity is opened in a new task and
				// this screen closes, even when no launch intent exists; otherwise a download
				// dialog is shown.
				if(getInstalledState(mAppDownloadPn)){
					PackageManager packageManager = getPackageManager();
					Intent intent = packageManager.getLaunchIntentForPackage(mAppDownloadPn);
					if (intent != null) {
						intent.setAction(Intent.ACTION_MAIN);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					finish();
				}else{
					CommonDownloadDialog commonDownloadDialog = new CommonDownloadDialog(WebBrowserMain.this, mAppDownloadPn);
					commonDownloadDialog.setTipStr("是否立即下载此应用?");
					commonDownloadDialog.show();
				}
			}
		});
		
		mNonetworkLayout = (RelativeLayout)findViewById(R.id.nonetworkLayout);
		mNonetworkLayout.setVisibility(View.GONE);
		TextView refreshTv = (TextView) findViewById(R.id.refreshNetwork);
		refreshTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restarts this screen with a copy of its own intent once the network is back, so
				// onCreate runs again from scratch; with no network the tap does nothing.
				if(HttpUtilities.isNetworkConnected(WebBrowserMain.this)){
					Intent intent = new Intent(getIntent());
					intent.setClass(WebBrowserMain.this, WebBrowserMain.class);
					startActivity(intent);
					finish();
				}
			}
		});
		TextView checkNetworkTv = (TextView) findViewById(R.id.checkNetwork);
		checkNetworkTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				try {
					// Exceptions are swallowed, so a device with no Wi-Fi settings screen simply
					// ignores the tap.
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					startActivity(intent);  
				} catch (Exception e) {
				}
			}
		});
		
		

	}
	
	
	/**验证title区域的更多按钮是否是需要显示
	 **/
	public void checkTitleOptionShowState(){
		if(isInFumubangState){
			title.setTitleOperationShow(false);
		}else{
			title.setTitleOperationShow(true);
		}
	}
	

	
	
	private LeleDialog mOptionDialog;

	/**
	 * The dialog is built on the first call and kept; later calls only show it again with
	 * dialogShow.
	 */
	private void showOptionDialog(){
		if (mOptionDialog != null) {
			mOptionDialog.dialogShow();
		} else {
			mOptionDialog = new LeleDialog(this);
			mOptionDialog.setDialogHeadTitle(R.string.option_title);
			mOptionDialog.setDialogBodyList(R.array.browser_website_options_launcher, 1, false);
			mOptionDialog.setDialogHeadTitleColor(getResources().getColor(R.color.color_blue));
			mOptionDialog.setOnDialogBodyListItemClickListener(new OnDialogBodyListItemClickListener() {
				
				@Override
				public void dialogBodyListItemClickListener(int position) {
					// Positions are 0-based and levels 1-based: picking position 2 stores level 3
					// under "fontsize_LEVEL", the key navigateToUrl reads with a default of 1, and
					// applies it to the current page.
					int g = position +1;
					PreferenceUtils.getInstance(WebBrowserMain.this).putInt("fontsize_LEVEL", g);
					mCurrentWebView.resetFontSize(g);
					mOptionDialog.dialogHide();
				}
			});
		}
	}


	
	/**
	 * Acts as a stop/reload toggle: a page still loading is stopped, otherwise it is reloaded.
	 */
	public void refreshWebView() {
		if (mCurrentWebView.isLoading()) {
			mCurrentWebView.stopLoading();
		} else {
			mCurrentWebView.reload();
		}
		updateUI();
	}
	
	private void setStatusBarVisibility(boolean visible) {
		// FLAG_FULLSCREEN is the mask, so visible=true clears the flag and shows the status bar,
		// while false sets it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@SuppressWarnings("deprecation") 
	private void initializeCurrentWebView() {
		// Software rendering is used for this view, and both clients are installed again each time
		// the web view is rebound.
		mCurrentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));
		mCurrentWebView.setWebChromeClient(new WebChromeClient() { 
			
			public Bitmap getDefaultVideoPoster() {
				return mDefaultVideoPoster;
			}

			public View getVideoLoadingProgressView() {
				return mVideoProgressView;
			}

			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			public void onHideCustomView() {
				hideCustomView();
			}

			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);
				mProgressBar.setProgress(mCurrentWebView.getProgress());
			}

			public void onReceivedIcon(WebView view, Bitmap icon) {
				updateFavIcon();
				super.onReceivedIcon(view, icon);
			}
			
			// A page's request for a new window is answered with the current WebView, so pop-up
			// pages load in place and no second window is made.
			public boolean onCreateWindow(WebView view,boolean isDialog, boolean isUserGesture, Message resultMsg) {
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(mCurrentWebView);
				resultMsg.sendToTarget();

				return true;
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			// JavaScript prompts and confirms are cancelled and alerts confirmed without any UI;
			// returning true stops the WebView from showing its own dialogs.
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				LayoutInflater.from(WebBrowserMain.this);
				result.cancel();
				return true;
			}

			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				result.confirm();
				return true;
			}

			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				result.cancel();
				return true;
			}
		});
	}

	public void swithToSelectAndCopyTextMode() {
		try { 
			// A synthetic Shift key-down is sent to the web view; any exception is rethrown as an
			// AssertionError.
			KeyEvent shiftPressEvent = new KeyEvent(0,0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
	
	private void addTab(boolean showHome) {
		addTab(showHome, -1);
	}

	/**
	 * No new tab is made: the layout's single R.id.webview is bound again and its clients
	 * reinstalled, whatever showHome and index are.
	 */
	private void addTab(boolean showHome, int index) {
		
		if (mFindDialogVisible) closeFindDialog();
	
			mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
			
			
			initializeCurrentWebView();
		updateUI();
		
		
	}
	
	private void setToolbarsVisibility(boolean visible) {
		isSwitchTabsByButtonsEnabled();
	}
	

	private void navigateToUrl(String url) {
		
		// A null or empty URL is ignored, leaving the current page.
		if (url == null || url.length() <= 0)
			return;

		// The stored font level is applied before every load, so a choice made in the option
		// dialog carries over to the next page.
		int fontSize = PreferenceUtils.getInstance(this).getInt("fontsize_LEVEL", 1);
		mCurrentWebView.resetFontSize(fontSize);
		
		if(isPost){//post方法
	        // The POST body is "imei=<device id>&platFormType=2".
	        String postParms = "imei="+ ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
	        
	        postParms += "&platFormType="+2;
	        
	        mCurrentWebView.postUrl(url, EncodingUtils.getBytes(postParms, "BASE64"));
		  
		}else{
			mCurrentWebView.loadUrl(url);
		}
		
	}
	
	    private void updateTitle() {
	    }
	 
	    private void updateGoButton() {
	    }
	 
	    private void updateFavIcon() {
	    }
	 
	 
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// A long press on Back sends the task to the background instead of finishing this
				// activity.
				moveTaskToBack(true);
				return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	private void updateUI() {
		mProgressBar.setProgress(mCurrentWebView.getProgress());
		updateGoButton();
		updateTitle();
		updateFavIcon();
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	}

	private void hideCustomView() {

		// The teardown is wrapped so that any exception while leaving full screen is printed
		// rather than crashing the activity.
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

	private boolean isSwitchTabsByButtonsEnabled() {
		return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS || mSwitchTabsMethod == SwitchTabsMethod.BOTH;
	}

	@Override
	protected void onPause() {
		// The web view and the player are paused in separate try blocks, so a failure in one does
		// not skip the other.
		try {
			if(mCurrentWebView!=null){
				mCurrentWebView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(mPlayer!=null){
				if(mPlayer.isPlaying()){
					mPlayer.stop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Resets mMusicAction to DOWNLOAD_MP3, so after returning the user must tap again, which
		// prepares a fresh player.
		startPlay();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Connectivity is checked on every resume: with no network the web view is hidden behind
		// the retry layout, and doOnResume is called only when connected.
		if(HttpUtilities.isNetworkConnected(this)){
			mNonetworkLayout.setVisibility(View.GONE);
			mCurrentWebView.setVisibility(View.VISIBLE);
			mCurrentWebView.doOnResume();
			
		}else{
			mNonetworkLayout.setVisibility(View.VISIBLE);
			mCurrentWebView.setVisibility(View.GONE);
		}
		try {
			if(mCurrentWebView!=null){
				mCurrentWebView.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onResume();
		}

	@Override
	public void onPageFinished(String url) {
		
		// Only titles shorter than 10 characters are shown, e.g. "Home"; longer or null titles get
		// the fixed generic text.
		if (mCurrentWebView.getTitle() != null && mCurrentWebView.getTitle().length()<10) {
			mCurrentTitle = mCurrentWebView.getTitle();
			title.setTitleMidText(mCurrentTitle);
		}else{
			title.setTitleMidText("详情");
		}
		updateUI();
		WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());
		
		//取得aid，请求该文章的语音
		final String finalAid;
		if(url.contains("aid=")){
			int index = url.lastIndexOf("aid=");
			finalAid = url.substring(index+4, url.length()).split("&")[0];
		}else{
			finalAid = null;
		}
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObject = getAudioRs(WebBrowserMain.this,finalAid);

				//处理请求结果
				if(jsonObject!=null){

					String itemMp3 = null;

					try {
						
						// A non-numeric "result" throws here and is swallowed, so no message is
						// sent and the player layout keeps its previous state.
						int valueResultAudio  = Integer.valueOf(jsonObject.getString("result"));
						
						if(valueResultAudio==1){
							itemMp3 = URL_UPLOADS+jsonObject.getString("video");
						}
			
						// arg1 carries the result code and obj the track URL, which is set only
						// for result 1; the handler hides the player only when arg1 is 0.
						Message msg = new Message();
						msg.obj = itemMp3;
						msg.arg1 = valueResultAudio;
						msg.what = SHOW_AUDIO_LAYOUT;
						mMyHandler.sendMessage(msg);
					} catch (Exception e) {
					}
				}
			}
		}).start();
		
		

	}

	@Override
	public void onPageStarted(String url) {
		if (mFindDialogVisible) closeFindDialog();
		updateGoButton();
		setToolbarsVisibility(true);
	}

	@Override
	public void onUrlLoading(String url) {
		setToolbarsVisibility(true);
	}

	@Override
	public void onMailTo(String url) {
		// ACTION_VIEW on the URL; if no app can handle it, the exception is swallowed and nothing
		// happens.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
	}

	@Override
	public void onExternalApplicationUrl(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {

		}
	}

	@Override
	public void setHttpAuthUsernamePassword(String host,String realm, String username, String password) {
		mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username, password);
	}
	
	
	/**显示广告 */
	private void showBannerAd(){

		if(Config.sShowLog)
		Log.e("WebBrowserLog", "showBannerAd");
		
		// Entry 0 is parsed as a number: 0 hides the banner and any other value shows it. An empty
		// list also shows it.
		if(mNotShowAdList.size()>=1){
			String showIt = mNotShowAdList.get(0);
			int showState = Integer.parseInt(showIt);

			
			if(Config.sShowLog)
			Log.e("WebBrowserLog", "showState="+showState);
			
			if(showState ==0){
				hideBannerAd();
			} else {
				showBannerAdOfTengxun();
			}
		}else{
			showBannerAdOfTengxun();
		}
	}
	
	
	
	FrameLayout mTengxunAdLayout;
	ViewGroup bannerContainer;
	private void hideBannerAd(){
		hideBannerAdOfTengxun();
	}
	
	private void showBannerAdOfTengxun(){
		String pkgName = mContext.getPackageName();
		// The ad area is made visible for any package, but a banner is loaded only when this app's
		// package name matches the first name, ignoring case; the other branch loads nothing.
		mTengxunAdLayout.setVisibility(View.VISIBLE);
		if(pkgName.equalsIgnoreCase("com.calnonor.qlauncher")){
			getBanner().loadAD();
		}else if(pkgName.equalsIgnoreCase("com.eldevan.help")){

		}
	}
	
	private void hideBannerAdOfTengxun(){
		
		if(Config.sShowLog)
		Log.e("WebBrowserLog", "hideBannerAdOfTengxun");
		
		mTengxunAdLayout.setVisibility(View.GONE);
		doCloseBanner();
	}
	/**
	 * Nulling bv after destroy lets getBanner, onDestroy and onConfigurationChanged skip the
	 * destroyed view.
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
	UnifiedBannerView bv; 
	
	/**
	 * Each call replaces any earlier banner: the old view is removed and destroyed, and a new one
	 * is created with this activity as its listener and added with screen-sized params.
	 */
	private UnifiedBannerView getBanner() {
		if (bv != null) {
			bannerContainer.removeView(bv);
			bv.destroy();
		}
		bv = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", this);
		bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
		return bv;
	}
	
	/**横幅广告宽为屏幕宽度，高宽比为1:6.4*/
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		// Example: a 1080 px wide screen gives 1080 / 6.4 = 168.75, rounded to a 169 px high
		// banner.
		return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
	}
	
	@Override
	public void onNoAD(AdError error) {
		// Failures are logged whatever Config.sShowLog says, unlike the other ad callbacks.
		Log.e("WebBrowserLog", "common.news:browser:WebBrowserMain:onNoAD=" + String.format(Locale.getDefault(),
				"onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
	}
	
	@Override
	public void onADReceive() {
		if(Config.sShowLog)
		Log.i("WebBrowserLog", "onADReceive");
	}
	
	@Override
	public void onADExposure() {
		if(Config.sShowLog)
		Log.i("WebBrowserLog", "onADExposure");
	}
	
	@Override
	public void onADClosed() {
		if(Config.sShowLog)
		Log.i("WebBrowserLog", "onADClosed");
	}
	
	@Override
	public void onADClicked() {
	}
	
	@Override
	public void onADLeftApplication() {
		if(Config.sShowLog)
		Log.i("WebBrowserLog", "onADLeftApplication");
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key-up event reaches the default handling. Back
		// follows the title bar's rules but does not hide the banner.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if(isInFumubangState&&(mCurrentTitle != null)&&mCurrentTitle.equals("父母帮")){
				finish();
				return true;
			}
			
			if(mCurrentWebView.canGoBack()){
				mCurrentWebView.goBack();
			}else{
				finish();
			}
		}
		return true;
	}
	
	public boolean getInstalledState(String packageName){
		  // A null or empty name, or an unknown package (NameNotFoundException), counts as not
		  // installed.
		  if( packageName==null || packageName.length()==0 ){
		   return false;
		  }
		  try{
		   PackageManager pm = getPackageManager();
		   PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		   if(pi!=null){
		    return true;
		   }else{
		    return false;
		   }
		  }catch (PackageManager.NameNotFoundException e) {
			  
		   return false;
		  }
		 }
	
	/**
	 * 父母帮推荐的app部分
	 */
	
	private NewAppModel newAppModel;
	private static final int CHECK_NEW_APP = 1;
	/**
	 * Fields stay null when the request fails or the response's head result is not 1; the handler
	 * checks appPn before using it.
	 */
	public class NewAppModel{
		public String appPn;
		public String appName;
		public String appDescription;
	}
	
	/**
	 * Makes a blocking network call, so it is called from a background thread in onCreate. It
	 * always returns a model, possibly empty.
	 */
	public NewAppModel getNewAppModel(Context context){
		NewAppModel newAppModel = new NewAppModel();
		
		String requestInterfaceUrl = "http://backstage.news-site.example/index.php/Mobile/Recommend/getRecommandInfo";
		
		try {
			HttpUtilities httpUtilities = new HttpUtilities(context);
			String getAppInfoJsonStr = httpUtilities.getResultByUrl(requestInterfaceUrl);
			
			if(getAppInfoJsonStr!=null&&getAppInfoJsonStr.length()!=0){
				try {
					JSONObject jsonObject = new JSONObject(getAppInfoJsonStr);
					// "head" and "body" are read with getString and parsed again, so they may
					// arrive either as nested objects or as JSON text inside strings.
					String head = jsonObject.getString("head");
					JSONObject headJsonObject = new JSONObject(head);
					int validReulst = headJsonObject.getInt("result");
					
					if(validReulst==1){
						String body = jsonObject.getString("body");
						JSONObject jsonObjectBody = new JSONObject(body);
						newAppModel.appName = jsonObjectBody.getString("appName");
						newAppModel.appPn = jsonObjectBody.getString("appPackageName");
						newAppModel.appDescription = jsonObjectBody.getString("appDescribe");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		  
		return newAppModel;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 屏幕尺寸变化（例如横、竖屏转换）时更新横幅广告的布局参数
		if (bv != null) {
			
			bv.setLayoutParams(getUnifiedBannerLayoutParams());
			
		}
	}
	
	
	FrameLayout.LayoutParams webViewLpFull;
    FrameLayout.LayoutParams webViewLpMarginBottom;
    FrameLayout.LayoutParams playerLp;

	@Override
	public void onUserLeaveHint() {
		 
		// The player is released when the user leaves by Home or a similar action, so audio does
		// not keep playing in the background.
		stopPlayback();
		
		super.onUserLeaveHint();
	}

	/**推荐app的handler*/
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
	
	/**
	 * Runs on the main looper, so work posted from background threads can touch views here.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECK_NEW_APP:
				// An installed recommended app is launched and this screen closes; otherwise
				// FumubangRecommand is opened with the info page, the description and the package
				// name.
				if(newAppModel !=null&&newAppModel.appPn!=null&&newAppModel.appPn.length()!=0){
					if(getInstalledState(newAppModel.appPn)){
						PackageManager packageManager = getPackageManager();
						Intent intent = packageManager.getLaunchIntentForPackage(newAppModel.appPn);
						if (intent != null) {
							intent.setAction(Intent.ACTION_MAIN);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						finish();
					}else{
						try {
							Intent intent = new Intent();
							intent.setClass(mContext, FumubangRecommand.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.putExtra(FumubangRecommand.EXTRA_URL_WEB, URLConfig.getFumubangInfoHtml());
							intent.putExtra(FumubangRecommand.EXTRA_APP_DESCRIPTION, newAppModel.appDescription);
							intent.putExtra(FumubangRecommand.EXTRA_APP_DOWNLOAD_PN, newAppModel.appPn);
							intent.setData(Uri.parse(URLConfig.getFumubangInfoHtml()));
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				
				break;
			case SHOW_AUDIO_LAYOUT:
				String itemMp3 = String.valueOf(msg.obj);
				int valueResultAudio = msg.arg1;
				if(valueResultAudio==0){
					mPlayerLayout.setVisibility(View.GONE);
					mCurrentWebView.setLayoutParams(webViewLpFull);
				}else{
					Uri newUri = Uri.parse(itemMp3);
					// Switching to a different track releases the old player and resets its state;
					// the same URI keeps the current playback going.
					if (!newUri.equals(mYuyinUri)) {
						stopPlayback();
						startPlay();
					}
					mYuyinUri = newUri;
					mPlayerLayout.setVisibility(View.VISIBLE);
					mPlayerLayout.setLayoutParams(playerLp);
					// Player and page layouts change together, so the page's bottom margin matches
					// the player's height.
					mCurrentWebView.setLayoutParams(webViewLpMarginBottom);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * On any link, it rebinds the web view, reinstalls its clients, loads the URL itself and
	 * returns true, so the WebView does not handle the navigation.
	 */
	class MainViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
			initializeCurrentWebView();
			updateUI();
			mCurrentWebView.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * Returns the whole top-level JSON object of the audio response. A null or empty aid makes no
	 * request and returns null, as does a network or parse failure.
	 */
	public static JSONObject getAudioRs(Context context,String aid){
		JSONObject jsonObject = null;
		String strResult = null;
		
		
		if(aid!=null&&aid.length()!=0){
			
		
			String urlStr = URL_GET_AUDIO+"aid="+aid;
			try {

				strResult = new HttpHead().getResultByUrl(context, urlStr);

				if(strResult != null){
					JSONObject httpJsonObject = new JSONObject(strResult);
					//直接把最外层当为结果集
					jsonObject = httpJsonObject;
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
	
	

	/**
	 * Expects {"body":[...]} and turns each array item into a string. Null or empty input gives an
	 * empty list, which isShowAd treats as allowing the ad.
	 */
	public static List<String> getNotShowAdArrayFromLocal(Context context,String strNotShowAdList) {
		List<String> notShowAdList = new ArrayList<String>();

		JSONObject httpJsonObject = null;

		if (strNotShowAdList != null && strNotShowAdList.length() != 0) {

			try {
				httpJsonObject = new JSONObject(strNotShowAdList);
				JSONArray bodyJSONArray = httpJsonObject.getJSONArray("body");
				for (int i = 0; i < bodyJSONArray.length(); i++) {
					notShowAdList.add(bodyJSONArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return notShowAdList;
	}
	
	private RelativeLayout mNonetworkLayout;
	private Button mAppDownloadBtn;
	private int mDuration;
	private String mAppDownloadPn;
	private PreviewPlayer mPlayer;
	private SeekBar mSeekBar;
	private TextView mLeftInfoView;
	private TextView mRightInfoView;
	private FrameLayout mPlayerLayout;
	private ImageButton mMusicButton;
	private PlayAction mMusicAction;
	private Uri mYuyinUri;
	private static final int SHOW_AUDIO_LAYOUT = 2;
	/**
	 * DOWNLOAD_MP3 means the next tap prepares a new player, PAUSE_MP3 that it pauses, and
	 * RESUME_MP3 that it resumes.
	 */
	public static enum PlayAction{
		DOWNLOAD_MP3,PAUSE_MP3,RESUME_MP3
	};

	/**
	 * Created on the main thread during field setup, so posted refreshers touch views on the main
	 * thread; message 0 does nothing.
	 */
	private Handler mPlayerHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					break;
		
			}
		};
	};
	
	/**
	 * While there is a player, no drag in progress and a known duration, it shows the position; it
	 * then clears all callbacks before reposting itself, so only one refresher is ever pending
	 * after start() and showPostPrepareUI both post.
	 */
	class ProgressRefresher implements Runnable {

		public void run() {
			if (mPlayer != null && !mSeeking && mDuration != 0) {
				int now = mPlayer.getCurrentPosition();
				mLeftInfoView.setText(getShifenmiao(now));
				mSeekBar.setProgress(now);
			}
			mPlayerHandler.removeCallbacksAndMessages(null);
			mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
		}
	}
	/**
	 * True while the user drags the seek bar, so the refresher does not move the thumb under the
	 * finger.
	 */
	private boolean mSeeking = false;
	/**
	 * Time of the last counted play tap, used for the 10-second mobile network gate; 0 at start
	 * makes the first check always exceed 10 s.
	 */
	private long clickPlayerFirstTime = 0;
	
	private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
		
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
			// Only user drags seek; progress is in milliseconds because showPostPrepareUI set the
			// bar's maximum to the duration.
			if (!fromUser) return;
			if (mPlayer == null) return;
			mLeftInfoView.setText(getShifenmiao(progress));
			mPlayer.seekTo(progress);
		}
	};

	/**
	 * setActivity must come before either setDataSource method, since both use mActivity as the
	 * Context. The player listens for its own prepare event and passes error and completion events
	 * to the activity.
	 */
	private static class PreviewPlayer extends MediaPlayer implements OnPreparedListener {
		WebBrowserMain mActivity;
		boolean mIsPrepared = false;
		public void setActivity(WebBrowserMain mainActivity) {
			mActivity = mainActivity;
			setOnPreparedListener(this);
			setOnErrorListener(mActivity);
			setOnCompletionListener(mActivity);
		}

		public void setDataSourceAndPrepare(Uri uri) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
			setDataSource(mActivity, uri);
			prepareAsync();
		}

		public void setDataSource(Uri uri) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
			setDataSource(mActivity, uri);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The flag lets a reused player skip preparing and go straight to showPostPrepareUI.
			mIsPrepared = true;
			mActivity.onPrepared(mp);
		}

		boolean isPrepared() {
			return mIsPrepared;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A prepare that finishes after the activity began finishing is ignored, so no playback
		// starts on a closing screen.
		if (isFinishing()) {
			return;
		}
		mPlayer = (PreviewPlayer) mp;
		mPlayer.start();
		showPostPrepareUI();
	}
	private void showPostPrepareUI() {
		mDuration = mPlayer.getDuration();
		// A zero duration leaves the seek bar maximum and duration text unchanged; the refresher
		// is still posted but stays idle while the duration is 0.
		if (mDuration != 0) {
			mSeekBar.setMax(mDuration);
			mRightInfoView.setText(getShifenmiao(mDuration));
		}
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
	}

	private void start() {
		mPlayer.start();
		mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets to DOWNLOAD_MP3, so the next tap releases the finished player and prepares the
		// track again.
		mSeekBar.setProgress(0);
		mMusicAction = PlayAction.DOWNLOAD_MP3;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Returning true marks the error as handled, which per MediaPlayer keeps onCompletion from
		// being called; mMusicAction stays as it was.
		return true;
	}
	
	public void playPauseClicked(View v) {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			start();
		}
	}
	private void stopPlayback() {
		// Clearing the handler first stops the refresher before the player it reads from is
		// released.
		if(mPlayerHandler!=null){
			mPlayerHandler.removeCallbacksAndMessages(null);
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**把毫秒数格式化为 分:秒 或 时:分:秒*/
	public String getShifenmiao(long time) {
		
		// Finds the total seconds by looping hours, minutes and seconds from 0 to 59 each, and
		// formats each part with the fmb_timeformat string. Example: 125000 ms is 125 s, giving
		// i=0, j=2, k=5 and the "minutes:seconds" form; 3725000 ms gives 1, 2, 5 in the three-part
		// form. Milliseconds are dropped by integer division, and times of 60 hours or more return
		// null.
		String rs = "";
		String result = getResources().getString(R.string.fmb_timeformat);
		
		
		for (int i = 0; i < 60; i++) {
			for (int j = 0; j < 60; j++) {
				for (int k = 0; k < 60; k++) {
					if ((i * 3600 + j * 60 + k) == time / 1000) {
						if(i<=0){
							rs = String.format(result, j)
									+ ":" + String.format(result, k);
						}else{
							rs = String.format(result, i)
									+ ":" + String.format(result, j)
									+ ":" + String.format(result, k);
						}
						return rs;
					}
				}
			}

		}
		return null;
	}
	
	
	/**
	 * 点击语音调出的播放器，webview网页播放器  播放时判断是否网络状态给出提示框
	 * 
	 */
	private LeleDialog mPlayConfirmDialog ;
	  /**
	   * Built on the first call and shown again afterward; its button opens Wi-Fi settings, and
	   * closing it has no effect on the page.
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
					public void dialogBottomClickListener(int button) {
	            		try {
	            			Intent intent = new Intent("android.settings.WIFI_SETTINGS");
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
		 * web页面内触发的移动网络提示框，关闭后网页回退
		 * 
		 */
	LeleDialog mGprsConfirmDialog ;
	  /**
	   * Same message and button as the play dialog, but when this dialog is dismissed the web view
	   * goes back one page if it can.
	   */
	  private void showGprsConfirmDialog(final String url) {
	        if (mGprsConfirmDialog != null) {
	        	mGprsConfirmDialog.dialogShow();
	        } else {
	        	mGprsConfirmDialog = new LeleDialog(this);
	        	mGprsConfirmDialog.setDialogHeadTitle("提醒");
	        	mGprsConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
	        	mGprsConfirmDialog.setDialogBottomTitle("打开WIFI");
	        	mGprsConfirmDialog.setOnDialogBottomClickListener(new OnDialogBottomClickListener() {
					@Override
					public void dialogBottomClickListener(int button) {
	            		try {
	            			Intent intent = new Intent("android.settings.WIFI_SETTINGS");
	            			startActivity(intent);  
	            		} catch (Exception e) {
	            		}
					}
				});
	        	
	        	mGprsConfirmDialog.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(mCurrentWebView.canGoBack()){
							mCurrentWebView.goBack();
						}
					}
				});
	        	
	        }
	    }
	  
	  
	  
	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// The download action is matched ignoring case; with no EXTRA_PN, the download dialog
			// offers this app's own package instead.
			if(action.equalsIgnoreCase(ACTION_DOWNLOAD)){
				if(intent.getStringExtra(EXTRA_PN)!=null){
					String packageName = intent.getStringExtra(EXTRA_PN);
					CommonDownloadDialog commonDownloadDialog = new CommonDownloadDialog(WebBrowserMain.this, packageName);
					commonDownloadDialog.setTipStr("下载软件体验新功能?");
					commonDownloadDialog.show();
					
				}else{
					String packageName = getPackageName();
					CommonDownloadDialog commonDownloadDialog = new CommonDownloadDialog(WebBrowserMain.this, packageName);
					commonDownloadDialog.setTipStr("下载软件体验新功能?");
					commonDownloadDialog.show();
				}
			}else if(action.equals(ACTION_SHOW_DIALOG)){
				// Any other action registered in onCreate, such as ACTION_GO_BACK, matches neither
				// branch and has no effect.
				String urlGo = intent.getStringExtra(ACTION_EXTRA_URL);
				showGprsConfirmDialog(urlGo);
			}
		}
	}
	
    /**
     * Action strings used both in the receiver's IntentFilter in onCreate and in
     * MyBroadcastReceiver; senders must use the same values.
     */
    public static String ACTION_DOWNLOAD = "action_app_download";
	public static String ACTION_EXTRA_URL = "action_extra_url";
	
	public static String ACTION_SHOW_DIALOG = "action_show_dialog";
	public static String ACTION_DOWNLOAD_LAUNCHER = "action_launcher_download";
	public static String ACTION_DOWNLOAD_LAUNCHER_UPDATE_STATE = "action_launcher_download_updatestate";
	public static String ACTION_GO_BACK = "action_go_back";

}
