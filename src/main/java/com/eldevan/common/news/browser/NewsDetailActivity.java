/*
 * Hosts a single WebView that shows one article page, plus a bottom audio player, an optional
 * banner ad and an optional app-download bar. The launching Intent's extras pick the URL, the page
 * title, whether the page is loaded by POST, whether ads may show, and which package the download
 * bar refers to. When a page finishes loading, a background thread asks a server for an audio
 * track matching the page's aid query parameter. A main-looper handler then receives the result
 * and shows or hides the player strip, resizing the WebView to match. A second background check,
 * run only in the state set by EXTRA_IS_FUMUBANG, fetches a recommended app and either launches it
 * or opens a recommendation screen. Playback state is kept in mMusicAction, which the single play
 * button reads to decide whether to prepare, pause or resume the shared PreviewPlayer.
 */
package com.eldevan.common.news.browser;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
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

public class NewsDetailActivity extends WebBaseActivity implements MediaPlayer.OnPreparedListener ,MediaPlayer.OnErrorListener ,MediaPlayer.OnCompletionListener, UnifiedBannerADListener{
    
    /**
     * what code of the message mMyHandler gets once the background recommended-app lookup started
     * in onCreate has filled newAppModel.
     */
    private final static int CHECK_NEW_APP = 1;
    
    /**
     * what code of the message posted by onPageFinished's audio lookup; arg1 carries the server
     * result code and obj the mp3 URL or null.
     */
    private final static int SHOW_AUDIO_LAYOUT = 2;

    public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;

    public static final int OPEN_DOWNLOADS_ACTIVITY = 1;

    public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;

    /**
     * Query prefix for the audio lookup; getAudioRs appends "aid=" and the id right after it, so
     * the trailing question mark must stay.
     */
    public static String URL_GET_AUDIO = "http://www.family-help.example/index.php/admin/Study/getArticleAudio?";

    public static String URL_LOCAL = "file:///android_asset/fumubang/desktop.html";
    
    public static String URL_MAIN = "http://www.family-help.example/index.php/Admin/AllIndex/desktop";
    
    public static String URL_SHARE = "http://www.family-help.example/index.php/Admin/AllIndex/share.html";

    public static String URL_SHARE_IMG = "http://www.family-help.example/Public/mfmbCss/allIndex/image/icon_share.png";

    public static String URL_SOFTWARE = "http://tmarket.launcher-home.example/softwareUpdate/softwareUpdate_fumubang.html";
    
    public static String URL_TEST_MP3 = "http://www.family-help.example/Public/mfmbCss/allIndex/image/test.mp3";

    public static String URL_UPLOADS = "http://www.family-help.example/Public/Uploads/";

    /**
     * Intent extra holding the page to open; when absent, onCreate falls back to a fixed home
     * page.
     */
    public static String EXTRA_URL = "extra_url";
    
    public static String EXTRA_TITLE = "extra_title";
    
    public static String EXTRA_PN = "extra_packagename";
    
    public static String EXTRA_ARTICLE_ID = "extra_article_id";
    
    public static String EXTRA_ARTICLE_IMG_URL = "extra_article_img_url";
    
    /**
     * Intent extra naming the package shown in the app-download bar; when null, onCreate hides
     * that bar.
     */
    public static String EXTRA_LOAD_AD = "extra_load_ad";
    
    public static String EXTRA_FROM = "extra_from";
    
    public static String EXTRA_APP_DOWNLOAD_PN = "extra_appdown_pn";
    
    /**
     * Boolean extra; when true, navigateToUrl sends a POST with a device-id form body instead of a
     * GET.
     */
    public static String EXTRA_IS_POST = "extra_is_post";
    
    /**
     * Boolean extra that enables the recommended-app check, hides the title-bar option button, and
     * lets back close the screen directly on a fixed title.
     */
    public static String EXTRA_IS_FUMUBANG = "extra_is_fumubang";
    
    /**
     * Extra holding a JSON object whose "body" array is read by getNotShowAdArrayFromLocal;
     * element 0 is an on/off flag and later elements are URL fragments.
     */
    public static String EXTRA_NOT_SHOWAD_LIST = "extra_not_showad_list";
    
    /**
     * Broadcast action that makes the receiver show the mobile-data warning dialog.
     */
    public static String ACTION_SHOW_DIALOG = "action_show_dialog";
    
    /**
     * Broadcast action that makes the receiver show a download dialog for the package in EXTRA_PN,
     * or for this app's own package when that extra is missing.
     */
    public static String ACTION_DOWNLOAD = "action_app_download";
    
    public static String ACTION_EXTRA_URL = "action_extra_url";
    
    public static String ACTION_DOWNLOAD_LAUNCHER = "action_launcher_download";
    
    public static String ACTION_DOWNLOAD_LAUNCHER_UPDATE_STATE = "action_launcher_download_updatestate";

    public static String ACTION_GO_BACK = "action_go_back";
    
    /**
     * Shared full-size layout params; static, so every instance uses the same object.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    
    /**
     * Parent view for the banner; getBanner and doCloseBanner add and remove the banner view here.
     */
    ViewGroup bannerContainer;
    /**
     * The current banner, or null. getBanner replaces it, doCloseBanner and onDestroy destroy it,
     * and onConfigurationChanged resizes it.
     */
    UnifiedBannerView bv;
    
    /**
     * Interstitial ad handle; only onDestroy touches it, and only when it is non-null.
     */
    private UnifiedInterstitialAD iad;
    /**
     * Switching tabs methods.
     */
    private enum SwitchTabsMethod {
        BUTTONS,
        FLING,
        BOTH
    }
    
    /**
     * Static pointer to the live instance, set in onCreate; onDestroy clears it only while it
     * still points to this instance, so a newer instance is not wiped.
     */
    public static NewsDetailActivity INSTANCE;
    
    private boolean mFindDialogVisible = false;
    
    /**
     * With BOTH, isSwitchTabsByButtonsEnabled returns true.
     */
    private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;

    /** The callback to be invoked when closing a full-screen video. */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /** The single instance of the full-screen FrameLayout. */
    private FrameLayout mFullscreenContainer;
    
    /** The default video poster to be shown for videos without a poster. */
    private Bitmap mDefaultVideoPoster = null;

    /** The View to show while the default video poster is being retrieved. */
    private View mVideoProgressView = null;
    
