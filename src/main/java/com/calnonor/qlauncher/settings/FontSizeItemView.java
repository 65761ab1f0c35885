/*
 * One selectable row of a font size picker, showing a level's name, a weight line and a check
 * image, with the texts drawn at that level's own size as a preview. The owner calls setFontLevel
 * with an index from 0 to 4 and then setLevelChangedListener. A tap on the row or its check image
 * marks the row and reports its level to the listener. Clearing the marks on the other rows is
 * left to the owner, through updateState.
 */
package com.calnonor.qlauncher.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;

public class FontSizeItemView extends RelativeLayout implements
        android.view.View.OnClickListener {
    private int mFontLevel = 0;
    private LinearLayout mLayout;
    private TextView mTopText;
    private TextView mBottomText;
    private ImageView mChooseImg;
    private OnLevelChangedListener onChangedListener;
    private final int mTopSize[] = { R.dimen.fourth_scale_size_1,R.dimen.fourth_scale_size_2,R.dimen.fourth_scale_size_3,R.dimen.fourth_scale_size_4,R.dimen.fourth_scale_size_5};
    private final int mBottomSize[] = {R.dimen.fifth_scale_size_1, R.dimen.fifth_scale_size_2, R.dimen.fifth_scale_size_3, R.dimen.fifth_scale_size_4, R.dimen.fifth_scale_size_5 };
    /**
     * Level names and weight percentages, both indexed by font level 0 to 4.
     */
    private final int mTitle[] = {R.string.fontsize_info_normal,R.string.fontsize_info_larger,R.string.fontsize_info_alarger,R.string.fontsize_info_extralarger,R.string.fontsize_info_largest};
    private final int mWeight[] = {10,20,40,20,10};
    private FontManagerImpl mFontManager;
    /**
     * Only the attribute constructor inflates the layout and finds the child views; a row built
     * with this constructor has none of them set, so setFontLevel would fail on it.
     */
    public FontSizeItemView(Context context) {
        super(context);
        if(isInEditMode()){
            return;
        }
    }
    
    public FontSizeItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
        if(isInEditMode()){
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fontsize_itemview, this);
        mFontManager =FontManagerImpl.getInstance(getContext());
        initView();
    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.fontsize_itemLayout);
        mTopText = (TextView) findViewById(R.id.fonsize_itemTop);
        mBottomText = (TextView) findViewById(R.id.fonsize_itemBottom);
        mChooseImg = (ImageView) findViewById(R.id.fontsize_itemImg);
        mChooseImg.setOnClickListener(this);
        // The check image takes its size from HeightManager's shared check box params.
        mChooseImg.setLayoutParams(HeightManager.getInstance(getContext()).getCheckBoxRParams());
        mLayout.setOnClickListener(this);
    }

    public void setFontLevel(int level) {
        mFontLevel = level;
        // Only marks the row checked when it matches the level in use; it never clears the mark,
        // that is left to updateState.
        if (mFontLevel == mFontManager.getFontLevel()){
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        }
        mTopText.setText(getResources().getString(mTitle[level]));
        mBottomText.setText(String.format(getResources().getString(R.string.chooseweight),mWeight[level]));
        // The title previews the row's own level, while the weight line uses that level capped at
        // 2, so levels 3 and 4 show it at level 2's size.
        mTopText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_7, mFontLevel));
        mBottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_4, mFontLevel > 2 ? 2 : mFontLevel));
    }

    public void updateState(boolean isSelected) {
        if (!isSelected) {
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
        } else {
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        }
    }

    public void setLevelChangedListener(OnLevelChangedListener l) {
        onChangedListener = l;
    }

    /**
     * Marks this row without clearing the others and calls the listener without a null check, so
     * setLevelChangedListener must be called before the row can be tapped.
     */
    @Override
    public void onClick(View v) {
        mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        onChangedListener.onLevelChangedListener(mFontLevel);
    }

    public interface OnLevelChangedListener {
        public void onLevelChangedListener(int selectedLevel);
    }

}
