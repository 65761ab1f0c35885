/*
 * A settings list row that inflates its layout into itself and offers setters for an icon, a
 * title, a line under the title, a state text and an arrow. The constructors run init, which
 * inflates and then calls initViews to find the children and keep the row's and icon's layout
 * params. Every setter works on those found views. The two sizing methods edit the kept params in
 * place from HeightManager heights.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

public class SettingView extends RelativeLayout {

    private RelativeLayout mWholeView;
    private LayoutParams mIconParams;
    private LayoutParams mlistParams;

    private TextView mTitle;
    private TextView mTitleOption;
    private ImageView mIcon;
    private TextView mSwitchState;
    private ImageView mArrow;
    private LayoutInflater mInflater;
    private HeightManager mHeightManager;

    public SettingView(Context context) {
        super(context);
        init(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // mWholeView holds this view itself until initViews replaces it with the inner row.
        mWholeView = (RelativeLayout) mInflater.inflate(R.layout.settingsview, this);
        mHeightManager = HeightManager.getInstance(getContext());
        initViews();
    }

    /**
     * Must run after inflation because findViewById searches this view's children. The casts
     * assume the row and icon carry RelativeLayout params; other params throw ClassCastException.
     */
    public void initViews() {
        mIcon = (ImageView)findViewById(R.id.settingsview_iconImg);
        mTitle = (TextView)findViewById(R.id.settingsview_titleTv);
        mSwitchState = (TextView)findViewById(R.id.settingsview_stateTv);
        mTitleOption = (TextView)findViewById(R.id.settingview_bottom);
        mArrow = (ImageView)findViewById(R.id.settingsview_arrowImg);
        mWholeView = (RelativeLayout)findViewById(R.id.settingsview_Ry);
        mlistParams = (LayoutParams)mWholeView.getLayoutParams();
        mIconParams = (LayoutParams)mIcon.getLayoutParams();
    }

    /**
     * Edits the kept params without calling setLayoutParams, so call it before the first layout
     * pass. The row is at least the list item height and grows for a title on two lines. The icon
     * is square at 53% of the plain row height: a 120 px row gives 120 * 53 / 100 = 63 px, truncated.
     */
    public void setItemHeight(boolean isHavebottom) {
        mWholeView.setMinimumHeight(mHeightManager.getListItemHeight(isHavebottom));
        mlistParams.width = LayoutParams.MATCH_PARENT;
        int heigth = mHeightManager.getListItemHeight(false);
        mIconParams.height = mIconParams.width = heigth * 53 / 100;
        mIconParams.addRule(CENTER_VERTICAL);
        mIconParams.leftMargin = (int)getResources().getDimension(R.dimen.cell_margin);
        mArrow.setLayoutParams(mHeightManager.getArrowParams());
    }

    /**
     * Fixes the row height at 60% of the list item height instead of setting a minimum, so a 120
     * px item gives a 72 px row that does not grow. The width is left as the layout sets it.
     */
    public void setItemHeight2(boolean isHavebottom) {
        mlistParams.height = mHeightManager.getListItemHeight(isHavebottom) * 60 / 100;
        int heigth = mHeightManager.getListItemHeight(false);
        mIconParams.height = mIconParams.width = heigth * 53 / 100;
        mIconParams.addRule(CENTER_VERTICAL);
        mIconParams.leftMargin = (int)getResources().getDimension(R.dimen.cell_margin);
        mArrow.setLayoutParams(mHeightManager.getArrowParams());
    }

    public void setBgRes(int resId) {
        mWholeView.setBackgroundResource(resId);
    }

    /**
     * The null check skips the call when the layout has no icon view. Otherwise the icon is also
     * made visible, so a row whose icon is never set keeps the visibility the layout gives it.
     */
    public void setIcon(int resId) {
        if(mIcon != null){
            mIcon.setImageResource(resId);
            mIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Only this view, the icon and the title follow the flag. The state text, bottom text and
     * arrow keep their enabled state.
     */
    public void setEnableds(boolean enabled) {
        setEnabled(enabled);
        mIcon.setEnabled(enabled);
        mTitle.setEnabled(enabled);
    }

    /**
     * Each text setter also makes its view visible. The int overloads take string resource ids.
     */
    public void setText(int resId) {
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(resId);
    }

    public void setText(String s) {
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(s);
    }

    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setStateText(int resId) {
        mSwitchState.setVisibility(VISIBLE);
        mSwitchState.setText(resId);
    }

    public void setStateText(String s) {
        mSwitchState.setVisibility(VISIBLE);
        mSwitchState.setText(s);
    }

    public void setTitleBottomText(String s) {
        mTitleOption.setVisibility(VISIBLE);
        mTitleOption.setText(s);
    }

    public void setTitleBottomText(int id) {
        mTitleOption.setVisibility(VISIBLE);
        mTitleOption.setText(id);
    }

    public void setStateTextColor(int color) {
        mSwitchState.setTextColor(color);
    }

    public void setTitleOptionColor(int color) {
        mTitleOption.setTextColor(color);
    }

    public void setStateTextFocusable(boolean state) {
        mSwitchState.setFocusable(state);
        mSwitchState.setFocusableInTouchMode(state);
    }

    /**
     * Takes the size before the unit, the reverse of TextView.setTextSize(unit, size). The state
     * and bottom text setters below always use pixels.
     */
    public void setTextSize(int size, int unit) {
        mTitle.setTextSize(unit, size);
    }

    public void setStateTextSize(int size) {
        mSwitchState.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleOptionTextSize(int size) {
        mTitleOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The drawable is set as the background, not the image source, so it stretches to the arrow's
     * bounds.
     */
    public void setArrowResources(int resId) {
        mArrow.setBackgroundResource(resId);
        mArrow.setVisibility(VISIBLE);
    }

    /**
     * Expects a visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setArrowVisiliable(int view) {
        mArrow.setVisibility(view);
    }
}
