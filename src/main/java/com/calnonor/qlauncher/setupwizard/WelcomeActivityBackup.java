/*
 * Shows a splash screen before the launcher. When the welcome-page flag is unset or the app mode
 * is -1, it shows a welcome image and after two seconds saves the flag and moves on to
 * WelcomeAbstract. Otherwise it may show a full-screen ad, limited by day and by hour through
 * stored preferences. showKaipingAd picks the IFLYNativeAd path or the SplashAD path from the
 * stored option, and the SplashAD path first asks for runtime permissions on API 23+. Once an ad
 * shows, AdShowTimer counts down on the skip text; finishing, skipping, a load failure or a
 * refused permission starts Launcher and finishes this activity.
 */
package com.calnonor.qlauncher.setupwizard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.utils.PreferenceUtils;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.tool.CalendarUtil;
import com.calnonor.qlauncher.tool.ImageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(11)
public class WelcomeActivityBackup extends Activity  {
    /**
     * Key of the boolean extra, always true, put on each intent this activity sends to Launcher.
     */
    public static final String EXTRA_FROM_WELCOME = "Is_from_welcome";
	private FrameLayout mAdLayout;
    /**
     * Bound to the looper of the thread that constructs the activity; only the first-run delayed
     * hand-off to WelcomeAbstract is posted on it, and onDestroy clears it.
     */
    private Handler mHandle = new Handler(Looper.myLooper());
    
    
    /**
     * Set in onCreate when the daily or hourly limit allows an ad; stays false otherwise.
     */
    private boolean isShowKaipingAd = false;
    
