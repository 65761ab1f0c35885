/*
 * Builds the settings step of the setup wizard, with a title bar, two hint texts and up to four
 * setting rows. Each row is tagged with a WizardManager setting type, and mViewList maps keys 0 to
 * 3 to those rows. The phone cover row is shown only when the customer configuration is not Lewa.
 * Cancel is handed to the base class's listener.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.settings.SettingSubItemView;

public class SettingFragment extends BaseFragment {

    private TopBarView mTitleLayoutView;
    private TextView mHintInfo1;
    private TextView mHintInfo2;
    private TextView mBottomDivider;

    private Activity mActivity = null;

    private SparseArray<SettingSubItemView> mViewList = new SparseArray<SettingSubItemView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setupwizard_setting, container, false);
        initTopBarView(v);
        initViews(v);

        return v;
    }

    private void initTopBarView(View v) {
        mTitleLayoutView = (TopBarView) v.findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        // The title is the wizard one regardless of mSetupWizardSate, unlike on the other setup
        // screens.
        mTitleLayoutView.setTitle(getString(R.string.setupwizard_setting));

        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

            @Override
            public void onCancelClickListener() {
                mListener.onTopbarCancelListener();
            }
        });
    }

    private void initViews(View v) {
        // The size is read once and applied to both hints as a pixel size.
        int generalHintSize = FontManagerImpl.getInstance(mActivity).getGeneralHintSize();

        mHintInfo1 = (TextView) v.findViewById(R.id.setupwizard_settingInfo1);
        mHintInfo2 = (TextView) v.findViewById(R.id.setupwizard_settingInfo2);
        mHintInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalHintSize);
        mHintInfo2.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalHintSize);

        // The divider is looked up only so it can be hidden together with the phone cover row.
        mBottomDivider = (TextView)v.findViewById(R.id.bottomDivider);

        SettingSubItemView item;

        item = (SettingSubItemView) v.findViewById(R.id.setupwizard_settingCell);
        item.setItemType(WizardManager.SETTING_TYPE_READ_CELL);
        mViewList.put(0, item);

        item = (SettingSubItemView) v.findViewById(R.id.setupwizard_settingIncoming);
        item.setItemType(WizardManager.SETTING_TYPE_READ_INCOMMING);
        mViewList.put(1, item);

        item = (SettingSubItemView) v.findViewById(R.id.setupwizard_settingLockscreen);
        item.setItemType(WizardManager.SETTING_TYPE_LOCKSCREEN);
        mViewList.put(2, item);

        // The phone cover item is hidden for the Lewa customer configuration
        item = (SettingSubItemView) v.findViewById(R.id.setupwizard_settingPhonecover);
        // When the row is hidden it is also left out of mViewList, which then holds three entries
        // at keys 0 to 2.
        if (CustomerManager.getInstance(getActivity()).getCustomerConfiguration() instanceof Lewa) {
            item.setVisibility(View.GONE);
            mBottomDivider.setVisibility(View.GONE);
        } else {
            // Only a visible phone cover row gets its type and a place in the list.
            item.setItemType(WizardManager.SETTING_TYPE_PHONECOVER);
            mViewList.put(3, item);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for initViews, which reads the font manager through it.
        mActivity = activity;
    }
}
