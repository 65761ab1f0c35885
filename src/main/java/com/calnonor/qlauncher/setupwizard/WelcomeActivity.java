/*
 * Runs the start-up splash screen: it waits for the stored privacy consent, then either opens the
 * intro flow on first run or decides whether to show a splash or interstitial ad before opening
 * Launcher. onCreate either calls loadData at once or shows the consent dialog, whose agree button
 * calls loadData. loadData checks stored show history and the ad option, and showKaipingAd maps
 * that option to one of four SDK loaders (SplashAd, KjSplashAd, SplashAD, UnifiedInterstitialAD).
 * Every listener records the show day and time when its ad appears, and most close paths go
 * through next(), which works with onPause/onResume through canJump. The splash listeners' failure
 * handlers keep the screen up for at least 2000 ms before launching Launcher and finishing.
 */
package com.calnonor.qlauncher.setupwizard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.Config;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.UserAgreementPrivacyDialog;
import com.kaijia.adsdk.Interface.KjSplashAdListener;
import com.kaijia.adsdk.Tools.KjSplashAd;
import com.kaijia.adsdk.bean.DrawSlot;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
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
import java.util.Locale;

public class WelcomeActivity extends Activity {
	/**
	 * One %d slot, filled by onADTick with whole seconds rounded to nearest, e.g. 4600 ms
	 * remaining gives 5.
	 */
	private static final String SKIP_TEXT = "点击跳过 %d";
	/**
	 * Reset to false right before the click-eye listener is registered in loadBeiziAD, then
	 * overwritten by its isSupportSplashClickEye callback.
	 */
	boolean mIsSupportClickEye;
	SplashAd splashAd;
	/**
	 * Put as true on every intent this screen sends to Launcher, both in loadData and in
	 * launcheMainApp.
	 */
	public static final String EXTRA_FROM_WELCOME = "Is_from_welcome";
	/**
	 * Bound to the creating thread's looper; carries the 2000 ms intro delay and the 100 ms post
	 * after consent, and is cleared in onDestroy so neither fires after the screen is gone.
	 */
	private Handler mHandle = new Handler(Looper.myLooper());

	private Context mContext;
	private FrameLayout mAdLayout;
	/**
	 * Holds the KjSplashAd so it stays referenced while it loads and shows into mAdLayout.
	 */
	private KjSplashAd ad;

