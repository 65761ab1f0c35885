/*
 * Shows one WebView in a centred window that covers 640/750 of the screen width and 770/1334 of
 * its height. The window has a title bar whose close icon finishes the activity, and an optional
 * download bar. onCreate builds the views, then addTab binds mCurrentWebView to the layout's web
 * view and installs its clients, and navigateToUrl loads the intent's EXTRA_URL_WEB or a fixed
 * home page. So buildComponents must run before addTab, and addTab must run before anything that
 * reads mCurrentWebView. When a package name arrives in EXTRA_APP_DOWNLOAD_PN, the download button
 * broadcasts it and closes the activity.
 */
package com.eldevan.common.news.browser;

import android.content.ActivityNotFoundException;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.widget.GiftTitleBarView;

@SuppressWarnings("deprecation")
public class FumubangRecommand extends WebBaseActivity {
	public static final int OPEN_BOOKMARKS_HISTORY_ACTIVITY = 0;
	public static final int OPEN_DOWNLOADS_ACTIVITY = 1;
	public static final int OPEN_FILE_CHOOSER_ACTIVITY = 2;
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	public static String EXTRA_URL_WEB = "extra_url_web";
	public static String EXTRA_APP_DESCRIPTION = "app_description";
	public static String EXTRA_APP_DOWNLOAD_PN = "extra_appdown_pn";
	
