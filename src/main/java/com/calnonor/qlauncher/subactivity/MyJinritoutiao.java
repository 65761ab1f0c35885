/*
 * A screen with a top bar and a bottom strip of two items, sized from the shared list font size
 * and the top-bar height. Clicking the channel item calls launchApp, which starts the installed
 * news center app or installs a bundled APK on a background thread. The top bar's cancel button
 * finishes the screen unless isReturnUp returns true. The hardware back key is swallowed, so that
 * button is the screen's own exit path. Resume and pause are forwarded to the analytics agent, and
 * each creation logs one click event.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.InstallFromAssets;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.ViewManager;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;

public class MyJinritoutiao extends FragmentActivity{
    Fragment feedFragment;

    /**
     * Label text size in pixels, taken from FontManagerImpl and applied to both item labels.
     */
    private int mFontSize;
    /**
     * Top bar height in pixels. The bottom strip uses it as its height, and each icon uses half of
     * it as its width and height.
     */
    private int mTopHeight;
    private RelativeLayout mTopLine;
    private TextView mTopLineText;
    private ImageView mTopImage;
    private RelativeLayout mChannel;
    private TextView mChannelText;
    private ImageView mChannelImage;
    private LinearLayout mMainBottom;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toutiao);
		mFontSize = FontManagerImpl.getInstance(this).getListGeneralSize();
		mTopHeight = ViewManager.getTopBarHeight(this);
		getSupportFragmentManager().beginTransaction().commit();
		mTopLine = (RelativeLayout) findViewById(R.id.main_top_line);
		mChannel = (RelativeLayout) findViewById(R.id.main_channel);
		mTopImage = (ImageView) findViewById(R.id.main_top_image);
		mChannelImage = (ImageView) findViewById(R.id.main_channel_image);
		mTopLineText = (TextView) findViewById(R.id.main_top_name);
		mChannelText = (TextView) findViewById(R.id.main_channel_name);
		mMainBottom = (LinearLayout) findViewById(R.id.main_bottom);
		mTopLineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mChannelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		// One params object sizes both icons as squares of half the bar height; for example, a 96
		// px bar gives 48 by 48 px icons.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTopHeight/2, mTopHeight/2);
		mTopImage.setLayoutParams(params);
		mChannelImage.setLayoutParams(params);
		// The existing params object is edited in place. This works because no layout pass has run
		// yet during onCreate.
		mMainBottom.getLayoutParams().height = mTopHeight;

		mChannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchApp();
			}
		});
		// Runs after the views above are bound, so the top bar is configured once the rest of the
		// screen is set up.
		setTopBar();
		// Logs one analytics event for each creation of this screen.
		MobclickAgent.onEvent(this,"click_MyJinritoutiao");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Configures the top bar found by id. Its cancel handler consults isReturnUp first, so
	 * returning true there keeps the screen open.
	 */
	private void setTopBar() {
		TopBarView mTopBarView = (TopBarView) this.findViewById(R.id.toutiaoTopbar);
		mTopBarView.setTitleSize();
		mTopBarView.updateBackgroundResource(R.drawable.flashlight_bg);
		mTopBarView.setTitle(getString(R.string.ruyi_headlines));
		mTopBarView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				if (isReturnUp()) {
					return;
				}
				finish();
			}
		});
		mTopBarView.setOptionLayoutVisible(false);
	}

	/**
	 * Always false here, so cancel always finishes the screen. Being public, it can be overridden
	 * by a subclass to intercept cancel.
	 */
	public boolean isReturnUp() {
		return false;
	}

	// Launches the news center app, installing the bundled APK when it is missing or older than version 19
	public void launchApp() {
		if (AppManager.getInstance(this).getInstalledState("com.eldevan.newscenter")){
			try {
				// An installed copy older than the threshold takes the same bundled-APK route as a
				// missing one, instead of being launched.
				if (DownloadUtils.getVersionCode(this,"com.eldevan.newscenter") < 19) {
					// The install call runs off the main thread, so the click handler returns at
					// once without waiting on it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							InstallFromAssets.getInstance(MyJinritoutiao.this).installApk("NewsCenter.apk");
						}
					}).start();
				} else {
					// If the package has no launch activity, the null intent makes setAction
					// throw; the catch logs it and nothing starts.
					Intent intent = getPackageManager().getLaunchIntentForPackage("com.eldevan.newscenter");
					intent.setAction("android.intent.action.MAIN");
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					InstallFromAssets.getInstance(MyJinritoutiao.this).installApk("NewsCenter.apk");
				}
			}).start();
		}
	}

	/**
	 * Null or empty names return false without querying. An unknown package raises
	 * NameNotFoundException, which is swallowed and also ends in false.
	 */
	public boolean getInstalledState(String packageName) {
		if (packageName != null && packageName.length() != 0) {
			try {
				PackageInfo mPackageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				if (mPackageInfo != null) {
					return true;
				} else {
					return false;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}

	// Back key is ignored on this screen
	@Override
	public void onBackPressed() {
	}
}
