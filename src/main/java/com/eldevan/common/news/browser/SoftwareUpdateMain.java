/*
 * Shows a web page in a centered window shrunk from full screen and offers a button that either
 * starts an update download or installs a local APK. onCreate sizes the window, then
 * buildComponents sets up the title bar and buttons from intent extras. addTab binds the single
 * WebView from the layout and installs its clients, and only then does navigateToUrl load the URL
 * extra or a fallback address. mCurrentWebView is shared by the lifecycle, key and page callbacks,
 * which all assume onCreate has already bound it. JavaScript alerts, confirms and prompts get an
 * answer at once and are never shown.
 */
package com.eldevan.common.news.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.widget.GiftTitleBarView;

public class SoftwareUpdateMain extends WebBaseActivity {
	private ProgressBar mProgressBar;

	private boolean mFindDialogVisible = false;
	public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;

	private enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}

	/**
	 * With BOTH, isSwitchTabsByButtonsEnabled returns true.
	 */
	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;

	/**
	 * Stays null until addTab runs in onCreate. onPause, onResume and onDestroy dereference it
	 * without a null check.
	 */
	public CustomWebView mCurrentWebView;

	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	/**
	 * mFullscreenContainer is the FrameLayout holding the video, if not null.
	 */
	private FrameLayout mFullscreenContainer;
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	/**
	 * default video poster image
	 */
	private Bitmap mDefaultVideoPoster = null;
	/**
	 * progress bar while video loading
	 */
	private View mVideoProgressView = null;

	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static SoftwareUpdateMain INSTANCE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		setProgressBarVisibility(true);
		setContentView(R.layout.browser_software_update);
		// The window is resized before buildComponents looks up the views.
		setWindowForActivity(this, getWindow());
		buildComponents();
		// Only a non-null package-name extra shows the download bar. Otherwise the bar is removed
		// from layout with GONE.
		mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN);
		if (mAppDownloadPn != null) {
			mAppDownloadLayout.setVisibility(View.VISIBLE);
		} else {
			mAppDownloadLayout.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_URL_WEB);
		// Both branches call addTab first because navigateToUrl dereferences mCurrentWebView.
		if (url != null) {
			addTab(false);
			navigateToUrl(url);
		} else {
			addTab(false);
			navigateToUrl("http://www.vendor.example");
		}
		initializeWebIconDatabase();
	}

	public static String EXTRA_URL_WEB = "extra_url_web";
	public static String EXTRA_URL_DOWNLOAD = "extra_url_download";
	public static String EXTRA_APP_DOWNLOAD_PN = "extra_appdown_pn";
	private LinearLayout mAppDownloadLayout;
	private Button mAppDownloadBtn;
	private Button mCancelBtn;
	private String mAppDownloadPn;
	private boolean isFromLauncher;

	/**
	 * Opens the favicon database in the app's private "icons" directory.
	 */
	private void initializeWebIconDatabase() {
		WebIconDatabase.getInstance().open(
				getDir("icons", MODE_PRIVATE).getPath());
	}

	@Override
	protected void onDestroy() {
		// Closes the icon database opened in initializeWebIconDatabase. clearCache(true) also
		// deletes the WebView's disk cache files.
		WebIconDatabase.getInstance().close();
		mCurrentWebView.clearCache(true);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only intents carrying a data URI load a page. setIntent still runs for every intent, so
		// later getIntent calls, such as the download button's click handler, read the newest
		// extras.
		if (intent.getData() != null) {
			addTab(false);
			navigateToUrl(intent.getDataString());
		}
		setIntent(intent);
		super.onNewIntent(intent);
	}

	private void buildComponents() {
		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		mProgressBar.setMax(100);
		GiftTitleBarView mTopBar = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
		mTopBar.setTitleMidText("版本更新");
		mTopBar.setTitleMidTextColor(getResources()
				.getColor(R.color.black));
		mTopBar.setTitleBackground(R.color.common_color_tint_white, true);
		mTopBar.setTitleBackLayoutVisibility(View.GONE);
		mTopBar.setTitleOperationShow(true);
		mTopBar.setTitleOperaImageRes(R.drawable.icon_tital_delete_black_small);
		
		mTopBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleBackClickListener() {
			}

			@Override
			public void onTitleOperationClickListener() {
				finish();
			}
		});

		mAppDownloadLayout = (LinearLayout) findViewById(R.id.appDownloadLayout);
		mAppDownloadBtn = (Button) findViewById(R.id.appDownloadBtn);
		mCancelBtn = (Button) findViewById(R.id.cancelBtn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A download extra beginning with "http" counts as remote: the button reads "update now"
		// and the cancel button is hidden. Anything else, including a missing extra, shows a
		// disabled cancel button and an "install directly" label.
		if (getIntent().getStringExtra(EXTRA_URL_DOWNLOAD) != null
				&& getIntent().getStringExtra(EXTRA_URL_DOWNLOAD).startsWith(
						"http")) {
			mAppDownloadBtn.setText("立即更新");
			mCancelBtn.setVisibility(View.GONE);
		} else {
			mCancelBtn.setVisibility(View.VISIBLE);
			mCancelBtn.setText("已Wifi下载完成");
			mCancelBtn.setEnabled(false);
			mAppDownloadBtn.setText("直接安装");
		}
		mAppDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the same test at click time. It uses the current intent, so the action
				// can differ from the labels if onNewIntent replaced the intent.
				if (getIntent().getStringExtra(EXTRA_URL_DOWNLOAD) != null
						&& getIntent().getStringExtra(EXTRA_URL_DOWNLOAD)
								.startsWith("http")) {
					Intent intent = new Intent();
					intent.setAction(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER);
					sendBroadcast(intent);
				} else {
					// Non-http values are passed to installApk as they stand, which may be null
					// when the extra is absent.
					DownloadController.installApk(SoftwareUpdateMain.this,
							getIntent().getStringExtra(EXTRA_URL_DOWNLOAD));
				}
				// The activity closes after either action.
				finish();
			}

		});
	}

	public void refreshWebView() {
		// Acts as a toggle: it stops a load in progress and otherwise reloads.
		if (mCurrentWebView.isLoading()) {
			mCurrentWebView.stopLoading();
		} else {
			mCurrentWebView.reload();
		}
		updateUI();
	}

	private void closeFindDialog() {
		return;
	}

	private void setStatusBarVisibility(boolean visible) {
		// FLAG_FULLSCREEN is the mask, so visible clears the flag and hidden sets it, leaving
		// other window flags untouched.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void initializeCurrentWebView() {
		mCurrentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));

		// Each call installs a new chrome client, replacing the one from any earlier call.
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
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				SoftwareUpdateMain.this.showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				SoftwareUpdateMain.this.hideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);
				// The progress is stored on the reporting view, then read back from
				// mCurrentWebView, which is the same view here since only one is ever bound.
				mProgressBar.setProgress(mCurrentWebView.getProgress());
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				updateFavIcon();
				super.onReceivedIcon(view, icon);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {
				// New windows are opened in the current web view
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				// Hands the current view to the transport, so a popup loads in place rather than
				// in a new view.
				transport.setWebView(mCurrentWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				final LayoutInflater factory = LayoutInflater
						.from(SoftwareUpdateMain.this);
				// Prompts are cancelled without UI, so page script's prompt() gets no value back.
				result.cancel();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Alerts are confirmed at once, and confirm dialogs are cancelled, so page
				// script's confirm() returns false.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				result.cancel();
				return true;
			}

		});
	}

	/**
	 * Order matters: the status bar returns and the container leaves the decor view before the
	 * WebView is told, through the saved callback, that the custom view is gone.
	 */
	private void hideCustomView() {

		// Restore the status bar.
		setStatusBarVisibility(true);
		// Remove the fullscreen container from the decor view.
		((FrameLayout) getWindow().getDecorView())
				.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		mCustomViewCallback.onCustomViewHidden();
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only stores the callback so that hideCustomView can later call onCustomViewHidden on it.
		mCustomViewCallback = callback;
	}

	public void swithToSelectAndCopyTextMode() {
		try {
			// Sends a left-shift key-down to the WebView. Any exception is rethrown as an
			// AssertionError.
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void updateFavIcon() {
		return;
	}

	private void updateGoButton() {
		return;
	}

	private void updateTitle() {
		return;
	}

	private void addTab(boolean incognito) {
		// Passes -1 as the position. The two-argument overload does not read it.
		addTab(incognito, -1);
	}

	private void addTab(boolean incognito, int position) {
		if (mFindDialogVisible) {
			closeFindDialog();
		}

		// Every call rebinds the same layout WebView and reinstalls its clients, so calling it
		// again resets the clients without adding a view.
		mCurrentWebView = ((CustomWebView) findViewById(R.id.webview));
		initializeCurrentWebView();
		updateUI();
	}

	private boolean isSwitchTabsByButtonsEnabled() {
		return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS
				|| mSwitchTabsMethod == SwitchTabsMethod.BOTH;
	}

	private void setToolbarsVisibility(boolean visible) {
		if (!isSwitchTabsByButtonsEnabled()) {
		} else {
		}
		return;
	}

	private void navigateToUrl(String url) {
		// Null or empty URLs are ignored, leaving the current page in place.
		if (url == null || url.length() <= 0) {
			return;
		}
		mCurrentWebView.resetFontSize(1);
		mCurrentWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		// A long press on back closes the activity directly, skipping the page-history step that
		// onKeyUp takes.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyLongPress(keyCode, event);
		}
	}

	private void updateUI() {
		// Syncs the bar with the view's stored progress, for example after a stop or reload that
		// fired no progress callback.
		mProgressBar.setProgress(mCurrentWebView.getProgress());
		updateGoButton();
		updateTitle();
		updateFavIcon();
	}

	/**
	 * Handles every link itself: it rebinds the view, reinstalls clients, loads the URL, and
	 * returns true so the WebView does no loading of its own.
	 */
	class MainViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mCurrentWebView = ((CustomWebView) findViewById(R.id.webview));
			initializeCurrentWebView();
			updateUI();
			mCurrentWebView.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onPause() {
		mCurrentWebView.doOnPause();
		// Every pause, including the pause before finish, broadcasts the update-state action.
		Intent intent = new Intent();
		intent.setAction(WebBrowserMain.ACTION_DOWNLOAD_LAUNCHER_UPDATE_STATE);
		sendBroadcast(intent);
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		mCurrentWebView.doOnResume();
		super.onResume();


	}

	@Override
	public void onPageFinished(String url) {
		updateUI();
		// Keeps the favicon of the finished page in the icon database.
		WebIconDatabase.getInstance().retainIconForPageUrl(
				mCurrentWebView.getUrl());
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
		try {
			// Hands mailto links to another app. Exceptions, such as no app handling the intent,
			// are swallowed so the browser does not crash.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
	}

	@Override
	public void onExternalApplicationUrl(String url) {
		try {
			Intent intent = new android.content.Intent(
					android.content.Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password) {
		mCurrentWebView
				.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back walks the page history first and closes the activity only when there is no
			// earlier page.
			if (mCurrentWebView.canGoBack()) {
				mCurrentWebView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
		// Returns true for every key, so no key-up reaches the superclass.
		return true;
	}

	public boolean getInstalledState(String packageName) {
		// Null or empty names give false without querying the package manager.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return pi != null;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package surfaces as NameNotFoundException and maps to false.
			return false;
		}
	}

	/**
	 * Sizes the window relative to a 750x1334 design, centered on screen.
	 */
	public void setWindowForActivity(Context context, Window window) {
		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams wlp = window.getAttributes();
		int x = 640;
		int y = 770;
		int screenW = 750;
		int screenH = 1334;
		// Multiplies before dividing to keep integer precision. On a 1080x1920 display, width is
		// 1080*640/750 = 921 and height is 1920*770/1334 = 1108.
		int width = (display.getWidth() * x) / screenW;
		int height = (display.getHeight() * y) / screenH;

		wlp.width = width;
		wlp.height = height;
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
	}

}
