/*
 * Hosts a WebView page whose URL comes from an intent extra, a bundle key or a push message, keeps
 * retrying the load on a countdown, and shows an audio player bar when a finished URL carries an
 * aid parameter. initUrlData picks the URL and the POST and return-to-main settings, then initData
 * restarts the 120-second WebViewLoadTimer and loads the page. The WebViewClient counts a load as
 * done once a title has arrived; until then the timer and CountDownHandler reload the page and
 * show the failure layout. For an aid URL, a background thread fetches audio info and posts it to
 * MyHandler, which shows or hides the player bar. The play button drives the PlayerService
 * instance, whose callbacks come back through the listener methods and are filtered by
 * isSameAudioUri.
 */
package com.calnonor.qlauncher.fumubang.browser;

import com.calnonor.qlauncher.browser.fumubang.HttpUtils;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.ShareModel;
import com.calnonor.qlauncher.fumubang.FmbMainActivityOriginal;
import com.calnonor.qlauncher.fumubang.FumubangSharedPreference;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.fumubang.popPlaying.PlayerService;
import com.calnonor.qlauncher.fumubang.scanQrCode.CaptureActivity;
import com.calnonor.qlauncher.fumubang.umengPush.MessageDialogActivity;
import com.calnonor.qlauncher.umengPush.PushMessageModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/*
 * 说明：所有处理WebView中的 连接 跳转和 网络连接 监听中的操作，放在此Activity中。
 */
