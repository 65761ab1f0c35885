/*
 * Shows two sub-options of a parent mode and reports the one the user taps. setMode must be called
 * before onCreateView, because initViews gives the left row the parent mode and the right row the
 * parent mode plus one. A tap clears the other row and forwards the mode to the base class's mode
 * listener.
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
import com.calnonor.qlauncher.settings.ModeSelectSubItemView;

public class ModeSelectSubFragment extends BaseFragment implements ModeSelectSubItemView.OnModeChangedListener {

    private String TAG = "ModeSelectSubFragment";

    private TopBarView mTitleLayoutView;

    private Activity mActivity = null;

    private int mParentMode;

    private SparseArray<ModeSelectSubItemView> mViewList = new SparseArray<ModeSelectSubItemView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.modeselect_sub_fragment, container, false);
        initTopBarView(v);
        initViews(v);

        return v;
    }

    @Override
    public void setMode(int mode) {
        // The value is only stored here; changing it after the views exist does not relabel the
        // rows.
        mParentMode = mode;
    }

    private void initViews(View v) {
        ModeSelectSubItemView item;

        item = (ModeSelectSubItemView) v.findViewById(R.id.modeselect_sub_left);
        item.setSubMode(mParentMode);
        item.setModeChangedListener(this);
        mViewList.put(0, item);

        item = (ModeSelectSubItemView) v.findViewById(R.id.modeselect_sub_right);
        // For example, a parent mode of 1 gives rows with sub modes 1 and 2.
        item.setSubMode(mParentMode + 1);
        item.setModeChangedListener(this);
        mViewList.put(1, item);
    }

    private void initTopBarView(View v) {
        mTitleLayoutView = (TopBarView) v.findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        if (mSetupWizardSate) {
            mTitleLayoutView.setTitle(getString(R.string.setupwizard_modeselect));
        } else {
            mTitleLayoutView.setTitle(getString(R.string.cell_title_modeselect));
        }

        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

            @Override
            public void onCancelClickListener() {
                // Unlike the mode-select screen, cancel goes to the base listener whether or not
                // the wizard is running.
                mListener.onTopbarCancelListener();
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
        // A match means the left row was tapped, so the right row is cleared; any other mode
        // clears the left row.
        if (mParentMode == mode) {
            mViewList.get(1).updateState(false);
        } else {
            mViewList.get(0).updateState(false);
        }

        if (mModeListener != null) {
            // Sub modes are always reported as not expanded.
            mModeListener.onModeChangedListener(mode, false);
        }
    }
}
