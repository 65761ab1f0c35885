/*
 * Activity that shows a web page from the intent in a WebView and adds a bottom audio bar when the
 * page has audio. Each finished page starts a background thread that passes the page's aid
 * parameter to WebBrowserMain.getAudioRs. The thread posts the result to MyHandler on the main
 * thread, which shows or hides the bar and resizes the WebView. The play button runs a small
 * PlayAction state machine that creates, pauses or resumes a PreviewPlayer, and ProgressRefresher
 * copies the position to the seek bar every 200 ms. File-chooser requests from the page are kept
 * in fields until onActivityResult answers them.
 */
package com.eldevan.common.news.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;

import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Also acts as the error and completion listener for the player; PreviewPlayer forwards its own
 * prepared callback to onPrepared here.
 */
public class WebSite extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {
	String TAG = "WebSite";
    public static String EXTRA_TITLE = "title";
    /**
     * Extra holding the URL that initData opens; a missing or empty value leaves the WebView
     * unconfigured and blank.
     */
    public static String EXTRA_HTML = "source";
    /**
     * When true, initData posts a form body instead of doing a plain load.
     */
    public static String EXTRA_IS_POST = "extra_is_post";
    public static String EXTRA_SHOW_TITLE = "extra_show_title";
    private boolean isPost;
    WebView mWebView;
	private GiftTitleBarView mTopbar;

	/**
	 * Pending callback from the single-Uri openFileChooser variants; answered and cleared in
	 * onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Pending callback from onShowFileChooser, which expects a Uri array; onActivityResult answers
	 * it ahead of mUploadMessage when both are set.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	private int FILECHOOSER_RESULTCODE = 1;

    /**
     * Built in onCreate and swapped in by MyHandler: full size when there is no audio, bottom
     * margin when the player bar is shown.
     */
    FrameLayout.LayoutParams webViewLpFull;
    FrameLayout.LayoutParams webViewLpMarginBottom;
    FrameLayout.LayoutParams playerLp;
    /**
     * Audio address set by MyHandler from the lookup result; the play button prepares this Uri.
     */
    private Uri mYuyinUri;
    private FrameLayout mPlayerLayout;
	private FrameLayout mWebViewLayout;

    private PreviewPlayer mPlayer;
	private SeekBar mSeekBar;
	private ImageButton mMusicButton;
	private TextView mLeftInfoView;
	private TextView mRightInfoView;
	/**
	 * What the next tap on the play button does; startPlay and onCompletion reset it to
	 * DOWNLOAD_MP3.
	 */
	private PlayAction mMusicAction;
	private LeleDialog mPlayConfirmDialog;

	/**
	 * Bound to the main looper so the lookup thread in onPageFinished can change views through it.
	 */
	private final MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

	/**
	 * Player duration in ms; while it is 0, ProgressRefresher skips updates and the seek bar max
	 * is left unset.
	 */
	private int mDuration;

	/**
	 * True while the user drags the seek bar, so ProgressRefresher does not move the thumb under
	 * the finger.
	 */
	private boolean mSeeking = false;
	private static final int SHOW_AUDIO_LAYOUT = 2;

	public enum PlayAction {
		DOWNLOAD_MP3, PAUSE_MP3, RESUME_MP3,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_website);
		mWebViewLayout = (FrameLayout) findViewById(R.id.webviewContent);
		mWebView = (WebView) findViewById(R.id.webview);
        // Read before initData, which chooses between POST and GET from it.
        isPost = getIntent().getBooleanExtra(EXTRA_IS_POST, false);
        // 设置标题栏
		initTitleBarView();
		// 初始化文章内容
		initData();
		// 初始化播放
		initPlayerUI();
		// Must follow initPlayerUI, because it resets mSeekBar, which is looked up there.
		startPlay();

