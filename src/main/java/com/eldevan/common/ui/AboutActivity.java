/*
 * Shows an about screen for an app whose package name comes in the launching intent, with its
 * icon, name, installed version and two agreement links, and checks a server for a newer build.
 * onCreate builds the views. When a network is active, startCheckNewVersion fetches and parses
 * update data on a worker thread and posts one of the FLAG codes to MyEventHandler, which rewrites
 * the status text and the single button's label on the main thread. onClick then chooses its
 * action from that label, so the label serves as the screen's state. Choosing to update goes
 * through initDownloadController and, on Android 6.0 and later, a storage permission check before
 * the download dialog appears.
 */
package com.eldevan.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.R;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.downloadmgr.DownloadController;
import com.eldevan.common.downloadmgr.DownloadMgrUI;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.MyProgressListener;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.TopBarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {
	private String TAG = "AboutActivity";

	/**
	 * Message codes posted to MyEventHandler; each one sets a status text and a button label that
	 * onClick later reads back.
	 */
	private static final int FLAG_NETWORK_FAILURE = 100; //网络错误
	private static final int FLAG_NEED_UPDATE = 101; //需要更新
	private static final int FLAG_NO_NEED_UPDATE = 102; //不需要更新
	private static final int FLAG_DOWNLOAD_FINISH = 103;//下载完成
	private static final int FLAG_DOWNLOAD_STOP = 104;//下载失败

	/**
	 * Intent extra keys through which a caller passes the target package, display name, icon and
	 * background drawable ids, channel name and the overseas flag.
	 */
	public static String EXTRA_APP_PACKAGENAME = "extra_packagename";
	public static String EXTRA_APP_NAME = "extra_name";
	public static String EXTRA_APP_ICON = "extra_icon";
	public static String EXTRA_BG_ICON = "extra_bgicon";
	public static String EXTRA_UMENG_CHANNEL = "extra_channel";
	public static String OVERSEAS = "overseas";

	private TextView mAppVersion;
	private TextView mUpdateInfo;
	private Button mCheckBtn;
	/**
	 * Written by the check thread and left non-null only when the server reports a higher version
	 * code; initDownloadController reads it when the user taps update.
	 */
	ApkUpdateInfo mApkUpdatInfo;
	private String curVersionName;
	private String mPackageName;
	private Context mContext;
	private LinearLayout.LayoutParams params;

	private FrameLayout mISee;
	private TopBarView titleBar;
	private HappyTopBarView mLeleTitleBar;

	private ImageView mAppIcon;
	private LinearLayout.LayoutParams mIconparams;
	private TextView mAppName;
	private boolean mOverseas = false;
	private LinearLayout mTopLayout;
	private FontManagerImpl mFontManagerImpl;

	/**
	 * True only when the host package equals one fixed name; in that case the alternative title
	 * bar replaces the standard one.
	 */
	private boolean isLeleTitle;
	private HeightManager mHeightManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_about);
		mContext = this;
		mFontManagerImpl = FontManagerImpl.getInstance(this);
		mHeightManager = HeightManager.getInstance(this);
		isLeleTitle = getPackageName().equals("com.eldevan.lele");
		findViews();
		initTitleBar();
		// The standard bar is always initialised, then hidden when the alternative bar is used.
		if(isLeleTitle) {
			initLeleTitleBar();
			titleBar.setVisibility(View.GONE);
		}
		setTextSize();
		mPackageName = getIntent().getStringExtra(EXTRA_APP_PACKAGENAME);
		// 获得当前程序版本信息
		mAppVersion.setText(getPackageVersionName(mContext, mPackageName));
		mOverseas = getIntent().getBooleanExtra(OVERSEAS, false);
		// With no active network the check is never started and the status text keeps its layout
		// default.
		if (isNetworkConnection()) {
			mUpdateInfo.setText("正在检查版本更新");
			startCheckNewVersion();
		}
	}

	/**
	 * The font manager supplies sizes in pixels, hence COMPLEX_UNIT_PX rather than sp.
	 */
	private void setTextSize() {
		mUpdateInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManagerImpl.getGeneralSize());
		mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManagerImpl.getGeneralSize());
		mAppVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManagerImpl.getGeneralSize());
		mCheckBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManagerImpl.getButtonGeneralSize());
	}

	/**
	 * Needs mApkUpdatInfo to be non-null, which holds only after a FLAG_NEED_UPDATE result;
	 * onClick calls this only while the button shows the update label.
	 */
	protected void initDownloadController() {
		DownloadModel model = new DownloadModel();
		model.packageName = mPackageName;
		// Takes the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
		// URL is used. For ".../files/foo.apk" the result ends in .apk, so the display name is
		// used as is. For ".../get?id=7" it does not, so the display name plus the version code,
		// say 12, plus ".apk" becomes the file name.
		String urllast = mApkUpdatInfo.url.substring(mApkUpdatInfo.url.lastIndexOf("/") + 1);
		if (urllast == null || urllast.length() == 0 || !urllast.endsWith(".apk")) {
			model.name = mApkUpdatInfo.displayName + mApkUpdatInfo.versionCode + ".apk";
		} else {
			model.name = mApkUpdatInfo.displayName;
		}
		model.filesize = mApkUpdatInfo.size;
		model.icon = mApkUpdatInfo.iconUrl;
		model.url = mApkUpdatInfo.url;
		String dir = DownloadUtils.generateSavePath(mContext, model.name);

		// If a file already at the save path has the server's version code, it is installed
		// directly and no download starts.
		int localversionCode = DownloadUtils.getLocalApkCode(mContext, dir);
		if (localversionCode == mApkUpdatInfo.versionCode) {
			DownloadController.installApk(mContext, dir);
			return;
		}
		Log.e("jh22", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
		// Runtime permissions began with API 23, so storage access must be checked before
		// downloading there.
		if (Build.VERSION.SDK_INT >= 23) {//6.0以上
			checkAndRequestPermission();
		} else {
			downloadApk();
		}

	}

	private void downloadApk() {
		// Only the package name is handed to the dialog; none of the parsed update details are
		// passed.
		CommonDownloadDialog mCommonDownloadDialog = new CommonDownloadDialog(AboutActivity.this, mPackageName);
		mCommonDownloadDialog.setTipStr("立即下载体验新版本?");
		mCommonDownloadDialog.show();
	}

	private void initTitleBar() {
		titleBar = (TopBarView) this.findViewById(R.id.aboutTopbarView);
		titleBar.updateBackgroundResource(R.drawable.title_transparent_bg);
		titleBar.setTitle(R.string.software_about_title);
		titleBar.setOptionLayoutVisible(false);
		titleBar.setTitleSize();
		titleBar.setTitleColor(0xffffffff);

		// Both back paths, here and in the alternative bar, simply finish the activity.
		titleBar.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
	}
	/**
	 * 乐乐聊天title
	 */
	private void initLeleTitleBar() {
		// The layout holds both bars; this one is made visible with its search and add areas
		// hidden.
		mLeleTitleBar = (HappyTopBarView) this.findViewById(R.id.about_lele_title);
		mLeleTitleBar.setVisibility(View.VISIBLE);
		mLeleTitleBar.setRightSearchRelaVisible(false);
		mLeleTitleBar.setRightAddRelaVisible(false);
		mLeleTitleBar.setLeftText("关于多记");

		mLeleTitleBar.setTitleBackground(R.color.parent_color_black_title_30);
		mLeleTitleBar.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
			@Override
			public void onLeftImageClickListener() {
				finish();
			}
		});
	}

	private void findViews() {
		mISee = (FrameLayout) findViewById(R.id.i_see);
		// Edits the container's own layout params in place; they apply at the first layout pass
		// because this runs before the view is drawn.
		params = (LinearLayout.LayoutParams) mISee.getLayoutParams();
		params.weight = -1;
		params.height = HeightManager.getInstance(this).getButtonHeight();
		params.rightMargin = 13;
		params.leftMargin = 13;
		mAppVersion = (TextView) this.findViewById(R.id.settingsAboutAppVersion);
		mUpdateInfo = (TextView) this.findViewById(R.id.settingsAboutAppUpdateInfo);
		mCheckBtn = (Button) this.findViewById(R.id.settingsAboutCheckBtn);
		mCheckBtn.setOnClickListener(this);
		mAppIcon = (ImageView) findViewById(R.id.aboutAppIcon);
		mIconparams = (LinearLayout.LayoutParams) mAppIcon.getLayoutParams();
		mAppIcon.setBackgroundResource(getIntent().getIntExtra(EXTRA_APP_ICON, -1));
		// The icon is a square whose side is 27% of the screen width: for 1080 px, 1080 * 27 / 100
		// = 291 px after integer division.
		mIconparams.height = mIconparams.width = mHeightManager.getScreenWidth() * 27 / 100;
		mAppName = (TextView) findViewById(R.id.aboutAppName);
		mAppName.setText(getIntent().getStringExtra(EXTRA_APP_NAME));
		mTopLayout = (LinearLayout) findViewById(R.id.aboutTopLayout);
		Integer bgresId = getIntent().getIntExtra(EXTRA_BG_ICON, -1);
		// -1 means the caller gave no background, so a default drawable is used instead.
		if (bgresId != -1) {
			mTopLayout.setBackgroundResource(bgresId);
		}else{
			mTopLayout.setBackgroundResource(R.drawable.button_red);
		}
		//用户协议跳转
		TextView tvAlreadyRead = (TextView) findViewById(R.id.tvAlreadyRead);
		// Span offsets index into this string: 2 to 8 covers the first bracketed title 《用户协议》
		// (indexes 2 to 7, end exclusive) and 9 to 15 covers 《隐私政策》, skipping the joining
		// character at index 8.
		SpannableString spanStr = new SpannableString("查看《用户协议》和《隐私政策》");
		// The empty updateDrawState override drops ClickableSpan's default link colour and
		// underline, so the spans set below supply the underline and bold instead.
		ClickableSpan serviceSpan = new ClickableSpan() {
			//在onClick方法中编写点击事件
			@Override
			public void onClick(View widget) {
				Uri uri = Uri.parse("http://www.family-app.example/index.php/Admin/AllIndex/getDetail?article=201907180635091634&from=singlemessage&isappinstalled=0");
				Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
				AboutActivity.this.startActivity(mIntent);
			}

			//可以在该方法内动态设置文本框中的文字颜色、背景颜色等
			@Override
			public void updateDrawState(TextPaint ds) {

			}
		};
		ClickableSpan privacySpan = new ClickableSpan() {
			//在onClick方法中编写点击事件
			@Override
			public void onClick(View widget) {
				Uri uri = Uri.parse("http://www.family-app.example/index.php/Admin/AllIndex/getDetail?article=201907180635419421&from=singlemessage&isappinstalled=0");
				Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
				AboutActivity.this.startActivity(mIntent);
			}

			//可以在该方法内动态设置文本框中的文字颜色、背景颜色等
			@Override
			public void updateDrawState(TextPaint ds) {

			}
		};
		// The click spans use SPAN_MARK_MARK while the style spans use exclusive bounds; all of
		// them cover the same two ranges.
		spanStr.setSpan(serviceSpan, 2, 8, Spanned.SPAN_MARK_MARK);
		spanStr.setSpan(privacySpan, 9, 15, Spanned.SPAN_MARK_MARK);
		spanStr.setSpan(new UnderlineSpan(), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new UnderlineSpan(), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new TypefaceSpan("default-bold"), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new TypefaceSpan("default-bold"), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvAlreadyRead.setText(spanStr);
		// Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
		tvAlreadyRead.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public boolean isNetworkConnection() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo means there is no active network at all.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	private String getPackageVersionName(Context context, String apkPackageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(apkPackageName, 0);
			curVersionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersionName;
	}

	private int getAppVersionCode(Context context, String apkPackageName) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(apkPackageName, 0);
			return info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Returning -1 for a package that is not installed makes any non-negative server
			// version code count as newer.
			return -1;
		}
	}

	@Override
	public void onClick(View v) {
		// The action depends on comparing the button's current text with string resources, so any
		// new label set in MyEventHandler needs a matching branch here.
		String s = mCheckBtn.getText().toString(), s1 = mUpdateInfo.getText().toString();
		if (s != null && s1 != null) {
			if (s.equals(getString(R.string.softwareupdate_nowupdate))) {
				initDownloadController();
			} else if (s.equals(getString(R.string.softwareupdate_reload))) {
				mUpdateInfo.setText(R.string.softwareupdate_getingdata);
				mCheckBtn.setText(R.string.softwareupdate_getingdata);
				// The button stays disabled until the next result message from the check
				// re-enables it.
				mCheckBtn.setEnabled(false);
				startCheckNewVersion();
			} else if (s.equals(getString(R.string.softwareupdate_iknow))) {
				finish();
			} else if (s.equals(getString(R.string.softwareupdate_download_ing)) || s.equals(getString(R.string.softwareupdate_download_finish))) {
				Intent i = new Intent();
				i.setClass(this, DownloadMgrUI.class);
				startActivity(i);
			}
		}
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep a finished activity alive; a
	 * message arriving after the activity is collected is dropped.
	 */
	private static class MyEventHandler extends Handler {
		private WeakReference<AboutActivity> mRef = null;

		public MyEventHandler(AboutActivity act) {
			mRef = new WeakReference<AboutActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			AboutActivity act = mRef.get();
			if (act == null) {
				return;
			}

			switch (msg.what) {
			case FLAG_NO_NEED_UPDATE:
				act.mUpdateInfo.setText(R.string.softwareupdate_lastversion);
				act.mCheckBtn.setText(R.string.softwareupdate_iknow);
				act.mCheckBtn.setEnabled(true);
				break;
			case FLAG_NEED_UPDATE:
				act.mUpdateInfo.setText(R.string.softwareupdate_findnewversion);
				act.mCheckBtn.setText(R.string.softwareupdate_nowupdate);
				act.mCheckBtn.setEnabled(true);
				break;
			case FLAG_DOWNLOAD_FINISH:
				act.mUpdateInfo.setText(R.string.softwareupdate_download_finish);
				act.mCheckBtn.setText(R.string.softwareupdate_download_finish);
				act.mCheckBtn.setEnabled(true);
				break;
			case FLAG_DOWNLOAD_STOP:
				act.mUpdateInfo.setText(R.string.softwareupdate_download_stop);
				act.mCheckBtn.setText(R.string.softwareupdate_reload);
				act.mCheckBtn.setEnabled(true);
				break;
			case FLAG_NETWORK_FAILURE:
				Log.i(act.TAG, "----FLAG_NETWORK_FAILURE");
				act.mUpdateInfo.setText(R.string.softwareupdate_networkfailure);
				act.mCheckBtn.setText(R.string.softwareupdate_reload);
				act.mCheckBtn.setEnabled(true);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Built during construction on the main thread, so this Handler uses the main looper and
	 * handleMessage runs there, which lets the worker thread update views by posting codes.
	 */
	private MyEventHandler mEventHandler = new MyEventHandler(this);
	private MyProgressListener mProgressListener = new MyProgressListener() {
		@Override
		public void onProgressChange(int what, int progress) {
			// 下载监听代码返回11是表示下载完成
			if (what == 11) {
				mEventHandler.sendEmptyMessage(FLAG_DOWNLOAD_FINISH);
			} else if (what == 1) {
				mUpdateInfo.setText(getString(R.string.softwareupdate_download_ing_progress, progress));
				mCheckBtn.setText(R.string.downloading);
			} else {
				mEventHandler.sendEmptyMessage(FLAG_DOWNLOAD_STOP);
			}
		}
	};

	//检查更新
	private void startCheckNewVersion() {
		// Network access and parsing run off the main thread; every result goes back as a handler
		// message, while mApkUpdatInfo is written directly from this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpHead mHttpHead = new HttpHead();
				boolean target = false;
				// Only an exact match with one channel name selects the taobao tag; any other
				// value, or a missing extra, sends "other".
				if (getIntent().getStringExtra(EXTRA_UMENG_CHANNEL) != null) {
					if (getIntent().getStringExtra(EXTRA_UMENG_CHANNEL).equals("淘宝")) {
						target = true;
					}
				}
				String url;
				if (target) {
					url = URLConfig.getAppDownloadSpeciallForAboutActivity(mPackageName) + "&umengChannel=taobao";
				} else {
					url = URLConfig.getAppDownloadSpeciallForAboutActivity(mPackageName) + "&umengChannel=other";
				}
				String result = mHttpHead.getResultByUrl(AboutActivity.this, url);
				// A null or empty response is reported the same way as a network failure.
				if (result == null || result.length() == 0) {
					mEventHandler.sendEmptyMessage(FLAG_NETWORK_FAILURE);
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					// Only the "body" object is flattened into a map; a missing key makes map.get
					// return null, and calling toString on it throws into the catch below.
					Map<String, Object> map = JsonUtil.getMap(jo.getJSONObject("body").toString());

					mApkUpdatInfo = new ApkUpdateInfo();
					String getUrl=map.get("url").toString();
					// Absolute URLs are used as they are; relative ones are resolved with the
					// record id, and if that id is missing or not a number the fallback prefixes
					// the base download URL.
					if (getUrl != null && (getUrl.startsWith("http:") || getUrl.startsWith("https:"))) {
						mApkUpdatInfo.url = getUrl;
					} else {
						try {
							mApkUpdatInfo.url = URLConfig.getParentDownload(2,map.get("url").toString(), Integer.valueOf(map.get("id").toString()));
						} catch (Exception e) {
							mApkUpdatInfo.url = URLConfig.getAppDownloadUrl() + map.get("url").toString();
						}
					}
					mApkUpdatInfo.displayName = map.get("name").toString();
					mApkUpdatInfo.packageName = map.get("packageName").toString();
					mApkUpdatInfo.size = Integer.parseInt(map.get("size").toString());
					mApkUpdatInfo.iconUrl = map.get("icon").toString();
					mApkUpdatInfo.versionCode = Integer.parseInt(map.get("versionCode").toString());
					if (target) {
						// For the special channel, only non-zero multiples of 5 are offered: 35 is
						// compared with the installed code, while 36 or 0 reports no update at
						// once.
						if (mApkUpdatInfo.versionCode == 0 || mApkUpdatInfo.versionCode % 5 != 0) {
							mApkUpdatInfo = null;
							mEventHandler.sendEmptyMessage(FLAG_NO_NEED_UPDATE);
						} else {
							if (getAppVersionCode(AboutActivity.this, mPackageName) < mApkUpdatInfo.versionCode) {
								mEventHandler.sendEmptyMessage(FLAG_NEED_UPDATE);
							} else {
								mApkUpdatInfo = null;
								mEventHandler.sendEmptyMessage(FLAG_NO_NEED_UPDATE);
							}
						}
					} else {
						if (getAppVersionCode(AboutActivity.this, mPackageName) < mApkUpdatInfo.versionCode) {
							mEventHandler.sendEmptyMessage(FLAG_NEED_UPDATE);
						} else {
							mApkUpdatInfo = null;
							mEventHandler.sendEmptyMessage(FLAG_NO_NEED_UPDATE);
						}
					}
				} catch (Exception e) {
					// Any parse or number error clears the info and shows the network failure
					// state, so the reload button can retry.
					mApkUpdatInfo = null;
					mEventHandler.sendEmptyMessage(FLAG_NETWORK_FAILURE);
				}
			}
		}).start();
	}

	//6.0以上
	private void checkAndRequestPermission() {
		String[] permissions = new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		// Only permissions not yet granted are collected, so only those are requested.
		List<String> deniedPems = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				deniedPems.add(permission);
			}
		}
		if (deniedPems.size() == 0) {
			downloadApk();
		} else {
			String[] peendDenied = new String[deniedPems.size()];
			deniedPems.toArray(peendDenied);
			// 1024 is the request code that onRequestPermissionsResult matches.
			requestPermissions(peendDenied, 1024);
		}
	}

	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// An empty array passes, since no entry in it is denied.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			downloadApk();
		} else {
			Toast.makeText(this, "应用缺少必要的权限无法更新！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
			Intent settingsIntent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			settingsIntent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(settingsIntent);
			finish();
		}
	}
}
