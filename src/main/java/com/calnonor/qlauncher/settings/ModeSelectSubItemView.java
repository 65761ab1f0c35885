/*
 * One option row among a launcher mode's sub-layouts, indexed 0 to 4, showing an on or off icon, a
 * caption in highlight or info color, and a check image. setSubMode fixes the index and draws the
 * row against the mode setting read at that moment. setModeChangedListener may then preselect the
 * row and fire the listener straight away, based on the mode setting captured once in initView.
 * The caller must call setSubMode before setModeChangedListener, because the preselection reads
 * mSubMode. Taps mark the row as chosen and report its index, and resetting the other rows goes
 * through updateState.
 */
package com.calnonor.qlauncher.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class ModeSelectSubItemView extends RelativeLayout implements android.view.View.OnClickListener{
    private int mSubMode = 0;
    private int mInfoColor = 0;
    private int mChoosedColor = 0;
    /**
     * The mode setting captured once in initView; it stays at -1 until then, which matches no case
     * in setModeChangedListener.
     */
    private int mCurrentMode = -1;
    private LinearLayout mLayout;
    private ImageView mSubModeIcon;
    private TextView mInfoText;
    private ImageView mChooseImg;
    private LinearLayout.LayoutParams mCheckboxParams;
    private HeightManager mHeightManager;
    private OnModeChangedListener onChangedListener;
    /**
     * Icon and caption tables indexed by sub mode 0 to 4; entry 0 uses the same icon whether the
     * row is on or off.
     */
    private final int mIconOnRID[] = { R.drawable.modeselect_jijian, R.drawable.modeselect_jingdan_3_2_on,R.drawable.modeselect_jingdan_4_2_on, R.drawable.modeselect_young_4_2_on, R.drawable.modeselect_young_3_3_on };
    private final int mIconOffRID[] = { R.drawable.modeselect_jijian, R.drawable.modeselect_jingdan_3_2_off,R.drawable.modeselect_jingdan_4_2_off, R.drawable.modeselect_young_4_2_off, R.drawable.modeselect_young_3_3_off };
    private final int mTitle[] = {R.string.modeselect_title_jijian,R.string.modeselect_info_3_2,R.string.modeselect_info_4_2,R.string.modeselect_info_4_2_1,R.string.modeselect_info_3_3};
    
    /**
     * Only the attribute constructor inflates the layout, gets the HeightManager and runs
     * initView; a row built with this constructor has none of these set.
     */
    public ModeSelectSubItemView(Context context) {
        super(context);
        if(isInEditMode()){
            return;
        }
    }
    
    public ModeSelectSubItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
        if(isInEditMode()){
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.modeselect_subitemview, this);
        mHeightManager = HeightManager.getInstance(context);
        initView();
    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.modeselect_subitemLayout);
        mSubModeIcon = (ImageView) findViewById(R.id.modeselect_subitemIcon);
        mInfoText = (TextView) findViewById(R.id.modeselect_subitemInfo);
        mChooseImg = (ImageView) findViewById(R.id.modeselect_subitemChooseImg);
        mChooseImg.setOnClickListener(this);
        // The check box params come from HeightManager and get a cell_margin top gap and centred
        // gravity before being applied.
        mCheckboxParams = mHeightManager.getCheckBoxLParams();
        mCheckboxParams.topMargin = (int) getResources().getDimension(R.dimen.cell_margin);
        mCheckboxParams.gravity = Gravity.CENTER;
        mChooseImg.setLayoutParams(mCheckboxParams);
        mLayout.setOnClickListener(this);
        // Both colors are resolved once here, so setSubMode, updateState and onClick can switch
        // the caption color without looking the resources up again.
        mInfoColor = getContext().getResources().getColor(R.color.color_info);
        mChoosedColor = getContext().getResources().getColor(R.color.color_green);
        mCurrentMode = ModeManager.getInstance(getContext()).getModeSetting();
    }

    public void setSubMode(int submode) {
        mSubMode = submode;
        int currentMode = ModeManager.getInstance(getContext()).getModeSetting();
       // Only an exact match counts, unlike the paired matching in ModeSelectItemView; with the
       // setting at 2, only sub mode 2 is drawn as chosen.
       if(mSubMode == currentMode){
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
            mSubModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconOnRID[mSubMode]));
            mInfoText.setTextColor(mChoosedColor);
        }else{
            mInfoText.setTextColor(mInfoColor);
            mSubModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconOffRID[mSubMode]));
        }
        mInfoText.setText(getResources().getString(mTitle[mSubMode]));
    }

    /**
     * Redraws all three parts together (check image, icon and caption color), so a row cleared by
     * its owner loses its highlight as well as its mark.
     */
    public void updateState(boolean isSelected) {
        if (!isSelected) {
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
            mSubModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconOffRID[mSubMode]));
            mInfoText.setTextColor(mInfoColor);
        } else {
            mInfoText.setTextColor(mChoosedColor);
            mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
            mSubModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconOnRID[mSubMode]));
        }
    }

    /**
     * Besides storing the listener, this preselects a default sub-layout based on the captured
     * setting and reports it at once. With setting 0, rows 2 and 4 both fire; with setting 1 or 2,
     * row 4 fires; with setting 3 or 4, row 2 fires. For example, with setting 1 and this row's
     * sub mode at 4, the row turns on and the listener receives 4. Any other combination leaves
     * the row unchanged.
     */
    public void setModeChangedListener(OnModeChangedListener l) {
        onChangedListener = l;
        switch(mCurrentMode){
        case 0:
            if(mSubMode == 2 || mSubMode == 4){
                mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
                mSubModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconOnRID[mSubMode]));
                mInfoText.setTextColor(mChoosedColor);
                onChangedListener.onModeChangedListener(mSubMode);
            }
            break;
        case 1:
        case 2:
            if(mSubMode == 4){
                mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
                mSubModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconOnRID[mSubMode]));
                mInfoText.setTextColor(mChoosedColor);
                onChangedListener.onModeChangedListener(mSubMode);
            }
            break;
        case 3:
        case 4:
            if(mSubMode == 2){
                mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
                mSubModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconOnRID[mSubMode]));
                mInfoText.setTextColor(mChoosedColor);
                onChangedListener.onModeChangedListener(mSubMode);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Turns the row on in all three parts and calls the listener without a null check, so
     * setModeChangedListener must be called before the row can be tapped.
     */
    @Override
    public void onClick(View v) {
        mChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
        mSubModeIcon.setImageBitmap(ImageUtil.readBitMap(getContext(),mIconOnRID[mSubMode]));
        mInfoText.setTextColor(mChoosedColor);
        onChangedListener.onModeChangedListener(mSubMode);
    }

    public interface OnModeChangedListener {
        public void onModeChangedListener(int selectedMode);
    }

}