		// Player bar height is 70/647 of the screen height; a 1294 px screen gives 140 px. The
		// same value is the WebView's bottom margin, so the bar does not cover the page. MyHandler
		// uses these params only after a page finishes loading, which comes after onCreate.
		int i = getResources().getDisplayMetrics().heightPixels * 70 / 647;
		webViewLpFull = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		webViewLpMarginBottom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		webViewLpMarginBottom.bottomMargin = i;
		playerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, i);
		playerLp.gravity = Gravity.BOTTOM;
	}

	/**
	 * The back arrow steps back through WebView history and closes the activity only when there is
	 * none.
	 */
	private void initTitleBarView() {
		mTopbar = (GiftTitleBarView) findViewById(R.id.topBarView);
		mTopbar.setTitleMidText("详情");
		mTopbar.setTitleSize(FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
		mTopbar.setTitleOperationShow(false);
		mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setTitleOperaImageRes(R.drawable.icon_option_pressed);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleBackClickListener() {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}

			@Override
			public void onTitleOperationClickListener() {
			}
		});
		mTopbar.setVisibility(View.VISIBLE);
	}

	/**
	 * Configures the WebView and starts loading only when a URL was passed; the listeners below
	 * are attached after the load call but before any page callback can run.
	 */
	private void initData() {
		String url = getIntent().getStringExtra(EXTRA_HTML);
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
			// 禁用浏览器默认的代理
			webSettings.setUserAgentString("");
			// CacheModeLOAD_DEFAULT //默认的缓存使用模式
			// LOAD_CACHE_ELSE_NETWORK //只要本地有无论是否过期都是用缓存中数据
			// LOAD_NO_CACHE //只要有网络则不适用缓存
			// LOAD_CACHE_ONLY //不使用网络只读取本地缓存数据
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

			CookieManager.getInstance().setAcceptCookie(true);

			// 设置这个属性后，使其支持双击缩放至屏幕的大小
			webSettings.setSupportZoom(true);
			// 不支持多窗口
			webSettings.setSupportMultipleWindows(false);
			// 关闭WebView中缓存
			webSettings.setAppCacheEnabled(false);
			// 关闭webview中的数据库存储
			webSettings.setDatabaseEnabled(false);
			webSettings.setDomStorageEnabled(true);

			if (isPost) {
				// The POST body is "imei=" followed by the device ID from TelephonyManager.
				String postData = "imei=" + ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                mWebView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
            } else {
                mWebView.loadUrl(url);
            }

			mWebView.setDownloadListener(new MyWebViewDownLoadListener());

			// Hides the WebView while a page loads and shows it when the load ends.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					mWebView.setVisibility(View.GONE);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					mWebView.setVisibility(View.VISIBLE);
					super.onPageFinished(view, url);
					// A page title replaces the default header text only when it is shorter than
					// 10 characters.
					if(mWebView.getTitle() != null) {
						if (mWebView.getTitle().length() < 10)
							mTopbar.setTitleMidText(mWebView.getTitle());
					}
					String aid = null;
					// Takes the value after the last "aid=" up to the next '&'; for
					// "a.php?x=1&aid=42&b=2" that gives "42". Without "aid=" the lookup still
					// runs, with a null aid.
					if (url.contains("aid=")) {
						aid = url.substring(url.lastIndexOf("aid=") + 4, url.length()).split("&")[0];
					}
					final String finalAid = aid;
					// Runs the network lookup off the main thread; any parse failure is swallowed,
					// so no message is sent and the layout stays as it was.
					new Thread(new Runnable() {
						@Override
						public void run() {
							JSONObject obj = WebBrowserMain.getAudioRs(WebSite.this, finalAid);
							if (obj != null) {
								int result = 0;
								String video = null;
								try {
									// Only result 1 builds an audio URL, by prefixing URL_UPLOADS.
									// MyHandler hides the bar for 0 and shows it for any other
									// value.
									result = Integer.valueOf(obj.getString("result"));
									if (result == 1) {
										video = WebBrowserMain.URL_UPLOADS + obj.getString("video");
									}

									Message msg = new Message();
									msg.obj = video;
									msg.arg1 = result;
									msg.what = SHOW_AUDIO_LAYOUT;

									mMyHandler.sendMessage(msg);
								} catch (Exception e) {
								}
							}
						}
					}).start();

				}
			});

			// The three openFileChooser overloads serve older WebView versions and
			// onShowFileChooser serves newer ones. Each stores its callback and opens a chooser
			// for content of any type under the same request code.
			mWebView.setWebChromeClient(new WebChromeClient(){


				// Hidden WebChromeClient callback, so no @Override here
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {

					Log.e(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );

				}

				public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {

					Log.e(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					startActivityForResult(
							Intent.createChooser(i, "File Browser"),
							FILECHOOSER_RESULTCODE);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){

					Log.e(TAG, "4.1 openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE );
				}

				@Override
				public boolean onShowFileChooser(
						WebView webView, ValueCallback<Uri[]> filePathCallback,
						WebChromeClient.FileChooserParams fileChooserParams) {
					Log.e(TAG, "5.0 onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
					mUploadCallbackAboveL = filePathCallback;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("*/*");
					startActivityForResult(
							Intent.createChooser(i, "File Browser"),
							FILECHOOSER_RESULTCODE);
					// Returning true tells the WebView that this activity will invoke
					// filePathCallback itself.
					return true;
				}


			});
		}
	}
	/**
	 * Hands each download URL to whatever app handles ACTION_VIEW; if none can be started, the
	 * exception is printed and the download is dropped.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				startActivity(browserIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The player bar starts hidden; only MyHandler makes it visible, after a page's audio lookup.
	 */
	private void initPlayerUI() {
		mPlayerLayout = (FrameLayout) findViewById(R.id.playerLayout);
		mPlayerLayout.setVisibility(View.GONE);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mMusicButton = (ImageButton) findViewById(R.id.play);
		mMusicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long now;
				PreviewPlayer player;
				// Checked before the state switch, so no action runs without a connection.
				if (!HttpUtilities.isNetworkConnected(WebSite.this)) {
					RuyiToast.show(WebSite.this, "当前无网络");
					return;
				}
				switch (mMusicAction) {
					case DOWNLOAD_MP3:
						now = System.currentTimeMillis();
						// On mobile data, a tap more than 10 s after the last recorded tap shows
						// the Wi-Fi dialog and stops. Because the time starts at 0, the first tap
						// at time T shows the dialog; a second tap at T+4 s then plays.
						if (HttpUtilities.isNetworkGprs(WebSite.this) && (now - clickPlayerFirstTime > 10 * 1000)) {
							clickPlayerFirstTime = now;
							shoPlayConfirmDialog();
							return;
						} else {
							clickPlayerFirstTime = now;
						}

						// Reuses a player retained across a configuration change. Otherwise it
						// releases any old player and prepares a new one asynchronously;
						// onPrepared then starts it. The action moves to PAUSE_MP3 only if
						// preparing started, so a failure leaves DOWNLOAD_MP3 and the next tap
						// tries again.
						player = (PreviewPlayer) getLastNonConfigurationInstance();
						if (player == null) {
							if (mPlayer != null) mPlayer.release();
							mPlayer = new PreviewPlayer();
							mPlayer.setActivity(WebSite.this);
							try {
								mPlayer.setDataSourceAndPrepare(mYuyinUri);
								mMusicAction = PlayAction.PAUSE_MP3;
							} catch (Exception ex) {
								break;
							}
						} else {
							mPlayer = player;
							mPlayer.setActivity(WebSite.this);
							if (mPlayer.isPrepared()) {
								showPostPrepareUI();
							}
						}
						break;

					case PAUSE_MP3:
						if (mPlayer != null && mPlayer.isPlaying()) {
							mPlayer.pause();
							mMusicAction = PlayAction.RESUME_MP3;
						}
						break;

					// Resume goes through the same 10 s mobile-data gate as the first play.
					case RESUME_MP3:
						now = System.currentTimeMillis();
						if (HttpUtilities.isNetworkGprs(WebSite.this) && (now - clickPlayerFirstTime > 10 * 1000)) {
							clickPlayerFirstTime = now;
							shoPlayConfirmDialog();
							return;
						} else {
							clickPlayerFirstTime = now;
						}

						if (mPlayer != null && !mPlayer.isPlaying()) {
							start();
							mMusicAction = PlayAction.PAUSE_MP3;
						}
						break;
				}
			}
		});
		mLeftInfoView = (TextView) findViewById(R.id.leftInfo);
		mRightInfoView = (TextView) findViewById(R.id.rightInfo);
	}

	/**
	 * Resets the button to DOWNLOAD_MP3 and cancels pending progress updates; a playing player is
	 * stopped but not released.
	 */
	private void startPlay() {
		mMusicAction = PlayAction.DOWNLOAD_MP3;
		mPlayerHandler.removeCallbacksAndMessages(null);

		mSeekBar.setProgress(0);

		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onActivityResult runs before onResume and clears this field once it has answered, so
		// only a callback still unanswered here receives null.
		if (this.mUploadCallbackAboveL != null) {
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
		// The WebView is torn down before the player is released, then the superclass call comes
		// last.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			try {
				mWebView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopPlayback();

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode==FILECHOOSER_RESULTCODE){
			if ( null == this.mUploadMessage && null == mUploadCallbackAboveL) return;
			// Null when the chooser was cancelled or returned no intent; the Uri-array callback
			// takes precedence when set.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			if(mUploadCallbackAboveL != null){
				onActivityResultAboveL(requestCode, resultCode, intent);
			}else if(mUploadMessage != null){
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}

	/**
	 * A cancelled result sends null. ClipData items fill the array for multiple picks, but a
	 * non-null data string then replaces it with a single Uri. Clearing the field afterwards
	 * ensures each callback is answered once.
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
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back steps through page history first. Returning true consumes every key-up, not just
		// back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
		return true;
	}

	/**
	 * Runs every 200 ms for as long as the activity posts it. Clearing the handler before
	 * reposting keeps one chain alive even when both start() and showPostPrepareUI have posted
	 * one.
	 */
	class ProgressRefresher implements Runnable {

		@Override
		public void run() {
			if (mPlayer != null && !mSeeking && mDuration != 0) {
				int progress = mPlayer.getCurrentPosition();
				mLeftInfoView.setText(getShifenmiao(progress));
				mSeekBar.setProgress(progress);
			}
			mPlayerHandler.removeCallbacksAndMessages(null);
			mPlayerHandler.postDelayed(new ProgressRefresher(), 200);
		}
	}

	/**
	 * Converts milliseconds by searching hours, minutes and seconds up to 59:59:59 for a total
	 * equal to time/1000. For example, 125000 ms is 125 s, so minutes 2 and seconds 5 are each
	 * formatted with fmb_timeformat and joined by ':'. Hours appear only when above zero. Returns
	 * null for negative times or times of 60 hours or more.
	 */
	public String getShifenmiao(long time) {
		String info_time_format = getResources().getString(R.string.fmb_timeformat);

		int hours;
		int minutes;
		int seconds;
		for (hours = 0; hours < 60; hours++) {
			for (minutes = 0; minutes < 60; minutes++) {
				for (seconds = 0; seconds < 60; seconds++) {
					int totalSeconds = (hours * 3600 + minutes * 60 + seconds);
					if (totalSeconds == time / 1000) {
						if (hours > 0) {
							return String.format(info_time_format, hours) + ":" + String.format(info_time_format, minutes) + ":" + String.format(info_time_format, seconds);
						} else {
							return String.format(info_time_format, minutes) + ":" + String.format(info_time_format, seconds);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Time of the last play or resume tap, used by the 10 s mobile-data gate.
	 */
	private long clickPlayerFirstTime = 0;

	/**
	 * The dialog is built once and kept; its bottom button opens the Wi-Fi settings screen.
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
				public void dialogBottomClickListener(int id) {
					try {
						Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					} catch (Exception ignored) {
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
	 * Cancels progress polling and releases the player; the null checks make repeat calls
	 * harmless.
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
	 * Leaving through Home releases the player and resets the button, so the next tap prepares the
	 * audio again.
	 */
	@Override
	public void onUserLeaveHint() {
		stopPlayback();
		startPlay();
		super.onUserLeaveHint();
	}

	/**
	 * A MediaPlayer that remembers whether it has been prepared. setActivity must come before
	 * setDataSourceAndPrepare, because the data source uses mActivity as its Context and the
	 * listeners point at it.
	 */
	private static class PreviewPlayer extends MediaPlayer implements MediaPlayer.OnPreparedListener {
		WebSite mActivity;
		boolean mIsPrepared = false;

		public void setActivity(WebSite activity) {
			mActivity = activity;
			setOnPreparedListener(this);
			setOnErrorListener(mActivity);
			setOnCompletionListener(mActivity);
		}

		public void setDataSourceAndPrepare(Uri uri)
				throws IllegalArgumentException,
				SecurityException,
				IllegalStateException,
				IOException {

			setDataSource(mActivity, uri);
			prepareAsync();
		}


		public void setDataSource(Uri uri)
				throws IllegalArgumentException,
				SecurityException,
				IllegalStateException,
				IOException {

			setDataSource(mActivity, uri);
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The flag is set before forwarding, so showPostPrepareUI sees a prepared player when
			// a retained instance is reused.
			mIsPrepared = true;
			mActivity.onPrepared(mp);
		}
		boolean isPrepared() {
			return mIsPrepared;
		}
	}

	/**
	 * Serves only as a timer queue for ProgressRefresher posts; the messages it receives carry no
	 * action.
	 */
	private Handler mPlayerHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			int cmd = msg.what;
		}
	};

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A prepare that finishes after the activity starts closing does not start playback.
		if (isFinishing()) return;

		mPlayer = (PreviewPlayer) mp;
		mPlayer.start();
		showPostPrepareUI();
	}

	private void showPostPrepareUI() {
		// The duration sets the seek bar range in the same milliseconds that getCurrentPosition
		// and seekTo use.
		mDuration = mPlayer.getDuration();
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

	/**
	 * Resets the bar and button; the next tap builds a new player, while progress polling keeps
	 * running.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mSeekBar.setProgress(0);
		mMusicAction = PlayAction.DOWNLOAD_MP3;

	}

	/**
	 * Toggles playback directly, without changing mMusicAction.
	 */
	public void playPauseClicked(View view) {
		if (mPlayer == null) return;

		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			start();
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mSeeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Only user drags seek the player, so ProgressRefresher's own setProgress calls do not
			// trigger a seek.
			if (!fromuser) return;
			if (mPlayer == null) return;
			mLeftInfoView.setText(getShifenmiao(progress));
			mPlayer.seekTo(progress);
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mSeeking = false;
		}
	};

	/**
	 * Applies the audio lookup result on the main thread. Result 0 hides the bar and restores the
	 * full-height WebView; any other result stores the URI, shows the bar at the bottom and
	 * shrinks the WebView by the bar's height.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHOW_AUDIO_LAYOUT) {
				String video = String.valueOf(msg.obj);
				if (msg.arg1 == 0) {
					mPlayerLayout.setVisibility(View.GONE);
					mWebView.setLayoutParams(webViewLpFull);
				} else {
					mYuyinUri = Uri.parse(video);
					mPlayerLayout.setVisibility(View.VISIBLE);
					mPlayerLayout.setLayoutParams(playerLp);
					mWebView.setLayoutParams(webViewLpMarginBottom);
				}
			}
		}
	}
}
