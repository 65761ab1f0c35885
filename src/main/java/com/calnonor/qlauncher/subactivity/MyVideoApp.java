/*
 * Puts an ad in front of the app whose package is PN_DOUYIN, at most once per day of the year.
 * onCreate opens the app at once when there is no network, the ad option from
 * LocalSharedPreference is 0, or the package is not installed. Otherwise the first request of a
 * day only records the day, and later requests that day show an ad unless one has already been
 * shown. Option 1 shows a splash ad, after a runtime permission check on API 23 and up, while any
 * other nonzero option loads a reward video. Ad close, reward error, splash failure and splash
 * dismissal (through next) lead to launchDouyin, which opens the app or an app store and then
 * finishes the activity.
 */
package com.calnonor.qlauncher.subactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.data.CommonSharedPreference;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.Config;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.AppManager;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.tool.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyVideoApp extends BaseActivity implements RewardVideoADListener{
	/**
	 * Countdown label for the splash ad; onADTick fills %d with the remaining whole seconds.
	 */
	private static final String SKIP_TEXT = "点击跳过 %d";

	private RewardVideoAD rewardVideoAD;
	/**
	 * While false, each fetchSplashAD call records the current day and hour in
	 * LocalSharedPreference.
	 */
	boolean tryAgainState = false;

	private String PN_DOUYIN = "com.ss.android.ugc.aweme";
	private String APPID = "YOUR_GDT_APP_ID";
	private String POSTID = "YOUR_SPLASH_POS_ID";

	LocalSharedPreference lsp;

	/**
	 * Set true in onResume and false in onPause; next() only leaves the screen when it is true, so
	 * a splash dismissal that arrives while paused waits until the next resume.
	 */
	public boolean canJump = false;
	private boolean needStartDemoList = true;
	private int minSplashTimeWhenNoAD = 2000;//加载广告失败时，界面至少停留的时间（毫秒）
	/**
	 * Time when the splash fetch started; onNoAD measures elapsed time from here.
	 */
	private long fetchSplashADTime = 0;
	/**
	 * Main-thread handler for the delayed launch after a failed splash; onDestroy clears it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private FrameLayout mAdLayout;
    private SplashAD mTengxunKaipingAd;

	private RelativeLayout tengxunKaipingAdLayout;
	private TextView adCountdownText;
	LinearLayout  bottomLayout;
	TextView kaipingTitle;
	int mKaipingAdOptions = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lsp = new LocalSharedPreference(this);
		// 0 turns ads off, 1 selects the splash ad, and any other value selects the reward video.
		int videoDouyinAdOptions = lsp.getDouyinVideoAdOptions();

		// Any one failing condition skips the ad logic entirely, including when the target package
		// is missing, so launchDouyin falls to its app-store branch.
		if (!(HttpUtilities.isNetworkConnected(this)
				&& videoDouyinAdOptions != 0
				&& AppManager.getInstance(this).getInstalledState(PN_DOUYIN)
				)) {
			launchDouyin();
			return;
		}

		//每天第1次打开视频不加载广告，之后在当天尚未显示过广告时加载广告。
		CommonSharedPreference csp = new CommonSharedPreference(this);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		boolean shouldLoadAd = false;

		// Example: the first open of day 120 saves 120 and leaves shouldLoadAd false; the second
		// open finds 120 saved and no ad shown, so it loads one; once onADLoad or onADPresent
		// marks day 120, a third open goes straight to the app.
		if(!csp.isFirstAskRewardVideoInDouyin(today)) {
			csp.saveFirstAskRewardVideoInDouyin(today);

		} else if(!csp.isToadyShowRewardVideoInDouyin(today))
			shouldLoadAd = true;

		if (shouldLoadAd) {
			if(videoDouyinAdOptions != 1) {
				setContentView(R.layout.myvideoapp);
				rewardVideoAD = getRewardVideoAD();
				// Loading is asynchronous; onADLoad shows the ad when it arrives, and onError
				// opens the app if it fails.
				rewardVideoAD.loadAD();

			} else {
			setContentView(R.layout.mydouyin);
            ImageLoader.setAppContext(this);
            mAdLayout = (FrameLayout) this.findViewById(R.id.adLayout);

            tengxunKaipingAdLayout = (RelativeLayout) findViewById(R.id.tengxunKaipingAdLayout);
            adCountdownText = (TextView) findViewById(R.id.adCountdownText);
            adCountdownText.setVisibility(View.VISIBLE);
           
            bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
            // A click listener makes the bottom bar clickable, so taps on it are consumed instead
            // of reaching views underneath.
            bottomLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
            	
            });

            kaipingTitle = (TextView) findViewById(R.id.kaipingTitle);

            showKaipingAd();

			}

			// Returns without launching; the ad callbacks decide when the app opens.
			return;
		}

		// Reached on the day's first request, or when an ad was already shown today.
		launchDouyin();// 今天首次打开或已经显示过广告，直接启动

	}

    /**
     * Returns the stored ad if there is one, otherwise a new one that reports to this activity;
     * onCreate stores the result in the field.
     */
    protected RewardVideoAD getRewardVideoAD() {
		Log.e("VideoAd", "getRewardVideoAD");
		
		if (rewardVideoAD == null) {
			return new RewardVideoAD(this, "YOUR_REWARD_POS_ID", this, true);
		}
		return rewardVideoAD;
	}

	@Override
	public void onADLoad() {
		Log.e("VideoAd", "onADLoad");
		// Type 0 also logs the video duration, type 1 logs only the eCPM values.
		if (rewardVideoAD.getRewardAdType() == 0) {
			Log.d("VideoAd", "eCPMLevel = " + rewardVideoAD.getECPMLevel()
								+ ", ECPM: " + rewardVideoAD.getECPM()
								+ " ,video duration = " + rewardVideoAD.getVideoDuration());
		} else if (rewardVideoAD.getRewardAdType() == 1) {
			Log.d("VideoAd", "eCPMLevel = " + rewardVideoAD.getECPMLevel() + ", ECPM: " + rewardVideoAD.getECPM());
		}

		// The ad is shown as soon as it loads, and today is marked as shown right away, so later
		// opens today skip the ad even if this video is closed early.
		rewardVideoAD.showAD(this);
		new CommonSharedPreference(this).saveToadyShowRewardVideoInDouyin(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
	}

	@Override
	public void onVideoCached() {
		Log.i("VideoAd", "onVideoCached");
	}

	@Override
	public void onADShow() {
		Log.i("VideoAd", "onADShow");
	}

	@Override
	public void onADExpose() {
		Log.i("VideoAd", "onADExpose");
	}

	@Override
	public void onReward(Map<String, Object> rewardInfo) {
		Log.i("VideoAd", "onReward " + rewardInfo.get("transId"));
	}

	@Override
	public void onADClick() {
		Log.i("VideoAd", "onADClick");
	}

	@Override
	public void onVideoComplete() {
		Log.i("VideoAd", "onVideoComplete");
		// The ad stays on screen after the video; onADClose launches the app once it is closed.
	}

	@Override
	public void onADClose() {
		Log.i("VideoAd", "onADClose");
		launchDouyin();
	}

	@Override
	public void onError(AdError error) {
		String errMsg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", error.getErrorCode() , error.getErrorMsg());
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		Log.i("VideoAd", "onError, adError=" + errMsg);
		// A failed reward ad never blocks the user; the app opens right after the toast.
		launchDouyin();
	}

	/**
	 * When installed, the app is started from its launch intent with a new task; when not, the
	 * first installed of two store packages is opened, or failing both, a web page is viewed.
	 * Exceptions are only printed, and finish() runs on every branch.
	 */
	public void launchDouyin() {
		String packageName = PN_DOUYIN;

		if(AppManager.getInstance(this).getInstalledState(PN_DOUYIN)) {
	    	try {
		    	Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		    	if (launchIntent != null) {
		    		launchIntent.setAction(Intent.ACTION_MAIN);
		    		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		startActivity(launchIntent);
		    	}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}

		} else {
			Toast.makeText(this, "搜索框中输入:抖音 进行下载", Toast.LENGTH_SHORT).show();
			if (AppManager.getInstance(this).getInstalledState("com.huawei.appmarket"))
				AppManager.getInstance(this).launchAppOnly("com.huawei.appmarket");
			else if (AppManager.getInstance(this).getInstalledState("com.xiaomi.market"))
		    	AppManager.getInstance(this).launchAppOnly("com.xiaomi.market");
		    else {
		    	try {
		    		Intent intent = new Intent();
			    	intent.setAction("android.intent.action.VIEW");
			    	Uri content_url = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.android.qqdownloader");
			    	intent.setData(content_url);
			    	this.startActivity(intent);
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    }
		}

		// The activity always closes after the attempt, whether or not anything was started.
		finish();
	}
	
	/**
	 * On the first call when canJump is false it only sets canJump; otherwise it opens the app and
	 * finishes.
	 */
	private void next() {
		if (canJump) {
			if (needStartDemoList) {
				launchDouyin();
			}

			this.finish();

		} else {
			canJump = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, a splash dismissal must not leave the screen right away; next() will only
		// set the flag.
		canJump = false;
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		// A dismissal that came while paused set canJump to true, so resuming finishes the pending
		// jump.
		if (canJump) {
			next();
		}
		canJump = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending no-ad launch so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private boolean isCanShowKaipingAd = false;

	private void showKaipingAd() {
		if (Config.sShowLog) 
			Log.e("VideoAd", "showKaipingAd:mKaipingAdOptions=" + mKaipingAdOptions);

		// mAdLayout is only set on the option-1 path in onCreate, so this guards any other caller.
		if (mAdLayout == null) 
			return;

		showAdOfTengxun();
	}

	private void showAdOfTengxun() {
    	// From API 23 permissions are granted at runtime, so they are checked before fetching;
    	// older versions fetch directly.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
    		checkAndRequestPermission();

		else 
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID, POSTID, mTengxunAdListener, 0);
    }

	private void hideAdOfTengxun() {
 		tengxunKaipingAdLayout.setVisibility(View.GONE);
    }

    /**
     * Collects the three permissions not yet granted; with none missing the splash is fetched at
     * once, otherwise they are requested with code 1024 and onRequestPermissionsResult continues.
     */
    private void checkAndRequestPermission() {
    	List<String> lackedPermission = new ArrayList<String>();
    	if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
               == PackageManager.PERMISSION_GRANTED)) {
    		lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
    	}

    	if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
   			== PackageManager.PERMISSION_GRANTED)) {
    		lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    	}

    	if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
   			== PackageManager.PERMISSION_GRANTED)) {
    		lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
    	}

    	// 如果需要的权限都已经有了，那么直接调用SDK
    	if (lackedPermission.size() == 0) 
    		fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID, POSTID, mTengxunAdListener, 0);

    	else {
    		// 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
    		String[] requestPermissions = new String[lackedPermission.size()];
 			lackedPermission.toArray(requestPermissions);
 			requestPermissions(requestPermissions, 1024);
    	}
    }

    /**
     * Returns false at the first denied result; an empty array counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
       	for (int grantResult : grantResults) {
       		if (grantResult == PackageManager.PERMISSION_DENIED) {
       			return false;
       		}
       	}

       	return true;
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
            String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Taken before the fetch so the delay in onNoAD counts the whole loading time.
        fetchSplashADTime = System.currentTimeMillis();

        // The container must be visible before the SDK renders into it.
        tengxunKaipingAdLayout.setVisibility(View.VISIBLE);
        mTengxunKaipingAd = new SplashAD(activity, posId, adListener,fetchDelay); 
        mTengxunKaipingAd.fetchAndShowIn(adContainer);

        // 记录今天展示开屏广告的日期和小时
        if (!tryAgainState) {
        	CalendarUtil cu = new CalendarUtil(this);
        	int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        	int mHourNumber = -1;
        	try {
        		mHourNumber = Integer.parseInt(cu.getFormatTime(13));
        	} catch(Exception e) {
				e.printStackTrace();
			}

        	lsp.saveTodayfLaunchWechatKaiping(today); 
        	lsp.saveLastShowHourOfLaunchWechatKaiping(mHourNumber); 
    	}
    }

    // 屏蔽返回键和Home键。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the key so the ad screen cannot be left with it.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}

	   return super.onKeyDown(keyCode, event);
	}

	SplashADListener mTengxunAdListener = new SplashADListener() {
		   @Override
			public void onADLoaded(long expireTimestamp) {
				if (Config.sShowLog)
					Log.i("VideoAd", "SplashADFetch expireTimestamp:" + expireTimestamp);
			}

			@Override
			public void onADPresent() {
				if (Config.sShowLog)			
					Log.i("VideoAd","SplashADPresent");

				// Uses the same day key as the reward video, so either ad type counts as today's
				// ad.
				new CommonSharedPreference(MyVideoApp.this).saveToadyShowRewardVideoInDouyin(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

			}

			@Override
			public void onADExposure() {
				if (Config.sShowLog)			
					Log.e("VideoAd", "SplashADExposure");
			}

			@Override
			public void onADDismissed() {
				if (Config.sShowLog)			
					Log.e("VideoAd", "SplashADDismissed");
				// Routed through next() so a dismissal while paused is deferred to onResume.
				next();
			}

			@Override
			public void onADClicked() {

			}

			@Override
			public void onADTick(long millisUntilFinished) {
				if (adCountdownText != null)
        			adCountdownText.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
			}

			@Override
			public void onNoAD(AdError error) {
				if (Config.sShowLog)			
					Log.i("VideoAd", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
				/** 如果加载广告失败则延时后跳转 */
				long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
				// Example: a failure after 500 ms waits 1500 ms more; one after 2000 ms or later
				// waits 0, so the screen stays at least minSplashTimeWhenNoAD in total.
				long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//为了防止加载广告失败后立刻跳走带来的不适感，保证界面至少停留minSplashTimeWhenNoAD
				Log.e("VideoAd", "shouldDelayMills=" + shouldDelayMills);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (needStartDemoList) {

							launchDouyin();
						}

						MyVideoApp.this.finish();
					}
				}, shouldDelayMills);
			}
	};
 
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // On denial or any other request code, the app settings page is opened and the target app
      // is launched over it.
      if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
      	// The same request code and all-granted check gate the only fetch after a permission
      	// prompt.
      	fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID, POSTID, mTengxunAdListener, 0);
      } else {
      	Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
         Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
         intent.setData(Uri.parse("package:" + getPackageName()));
         startActivity(intent);
         launchDouyin();
      }
   }

}