	private boolean isFromLauncher;
	private boolean mFindDialogVisible = false;
	private String mAppDownloadPn;
	private 	TextView mCancelBtn;
	private 	TextView mAppDownloadBtn;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private FrameLayout mFullscreenContainer;
	private enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}

	/* indicates how switching tabs can be performed */
	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;
	
	/**
	 * Returned from getDefaultVideoPoster. Left null, it matches what the base WebChromeClient
	 * returns.
	 */
	private Bitmap mDefaultVideoPoster = null;
	private View mVideoProgressView = null;
	private ProgressBar mProgressBar;
	private LinearLayout mAppDownloadLayout;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the activity being
	 * destroyed. An older instance's destroy therefore cannot clear a newer one.
	 */
	public static FumubangRecommand INSTANCE;

	/**
	 * Stays null until addTab runs. onPause, onResume and onDestroy dereference it
	 * unconditionally.
	 */
	public CustomWebView mCurrentWebView;


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		INSTANCE = this;
		setProgressBarVisibility(true);
		setContentView(R.layout.browser_fumubang_recommand);
		// Runs after setContentView, so the dialog-sized window attributes apply to the inflated
		// layout.
		setWindowForActivity(this, getWindow());
		buildComponents();
		mAppDownloadPn = getIntent().getStringExtra(EXTRA_APP_DOWNLOAD_PN);
		// The download bar shows only when a package name was passed; without one, the download
		// button has nothing to send.
		if(mAppDownloadPn != null){
			mAppDownloadLayout.setVisibility(View.VISIBLE);
		}else {
			mAppDownloadLayout.setVisibility(View.GONE);
		}
		Intent i = getIntent();
		// Both branches bind the web view through addTab before loading, because navigateToUrl
		// needs mCurrentWebView.
		if (i.getStringExtra(EXTRA_URL_WEB) != null) {
			addTab(false);
			navigateToUrl(i.getStringExtra(EXTRA_URL_WEB));
		} else {
			addTab(false);
			navigateToUrl("http://www.homepage.example");
		}
		// Icons go to the app-private "icons" directory. onDestroy closes this database and
		// onPageFinished retains icons in it.
		initializeWebIconDatabase();
	}
	
	private void initializeWebIconDatabase() {
		WebIconDatabase db = WebIconDatabase.getInstance();
		db.open(getDir("icons", MODE_PRIVATE).getPath());
	}

	@Override
	protected void onDestroy() {
		WebIconDatabase db = WebIconDatabase.getInstance();
		db.close();
		// Passing true also deletes the cached files on disk, not just the in-memory cache.
		mCurrentWebView.clearCache(true);
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent carrying a data URI loads a page. setIntent still runs, so later
		// getIntent calls see the new intent either way.
		if (intent.getData() != null) {
			addTab(false);
			navigateToUrl(intent.getDataString());
		}
		setIntent(intent);
		
		super.onNewIntent(intent);
	}

	private void buildComponents() {
		
		mProgressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		// 100 matches the 0–100 range WebView reports in onProgressChanged.
		mProgressBar.setMax(100);
		
		final GiftTitleBarView topbarViewBaishitong = (GiftTitleBarView) findViewById(R.id.topbarViewBaishitong);
		topbarViewBaishitong.setTitleMidText("版本更新");
		topbarViewBaishitong.setTitleMidTextColor(getResources().getColor(R.color.black));
		topbarViewBaishitong.setTitleBackground(R.color.common_color_tint_white, true);
		// The back area is hidden, so the operation icon and the cancel button are the on-screen
		// ways to close.
		topbarViewBaishitong.setTitleBackLayoutVisibility(View.GONE);
		topbarViewBaishitong.setTitleOperationShow(true);
		topbarViewBaishitong.setTitleOperaImageRes(R.drawable.icon_tital_delete_black_small);
		topbarViewBaishitong.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleBackClickListener() {
			}

			@Override
			public void onTitleOperationClickListener() {
				finish();
			}
		});
		
		mAppDownloadLayout = (LinearLayout) findViewById(R.id.appDownloadLayout);
		mAppDownloadBtn = (TextView) findViewById(R.id.appDownloadBtn);
		mCancelBtn = (TextView) findViewById(R.id.cancelBtn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAppDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the package name to WebBrowserMain.ACTION_DOWNLOAD receivers and closes.
				// With no package name, the click does nothing.
				if(mAppDownloadPn != null){
					Intent intent = new Intent();
					intent.setAction(WebBrowserMain.ACTION_DOWNLOAD);
					intent.putExtra(WebBrowserMain.EXTRA_PN, mAppDownloadPn);
					sendBroadcast(intent);
					finish();
				}
			}
		});
	}
	
	public void refreshWebView() {
		// One action both stops a load in progress and reloads an idle page.
		if (mCurrentWebView.isLoading()) {
			mCurrentWebView.stopLoading();
		} else {
			mCurrentWebView.reload();
		}

		updateUI();
	}

	
	private void setStatusBarVisibility(boolean visible) {
		// setFlags changes only the bits in the mask. Passing 0 clears FLAG_FULLSCREEN and shows
		// the status bar, while passing the flag sets it and hides the bar.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private void initializeCurrentWebView() {
		// Makes the web view draw with software rendering instead of a hardware layer.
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
			public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
				showCustomView(view, callback);
			}
			
			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);

				// The bar reads progress back from mCurrentWebView rather than from the callback's
				// view. onCreateWindow reuses mCurrentWebView, so both refer to the same view.
				mProgressBar.setProgress(mCurrentWebView.getProgress());
			}
			
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				updateFavIcon();
				super.onReceivedIcon(view, icon);
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				// JavaScript confirm() resolves as if the user chose Cancel, without showing a
				// dialog. Returning true tells WebView the call was handled.
				result.cancel();
				return true;
			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					android.webkit.JsResult result) {
				// alert() is acknowledged at once, with no dialog shown.
				result.confirm();
				return true;
			}
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				// Pages that open a new window get the current view back, so the new window's
				// content loads in place instead of in a second WebView.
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
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
					LayoutInflater.from(FumubangRecommand.this);
					// prompt() is cancelled, which gives the page null as its result.
					result.cancel();
					return true;
			}
		});
	}

	public void swithToSelectAndCopyTextMode() {
		try {
			// A synthetic left-Shift press is sent to the web view to enter text-selection mode.
			// Any failure is rethrown as an AssertionError, an unchecked Error that propagates to
			// the caller.
			KeyEvent shiftPressEvent = new KeyEvent(0, 0,
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(mCurrentWebView);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void addTab(boolean setCurrent) {
		// -1 passes no position; the two-argument addTab ignores both setCurrent and index.
		addTab(setCurrent, -1);
	}

	private void addTab(boolean setCurrent, int index) {
		if (mFindDialogVisible) {
			closeFindDialog();
		}
		// Every call rebinds the same layout view and reinstalls its clients, so no second tab is
		// created.
		mCurrentWebView = (CustomWebView) findViewById(R.id.webview);

		initializeCurrentWebView();

		updateUI();
	}

	private void closeFindDialog() {
	}

	private void setToolbarsVisibility(boolean visible) {
		isSwitchTabsByButtonsEnabled();
	}

	private void navigateToUrl(String url) {
		// A null or empty URL is ignored. Otherwise the font size is reset to 1 before every load.
		if (url != null && url.length() > 0) {
			mCurrentWebView.resetFontSize(1);
			mCurrentWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long press on Back closes the activity even when the page has history; a short press
		// is handled in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}
	
	
	private void updateUI() {
		// Of these four steps, only the progress update has an effect here, because the other
		// three methods have empty bodies.
		mProgressBar.setProgress(mCurrentWebView.getProgress());
		updateGoButton();
		updateTitle();
		updateFavIcon();
	}

	private boolean isSwitchTabsByButtonsEnabled() {
		// The field starts as BOTH, so this returns true unless the field is changed.
		return mSwitchTabsMethod == SwitchTabsMethod.BUTTONS
				|| mSwitchTabsMethod == SwitchTabsMethod.BOTH;
	}

	private void updateTitle() {
	}

	private void updateFavIcon() {
	}

	private void updateGoButton() {
	}

	@Override
	protected void onPause() {
		// The web view is paused before the activity's own pause, and resumed before the activity
		// in onResume.
		mCurrentWebView.doOnPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mCurrentWebView.doOnResume();
		
		super.onResume();
	}

	
	
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	}
	
	private void hideCustomView() {
		// Restores the status bar, detaches the fullscreen container from the decor view, then
		// tells the page through the callback that the custom view is gone.
		setStatusBarVisibility(true);
		
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        if (mCustomViewCallback != null) {
        	mCustomViewCallback.onCustomViewHidden();
        }
	}
	
	

	
	@Override
	public void onPageFinished(String url) {
		updateUI();
		// Keeps the finished page's icon in the database opened in onCreate.
		WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());
	}
	
	@Override
	public void onPageStarted(String url) {
		if (mFindDialogVisible)
			closeFindDialog();
		updateGoButton();
		setToolbarsVisibility(true);
	}
	
	@Override
	public void onUrlLoading(String url) {
		setToolbarsVisibility(true);
	}
	
	@Override
	public void onMailTo(String url) {
		// Open standard mail app on mailto: links
		try {
			// mailto: links open in an external app. With no app to handle them, the exception is
			// swallowed and nothing happens.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}
	
	@Override
	public void onExternalApplicationUrl(String url) {
		// Every exception from launching the external app is swallowed, so a failed launch leaves
		// the page as it was.
		try {
			// Open APP
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {

		}
	}
	
	@Override
	public void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password) {
		// Passes the credentials straight to the current web view, which stores them for that host
		// and realm.
		mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username, password);
	}
	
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
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back steps through the page history and closes the activity only when there is none.
        // Returning true for every key keeps all key-up events from reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if (mCurrentWebView.canGoBack()) {
	            mCurrentWebView.goBack();
		    } else {
		        finish();
		    }
        }
        return true;
	}
	
	public boolean getInstalledState(String appPack) {
		// A null or empty name returns false without querying PackageManager. An unknown package
		// raises NameNotFoundException, which also returns false.
		if (appPack == null || appPack.length() == 0) {
			return false;
		}
		try {
			final PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(appPack,
					PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				return true;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
    public void setWindowForActivity(Context context, Window window) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
        Display display = wm.getDefaultDisplay(); 
        WindowManager.LayoutParams lp = window.getAttributes(); 
        // Each side is multiplied before the integer division to keep precision. For example, 1080
        // × 640 / 750 = 921 and 1920 × 770 / 1334 = 1108 (fractions dropped), and CENTER places
        // that window mid-screen.
        int width = display.getWidth(); 
        int height = display.getHeight();
        lp.width = width * 640/750;  //设置窗体宽度 
        lp.height = height * 770/1334;  //设置窗体高度 
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp); 
    }
}
