/*
 * Hosts a single WebView page browser with an audio strip and an ad banner, driven by intent
 * extras that choose the URL, POST mode and where the back key leads. onCreate reads those extras,
 * wires the views, registers one broadcast receiver and sizes the player strip; onResume then
 * picks a URL once per intent and loads it through navigateToUrl. Background threads fetch a
 * recommended-app record, per-page audio info and share data, and hand results to MyHandler on the
 * main looper, which alone changes the views. Each finished page is searched for an aid query
 * value, and a successful audio lookup shows the player strip and shrinks the WebView above it.
 * PreviewPlayer, mMusicAction and ProgressRefresher together run play, pause, resume and seek-bar
 * updates.
 */
package com.calnonor.qlauncher.browser.fumubang;

import com.eldevan.common.news.browser.CustomWebViewClient;
import com.eldevan.common.news.browser.CustomWebView;
import com.eldevan.common.news.browser.WebBaseActivity;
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

import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.GiftTitleBarView;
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
import com.calnonor.qlauncher.umengPush.MessageDialogActivity;
import com.calnonor.qlauncher.umengPush.PushMessageModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * website浏览框架
 */
public class WebBrowserMain extends WebBaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, UnifiedBannerADListener {
    /** 新的APP */
    private static final int CHECK_NEW_APP = 1;
    /** 显示音频播放条 */
    private static final int SHOW_AUDIO_LAYOUT = 2;
    /** 分享内容获取 */
    private static final int GET_SHARE_MODEL = 3;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the same activity, so
     * a newer instance's reference survives an older instance being destroyed.
     */
    public static WebBrowserMain INSTANCE;

    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
    public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
    public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;
    /**
     * Built on the first showGprsConfirmDialog call and reused on later calls, so one dialog
     * instance serves every ACTION_SHOW_DIALOG broadcast.
     */
    LeleDialog mGprsConfirmDialog;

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
    /** 无法后退时跳转到下面扩展字段返回的主页面 */
    public static String EXTRA_IS_RETURN_FUMUBANGMAIN = "extra_return_fumbuangmain";
    public static String EXTRA_RETURN_MAIN_URL = "extra_return_mainurl";
    public static String EXTRA_IS_LAUNCH_APP = "extra_is_launchapp";

    public static String ACTION_SHOW_DIALOG = "action_show_dialog";
    public static String ACTION_DOWNLOAD = "action_app_download";
    public static String ACTION_EXTRA_URL = "action_extra_url";
    public static String ACTION_DOWNLOAD_LAUNCHER = "action_launcher_download";
    public static String ACTION_DOWNLOAD_LAUNCHER_UPDATE_STATE = "action_launcher_download_updatestate";
    public static String ACTION_GO_BACK = "action_go_back";

    private Context mContext;
    private String mAppDownloadPn;//应用下载
    private Button mAppDownloadBtn;
    private RelativeLayout mAppDownloadLayout;

    /**
     * When true, navigateToUrl sends a POST with device fields instead of a GET; set from
     * EXTRA_IS_POST and may be overwritten by push extras in onResume, where only the string "1"
     * turns it on.
     */
    private boolean isPost = false;//是否post
    private boolean isShowShare = true;
    private String parms;
    /**
     * Decides which receiver filter takes ACTION_DOWNLOAD, starts the recommended-app check, and
     * makes the shopping main URL a page that closes the activity on back.
     */
    private boolean isInFumubangState = false;// 是否是从父亲帮传递过来的
    /**
     * When true and history cannot go back, back reloads returnMainUrl, or the shopping main URL
     * if that is empty, instead of finishing.
     */
    private boolean isReturnToMain = false;

    /**
     * Back on a page whose URL equals this value exactly finishes the activity; a non-empty value
     * taken from push extras also turns on isReturnToMain.
     */
    private String returnMainUrl;//返回主页面的URl，即 回到商城首页，直接跳转到这个URL
    /**
     * Filled in onResume from the extras bundle or the push message; if it is still null there, a
     * fixed default address is loaded.
     */
    private String urlPast;//推送  webview的URL
    /**
     * The intent whose URL has already been handled; onResume compares by reference and skips
     * loading when getIntent() returns this same object.
     */
    private Intent mLoadedIntent;

    private PushMessageModel pushMessageModel;

    /**
     * Bound to the main looper so messages posted from the worker threads in onCreate,
     * onPageFinished and toShareMain are handled on the UI thread.
     */
    private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    ViewGroup bannerContainer;
    UnifiedBannerView bv;
    /** 应用 更新 信息 */
    private NewAppModel newAppModel;

    public CustomWebView mCurrentWebView;
    GiftTitleBarView title;
    private RelativeLayout mNonetworkLayout;
    private ProgressBar mProgressBar;
    private TextView mLeftInfoView;
    private TextView mRightInfoView;
    /**
     * True while the user drags the seek bar; ProgressRefresher skips its updates then so the
     * thumb does not jump back under the finger.
     */
    private boolean mSeeking = false;
    private ImageButton mMusicButton;

    /**
     * Address of the current page's audio; MyHandler stops and resets playback only when a newly
     * reported address differs from this one.
     */
    private Uri mYuyinUri;
    /**
     * Duration in milliseconds, also used as the seek bar maximum so progress values map directly
     * to seekTo positions.
     */
    private int mDuration;//总时长
    FrameLayout mTengxunAdLayout;
    private LeleDialog mPlayConfirmDialog;//播放音频确认对话框

    private View mVideoProgressView = null;
    private Bitmap mDefaultVideoPoster = null;
    private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;


    private enum SwitchTabsMethod {
        BUTTONS, FLING, BOTH
    }

    private FrameLayout mFullscreenContainer;
    LeleDialog mFinishDialog;
    private boolean mFindDialogVisible = false;
    /** 播放器 */
    private FrameLayout mPlayerLayout;
    private SeekBar mSeekBar;

    String mCurrentTitle;
    List<String> mSubMainUrls = new ArrayList<>();

