/*
 * Shows five font-size choices, levels 0 through 4, and saves the one the user taps. onAttach
 * keeps the host activity, onCreateView builds the title bar and the choice rows, and each row
 * reports a tap back through onLevelChangedListener. The fragment shares mFontLevel between setup
 * and the tap handler as the last saved level. Outside the setup wizard a tap ends the activity
 * with a result that says whether the level changed. Inside the wizard the screen stays open and
 * only the selection marks are updated.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.FontManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.settings.FontSizeItemView;

public class FontSizeFragment extends BaseFragment implements FontSizeItemView.OnLevelChangedListener {
    private TopBarView mTitleLayoutView;
    private TextView mFontsPrompt;

    /**
     * Set in onAttach, before any view is built; the init helpers and click handlers read it.
     */
    private Activity mActivity = null;

    /**
     * The value -1 matches no row level, but initViews overwrites it with the current level before
     * any tap can arrive.
     */
    private int mFontLevel = -1;
    /**
     * Maps each level to its row so the tap handler can clear the rows that were not chosen.
     */
    private SparseArray<FontSizeItemView> mViewList = new SparseArray<FontSizeItemView>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fontsize_fragment, container, false);
        mFontsPrompt = (TextView) v.findViewById(R.id.fonts_prompt);
        initTopBarView(v);
        initViews(v);

        return v;
    }

    private void initViews(View v) {
        // The level the text is drawn at is the first baseline for deciding whether a pick changed
        // anything; each saved pick becomes the next.
        // mActivity is already set because onAttach runs before onCreateView.
        mFontLevel = FontManagerImpl.getInstance(mActivity).getFontLevel();
        FontSizeItemView item;
        item = (FontSizeItemView) v.findViewById(R.id.fontsize_normalView);
        item.setFontLevel(0);
        item.setLevelChangedListener(this);
        mViewList.put(0, item);

        item = (FontSizeItemView) v.findViewById(R.id.fontsize_largerView);
        item.setFontLevel(1);
        item.setLevelChangedListener(this);
        mViewList.put(1, item);

        item = (FontSizeItemView) v.findViewById(R.id.fontsize_alargerView);
        item.setFontLevel(2);
        item.setLevelChangedListener(this);
        mViewList.put(2, item);

        item = (FontSizeItemView) v.findViewById(R.id.fontsize_extralargerView);
        item.setFontLevel(3);
        item.setLevelChangedListener(this);
        mViewList.put(3, item);

        item = (FontSizeItemView) v.findViewById(R.id.fontsize_largestView);
        item.setFontLevel(4);
        item.setLevelChangedListener(this);
        mViewList.put(4, item);

        // The prompt text size is given in pixels, taken from the hint size that the font manager
        // reports.
        mFontsPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(getActivity()).getGeneralHintSize());
    }

    private void initTopBarView(View v) {
        mTitleLayoutView = (TopBarView) v.findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        if (mSetupWizardSate) {
            mTitleLayoutView.setTitle(getString(R.string.setupwizard_fontsize));
        } else {
            mTitleLayoutView.setTitle(getString(R.string.settings_skin_fontsize));
        }

        // Cancel closes the host activity both in the wizard and in settings, and sets no result
        // first.
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

            @Override
            public void onCancelClickListener() {
                mActivity.finish();
            }
        });
    }

    @Override
    public void onLevelChangedListener(int level) {
        // Nothing is saved when the pick equals the level last saved. Otherwise the level is written
        // to both font managers so they hold the same value.
        boolean isChanged = mFontLevel != level;
        if (isChanged) {
            mFontLevel = level;
            FontManager.saveFontLevel(mActivity, level);
            FontManagerImpl.getInstance(mActivity).saveLevel(level);
        }

        if (!mSetupWizardSate) {
            // The result is RESULT_OK only when a new level was written; for example, tapping
            // level 2 while 2 is saved gives RESULT_CANCELED.
            mActivity.setResult(isChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
            mActivity.finish();
        } else {
            // In the wizard, only the chosen level stays selected
            for (int i = 0; i < 5; i++) {
                if (i != level) {
                    mViewList.get(i).updateState(false);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
