/*
 * One row of the launcher mode picker, showing an icon, title, description, weight line and check
 * image for a mode index from 0 to 4. Indexes 1 and 2 share the same resources, as do 3 and 4, so
 * setMode treats them as pairs. The row for mode 1 is marked when the current setting is 1 or 2,
 * and the row for mode 3 when it is 3 or 4. A tap on the row or its check image marks the row and
 * reports its index to the listener, while clearing the other rows is left to updateState.
 */
package com.calnonor.qlauncher.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.tool.ImageUtil;

public class ModeSelectItemView extends RelativeLayout implements android.view.View.OnClickListener{
    private int mMode = 0;
    private LinearLayout mLayout;
    private ImageView mModeIcon;
    private TextView mTitleText;
    private TextView mInfoText;
    private TextView mWeightText;
    private ImageView mChooseImg;
    private OnModeChangedListener onChangedListener;
    private RelativeLayout.LayoutParams mChooseParams;
    /**
     * Parallel tables indexed by mode 0 to 4; entries 1 and 2 match, as do 3 and 4, so either
     * index of a pair draws the same row.
     */
    private final int mIconRID[] = { R.drawable.modeselect_jijian, R.drawable.modeselect_jingdan,R.drawable.modeselect_jingdan, R.drawable.modeselect_young, R.drawable.modeselect_young };
    private final int mTitle[] = {R.string.modeselect_title_jijian,R.string.modeselect_title_jingdan,R.string.modeselect_title_jingdan,R.string.modeselect_title_young,R.string.modeselect_title_young};
    private final int mInfo[] = {R.string.modeselect_info_jijian,R.string.modeselect_info_jingdan,R.string.modeselect_info_jingdan,R.string.modeselect_info_young,R.string.modeselect_info_young};
    private final int mWeight[] = {20,60,60,20,20};
    
    /**
     * Only the attribute constructor inflates the layout and runs initView; a row built with this
     * constructor has no child views set.
     */
    public ModeSelectItemView(Context context) {
        super(context);
        if(isInEditMode()){
            return;
        }
    }
    
    public ModeSelectItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
        if(isInEditMode()){
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.modeselect_itemview, this);
        initView();
    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.modeselect_itemLayout);
        mModeIcon = (ImageView) findViewById(R.id.modeselect_itemIcon);
        mTitleText = (TextView) findViewById(R.id.modeselect_itemTitle);
        mInfoText = (TextView) findViewById(R.id.modeselect_itemInfo);
        mWeightText = (TextView) findViewById(R.id.modeselect_itemWeight);
        mChooseImg = (ImageView) findViewById(R.id.modeselect_itemChooseImg);
        mChooseImg.setOnClickListener(this);
        // The check image params come from HeightManager and are then pinned to the right edge,
        // centred vertically, with a cell_margin gap on the right.
        mChooseParams = HeightManager.getInstance(getContext()).getCheckBoxRParams();
        mChooseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mChooseParams.addRule(CENTER_VERTICAL);
        mChooseParams.rightMargin = (int) getResources().getDimension(R.dimen.cell_margin);
        mChooseImg.setLayoutParams(mChooseParams);
        mLayout.setOnClickListener(this);
    }

    /**
     * This method only adds a mark and never clears one. Passing mode 2 or 4 matches none of the
     * branches, so such a row is never marked here. For example, with the current setting at 2,
     * setMode(1) marks the row because 1 pairs with 2.
     */
    public void setMode(int mode) {
        mMode = mode;
        int currentMode = ModeManager.getInstance(getContext()).getModeSetting();
        if(mMode ==0 && currentMode == 0){
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        }else if(mMode ==1 && (currentMode == 1 || currentMode == 2)){
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        }else if(mMode ==3 && (currentMode == 3 || currentMode == 4)){
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        }
        mModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconRID[mMode]));
        mTitleText.setText(getResources().getString(mTitle[mode]));
        mInfoText.setText(getResources().getString(mInfo[mode]));
        mWeightText.setText(String.format(getResources().getString(R.string.chooseweight),mWeight[mode]));
    }

    /**
     * Switches the check image between its unchecked and checked backgrounds; the owner uses it to
     * clear rows that a tap elsewhere has replaced.
     */
    public void updateState(boolean isSelected) {
        if (!isSelected) {
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
        } else {
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        }
    }

    public void setModeChangedListener(OnModeChangedListener l) {
        onChangedListener = l;
    }

    /**
     * Unlike the font size row, the listener is null-checked here, so a tap before
     * setModeChangedListener only changes the mark.
     */
    @Override
    public void onClick(View v) {
        mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        if(onChangedListener !=null)
            onChangedListener.onModeChangedListener(mMode);
    }

    public interface OnModeChangedListener {
        public void onModeChangedListener(int selectedMode);
    }

}
