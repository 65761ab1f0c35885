/*
 * Settings screen for the news center: a weather switch, rows that open the image-loading and
 * font-size screens, and About and Share rows. onCreate reads the stored "fontsize" and builds the
 * title bar and the rows. onResume reads the size again and resizes the four SettingView rows, so
 * a size chosen in FontActivity shows once that screen closes. Both the title-bar back and the
 * hardware back key start NewsPagerActivity with CLEAR_TOP and finish this screen. The weather
 * switch writes through PreferenceUtils, while setSettingViewCheckBox writes to the separate
 * "family_config" SharedPreferences file.
 */
package com.eldevan.newscenterlib.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.newscenterlib.NewsPagerActivity;
import com.eldevan.newscenterlib.R;

public class SetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Result code set on the hardware back path in onKeyDown.
	 */
	public static final int RESULT_CODE = 4;
	public static final String SHARE_TYPE = "text/plain";

	/**
	 * Handle on the "family_config" file. mEdit, taken from it, is used only by
	 * setSettingViewCheckBox.
	 */
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEdit;

	private SettingView mShareSoftware;
	private SettingView mAboutSoftware;

	private SettingView mFontSizeSet;
	private SettingView mWifiLoadImg;

	private SettingViewCheckbox mWeatherSVC;

	private Resources mResources;
	private int mFontSize;

	public static String EXTRA_NEW_VERSION = "new_version";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.set_activity);
		mResources = getResources();
		mPreferences = getSharedPreferences("family_config", MODE_PRIVATE);

		mEdit = this.mPreferences.edit();
		// When no size is saved, the default is the news-center size at level 5. onResume uses
		// getGeneralSize for its default instead, so the two defaults can differ.
		mFontSize = PreferenceUtils.getInstance(this).getInt("fontsize",
				FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
		initTitleBarView();
		initView();
	}

	private void initView() {
		mWeatherSVC = (SettingViewCheckbox) findViewById(R.id.otherWeatherView);
		mWeatherSVC.setItemHeight(true);
		mWeatherSVC.setText(R.string.setting_weather_chanage);
		// The weather row is sized once here. onResume resizes only the other four rows, so this
		// row keeps the size read in onCreate.
		mWeatherSVC.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		// The switch starts from the stored flag. The listener below writes back each change, with
		// no separate save step.
		mWeatherSVC.setSwitchState(PreferenceUtils.getInstance(this).getWeatherUseWeb());
		mWeatherSVC.setOnClickListener(this);
		mWeatherSVC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtils.getInstance(SetActivity.this).setWeatherUseWeb(isChecked);;
			}
		});
		mShareSoftware = (SettingView) this.findViewById(R.id.share_software);
		mAboutSoftware = (SettingView) this.findViewById(R.id.about_software);
		mFontSizeSet = (SettingView) this.findViewById(R.id.font_size_set);
		mWifiLoadImg = (SettingView) this.findViewById(R.id.wifi_load_image);
		mShareSoftware.setText(R.string.share_software);
		mAboutSoftware.setText(R.string.about_software);
		mFontSizeSet.setText(R.string.font_size);
		mWifiLoadImg.setText(R.string.set_load_image_title);
		mShareSoftware.setItemHeight(true);
		mAboutSoftware.setItemHeight(true);
		mFontSizeSet.setItemHeight(true);
		mWifiLoadImg.setItemHeight(true);
		mShareSoftware.setArrowVisiliable(View.VISIBLE);
		mAboutSoftware.setArrowVisiliable(View.VISIBLE);
		mFontSizeSet.setArrowVisiliable(View.VISIBLE);
		mWifiLoadImg.setArrowVisiliable(View.VISIBLE);
		mShareSoftware.setOnClickListener(this);
		mAboutSoftware.setOnClickListener(this);
		mFontSizeSet.setOnClickListener(this);
		mWifiLoadImg.setOnClickListener(this);
		// The About and Share rows show only when the package name is exactly
		// "com.eldevan.newscenter". Other host apps hide them.
		if (getPackageName().equals("com.eldevan.newscenter")) {
			mAboutSoftware.setVisibility(View.VISIBLE);
			mShareSoftware.setVisibility(View.VISIBLE);
		} else {
			mAboutSoftware.setVisibility(View.GONE);
			mShareSoftware.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereading the size here, not only in onCreate, picks up a size saved by FontActivity
		// when the user returns to this screen.
		mFontSize = PreferenceUtils.getInstance(this).getInt(
				"fontsize",
				FontManagerImpl.getInstance(this).getGeneralSize(FontManagerImpl.TEXT_LEVEL_5));
		mShareSoftware.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mAboutSoftware.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mFontSizeSet.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mWifiLoadImg.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
	}

	/**
	 * 初始化titleBar标题栏
	 */
	private void initTitleBarView() {
		GiftTitleBarView mSetTitleBar = (GiftTitleBarView) this
				.findViewById(R.id.set_topbar);
		mSetTitleBar.setTitleMidText("设置");
		mSetTitleBar.setTitleMidTextColor(getResources().getColor(
				R.color.black));
		mSetTitleBar.setTitleOperationShow(false);
		mSetTitleBar.setTitleBackground(R.color.common_color_tint_white, true);
		mSetTitleBar
				.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mSetTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleBackClickListener() {
				// Going back opens NewsPagerActivity explicitly before closing, instead of only
				// finishing; CLEAR_TOP brings back the one below rather than stacking a second.
				Intent intent = new Intent();
				intent.setClass(SetActivity.this, NewsPagerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onTitleOperationClickListener() {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the title-bar back, this path also sets result code 4 before leaving. It then
			// reports the key as not handled by returning false.
			this.setResult(RESULT_CODE);
			Intent intent = new Intent();
			intent.setClass(this, NewsPagerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			SetActivity.this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.otherWeatherView) {
			mWeatherSVC.performClick();
		}else if (v.getId() == R.id.wifi_load_image) {
			startActivity(new Intent(this, SetLoadImageActivity.class));
		} else if (v.getId() == R.id.share_software) {

		} else if (v.getId() == R.id.about_software) {
			// The package name passed here is the host app's own, which is also what decides in
			// initView whether this row is visible at all.
			Intent intent = new Intent(SetActivity.this, AboutActivity.class);
			intent.putExtra(AboutActivity.EXTRA_APP_ICON, R.drawable.center_icon);
			intent.putExtra(AboutActivity.EXTRA_APP_NAME, getString(R.string.app_name));
			intent.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL, getString(R.string.umeng_common_action_cancel));
			intent.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME, getPackageName());
			startActivity(intent);
		} else if (v.getId() == R.id.font_size_set) {
			// FontActivity saves and finishes on a tap. onResume then applies the new size to
			// these rows.
			Intent intent = new Intent();
			intent.setClass(this, FontActivity.class);
			this.startActivity(intent);
		}
	}

	/**
	 * Stores the flag under key in "family_config" and mirrors it on the given switch. commit then
	 * writes synchronously, after both steps.
	 */
	public void setSettingViewCheckBox(SettingViewCheckbox settingViewCheckbox, String key,
			boolean isSetTure) {
		mEdit.putBoolean(key, isSetTure);
		settingViewCheckbox.setSwitchState(isSetTure);
		mEdit.commit();
	}
}
