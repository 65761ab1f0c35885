/*
 * Offers three layout modes as a radio-style group and forwards the chosen mode to the base
 * class's mode listener. onCreateView builds the title bar and the three rows, and each row
 * reports taps to onModeChangedListener. That handler clears the other rows before it passes the
 * mode on with an expanded flag. The row mode values are 0, 1 and 3, while mViewList indexes the
 * rows as 0, 1 and 2.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.settings.ModeSelectItemView;

public class ModeSelectFragment extends BaseFragment implements ModeSelectItemView.OnModeChangedListener {

    private TopBarView mTitleLayoutView;

    private Activity mActivity = null;

    private SparseArray<ModeSelectItemView> mViewList = new SparseArray<ModeSelectItemView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.modeselect_fragment, container, false);
        initTopBarView(v);
        initViews(v);

        return v;
    }

    private void initViews(View v) {
        ModeSelectItemView item;

        item = (ModeSelectItemView) v.findViewById(R.id.modeselect_jijian);
        item.setMode(0);
        item.setModeChangedListener(this);
        mViewList.put(0, item);

        item = (ModeSelectItemView) v.findViewById(R.id.modeselect_jingdian);
        item.setMode(1);
        item.setModeChangedListener(this);
        mViewList.put(1, item);

        // The young mode is 3 but its view is kept at index 2
        item = (ModeSelectItemView) v.findViewById(R.id.modeselect_young);
        item.setMode(3);
        item.setModeChangedListener(this);
        mViewList.put(2, item);
    }

    private void initTopBarView(View v) {
        mTitleLayoutView = (TopBarView) v.findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        if (mSetupWizardSate) {
            mTitleLayoutView.setTitle(getString(R.string.setupwizard_modeselect));
        } else {
            mTitleLayoutView.setTitle(getString(R.string.cell_title_modeselect));
        }

        // Outside the wizard, cancel closes the activity; inside it, the base class's listener
        // handles the cancel.
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

            @Override
            public void onCancelClickListener() {
                if (!mSetupWizardSate) {
                    mActivity.finish();
                } else {
                    mListener.onTopbarCancelListener();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onModeChangedListener(int mode) {
        // Every mode except 0 is reported as expanded; mode 0 is the only collapsed one.
        boolean isExpanded = true;
        if (mode == 0) {
            isExpanded = false;
            mViewList.get(1).updateState(false);
            mViewList.get(2).updateState(false);
        } else if (mode == 1 || mode == 2) {
            mViewList.get(0).updateState(false);
            mViewList.get(2).updateState(false);
        } else {
            mViewList.get(0).updateState(false);
            mViewList.get(1).updateState(false);
        }

        // The mode listener may be null, so the call is skipped when none is set.
        if (mModeListener != null) {
            mModeListener.onModeChangedListener(mode, isExpanded);
        }
    }
}
