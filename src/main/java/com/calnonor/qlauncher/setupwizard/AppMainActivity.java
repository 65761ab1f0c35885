/*
 * Shows a splash screen whose ad source comes from a stored option. The option can mean no ad, the
 * image view with the SDK container hidden, the splash SDK ad, or a coin flip between the last
 * two. onCreate binds the views and calls showKaipingAd. On API 23 and above the SDK route first
 * passes a runtime-permission check, and fetchSplashAD runs only once all requested permissions
 * are granted. When the SDK reports its ad on screen, the listener reveals the skip text and
 * starts mTimer, whose ticks count down on that text and whose finish hides it. Back and Home key
 * events are swallowed for the whole activity.
 */
package com.calnonor.qlauncher.setupwizard;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.utils.Config;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.common.LocalSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class AppMainActivity extends Activity {

	/**
	 * 用来承载开屏广告容器
	 */
	private FrameLayout mAdLayout;

	/**
	 * 腾讯开屏广告对象
	 */
	private SplashAD mTengxunKaipingAd;

	/**
	 * 用来承载讯飞开屏广告容器
	 */
	private ImageView xunfeiAdImg;

	/**
	 * 用来承载腾讯开屏广告容器
	 */
	private RelativeLayout tengxunKaipingAdLayout;

	/**
	 * 跳过广告
	 */
	private TextView adCountdownText;

	/**
	 * 广告信息展示5秒后自动消失
	 */
	AdShowTimer mTimer = new AdShowTimer(5000, 1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or those lookups return
		// null.
		setContentView(R.layout.app_main);
		/*
		 * Init common config
		 */
		ImageLoader.setAppContext(AppMainActivity.this);

		mAdLayout = (FrameLayout) findViewById(R.id.adLayout);

		tengxunKaipingAdLayout = (RelativeLayout) findViewById(R.id.tengxunKaipingAdLayout);

		xunfeiAdImg = (ImageView) findViewById(R.id.xunfeiAdImg);
		xunfeiAdImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		adCountdownText = (TextView) findViewById(R.id.adCountdownText);
		// The skip text stays hidden until the SDK reports an ad on screen in onADPresent.
		adCountdownText.setVisibility(View.GONE);

		adCountdownText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		showKaipingAd();
	}

	/**
	 * 根据配置选项来显示开屏广告
	 */
	private void showKaipingAd() {
		int showKaipingAdOptions = new LocalSharedPreference(this)
				.getKaipingAdOptions();

		switch (showKaipingAdOptions) {
		case 0:
			// 为0时不显示开屏广告
			mAdLayout.setVisibility(View.GONE);
			break;
		case 1:
			// 为1时仅显示讯飞广告
			hideAdOfTengxun();
			break;
		case 2:
			// 为2时仅显示腾讯广告
			showAdOfTengxun();
			break;
		case 3:
			// 为3时随机显示讯飞或腾讯广告
			if (System.currentTimeMillis() % 2 == 0) {
				showAdOfTengxun();
			} else {
				hideAdOfTengxun();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示腾讯开屏广告
	 */
	private void showAdOfTengxun() {
		// API 23 and above need runtime permissions, so the fetch waits on
		// checkAndRequestPermission; older versions fetch directly.
		if (Build.VERSION.SDK_INT >= 23) {
			checkAndRequestPermission();
		} else {
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText,
					"YOUR_TENGXUN_APP_ID",
					"YOUR_TENGXUN_PLACEMENT_ID",
					mTengxunAdListener, 0);
		}
	}

	/**
	 * 腾讯开屏广告监听器
	 */
	SplashADListener mTengxunAdListener = new SplashADListener() {
		@Override
		public void onADPresent() {
			Log.i("AD_DEMO", "SplashADPresent");
			// START:开始广告信息展示5秒后自动消失
			adCountdownText.setVisibility(View.VISIBLE);
			// This initial text matches the timer's 5 second length until its first tick
			// overwrites it.
			adCountdownText.setText("跳过广告 5");

			// mTimer was created with 5000 ms in 1000 ms steps; its ticks rewrite this text and
			// its finish hides it.
			mTimer.start();
			// END:开始广告信息展示5秒后自动消失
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
		}

		@Override
		public void onADExposure() {
			Log.i("AD_DEMO", "SplashADExposure");
		}

		@Override
		public void onADLoaded(long expireTimestamp) {
			// 广告拉取成功，广告展示前也可能会有回调
			if (Config.sShowLog)
				Log.i("AD_DEBUG", "SplashADFetch expireTimestamp:"
						+ expireTimestamp);
		}
	};

	/**
	 * 隐藏腾讯开屏广告
	 */
	private void hideAdOfTengxun() {
		tengxunKaipingAdLayout.setVisibility(View.GONE);
	}

	/**
	 * 检查是否已经授予权限 如果已经授予权限，则加载广告 如果没有授予权限，则请求用户授权
	 */
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		// Each of the three permissions is checked on its own, and only the missing ones are
		// requested.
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
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText,
					"YOUR_TENGXUN_APP_ID",
					"YOUR_TENGXUN_PLACEMENT_ID",
					mTengxunAdListener, 0);
		} else {
			// 请求所缺少的权限
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// Request code 1024 must match the check in onRequestPermissionsResult, or a grant
			// never leads to a fetch.
			requestPermissions(requestPermissions, 1024);
		}
	}

	/**
	 * 判断请求的权限是否全部被授予
	 * 
	 * @param grantResults
	 *            获取用户授权的结果
	 * @return
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// A single denial returns false; an empty result array returns true.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If any permission was denied, no ad is fetched and the containers keep their current
		// visibility.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			fetchSplashAD(this, tengxunKaipingAdLayout, adCountdownText,
					"YOUR_TENGXUN_APP_ID",
					"YOUR_TENGXUN_PLACEMENT_ID",
					mTengxunAdListener, 0);
		}
	}

	/**
	 * 拉取开屏广告。
	 * 
	 * @param activity
	 *            展示广告的activity
	 * @param adContainer
	 *            展示广告的大容器
	 * @param skipContainer
	 *            自定义的跳过按钮
	 * @param appId
	 *            应用ID
	 * @param posId
	 *            广告位ID
	 * @param adListener
	 *            广告状态监听器
	 * @param fetchDelay
	 *            拉取广告的超时时长
	 */
	private void fetchSplashAD(Activity activity, ViewGroup adContainer,
							   View skipContainer, String appId, String posId,
							   SplashADListener adListener, int fetchDelay) {
		// The SDK container is shown and the image view hidden before the fetch, so only one ad
		// source is on screen.
		tengxunKaipingAdLayout.setVisibility(View.VISIBLE);
		xunfeiAdImg.setVisibility(View.GONE);

		// A new SplashAD is built on each call from posId, the listener and fetchDelay; every
		// caller here passes 0.
		mTengxunKaipingAd = new SplashAD(activity, posId, adListener, fetchDelay);
		mTengxunKaipingAd.fetchAndShowIn(adContainer);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 禁止开屏广告的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home key events that reach this method are consumed and never passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 广告停留5秒
	 * 
	 */
	class AdShowTimer extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public AdShowTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// START: 广告信息展示5秒后自动消失
		@Override
		public void onFinish() {
			// Only the skip text is hidden when the countdown ends; the ad container is left as it
			// is.
			adCountdownText.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down: 3999 ms left shows "跳过广告 3".
			long passesSeconds = millisUntilFinished / 1000;
			adCountdownText.setText("跳过广告 " + passesSeconds);
		}

		// END: 开始广告信息展示5秒后自动消失
	}
}