    /**
     * The activity itself, kept so background Runnables and the handler can pass a Context.
     */
    private Context mContext;
    
    private Button mAppDownloadBtn;
    
    private RelativeLayout mAppDownloadLayout;

    private RelativeLayout mNonetworkLayout;
    
    private String mAppDownloadPn;
    
    /**
     * Copied from EXTRA_IS_POST in onCreate and read on every navigateToUrl call.
     */
    private boolean isPost = false;
    
    /**
     * Replaced in onCreate by the parsed ad-control list. Index 0 is the on/off flag used by
     * showBannerAd; indices 1 and up are URL fragments checked by isShowAd.
     */
    public List<String> mNotShowAdList = new ArrayList<String>();

    private boolean isFromLauncher;
    
    /**
     * Copied from EXTRA_IS_FUMUBANG; gates the recommended-app check, the option button and the
     * direct-finish back behaviour.
     */
    private boolean isInFumubangState = false;
    
    /**
     * Bound to the main looper so that results from background threads update views on the UI
     * thread.
     */
    private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    
    /**
     * Written by the background thread in onCreate before it sends CHECK_NEW_APP, so the handler
     * sees the filled model.
     */
    private NewAppModel newAppModel;
    
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    
    /**
     * Used when there is no audio: the WebView fills the frame.
     */
    FrameLayout.LayoutParams webViewLpFull;
    
    /**
     * Used when the player strip is shown: the bottom margin equals the player height, so the
     * strip does not cover page content.
     */
    FrameLayout.LayoutParams webViewLpMarginBottom;
    
    /**
     * Bottom-anchored params for the player strip; the height is computed in onCreate.
     */
    FrameLayout.LayoutParams playerLp;
    
    /**
     * The one media player in use. It is created on the first play tap, reset to null by
     * stopPlayback, and shared by the click handler, ProgressRefresher and the seek listener.
     */
    private PreviewPlayer mPlayer;
    
    /**
     * Carries the ProgressRefresher posts. stopPlayback and startPlay clear it with
     * removeCallbacksAndMessages(null), which stops the refresh loop.
     */
    private Handler mPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    
    /**
     * Next action for the play button. DOWNLOAD_MP3 creates and prepares a new player, PAUSE_MP3
     * pauses, and RESUME_MP3 restarts a paused player.
     */
    private PlayAction mMusicAction;
    
    private TextView mLeftInfoView;

    private TextView mRightInfoView;
    
    private SeekBar mSeekBar;
    
    private ProgressBar mProgressBar;
    
    /**
     * True while the user drags the seek bar; ProgressRefresher then skips its updates so the
     * thumb does not jump back.
     */
    private boolean mSeeking = false;
    
    /**
     * Audio address set by the SHOW_AUDIO_LAYOUT branch of MyHandler; it must be set before the
     * first play tap.
     */
    private Uri mYuyinUri;
    
    /**
     * Track length in milliseconds from the prepared player; 0 means unknown, and
     * ProgressRefresher does no UI updates while it is 0.
     */
    private int mDuration;
    
    LeleDialog mGprsConfirmDialog;
    
    private LeleDialog mPlayConfirmDialog;
    
    private FrameLayout mPlayerLayout;
    
    private ImageButton mMusicButton;
    
    /**
     * Time of the last play or resume tap, in milliseconds. It starts at 0, so the first tap on
     * mobile data always counts as more than 10 s later and shows the warning.
     */
    private long clickPlayerFirstTime = 0;
    
    /**
     * Title shown in the bar. It starts from EXTRA_TITLE and onPageFinished replaces it with short
     * page titles; back handling compares it with a fixed string.
     */
    String mCurrentTitle;
    
    /**
     * Wrapper around the banner container plus its close button; it is toggled by
     * showBannerAdOfTengxun and hideBannerAdOfTengxun.
     */
    FrameLayout mTengxunAdLayout;
    
    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        INSTANCE = this;
        mContext = this;
        // The ad SDK is initialised before any banner is built; showBannerAd below may call
        // getBanner during this same onCreate.
        GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
        Log.e("NewsDetail", "AppCommon:news:browser:NewsDetailActivity onCreate");
        // create CookieSyncManager with current Context
        CookieSyncManager.createInstance(this);
        // sync all the cookies in the existing CookieStore
        CookieSyncManager.getInstance().startSync();
        // create CookieManager
        CookieManager cookieManager = CookieManager.getInstance();
        // remove session cookies
        cookieManager.removeSessionCookie();

        // These three flags are read before setContentView and buildComponents, because
        // checkTitleOptionShowState (called from buildComponents) reads isInFumubangState.
        isFromLauncher = getIntent().getBooleanExtra(EXTRA_FROM, false);
        isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
        isInFumubangState = getIntent().getBooleanExtra(EXTRA_IS_FUMUBANG, false);
        
        setProgressBarVisibility(true);

        // The layout must be inflated before buildComponents, whose findViewById calls would
        // otherwise return null.
        setContentView(R.layout.browser_website_main);

        buildComponents();

        mTengxunAdLayout = (FrameLayout)findViewById(R.id.tengxunAdLayout);
        
        bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
        
