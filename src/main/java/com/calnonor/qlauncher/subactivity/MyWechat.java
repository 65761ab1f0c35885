/*
 * Splash screen shown before launching the app that AppManager.PN_WCHAT names. onCreate checks the
 * network, stored preferences and the time since the last splash, then either launches that app at
 * once and finishes, or inflates the layout and lets showKaipingAd choose, from mKaipingAdOptions,
 * a SplashAD fetch or a fixed wait. The exits run launcheMainApp and finish, reached through a
 * delayed Runnable on handler, a refused permission request, or the listener's dismissal via
 * next(). canJump, toggled by onPause and onResume, holds that hand-off until the activity is in
 * the foreground. The day and time value of the last splash are stored in LocalSharedPreference to
 * space out later splashes.
 */
package com.calnonor.qlauncher.subactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.Config;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.common.AppManager;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.calnonor.qlauncher.tool.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyWechat extends BaseActivity {

	private static final String SKIP_TEXT = "\u70B9\u51FB\u8DF3\u8FC7 %d";

	private TextView adCountdownText;
	private FrameLayout mAdLayout;
	private RelativeLayout tengxunKaipingAdLayout;
	private SplashAD mTengxunAd;

	/**
	 * Gate for next(): false while paused, so a dismissal that arrives in the background only arms
	 * it and the following onResume completes the hand-off.
	 */
	public boolean canJump = false;
	/**
	 * Only read in this class and never set false, so each exit launches the app.
	 */
	private boolean needStartDemoList = true;

	private String APPID = "YOUR_APP_ID"; // 填写你自己的id
	private String POSTID = "YOUR_POS_ID";

	/**
	 * Milliseconds the screen stays up when no ad is shown, used by hideAdOfTengxun and as the
	 * floor in onNoAD.
	 */
	private int minSplashTimeWhenNoAD = 2000;
	/**
	 * Set when a fetch starts; onNoAD subtracts it to find how long the screen has already been
	 * up.
	 */
	private long fetchSplashADTime = 0;
	/**
	 * Posts the delayed exits on the main thread; onDestroy clears anything still pending.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean isCanShowKaipingAd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lsp = new LocalSharedPreference(this);
		// Chooses when a shown splash is recorded: at fetch time when false, only in onADPresent
		// when true.
		tryAgainState = lsp.isTryAaginStateOfLaunchWechat();

		mKaipingAdOptions = lsp.getKaipingAdOptionsOfLaunchWechat();

		if (HttpUtilities.isNetworkConnected(MyWechat.this)) {

			CalendarUtil cal = new CalendarUtil(this);
			int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

			// Stays -1 if the text from getFormatTime does not parse as an integer.
			int curHour = -1;
			try {
				curHour = Integer.parseInt(cal.getFormatTime(Calendar.SECOND));
			} catch (Exception e) {
				e.printStackTrace();
			}
			int jiange = lsp
					.getKaipingAdShowTimejiangeOfLaunchWechat();
			int lastHour = lsp.getLastShowHourOfLaunchWechatKaiping();
			if (new LocalSharedPreference(MyWechat.this).isLongClickFeedBackState() && getString(R.string.umeng_channel)!=null && getString(R.string.umeng_channel).equals("淘宝")) {
				// 仅限于淘宝版本
				// 如果用户反馈了长按无效，则后续都不展示开屏
				isCanShowKaipingAd = false;
			} else {
				// A new day of year always allows the splash; on the same day it needs curHour -
				// lastHour >= jiange, e.g. lastHour 9 and jiange 3 allow it from curHour 12.
				if (!lsp.isTodayOfLaunchWechatKaiping(curDay)){
					isCanShowKaipingAd = true; 
				}
				else{
					if((curHour - lastHour) >= jiange) isCanShowKaipingAd = true;
				}
			}

			// Both a non-zero option and the spacing check are needed; otherwise the app is
			// launched with no splash.
			if (mKaipingAdOptions != 0 && isCanShowKaipingAd) {
				setContentView(R.layout.mywechat);
				
				ImageLoader.setAppContext(MyWechat.this);

				mAdLayout = (FrameLayout) findViewById(R.id.adLayout);

				tengxunKaipingAdLayout = (RelativeLayout) findViewById(R.id.tengxunKaipingAdLayout);
				adCountdownText = (TextView) findViewById(R.id.adCountdownText);
				adCountdownText.setVisibility(View.VISIBLE);

				bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
				bottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(MyWechat.this, "kaiping_wechat_click_bottom");

						// Only a non-empty URL starting with "http" opens FmbMainActivity; any
						// other value just records the analytics event.
						String url = lsp.getKaipingUrlOfLaunchWechat();
						Log.e("AdDebug", "MyWechat:url=" + url);
						if (url != null && url.length()!=0 && url.startsWith("http")) {
							try {
								Intent intent = new Intent();
								intent.setClass(MyWechat.this, FmbMainActivity.class);
								intent.putExtra(WebSite.EXTRA_HTML, url);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				kaipingTitle = (TextView) findViewById(R.id.kaipingTitle);
				kaipingTitle.setText(lsp.getKaipingTitleOfLaunchWechat());

				// Runs after the views are looked up, since showKaipingAd returns early on a null
				// mAdLayout and both branches use tengxunKaipingAdLayout.
				showKaipingAd();
			} else {
				AppManager.getInstance(MyWechat.this).launchApp(MyWechat.this,
						AppManager.PN_WCHAT);
				finish();
			}
		} else {
			AppManager.getInstance(MyWechat.this).launchApp(MyWechat.this,
					AppManager.PN_WCHAT);
			finish();
		}
	}

	/**
	 * Starts a splash fetch into adDisplay and, when tryAgainState is false, records today's day
	 * and time value at once, so a fetch that later fails still counts toward the spacing check.
	 */
	private void fetchSplashAD(Activity activity, ViewGroup adDisplay,
			View skipContainer, String appId, String posId,
			SplashADListener adListener, int fetchDelay) {

		fetchSplashADTime = System.currentTimeMillis();

		tengxunKaipingAdLayout.setVisibility(View.VISIBLE);
		// Every caller in this class passes fetchDelay 0.
		mTengxunAd = new SplashAD(activity, posId, adListener, fetchDelay);
		mTengxunAd.fetchAndShowIn(adDisplay);
		
		if (!tryAgainState) {
			CalendarUtil cal = new CalendarUtil(this);
			int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			int curHour = -1;
			try {
				curHour = Integer.parseInt(cal.getFormatTime(Calendar.SECOND));
			} catch (Exception e) {
				e.printStackTrace();
			}

			lsp.saveTodayfLaunchWechatKaiping(curDay);
			lsp.saveLastShowHourOfLaunchWechatKaiping(curHour);
		}
	}

	TextView kaipingTitle;
	LinearLayout bottomLayout;
	// 0表示不显示开屏广告，1表示隐藏腾讯广告，2表示显示腾讯广告，3表示随机显示或隐藏腾讯广告
	private int mKaipingAdOptions = 0;
	private void showKaipingAd() {
		if (Config.sShowLog)
			Log.e("AdDebug", "showKaipingAd:mKaipingAdOptions=" + mKaipingAdOptions);

		if (mAdLayout == null)
			return;

		// Only called from onCreate with a non-zero option, so case 0 is not reached from there;
		// values outside 0 to 3 match no case and start neither an ad nor a timer.
		switch (mKaipingAdOptions) {
		case 0:
			mAdLayout.setVisibility(View.GONE);
			break;
		case 1:
			hideAdOfTengxun();
			break;
		case 2:
			showAdOfTengxun();
			break;
		// Chooses by the parity of the current millisecond, giving roughly an even split.
		case 3:
			// 随机显示或隐藏腾讯开屏
			if (System.currentTimeMillis() % 2 == 0)
				showAdOfTengxun();
			else
				hideAdOfTengxun();
			break;
		}
	}


	private void showAdOfTengxun() {
		// From API 23, permissions are granted at runtime and must be checked before fetching.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		} else {
			// 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID,
					POSTID, mTengxunAdListener, 0);
		}
	}

	private void hideAdOfTengxun() {
		tengxunKaipingAdLayout.setVisibility(View.GONE);
		// With no ad, the screen waits minSplashTimeWhenNoAD (2000 ms) before launching the app
		// and finishing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (needStartDemoList) {
					launcheMainApp();
				}
				MyWechat.this.finish();
			}
		}, minSplashTimeWhenNoAD);
	}

	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		// Collects only the permissions not yet granted; if all are held, the fetch starts with no
		// dialog.
		if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// 权限都已经有了，那么直接调用SDK
		if (lackedPermission.size() == 0) {
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID,
					POSTID, mTengxunAdListener, 0);
		} else {
			// 请求所缺少的权限
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// Request code 1024 is the one onRequestPermissionsResult matches.
			requestPermissions(requestPermissions, 1024);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1024) {
			// Any refusal skips the ad and launches the app straight away.
			if (hasAllPermissionsGranted(grantResults)) {
				fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID,
						POSTID, mTengxunAdListener, 0);
			} else {
				launcheMainApp();
				finish();
			}
		}
	}

	/**
	 * Returns false on the first denied entry; an empty array passes.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes these keys so the splash cannot be left before it launches the app.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Called on dismissal and from onResume; the first call while canJump is false only arms it,
	 * the next one launches and finishes.
	 */
	private void next() {
		if (canJump) {
			if (needStartDemoList) {
				launcheMainApp();
			}
			this.finish();
		} else {
			canJump = true;
		}
	}

	
	LocalSharedPreference lsp;
	SplashADListener mTengxunAdListener = new SplashADListener() {
		public void onADDismissed() {
			if (Config.sShowLog)
				Log.e("AdDebug", "SplashADDismissed");
			next();
		}

		public void onNoAD(AdError error) {
			if (Config.sShowLog)
				Log.i("AdDebug", String.format(
						"LoadSplashADFail, eCode=%d, errorMsg=%s",
						error.getErrorCode(), error.getErrorMsg()));

			/** 如果加载广告失败，则在最短展示时间后跳转 */
			long alreadyDelyMills = System.currentTimeMillis()
					- fetchSplashADTime;
			// Tops the wait up to the minimum: after 500 ms the delay is 1500 ms; after 2500 ms it
			// is 0.
			long shouldDelayMills = alreadyDelyMills > minSplashTimeWhenNoAD ? 0
					: minSplashTimeWhenNoAD - alreadyDelyMills;
			Log.e("AdDebug", "shouldDelayMills=" + shouldDelayMills);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (needStartDemoList) {
						launcheMainApp();
					}
					MyWechat.this.finish();
				}
			}, shouldDelayMills);
		}

		public void onADPresent() {
			if (Config.sShowLog)
				Log.i("AdDebug", "SplashADPresent");

			// Records the show only once the ad has appeared, the counterpart of the check in
			// fetchSplashAD.
			if(tryAgainState){
				CalendarUtil cal = new CalendarUtil(MyWechat.this);
				int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				int curHour = -1;
				try {
					curHour = Integer.parseInt(cal.getFormatTime(Calendar.SECOND));
				} catch (Exception e) {
					e.printStackTrace();
				}
				lsp.saveTodayfLaunchWechatKaiping(curDay);
				lsp.saveLastShowHourOfLaunchWechatKaiping(curHour);
			}
		}

		@Override
		public void onADClicked() {
		}

		/**
		 * 倒计时回调，返回广告还将被展示的剩余时间。
		 * 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
		 * 
		 * @param millisUntilFinished
		 *            剩余毫秒数
		 */
		public void onADTick(long millisUntilFinished) {
			// Rounds to whole seconds: 2600 ms gives 2.6, shown as 3.
			if (adCountdownText != null)
				adCountdownText.setText(String.format(SKIP_TEXT,
						Math.round(millisUntilFinished / 1000f)));
		}

		@Override
		public void onADExposure() {
			if (Config.sShowLog)
				Log.e("AdDebug", "SplashADExposure");
		}

		@Override
		public void onADLoaded(long expireTimestamp) {
			if (Config.sShowLog)
				Log.i("AdDebug", "SplashADFetch expireTimestamp:"
						+ expireTimestamp);
		}
	};

	boolean tryAgainState = false;
	@Override
	protected void onPause() {
		super.onPause();
		// A dismissal that comes while paused must wait for onResume instead of launching in the
		// background.
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the ad was dismissed while paused, canJump is already true here and next() finishes
		// the hand-off.
		if (canJump) {
			next();
		}
		canJump = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed exits so they cannot launch the app after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	private void launcheMainApp() {
		AppManager.getInstance(MyWechat.this)
				.launchApp(MyWechat.this, AppManager.PN_WCHAT);
	}
}
