/*
 * Lets the user choose how news images load, using three switches that act as one radio group.
 * initView restores the stored mode from PreferenceUtils and then attaches the listeners. Turning
 * any switch on turns the other two off and saves its mode: 2 for big images, 3 for small and 1
 * for none. The text size is fixed at level 4 and is not read from the "fontsize" preference.
 */
package com.eldevan.newscenterlib.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.eldevan.newscenterlib.R;

public class SetLoadImageActivity extends BaseActivity implements
		View.OnClickListener {

	public static int RESULT_CODE = 10;

	private SettingViewCheckbox mLoadBigImage;
	private SettingViewCheckbox mLoadSmallImage;
	private SettingViewCheckbox mNoLoadImage;

	private PreferenceUtils mPreferences;

	private int mFontSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_loadimage_activity);

		// Fixed level 4 size: unlike SetActivity, this screen ignores the font size the user
		// saved.
		mFontSize = FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_4);
		mPreferences = PreferenceUtils.getInstance(this);
		setTopBar();
		initView();
	}

	private void initView() {
		// 页面图片的显示原则
		mLoadBigImage = (SettingViewCheckbox) this.findViewById(R.id.load_big_image);
		mLoadBigImage.setItemHeight(true);
		mLoadBigImage.setText(R.string.load_big_image);
		mLoadBigImage.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mLoadBigImage.setOnClickListener(this);

		mLoadSmallImage = (SettingViewCheckbox) this.findViewById(R.id.load_small_image);
		mLoadSmallImage.setItemHeight(true);
		mLoadSmallImage.setText(R.string.load_small_image);
		mLoadSmallImage.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mLoadSmallImage.setOnClickListener(this);

		mNoLoadImage = (SettingViewCheckbox) findViewById(R.id.no_load_image);
		mNoLoadImage.setItemHeight(true);
		mNoLoadImage.setText(R.string.no_load_image);
		mNoLoadImage.setTextSize(mFontSize, TypedValue.COMPLEX_UNIT_PX);
		mNoLoadImage.setOnClickListener(this);

		// 设置页面图片的显示方式
		int mode = mPreferences.getPicLoadMode();
		if (mode == 2) {
			mLoadBigImage.setSwitchState(true);
		} else if (mode == 3) {
			mLoadSmallImage.setSwitchState(true);
		} else if (mode == 1) {
			mNoLoadImage.setSwitchState(true);
		}
		// Only the turn-on case acts. Turning a switch off saves nothing, so the stored mode stays
		// the last one turned on. If the switches turned off here fire their own listeners, those
		// listeners get false and do nothing, so the calls don't cascade.
		mLoadBigImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mLoadSmallImage.setSwitchState(!isChecked);
					mNoLoadImage.setSwitchState(!isChecked);
					mPreferences.setPicLoadMode(2);
				}

			}
		});

		mLoadSmallImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mLoadBigImage.setSwitchState(!isChecked);
					mNoLoadImage.setSwitchState(!isChecked);
					mPreferences.setPicLoadMode(3);
				}
			}
		});

		mNoLoadImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mLoadBigImage.setSwitchState(!isChecked);
					mLoadSmallImage.setSwitchState(!isChecked);
					mPreferences.setPicLoadMode(1);
				}
			}
		});
	}

	private void setTopBar() {
		GiftTitleBarView mLoadImageTitleBar = (GiftTitleBarView) this
				.findViewById(R.id.set_Load_image_topbar);
		mLoadImageTitleBar.setTitleMidText(R.string.set_load_image_title);
		mLoadImageTitleBar.setTitleMidTextColor(getResources().getColor(
				R.color.black));
		mLoadImageTitleBar.setTitleOperationShow(false);
		mLoadImageTitleBar
				.setTitleBackground(R.color.common_color_tint_white, true);
		mLoadImageTitleBar
				.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mLoadImageTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleBackClickListener() {
				SetLoadImageActivity.this.finish();
			}

			@Override
			public void onTitleOperationClickListener() {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and reports the key as handled. No result code is set; the
		// listeners have already saved the choice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