        ImageView closeAdTengxun = (ImageView)findViewById(R.id.closeAdTengxun);
        closeAdTengxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTengxunAdLayout.setVisibility(View.GONE);
            }
        });
        
        // The download bar is visible only when a package name was passed; the button handler
        // relies on mAppDownloadPn being non-null.
        mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN);
        if(mAppDownloadPn != null){
            mAppDownloadLayout.setVisibility(View.VISIBLE);
        }else{
            mAppDownloadLayout.setVisibility(View.GONE);
        }
        
        Intent intent = getIntent();

        String mUrl = intent.getStringExtra(EXTRA_URL);

        String adListString = getIntent().getStringExtra(EXTRA_NOT_SHOWAD_LIST);

        // The ad list must be parsed before isShowAd, which reads mNotShowAdList; a missing or
        // broken extra yields an empty list, and an empty list means ads show.
        mNotShowAdList = getNotShowAdArrayFromLocal(this, adListString);

        // Ads are decided from the first URL only. Later navigation can hide the banner through
        // the title back button, but it never shows the banner again.
        if (isShowAd(mUrl)) {
            //这里表示显示广告
            showBannerAd();

        }

        // addTab binds the WebView from the layout into mCurrentWebView, so it must run before
        // navigateToUrl uses that field.
        if (intent.getStringExtra(EXTRA_URL) != null) {
            addTab(false);
            navigateToUrl(intent.getStringExtra(EXTRA_URL));
        } else {
            addTab(false);
            navigateToUrl("http://www.launcher-home.example");
        }

        // Opens the favicon store that onPageFinished uses; onDestroy closes it.
        initializeWebIconDatabase();

        // The recommended-app lookup runs off the UI thread because getNewAppModel does blocking
        // HTTP; its result comes back on the main thread through CHECK_NEW_APP.
        if (HttpUtilities.isNetworkConnected(this) && isInFumubangState) {

            new Thread(new Runnable() {
                public void run() {
                    newAppModel = getNewAppModel(mContext);
                    mMyHandler.sendEmptyMessage(CHECK_NEW_APP);
                }
            }).start();
        }
        
        // The receiver is registered here and unregistered in onDestroy; it listens for
        // ACTION_DOWNLOAD, ACTION_SHOW_DIALOG and ACTION_GO_BACK.
        IntentFilter intentFilter = new IntentFilter(ACTION_DOWNLOAD);
        intentFilter.addAction(ACTION_SHOW_DIALOG);
        intentFilter.addAction(ACTION_GO_BACK);
        registerReceiver(mBroadcastReceiver, intentFilter);
        
        
        // initPlayerUI must run first, because startPlay resets mSeekBar, which initPlayerUI
        // assigns.
        initPlayerUI();
        startPlay();
        
        // The player strip height scales with screen height by 70/647. For example, a
        // 1294-pixel-tall screen gives 1294 * 70 / 647 = 140 pixels, using integer division.
        int playerH = getResources().getDisplayMetrics().heightPixels * 70 / 647;
        
        webViewLpFull = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These params are built only here. The SHOW_AUDIO_LAYOUT message can arrive only after a
        // page finishes, which is after onCreate has returned.
        webViewLpMarginBottom.bottomMargin = playerH;
        playerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerH);
        playerLp.gravity = Gravity.BOTTOM;
    }
    
    /**
     * Returns false when the saved ad switch is off. Otherwise it returns false when the URL
     * contains any fragment at list index 1 or later. Index 0 is skipped because it is the flag
     * read by showBannerAd. For example, with the list ["1","detail/"], a URL containing "detail/"
     * gets no ad, and any other URL gets one. A null URL matches nothing and so shows ads.
     */
    private boolean isShowAd(String mUrl) {
        //根据广告开关查看用户手机中保存的值
        boolean SharePreAdState = PreferenceUtils.getInstance(this).getAdCanShowState();
        if(!SharePreAdState) {
            //这里表示广告不允许给看,直接返回,不显示
            return false;
        }

        // A list of size 0 or 1 holds no fragments, so it falls through to show the ad.
        if (mNotShowAdList.size() > 1) {
            //当前网址是否在这个列表中,如果包含,就不显示

            boolean hitOver = false;

            // has the List url.
            for (int i = 1; i < mNotShowAdList.size(); i++) {
                if (mUrl != null && mUrl.contains(mNotShowAdList.get(i))) {
                    hitOver = true;
                    break;
                }
            }

            if (hitOver) {
                return false;
            }

            //地址不在不显示广告的列表中,显示广告
            return true;

        }

        //列表里边没数据,显示广告
        return true;
    }
    
    /**
     * Wires the play button to the mMusicAction state machine and starts with the player strip
     * hidden until the audio lookup reports a track.
     */
    private void initPlayerUI(){
        
        mPlayerLayout = (FrameLayout)findViewById(R.id.playerLayout);
        mPlayerLayout.setVisibility(View.GONE);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mMusicButton = (ImageButton)findViewById(R.id.play);
        mMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!HttpUtilities.isNetworkConnected(NewsDetailActivity.this)){
                    RuyiToast.show(NewsDetailActivity.this, "当前无网络");
                    return ;
                }
                
                // Each tap moves mMusicAction along: DOWNLOAD_MP3 to PAUSE_MP3 once async prepare
                // starts, PAUSE_MP3 to RESUME_MP3 after a pause, and RESUME_MP3 back to PAUSE_MP3
                // after a restart.
                switch (mMusicAction) {
                case DOWNLOAD_MP3:
                    long clickPlayerTime = System.currentTimeMillis();
                    // On mobile data, a tap more than 10 s after the previous one only shows the
                    // warning dialog and records the time; a second tap within 10 s goes on to
                    // play. For example, a tap at t=30 s after a last tap at t=0 shows the dialog,
                    // and a tap at t=35 s starts the download.
                    if(HttpUtilities.isNetworkGprs(NewsDetailActivity.this) && ((clickPlayerTime - clickPlayerFirstTime) > 10000)){
                        clickPlayerFirstTime = clickPlayerTime;
                        shoPlayConfirmDialog();
                        return ;
                    }
                    clickPlayerFirstTime = clickPlayerTime;
                    // A PreviewPlayer retained by the framework across a configuration change is
                    // reused. If it is already prepared, only the duration and seek UI are
                    // restored, because no new onPrepared will fire.
                    PreviewPlayer player = (PreviewPlayer) getLastNonConfigurationInstance();
                    if (player == null) {
                        stopPlayback();
                        mPlayer = new PreviewPlayer();
                        mPlayer.setActivity(NewsDetailActivity.this);
                        try {
                            // prepareAsync returns at once; playback starts later in onPrepared.
                            // mMusicAction moves to PAUSE_MP3 now, so the next tap pauses.
                            mPlayer.setDataSourceAndPrepare(mYuyinUri);
                            mMusicAction = PlayAction.PAUSE_MP3;
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        mPlayer = player;
                        mPlayer.setActivity(NewsDetailActivity.this);
                        if (mPlayer.isPrepared()) showPostPrepareUI();
                    }
                    break;
                // Only a player that is actually playing is paused. A tap before preparation
                // finishes leaves the state at PAUSE_MP3.
                case PAUSE_MP3:
                    if(mPlayer != null && mPlayer.isPlaying()){
                        mPlayer.pause();
                        mMusicAction = PlayAction.RESUME_MP3;
                    }
                    break;
                // The resume path has the same 10-second mobile-data guard as the first play.
                case RESUME_MP3:
                    long clickTime1 = System.currentTimeMillis();
                    if(HttpUtilities.isNetworkGprs(NewsDetailActivity.this) && ((clickTime1 - clickPlayerFirstTime) > 10000)){
                        clickPlayerFirstTime = clickTime1;
                        shoPlayConfirmDialog();
                        return ;
                    }
                    clickPlayerFirstTime = clickTime1;
                    if(mPlayer != null && !mPlayer.isPlaying()){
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
     * Resets the player state for a fresh page: the next tap prepares a new stream, any pending
     * progress refresh is dropped, and the seek bar goes back to 0.
     */
    private void startPlay(){
        mMusicAction = PlayAction.DOWNLOAD_MP3;
        mPlayerHandler.removeCallbacksAndMessages(null);
        mSeekBar.setProgress(0);
        if(mPlayer != null && mPlayer.isPlaying()){
            mPlayer.stop();
        }
    }
    
    /**
     * Acts only when no player exists yet. It creates one, sets the audio address without
     * preparing it, and writes the reported length into the right-hand label; exceptions are
     * printed and swallowed.
     */
    public void getDuration()
    {
        if (mPlayer == null) {
            mPlayer = new PreviewPlayer();
            mPlayer.setActivity(NewsDetailActivity.this);
            try {
                mPlayer.setDataSource(mYuyinUri);
                mDuration = mPlayer.getDuration();
                mRightInfoView.setText(getShifenmiao(mDuration));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initializes the web icon database.
     */
    private void initializeWebIconDatabase() {
        // Favicons are stored in the app-private "icons" directory.
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
    }

    /**
     * Tear-down order matters: the favicon store is closed, the WebView cache and history are
     * cleared, the receiver is unregistered, the player is released, then both ad objects are
     * destroyed, each in its own try so one failure does not skip the other.
     */
    @Override
    protected void onDestroy() {
        WebIconDatabase.getInstance().close();

        mCurrentWebView.clearCache(true);
        mCurrentWebView.clearHistory();

        unregisterReceiver(mBroadcastReceiver);
        
        stopPlayback();
        
        try {
            if(bv != null){
                bv.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }try {
            if(iad != null){
                iad.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * A new Intent that carries a data URI reuses this activity's WebView and loads that URI;
     * intents without data only replace the stored Intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getData() != null) {
            addTab(false);
            navigateToUrl(intent.getDataString());
        }
        setIntent(intent);
        super.onNewIntent(intent);
    }
    
    
    /**
     * Schedules this same Intent to relaunch about 2000 ms later through AlarmManager, then ends
     * the process with exit code 2. The alarm must be set before the exit, since nothing runs
     * afterwards.
     */
    public void restartApplication() {
        Intent mStartActivity = new Intent(getIntent());
        int mPendingIntentId = 0;
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier restart PendingIntent, so
        // only one relaunch is pending.
        PendingIntent mPendingIntent = PendingIntent.getActivity(
                getBaseContext(), mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000,
                mPendingIntent);
        System.exit(2);
    }
    
    GiftTitleBarView title;

    /**
     * Initializes the UI components of the activity.
     */
    private void buildComponents() {

        // The progress bar
        mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
        // The WebChromeClient feeds progress values from 0 to 100 into this bar, so its maximum
        // matches that range.
        mProgressBar.setMax(100);

        title = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
        title.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(
                FontManagerImpl.TEXT_LEVEL_3));
        // A missing title extra leaves mCurrentTitle null; the back handlers check for null before
        // comparing it.
        mCurrentTitle = getIntent().getStringExtra(EXTRA_TITLE);
        title.setTitleMidText(mCurrentTitle);
        title.setTitleMidTextColor(getResources().getColor(R.color.black));
        
        checkTitleOptionShowState();
        
        title.setTitleBackground(R.color.common_color_tint_white, true);
        title.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        title.setTitleOperaImageRes(R.drawable.icon_option_pressed);
        // The option button opens the font-size dialog. Back either closes the screen, when in the
        // EXTRA_IS_FUMUBANG state with the fixed title, or goes back in WebView history.
        title.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            
            @Override
            public void onTitleOperationClickListener() {
                showOptionDialog();
            }
            
            @Override
            public void onTitleBackClickListener() {
                if (isInFumubangState
                        && mCurrentTitle != null
                        && mCurrentTitle.equals("父母帮")) {
                    finish();
                } else {
                    // canGoBack()
                    if (mCurrentWebView.canGoBack()) {
                        // Going back in history also hides and destroys the banner, even if the
                        // earlier page was allowed ads.
                        mCurrentWebView.goBack();
                        
                        hideBannerAd();
                        
                    } else {
                        finish();
                    }
                    
                }
            }
        });
        
        mAppDownloadLayout = (RelativeLayout) findViewById(R.id.appDownloadLayout);
        
        mAppDownloadBtn = (Button) findViewById(R.id.appDownloadBtn);
        // If the target package is installed, its launcher Intent is started in a new task and
        // this screen finishes; otherwise a download dialog offers the package. A null package
        // counts as not installed.
        mAppDownloadBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(getInstalledState(mAppDownloadPn)){
                    Intent i = getPackageManager().getLaunchIntentForPackage(mAppDownloadPn);
                    if(i != null){
                        i.setAction("android.intent.action.MAIN");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                    // finish runs even when the package has no launch Intent.
                    finish();
                }else{
                    CommonDownloadDialog downloadDialog = new CommonDownloadDialog(NewsDetailActivity.this, mAppDownloadPn);
                    downloadDialog.setTipStr("是否立即下载此应用?");
                    downloadDialog.show();
                }
                
            }
        });
        mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(View.GONE);
        
        TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
        // Retry restarts this activity with a copy of the current Intent, but only when a network
        // is now reachable; otherwise the tap does nothing.
        refreshNetwork.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(HttpUtilities.isNetworkConnected(NewsDetailActivity.this)){
                    Intent intent = new Intent(getIntent());
                    intent.setClass(NewsDetailActivity.this, NewsDetailActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        
        TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
        checkNetwork.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opening Wi-Fi settings can fail when no activity handles that action; the
                // exception is swallowed.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        
    }
    
    /**
     * 检查标题栏选项按钮显示状态
     */
    public void checkTitleOptionShowState() {
        // The option (font-size) button is hidden only in the state set by EXTRA_IS_FUMUBANG.
        if (isInFumubangState) {
            title.setTitleOperationShow(false);
        } else {
            title.setTitleOperationShow(true);
        }
    }
    
    private LeleDialog mOptionDialog;
    
    /**
     * The dialog is built once and cached; later calls re-show the cached dialog instead of
     * building another.
     */
    private void showOptionDialog(){
        
        if(mOptionDialog != null){
            mOptionDialog.dialogShow();
            return ;
        }
        
        mOptionDialog = new LeleDialog(this);
        mOptionDialog.setDialogHeadTitle(R.string.option_title);
        mOptionDialog.setDialogBodyList(R.array.browser_website_options_launcher, 1, false);
        mOptionDialog.setDialogHeadTitleColor(getResources().getColor(R.color.color_blue));
        mOptionDialog.setOnDialogBodyListItemClickListener(new LeleDialog.OnDialogBodyListItemClickListener() {
            
            @Override
            public void dialogBodyListItemClickListener(int position) {
                // List position 0 maps to font level 1. The level is saved so that navigateToUrl
                // applies the same size to later pages.
                PreferenceUtils.getInstance(NewsDetailActivity.this).putInt("fontsize_LEVEL", position + 1);
                mCurrentWebView.resetFontSize(position + 1);
                mOptionDialog.dialogHide();
            }
        });
    }
    
    /**
     * Refresh the web view or, if the web view is in the process of loading,
     * stop the web view from loading.
     */
    public void refreshWebView() {
        // The WebView's loading state decides whether this call stops the load or reloads the
        // page.
        if (mCurrentWebView.isLoading()) {
            mCurrentWebView.stopLoading();
        } else {
            mCurrentWebView.reload();
        }
        
        updateUI();
    }
    
    private void updateGoButton() {
        
    }
    
    private void updateFavIcon() {
    }
    
    private void updateTitle() {
    }
    
    /**
     * Defines the status bar visibility.
     *
     * @param show true if the status bar should be visible
     */
    private void setStatusBarVisibility(boolean show) {
        // setFlags with FLAG_FULLSCREEN as the mask clears the flag when show is true, because
        // flag is 0, and sets it when show is false.
        int flag = show ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Initializes the current WebView.
     */
    private void initializeCurrentWebView() {

        // Software layering is forced on the WebView before its clients are attached.
        mCurrentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // CustomWebViewClient receives this activity, which is how onPageStarted, onPageFinished,
        // onUrlLoading, onMailTo and onExternalApplicationUrl get called back here.
        mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));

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

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress is first stored on the CustomWebView that reported it; the bar then
                // reads it back from mCurrentWebView.
                CustomWebView customWebView = (CustomWebView)view;
                customWebView.setProgress(newProgress);
                int progress = mCurrentWebView.getProgress();
                mProgressBar.setProgress(progress);
            }
            
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                updateFavIcon();
                super.onReceivedIcon(view, icon);
            }
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // Requests to open a new window are served by the same WebView: it is handed back
                // through the transport, so pop-ups load in place.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mCurrentWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                boolean ret = true;
                // JavaScript alerts are confirmed at once without any UI; returning true tells the
                // WebView the dialog was handled.
                result.confirm();

                return ret;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                boolean ret = true;
                // JavaScript confirm dialogs are answered "cancel" without asking the user.
                result.cancel();

                return ret;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LayoutInflater factory = LayoutInflater.from(NewsDetailActivity.this);
                boolean ret = true;
                // JavaScript prompts are cancelled without any UI; the inflater is created but not
                // used.
                result.cancel();

                return ret;
            }
        });
    }

    public void swithToSelectAndCopyTextMode() {
        try {
            // Sends a shift-key press to the WebView. Any failure is rethrown as an
            // AssertionError, so an exception here crashes the caller.
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(mCurrentWebView);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Delegates with sourceTab -1.
     */
    private void addTab(final boolean incognito) {
        addTab(incognito, -1);
    }

    /**
     * Binds the web view of the layout and refreshes the UI.
     */
    private void addTab(final boolean incognito, int sourceTab) {

        // There is only one WebView, from the layout. Each call re-binds it and re-attaches fresh
        // clients instead of creating a new tab.
        if (mFindDialogVisible) {
            closeFindDialog();
        }

        mCurrentWebView = (CustomWebView) findViewById(R.id.webview);
        initializeCurrentWebView();
        updateUI();
        
    }

    private void setToolbarsVisibility(boolean show) {

        if (isSwitchTabsByButtonsEnabled()) {

        }
    }

    private void closeFindDialog() {

    }

    /**
     * Navigates to the specified URL.
     *
     * @param url to navigate to
     */
    private void navigateToUrl(String url) {
        // Null or empty URLs are ignored, so nothing loads and the font size is left unchanged.
        if (url == null || url.length() <= 0) {
            return;
        }
        // The saved font level, default 1, is applied before each load so the page opens at the
        // user's chosen size.
        int mFontSizeLevel = PreferenceUtils.getInstance(this).getInt("fontsize_LEVEL", 1);
        mCurrentWebView.resetFontSize(mFontSizeLevel);
        
        if(isPost){
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // The POST body is "imei=<device id>&platFormType=2", encoded to bytes and sent with
            // postUrl instead of a GET.
            String imei = "imei=" + tm.getDeviceId();
            imei += "&platFormType=2";
            mCurrentWebView.postUrl(url, EncodingUtils.getBytes(imei, "BASE64"));
        }else{
            mCurrentWebView.loadUrl(url);
        }
        
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        
        // A long press on back sends the whole task to the background instead of closing the
        // screen.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            moveTaskToBack(true);
            return true;

        default:
            return super.onKeyLongPress(keyCode, event);
        }
        
    }
    
    /**
     * Updates the current UI.
     */
    private void updateUI() {
        // Resets the bar to the WebView's current progress; the other update hooks do nothing.
        mProgressBar.setProgress(mCurrentWebView.getProgress());
        updateGoButton();
        updateTitle();
        updateFavIcon();
    }

    /**
     * Returns true if switching tabs by buttons is enabled.
     *
     * @return true if switching tabs by buttons is enabled, false otherwise
     */
    private boolean isSwitchTabsByButtonsEnabled() {
        return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS ||
            mSwitchTabsMethod == SwitchTabsMethod.BOTH;
    }
    
    /**
     * Pausing stops any playing audio and resets the action to DOWNLOAD_MP3, so the next tap
     * prepares a new stream.
     */
    @Override
    protected void onPause() {
        try {
            if(mCurrentWebView != null){
                mCurrentWebView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            if(mPlayer != null && mPlayer.isPlaying()){
                mPlayer.stop();
                mMusicAction = PlayAction.DOWNLOAD_MP3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.onPause();
    }

    @Override
    protected void onResume() {
        
        // The no-network panel replaces the WebView while offline. The WebView's own resume hook
        // runs only when a network is reachable.
        if(HttpUtilities.isNetworkConnected(this)){
            mNonetworkLayout.setVisibility(View.GONE);
            mCurrentWebView.setVisibility(View.VISIBLE);
            mCurrentWebView.doOnResume();
        }else{
            mNonetworkLayout.setVisibility(View.VISIBLE);
            mCurrentWebView.setVisibility(View.GONE);
        }
        
        try {
            if(mCurrentWebView != null){
                mCurrentWebView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.onResume();
    }
    
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }
    
    private void hideCustomView() {
        // Leaves full screen and removes the custom video container. Any exception is printed, for
        // example when no custom view was shown and the container or callback is null.
        try {
            setStatusBarVisibility(true);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomViewCallback.onCustomViewHidden();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onPageFinished(String url) {
        
        // Page titles shorter than 10 characters replace the bar title and mCurrentTitle; longer
        // or missing titles show a fixed fallback label and leave mCurrentTitle as it was.
        if(mCurrentWebView.getTitle() != null
                && mCurrentWebView.getTitle().length() < 10){
            mCurrentTitle = mCurrentWebView.getTitle();
            title.setTitleMidText(mCurrentTitle);
        }else{
            title.setTitleMidText("详情");
        }
        
        updateUI();
        
        WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());

        String aid = null;
        // Takes the value after the last "aid=" up to the next '&'. For example,
        // "...?x=1&aid=42&p=2" gives "42". With no "aid=" the id stays null and getAudioRs returns
        // null without a request.
        if(url.contains("aid=")){
            aid = url.substring(url.lastIndexOf("aid=") + 4,url.length()).split("&")[0];
        }
        final String finalAid = aid;
        
        // The audio lookup does blocking HTTP, so it runs on a new thread. Its result reaches the
        // UI only through mMyHandler.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                JSONObject audioRs = getAudioRs(NewsDetailActivity.this, finalAid);
                if(audioRs != null){
                    String mp3Url = null;
                    try {
                        // A result of 1 means a track exists, and its file name is appended to
                        // URL_UPLOADS. Any other result is still sent with a null URL, and a
                        // result of 0 hides the player. Parse errors drop the message, so the
                        // layout is left as it was.
                        int result = Integer.valueOf(audioRs.getString("result"));
                        if(result == 1){
                            mp3Url = URL_UPLOADS + audioRs.getString("video");
                        }
                        Message msg = new Message();
                        msg.obj = mp3Url;
                        msg.arg1 = result;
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

        if (mFindDialogVisible) {
            closeFindDialog();
        }

        updateGoButton();

        setToolbarsVisibility(true);
    }

    @Override
    public void onUrlLoading(String url) {
        setToolbarsVisibility(true);
    }

    @Override
    public void onMailTo(String url) {
        // Hands mailto links to the system. A missing handler raises an exception, which is
        // swallowed.
        try {
            Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(mail);
        } catch (Exception e) {
        }
    }

    @Override
    public void onExternalApplicationUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {

        }

    }

    @Override
    public void setHttpAuthUsernamePassword(String hostname,
            String realm,
            String username,
            String password) {
        // Passes HTTP auth credentials straight to the current WebView.
        mCurrentWebView.setHttpAuthUsernamePassword(hostname,
                realm,
                username,
                password);
    }
    
    /**
     * 显示广告
     */
    private void showBannerAd() {

        // An empty list means no server control, so the banner shows. Otherwise element 0 is
        // parsed as an integer: "0" hides the banner and any other number shows it. A non-numeric
        // flag throws NumberFormatException.
        if (mNotShowAdList.size() < 1) {
            
            showBannerAdOfTengxun();
        } else {

            if (Integer.parseInt(mNotShowAdList.get(0)) == 0) {

                hideBannerAd();

            } else {
                showBannerAdOfTengxun();

            }
        }
    }
    
    private void hideBannerAd() {
        hideBannerAdOfTengxun();
    }
    
    /**
     * The banner area is made visible for every package, but a banner is only requested when the
     * app's package name matches one fixed value.
     */
    private void showBannerAdOfTengxun() {
        String pm = mContext.getPackageName();
        mTengxunAdLayout.setVisibility(View.VISIBLE);
        if(pm.equalsIgnoreCase("com.calnonor.qlauncher")){
            getBanner().loadAD();
        }
    }
    
    private void hideBannerAdOfTengxun() {
        
        // Hiding also destroys the banner view, so showing it again needs a fresh getBanner.
        mTengxunAdLayout.setVisibility(View.GONE);
        doCloseBanner();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is reported as consumed. Back finishes the screen in the state set by
        // EXTRA_IS_FUMUBANG with the fixed title; otherwise it steps back in WebView history, or
        // finishes when there is no history.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (isInFumubangState
                    && mCurrentTitle != null
                    && mCurrentTitle.equals("父母帮")) {
                finish();
            }else{
                if (mCurrentWebView.canGoBack()) {
                    mCurrentWebView.goBack();
                } else {
                    finish();
                }
            }
            return true;
        }

        return true;
    }
    
    /**
     * Returns false for a null or empty name and for packages the PackageManager does not know.
     */
    public boolean getInstalledState(String pkgName) {
        if (pkgName == null || pkgName.length() == 0) {
            return false;
        }
        try {
            if (getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_ACTIVITIES) != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
    
    /**
     * 解析信息
     */
    public NewAppModel getNewAppModel(Context context) {
        // Always returns a model, never null. On empty responses, a non-1 head result or parse
        // errors, its fields stay null, and the CHECK_NEW_APP handler skips a model whose package
        // name is null or empty.
        NewAppModel appModel = new NewAppModel();
        try {
            String result = new HttpUtilities(context)
                    .getResultByUrl("http://backstage.family-help.example/index.php/Mobile/FuMuBang/getRecommandInfo");
            if (null == result || result.length() == 0) {
                return appModel;
            }
            JSONObject rootJson;
            try {
                rootJson = new JSONObject(result);
                // The response nests "head" and "body" as JSON strings that are parsed a second
                // time. Only head.result == 1 fills the three fields.
                JSONObject head = new JSONObject(rootJson.getString("head"));
                int resultCode = head.getInt("result");
                if (resultCode == 1) {
                    JSONObject body = new JSONObject(rootJson.getString("body"));
                    appModel.appName = body.getString("appName");
                    appModel.appPn = body.getString("appPackageName");
                    appModel.appDescription = body.getString("appDescribe");
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appModel;
    }
    
    /**
     * The dialog is built on first use and re-shown after that; the url argument is not read. The
     * dismiss listener steps the WebView back one page, if it can.
     */
    private void showGprsConfirmDialog(final String url) {
        
        if (mGprsConfirmDialog != null) {
            
            mGprsConfirmDialog.dialogShow();
            
        } else {
            
            mGprsConfirmDialog = new LeleDialog(this);
            
            mGprsConfirmDialog.setDialogHeadTitle("提醒");
            
            mGprsConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
            
            mGprsConfirmDialog.setDialogBottomTitle("打开WIFI");
            mGprsConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
                
                @Override
                public void dialogBottomClickListener(int actionType) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            mGprsConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (mCurrentWebView.canGoBack()) {
                        mCurrentWebView.goBack();
                    }
                }
            });
            
        }
        
    }
    
    /**
     * Drops pending progress refreshes before releasing, so ProgressRefresher never runs against a
     * released player. mPlayer becomes null, and the next play tap builds a new one.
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
     * Leaving the screen, for example with Home, releases the player and resets the action so the
     * next tap prepares a new stream.
     */
    @Override
    public void onUserLeaveHint() {
        stopPlayback();
        mMusicAction = PlayAction.DOWNLOAD_MP3;
        super.onUserLeaveHint();
    }
    
    /**
     * Runs about every 200 ms on mPlayerHandler. It skips UI updates while seeking or while the
     * duration is unknown, and clears pending posts before re-posting so only one refresher is
     * queued.
     */
    class ProgressRefresher implements Runnable {

        public void run() {
            if (mPlayer != null && !mSeeking && mDuration != 0) {
                int time = mPlayer.getCurrentPosition();
                mLeftInfoView.setText(getShifenmiao(time));
                mSeekBar.setProgress(time);
            }
            mPlayerHandler.removeCallbacksAndMessages(null);
            mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
        }
    }

    /**
     * Loads any link into the single WebView after re-binding it and re-attaching its clients;
     * returning true stops the WebView's default handling.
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

    public enum PlayAction {
        DOWNLOAD_MP3,
        PAUSE_MP3,
        RESUME_MP3;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepare that finishes after the activity has started finishing is ignored, so no
        // playback starts on a closing screen.
        if (isFinishing())
            return;
        mPlayer = (PreviewPlayer) mp;
        mPlayer.start();
        showPostPrepareUI();
    }
    
    /**
     * MediaPlayer subclass that records whether async prepare has completed. setActivity must be
     * called before either setDataSource method, because both use mActivity as the Context and
     * setActivity attaches the prepared, error and completion listeners.
     */
    private static class PreviewPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
        NewsDetailActivity mActivity;
        boolean mIsPrepared = false;
        
        public void setActivity(NewsDetailActivity activity) {
            mActivity = activity;
            setOnPreparedListener(this);
            setOnErrorListener(mActivity);
            setOnCompletionListener(mActivity);
        }
        
        public void setDataSourceAndPrepare(Uri uri) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
            setDataSource(mActivity, uri);
            prepareAsync();
        }
        
        public void setDataSource(Uri uri) throws IllegalArgumentException, SecurityException,
                IllegalStateException, IOException {
            setDataSource(mActivity, uri);
        }
        
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The flag is set before forwarding, so isPrepared is already true when the activity's
            // onPrepared runs showPostPrepareUI.
            mIsPrepared = true;
            mActivity.onPrepared(mp);
        }
        
        boolean isPrepared() {
            return mIsPrepared;
        }
        
    }
    
    private void showPostPrepareUI() {
        // A zero duration, as for streams with unknown length, leaves the seek bar maximum and the
        // length label unchanged.
        mDuration = mPlayer.getDuration();
        if (mDuration != 0) {
            mSeekBar.setMax(mDuration);
            mRightInfoView.setText(getShifenmiao(mDuration));
        }
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // Starts the 200 ms progress loop. The seek listener is attached only now, so drags before
        // preparation do nothing.
        mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
    }
    
    /**
     * The caller must ensure mPlayer is non-null and prepared; the resume branch checks this
     * before calling.
     */
    private void start() {
        mPlayer.start();
        mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of a track the bar resets and the next tap prepares the stream again, instead
        // of resuming.
        mSeekBar.setProgress(0);
        mMusicAction = PlayAction.DOWNLOAD_MP3;
    }
    
    public void playPauseClicked(View v) {
        if (mPlayer == null)
            return;
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            start();
        }
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks every playback error as handled, so no completion callback follows
        // an error.
        return true;
    }
    
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar seekbar) {
            mSeeking = true;
        }
        
        // Only user drags seek, because ProgressRefresher's own setProgress calls report fromuser
        // false and would otherwise cause a seek feedback loop.
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
            if (!fromuser)
                return;
            if(mPlayer == null) return ;
            mLeftInfoView.setText(getShifenmiao(progress));
            mPlayer.seekTo(progress);
        }
        
        public void onStopTrackingTouch(SeekBar seekbar) {
            mSeeking = false;
        }
    };
    
    /**
     * Converts milliseconds to "m:s" or "h:m:s" by whole seconds, with each part formatted by the
     * fmb_timeformat string. For example, 125000 ms gives 125 s, so k=2 and n=5 and two parts are
     * returned; 3725000 ms gives 3725 s, so j=1, k=2, n=5 and three parts are returned. The search
     * covers 0 to 59 for each part, so lengths of 60 hours or more, and negative input, return
     * null.
     */
    public String getShifenmiao(long msMin) {

        String timeFormat = getResources().getString(R.string.fmb_timeformat);
        long ms = msMin / 1000;
        for (int j = 0; j < 60; j++) {
            for (int k = 0; k < 60; k++) {
                for (int n = 0; n < 60; n++) {
                    if (j * 60 * 60 + k * 60 + n == ms) {
                        if (j <= 0) {
                            return String.format(timeFormat, k) + ":" + String.format(timeFormat, n);
                        } else {
                            return String.format(timeFormat, j) + ":" + String.format(timeFormat, k) + ":" + String.format(timeFormat, n);
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Builds the mobile-data warning once and re-shows it on later calls; its button opens Wi-Fi
     * settings and dismissing it does nothing.
     */
    private void shoPlayConfirmDialog() {
        
        if (mPlayConfirmDialog != null) {
            
            mPlayConfirmDialog.dialogShow();
            
        } else {
            
            mPlayConfirmDialog = new LeleDialog(this);
            
            mPlayConfirmDialog.setDialogHeadTitle("提醒");
            
            mPlayConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
            
            mPlayConfirmDialog.setDialogBottomTitle("打开WIFI");
            mPlayConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
                
                @Override
                public void dialogBottomClickListener(int actionType) {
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
        
    }
    
    public class NewAppModel {
        public String appName;
        public String appPn;
        public String appDescription;
        
    }
    
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared without regard to case, and the dialog offers the package
            // from EXTRA_PN, falling back to this app's own package name.
            if (action.equalsIgnoreCase(ACTION_DOWNLOAD)) {
                if(intent.getStringExtra(EXTRA_PN) != null){
                    String pn = intent.getStringExtra(EXTRA_PN);
                    CommonDownloadDialog downloadDialog = new CommonDownloadDialog(NewsDetailActivity.this, pn);
                    downloadDialog.setTipStr("下载软件体验新功能?");
                    downloadDialog.show();
                }else {
                    String pn = getPackageName();
                    CommonDownloadDialog downloadDialog = new CommonDownloadDialog(NewsDetailActivity.this, pn);
                    downloadDialog.setTipStr("下载软件体验新功能?");
                    downloadDialog.show();
                }
                
            }else if(action.equals(ACTION_SHOW_DIALOG)){
                showGprsConfirmDialog(intent.getStringExtra(ACTION_EXTRA_URL));
            }
        }
        
    }
    
    private class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // An installed recommended app is launched in a new task and this screen finishes.
            // Otherwise the recommendation screen opens with the app's description and package.
            case CHECK_NEW_APP:
                if (newAppModel != null && newAppModel.appPn != null
                        && newAppModel.appPn.length() != 0) {
                    
                    if(getInstalledState(newAppModel.appPn)){
                        
                        Intent i = getPackageManager().getLaunchIntentForPackage(newAppModel.appPn);
                        if(i != null){
                            i.setAction("android.intent.action.MAIN");
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                        finish();
                        return;
                    }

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
                break;
                
            case SHOW_AUDIO_LAYOUT:
                // obj may be null, which String.valueOf turns into the text "null"; the URL is
                // only parsed on the nonzero branch.
                String yUrl = String.valueOf(msg.obj);
                if(msg.arg1 == 0){
                    mPlayerLayout.setVisibility(View.GONE);
                    // With no audio, the strip is hidden and the WebView is restored to full
                    // height. With audio, the strip sits at the bottom and the WebView gets a
                    // matching bottom margin.
                    mCurrentWebView.setLayoutParams(webViewLpFull);
                }else{
                    mYuyinUri = Uri.parse(yUrl);
                    mPlayerLayout.setVisibility(View.VISIBLE);
                    mPlayerLayout.setLayoutParams(playerLp);
                    mCurrentWebView.setLayoutParams(webViewLpMarginBottom);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Returns null for a missing or empty id, for a null response, and when the request or JSON
     * parsing throws. Callers treat null as no audio.
     */
    public static JSONObject getAudioRs(Context mContext, String aid) {

        if(aid == null || aid.length() == 0){
            return null;
        }
        
        String url = URL_GET_AUDIO +"aid=" +aid;
        
        try {
            HttpHead httpClient = new HttpHead();
            String rs = httpClient.getResultByUrl(mContext, url);

            if (rs != null) {
                return new JSONObject(rs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Removes and destroys any earlier banner before creating a new one, so the container holds at
     * most one banner view. This activity receives the banner's load callbacks.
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
    
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner keeps a 6.4:1 width-to-height ratio at full screen width. For example, a
        // 1080-pixel width gives round(168.75) = 169 pixels of height.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }
    
    @Override
    public void onNoAD(AdError arg0) {
        Log.e("NewsDetail", "com.news:browser:NewsDetailActivity:onNoAD="
                + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                        arg0.getErrorCode(), arg0.getErrorMsg()));
    }
    
    @Override
    public void onADReceive() {
        Log.i("NewsDetail", "onADReceive");
    }
    
    @Override
    public void onADExposure() {
        Log.i("NewsDetail", "onADExposure");
    }
    
    @Override
    public void onADClosed() {
        Log.i("NewsDetail", "onADClosed");
    }
    
    @Override
    public void onADLeftApplication() {
        Log.i("NewsDetail", "onADLeftApplication");
    }
    
    @Override
    public void onADClicked() {
        
    }
    
    /**
     * Parses {"body":[...]} into a list of strings. Null or empty input gives an empty list. A
     * JSON error is printed, and the list holds whatever was added before the error.
     */
    public static List<String> getNotShowAdArrayFromLocal(Context mContext, String adListString) {
        List<String> jsonList = new ArrayList<String>();
       
        if (adListString == null || adListString.length() == 0) {
            return jsonList;
        }
        
        try {
            JSONObject object = new JSONObject(adListString);

            JSONArray bodyJson = object.getJSONArray("body");

            for (int i = 0; i < bodyJson.length(); i++) {
                jsonList.add(bodyJson.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonList;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the screen width, so the banner is resized with params recomputed for
        // the new width.
        if(bv!=null){
            bv.setLayoutParams(getUnifiedBannerLayoutParams());
        }
    }
    
    private void doCloseBanner() {
        try {
            // Clears the container before destroying the banner. bv is set to null, so onDestroy
            // and getBanner do not destroy it a second time.
            bannerContainer.removeAllViews();
            if (bv != null) {
                bv.destroy();
                bv = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