    /**
     * The active player, or null after stopPlayback released it; a click in the DOWNLOAD_MP3 state
     * builds a new one.
     */
    private PreviewPlayer mPlayer;
    /**
     * Time of the last play or resume click in milliseconds; on a cellular network a click more
     * than 10 seconds after the previous one shows the confirm dialog instead of playing. It
     * starts at 0, so the first such click always gets the dialog.
     */
    private long clickPlayerFirstTime = 0;
    /**
     * MediaPlayer subclass that remembers whether it has been prepared and forwards preparation,
     * error and completion to the activity. setActivity must run before either setDataSource
     * overload, because the activity is the Context passed to MediaPlayer.setDataSource.
     */
    private static class PreviewPlayer extends MediaPlayer implements
            MediaPlayer.OnPreparedListener {
        WebBrowserMain mActivity;
        /**
         * Set only in onPrepared and never reset, so it reports whether preparation ever completed
         * on this instance.
         */
        boolean mIsPrepared = false;

        /**
         * Installs this player's own prepared listener plus the activity's error and completion
         * listeners; also used to attach a retained player to a new activity.
         */
        public void setActivity(WebBrowserMain activity) {
            mActivity = activity;
            setOnPreparedListener(this);
            setOnErrorListener(mActivity);
            setOnCompletionListener(mActivity);
        }

        /**
         * Starts asynchronous preparation; playback begins later, when onPrepared fires and the
         * activity calls start.
         */
        public void setDataSourceAndPrepare(Uri uri) throws IllegalArgumentException,
                SecurityException, IllegalStateException, IOException {
            setDataSource(mActivity, uri);
            prepareAsync();
        }

        public void setDataSource(Uri uri) throws IllegalArgumentException,
                SecurityException, IllegalStateException, IOException {
            setDataSource(mActivity, uri);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The flag is set before forwarding so the activity already sees isPrepared() as true
            // during its own callback.
            mIsPrepared = true;
            mActivity.onPrepared(mp);
        }

        boolean isPrepared() {
            return mIsPrepared;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;
        mContext = this;

        //清除session cookie
        CookieSyncManager.createInstance(this);
        // Session cookies are removed on every creation so pages start without cookies left from
        // an earlier session, while persistent cookies are kept.
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        // These extras fix navigation behaviour for the life of the activity, except isPost,
        // returnMainUrl and isReturnToMain, which onResume may overwrite from push extras.
        isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
        isShowShare = getIntent().getBooleanExtra(WebSite.EXTRA_SHOW_SHARE, true);
        isInFumubangState = getIntent().getBooleanExtra(EXTRA_IS_FUMUBANG, false);
        isReturnToMain = getIntent().getBooleanExtra(EXTRA_IS_RETURN_FUMUBANGMAIN, false);
        returnMainUrl = getIntent().getStringExtra(EXTRA_RETURN_MAIN_URL);
        isLaunchApp = getIntent().getBooleanExtra(EXTRA_IS_LAUNCH_APP, false);
        setProgressBarVisibility(true);
        // Set our base content view
        setContentView(R.layout.browser_website_main_fumubang);

        // Intialize the components
        buildComponents();

        // Must come after buildComponents, because addTab calls updateUI, which reads mProgressBar
        // found there.
        addTab(false);
        // The download strip appears only when a package name is passed in; its button then either
        // launches that package or offers to download it.
        if ((mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN)) != null) {
            mAppDownloadLayout.setVisibility(View.VISIBLE);
        } else {
            mAppDownloadLayout.setVisibility(View.GONE);
        }
        initializeWebIconDatabase();
        // The recommended-app check runs only with a network and EXTRA_IS_FUMUBANG set; the HTTP
        // call runs off the UI thread and the result reaches MyHandler as CHECK_NEW_APP.
        if (HttpUtilities.isNetworkConnected(this)) {
            /** 检测新的app 更新信息 */
            if (isInFumubangState) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        newAppModel = getNewAppModel(mContext);
                        mMyHandler.sendEmptyMessage(CHECK_NEW_APP);
                    }
                }).start();
            }
        }
        // The same receiver is registered twice: ACTION_DOWNLOAD goes into this filter when
        // isInFumubangState is true and into the second filter otherwise, so exactly one
        // registration matches it.
        if (isInFumubangState) {
            IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD);
            registerReceiver(mBroadcastReceiver, filter);
        }
        // Register for the events that we're interested in receiving
        IntentFilter filter = new IntentFilter(ACTION_SHOW_DIALOG);
        if (!isInFumubangState) {
            filter.addAction(ACTION_DOWNLOAD);
        }
        // Connectivity broadcasts let the receiver hide the no-network layout and reload the page
        // as soon as a connection returns.
        filter.addAction(ACTION_GO_BACK);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.net.conn.INET_CONDITION_ACTION");
        registerReceiver(mBroadcastReceiver, filter);


        // initPlayerUI must run before startPlay, which uses mSeekBar and mMusicButton found
        // there.
        initPlayerUI();
        startPlay();

        DisplayMetrics dmMetrics = getResources().getDisplayMetrics();
        // The player strip height scales with screen height at 70/647; a 1920-pixel-tall screen
        // gives 1920 * 70 / 647 = 207 after integer division.
        int adHeight = dmMetrics.heightPixels * 70 / 647;
        webViewLpFull = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same height becomes the WebView's bottom margin, so when the strip shows at the
        // bottom the page ends exactly above it.
        webViewLpMarginBottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom.bottomMargin = adHeight;

        playerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
        playerLp.gravity = Gravity.BOTTOM;

    }

    /**
     * Finds the player views and hides the strip until MyHandler gets a successful audio lookup.
     * The play button acts on mMusicAction as a three-state machine: DOWNLOAD_MP3 builds and
     * prepares a player, PAUSE_MP3 pauses, RESUME_MP3 restarts, and each click first checks for a
     * network.
     */
    private void initPlayerUI() {
        mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);

        mPlayerLayout.setVisibility(View.GONE);

        mSeekBar = (SeekBar) findViewById(R.id.seekbar);

        mMusicButton = (ImageButton) findViewById(R.id.play);
        mMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HttpUtilities.isNetworkConnected(WebBrowserMain.this)) {
                    RuyiToast.show(WebBrowserMain.this, "当前无网络");
                    return;
                }
                switch (mMusicAction) {
                    case DOWNLOAD_MP3:
                        long clickPlayerSecondTime = System.currentTimeMillis();
                        // On a cellular network the dialog appears unless the previous click was
                        // within 10 seconds; for clicks at 0 s and 4 s, the first shows the dialog
                        // and the second plays, since 4000 ms is not over 10000 ms.
                        if (HttpUtilities.isNetworkGprs(WebBrowserMain.this) && (clickPlayerSecondTime - clickPlayerFirstTime) > 10 * 1000) {
                            clickPlayerFirstTime = clickPlayerSecondTime;
                            shoPlayConfirmDialog();
                            return;
                        }
                        clickPlayerFirstTime = clickPlayerSecondTime;
                        // A player retained across a configuration change is reused instead of
                        // building a new one.
                        WebBrowserMain.PreviewPlayer player = (WebBrowserMain.PreviewPlayer) getLastNonConfigurationInstance();
                        if (player == null) {
                            // Releases any existing player before a new one replaces it, so only
                            // one MediaPlayer holds the stream.
                            stopPlayback();
                            mPlayer = new WebBrowserMain.PreviewPlayer();
                            mPlayer.setActivity(WebBrowserMain.this);
                            try {
                                // The button flips to pause before preparation ends, and
                                // onPrepared later starts playback; if setting the source or
                                // preparing throws, the player is released and the state stays
                                // DOWNLOAD_MP3.
                                mPlayer.setDataSourceAndPrepare(mYuyinUri);
                                mMusicButton.setImageResource(R.drawable.btn_pause_fumubang);
                                mMusicAction = WebBrowserMain.PlayAction.PAUSE_MP3;
                            } catch (Exception e) {
                                stopPlayback();
                                RuyiToast.show(WebBrowserMain.this, "音频播放失败");
                                return;
                            }
                        } else {
                            mPlayer = player;
                            mPlayer.setActivity(WebBrowserMain.this);

                            // now that the activity is set, we can call onPrepared() if necessary
                            if (mPlayer.isPrepared()) {
                                // A retained player may already be prepared, and its onPrepared
                                // will not fire again, so the post-prepare UI is set up here.
                                showPostPrepareUI();
                            }
                        }
                        break;
                    // Acts only while playing; otherwise the state is left unchanged.
                    case PAUSE_MP3:
                        if ((mPlayer != null) && mPlayer.isPlaying()) {
                            mPlayer.pause();
                            mMusicButton.setImageResource(R.drawable.btn_play_fumubang);
                            mMusicAction = WebBrowserMain.PlayAction.RESUME_MP3;
                        }
                        break;
                    case RESUME_MP3:
                        long clickPlayerSecondTime1 = System.currentTimeMillis();
                        if (HttpUtilities.isNetworkGprs(WebBrowserMain.this) && (clickPlayerSecondTime1 - clickPlayerFirstTime) > 10 * 1000) {
                            clickPlayerFirstTime = clickPlayerSecondTime1;
                            shoPlayConfirmDialog();
                            return;
                        }
                        clickPlayerFirstTime = clickPlayerSecondTime1;
                        // start() also restarts the 200 ms progress refresh that updatePlayPause
                        // cancelled on pause.
                        if ((mPlayer != null) && !mPlayer.isPlaying()) {
                            start();
                            mMusicButton.setImageResource(R.drawable.btn_pause_fumubang);
                            mMusicAction = WebBrowserMain.PlayAction.PAUSE_MP3;
                        }
                        break;
                }
            }
        });

        mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
        mRightInfoView = (TextView) findViewById(R.id.rightInfo);

    }

    /**
     * Resets the controls to idle: DOWNLOAD_MP3, no pending progress updates, seek bar at 0 and
     * the play icon. It stops a playing track but does not release the player; stopPlayback does
     * that.
     */
    private void startPlay() {
        mMusicAction = WebBrowserMain.PlayAction.DOWNLOAD_MP3;
        mPlayerHandler.removeCallbacksAndMessages(null);
        mSeekBar.setProgress(0);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mMusicButton.setImageResource(R.drawable.btn_play_fumubang);

    }

    /**
     * One receiver instance serves both registrations made in onCreate and is unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_DOWNLOAD offers this app's own package name to the download dialog.
            if (action.equalsIgnoreCase(ACTION_DOWNLOAD)) {
                CommonDownloadDialog downloadDialog = new CommonDownloadDialog(WebBrowserMain.this, getPackageName());
                downloadDialog.setTipStr("立即下载体验新版本?");
                downloadDialog.show();
            } else if (action.equals(ACTION_SHOW_DIALOG)) {
                // The URL from ACTION_EXTRA_URL is passed along; dismissing that dialog goes back
                // one page in WebView history.
                showGprsConfirmDialog(intent.getStringExtra(ACTION_EXTRA_URL));
            } else if (action.equals(ACTION_GO_BACK)) {
                // On the main URL the cache and history are wiped and the main page is loaded
                // fresh; on any other page the current URL is loaded again.
                if (mCurrentWebView.getUrl().equals(FumubangAPI.URL_MAIN)) {
                    mCurrentWebView.clearCache(true);
                    mCurrentWebView.clearHistory();
                    navigateToUrl(FumubangAPI.URL_MAIN);
                } else {
                    navigateToUrl(mCurrentWebView.getUrl());
                }

            } else if ((ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action))
                    || (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action))
                    || ("android.net.conn.INET_CONDITION_ACTION".equalsIgnoreCase(action))) {
                // Reloads only when connected; a lost connection leaves the views as they are.
                if (HttpUtilities.isNetworkConnected(context)) {
                    mNonetworkLayout.setVisibility(View.GONE);
                    mCurrentWebView.setVisibility(View.VISIBLE);
                    mCurrentWebView.reload();
                }
            }
        }
    }

    /**
     * Handles the three codes sent from worker threads, CHECK_NEW_APP, SHOW_AUDIO_LAYOUT and
     * GET_SHARE_MODEL, so every view change they cause happens on the main looper.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebBrowserMain outerMain = WebBrowserMain.this;
            switch (msg.what) {
                case CHECK_NEW_APP:
                    if (null != outerMain.newAppModel) {
                        if (null != outerMain.newAppModel.appPn && outerMain.newAppModel.appPn.length() != 0) {
                            // When the recommended package is installed it is launched, the
                            // launcher opens too if EXTRA_IS_LAUNCH_APP was set, and this activity
                            // finishes; a null model or an empty package name does nothing.
                            if (outerMain.getInstalledState(outerMain.newAppModel.appPn)) {
                                //直接进入应用并且 finish自己
                                Intent launchIntent = outerMain.getPackageManager().getLaunchIntentForPackage(outerMain.newAppModel.appPn);
                                if (launchIntent != null) {
                                    launchIntent.setAction(Intent.ACTION_MAIN);
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    outerMain.startActivity(launchIntent);
                                }
                                if (outerMain.isLaunchApp) {
                                    Intent intent = new Intent();
                                    intent.setClass(outerMain, Launcher.class);
                                    outerMain.startActivity(intent);
                                }
                                // Finishes even when getLaunchIntentForPackage returned null and
                                // nothing was started.
                                outerMain.finish();
                            }
                        }
                    }
                    break;
                case SHOW_AUDIO_LAYOUT:
                    String value = String.valueOf(msg.obj);

                    // arg1 carries the result field of the audio lookup: 0 hides the strip and
                    // gives the WebView full height, any other value shows the strip.
                    if (msg.arg1 == 0) {//隐藏播放条
                        outerMain.mPlayerLayout.setVisibility(View.GONE);
                        outerMain.mCurrentWebView.setLayoutParams(outerMain.webViewLpFull);

                    } else {
                        Uri newUri = Uri.parse(value);
                        // A different audio address stops and resets the old one, while the same
                        // address leaves playback running, so reloading a page does not interrupt
                        // its audio.
                        if (!newUri.equals(outerMain.mYuyinUri)) {
                            outerMain.stopPlayback();
                            outerMain.startPlay();
                        }
                        outerMain.mYuyinUri = newUri;//设置播放地址
                        outerMain.mPlayerLayout.setVisibility(View.VISIBLE);
                        outerMain.mPlayerLayout.setLayoutParams(outerMain.playerLp);
                        outerMain.mCurrentWebView.setLayoutParams(outerMain.webViewLpMarginBottom);
                    }
                    break;
                case GET_SHARE_MODEL:
                    ShareModel shareModel = (ShareModel) msg.obj;
                    if (null != shareModel) {
                        // Cached under the URL the WebView shows when the message arrives;
                        // toShareMain reads this map to skip a repeat request.
                        outerMain.mShareMap.put(outerMain.mCurrentWebView.getUrl(), shareModel);
                    }
                    break;
            }

        }
    }

    /**
     * Created on the main thread by the field initialiser, so its runnables run on the UI thread;
     * it schedules ProgressRefresher.
     */
    private Handler mPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
        }
    };

    /**
     * Builds a player only if none exists, sets its source without preparing and shows the
     * reported duration; on any exception the stack trace is printed and the new player stays
     * assigned.
     */
    public void getDuration() {
        if (mPlayer == null) {
            mPlayer = new WebBrowserMain.PreviewPlayer();
            mPlayer.setActivity(this);

            try {
                mPlayer.setDataSource(mYuyinUri);
                mDuration = mPlayer.getDuration();
                mRightInfoView.setText(getShifenmiao(mDuration));
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
    }

    /**
     * Updates the elapsed label and seek bar from the player position, then reschedules itself 200
     * ms later. Clearing all callbacks before posting keeps a single refresh chain even when
     * several runnables were posted.
     */
    class ProgressRefresher implements Runnable {

        @Override
        public void run() {
            if (mPlayer != null && !mSeeking && mDuration != 0) {
                int currentPosition = mPlayer.getCurrentPosition();
                mLeftInfoView.setText(getShifenmiao(currentPosition));
                mSeekBar.setProgress(currentPosition);
            }

            mPlayerHandler.removeCallbacksAndMessages(null);
            mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
        }

    }

    /**
     * Favicons are stored in the app-private "icons" directory; onDestroy closes the database.
     */
    private void initializeWebIconDatabase() {
        WebIconDatabase.getInstance().open(getDir("icons", 0).getPath());
    }

    /**
     * Releases what onCreate and playback set up before calling the superclass; banner destruction
     * is wrapped so an exception there does not skip super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        WebIconDatabase.getInstance().close();
        mCurrentWebView.clearCache(true);
        mCurrentWebView.clearHistory();

        unregisterReceiver(mBroadcastReceiver);
        stopPlayback();
        if (INSTANCE == this) {
            INSTANCE = null;
        }

/**
 * 取消腾讯广告
 */
        try {
            if (null != bv) {
                bv.destroy();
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

    /**
     * An intent with a data URI is loaded at once and stored as mLoadedIntent; setIntent then
     * makes getIntent() return that same object, so onResume sees it as handled. An intent without
     * data is not stored, so onResume picks its URL.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        if (intent.getData() != null) {
            mLoadedIntent = intent;
            addTab(false);
            navigateToUrl(intent.getDataString());
        }
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Looks up the layout's views and installs click handlers for the title bar, the ad close
     * icon, the download button and the no-network retry and settings links.
     */
    private void buildComponents() {
        mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
        mProgressBar.setMax(100);

        /**腾讯广告*/
        mTengxunAdLayout = (FrameLayout) findViewById(R.id.tengxunAdLayout);
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        ImageView closeAdTengxun = (ImageView) findViewById(R.id.closeAdTengxun);
        closeAdTengxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTengxunAdLayout.setVisibility(View.GONE);
            }
        });
        title = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
        // The EXTRA_TITLE text shows until onPageFinished replaces it.
        mCurrentTitle = getIntent().getStringExtra(EXTRA_TITLE);
        title.setTitleMidText(mCurrentTitle);
        title.setTitleMidTextColor(getResources().getColor(R.color.black));
        title.setTitleOperationShow(false);
        title.setTitleBackground(R.color.common_color_tint_white, true);
        title.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        title.setTitleOperaImageRes(R.drawable.icon_option_pressed);
        // The title-bar back button follows the same decision order as the back key in onKeyUp.
        title.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleOperationClickListener() {
                toShareMain();
            }

            @Override
            public void onTitleBackClickListener() {

                // First check: on the page whose URL contains EXTRA_HTML, and only with
                // EXTRA_IS_LAUNCH_APP, open the launcher and finish; without that flag the later
                // checks still run.
                if (getIntent().getStringExtra(WebSite.EXTRA_HTML) != null) {//主推链接
                    if (mCurrentWebView != null && mCurrentWebView.getUrl() != null
                            && mCurrentWebView.getUrl().contains(getIntent().getStringExtra(WebSite.EXTRA_HTML))) {//当前判断的 URL 与主推URL 一致
                        if (isLaunchApp) {
                            Intent intent = new Intent();
                            intent.setClass(WebBrowserMain.this, Launcher.class);
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }
                }
                // Second check: on the exact returnMainUrl page, finish, opening the launcher
                // first if EXTRA_IS_LAUNCH_APP was set.
                if (returnMainUrl != null && returnMainUrl.length() != 0) {//不为空
                    if (mCurrentWebView.getUrl() != null && mCurrentWebView.getUrl().equals(returnMainUrl)) {
                        if (isLaunchApp) {
                            Intent intent = new Intent();
                            intent.setClass(WebBrowserMain.this, Launcher.class);
                            startActivity(intent);
                        }
                        finish();
                        return;
                    }
                }
                //为空 判断是否为父亲帮跳转过来  判断url是否为商城首页
                if (isInFumubangState) {
                    // Third check: for activities opened with EXTRA_IS_FUMUBANG, the shopping main
                    // page also ends the activity.
                    if (mCurrentWebView.getUrl() != null && mCurrentWebView.getUrl().equals(FumubangHttp.URL_SHOPPING_MAIN)) {
                        if (isLaunchApp) {
                            Intent intent = new Intent();
                            intent.setClass(WebBrowserMain.this, Launcher.class);
                            startActivity(intent);
                        }
                        finish();
                        return;
                    }
                }
                // Last step: go back in history when possible and hide the banner; otherwise
                // reload the main page when isReturnToMain is set, or finish.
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
                            navigateToUrl(FumubangHttp.URL_SHOPPING_MAIN);
                        }

                    } else {
                        if (isLaunchApp) {
                            Intent intent = new Intent();
                            intent.setClass(WebBrowserMain.this, Launcher.class);
                            startActivity(intent);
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
            public void onClick(View v) {
                // An installed package is launched and this activity finishes; otherwise a
                // download dialog is offered for the same package name.
                if (getInstalledState(mAppDownloadPn)) {
                    Intent intent = getPackageManager()
                            .getLaunchIntentForPackage(mAppDownloadPn);
                    if (intent != null) {
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    CommonDownloadDialog downloadDialog = new CommonDownloadDialog(WebBrowserMain.this, mAppDownloadPn);
                    downloadDialog.setTipStr("是否立即下载此应用?");
                    downloadDialog.show();
                }
            }
        });
        mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(View.GONE);
        TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
        // Retry hides the no-network layout and reloads only when a network is present; otherwise
        // the click does nothing.
        refreshNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HttpUtilities.isNetworkConnected(WebBrowserMain.this)) {
                    mNonetworkLayout.setVisibility(View.GONE);
                    mCurrentWebView.setVisibility(View.VISIBLE);
                    mCurrentWebView.reload();
                }
            }
        });
        // Opens Wi-Fi settings; if starting the activity throws, the exception is swallowed and
        // nothing happens.
        TextView checkNetwork = (TextView) findViewById(R.id.checkNetwork);
        checkNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Acts as a toggle: a page that is loading is stopped, one that is not is reloaded.
     */
    public void refreshWebView() {
        if (mCurrentWebView.isLoading()) {
            mCurrentWebView.stopLoading();
        } else {
            mCurrentWebView.reload();
        }
        updateUI();
    }

    /**
     * Passing 0 under the FLAG_FULLSCREEN mask clears fullscreen and shows the status bar; passing
     * the flag sets it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Attaches the page-event client and a chrome client to the current WebView, with rendering
     * forced onto a software layer. The chrome client answers every JavaScript dialog itself, so
     * pages never open native alert, confirm or prompt boxes.
     */
    private void initializeCurrentWebView() {
        mCurrentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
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
                ((CustomWebView) view).setProgress(newProgress);
                // Progress is stored on the CustomWebView first and then read back from
                // mCurrentWebView for the progress bar.
                mProgressBar.setProgress(mCurrentWebView.getProgress());
            }

            // /////////////////////////////////////////////////////////////////////////
            // Favicon handling
            // /////////////////////////////////////////////////////////////////////////

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                updateFavIcon();
                super.onReceivedIcon(view, icon);
            }

            // /////////////////////////////////////////////////////////////////////////
            // Handling popup windows ("universal access" exploit)
            // /////////////////////////////////////////////////////////////////////////
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                          Message resultMsg) {

                // A popup request is answered with the current WebView itself, so the new window
                // opens in place rather than in a second view.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mCurrentWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                LayoutInflater.from(WebBrowserMain.this);
                // Prompts are cancelled, so prompt() in page scripts returns null.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once, so scripts waiting on them continue as if OK were
                // pressed.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Confirms are cancelled, so confirm() in page scripts returns false.
                result.cancel();
                return true;
            }
        });
    }

    /**
     * Simulates a left-shift key press on the WebView; any exception during dispatch is rethrown
     * as AssertionError.
     */
    public void swithToSelectAndCopyTextMode() {
        try {
            KeyEvent shiftPressEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(mCurrentWebView);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * create a new tab
     *
     * @param showHomePage home page
     */
    private void addTab(boolean showHomePage) {
        addTab(showHomePage, -1);
    }

    /**
     * Add a new tab
     *
     * @param showHomePage Shows homepage //暂时不用
     * @param position     tab position, unused
     */
    private void addTab(boolean showHomePage, int position) {
        if (mFindDialogVisible) {
            closeFindDialog();
        }
        // There is a single WebView, found in the layout by id; each call rebinds mCurrentWebView
        // to it and reinstalls the clients, so onCreate and onNewIntent share the same view.
        mCurrentWebView = (CustomWebView) findViewById(R.id.webview);

        initializeCurrentWebView();

        updateUI();
    }

    private void setToolbarsVisibility(boolean visible) {
        isSwitchTabsByButtonsEnabled();
    }

    /**
     * load a URL
     *
     * @param url url to load
     */
    private void navigateToUrl(String url) {
        // Null or empty URLs are ignored; text size is reset before every load.
        if (url != null && url.length() > 0) {
            mCurrentWebView.resetFontSize(1);
            if (isPost) {
                // The POST body is imei=<device id>&platFormType=2, with the device id read from
                // TelephonyManager.
                String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                String postData = "imei=" + imei + "&platFormType=" + 2;
                mCurrentWebView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
            } else {
                mCurrentWebView.loadUrl(url);
            }
        }
    }

    /**
     * Long-pressing back moves the task to the background instead of finishing, so the activity
     * and its page stay alive.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    private void closeFindDialog() {
    }

    /**
     * Syncs the progress bar to the current WebView, then runs the go-button, title and favicon
     * update steps.
     */
    private void updateUI() {
        mProgressBar.setProgress(mCurrentWebView.getProgress());

        updateGoButton();
        updateTitle();
        updateFavIcon();

    }

    private void updateGoButton() {
    }

    private void updateTitle() {
    }

    private void updateFavIcon() {
    }

    private boolean isSwitchTabsByButtonsEnabled() {
        return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS ||
                mSwitchTabsMethod == SwitchTabsMethod.BOTH;
    }

    @Override
    protected void onPause() {
        // Pauses the WebView through both the CustomWebView hook and the framework call, stops a
        // playing track and resets the controls to DOWNLOAD_MP3.
        mCurrentWebView.doOnPause();
        mCurrentWebView.onPause();
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        startPlay();
        super.onPause();
    }

    /**
     * Network state first decides whether the WebView or the no-network layout shows. A URL is
     * then chosen only for an intent not yet handled, in this order: EXTRA_URL, then keys read as
     * strings from the extras bundle, then the extras map of the PushMessageModel, then a fixed
     * default.
     */
    @Override
    protected void onResume() {
        if (HttpUtilities.isNetworkConnected(this)) {
            mNonetworkLayout.setVisibility(View.GONE);
            mCurrentWebView.setVisibility(View.VISIBLE);
            mCurrentWebView.doOnResume();
        } else {
            mNonetworkLayout.setVisibility(View.VISIBLE);
            mCurrentWebView.setVisibility(View.GONE);
        }

        super.onResume();
        Intent intent = getIntent();
        // Reference comparison: coming back from another activity keeps the same intent, so the
        // page is not reloaded on every resume.
        if (intent == mLoadedIntent) {
            return;
        }
        mLoadedIntent = intent;
        pushMessageModel = (PushMessageModel) getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
        if (intent.getStringExtra(EXTRA_URL) != null) {
            navigateToUrl(intent.getStringExtra(EXTRA_URL));
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {  //利用for each语句来遍历集合

                    String str = bundle.getString(key);
                    if (key.equals(EXTRA_URL)) {
                        urlPast = str;
                    } else if (key.equals(PushMessageModel.KEY_Is_Post)) {
                        // Only the exact string "1" enables POST; null or any other value disables
                        // it.
                        isPost = str == null ? false : str.equals("1") ? true : false;
                    } else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {//推送返回首页url
                        returnMainUrl = str;
                        if (returnMainUrl != null && returnMainUrl.length() != 0) {
                            isReturnToMain = true;
                        }
                    }
                }
            }
            // Push-message extras are read only when the bundle produced no URL, and their POST
            // flag and return URL overwrite any taken from the bundle.
            if (urlPast == null || urlPast.length() == 0) {
                if (pushMessageModel != null) {
                    for (String key : pushMessageModel.getExtra().keySet()) {
                        String str = pushMessageModel.getExtra().get(key);
                        if (key.equals(PushMessageModel.KEY_EXTRA_URL)) {
                            urlPast = str;
                        } else if (key.equals(PushMessageModel.KEY_Is_Post)) {
                            isPost = str == null ? false : str.equals("1") ? true : false;
                        } else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {//推送返回首页url
                            returnMainUrl = str;
                            if (returnMainUrl != null && returnMainUrl.length() != 0) {
                                isReturnToMain = true;
                            }
                        }
                    }
                }
            }

            if (urlPast != null) {
                navigateToUrl(urlPast);
            } else {
                navigateToUrl("http://www.home.example/");
            }
        }

    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    /**
     * Restores the status bar, removes the fullscreen container from the decor view and notifies
     * the chrome callback; any exception is printed and the remaining steps are skipped.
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

    /**
     * A failed load shows the no-network layout over the page; onResume, the retry link or a
     * connectivity broadcast hides it again.
     */
    @Override
    public void onPageLoadFailed(String url) {
        mNonetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        // Short titles are shown as they are, longer or missing ones are replaced by a fixed
        // label; "Home" (4 characters) is kept, while a 12-character title is replaced.
        if (mCurrentWebView.getTitle() != null && mCurrentWebView.getTitle().length() < 10) {
            mCurrentTitle = mCurrentWebView.getTitle();
            title.setTitleMidText(mCurrentTitle);
        } else {
            title.setTitleMidText("详情");
        }
        updateUI();
        // Keeps the favicon of the finished page in the icon database opened in onCreate.
        WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());
        //url 包含 shanghaifamily 或要求加载广告时显示横幅广告
        if (url.contains("shanghaifamily") || getIntent().getBooleanExtra(EXTRA_LOAD_AD, false) || url.endsWith("showAd=true")) {
            // The banner loads when the URL contains a fixed marker, ends with showAd=true, or the
            // intent asks for it with EXTRA_LOAD_AD; setIFLYBannerAd still checks the ad
            // preference.
            setIFLYBannerAd();
        }

        String aidStr = null;
        // The value after the last "aid=" up to the next "&" is taken; ".../page?aid=42&x=1" gives
        // "42", and a URL ending in "aid=" gives "".
        if (url.contains("aid=")) {
            int index = url.lastIndexOf("aid=");
            aidStr = url.substring(index + 4, url.length()).split("&")[0];
        }

        final String finalAid = aidStr;

        // The audio lookup runs off the UI thread for every finished page; without an aid,
        // getAudioRs returns null and no message is sent.
        new Thread(new Runnable() {//检测音频
            @Override
            public void run() {
                JSONObject jsonObject = getAudioRs(WebBrowserMain.this, finalAid);
                if (jsonObject != null) {
                    int result;
                    String audioUrl = null;
                    try {
                        // The result field is a string parsed as an integer; 1 means audio exists
                        // and its path is joined to URL_UPLOADS. Any parse error drops the
                        // message, so the strip keeps its current state.
                        result = Integer.valueOf(jsonObject.getString("result"));
                        if (result == 1) {
                            audioUrl = FumubangAPI.URL_UPLOADS + jsonObject.getString("video");
                        }
                        Message message = new Message();
                        message.obj = audioUrl;
                        message.arg1 = result;
                        message.what = SHOW_AUDIO_LAYOUT;
                        mMyHandler.sendMessage(message);
                    } catch (Exception e) {

                    }
                }
            }
        }).start();

    }
    /**
     * Returns null for a null or empty aid, when the request yields null, or when the response is
     * not valid JSON; otherwise the parsed reply from URL_GET_AUDIO with "aid=" and the id
     * appended.
     */
    public static JSONObject getAudioRs(Context context, String aid) {
        if (aid == null || aid.length() == 0) {
            return null;
        }

        JSONObject jsonObject = null;
        String urlString = FumubangAPI.URL_GET_AUDIO + "aid=" + aid;

        try {
            String jsonstring = new HttpHead().getResultByUrl(context, urlString);
            if (jsonstring != null) {
                jsonObject = new JSONObject(jsonstring);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject;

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

    /**
     * Hands the URL to any activity handling ACTION_VIEW; if none exists the exception is dropped
     * and nothing happens.
     */
    @Override
    public void onMailTo(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }

    /**
     * Same as onMailTo: the URL goes to an ACTION_VIEW activity, and a failure to start one is
     * ignored.
     */
    @Override
    public void onExternalApplicationUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }

    /**
     * Stores HTTP auth credentials on the current WebView for the given host and realm.
     */
    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username,
                                            String password) {
        mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    private void setIFLYBannerAd() {
        // Banners are shown only when the ad preference allows it.
        if (!PreferenceUtils.getInstance(this).getAdCanShowState()) {
            return;
        }
        showBannerAdOfTengxun();
    }

    private void showBannerAdOfTengxun() {
        String channelID = mContext.getPackageName();
        // The banner is skipped when the long-click feedback flag is set and the channel string
        // resource equals one fixed name; otherwise the ad layout is shown and a fresh banner is
        // loaded.
        if (new LocalSharedPreference(this).isLongClickFeedBackState() && (getString(R.string.umeng_channel) != null && (getString(R.string.umeng_channel).equals("淘宝")))) {
            return;
        }
        mTengxunAdLayout.setVisibility(View.VISIBLE);
        getBanner().loadAD();

    }

    /**
     * Hides the ad layout and destroys the banner, so the next page that wants one gets a new
     * instance from getBanner.
     */
    private void hideBannerAdOfTengxun() {
        mTengxunAdLayout.setVisibility(View.GONE);
        doCloseBanner();
    }

    private void setIFLYBannerAdGone() {
        hideBannerAdOfTengxun();
    }


    /**
     * Every key release is consumed, since both the back branch and the default path return true.
     * For back, the checks run in order: the EXTRA_HTML page with EXTRA_IS_LAUNCH_APP opens the
     * launcher, the exact returnMainUrl page finishes, the shopping main page finishes under
     * EXTRA_IS_FUMUBANG, then history back, a main-page reload when isReturnToMain is set, and
     * finally finish.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getIntent().getStringExtra(WebSite.EXTRA_HTML) != null) {//主推链接
                    if (mCurrentWebView.getUrl() != null
                            && mCurrentWebView.getUrl().contains(getIntent().getStringExtra(WebSite.EXTRA_HTML))) {//当前判断的 URL 与主推URL 一致
                        if (isLaunchApp) {
                            Intent intent = new Intent();
                            intent.setClass(this, Launcher.class);
                            startActivity(intent);
                            finish();
                            return true;
                        }
                    }
                }

                if (returnMainUrl != null && returnMainUrl.length() != 0) {//不为空
                    if (mCurrentWebView.getUrl() != null && mCurrentWebView.getUrl().equals(returnMainUrl)) {
                        if (isLaunchApp) {
                            Intent intent = new Intent();
                            intent.setClass(this, Launcher.class);
                            startActivity(intent);
                        }
                        finish();
                        return true;
                    }
                }
                //为空 判断是否为父亲帮跳转过来  判断url是否为商城首页
                if (isInFumubangState) {
                    if (mCurrentWebView.getUrl() != null && mCurrentWebView.getUrl().equals(FumubangHttp.URL_SHOPPING_MAIN)) {
                        if (isLaunchApp) {
                            Intent intent = new Intent();
                            intent.setClass(this, Launcher.class);
                            startActivity(intent);
                        }
                        finish();
                        return true;
                    }
                }
                // Going back in history also removes any banner, so an ad loaded for one page does
                // not stay on the previous one.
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
                            navigateToUrl(FumubangHttp.URL_SHOPPING_MAIN);
                        }

                    } else {
                        if (isLaunchApp) {
                            Intent intent = new Intent();
                            intent.setClass(this, Launcher.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * Reinstalls the clients on the layout's WebView and loads the URL itself; returning true
     * tells the WebView not to load it a second time.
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
     * True exactly when PackageManager finds the package; null or empty names return false without
     * a lookup.
     */
    public boolean getInstalledState(String pn) {
        if (pn == null || pn.length() == 0) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pn, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
        if (packageInfo != null) {
            return true;
        }
        return false;
    }
    /**
     * Always returns a model, never null; its fields stay null unless the reply parses and
     * head.result is 1, so callers check appPn. Network and parse failures are printed and treated
     * as no recommendation.
     */
    public NewAppModel getNewAppModel(Context context) {
        NewAppModel newAppModel = new NewAppModel();
        try {
            HttpUtilities httpClient = new HttpUtilities(context);
            String resultString = httpClient.getResultByUrl("http://backstage.service.example/index.php/Mobile/App/getRecommandInfo");
            //返回json 为空 对应的无需求情况，忽略即可。

            if (resultString != null && resultString.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    // head and body are read as strings and parsed again into objects before their
                    // fields are read.
                    JSONObject head = new JSONObject(jsonObject.getString("head"));
                    int result = head.getInt("result");//接口是否调用成功
                    if (result == 1) {//有推荐的应用信息
                        JSONObject body = new JSONObject(jsonObject.getString("body"));
                        newAppModel.appName = body.getString("appName");
                        newAppModel.appPn = body.getString("appPackageName");
                        newAppModel.appDescription = body.getString("appDescribe");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    return newAppModel;
                }
            }
        } catch (Exception e) {//服务器请求错误  等于没有该版本更新
            e.printStackTrace();
            return newAppModel;
        }

        return newAppModel;
    }

    /**
     * 模型--新的APP信息
     */
    public class NewAppModel {
        public String appDescription;
        public String appPn;
        public String appName;
    }

    private boolean isLaunchApp;

    /**
     * Built on first use and reused afterward; its button opens Wi-Fi settings and its dismissal
     * goes back one page, leaving the page that asked for the warning.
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
                    startActivity(intent);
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
     * Confirming finishes this activity and then ends the whole process with System.exit(0).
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
     * Share data cached per page URL, filled by MyHandler on GET_SHARE_MODEL.
     */
    private HashMap<String, ShareModel> mShareMap = new HashMap<>();

    /**
     * Fetches share data off the UI thread only for URLs with nothing cached; once a model is
     * cached, later taps on that page send no request.
     */
    private void toShareMain() {
        final String originalUrl = mCurrentWebView.getUrl();
        ShareModel model = mShareMap.get(originalUrl);
        if (null == model) {//降低请求频率
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShareModel shareModel = HttpManager.getShareMessage(WebBrowserMain.this, originalUrl);
                    Message message = new Message();
                    message.obj = shareModel;
                    message.what = GET_SHARE_MODEL;
                    mMyHandler.sendMessage(message);
                }
            }).start();

        }
    }

    /**
     * Stops the progress chain and releases the player; mPlayer is then null, so the next play
     * click builds a new one.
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
     * Playback is released, not just paused, when the user leaves through Home or a similar
     * action.
     */
    @Override
    public void onUserLeaveHint() {
        stopPlayback();
        super.onUserLeaveHint();
    }

    /**
     * Each value names the action the next play-button click performs.
     */
    public enum PlayAction {
        DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3;
    }

    /**
     * Next action of the play button; startPlay and onCompletion reset it to DOWNLOAD_MP3.
     */
    private PlayAction mMusicAction;
    /**
     * Two WebView layouts built in onCreate, full height and with a bottom margin equal to
     * playerLp's height; MyHandler switches between them as the strip hides or shows.
     */
    FrameLayout.LayoutParams webViewLpFull;
    FrameLayout.LayoutParams webViewLpMarginBottom;
    FrameLayout.LayoutParams playerLp;

    /**
     * Ignores preparation that ends after the activity started finishing; otherwise starts
     * playback and sets up the seek bar and progress updates.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (isFinishing()) {
            return;
        }

        mPlayer = (PreviewPlayer) mp;
        mPlayer.start();
        showPostPrepareUI();

    }

    /**
     * Sets the seek bar range to the duration in milliseconds, e.g. 0 to 125000 for a 2 min 5 s
     * track, attaches the seek listener and starts the 200 ms refresh chain; a zero duration keeps
     * the old range and label.
     */
    private void showPostPrepareUI() {
        mDuration = mPlayer.getDuration();
        if (mDuration != 0) {
            mSeekBar.setMax(mDuration);
            mRightInfoView.setText(getShifenmiao(mDuration));
        }

        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        mPlayerHandler.postDelayed(new ProgressRefresher(), 200);

        updatePlayPause();
    }

    private void start() {
        mPlayer.start();
        mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
    }

    /**
     * Shows the icon matching the player's state; when not playing it also cancels pending
     * refreshes, which ends the ProgressRefresher chain.
     */
    private void updatePlayPause() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mMusicButton.setImageResource(R.drawable.btn_pause_fumubang);
            } else {
                mMusicButton.setImageResource(R.drawable.btn_play_fumubang);
                mPlayerHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Rewinds the seek bar and sets the next click to DOWNLOAD_MP3, which releases this player and
     * prepares a new one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mSeekBar.setProgress(0);
        mMusicAction = PlayAction.DOWNLOAD_MP3;
        updatePlayPause();
    }

    /**
     * Called when an error occurs while playing or preparing.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // we handled the error
        return true;
    }

    /**
     * Click handler for the play/pause button
     *
     * @param v The play/pause button
     */
    public void playPauseClicked(View v) {

        if (mPlayer == null) {
            // this can happen if the user quickly hits the play button and we
            // are not ready
            return;
        }

        // A playing track pauses, a paused one resumes through start(), which also restarts the
        // progress refresh.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            start();
        }

        // update the UI
        updatePlayPause();


    }

    /**
     * Formats milliseconds as m:s, or h:m:s from one hour up, passing each part through the
     * fmb_timeformat string. It searches hours, minutes and seconds below 60 for the triple whose
     * total equals duration / 1000; 125000 ms gives 0 h, 2 min, 5 s, so hours are left out.
     * Durations of 60 hours or more find no match and return null.
     */
    public String getShifenmiao(long duration) {
        String result = "";
        String format = getResources().getString(R.string.fmb_timeformat);
        for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 60; j++) {
                for (int k = 0; k < 60; k++) {

                    // Integer division drops the milliseconds, so 125999 ms also counts as 125
                    // seconds.
                    if (i * 3600 + j * 60 + k == duration / 1000) {
                        if (i > 0) {
                            result = String.format(format, i) + ":" + String.format(format, j) + ":" + String.format(format, k);
                        } else {
                            result = String.format(format, j) + ":" + String.format(format, k);
                        }

                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Dragging sets mSeeking so the refresher stops moving the thumb; each user move seeks the
     * player to the same millisecond value and updates the elapsed label.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mSeeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            if (mPlayer == null) {
                // something went wrong and the player disappeared.
                return;
            }
            mLeftInfoView.setText(getShifenmiao(progress));
            mPlayer.seekTo(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mSeeking = false;
        }
    };

    /**
     * Same warning as showGprsConfirmDialog, but dismissing it leaves the page as it is; built
     * once and reused.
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
    /** 腾讯广告 */
    private UnifiedBannerView getBanner() {
        // The previous banner is removed and destroyed before a new one is added, so the container
        // holds at most one.
        if (this.bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        this.bv = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", this);
        bannerContainer.addView(bv,getUnifiedBannerLayoutParams());
        return this.bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        // Width is the full screen width and height that width divided by 6.4 and rounded; a
        // 1080-pixel-wide screen gives 1080 × 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                                            Math.round(screenSize.x / 6.4F));
    }

    /**
     * The ad callbacks only write to the log.
     */
    @Override
    public void onADReceive() {
        Log.i("adlog","onADReceive");
    }
    @Override
    public void onADExposure() {
        Log.i("adlog","onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i("adlog","onADClosed");
    }

    @Override public void onADLeftApplication() {
        Log.i("adlog","onADLeftApplication");
    }
    /**
     * Resizes the banner to the new screen width after rotation or another configuration change.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bv != null) {
            bv.setLayoutParams(getUnifiedBannerLayoutParams());
        }
    }

    @Override
    public void onNoAD(AdError e) {
        Log.e("adlog","browser:fumbuang:WebBrowserMain:onNoAD");
    }

    @Override
    public void onADClicked() {

    }

    /**
     * Empties the container and destroys the banner; exceptions are printed so closing does not
     * throw.
     */
    private void doCloseBanner() {
        if (null != bannerContainer) {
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
    }
}
