/*
 * A settings row holding a title, an optional summary and a WiperSwitch, with setters that forward
 * to those children. init inflates the layout, adds it as a child and then runs initViews, which
 * finds the children, keeps their params and loads the switch bitmaps. Toggling always goes
 * through the switch: setSwitchState moves it without animation, and after setEnableds(true) a
 * click on the row calls the switch's performClick. Checked changes reach the listener given to
 * setOnCheckedChangeListener.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

public class SettingViewCheckbox extends RelativeLayout {
    private LayoutInflater mInflater;
    private LayoutParams params;
    private RelativeLayout mRyItem;
    private TextView mTitle;
    private TextView mSummary;
    private WiperSwitch mSwitch;
    private HeightManager mHeightManager;
    private LayoutParams mSwitchParams;

    public SettingViewCheckbox(Context context) {
        super(context);
        init(context);
    }

    public SettingViewCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflating with no root drops the layout_ attributes of the inflated root, and addView
        // then gives it this layout's default params.
        mRyItem = (RelativeLayout) mInflater.inflate(R.layout.settingsviewcheckbox,
                null);
        mHeightManager = HeightManager.getInstance(getContext());
        addView(mRyItem);
        initViews();
    }

    public void initViews() {
        mTitle = (TextView) findViewById(R.id.settingsview_title);
        mSummary = (TextView) findViewById(R.id.settingsview_summary);
        mSwitch = (WiperSwitch) findViewById(R.id.settingsview_cbx_switch);
        mRyItem = (RelativeLayout) findViewById(R.id.settingsview_cbx_Ry);
        params = (LayoutParams) mRyItem.getLayoutParams();
        mSwitchParams = (LayoutParams)mSwitch.getLayoutParams();
        // The switch measures and draws only from these bitmaps, so they must be loaded before it
        // is measured or drawn.
        mSwitch.setImageResource(R.drawable.settings_checkbox_bottom,
                R.drawable.settings_checkbox_frame, R.drawable.settings_checkbox_mask,
                R.drawable.settings_checkbox_unpressed, R.drawable.settings_checkbox_pressed);
    }

    /**
     * The row is at least the list item height and grows for a title and summary that need more.
     * The switch is 35% of the plain row height and twice as wide: 120 px gives 42 by 84.
     * WiperSwitch measures itself from its bitmaps, not from these params.
     */
    public void setItemHeight(boolean isHavebottom){
        mRyItem.setMinimumHeight(mHeightManager.getListItemHeight(isHavebottom));
        params.width = LayoutParams.MATCH_PARENT;
        int heigth = mHeightManager.getListItemHeight(false);
        mSwitchParams.height = heigth * 35/100;
        mSwitchParams.width = mSwitchParams.height*2;
    }

    public void setText(int id) {
        mTitle.setText(id);
    }

    public void setTextSize(int size, int unit) {
        mTitle.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setSummary(int id) {
        mSummary.setText(id);
        mSummary.setVisibility(VISIBLE);
    }

    public void setSummary(String summary) {
        mSummary.setText(summary);
        mSummary.setVisibility(VISIBLE);
    }

    public void setSummarySize(int size, int unit) {
        mSummary.setTextSize(unit, size);
    }

    public void setSummaryColor(int color) {
        mSummary.setTextColor(color);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Uses the row's single click listener slot, so a later setEnableds(true) replaces this
     * listener with the toggling one.
     */
    public void setOnClick(OnClickListener listener) {
        mRyItem.setOnClickListener(listener);
    }

    /**
     * Moves the knob without animation. The listener fires only if the state actually changes.
     */
    public void setSwitchState(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setSwitchEnabled(boolean enabled) {
        mSwitch.setEnabled(enabled);
    }

    /**
     * Flips the switch without calling super, so click listeners set on this view are not run by
     * performClick.
     */
    @Override
    public boolean performClick() {

        mSwitch.setChecked(!mSwitch.isChecked());

        return true;
    }

    /**
     * The toggling listener is attached only when enabling, and each enabling call installs a new
     * one. Disabling leaves the listener in place, but a disabled row does not deliver clicks.
     */
    public void setEnableds(boolean enabled) {
        mTitle.setEnabled(enabled);
        mSwitch.setEnableds(enabled);
        mRyItem.setEnabled(enabled);
        if(mRyItem.isEnabled()) {
            mRyItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSwitch.performClick();
                }
            });
        }
    }
}