public class WebSiteSub extends Activity implements PlayerService.OnPlayerPreparedListener,
        PlayerService.OnPlayerProgressListener, PlayerService.OnPlayerCompletion {
    /**
     * What codes for mMyHandler, together with SHOW_AUDIO_LAYOUT and DESTORY_WEBVIEW below.
     * CODE_RELOAD has the same value 1, but it is only sent to mHandler, so the two never meet in
     * one switch.
     */
    private final static int GET_SHARE_MODEL = 1;
    /**
     * Request code for the QR scanner activity. It differs from FILECHOOSER_RESULTCODE (1), which
     * lets onActivityResult tell a scan result from a file-chooser result.
     */
    private final static int REQUEST_CODE_SCAN = 0;
    /***
     * 网站打开时，如果没有加载完成，则重新加载一下
     **/
    public final static int CODE_RELOAD = 1;
    private final static int SHOW_AUDIO_LAYOUT = 2;
    private final static int DESTORY_WEBVIEW = 3;

    /**
     * Intent extra keys. The EXTRA_HTML value is also compared against the current page URL in
     * both back handlers to decide when to finish.
     */
    public static String EXTRA_HTML = "extra_url";
    public static String EXTRA_IS_POST = "extra_is_post";
    public String TAG = WebSiteSub.class.getName();
    /**
     * 显示搜索 视频的播放条
     */
    FrameLayout.LayoutParams webViewLpFull;
    /**
     * These are built once in onCreate. The full-height WebView layout is used when the page has
     * no audio, the margin layout leaves room at the bottom for the player bar, and playerLp pins
     * the bar to the bottom at that same height. MyHandler swaps between them.
     */
    FrameLayout.LayoutParams webViewLpMarginBottom;
    FrameLayout.LayoutParams playerLp;

    WebView mWebView;
    ProgressBar mProgressBar;
    private GiftTitleBarView mTopbar;
    private RelativeLayout mNetworkFailLayout;
    private RelativeLayout mNonetworkLayout;
    private FrameLayout mWebViewLayout;
    // 播放器层
    private FrameLayout mPlayerLayout;
    private SeekBar mSeekBar;
    private ImageButton mMusicButton;
    private PlayerService mPlayerService;
    private TextView mLeftInfoView;
    private TextView mRightInfoView;
    /**
     * Pending file-chooser callbacks. mUploadMessage serves the older openFileChooser overloads
     * and mUploadCallbackAboveL serves onShowFileChooser; each is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Shared by all four chooser entry points, so onActivityResult routes by which callback is
     * non-null rather than by request code.
     */
    private int FILECHOOSER_RESULTCODE = 1;
    /**
     * Bound to the main looper so the audio-lookup thread can post SHOW_AUDIO_LAYOUT and have the
     * views changed on the UI thread.
     */
    private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());
    private boolean mSeeking = false;

    /**
     * handleMessage only reads msg.what. The queue of this handler is cleared in startPlay and
     * updatePlayPause.
     */
    private Handler mPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
        }
    };
    /**
     * The action the play button takes next: DOWNLOAD_MP3 prepares from the source URI, RESUME_MP3
     * restarts paused audio, and PAUSE_MP3 marks audio as playing.
     */
    public enum PlayAction {
        DOWNLOAD_MP3,
        PAUSE_MP3,
        RESUME_MP3
    }

    private PlayAction mMusicAction;
    /**
     * Last non-zero duration reported by OnPlayerPrepared, used as the seek bar maximum.
     */
    private int mDuration;
    /**
     * Set only by SHOW_AUDIO_LAYOUT. While it is null, isSameAudioUri rejects every player
     * callback.
     */
    private Uri mYuyinUri;
    private PushMessageModel pushMessageModel;
    /**
     * ShareModel cached per page URL by the GET_SHARE_MODEL case of MyHandler.
     */
    private HashMap<String, ShareModel> mShareMap = new HashMap<String, ShareModel>();
    /**
     * URL chosen by initUrlData. It is reloaded on back when no return-main URL is set, and saved
     * as the playing article's URL.
     */
    private String urlInit = null;
    private String returnMainUrl;
    // 是否需要返回到主页面
    private boolean isReturnToMain = false;
    // 是否以启动应用的方式打开
    private boolean isLaunchApp;
    /**
     * Read first from EXTRA_IS_POST, then possibly overwritten by a "1"/other value under
     * PushMessageModel.KEY_Is_Post.
     */
    private boolean isPost;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it is active for the whole lifetime
     * of the activity.
     */
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    /**
     * 网络连接成功， 页面加载是否加载完成。 等 onPageFinished()成功是不怎么准的。
     */
    private boolean isLoadedCompleted;
    /**
     * 收到标题后 就认为 页面加载完成
     */
    private boolean isRecievedTitle;
    /**
     * 加载倒计时的总秒数，没有加载完成时不断重新加载几次。
     */
    private int countDownTotal = 120;
    /**
     * countDownTotal is declared above this field, so it already holds 120 here: 120 × 1000 =
     * 120000 ms total, with a tick every 1000 ms. Changing countDownTotal also shifts the tick
     * checks in onTick.
     */
    WebViewLoadTimer mTimer = new WebViewLoadTimer(countDownTotal * 1000, 1000);
    /**
     * Runs the CODE_RELOAD loop on the main looper. Clearing its queue stops all pending reloads.
     */
    private CountDownHandler mHandler = new CountDownHandler(Looper.getMainLooper());

    /***
     * 播放配置 弹出框
     ***/
    private LeleDialog mPlayConfirmDialog;
    /**
     * Time in milliseconds of the last play tap while not playing. It starts at 0, so the first
     * tap on mobile data always opens the warning dialog.
     */
    private long clickPlayerFirstTime=0L;

    /**
     * Lays out the views, hooks this activity into PlayerService, registers for network changes,
     * then resolves the URL and starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browser_website_fumubang);
        // The service comes from getInstance, so the three listeners are detached again in
        // onDestroy to stop callbacks reaching a destroyed activity.
        mPlayerService = PlayerService.getInstance();
        mPlayerService.setOnPlayerCompletionListener(this);
        mPlayerService.setOnPlayerPreparedListener(this);
        mPlayerService.setOnPlayerProgressListener(this);
        mWebViewLayout = (FrameLayout) findViewById(R.id.webviewContent);
        mWebView = (WebView) findViewById(R.id.webview);
        isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
        isLaunchApp = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, false);

        // initPlayerUI must run before startPlay, because startPlay touches mSeekBar and
        // mMusicButton, which initPlayerUI looks up.
        initTitleBarView();
        initPlayerUI();
        startPlay();

        mNetworkFailLayout = (RelativeLayout) findViewById(R.id.networkFail);
        mNetworkFailLayout.setVisibility(View.GONE);
        int screenH = this.getResources().getDisplayMetrics().heightPixels;
        // The player height scales with screen height using integer math: a 1294-pixel screen
        // gives 1294 × 70 / 647 = 140 pixels. The same value is used for the bar height and the
        // WebView bottom margin, so the two meet exactly.
        int playerHight = screenH * 70 / 647;
        webViewLpFull = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webViewLpMarginBottom.bottomMargin = playerHight;
        playerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, playerHight);
        playerLp.gravity = Gravity.BOTTOM;

        mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
        mNonetworkLayout.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.refreshNetwork);
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping refresh does nothing while offline. Once connected, the no-network
                // layout is hidden and the current page is reloaded.
                if (HttpUtilities.isNetworkConnected(WebSiteSub.this)) {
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

        tv = (TextView) findViewById(R.id.checkNetwork);
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens Wi-Fi settings. An exception, such as no activity handling that action, is
                // dropped silently.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    WebSiteSub.this.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        // All three actions are handled the same way in MyBroadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.net.conn.INET_CONDITION_ACTION");
        // 允许 注册多个 action
        registerReceiver(mBroadcastReceiver, filter);

        mProgressBar = (ProgressBar) findViewById(R.id.loadingview);
        // A maximum of 100 matches the 0–100 values that WebChromeClient.onProgressChanged passes
        // in.
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.INVISIBLE);

        // initUrlData must run first: it fills urlInit, isPost and returnMainUrl, which initData
        // and the back handlers read. mNetworkFailLayout must also be found before this point,
        // because initData changes its visibility.
        initUrlData(false);
        initData(urlInit);
    }

    /**
     * Sets up the fixed title bar. The back listener repeats the decision order of onKeyUp.
     */
    private void initTitleBarView() {
        mTopbar = (GiftTitleBarView) findViewById(R.id.topBarView);
        mTopbar.setTitleMidText("详情");
        mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
        mTopbar.setTitleOperationShow(false);
        mTopbar.setTitleBackground(R.color.common_color_tint_white,true);
        mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
        mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                // First check: if the current URL contains the URL passed as EXTRA_HTML, the user
                // is back on the first page, so the activity closes. When it was opened as an app
                // launch, the main activity is started first.
                if (getIntent().getStringExtra(EXTRA_HTML) != null && mWebView.getUrl() != null
                        && mWebView.getUrl().contains(getIntent().getStringExtra(EXTRA_HTML))) {
                    if (isLaunchApp) {
                        Intent intent2 = new Intent();
                        intent2.setClass(WebSiteSub.this, FmbMainActivityOriginal.class);
                        WebSiteSub.this.startActivity(intent2);
                    }
                    WebSiteSub.this.finish();
                } else if (returnMainUrl != null && returnMainUrl.length() != 0 && mWebView.getUrl() != null
                        && mWebView.getUrl().equals(returnMainUrl)) {
                    if (isLaunchApp) {
                        Intent intent2 = new Intent();
                        intent2.setClass(WebSiteSub.this, FmbMainActivityOriginal.class);
                        WebSiteSub.this.startActivity(intent2);
                    }
                    WebSiteSub.this.finish();
                } else {
                    // Otherwise, step back in WebView history. With no history but a main page
                    // requested, the cache and history are cleared and the main page (or urlInit
                    // if none) is loaded again through initData, which also restarts the timer.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else if (isReturnToMain) {
                        mWebView.clearCache(true);
                        // noinspection deprecation
                        mWebView.clearHistory();
                        if (returnMainUrl != null && returnMainUrl.length() != 0) {
                            initData(returnMainUrl);
                        } else {
                            initData(urlInit);
                        }

                    } else {
                        if (isLaunchApp) {
                            Intent intent2 = new Intent();
                            intent2.setClass(WebSiteSub.this, FmbMainActivityOriginal.class);
                            WebSiteSub.this.startActivity(intent2);
                        }
                        WebSiteSub.this.finish();
                    }
                }
            }

            @Override
            public void onTitleOperationClickListener() {
            }
        });
    }

    /**
     * 初始化 PushMessageModel 和 Url 地址
     */
    private void initUrlData(boolean isNewIntent) {
        // The URL is taken from the first of these that is non-empty: the EXTRA_HTML string, the
        // WebBrowserMain.EXTRA_URL bundle key, then the push model's extras. The push model is
        // read from the intent in every case.
        pushMessageModel = (PushMessageModel) getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);
        urlInit = getIntent().getStringExtra(EXTRA_HTML);
        if (urlInit == null || urlInit.length() == 0) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                String key, value;
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    key = it.next();
                    // Bundle.getString gives null for a key whose value is not a String, so such
                    // keys leave urlInit unchanged or set isPost to false.
                    value = bundle.getString(key);
                    if (key.equals(WebBrowserMain.EXTRA_URL)) {
                        urlInit = value;
                    } else if (key.equals(PushMessageModel.KEY_Is_Post)) {
                        // Only the exact string "1" turns POST on. Any other value, including
                        // null, turns it off.
                        isPost = value != null && value.equals("1") ? true : false;
                    } else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
                        returnMainUrl = value;
                        // isReturnToMain is only ever set to true here and in the push branch; an
                        // empty value stores returnMainUrl but leaves the flag as it was.
                        if (value != null && value.length() != 0) {
                            isReturnToMain = true;
                        }
                    }
                }
            }
        }
        // Reached only when neither the string extra nor the bundle gave a URL. The push model's
        // extra map uses the same keys, apart from KEY_EXTRA_URL for the address.
        if (urlInit == null || urlInit.length() == 0) {
            if (pushMessageModel != null) {
                Map<String, String> pushExtra = pushMessageModel.getExtra();
                Set<String> keys = pushExtra.keySet();
                String key, value;
                for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                    key = it.next();
                    value = pushExtra.get(key);
                    if (key.equals(PushMessageModel.KEY_EXTRA_URL)) {
                        urlInit = value;
                    } else if (key.equals(PushMessageModel.KEY_Is_Post)) {
                        isPost = value != null && value.equals("1") ? true : false;
                    } else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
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
     * Starts a fresh load attempt: it clears both success flags, restarts the countdown, applies
     * the WebView settings, issues the request and installs the clients that report progress,
     * title and errors back into the flags and layouts.
     */
    private void initData(String url) {
        isRecievedTitle = false;
        isLoadedCompleted = false;
        mNetworkFailLayout.setVisibility(View.GONE);
        try {
            // Cancelling before start means a second call, such as from a back press, restarts the
            // full 120-second window instead of leaving an older timer running.
            mTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTimer.start();

        // With a null or empty URL nothing is loaded, but the timer is already running, so the
        // failure layout still appears at the first timer check.
        if (url != null && url.length() > 0) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(false);
            webSettings.setSaveFormData(true);
            webSettings.setSavePassword(true);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
            webSettings.setUserAgentString("");
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            CookieManager.getInstance().setAcceptCookie(true);

            webSettings.setSupportZoom(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setAppCacheEnabled(false);
            webSettings.setDatabaseEnabled(false);
            webSettings.setDomStorageEnabled(true);

            // 打开 引导配置的连接
            if (isPost) {
                // For POST pages the body is the form field imei set to the device ID from
                // TelephonyManager. Otherwise a plain GET load is made.
                String tel = "imei=" + ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                mWebView.postUrl(url, EncodingUtils.getBytes(tel, "BASE64"));
            } else {
                mWebView.loadUrl(url);
            }

            // Set on every initData call, so each load attempt replaces the client with a fresh
            // one bound to the same fields.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Dial links open the dialer instead of loading. The timer and pending reloads
                    // are stopped so the page is not reloaded while the user is away.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        WebSiteSub.this.startActivity(intent);
                        // 结束 网页连接
                        mTimer.cancel();
                        mHandler.removeCallbacksAndMessages(null);
                        return true;
                    } else if (url.contains("scanQrCode") && !url.contains("aid=")) {
                        // A scanQrCode link without an aid parameter opens the scanner instead. A
                        // RESULT_OK from it finishes this activity in onActivityResult.
                        Intent intent = new Intent();
                        intent.setClass(WebSiteSub.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                        return true;
                    }
                    // All other URLs fall through to the default behaviour and load in this
                    // WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The WebView stays hidden behind the progress bar until onPageFinished shows
                    // it again.
                    mWebView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // 加载结束 ，则 移除所有任务
                    if (isRecievedTitle) {//已经收到标题, 就认为 页面加载成功了
                        // A title seen before finish counts as success. Stopping the timer and
                        // clearing mHandler ends both the reload loop and the failure checks for
                        // this load.
                        isLoadedCompleted = true;
                        mTimer.cancel();
                        mHandler.removeCallbacksAndMessages(null);
                        isRecievedTitle = false;
                        isLoadedCompleted = false;
                        mNetworkFailLayout.setVisibility(View.GONE);
                        mNonetworkLayout.setVisibility(View.GONE);
                    }
                    // Runs whether or not a title arrived, so a finished page is always shown. The
                    // timer keeps running if the load has not yet counted as a success.
                    mWebView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    super.onPageFinished(view, url);
                    if (mWebView.getTitle() != null) {
                        mTopbar.setTitleMidText(mWebView.getTitle());
                    }
                    if (url.contains("aid=")) {
                        // Takes the text after the last "aid=" up to the next ampersand. For
                        // example, a query of "x=1&aid=42&y=2" gives "42&y=2", and splitting on
                        // "&" keeps "42".
                        String finalAid = url.substring(url.lastIndexOf("aid=") + 4, url.length()).split("&")[0];
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The network call runs off the UI thread. A null response
                                        // or any parse exception sends no message, so the player
                                        // bar stays as it was.
                                        JSONObject jo = HttpUtils.getAudioRs(WebSiteSub.this, finalAid);
                                        if (jo != null) {
                                            try {
                                                int result = Integer.valueOf(jo.getString("result"));
                                                String uriString = null;
                                                if (result == 1) {//有音频
                                                    JSONObject arrObj = jo;
                                                    // A result of 1 means the page has audio. Its path
                                                    // under "video" is appended to the uploads base URL.
                                                    uriString = FumubangAPI.URL_UPLOADS + arrObj.getString("video");
                                                }
                                                Message msg = new Message();
                                                msg.arg1 = result;
                                                msg.obj = uriString;
                                                msg.what = SHOW_AUDIO_LAYOUT;
                                                // arg1 carries the result code and obj the URI
                                                // string, which is null when there is no audio.
                                                mMyHandler.sendMessage(msg);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                        ).start();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // Any load error shows the no-network layout. MyBroadcastReceiver or the
                    // refresh button hides it again.
                    mNonetworkLayout.setVisibility(View.VISIBLE);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

            // 选择文件上传
            mWebView.setWebChromeClient(new WebChromeClient() {
                // The three openFileChooser overloads are not overrides; older WebView versions
                // find them by signature. Each one stores the callback and opens a chooser for any
                // file type under FILECHOOSER_RESULTCODE.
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

                //For Android 4.1
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    Log.e(TAG, "4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                }

                //For Android 5.0+
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // On Android 5.0 and later this entry point is used instead. It returns true
                    // to claim the request, so the WebView waits for mUploadCallbackAboveL to be
                    // answered.
                    Log.e(TAG, "5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                    mUploadCallbackAboveL = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                    return true;
                }

                public void onProgressChanged(WebView view, int newProgress) {
                    // Drives the bar whose maximum onCreate set to 100.
                    mProgressBar.setProgress(newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // A title containing "blank" is ignored, so a placeholder blank page does not
                    // count as a loaded page.
                    if (title != null && !title.contains("blank")) {
                        isRecievedTitle = true;
                    }
                    super.onReceivedTitle(view, title);
                }
            });
        }
    }

    /**
     * Finds the player views and wires the play/pause button. The bar stays hidden until
     * SHOW_AUDIO_LAYOUT reports audio.
     */
    private void initPlayerUI() {
        mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
        mPlayerLayout.setVisibility(View.GONE);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mMusicButton = (ImageButton) findViewById(R.id.play);
        mMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有网络才可以操作
                if(!HttpUtilities.isNetworkConnected(WebSiteSub.this)){
                    // Any tap while offline only shows a toast, so the play state never changes
                    // without a network.
                    RuyiToast.show(WebSiteSub.this, "当前无网络");
                    return;
                }
                // 播放 or 暂停
                if (mPlayerService.isPlaying(mYuyinUri)) {
                    // Pause branch: it clears the saved playing-article URL and title, cancels
                    // every notification of the application, pauses the service, and sets the next
                    // action to RESUME_MP3.
                    FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleUrl(null);
                    FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleTitle(null);
                    ((NotificationManager)LauncherApplication.getInstance().getSystemService(NOTIFICATION_SERVICE)).cancelAll();

                    mPlayerService.pause(mYuyinUri);
                    mMusicButton.setImageResource(R.drawable.btn_play);
                    mMusicAction = PlayAction.RESUME_MP3;
                    mPlayerService.removeCallbacksAndMessages(mYuyinUri);
                } else {
                    long clickPlayerTime=System.currentTimeMillis();
                    // On mobile data, a tap more than 10 seconds after the last one shows the
                    // Wi-Fi dialog instead of playing. For example, a tap at time T warns; a
                    // second tap at T+4000 ms gives 4000, which is not greater than 10000, so
                    // playback goes ahead.
                    if(HttpUtilities.isNetworkGprs(WebSiteSub.this)&&clickPlayerTime-clickPlayerFirstTime>10000){//是Gprs网络才 需要提示
                        clickPlayerFirstTime=clickPlayerTime;
                        shoPlayConfirmDialog();
                        return;
                    }
                    // The timestamp is updated on taps that play too, so after 10 quiet seconds
                    // the next tap on mobile data warns again.
                    clickPlayerFirstTime=clickPlayerTime;
                    if (mMusicAction == PlayAction.DOWNLOAD_MP3) {
                        try {
                            // DOWNLOAD_MP3 prepares the source. If it fails, the method returns
                            // without changing the button or the saved article.
                            mPlayerService.setDataSourceAndPrepare(mYuyinUri);
                            mMusicButton.setImageResource(R.drawable.btn_pause);
                            mMusicAction = PlayAction.PAUSE_MP3;

                            // Saves which page is playing. The same keys are cleared on pause and
                            // on completion.
                            FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleUrl(urlInit);
                            FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleTitle(mWebView.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else if (mMusicAction == PlayAction.RESUME_MP3) {
                        try {
                            // RESUME_MP3 restarts paused audio. A failure here is dropped and
                            // leaves the button unchanged.
                            mPlayerService.start(mYuyinUri);
                            mMusicButton.setImageResource(R.drawable.btn_pause);
                            mMusicAction = PlayAction.PAUSE_MP3;

                            FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleUrl(urlInit);
                            FumubangSharedPreference.getInstance(WebSiteSub.this).savePlayingArticleTitle(mWebView.getTitle());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
        mRightInfoView = (TextView) findViewById(R.id.rightInfo);
    }

    // MP3播放
    private void startPlay() {
        // Puts the player into its initial state: the next tap prepares the source, the bar is at
        // 0, and the button shows play.
        mMusicAction = PlayAction.DOWNLOAD_MP3;
        mPlayerHandler.removeCallbacksAndMessages(null);
        mSeekBar.setProgress(0);
        mMusicButton.setImageResource(R.drawable.btn_play);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        try {
            // Forwards the resume to the WebView so its paused work continues. Any exception is
            // only logged.
            if (mWebView != null) {
                mWebView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls in the back handlers see the new
        // extras. The page itself is not reloaded here.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                // Pauses WebView processing while the activity is in the background.
                mWebView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the registration in onCreate. The timer and reload messages
        // are stopped so none of them touch the views after destroy.
        unregisterReceiver(mBroadcastReceiver);
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        mPlayerService.setOnPlayerCompletionListener(null);
        mPlayerService.setOnPlayerPreparedListener(null);
        mPlayerService.setOnPlayerProgressListener(null);
        if (mWebView != null) {
            if (mWebView != null) {
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.setVisibility(View.GONE);
                // The WebView is destroyed later through MyHandler, once the zoom controls timeout
                // plus one second has passed. That message is posted to the main looper, so it
                // runs after this method returns.
                long delayedTime = ViewConfiguration.getZoomControlsTimeout() + 1000;// 缩放按钮消失后再destroy
                mMyHandler.sendEmptyMessageDelayed(DESTORY_WEBVIEW, delayedTime);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no callback pending, such as after onResume already answered one, the result is
            // ignored.
            if (null == mUploadMessage && mUploadCallbackAboveL == null) return;
            // A cancelled picker or a missing intent gives null, which tells the WebView that no
            // file was chosen.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            // The Lollipop callback takes priority when both are set. The single-URI callback is
            // cleared after use so it is answered only once.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == REQUEST_CODE_SCAN) {
            // A successful scan finishes this activity. Any other result leaves the page open.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Builds the URI array for onShowFileChooser and answers the callback exactly once, then
     * clears it. Cancelling or a null intent answers with null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select result fills one entry per ClipData item, in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a single data URI, it replaces the ClipData array
                // with a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Handles UI-thread work posted from this class: caching share data, the delayed WebView
     * destroy, and showing the audio bar.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SHARE_MODEL:
                    ShareModel shareModel = (ShareModel) msg.obj;
                    if (shareModel != null) {
                        // The key is the WebView's URL at the moment the message runs, not when it
                        // was posted.
                        mShareMap.put(mWebView.getUrl(), shareModel);
                    }
                    break;
                case DESTORY_WEBVIEW:
                    try {
                        // Runs after onDestroy. An exception from destroy is only logged.
                        mWebView.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_AUDIO_LAYOUT:
                    String uriString = String.valueOf(msg.obj);
                    // arg1 of 0 means no audio, so the bar is hidden and the WebView goes back to
                    // full height. Otherwise the URI is stored, the bar is shown, and the WebView
                    // is shortened by the bar height.
                    if (msg.arg1 == 0) {
                        mPlayerLayout.setVisibility(View.GONE);
                        mWebView.setLayoutParams(webViewLpFull);
                    } else {
                        mYuyinUri = Uri.parse(uriString);
                        mPlayerLayout.setVisibility(View.VISIBLE);
                        mPlayerLayout.setLayoutParams(playerLp);
                        mWebView.setLayoutParams(webViewLpMarginBottom);
                        // If this same URI is already playing, for example after leaving and
                        // reopening the page, the button and seek bar maximum are synced to the
                        // service's state.
                        if (mPlayerService.isPlaying(mYuyinUri)) {
                            updatePlayPause();
                            mSeekBar.setMax(mPlayerService.getDuration(mYuyinUri));
                        }
                    }
                    break;
            }
        }

    }

    /***
     * 支持 返回键返回
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Uses the same three-step back decision as the title bar. It returns true for every key,
        // so the system never acts on any key-up here, including a back press that closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getStringExtra(EXTRA_HTML) != null && mWebView.getUrl() != null
                    && mWebView.getUrl().contains(getIntent().getStringExtra(EXTRA_HTML))) {
                if (isLaunchApp) {
                    Intent intent2 = new Intent();
                    intent2.setClass(WebSiteSub.this, FmbMainActivityOriginal.class);
                    WebSiteSub.this.startActivity(intent2);
                }
                WebSiteSub.this.finish();
                return true;
            } else if (returnMainUrl != null && returnMainUrl.length() != 0 && mWebView.getUrl() != null
                    && mWebView.getUrl().equals(returnMainUrl)) {
                if (isLaunchApp) {
                    Intent intent2 = new Intent();
                    intent2.setClass(WebSiteSub.this, FmbMainActivityOriginal.class);
                    WebSiteSub.this.startActivity(intent2);
                }
                // This branch does not return early; it reaches the final return true below.
                WebSiteSub.this.finish();

            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (isReturnToMain) {
                    mWebView.clearCache(true);
                    // noinspection deprecation
                    mWebView.clearHistory();
                    if (returnMainUrl != null && returnMainUrl.length() != 0) {
                        initData(returnMainUrl);
                    } else {
                        initData(urlInit);
                    }

                } else {
                    if (isLaunchApp) {
                        Intent intent2 = new Intent();
                        intent2.setClass(WebSiteSub.this, FmbMainActivityOriginal.class);
                        WebSiteSub.this.startActivity(intent2);
                    }
                    WebSiteSub.this.finish();
                }
            }
        }
        // Consumes all keys, including keys other than back.
        return true;
    }

    /**
     * Builds the Wi-Fi warning dialog on the first call and keeps it, so later calls only show it
     * again. Its button opens Wi-Fi settings and drops any exception.
     */
    private void shoPlayConfirmDialog(){
        if(mPlayConfirmDialog!=null){
            mPlayConfirmDialog.dialogShow();
        }else{
            mPlayConfirmDialog = new LeleDialog(WebSiteSub.this);
            mPlayConfirmDialog.setDialogHeadTitle("提醒");
            mPlayConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
            mPlayConfirmDialog.setDialogBottomTitle("打开WIFI");
            mPlayConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
                @Override
                public void dialogBottomClickListener(int layoutTag) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        WebSiteSub.this.startActivity(intent);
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
    /* 更新 播放按钮 */
    private void updatePlayPause() {
        // Sets the button icon from the service's real state for mYuyinUri rather than from
        // mMusicAction.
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
     * Reacts to connectivity, Wi-Fi state and network-condition broadcasts. If a connection is
     * available, it hides the no-network layout and reloads the page.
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
    }

    /**
     * Runs the reload loop: each CODE_RELOAD message reloads the WebView and, while the load has
     * not succeeded, schedules itself again 10 seconds later.
     */
    private class CountDownHandler extends Handler {
        public CountDownHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CODE_RELOAD) {
                if (mWebView != null) {
                    try {
                        mWebView.reload();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The loop stops when the load succeeds or when a success, a dial link or onFinish
                // clears the queue. For example, starting at the 20-second tick, reloads follow at
                // about 30, 40 and 50 seconds.
                if (!isLoadedCompleted) {
                    mHandler.sendEmptyMessageDelayed(CODE_RELOAD, 10 * 1000);
                }
            }
        }

    }

    // 定义一个倒计时的内部类
    class WebViewLoadTimer extends CountDownTimer {
        /**
         * Watches a load attempt: it reacts at two fixed ticks and, once the full duration passes,
         * shows the failure layout.
         */
        public WebViewLoadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            mNetworkFailLayout.setVisibility(View.VISIBLE);
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            long second = millisUntilFinished / 1000;
            // second counts down from 120. The first check matches only second == 115, about 5
            // seconds in, and shows the failure layout and reloads once. The second matches only
            // second == 100, about 20 seconds in, and starts the CODE_RELOAD loop.
            if (second >= countDownTotal - 5 && second < countDownTotal - 4) { // 第5秒时
                // 如果还没有加载成功，就显示失败的Layout
                if (!isLoadedCompleted) {
                    mNetworkFailLayout.setVisibility(View.VISIBLE);
                    if (mWebView != null) {
                        try {
                            mWebView.reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (second >= countDownTotal - 20 && second < countDownTotal - 19) { // 第20秒时，开始重新加载
                // 如果还没有加载成功，就重新加载
                if (!isLoadedCompleted) {
                    // Sent with no delay, so the first loop reload happens right away and the next
                    // ones follow 10 seconds apart.
                    mHandler.sendEmptyMessage(CODE_RELOAD);
                }
            }
        }
    }

    /***
     * 根据 textSize 改变 WebView 显示文字大小
     **/
    public void resetFontSize(int textSize) {
        // 1 gives NORMAL and 2 gives LARGER; any other value, including 0 or a negative number,
        // gives LARGEST. The page is reloaded so the new size is applied.
        WebSettings webSetting = mWebView.getSettings();
        if (textSize == 1) {
            webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (textSize == 2) {
            webSetting.setTextSize(WebSettings.TextSize.LARGER);
        } else {
            webSetting.setTextSize(WebSettings.TextSize.LARGEST);
        }
        mWebView.reload();
    }

    /**
     * Ignores callbacks for other URIs. A duration of 0 keeps the previous seek bar maximum and
     * duration label.
     */
    @Override
    public void OnPlayerPrepared(Uri uri, int duration) {
        if (isSameAudioUri(uri)) {
            if (duration != 0) {
                mDuration = duration;// 保存音频总时长
                mSeekBar.setMax(mDuration);
                mRightInfoView.setText(PlayerService.getShifenmiao(this, mDuration));
            }
            // The seek listener is attached only after a successful prepare, so seeks go to a
            // prepared player.
            mSeekBar.setOnSeekBarChangeListener(mSeekListener);
            updatePlayPause();
        }
    }

    /**
     * Compares URIs by their string forms. Returns false if either URI is missing, so player
     * callbacks that arrive before the page reports audio are ignored.
     */
    private boolean isSameAudioUri(Uri uri){
        if(mYuyinUri==null){
            return false;
        }
        if(uri==null||uri.toString()==null||!uri.toString().equals(mYuyinUri.toString())){
            return false;
        }
        return true;
    }
    /**
     * Only drags by the user seek the player. mSeeking records whether a finger is on the bar.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mSeeking = false;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made by code, such as OnPlayerProgress setting the progress, return here, so
            // they do not loop back into seekTo.
            if (!fromUser) {
                return;
            }
            mLeftInfoView.setText(PlayerService.getShifenmiao(WebSiteSub.this, progress));
            mPlayerService.seekTo(mYuyinUri, progress);
        }
    };

    /**
     * Moves the bar and elapsed-time label to the service's position for the current URI only.
     */
    @Override
    public void OnPlayerProgress(Uri uri, int progress) {
        if (isSameAudioUri(uri)) {
            mLeftInfoView.setText(PlayerService.getShifenmiao(this, progress));// 时间显示
            mSeekBar.setProgress(progress);
        }
    }

    /**
     * For the current URI: resets the bar and label, and sets DOWNLOAD_MP3 so the next tap
     * prepares again. It then clears the saved playing article and cancels the application's
     * notifications, just as a pause does.
     */
    @Override
    public void OnPlayerCompletion(Uri uri) {
        if(isSameAudioUri(uri)){
            mSeekBar.setProgress(0);
            mLeftInfoView.setText("00:00");// 时间显示
            mMusicAction = PlayAction.DOWNLOAD_MP3;
            updatePlayPause();
            FumubangSharedPreference.getInstance(this).savePlayingArticleUrl(null);
            FumubangSharedPreference.getInstance(this).savePlayingArticleTitle(null);
            ((NotificationManager)LauncherApplication.getInstance().getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        }
    }

    /**
     * Returns true for every error, the value MediaPlayer.OnErrorListener uses to mark an error as
     * handled; nothing else is done.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }
}
