/*
 * Lets the user pick one of three text size levels, saves the choice and tells other components on
 * exit if the size changed. initView reads the saved level index and size from PreferenceUtils. It
 * pairs the rows plain, large and xlarge with mLevel by position and marks the saved row green.
 * onClick moves the green mark, writes "fontsize" and "fontsize_LEVEL" together, then finishes.
 * onDestroy compares the size loaded at start with the final one and broadcasts
 * "font_size_changed" only when they differ. SetActivity reads the same two keys back.
 */
package com.calnonor.qlauncher.fumubang.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.calnonor.qlauncher.R;
import com.eldevan.newscenterlib.widget.FontItemLayout;
import com.calnonor.qlauncher.fumubang.BaseActivity;
import com.calnonor.qlauncher.fumubang.config.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体界面.
 */
public class FontActivity extends BaseActivity implements View.OnClickListener {
    private List<FontItemLayout> mFontLayout;
    private FontItemLayout mFontPlain;
    private FontItemLayout mFontLarge;
    private FontItemLayout mFontXLarge;
    private String[] mFontModel;
    private String[] mSelectUserScale;
    private int mCurrentPosition;
    private int mListItemHeihgt;
    private PreferenceUtils mPreferenceUtils;
    private FontManagerImpl mFontManager;
    private int mFontSizeLevelIndex;
    private int mFontSizeOrginal;
    private int mFontSize;
    /**
     * Maps row position 0, 1, 2 to FontManagerImpl levels; the stored "fontsize_LEVEL" indexes
     * this array directly, so it must stay within 0 to 2 or the lookup throws.
     */
    private int[] mLevel = new int[] {
            FontManagerImpl.TEXT_LEVEL_3, FontManagerImpl.TEXT_LEVEL_5, FontManagerImpl.TEXT_LEVEL_7
    };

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
        mListItemHeihgt = HeightManager.getInstance(this).getListItemHeight(true);
        mFontLayout = new ArrayList<>();
        mFontModel = getResources().getStringArray(R.array.font_model);
        mSelectUserScale = getResources().getStringArray(R.array.select_user_scale);
        // Default index 1 makes TEXT_LEVEL_5 the starting level, and the default size on the next
        // line is derived from that same level.
        mFontSizeLevelIndex = mPreferenceUtils.getInt("fontsize_LEVEL", 1);
        // Both the baseline and the current size start at the stored value; onDestroy compares
        // them to decide whether to broadcast.
        mFontSizeOrginal = mFontSize = mPreferenceUtils.getInt("fontsize", mFontManager
                .getGeneralSizeNewsCenter(mLevel[mFontSizeLevelIndex]));

        mFontPlain = (FontItemLayout) findViewById(R.id.font_plain);
        mFontLarge = (FontItemLayout) findViewById(R.id.font_large);
        mFontXLarge = (FontItemLayout) findViewById(R.id.font_xlarge);

        // The check icon is a square 40% of the list item height, truncated by the int cast; a 100
        // px item gives a 40 px icon.
        int imageWidth = (int) ((mListItemHeihgt) * 0.4);
        mFontLayout.add(mFontPlain);
        mFontLayout.add(mFontLarge);
        mFontLayout.add(mFontXLarge);

        // The loop is bounded by the font_model length but also indexes mFontLayout and mLevel,
        // which have three entries, and select_user_scale, so both string arrays must match these
        // three rows.
        int len = mFontModel.length;
        for (int k = 0; k < len; k++) {
            FontItemLayout fontLayout = mFontLayout.get(k);
            fontLayout
                    .setTextFontSize(mFontManager.getGeneralSizeNewsCenter(mLevel[k]), mFontManager.getGeneralHintSize(mLevel[k]));
            fontLayout.setFontLayoutText(mFontModel[k], mSelectUserScale[k]);

            // Only the row matching the saved index turns green and sets mCurrentPosition; if none
            // matches, mCurrentPosition keeps its default of 0.
            if (mFontSizeLevelIndex == k) {
                fontLayout.setImageParams(imageWidth, imageWidth, R.drawable.icon_select_green);
                mCurrentPosition = k;
            }
            else {
                fontLayout.setImageParams(imageWidth, imageWidth, R.drawable.icon_select_gray);
            }
            fontLayout.setOnClickListener(this);
        }
    }

    /**
     * The title bar shows only a back button, and going back finishes without writing any
     * preference.
     */
    private void setTopBar() {
        GiftTitleBarView giftTitleBarView = (GiftTitleBarView) findViewById(R.id.set_topbar_font);
        giftTitleBarView.setTitleMidText(R.string.setting_font);
        giftTitleBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
        giftTitleBarView.setTitleOperationShow(false);
        giftTitleBarView.setTitleBackground(R.color.common_color_tint_white, true);
        giftTitleBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        giftTitleBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleBackClickListener() {
                FontActivity.this.finish();
            }

            @Override
            public void onTitleOperationClickListener() {

            }
        });
    }

    @Override
    public void onClick(View v) {
//当一个被点击之后,改变一个点击后的状态,也就是说说明被选中,被点击else if 判断是哪个item被点击
        // 0基础字体 1对比字体，2大字体
        if (v.getId() == R.id.font_plain) {
        // The previously selected row is grayed before mCurrentPosition changes, so exactly one
        // row ends up green.
        mFontLayout.get(mCurrentPosition).setFontFocusPicture(R.drawable.icon_select_gray);
            mCurrentPosition = 0;
        }
        else if (v.getId() == R.id.font_large) {
            mFontLayout.get(mCurrentPosition).setFontFocusPicture(R.drawable.icon_select_gray);
            mCurrentPosition = 1;
        }
        else if (v.getId() == R.id.font_xlarge) {
            mFontLayout.get(mCurrentPosition).setFontFocusPicture(R.drawable.icon_select_gray);
            mCurrentPosition = 2;
        }
        // The size is recomputed from the chosen level; clicking the large row uses mLevel[1],
        // which is TEXT_LEVEL_5.
        mFontSize = mFontManager
                        .getGeneralSizeNewsCenter(mLevel[mCurrentPosition]);
        mFontLayout.get(mCurrentPosition).setFontFocusPicture(R.drawable.icon_select_green);
        // The size and level index are saved side by side so the size and the label SetActivity
        // shows for the index stay in step.
        mPreferenceUtils.putInt("fontsize", mFontSize);
        mPreferenceUtils.putInt("fontsize_LEVEL", mCurrentPosition);

        // The screen closes as soon as a row is picked; other screens learn of the change through
        // onDestroy.
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the chosen size equals the one stored at start, as when the current row is clicked
        // again, no broadcast is sent.
        if (mFontSizeOrginal != mFontSize) {
            Intent intent = new Intent("font_size_changed");
            this.sendBroadcast(intent);
        }
    }
}
