/*
 * Lets the user pick one of three news text sizes and records the choice. initView reads the saved
 * row index and pixel size from PreferenceUtils, fills the three FontItemLayout rows from two
 * string arrays and mLevel, and marks the saved row green. onClick moves the green mark, writes
 * the new size and index, and closes the screen. mFontSizeOrginal keeps the size read at start, so
 * onDestroy broadcasts "font_size_changed" only when the pixel size differs from it.
 */
package com.eldevan.newscenterlib.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.widget.FontItemLayout;

import java.util.ArrayList;
import java.util.List;

public class FontActivity extends BaseActivity implements View.OnClickListener {

	private FontItemLayout mFontPlain;
	private FontItemLayout mFontLarge;
	private FontItemLayout mFontXLarge;
	private int mCurrentPosition;// 当前的position
	private String[] mFontModel;
	private String[] mSelectUserScale;
	private PreferenceUtils mPreferenceUtils;
	private FontManagerImpl mFontManager;
	private int mFontSize;// 设置字体大小
	/**
	 * Maps a row index to a FontManagerImpl level: rows 0, 1 and 2 use levels 3, 5 and 7. The same
	 * index is what gets stored under "fontsize_LEVEL".
	 */
	private int[] mLevel = { FontManagerImpl.TEXT_LEVEL_3,
			FontManagerImpl.TEXT_LEVEL_5, FontManagerImpl.TEXT_LEVEL_7 };
	/**
	 * Snapshot of mFontSize taken in initView; onDestroy compares the final size against it.
	 */
	private int mFontSizeOrginal;
	private int mListItemHeihgt;// 设置列表的高度
	private List<FontItemLayout> mFontLayout;
	private int mFontSizeLevelIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_activity);

		setTopBar();
		initView();
	}

	private void initView() {
		mPreferenceUtils = PreferenceUtils.getInstance(this);
		mFontManager = FontManagerImpl.getInstance(this);
		HeightManager heightManager = HeightManager.getInstance(this);
		mListItemHeihgt = heightManager.getListItemHeight(true);
		mFontLayout = new ArrayList<FontItemLayout>();
		mFontModel = this.getResources().getStringArray(R.array.font_model);
		mSelectUserScale = this.getResources().getStringArray(
				R.array.select_user_scale);
		// Default index 1 selects the middle row. Values of 3 or more are pulled back to 2, so a
		// stored 4 shows the last row and reads level 7.
		mFontSizeLevelIndex = mPreferenceUtils.getInt(
				"fontsize_LEVEL", 1);
		if (mFontSizeLevelIndex >= 3) {
			mFontSizeLevelIndex = 2;
		}
		// A stored "fontsize" wins over the value derived from the level. The level only supplies
		// the default when no size was saved.
		mFontSize = mPreferenceUtils.getInt("fontsize",
				mFontManager.getGeneralSizeNewsCenter(mLevel[mFontSizeLevelIndex]));
		mFontSizeOrginal = mFontSize;
		mFontPlain = (FontItemLayout) this.findViewById(R.id.font_plain);
		mFontLarge = (FontItemLayout) this.findViewById(R.id.font_large);
		mFontXLarge = (FontItemLayout) this.findViewById(R.id.font_xlarge);
		// The marker icon's side is 40% of the list item height, truncated by the int cast: a 121
		// px height gives 48.4, stored as 48.
		int size = (int) (mListItemHeihgt * 0.4);
		mFontLayout.add(mFontPlain);
		mFontLayout.add(mFontLarge);
		mFontLayout.add(mFontXLarge);
		// Row i takes entry i of mFontLayout, mLevel and both string arrays. font_model may
		// therefore hold at most three entries, and select_user_scale at least as many as
		// font_model.
		for (int i = 0, count = mFontModel.length; i < count; i++) {
			FontItemLayout fontItemLayout = mFontLayout.get(i);
			fontItemLayout.setTextFontSize(
					mFontManager
							.getGeneralSizeNewsCenter(mLevel[i]),
					mFontManager
							.getGeneralHintSize(mLevel[i]));
			fontItemLayout.setFontLayoutText(mFontModel[i], mSelectUserScale[i]);
			// mCurrentPosition starts at the saved row, so the first click knows which marker to
			// turn gray.
			if (mFontSizeLevelIndex == i) {
				fontItemLayout.setImageParams(size, size,
						R.drawable.icon_select_green);
				mCurrentPosition = i;
			} else {
				fontItemLayout.setImageParams(size, size,
						R.drawable.icon_select_gray);
			}
			fontItemLayout.setOnClickListener(this);
		}
	}

	private void setTopBar() {
		GiftTitleBarView mFontTitleBar = (GiftTitleBarView) this
				.findViewById(R.id.set_topbar_font);
		mFontTitleBar.setTitleMidText(R.string.font_size);
		mFontTitleBar
				.setTitleMidTextColor(getResources().getColor(R.color.black));
		mFontTitleBar.setTitleOperationShow(false);
		mFontTitleBar.setTitleBackground(R.color.common_color_tint_white, true);
		mFontTitleBar
				.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mFontTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleBackClickListener() {
				finish();
			}

			@Override
			public void onTitleOperationClickListener() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The old row is grayed before mCurrentPosition changes, because until then it still
		// points at the previous choice.
		if (v.getId() == R.id.font_plain) {
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 0;
		} else if (v.getId() == R.id.font_large) {
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 1;
		} else if (v.getId() == R.id.font_xlarge) {
			mFontLayout.get(mCurrentPosition).setFontFocusPicture(
					R.drawable.icon_select_gray);
			mCurrentPosition = 2;
		}
		// The size is recomputed from the level rather than taken from the stored value. Tapping
		// the row that is already selected can therefore still change the stored size when the
		// saved pixel value was different.
		mFontSize = mFontManager
				.getGeneralSizeNewsCenter(mLevel[mCurrentPosition]);
		mFontLayout.get(mCurrentPosition).setFontFocusPicture(
				R.drawable.icon_select_green);
		mPreferenceUtils.putInt("fontsize", mFontSize);
		mPreferenceUtils
				.putInt("fontsize_LEVEL", mCurrentPosition);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 如果用户改变了字体的大小，发送一个广播
		if (mFontSizeOrginal != mFontSize) {
			// The check compares pixel sizes, not row indexes. The broadcast carries no extras;
			// the new value exists only in the "fontsize" preference.
			Intent intent = new Intent("font_size_changed");
			sendBroadcast(intent);
		}
	}
}