	/**
	 * The welcome image is set before the consent check so the screen has content while the dialog
	 * is up or the ad decision runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_start);

		ImageView icon = findViewById(R.id.currentIcon);
		
        icon.setImageBitmap(ImageUtil.readBitMap
                       (WelcomeActivity.this,R.drawable.welcome_start));
		mContext = this;
		// loadData only runs once consent is stored as true; otherwise the dialog's agree button
		// stores it and calls loadData itself.
		if (new LocalSharedPreference(this).getUserAgareementPrivacyState()){
			loadData();
		} else {
			showPrivatcyUserAgreementDialog();
		}
	}

	/**
	 * Two outcomes: if the welcome-page flag is set and the mode setting is not -1, it picks an ad
	 * path or opens Launcher and returns; otherwise it falls through to the first-run path that
	 * opens WelcomeAbstract after 2000 ms.
	 */
	private void loadData(){
		mKaipingAdOptions = new LocalSharedPreference(this).getKaipingAdOptions();

		CalendarUtil calendarUtil = new CalendarUtil(this);
		// Day of year (1 to 366) is the key for both the daily failure count and the shown-today
		// flag, so both reset when the day changes.
		int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		
		final LauncherApplication app = (LauncherApplication)(getApplication());
		
		if (LauncherSharedPreference.getInstance(this)
				.getShowWelcomePageState()) {

			if (app.getModeSetting() != -1) {
				// With no network the eligibility checks are skipped and isCanShowKaipingAd stays
				// at its current value, false on a fresh instance, so the launcher branch runs.
				if(HttpUtilities.isNetworkConnected(this)){
					// Stays -1 if the formatted time cannot be parsed, which makes the interval
					// difference below negative.
					int curr_time = -1;
					try {
						curr_time = Integer
								.parseInt(calendarUtil.getFormatTime(13));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				    int showInterval = new LocalSharedPreference(this).getKaipingAdShowTimejiange();
				    // Eligibility order: the channel check forces no ad, then a first show today
				    // allows one, then the interval decides; e.g. last show 10, interval 3, now 13
				    // gives 13 - 10 = 3 >= 3, so an ad is allowed.
				    if (new LocalSharedPreference(this).isLongClickFeedBackState()
				    		&& getString(R.string.umeng_channel) != null
				    		&& getString(R.string.umeng_channel).equals("淘宝")) { //淘宝渠道开启长按反馈时不显示
				    	isCanShowKaipingAd = false;
				    } else if (!PreferenceUtils.getInstance(this).isKaipingAdShowToday(dayOfYear)) { //是否当天第一次显示
				    	isCanShowKaipingAd = true;
				    } else if (curr_time - PreferenceUtils.getInstance(this)
						    .getKaipingAdShowTime()  >= showInterval) { //当天已显示过则按间隔判断
					    isCanShowKaipingAd = true;
				    }
			    }
				
				// Count of SplashAd load failures today; onAdLoaded resets it to 0 and
				// onAdFailedToLoad adds one.
				int lkFailedTimes = new LocalSharedPreference(mContext).getKaipingAdBeiziFailedTimes(dayOfYear);
				
				// Option 0 or an ineligible check goes straight to Launcher.
				if (mKaipingAdOptions != 0 && isCanShowKaipingAd) {
					// Option 4 loads the interstitial over the welcome layout without switching to
					// app_main, since the interstitial needs no container.
					if (mKaipingAdOptions == 4) { 
						loadChapingAD();
					} else if(mKaipingAdOptions == 6) {
						// After two SplashAd failures today, option 6 falls back to the
						// interstitial; below that it uses the SplashAd path through showKaipingAd
						// case 6.
						if ( lkFailedTimes >= 2) {
							loadChapingAD();
						} else {
							// Switching to app_main and binding these views must come before
							// showKaipingAd, which returns early when mAdLayout is null, and
							// fetchSplashAD uses tengxunKaipingAdLayout, xunfeiAdImg and
							// adCountdownText.
							setContentView(R.layout.app_main);
					        ImageLoader.setAppContext(this);
					        
					        mAdLayout = (FrameLayout) findViewById(R.id.adLayout);
					        tengxunKaipingAdLayout = (RelativeLayout) findViewById(R.id.tengxunKaipingAdLayout);
					        
					        xunfeiAdImg = (ImageView) findViewById(R.id.xunfeiAdImg);
					        xunfeiAdImg.setOnClickListener(new View.OnClickListener() {
						    @Override
						    public void onClick(View v) {
						        
						    }
					        });
					        adCountdownText = (TextView) findViewById(R.id.adCountdownText);
					        adCountdownText.setVisibility(View.VISIBLE);
					        
					        showKaipingAd();
						}
						
					} else {
						// Options 1 to 3, 5, 7 and 8 (and unlisted values) go through the same
						// layout set-up and are resolved by showKaipingAd's switch.
						setContentView(R.layout.app_main);
				        ImageLoader.setAppContext(this);
				        
				        mAdLayout = (FrameLayout) findViewById(R.id.adLayout);
				        tengxunKaipingAdLayout = (RelativeLayout) findViewById(R.id.tengxunKaipingAdLayout);
				        
				        xunfeiAdImg = (ImageView) findViewById(R.id.xunfeiAdImg);
				        xunfeiAdImg.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
					        
					    }
				        });
				        adCountdownText = (TextView) findViewById(R.id.adCountdownText);
				        adCountdownText.setVisibility(View.VISIBLE);
				        
				        showKaipingAd();
					} 
					
				}else {
					// Same intent as launcheMainApp, built inline here and followed by finish().
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
					intent.setClass(WelcomeActivity.this, Launcher.class);
					intent.putExtra(EXTRA_FROM_WELCOME, true);
					startActivity(intent);
					finish();
				}
				// Returning here keeps the first-run intro runnable below from also being
				// scheduled.
				return;
			}
		}
		
		
		
		// Reached on first run (welcome flag unset) or when the mode setting is -1.
		PreferenceUtils.getInstance(this).saveAppInstallTime(dayOfYear);

		// The welcome flag is saved only when this runs, so if the screen is destroyed within 2000
		// ms (onDestroy removes the callback) the intro path repeats on the next start.
		mHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				LauncherSharedPreference.getInstance(
						WelcomeActivity.this).saveShowWelcomePageState(true);
				Intent i = new Intent();
				i.setClass(WelcomeActivity.this, WelcomeAbstract.class);
				WelcomeActivity.this.startActivity(i);
				WelcomeActivity.this.finish();
			}
		}, 2000);
}
	
	/**
	 * Dispatches on the stored option to one ad path; the caller must have bound mAdLayout and the
	 * other app_main views first.
	 */
	private void showKaipingAd(){
    	if(Config.sShowLog){
    	    Log.e("WelcomeDebug", "showKaipingAd:mKaipingAdOptions="+mKaipingAdOptions);
    	}
		if (mAdLayout == null)
    		return;
		
		CalendarUtil calendarUtil = new CalendarUtil(this);
		int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int failedTimes = new LocalSharedPreference(mContext).getKaipingAdBeiziFailedTimes(dayOfYear);
		Log.e("WelcomeDebug", "showKaipingAd:failedTimes="+failedTimes);
    	
        // 0 hides the ad area, 1 hides only the SplashAD layout, 2 shows SplashAD, 3 picks 2 or 1
        // at random, 4 interstitial, 5 KjSplashAd, 6 SplashAd, 7 SplashAd or SplashAD after two
        // failures today, 8 SplashAd or nothing after two failures; other values do nothing.
        switch(mKaipingAdOptions){
        	case 0:
        		mAdLayout.setVisibility(View.GONE);
        		break;
        	case 1:
        		hideAdOfTengxun();
        		break;
        	case 2:
        		showAdOfTengxunKaiping();
        		break;
        	case 3:
        		// Parity of the current millisecond count gives a rough 50/50 split, e.g. a time
        		// ending in 1001 ms is odd and hides the layout.
        		if((System.currentTimeMillis() % 2) == 0){
        			showAdOfTengxunKaiping();
        		} else {
        			hideAdOfTengxun();
        		}
        		break;
        	case 4:
        		loadChapingAD();
        		break;
        	case 5:
        		loadKaijiaAD();
        		break;
        	case 6:
        		loadBeiziAD();
        		break;
        	case 7:
        		if ( failedTimes >= 2) {
        			showAdOfTengxunKaiping();
        		} else {
        			loadBeiziAD();
        		}
        		break;
        	case 8:
        		if ( failedTimes >= 2) {
        			mAdLayout.setVisibility(View.GONE);
        		} else {
        			loadBeiziAD();
        		}
        		break;
        		
        }
    }

    /**
     * Records the fetch time so onFailed can pad the splash to its minimum; any exception from
     * building or loading is only printed, leaving the screen as it is.
     */
    private void loadKaijiaAD() {
		Log.i("WelcomeDebug", "WelcomeActiviyi:loadKaijiaAD");
		try{
	        	DrawSlot slot = new DrawSlot.Builder().
	        			setAdZoneId("YOUR_KAIJIA_ZONE_ID").
	        			setExpressViewAcceptedSize(0,0).build();
	        	fetchSplashADTime = System.currentTimeMillis();
	        	ad = new KjSplashAd(this, slot,mAdLayout, kjSplashAdListener);
	    		ad.loadAndShowAd();
	    		
    		} catch(Exception e){
    		    e.printStackTrace();
    		}
    	} 
	
	/**
	 * Converts the pixel width to dp and adds 0.5; a non-positive density is treated as 1. E.g.
	 * 1080 px at density 3.0 gives 360.5, which the caller casts to 360.
	 */
	public float getScreenWidthDp(Context context){
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        //屏幕宽度算法:屏幕宽度（像素）/设备密度＝屏幕宽度（dp）
        int screenWidth = dm.widthPixels;
		return (screenWidth/(density<=0 ? 1 : density))+0.5f;
    }

    /**
     * Rounds through px2dip, e.g. 2340 px at density 3.0 gives 780.
     */
    public float getScreenHeightDp(Context context){
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
    	return px2dip(context, screenHeight);
        
    }

    /**
     * Adds 0.5 before the int cast to round half up, e.g. 2340 / 3.0 + 0.5 = 780.5 becomes 780.
     */
    public int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
    }
	

    /**
     * Total display time in milliseconds passed to the SplashAd constructor.
     */
    private int mTotalTime = 5000;
	/**
	 * Records the fetch time, builds the SplashAd with its listener, then loads it sized to the
	 * screen in dp with 100 dp taken off the height.
	 */
	private void loadBeiziAD() {
		fetchSplashADTime = System.currentTimeMillis();
		splashAd = new SplashAd(this, null, "YOUR_BEIZI_AD_ID", new AdListener() {
            @Override
            public void onAdLoaded() {
                // 开屏广告加载成功时调用
                Log.i("WelcomeDebug", "onAdLoaded");
                CalendarUtil calendarUtil = new CalendarUtil(WelcomeActivity.this);
        		int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        		// A successful load clears today's failure count, so options 6 to 8 keep choosing
        		// SplashAd.
        		new LocalSharedPreference(mContext).saveKaipingAdBeiziFailedTimes(dayOfYear, 0);
        		
                // isDecideToShow returns true, so a loaded ad is always shown into mAdLayout.
                if (splashAd != null) {
                    // 是否决定展示广告
                    if (isDecideToShow()) {
                        splashAd.show(mAdLayout);
                    } else {
                        // 应用放弃本次展示广告需要调用这个接口
                        splashAd.reportNotShow();
                    }
                }
            }

            @Override
            public void onAdShown() {
                // 开屏广告展示后调用
            	Log.i("WelcomeDebug", "onAdShown");
            	// The day and time saved here are what loadData's shown-today and interval checks
            	// read on the next start.
            	int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            	int curr_time = -1;
            	try {
            		curr_time = Integer
            				.parseInt(new CalendarUtil(WelcomeActivity.this).getFormatTime(13));
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	PreferenceUtils.getInstance(WelcomeActivity.this).saveKaipingAdShowToday(dayOfYear);
            	PreferenceUtils.getInstance(WelcomeActivity.this).saveKaipingAdShowTime(curr_time);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // 开屏广告加载失败时调用
            	Log.i("WelcomeDebug", "BeiziAD onAdFailedToLoad:"+errorCode);
            	
            	
				CalendarUtil calendarUtil = new CalendarUtil(WelcomeActivity.this);
        		int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        		int failedTimes = new LocalSharedPreference(mContext).getKaipingAdBeiziFailedTimes(dayOfYear);
				// Read, add one, write back; once the count reaches 2, loadData and showKaipingAd
				// switch away from SplashAd for the rest of the day.
				new LocalSharedPreference(mContext).saveKaipingAdBeiziFailedTimes(dayOfYear, failedTimes+1);

            	// Pads the splash to minSplashTimeWhenNoAD: a failure after 500 ms waits 1500 ms
            	// more, one after 2500 ms leaves at once.
            	long adFetchDelay = System.currentTimeMillis() - fetchSplashADTime;
        		if (adFetchDelay > minSplashTimeWhenNoAD) {
        			adFetchDelay = 0;
        		} else {
        			adFetchDelay = minSplashTimeWhenNoAD - adFetchDelay;
        		}
        		// Posted on the main-looper handler, which onDestroy clears, so no launch happens
        		// after the screen is destroyed.
        		handler.postDelayed(new Runnable() {
        			@Override
        			public void run() {
        				if (needStartDemoList) {
            				launcheMainApp();
        				}
        				finish();
        			}
        		}, adFetchDelay);
            }

            @Override
            public void onAdClosed() {
                // 开屏广告关闭时调用
            	Log.i("WelcomeDebug", "onAdClosed");
                next();
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
            }

            @Override
            public void onAdClicked() {
                // 开屏广告点击时调用
                 Log.i("WelcomeDebug", "onAdClick");
            }
        }, mTotalTime);
        
		
		// E.g. a 1080 x 2340 px screen at density 3.0 requests 360 x 680 dp.
		int mWidth = (int)getScreenWidthDp(this);
        int mHeight = (int)(getScreenHeightDp(this)-100);
        splashAd.loadAd(mWidth, mHeight);
            
        mIsSupportClickEye = false;
        splashAd.setSplashClickEyeListener(new SplashAd.SplashClickEyeListener() {

            @Override
            public void onSplashClickEyeAnimationFinish() {
                Log.i("BeiZisDemo", "onSplashClickEyeAnimationFinish");
            }

            @Override
            public void isSupportSplashClickEye(boolean isSupport) {
                Log.i("BeiZisDemo", "isSupportSplashClickEye isSupport == " + isSupport);
                mIsSupportClickEye = isSupport;
            }
        });
	}
	
	/**
	 * Only one interstitial is kept; getIAD closes and destroys any previous one before creating
	 * the next.
	 */
	private UnifiedInterstitialAD iad;
	/**
	 * Shows nothing itself: the ad is shown from onADReceive, and errors here are only printed.
	 */
	private void loadChapingAD() {
		Log.e("WelcomeDebug", "WelcomeActivity:showChapingAD");
		try{
			iad = getIAD();
			iad.setMaxVideoDuration(30);
            iad.loadAD();
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Wraps creation in try so a failing constructor returns null; loadChapingAD's own try then
	 * catches the resulting exception.
	 */
	private UnifiedInterstitialAD getIAD() {
		try {
			if (iad != null) {
				iad.close();
				iad.destroy();
				iad = null;
			}
			iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
				
				@Override
				public void onADReceive() {
		            // If show() throws, the method returns before the show time is recorded, so a
		            // failed show does not count toward the interval.
		            try{
		            if (iad != null) {
		                iad.show();
		            }
		            } catch(Exception e){
		            	e.printStackTrace();
		            	return;
		            } 
					CalendarUtil calendarUtil = new CalendarUtil(WelcomeActivity.this);
					int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
					int curr_time = -1;
					try {
						curr_time = Integer
								.parseInt(calendarUtil.getFormatTime(13));
					} catch (Exception e) {
						e.printStackTrace();
					}
					PreferenceUtils.getInstance(WelcomeActivity.this).saveKaipingAdShowToday(dayOfYear);
					PreferenceUtils.getInstance(WelcomeActivity.this).saveKaipingAdShowTime(curr_time);
				}
				
				@Override
				public void onVideoCached() {
					//广点通插屏
				    Log.e("WelcomeDebug", "onVideoCached");
				}
				
				@Override
				public void onNoAD(AdError arg0) {
				    Log.e("WelcomeDebug", "chaping onNoAD msg="+String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", arg0.getErrorCode(), arg0.getErrorMsg()));
				    // Unlike the splash failure handlers, no minimum splash time is waited here;
				    // Launcher opens at once.
				    if (needStartDemoList)
					    launcheMainApp();
					finish();
				}
				
				@Override
				public void onADOpened() {
					Log.e("WelcomeDebug", "onADOpened");
				}
				
				@Override
				public void onADExposure() {
					Log.e("WelcomeDebug", "onADExposure");
				}
				
				@Override
				public void onADClosed() {
					Log.e("WelcomeDebug", "onADClosed");
					next();
				}
				
				// A click counts like a close for next(), so closing after a click from the
				// foreground leaves the screen.
				@Override
				public void onADClicked() {
					next();
				}
				
				@Override
				public void onADLeftApplication() {
					Log.e("WelcomeDebug", "onADLeftApplication");
				}

				@Override
				public void onRenderFail() {
					Log.i("WelcomeDebug", "onRenderFail");
					if (needStartDemoList)
					   launcheMainApp();
					finish();
				}

				@Override
				public void onRenderSuccess() {
					Log.i("WelcomeDebug", "onRenderSuccess");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iad;
	}
    
    
    /**
     * Bound only when loadData switches to app_main; fetchSplashAD hides the image before showing
     * SplashAD.
     */
    private ImageView xunfeiAdImg;
    private TextView adCountdownText;
    
    /**
     * On API 23 and up runtime permissions are checked first; below that the SplashAD is fetched
     * directly with no fetch delay.
     */
    private void showAdOfTengxunKaiping(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
           // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
            fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID, POSTID, mTengxunAdListener, 0);
        }
    }
    
    /**
     * Hides only the SplashAD layout; mAdLayout and the countdown text keep their visibility.
     */
    private void hideAdOfTengxun(){
    	tengxunKaipingAdLayout.setVisibility(View.GONE);
    }
    
    private String APPID = "YOUR_GDT_APP_ID";
	private String POSTID = "YOUR_SPLASH_POS_ID";
	private RelativeLayout tengxunKaipingAdLayout;
    /**
     * Collects whichever of the four permissions are missing; with none missing it fetches at
     * once, otherwise it requests them with code 1024, which onRequestPermissionsResult checks.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID, POSTID, mTengxunAdListener, 0);
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns true for an empty array as well, since no entry is PERMISSION_DENIED.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
	
	/**
	 * Only set by its initializer, so every exit path that checks it opens Launcher.
	 */
	private boolean needStartDemoList = true;
	// 开屏页最小加载时间，毫秒单位
	private int minSplashTimeWhenNoAD = 2000;
	// 记录拉取广告的时间
	private long fetchSplashADTime = 0;
	/**
	 * Main-looper handler for the no-ad delays, separate from mHandle; both are cleared in
	 * onDestroy.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Records the fetch time for the no-ad minimum, makes the SplashAD container visible, hides
	 * the image and starts fetch-and-show into container with the given listener and delay.
	 */
	private void fetchSplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
							   SplashADListener adListener, int fetchDelay) {
		Log.e("WelcomeDebug", "fetchSplashAD posId="+posId);
		fetchSplashADTime = System.currentTimeMillis();

		tengxunKaipingAdLayout.setVisibility(View.VISIBLE);
		xunfeiAdImg.setVisibility(View.GONE);

        mTengxunKaipingAd = new SplashAD(activity, posId, adListener, fetchDelay);
		mTengxunKaipingAd.fetchAndShowIn(container);
	}
	
	/**
	 * Consumes back and home key events so they do not close the splash while an ad or the consent
	 * dialog is up.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置是否可以跳转
	 */
	public boolean canJump = false;

	/**
	 * Leaves only on the second signal: in the foreground onResume has already set canJump, so the
	 * first call leaves; if the ad closes while paused, this call sets canJump and the next
	 * onResume calls back in and leaves.
	 */
	private void next() {
		if (canJump) {
			if (needStartDemoList)
				launcheMainApp();
			finish();
		} else {
			canJump = true;
		}
	}

	/**
	 * Clearing canJump makes an ad close during the pause wait for onResume; the dialog is dropped
	 * so onResume rebuilds it if consent is still missing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
		if (mUserAgreementPrivatcyDialog != null) {
		    mUserAgreementPrivatcyDialog.dialogHide();
		    mUserAgreementPrivatcyDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Completes a next() that arrived while paused; setting canJump afterwards lets the first
		// close in the foreground leave immediately.
		if (canJump) {
			next();
		}
		canJump = true;
		
		// Re-shows the consent dialog after onPause dropped it, as long as consent is still not
		// stored.
		if (mUserAgreementPrivatcyDialog == null) {
		    boolean userAgreeState = new LocalSharedPreference(this).getUserAgareementPrivacyState();
		    if (!userAgreeState) {
		        if (mUserAgreementPrivatcyDialog == null)
			        showPrivatcyUserAgreementDialog();
			    Log.e("WelcomeDebug", "onResume showPrivatcyUserAgreementDialog");
		    }
		}
	}

	/**
	 * Removes pending runnables on both handlers so no delayed launch or loadData runs after
	 * destruction, then destroys the interstitial.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			handler.removeCallbacksAndMessages(null);
			mHandle.removeCallbacksAndMessages(null);
		} catch(Exception e){
			e.printStackTrace();
		}
		try{
			if(iad!=null)iad.destroy();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only starts Launcher; every caller calls finish() itself.
	 */
	private void launcheMainApp(){
    	Intent intent = new Intent("android.intent.action.MAIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(WelcomeActivity.this, Launcher.class);
		intent.putExtra(EXTRA_FROM_WELCOME, true);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any result other than code 1024 with every permission granted opens the launcher with
		// the app settings page over it and closes this screen.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			// Same fetch as the all-granted branch of checkAndRequestPermission.
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText, APPID, POSTID, mTengxunAdListener, 0);
		} else {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
					Toast.LENGTH_LONG).show();
			if (needStartDemoList)
				launcheMainApp();
			Intent settingsIntent = new Intent(
					"android.settings.APPLICATION_DETAILS_SETTINGS");
			settingsIntent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(settingsIntent);

			finish();
		}
	}

	// 腾讯广告

	SplashADListener mTengxunAdListener = new SplashADListener() {
		// Records the show day and time read by loadData's eligibility checks.
		@Override public void onADPresent() {
			if(Config.sShowLog){
				Log.i("WelcomeDebug", "SplashADPresent");
			}
			
			CalendarUtil calendarUtil = new CalendarUtil(WelcomeActivity.this);
			int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			int curr_time = -1;
			try {
				curr_time = Integer
						.parseInt(calendarUtil.getFormatTime(13));
			} catch (Exception e) {
				e.printStackTrace();
			}
			PreferenceUtils.getInstance(WelcomeActivity.this).saveKaipingAdShowToday(dayOfYear);
			PreferenceUtils.getInstance(WelcomeActivity.this).saveKaipingAdShowTime(curr_time);
		}
		
		@Override public void onADDismissed() {
            if(Config.sShowLog){
			    Log.e("WelcomeDebug", "SplashADDismissed");
           }
			// Dismissal goes through next(), so a dismissal while paused waits for onResume.
			next();
		}

		@Override public void onADClicked() {
		}

		@Override public void onNoAD(AdError adError) {
			if(Config.sShowLog){
				Log.i("WelcomeDebug", String.format("onNoAD, eCode=%d, errorMsg=%s", adError.getErrorCode(),
				adError.getErrorMsg()));
			}
			// Same minimum-splash padding as the other splash failure handlers, based on the time
			// fetchSplashAD recorded.
			long adFetchDelay = System.currentTimeMillis() - fetchSplashADTime;
			if (adFetchDelay > minSplashTimeWhenNoAD) {
			    adFetchDelay = 0;
			} else {
				adFetchDelay = minSplashTimeWhenNoAD - adFetchDelay;
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (needStartDemoList) {
						launcheMainApp();
					}
					finish();
				}
			}, adFetchDelay);
		}

		@Override public void onADTick(long millisUntilFinished) {
			if (adCountdownText != null) {
			   // Divides by 1000f before rounding so the count is to the nearest second rather
			   // than truncated.
			   adCountdownText.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
			}
		}

		@Override
		public void onADExposure() {
			if(Config.sShowLog){
			    Log.e("WelcomeDebug", "SplashADExposure");
	       }
		}

		@Override public void onADLoaded(long expireTimestamp) {
			if(Config.sShowLog){
			    Log.i("WelcomeDebug", "SplashADFetch expireTimestamp:" + expireTimestamp);
			}
		}
	};

	/**
	 * Holds the SplashAD created by fetchSplashAD; a new fetch replaces it.
	 */
	private SplashAD mTengxunKaipingAd;

	/**
	 * Stored ad option read in loadData; 0 means no ad and sends loadData straight to Launcher.
	 */
	int mKaipingAdOptions = 0;
	/**
	 * Starts false; only loadData's network branch sets it.
	 */
	private boolean isCanShowKaipingAd = false;

	/**
	 * Listener for the KjSplashAd from loadKaijiaAD; it shares fetchSplashADTime, handler and
	 * next() with the other splash listeners.
	 */
	private KjSplashAdListener kjSplashAdListener = new KjSplashAdListener() {
		@Override
		public void onAdShow() {
			Log.i("WelcomeDebug", "kaijia 开屏展示");
			// Records the show day and time used by loadData's interval check.
			CalendarUtil calendarUtil = new CalendarUtil(WelcomeActivity.this);
			int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			int curr_time = -1;
			try {
				curr_time = Integer
						.parseInt(calendarUtil.getFormatTime(13));
			} catch (Exception e) {
				e.printStackTrace();
			}
			PreferenceUtils.getInstance(WelcomeActivity.this).saveKaipingAdShowToday(dayOfYear);
			PreferenceUtils.getInstance(WelcomeActivity.this).saveKaipingAdShowTime(curr_time);
		}

		@Override
		public void onADExposure() {
			Log.i("WelcomeDebug", "exposure");
		}

		@Override
		public void onAdDismiss() {
			Log.e("WelcomeDebug", "kaijia  开屏消失");
			if(Config.sShowLog){
				Log.e("WelcomeDebug", "onAdDismiss");
			}
			// Routes through next() so dismissal while paused waits for onResume.
			next();
		}

		@Override
		public void onAdClick() {
			Log.i("WelcomeDebug", "kaijia  开屏点击");
		}

		@Override
		public void onFailed(String s) {
			Log.e("WelcomeDebug", "开屏错误" + s);
			// Waits out the rest of minSplashTimeWhenNoAD measured from loadKaijiaAD's fetch time,
			// then opens Launcher and finishes.
			long adFetchDelay = System.currentTimeMillis() - fetchSplashADTime;
			if (adFetchDelay > minSplashTimeWhenNoAD) {
				adFetchDelay = 0;
			} else {
				adFetchDelay = minSplashTimeWhenNoAD - adFetchDelay;
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (needStartDemoList) {
						launcheMainApp();
					}
					finish();
				}
			}, adFetchDelay);
		}

		@Override
		public void onADLoaded() {
			Log.e("WelcomeDebug", "onADLoaded");
		}

		@Override
		public void onAdReWard(int i) {

		}

	};

	/*
	 * 判断是否决定展示广告。
	 * return：是广告业务方返回是否可以展示的状态
	 */
	private boolean isDecideToShow() {
		// Always true, so the reportNotShow branch in onAdLoaded is never taken.
		return true;
	}

	/**
	 * Null whenever no dialog is held; onPause hides it and sets it back to null.
	 */
	UserAgreementPrivacyDialog mUserAgreementPrivatcyDialog;
	/**
	 * Reuses a held dialog by re-showing it; otherwise builds one whose agree button stores
	 * consent and runs loadData 100 ms later, whose other button finishes, and whose cancel
	 * finishes only if consent is still missing.
	 */
	private void showPrivatcyUserAgreementDialog() {
		Log.e("WelcomeDebug", "showPrivatcyUserAgreementDialog mUserAgreementPrivatcyDialog="+ mUserAgreementPrivatcyDialog);
		if (mUserAgreementPrivatcyDialog != null) {
			mUserAgreementPrivatcyDialog.dialogShow();
			return;
		}
		mUserAgreementPrivatcyDialog = new UserAgreementPrivacyDialog(this);
		mUserAgreementPrivatcyDialog.setDialogHeadTitle("温馨提示");
		mUserAgreementPrivatcyDialog.setDialogBottomTitle("同意");
		
		mUserAgreementPrivatcyDialog.setDialogBodyMessage("1. 为了自动获取天气情况，我们可能会申请您的位置权限。\n"
				+ " 2. 为了提供联系人列表信息，我们可能会申请您的通讯录权限。\n"
				+ " 3. 为了保存联系人头像和短信的语音输入编辑，我们可能会申请存储权限、摄像头权限和麦克风权限。\n"
				+" 4.我们会努力采取各种安全技术保护您的个人信息，未经您同意，我们不会从第三方获取、共享或者对外提供您的信息。");
		
		mUserAgreementPrivatcyDialog.setOnDialogRightClickListener(new UserAgreementPrivacyDialog.OnDialogRightClickListener() {
			
			@Override
			public void dialogRightClickListener(int btnId) {
			    new LocalSharedPreference(WelcomeActivity.this).saveUserAgareementPrivacyState(true);
			    // The short delay runs loadData as a separate message through mHandle, which
			    // onDestroy clears if the screen closes first.
			    mHandle.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadData();
					}
				}, 100);
			}
		});
		mUserAgreementPrivatcyDialog.setOnDialogLeftClickListener(new UserAgreementPrivacyDialog.OnDialogLeftClickListener() {
			
			@Override
			public void dialogLeftClickListener(int btnId) {
				WelcomeActivity.this.finish();
			}
		});
		mUserAgreementPrivatcyDialog.setOnDialogCancelClickListener(new UserAgreementPrivacyDialog.OnDialogCancelListener() {
			
			@Override
			public void dialogCancelListener() {
				Log.e("WelcomeDebug", "dialogCancelListener");
				// Checks the stored state so a cancel that follows an agree click does not close
				// the screen.
				boolean userAgreeState = new LocalSharedPreference(WelcomeActivity.this).getUserAgareementPrivacyState();
				if(!userAgreeState){
					WelcomeActivity.this.finish();
				}
			}
		});
	}

}
