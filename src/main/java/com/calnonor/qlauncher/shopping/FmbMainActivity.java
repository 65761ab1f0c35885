/*
 * Hosts a WebView page with an optional audio player bar. onCreate first forwards a copy of its
 * launch intent to the FmbMainActivity in the fumubang package and calls finish, and the rest of
 * its setup still runs. The start URL, the is-post flag and the return-to-main flag come from
 * intent extras or a push message, and back presses walk WebView history, restart the return page
 * or close the screen. Each finished page is scanned for an aid query value, and a background
 * thread fetches its audio record and hands it to MyHandler on the main looper to show or hide the
 * player. A 120-second WebViewLoadTimer with CountDownHandler reloads pages that have not
 * finished, a connectivity receiver reloads when the network returns, and isSameAudioUri filters
 * PlayerService callbacks to this page's audio.
 */
package com.calnonor.qlauncher.shopping;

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
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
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
import com.calnonor.qlauncher.browser.fumubang.HttpUtils;
import com.calnonor.qlauncher.browser.fumubang.ShareModel;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.config.FumubangHttp;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.popPlaying.PlayerService;
import com.calnonor.qlauncher.umengPush.MessageDialogActivity;
import com.calnonor.qlauncher.umengPush.PushMessageModel;

import java.util.HashMap;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class FmbMainActivity extends Activity implements PlayerService.OnPlayerPreparedListener,
		PlayerService.OnPlayerProgressListener, PlayerService.OnPlayerCompletion {

	public String TAG = FmbMainActivity.class.getName();
	/**
	 * Extra key read by initUrlData as the first source of the start URL, and by the account
	 * branch of onActivityResult.
	 */
	public static String EXTRA_HTML = "extra_url";

	/**
	 * Extra key for the post flag; initUrlData can overwrite the value read from it when it falls
	 * back to scanning extras or push data.
	 */
	public static String EXTRA_IS_POST = "extra_is_post";

	private String initUrl;

	/*************** WebView系列 *******************/

	private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
	/**
	 * Multi-file callback from onShowFileChooser; it is answered once and then set to null so the
	 * WebView can open another chooser.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Request code shared by every chooser path; onActivityResult routes on it and then picks
	 * which of the two callbacks to answer.
	 */
	private int FILECHOOSER_RESULTCODE = 1;// 表单的结果回调

	private GiftTitleBarView mTopbar;
	private FrameLayout mWebViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fmb_main_2);

		// Copies the launch intent so all extras travel to the fumubang activity; finish only
		// schedules the close, so the statements below still execute on this instance.
		Intent i = new Intent(getIntent());
		i.setClass(this, com.calnonor.qlauncher.fumubang.FmbMainActivity.class);
		startActivity(i);
		finish();

		// Read here and again after the WebView setup; initUrlData may later override both from
		// extras or a push message.
		isReturnToMain = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, false);
		returnMainUrl = getIntent().getStringExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL);
		initUrl = getIntent().getStringExtra(WebSite.EXTRA_HTML);

		// Registering this activity lets it receive prepared, progress and completion events,
		// which isSameAudioUri then filters to this page's audio.
		mPlayerService = PlayerService.getInstance();
		mPlayerService.setOnPlayerCompletionListener(this);
		mPlayerService.setOnPlayerPreparedListener(this);
		mPlayerService.setOnPlayerProgressListener(this);

		mWebViewLayout = (FrameLayout) findViewById(R.id.webviewContent);
		mWebView = (WebView) findViewById(R.id.webview);
		initWebViewSettings();

		isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
		isReturnToMain = getIntent().getBooleanExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, false);
		returnMainUrl = getIntent().getStringExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL);

		initTitleBarView();

		initPlayerUI();

		// Resets the player to the DOWNLOAD_MP3 state so the first click prepares the audio
		// source.
		startPlay();

		mNetworkFailLayout = (RelativeLayout) findViewById(R.id.networkFail);
		mNetworkFailLayout.setVisibility(View.GONE);
		// The player bar height scales with the screen: on a 1920-pixel-tall display, 1920 * 70 /
		// 647 = 207 pixels with integer division.
		int playerHeight = getResources().getDisplayMetrics().heightPixels * 70 / 647;

		// Two layouts for the WebView: full size when no audio is shown, or shortened by the
		// player height so the bar at the bottom does not cover page content.
		webViewLpFull = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webViewLpMarginBottom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		webViewLpMarginBottom.bottomMargin = playerHeight;

		playerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, playerHeight);
		playerLp.gravity = Gravity.BOTTOM;

		mNonetworkLayout = (RelativeLayout) findViewById(R.id.nonetworkLayout);
		mNonetworkLayout.setVisibility(View.GONE);
		TextView refreshNetwork = (TextView) findViewById(R.id.refreshNetwork);
		refreshNetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries only when a connection exists; otherwise the no-network layout stays
				// visible.
				if (HttpUtilities.isNetworkConnected(FmbMainActivity.this)) {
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

		// Any of these connectivity broadcasts leads MyBroadcastReceiver to reload the page once a
		// network is connected; the receiver is unregistered in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		myIntentFilter.addAction("android.net.conn.INET_CONDITION_ACTION");
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		mProgressBar = (ProgressBar) findViewById(R.id.loadingview);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.INVISIBLE);

		// Resolves urlInit from the intent or push data, then initData resets the load flags and
		// starts the 120-second load timer.
		initUrlData(false);

		initData(urlInit);
	}

	/**
	 * Sets up the top bar with a fixed title that doWhenOnPageFinished later replaces with each
	 * page title; the back arrow uses the same navigation as the hardware back key.
	 */
	private void initTitleBarView() {
		mTopbar = (GiftTitleBarView) findViewById(R.id.topBarView);
		mTopbar.setVisibility(View.VISIBLE);
		mTopbar.setTitleMidText("详情");
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperationShow(false);
		mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleBackClickListener() {
				doWhenClickBack();
			}

			@Override
			public void onTitleOperationClickListener() {
			}
		});
	}

	private String urlInit = null;

	private boolean isPost;

	/**
	 * Resolves the start URL in priority order: the EXTRA_HTML extra, then a scan of all intent
	 * extras, then the push message's extra map, and finally URL_SHOPPING_MAIN. The later sources
	 * also set this.isPost and the return-to-main state, and each runs only while urlInit is still
	 * null or empty.
	 */
	private void initUrlData(boolean isPost) {

		// Read before the checks so the push fallback below can use it; null when the intent
		// carries no message.
		pushMessageModel = (PushMessageModel) getIntent().getSerializableExtra(MessageDialogActivity.EXTRA_MESSAGE);

		urlInit = getIntent().getStringExtra(FmbMainActivity.EXTRA_HTML);

		if (urlInit == null || urlInit.length() == 0) {

			Intent intent = getIntent();

			Bundle extras = intent.getExtras();
			if (extras != null) {
				Set<String> keys = extras.keySet();
				for (String key : keys) {
					// Bundle.getString gives null for a value that is not a string, so a null URL
					// here is caught by the later fallbacks and a null post flag becomes false.
					String value = extras.getString(key);
					if (key.equals(WebBrowserMain.EXTRA_URL)) {
						urlInit = value;
					} else if (key.equals(PushMessageModel.KEY_Is_Post)) {
						// Only the exact string "1" turns posting on; null, "0" or "true" all give
						// false.
						this.isPost = value != null && value.equals("1") ? true : false;
					} else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
						returnMainUrl = value;
						// An empty main URL still replaces returnMainUrl but does not turn on
						// isReturnToMain.
						if (returnMainUrl != null && returnMainUrl.length() != 0) {
							isReturnToMain = true;
						}
					}
				}
			}
		}

		if (urlInit == null || urlInit.length() == 0) {
			if (pushMessageModel != null) {
				Set<String> keys = pushMessageModel.getExtra().keySet();
				for (String key : keys) {
					String value = pushMessageModel.getExtra().get(key);
					if (key.equals(PushMessageModel.KEY_EXTRA_URL)) {
						urlInit = value;
					} else if (key.equals(PushMessageModel.KEY_Is_Post)) {
						this.isPost = value != null && value.equals("1") ? true : false;
					} else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
						returnMainUrl = value;
						if (returnMainUrl != null && returnMainUrl.length() != 0) {
							isReturnToMain = true;
						}
					}
				}
			}
		}
		// Last resort, so urlInit is never null or empty after this method.
		if (urlInit == null || urlInit.length() == 0) {
			urlInit = FumubangHttp.URL_SHOPPING_MAIN;
		}
	}

	/**
	 * Starts a page-load watch: clears the title and completion flags, hides the failure layout
	 * and restarts mTimer from its full 120 seconds. The cancel sits in a try so a failure there
	 * cannot stop the restart.
	 */
	private void initData(String url) {
		isRecievedTitle = false;
		isLoadedCompleted = false;
		mNetworkFailLayout.setVisibility(View.GONE);
		try {
			mTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimer.start();

	}

	/**
	 * Wires the play button as a small state machine over mMusicAction: while the audio plays, a
	 * click pauses it and sets RESUME_MP3; otherwise DOWNLOAD_MP3 prepares the source and
	 * RESUME_MP3 resumes it, both moving to PAUSE_MP3.
	 */
	private void initPlayerUI() {
		mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
		mPlayerLayout.setVisibility(View.GONE);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mMusicButton = (ImageButton) findViewById(R.id.play);
		mMusicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!HttpUtilities.isNetworkConnected(FmbMainActivity.this)) {
					RuyiToast.show(FmbMainActivity.this, "当前无网络");
					return;
				}
				// Pausing also clears the saved playing article and cancels every notification of
				// the application.
				if (mPlayerService.isPlaying(mYuyinUri)) {
					FumubangSharedPreference.getInstance(FmbMainActivity.this).savePlayingArticleUrl(null);
					FumubangSharedPreference.getInstance(FmbMainActivity.this).savePlayingArticleTitle(null);
					((NotificationManager) LauncherApplication.getInstance().getSystemService(
							Context.NOTIFICATION_SERVICE)).cancelAll();
					mPlayerService.pause(mYuyinUri);
					mMusicButton.setImageResource(R.drawable.btn_play);
					mMusicAction = FmbMainActivity.PlayAction.RESUME_MP3;
					mPlayerService.removeCallbacksAndMessages(mYuyinUri);
				} else {
					long currentTime = System.currentTimeMillis();
					// On mobile data the first click shows the WIFI reminder and a second click
					// within 10 seconds plays anyway. Example: a click at 0 ms shows the dialog
					// and stores 0; a click at 4000 ms gives 4000 - 0, not above 10000, so
					// playback starts.
					if (HttpUtilities.isNetworkGprs(FmbMainActivity.this) && (currentTime - clickPlayerFirstTime > 10000)) {
						clickPlayerFirstTime = currentTime;
						shoPlayConfirmDialog();
					} else {

						clickPlayerFirstTime = currentTime;

						if (FmbMainActivity.this.mMusicAction == FmbMainActivity.PlayAction.DOWNLOAD_MP3) {
							try {
								mPlayerService.setDataSourceAndPrepare(mYuyinUri);
								mMusicButton.setImageResource(R.drawable.btn_pause);
								mMusicAction = FmbMainActivity.PlayAction.PAUSE_MP3;
								// Records the page URL and WebView title of the playing article in
								// shared preferences; pausing and completion clear them again.
								FumubangSharedPreference.getInstance(FmbMainActivity.this).savePlayingArticleUrl(urlInit);
								FumubangSharedPreference.getInstance(FmbMainActivity.this).savePlayingArticleTitle(
										mWebView.getTitle());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (FmbMainActivity.this.mMusicAction == FmbMainActivity.PlayAction.RESUME_MP3) {
							try {
								mPlayerService.start(mYuyinUri);
								mMusicButton.setImageResource(R.drawable.btn_pause);
								mMusicAction = FmbMainActivity.PlayAction.PAUSE_MP3;
								FumubangSharedPreference.getInstance(FmbMainActivity.this).savePlayingArticleUrl(urlInit);
								FumubangSharedPreference.getInstance(FmbMainActivity.this).savePlayingArticleTitle(
										mWebView.getTitle());
							} catch (Exception e) {
							}
						}
					}
				}

			}
		});

		mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
		mRightInfoView = (TextView) findViewById(R.id.rightInfo);
	}

	/**
	 * Puts the player into its initial state: the next click prepares the audio, pending player
	 * handler messages are dropped and the seek bar returns to zero.
	 */
	private void startPlay() {
		mMusicAction = FmbMainActivity.PlayAction.DOWNLOAD_MP3;
		mPlayerHandler.removeCallbacksAndMessages(null);
		mSeekBar.setProgress(0);
		mMusicButton.setImageResource(R.drawable.btn_play);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a multi-file callback still set here was never
		// answered; passing null ends that pending request.
		if (mUploadCallbackAboveL != null) {
			mUploadCallbackAboveL.onReceiveValue(null);
		}

		try {
			if (mWebView != null)
				mWebView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls see its extras; no reload is started
		// here.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mWebView != null)
				mWebView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the load timer and its reload loop and unregisters the receiver registered in
		// onCreate, so none of them touch the WebView after destruction.
		mTimer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	WebView mWebView;
	ProgressBar mProgressBar;
	private boolean isRecievedTitle;
	private boolean isLoadedCompleted;
	private String returnMainUrl;

	private RelativeLayout mNetworkFailLayout;
	private RelativeLayout mNonetworkLayout;
	/**
	 * Message code for the repeated reload in CountDownHandler.
	 */
	public final static int CODE_RELOAD = 1;
	/**
	 * Same value as the literal 0 branch in onActivityResult, which finishes the activity on
	 * RESULT_OK.
	 */
	private final static int REQUEST_CODE_SCAN = 0;
	/**
	 * Request code whose result carries a URL and an optional user jid to open.
	 */
	private final static int REQUEST_ACCOUNT = 16;

	private PushMessageModel pushMessageModel;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Routes by request code: file chooser results go to whichever callback is pending, code 0
		// closes the screen on success, and REQUEST_ACCOUNT opens the returned URL.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Nothing to answer if no chooser is pending, for example after onResume has already
			// released it.
			if (null == mUploadMessage && null == mUploadCallbackAboveL)
				return;
			// A cancelled chooser or a missing intent answers the single-file callback with null.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			// The multi-file callback takes precedence when both are set.
			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else if (requestCode == REQUEST_ACCOUNT) {
			if (resultCode == RESULT_OK) {
				// Leaves the page that started the account flow before opening the returned URL.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
				Bundle extras = intent.getExtras();
				String initUrl = extras.getString(EXTRA_HTML);
				String extraUserJid = extras.getString(EXTRA_USER_JID);
				if (extraUserJid != null && extraUserJid.length() != 0) {
					// Example: a returned jid of abc posts the body userjid=abc&platFormType=2 to
					// the returned URL; without a jid the URL is loaded with GET.
					String postData = "userjid=" + extraUserJid;
					postData += "&platFormType=2";
					mWebView.postUrl(initUrl, EncodingUtils.getBytes(postData, "BASE64"));
				} else {
					mWebView.loadUrl(initUrl);
				}
			}
		}
	}

	/**
	 * Builds the Uri array for the multi-file callback; once past the guard it always answers and
	 * clears the callback, so it is answered only once.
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
				// Multiple picks arrive in ClipData, one Uri per item.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A non-null data string replaces the ClipData array, so a result carrying both
				// yields only the single data Uri; a cancel leaves results null.
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doWhenClickBack();
			return true;
		}
		return true;
	}

	private LeleDialog mPlayConfirmDialog;

	/**
	 * Builds the mobile-data reminder once and keeps it in the field; later calls only call
	 * dialogShow. Its button opens the WIFI settings screen.
	 */
	private void shoPlayConfirmDialog() {
		if (mPlayConfirmDialog != null) {
			mPlayConfirmDialog.dialogShow();
			return;
		}

		mPlayConfirmDialog = new LeleDialog(FmbMainActivity.this);
		mPlayConfirmDialog.setDialogHeadTitle("提醒");
		mPlayConfirmDialog.setDialogBodyMessage("您当前正处于3G数据网络下，请切换到WIFI再使用");
		mPlayConfirmDialog.setDialogBottomTitle("打开WIFI");

		mPlayConfirmDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener(int which) {
				try {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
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

	/**
	 * Next action of the play button: prepare a new source, pause, or resume a paused one.
	 */
	public enum PlayAction {
		DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3
	}

	private PlayAction mMusicAction;
	private ImageButton mMusicButton;

	private TextView mLeftInfoView, mRightInfoView;

	/**
	 * Syncs the button image with the service; when the audio is not playing it also clears
	 * mPlayerHandler.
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
	 * Maps 1 to NORMAL and 2 to LARGER; every other value, including 0 or 3, gives LARGEST. The
	 * reload applies the size to the current page.
	 */
	public void resetFontSize(int index) {
		WebSettings settings = mWebView.getSettings();
		if (index == 1) {
			settings.setTextSize(WebSettings.TextSize.NORMAL);
		} else if (index == 2) {
			settings.setTextSize(WebSettings.TextSize.LARGER);
		} else {
			settings.setTextSize(WebSettings.TextSize.LARGEST);
		}
		mWebView.reload();
	}

	/**
	 * Message codes for MyHandler: 1 stores a share model, 2 shows or hides the player, 3 destroys
	 * the WebView.
	 */
	private static final int SHOW_AUDIO_LAYOUT = 2;
	private static final int GET_SHARE_MODEL = 1;
	private FrameLayout mPlayerLayout;
	FrameLayout.LayoutParams webViewLpMarginBottom, webViewLpFull;
	FrameLayout.LayoutParams playerLp;

	/**
	 * Audio URL of the current page; isSameAudioUri compares PlayerService callbacks against it.
	 */
	private Uri mYuyinUri;
	/**
	 * Bound to the main looper so the worker thread in getAudioResources can hand results to UI
	 * code.
	 */
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SHOW_AUDIO_LAYOUT:

				// arg1 carries the result field of the audio request; 0 hides the player and
				// restores the full-height WebView.
				String audioUrl = String.valueOf(msg.obj);
				int isMp3 = msg.arg1;
				if (isMp3 == 0) {
					mPlayerLayout.setVisibility(View.GONE);
					mWebView.setLayoutParams(webViewLpFull);
				} else {
					mYuyinUri = Uri.parse(audioUrl);

					mPlayerLayout.setVisibility(View.VISIBLE);
					mPlayerLayout.setLayoutParams(playerLp);
					mWebView.setLayoutParams(webViewLpMarginBottom);
					// If this URL is already playing, for example when the article is opened
					// again, the button and seek bar max are restored from the service.
					if (mPlayerService.isPlaying(mYuyinUri)) {
						updatePlayPause();
						mSeekBar.setMax(mPlayerService.getDuration(mYuyinUri));
					}
				}
				break;

			case GET_SHARE_MODEL:
				ShareModel model = (ShareModel) msg.obj;
				if (model != null) {
					// Keyed by the WebView's current URL at the time the message is handled.
					mShareMap.put(mWebView.getUrl(), model);
				}
				break;

			case DESTORY_WEBVIEW:
				try {
					mWebView.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	private static final int DESTORY_WEBVIEW = 3;

	private PlayerService mPlayerService;

	/**
	 * Called from onPageFinished. Only when a real title was received does it count the load as
	 * done, stop mTimer and the reload loop, and hide both error layouts; in every case it shows
	 * the WebView, hides the progress bar and copies the page title into the top bar.
	 */
	public void doWhenOnPageFinished(String url) {
		if (isRecievedTitle) {
			isLoadedCompleted = true;
			mTimer.cancel();
			mHandler.removeCallbacksAndMessages(null);
			// Both flags are reset so the next page starts its own watch.
			isRecievedTitle = false;
			isLoadedCompleted = false;
			mNetworkFailLayout.setVisibility(View.GONE);
			mNonetworkLayout.setVisibility(View.GONE);
		}
		mWebView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		if (mWebView.getTitle() != null) {
			mTopbar.setTitleMidText(mWebView.getTitle());
		}
	}

	private boolean isReturnToMain = false;
	public static String EXTRA_USER_JID = "extra_userjid";

	/**
	 * Back navigation in order: finish if the page is the return page; if isReturnToMain, clear
	 * cache and history and restart the load watch; finish on the shopping main URL; otherwise go
	 * back in history, or finish when there is none.
	 */
	public void doWhenClickBack() {

		// Checked first, so back from the return page itself closes the screen instead of
		// restarting that page.
		if (returnMainUrl != null && returnMainUrl.length() != 0 && mWebView.getUrl() != null
				&& mWebView.getUrl().equals(returnMainUrl)) {
			finish();
			return;
		}

		if (isReturnToMain) {// 返回首页
			mWebView.clearCache(true);

			// Clearing history means back presses from here cannot return to earlier pages.
			mWebView.clearHistory();

			if (returnMainUrl != null && returnMainUrl.length() != 0) {
				initData(returnMainUrl);
			} else {
				initData(FumubangHttp.URL_SHOPPING_MAIN);
				// Without a return URL the flag is dropped, so the next back press uses normal
				// history navigation.
				isReturnToMain = false;
			}
		} else if (mWebView.getUrl() != null && mWebView.getUrl().equals(FumubangHttp.URL_SHOPPING_MAIN)) {
			finish();
		} else {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	/**
	 * Matches PlayerService callbacks to this page by comparing string forms; false when no audio
	 * URL is known yet or the argument is null.
	 */
	private boolean isSameAudioUri(Uri lele) {
		if (mYuyinUri == null) {
			return false;
		}
		return lele != null && lele.toString() != null && lele.toString().equals(mYuyinUri.toString());
	}

	private int mDuration;

	@Override
	public void OnPlayerCompletion(Uri lele) {
		// Completion resets the player to DOWNLOAD_MP3 so the next click prepares the source
		// again, and clears the saved playing article and all notifications.
		if (isSameAudioUri(lele)) {
			mSeekBar.setProgress(0);
			mLeftInfoView.setText("00:00");
			mMusicAction = PlayAction.DOWNLOAD_MP3;
			updatePlayPause();
			FumubangSharedPreference.getInstance(FmbMainActivity.this).savePlayingArticleUrl(null);
			FumubangSharedPreference.getInstance(FmbMainActivity.this).savePlayingArticleTitle(null);
			((NotificationManager) LauncherApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
					.cancelAll();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}

	@Override
	public void OnPlayerPrepared(Uri lele, int duration) {
		if (isSameAudioUri(lele)) {
			// A zero duration keeps the previous seek bar max and right label.
			if (duration != 0) {
				mDuration = duration;
				mSeekBar.setMax(mDuration);
				mRightInfoView.setText(PlayerService.getShifenmiao(this, mDuration));
			}
			// The seek listener is attached here, once preparation is reported for this page's
			// audio.
			mSeekBar.setOnSeekBarChangeListener(mSeekListener);
			updatePlayPause();
		}
	}

	@Override
	public void OnPlayerProgress(Uri lele, int progress) {
		// Progress arrives in the same units as the seek bar max set from the duration.
		if (isSameAudioUri(lele)) {
			mLeftInfoView.setText(PlayerService.getShifenmiao(this, progress));
			mSeekBar.setProgress(progress);
		}
	}

	/**
	 * Takes the value after the last aid= up to the next &; for example ...?aid=42&from=list gives
	 * 42. The lookup runs on a new thread and posts SHOW_AUDIO_LAYOUT to mMyHandler, while URLs
	 * without aid= hide the player at once. A null response or a parse failure posts nothing,
	 * leaving the player as it was.
	 */
	public void getAudioResources(String url) {
		if (url.contains("aid=")) {
			final String finalAid = url.substring(url.lastIndexOf("aid=") + 4, url.length()).split("&")[0];
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject jObj = HttpUtils.getAudioRs(FmbMainActivity.this, finalAid);
					if (jObj != null) {
						String audioUrl = null;
						try {
							// result is read as a string and parsed; 1 means success, and the
							// video path is appended to the uploads base URL.
							int isSuccess = Integer.valueOf(jObj.getString("result"));
							if (isSuccess == 1) {
								audioUrl = FumubangAPI.URL_UPLOADS + jObj.getString("video");
							}
							Message msg = new Message();
							msg.obj = audioUrl;
							msg.arg1 = isSuccess;
							msg.what = SHOW_AUDIO_LAYOUT;
							mMyHandler.sendMessage(msg);
						} catch (Exception e) {
						}
					}
				}
			}).start();
		} else {
			mPlayerLayout.setVisibility(View.GONE);
			mWebView.setLayoutParams(webViewLpFull);
		}
	}

	private SeekBar mSeekBar;
	private boolean mSeeking = false;
	/**
	 * Queue cleared by startPlay and updatePlayPause.
	 */
	private Handler mPlayerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			}
		}
	};

	/**
	 * Seeks only for user drags; setProgress calls from OnPlayerProgress arrive with fromUser
	 * false, which avoids seeking on every progress tick.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mSeeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (!fromUser)
				return;

			mLeftInfoView.setText(PlayerService.getShifenmiao(FmbMainActivity.this, progress));
			mPlayerService.seekTo(mYuyinUri, progress);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mSeeking = false;
		}
	};

	/**
	 * Share models keyed by page URL, filled by GET_SHARE_MODEL messages.
	 */
	private HashMap<String, ShareModel> mShareMap = new HashMap<String, ShareModel>();

	/******************************** WebView ***********************************/

	public void initWebViewSettings() {
		// Settings take effect in call order, so the later setLoadWithOverviewMode(false) is the
		// one that holds; JavaScript, DOM storage and cookies are on, and app cache and database
		// storage are off.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);// 允许js代码
		webSettings.setLoadsImagesAutomatically(true);// 是否允许自动加载图片
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setSaveFormData(true);// 保存表单数据
		webSettings.setSavePassword(true);// 保存密码
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
		webSettings.setUserAgentString("");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		CookieManager.getInstance().setAcceptCookie(true);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAppCacheEnabled(false);// 关闭Application Caches
		webSettings.setDatabaseEnabled(false);// 关闭Database storage API功能
		webSettings.setDomStorageEnabled(true);// 启用或禁用DOM
												// storage
												// API.
												// 启用后，WebView
												// 才支持h5的localStorage

		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		// Intercepts navigation: each branch that returns true handles the URL itself, and only
		// unmatched URLs fall through to default WebView loading.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The static main URL is not opened; the WebView steps back one page instead.
				if (url.equals(FumubangAPI.URL_MAIN_STATIC)) {

					if (mWebView.canGoBack()) {
						mWebView.goBack();
					}

					return true;

				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					// The dialer leaves the page unloaded, so the load timer and the reload loop
					// are stopped to avoid error layouts and repeated reloads.
					mTimer.cancel();
					mHandler.removeCallbacksAndMessages(null);
					return true;
				} else if (url.contains("Chunyu") && Uri.parse(FumubangAPI.URL_DOMAIN_STATIC).getHost().equals(Uri.parse(url).getHost())) {
					TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
					String postData = "imei=" + tm.getDeviceId();
					postData += "&platFormType=2";
					mWebView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
					return true;
				} else if (url.equals(FumubangAPI.URL_LOGIN)) {

					// Steps back up to two history entries instead of loading the login URL.
					if (mWebView.canGoBack()) {
						mWebView.goBack();
						if (mWebView.canGoBack())
							mWebView.goBack();
					}

					return true;
				} else if (url.contains("&action=ByBrowser")) {
					String realUrl = url.substring(0, url.indexOf("&action=ByBrowser"));
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(realUrl));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else if (url.contains("ByBrowser")) {
					// On mobile data, InWifi links are not opened here; a broadcast with
					// ACTION_SHOW_DIALOG carries the URL instead.
					if (url.contains("InWifi") && HttpUtilities.isNetworkGprs(FmbMainActivity.this)) {

						Intent intent = new Intent();
						intent.setAction(WebBrowserMain.ACTION_SHOW_DIALOG);
						intent.putExtra(WebBrowserMain.ACTION_EXTRA_URL, url);
						sendBroadcast(intent);
						return true;
					}

					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else if (url.contains("weixin://")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// The page stays hidden while loading and is shown again in doWhenOnPageFinished.
				mWebView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// Finish handling runs first, then the aid lookup, which may shrink the WebView
				// for the player bar.
				doWhenOnPageFinished(url);

				getAudioResources(url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Shows the no-network layout; its refresh button or a connectivity broadcast
				// hides it again.
				mNonetworkLayout.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);

			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			// Every chooser variant stores its callback and opens the same system picker for any
			// openable file type under FILECHOOSER_RESULTCODE; the result comes back through
			// onActivityResult.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				FmbMainActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

				Log.e(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				FmbMainActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.e(TAG, "4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				FmbMainActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				Log.e(TAG,
						"5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
				// Returning true tells the WebView that this callback will be answered, which
				// onActivityResultAboveL or onResume then does.
				mUploadCallbackAboveL = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				FmbMainActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				// Titles containing blank are ignored, so only a real page title lets
				// doWhenOnPageFinished mark the load as complete.
				if (title != null && !title.contains("blank"))
					isRecievedTitle = true;
				super.onReceivedTitle(view, title);
			}

		});
	}

	/**
	 * Hands download URLs to an external viewer instead of downloading in the WebView.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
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
	 * Time of the last play click on mobile data, used for the 10-second reminder window.
	 */
	private long clickPlayerFirstTime = 0;
	/**
	 * Load watch length in seconds; onTick places its reload points relative to this value.
	 */
	private int countDownTotal = 120;

	/**
	 * One timer instance is reused; initData cancels and restarts it for each load.
	 */
	WebViewLoadTimer mTimer = new WebViewLoadTimer(countDownTotal * 1000, 1000);

	/**
	 * Watches a page load over 120 seconds with one-second ticks. At 15 seconds without completion
	 * it shows the failure layout and reloads, at 30 seconds it starts the CountDownHandler loop,
	 * and at the end it shows the failure layout and stops the loop.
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
			// Whole seconds remaining: a tick at 105400 ms gives 105, which falls in [105, 106)
			// and hits the 15-second branch, while 90 hits the 30-second branch.
			long currentSeconds = millisUntilFinished / 1000;

			if (currentSeconds >= countDownTotal - 15 && currentSeconds < countDownTotal - 14) {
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
			} else if (currentSeconds >= countDownTotal - 30 && currentSeconds < countDownTotal - 29) {
				if (!isLoadedCompleted) {
					// Starts the 10-second reload loop rather than reloading once.
					mHandler.sendEmptyMessage(CODE_RELOAD);
				}
			}

		}

	};

	private CountDownHandler mHandler = new CountDownHandler(Looper.getMainLooper());

	/**
	 * Reload loop: each CODE_RELOAD reloads and, while isLoadedCompleted is false, posts another
	 * after 10 seconds. doWhenOnPageFinished, the timer's onFinish and onDestroy end it by
	 * removing pending messages.
	 */
	private class CountDownHandler extends Handler {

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
				if (!isLoadedCompleted) {
					mHandler.sendEmptyMessageDelayed(CODE_RELOAD, 10000);
				}
				break;
			}
		}
	}

	LeleDialog mFinishDialog;

	/**
	 * Exit confirmation built once and kept in the field; its button force-stops the shared player
	 * before finishing.
	 */
	private void showFinishDialog() {
		if (mFinishDialog != null) {
			mFinishDialog.dialogShow();
			return;
		}

		mFinishDialog = new LeleDialog(FmbMainActivity.this);
		mFinishDialog.setDialogHeadTitle("提醒");
		mFinishDialog.setDialogBodyMessage("点击确认按键您将退出整个应用哦");
		mFinishDialog.setDialogBottomTitle("确认退出");

		mFinishDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener(int which) {
				try {
					PlayerService.getInstance().forceStop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		mFinishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
	}

	LeleDialog mDownChoiceDialog;

	private long firstTime = 0;

	/**
	 * Login choice dialog built from the login_options array; option 0 takes no action, and any
	 * other loads the bind-mobile URL with action=login.
	 */
	private void showDownChoiceDialog() {
		if (mDownChoiceDialog != null) {
			mDownChoiceDialog.dialogShow();
			return;
		}

		mDownChoiceDialog = new LeleDialog(FmbMainActivity.this);
		mDownChoiceDialog.setDialogHeadTitle("选择登录方式");
		mDownChoiceDialog.setDialogBodyList(R.array.login_options, 0);
		mDownChoiceDialog.setDialogBottomTitle("确定");
		mDownChoiceDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener(int which) {
				if (which == 0) {

				} else {
					mWebView.loadUrl(FumubangAPI.URL_BIND_MOBILE + "?action=login");
				}
			}
		});

	}

	private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

	/**
	 * Reacts to three connectivity actions; when connected it hides the no-network layout and
	 * reloads, otherwise it leaves the screen as it is.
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
}