    //讯飞开屏广告
    private NativeADDataRef mXunfeiAdItem;
    private IFLYNativeAd mXunfeiNativeAd;
    private TextView adCountdownText;
    private ImageView xunfeiAdImg;
    private RelativeLayout tengxunKaipingAdLayout;
    //tengxunKaipingAd
    private SplashAD mTengxunKaipingAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 means no ad; 1, 2 and 3 choose the ad path in showKaipingAd.
        int showState = new LocalSharedPreference(this).getKaipingAdOptions();
		CalendarUtil calendarUtil = new CalendarUtil(this);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// Stays -1 if parsing the formatted time throws; with -1 the hour gap below is negative,
		// so an ad already shown today is not shown again.
		int currentHour = -1;
		try {
			currentHour = Integer.parseInt(calendarUtil.getFormatTime(13));  
		} catch (Exception e) {
			e.printStackTrace();
		}
		LauncherApplication app = (LauncherApplication) getApplication();
		boolean state = LauncherSharedPreference.getInstance(this).getShowWelcomePageState();
		int timeShowJiangeHours = new LocalSharedPreference(this).getKaipingAdShowTimejiange();
        // Both conditions must hold to reach the ad logic; otherwise the else branch shows the
        // first-run welcome image.
        if (state && app.getModeSetting() != -1) {	
        	if(!PreferenceUtils.getInstance(this).isKaipingAdShowToday(today)){
        		isShowKaipingAd = true;
        	}else{
                // Example: last shown at hour 9, now hour 14, interval 3 gives 14 - 9 = 5 >= 3, so
                // the ad shows again.
                if((currentHour - PreferenceUtils.getInstance(this).getKaipingAdShowTime()) >= timeShowJiangeHours){
                	isShowKaipingAd = true;
                }
        	}
            // Today and the hour are saved before any ad loads, so a later load failure still
            // counts against the limit.
            if(showState != 0 && isShowKaipingAd){
            	setContentView(R.layout.app_main);
            	PreferenceUtils.getInstance(this).saveKaipingAdShowToday(today);
            	PreferenceUtils.getInstance(this).saveKaipingAdShowTime(currentHour);
				ImageLoader.setAppContext(this);
            	mAdLayout = (FrameLayout)findViewById(R.id.adLayout);
            	tengxunKaipingAdLayout = (RelativeLayout)findViewById(R.id.tengxunKaipingAdLayout);
            	xunfeiAdImg = (ImageView)findViewById(R.id.xunfeiAdImg);
            	xunfeiAdImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Null until an ad loads and cleared on failure, so taps before then do
						// nothing.
						if(null != mXunfeiAdItem){
							mXunfeiAdItem.onClicked(view);
						}
					}
				});
        		adCountdownText = (TextView)findViewById(R.id.adCountdownText);
        		adCountdownText.setVisibility(View.GONE);
        		// Skip tap: cancelling the timer keeps onFinish from starting Launcher a second
        		// time.
        		adCountdownText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        mTimer.cancel();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                        intent.setClass(WelcomeActivityBackup.this, Launcher.class);
                        intent.putExtra(EXTRA_FROM_WELCOME, true);
                        startActivity(intent);
                        finish();
					}
				});
        		// Must run after all view lookups, because each ad path changes these views.
        		showKaipingAd();
        	}else{
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                intent.setClass(this, Launcher.class);
                intent.putExtra(EXTRA_FROM_WELCOME, true);
                startActivity(intent);
                finish();
        	}
        } else {
        	setContentView(R.layout.welcome_start);
            ImageView currentIcon = (ImageView)findViewById(R.id.currentIcon);
            currentIcon.setImageBitmap(ImageUtil.readBitMap(this, R.drawable.welcome_start));
        	// The install day is recorded only on this first-run path.
        	PreferenceUtils.getInstance(this).saveAppInstallTime(today);
            // After 2000 ms the welcome flag is saved, so the next launch takes the ad branch as
            // long as the app mode is not -1.
            mHandle.postDelayed(new Runnable() {
                public void run() {
                	LauncherSharedPreference.getInstance(WelcomeActivityBackup.this)
                			.saveShowWelcomePageState(true);
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivityBackup.this, WelcomeAbstract.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }
    /**
     * Re-reads the ad option, shows one ad path and hides the other; mAdLayout is non-null only
     * when onCreate chose to show an ad.
     */
    private void showKaipingAd() {
    	if(null != mAdLayout){
            int showState = new LocalSharedPreference(this).getKaipingAdOptions();
            switch (showState) {
            case 0:
            	mAdLayout.setVisibility(View.GONE);
				break;
			case 1://"讯飞");
            	showAdOfXunfei();
            	hideAdOfTengxun();
				break;
			case 2://"腾讯"
            	showAdOfTengxun();
            	hideAdOfXunfei();
				break;
			case 3://"讯飞和腾讯:
				//判断奇数偶数
				if(0 == System.currentTimeMillis()%2){
					showAdOfTengxun();
					hideAdOfXunfei();
				}else{
					showAdOfXunfei();
					hideAdOfTengxun();
				}
				break;
			default:
				break;
			}
		}
	}
    /**
     * On API 23+ the ad is fetched only once checkAndRequestPermission finds or obtains its
     * permissions.
     */
    private void showAdOfTengxun(){
		if (Build.VERSION.SDK_INT >= 23) {
			checkAndRequestPermission();
		} else {
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, "YOUR_GDT_APP_ID",
					"YOUR_GDT_POS_ID", mTengxunAdListener, 0);
		}
    }
    private void hideAdOfTengxun() {
    	tengxunKaipingAdLayout.setVisibility(View.GONE);

	}
    
    /**
     * The native ad object is created once and reused; loadAd asks for one item, and the result
     * arrives in mXunfeiAdListener.
     */
    public void showAdOfXunfei(){
    	tengxunKaipingAdLayout.setVisibility(View.GONE);
    	xunfeiAdImg.setVisibility(View.VISIBLE);
		if (mXunfeiNativeAd == null) {
			mXunfeiNativeAd = new IFLYNativeAd(this, "YOUR_IFLY_AD_UNIT_ID", mXunfeiAdListener);
		}
		//指定广告数目  
		int adNumLimit = 1;
	    mXunfeiNativeAd.loadAd(adNumLimit);
	}
    private void hideAdOfXunfei() {
		xunfeiAdImg.setVisibility(View.GONE);
	}
    @TargetApi(23)
    private void checkAndRequestPermission() {
		// Collects only the permissions not yet granted, so the request asks for just those.
		List<String> lackedPermission = new ArrayList<String>();
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// 权限都已经有了，那么直接调用SDK
		if (lackedPermission.size() == 0) {
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, "YOUR_GDT_APP_ID",
					"YOUR_GDT_POS_ID", mTengxunAdListener, 0);
		} else {
			// 请求所缺少的权限
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// Request code 1024 is matched in onRequestPermissionsResult, which fetches the ad if
			// all are granted.
			requestPermissions(requestPermissions, 1024);
		}
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results for other request codes are ignored.
		if (requestCode != 1024) {
			return;
		}
		// Any denied permission skips the ad and goes straight to Launcher.
		if (hasAllPermissionsGranted(grantResults)) {
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, "YOUR_GDT_APP_ID",
					"YOUR_GDT_POS_ID", mTengxunAdListener, 0);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.setClass(this, Launcher.class);
			intent.putExtra(EXTRA_FROM_WELCOME, true);
			startActivity(intent);
			finish();
		}
	}
    /**
     * Returns true for an empty array, since no entry is denied.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
    
    private void fetchSplashAD(Activity activity, ViewGroup adContainer,
			View skipContainer, String appId, String posId,
			SplashADListener adListener, int fetchDelay) {
    	// Switches the visible container to the SplashAD one before building the ad; the outcome
    	// arrives through adListener, and skipContainer is the countdown text.
    	tengxunKaipingAdLayout.setVisibility(View.VISIBLE);
    	xunfeiAdImg.setVisibility(View.GONE);
    	mTengxunKaipingAd = new SplashAD(activity, adContainer, skipContainer, appId,
				posId, adListener, fetchDelay);
	}
    
    // 剩余时间
 	AdShowTimer mTimer = new AdShowTimer(5*1000, 1000);

 	class AdShowTimer extends CountDownTimer {
 		public AdShowTimer(long millisInFuture, long countDownInterval) {
 			super(millisInFuture, countDownInterval);
 		}

 		@Override
 		public void onFinish() {
            adCountdownText.setVisibility(View.GONE);
            
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            intent.setClass(WelcomeActivityBackup.this, Launcher.class);
            intent.putExtra(EXTRA_FROM_WELCOME, true);
            startActivity(intent);
            finish();
 		}

 		@Override
 		public void onTick(long millisUntilFinished) {
            // Integer division truncates: 4999 ms left shows 4, which is why the listeners set the
            // initial 5 themselves.
            long pastSecond = millisUntilFinished/1000;
            adCountdownText.setText("跳过广告 " + pastSecond);
 		}
 	}
 	SplashADListener mTengxunAdListener = new SplashADListener() {
		@Override
		public void onADPresent() {
			Log.i("AD_DEMO", "SplashADPresent");
            adCountdownText.setVisibility(View.VISIBLE);
            adCountdownText.setText("跳过广告 5");
            mTimer.start();
		}
		@Override
		public void onADClicked() {
			Log.i("AD_DEMO", "SplashADClicked");
		}
		@Override
		public void onADTick(long millisUntilFinished) {
			Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
		}
		@Override
		public void onADDismissed() {
			Log.i("AD_DEMO", "SplashADDismissed");
		}
		@Override
		public void onNoAD(AdError error) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.setClass(WelcomeActivityBackup.this, Launcher.class);
			intent.putExtra(EXTRA_FROM_WELCOME, true);
			startActivity(intent);
			finish();
		}
	};
	
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending first-run hand-off so it cannot start WelcomeAbstract after this
        // activity is destroyed.
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    IFLYNativeListener  mXunfeiAdListener = new IFLYNativeListener() {
		
		@Override
		public void onConfirm() {
			
		}
		
		@Override
		public void onCancel() {
			
		}
		
		@Override
		public void onAdFailed(com.iflytek.voiceads.AdError error) {
			//广告请求失败
            Log.d("onAdFailed", error.getErrorDescription() + ",error.getErrorCode()=" + error.getErrorCode());
            // Cleared so later taps on the image are ignored.
            mXunfeiAdItem = null;
            
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            intent.setClass(WelcomeActivityBackup.this, Launcher.class);
            intent.putExtra(EXTRA_FROM_WELCOME, true);
            startActivity(intent);
            finish();
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> adList) {
			//广告请求成功,adList为数据集合
	        if (adList.size() > 0) {
	        	// Only the first item is used, matching the limit of one requested in
	        	// showAdOfXunfei.
	        	mXunfeiAdItem = adList.get(0);
	        	try{
	        		// A drawable returned right away becomes the background; the callback sets the
	        		// image source when loading finishes later.
	        		Drawable drawable = ImageLoader.loadDrawableSpeciall(mXunfeiAdItem.getImage(), xunfeiAdImg, new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
							if(imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
		            if(drawable != null) {
		                xunfeiAdImg.setBackgroundDrawable(drawable);
		            }
	        	} catch (Exception e) {
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
	            // Reached whether or not the image load threw, so the countdown and the exit to
	            // Launcher still happen.
	            adCountdownText.setVisibility(View.VISIBLE);
	            adCountdownText.setText("跳过广告 5");
	            mTimer.start();
			} else {
				// An empty list is handled like a failure.
				mXunfeiAdItem = null;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				intent.setClass(WelcomeActivityBackup.this, Launcher.class);
				intent.putExtra(EXTRA_FROM_WELCOME, true);
				startActivity(intent);
				finish();
			}
		}
		
	};
	

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back and Home return true, so those keys are consumed and cannot leave the splash; other
        // keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
}
