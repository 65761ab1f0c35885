/*
 * Runs a step-by-step setup flow in one activity, showing a single BaseFragment at a time in the
 * content container with shared previous/next buttons below it. The launching intent supplies the
 * first and last step and a wizard-state flag, so the same activity can run the whole flow or only
 * a part of it. Each step's fragment is created on first visit, cached by step index, and
 * afterwards hidden or shown rather than replaced. Callers set mPreStepIndex and mCurrentStepIndex
 * before calling updateView, which hides the first and shows or creates the second. Steps change
 * through the bottom buttons and through fragment callbacks for next, top-bar cancel, skip and
 * mode change.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.sos.SosManager;

public class SetupWizard extends FragmentActivity implements View.OnClickListener,
		BaseFragment.OnModeChangedListener, BaseFragment.OnSkippedListener, BaseFragment.OnTopbarCancelListener,
		BaseFragment.OnClickNextListener {

	/**
	 * Step indices are consecutive, and the default paths of goNextFragment and goPreFragment move
	 * by adding or subtracting 1, so their order is the order of the pages.
	 */
	public static final int INDEX_FONTSIZE = 1;
	public static final int INDEX_MODE_SELECT = 2;
	public static final int INDEX_MODE_SELECT_SUB = 3;
	public static final int INDEX_SOS_PERVIEW = 4;
	public static final int INDEX_SOS_PHONE = 5;
	public static final int INDEX_SOS_MMS = 6;
	public static final int INDEX_SOS_MESSAGE = 7;
	public static final int INDEX_SETTINGS = 8;
	public static final int INDEX_END = 9;
	/**
	 * Request codes checked in onActivityResult; only the two MMS codes change how a returned
	 * contact is saved.
	 */
	public static int CODE_SOS_PHONE_CREATE = 0;
	public static int CODE_SOS_PHONE_CHOOSE = 1;
	public static int CODE_SOS_MMS_CREATE = 2;
	public static int CODE_SOS_MMS_CHOOSE = 3;
	public static int SETUPWIZARD_CHOOSE = 1;
	public static int SETUPWIZARD_LOCAL = 0;
	public static String FONT_SIZE = "font_size";
	public static String MODE_SELECT = "mode_select";
	public static String SOS_SELECT = "sos_setup";

	private FragmentManager mFragmentManager;
	/**
	 * Step whose fragment updateView hides before showing mCurrentStepIndex.
	 */
	private int mPreStepIndex = INDEX_FONTSIZE;
	private int mCurrentStepIndex = INDEX_FONTSIZE;
	private Button mPreBtn;
	private Button mNextBtn;
	private LinearLayout mBottomLayout;
	private RelativeLayout.LayoutParams mParams;
	/**
	 * Fragment cache keyed by step index; a missing entry makes updateView build a new fragment
	 * for that step.
	 */
	private SparseArray<BaseFragment> mList = new SparseArray<BaseFragment>();
	/**
	 * Stays -1 until onCreate reads the intent, which defaults to INDEX_FONTSIZE and INDEX_END.
	 */
	private int mWizardStartIndex = -1;
	private int mWizardEndIndex = -1;
	private boolean mSetupWizard = false;
	/**
	 * Mode picked on the selection page, recorded by onModeChangedListener when removePre is
	 * false; -1 means nothing picked yet.
	 */
	private int mSelectMode = -1;
	/**
	 * Read once in onCreate and only handed to EndFragment, so later mode changes in this activity
	 * don't reach it.
	 */
	private int mCurrentMode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupwizard);
		mFragmentManager = getSupportFragmentManager();
		mSelectMode = ModeManager.getInstance(this).getModeSetting();
		mWizardStartIndex = getIntent().getIntExtra(WizardManager.EXTRA_WIZARD_START, INDEX_FONTSIZE);
		mWizardEndIndex = getIntent().getIntExtra(WizardManager.EXTRA_WIZARD_END, INDEX_END);
		mSetupWizard = getIntent().getBooleanExtra(WizardManager.EXTRA_WIZARD_STATE, true);
		// Both indices start equal, so the first updateView finds nothing cached to hide and just
		// creates the start page.
		mCurrentStepIndex = mPreStepIndex = mWizardStartIndex;
		mCurrentMode = ModeManager.getInstance(this).getModeSetting();
		initViews();
		updateView();
		setTextSize();
	}

	private void setTextSize() {
		int btnGeneralSize = FontManagerImpl.getInstance(this).getButtonGeneralSize();
		mPreBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnGeneralSize);
		mNextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnGeneralSize);
	}

	private void initViews() {
		mBottomLayout = (LinearLayout) findViewById(R.id.setupwizard_bottom);
		mPreBtn = (Button) findViewById(R.id.setupwizard_pre);
		mPreBtn.setOnClickListener(this);
		mNextBtn = (Button) findViewById(R.id.setupwizard_next);
		mNextBtn.setOnClickListener(this);
		// The bottom bar's existing params are changed to full width, pinned to the parent bottom,
		// with the height from HeightManager.
		mParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
		mParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mParams.height = HeightManager.getInstance(SetupWizard.this)
				.getButtonHeight();
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	private void updateView() {
		updateBottomView();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (mList.get(mPreStepIndex) != null) {
			transaction.hide(mList.get(mPreStepIndex));
			// Hiding does not pause a fragment, so the SOS message page gets onPause called by
			// hand when it is left.
			if (mPreStepIndex == INDEX_SOS_MESSAGE) {
				mList.get(mPreStepIndex).onPause();
			}
		}
		BaseFragment fragment = mList.get(mCurrentStepIndex);

		if (fragment == null) {
			switch (mCurrentStepIndex) {
			case INDEX_FONTSIZE:
				fragment = new FontSizeFragment();
				break;
			case INDEX_MODE_SELECT:
				fragment = new ModeSelectFragment();
				fragment.seModeChangedListener(this);
				break;
			case INDEX_MODE_SELECT_SUB:
				fragment = new ModeSelectSubFragment();
				// The sub page's mode comes from the stored setting: 1 or 2 give mode 1, and any
				// other value, such as 0 or -1, gives mode 3.
				int selectMode = ModeManager.getInstance(this).getModeSetting();
				fragment.setWizardState(mSetupWizard);
				if (selectMode == 1 || selectMode == 2) {
					fragment.setMode(1);
				} else {
					fragment.setMode(3);
				}
				fragment.seModeChangedListener(this);
				fragment.setTopbarCancelListener(this);
				fragment.setClickNextListener(this);
				fragment.setSkipListener(this);
				break;
			case INDEX_SOS_PERVIEW:
				fragment = new SosPreviewFragment();
				break;
			case INDEX_SOS_PHONE:
				fragment = new SosFragment();
				fragment.setMode(0);
				break;
			case INDEX_SOS_MMS:
				fragment = new SosFragment();
				fragment.setMode(1);
				break;
			case INDEX_SOS_MESSAGE:
				fragment = new SosFragment();
				fragment.setMode(2);
				break;
			case INDEX_SETTINGS:
				fragment = new SettingFragment();
				break;
			case INDEX_END:
				fragment = new EndFragment();
				fragment.setMode(mCurrentMode);
				break;
			// An unknown index leaves fragment null, so the transaction only hides the previous
			// page.
			default:
				break;
			}
			if (fragment != null) {
				fragment.setWizardState(mSetupWizard);
				fragment.setTopbarCancelListener(this);
				fragment.setClickNextListener(this);
				fragment.setSkipListener(this);
				transaction.add(R.id.setupwizard_content, fragment);
				mList.put(mCurrentStepIndex, fragment);
			}
		} else {
			// A cached fragment is refreshed before it is shown again.
			fragment.updateView();
			transaction.show(fragment);
		}

		// Allows the commit after the activity state is saved, as can happen when this runs from
		// onActivityResult.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onSkippedListener() {
		// Skip jumps from any step straight to settings, remembering the step left so it is
		// hidden.
		mPreStepIndex = mCurrentStepIndex;
		mCurrentStepIndex = INDEX_SETTINGS;
		updateBottomView();

		BaseFragment fragment = null;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (mList.get(mPreStepIndex) != null) {
			transaction.hide(mList.get(mPreStepIndex));
		}
		fragment = mList.get(mCurrentStepIndex);

		if (fragment == null) {
			fragment = new SettingFragment();
			fragment.setTopbarCancelListener(this);
			fragment.setClickNextListener(this);
			fragment.setSkipListener(this);
			transaction.add(R.id.setupwizard_content, fragment);
			mList.put(mCurrentStepIndex, fragment);
		} else {
			transaction.show(fragment);
		}

		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onTopbarCancelListener() {
		// Cancelling on the first step of the range closes the activity; elsewhere it acts like
		// the previous button.
		if (mCurrentStepIndex == mWizardStartIndex) {
			finish();
		} else {
			goPreFragment();
		}
	}

	private void goPreFragment() {
		Log.e("wizardlog", "goPreFragment mCurrentStepIndex="+mCurrentStepIndex);
		// From SOS preview, back goes to INDEX_FONTSIZE + 1 = 2, the mode selection page, skipping
		// sub-selection step 3.
		if (mCurrentStepIndex == INDEX_SOS_PERVIEW) {
			mPreStepIndex = mCurrentStepIndex;
			mCurrentStepIndex = INDEX_FONTSIZE + 1;
		} else if (mCurrentStepIndex == INDEX_SETTINGS) {
			// Settings goes back to mode selection, hiding the sub-selection page as well
			mCurrentStepIndex = INDEX_FONTSIZE + 1;
			// updateView hides only mPreStepIndex, so the settings page has to be hidden in its
			// own transaction first.
			mPreStepIndex = INDEX_MODE_SELECT_SUB;
			FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			if (mList.get(INDEX_SETTINGS) != null) {
				transaction.hide(mList.get(INDEX_SETTINGS));
				transaction.commitAllowingStateLoss();
			}
		} else {
			mPreStepIndex = mCurrentStepIndex;
			// Default path steps back one, e.g. 7 to 6.
			mCurrentStepIndex -= 1;
		}
		updateView();
	}

	private void goNextFragment() {
		// && binds tighter than ||: the activity finishes when on font size with the range ending
		// there, or on SOS message with the range ending there.
		if (mCurrentStepIndex == INDEX_FONTSIZE && mWizardEndIndex == INDEX_FONTSIZE
				|| mCurrentStepIndex == INDEX_SOS_MESSAGE && mWizardEndIndex == INDEX_SOS_MESSAGE
				) {
			finish();
		} else if (mCurrentStepIndex == INDEX_MODE_SELECT || mCurrentStepIndex == INDEX_MODE_SELECT_SUB) {
			// When the range ends at sub-selection, the mode is saved with true and the indices
			// stay put, so updateView just refreshes the current page.
			boolean isOnly = mWizardEndIndex == INDEX_MODE_SELECT_SUB;
			if (isOnly) {
				ModeManager.getInstance(SetupWizard.this).updateModeState(
						mSelectMode, true);
			} else {
				// Advancing with no choice made treats it as mode 0.
				if (mSelectMode == -1) {
					mSelectMode = 0;
				}
				ModeManager.getInstance(SetupWizard.this).updateModeState(
						mSelectMode, false);
				// Mode 0 goes straight to settings (8); other modes go from 2 to 3, and from 3 to
				// 8.
				if (mSelectMode == 0) {
					mPreStepIndex = mCurrentStepIndex;
					mCurrentStepIndex = INDEX_SETTINGS;
				} else {
					mPreStepIndex = mCurrentStepIndex;
					if (mCurrentStepIndex == INDEX_MODE_SELECT) {
						mCurrentStepIndex++;
					} else {
						mCurrentStepIndex = INDEX_SETTINGS;
					}
				}
			}
		} else {
			mPreStepIndex = mCurrentStepIndex;
			mCurrentStepIndex += 1;
			// Clamps at the end page, so next on step 9 stays on 9.
			if(mCurrentStepIndex>INDEX_END){
				mCurrentStepIndex = INDEX_END;
			}
		}
		updateView();
	}

	private void updateBottomView() {
		// The end page hides the whole button bar.
		if (mCurrentStepIndex == INDEX_END) {
			this.mBottomLayout.setVisibility(View.GONE);
		} else {
			this.mBottomLayout.setVisibility(View.VISIBLE);
			if (mCurrentStepIndex == INDEX_FONTSIZE) {
				this.mPreBtn.setVisibility(View.GONE);
			} else {
				this.mPreBtn.setVisibility(View.VISIBLE);
			}

		}
		// This check overrides the one above for the previous button: it is hidden on font size or
		// on the range's first step, e.g. step 5 when the range starts at 5.
		if (mCurrentStepIndex == INDEX_FONTSIZE
				|| mCurrentStepIndex == mWizardStartIndex) {
			this.mPreBtn.setVisibility(View.GONE);
		} else {
			this.mPreBtn.setVisibility(View.VISIBLE);
		}
		// Settings and the range's last step both label the next button as done.
		if (mCurrentStepIndex == INDEX_SETTINGS) {
			this.mNextBtn.setText(getString(R.string.setupwizard_done));
		} else if (mCurrentStepIndex == mWizardEndIndex) {
			this.mNextBtn.setText(getString(R.string.setupwizard_done));
		} else {
			this.mNextBtn.setText(getString(R.string.setupwizard_next));
		}

	}

	@Override
	public void onClickNextListener() {
		goNextFragment();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A contact raw id of -1 from the extra means no contact came back, and nothing is saved.
		if (resultCode == Activity.RESULT_OK && data != null) {
			int dataId = data.getIntExtra(
					ContactManager.EXTRA_CONTACT_RAW_ID, -1);
			if (dataId != -1) {
				// Only the MMS request codes save the contact as non-phone; every other code saves
				// it as phone type.
				boolean isPhoneType = !(requestCode == CODE_SOS_MMS_CREATE || requestCode == CODE_SOS_MMS_CHOOSE);
				SosManager.getInstance(this).saveContactAsSOS(dataId,
						isPhoneType);
				FragmentTransaction transaction = mFragmentManager
						.beginTransaction();
				// The current step's fragment is refreshed so it shows the newly saved contact.
				BaseFragment fragment = mList.get(mCurrentStepIndex);
				if (fragment != null) {
					fragment.updateView();
					transaction.show(fragment);
					transaction.commitAllowingStateLoss();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setupwizard_next:
			goNextFragment();
			break;
		case R.id.setupwizard_pre:
			goPreFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onModeChangedListener(int mode, boolean removePre) {
		// With removePre the flow moves forward one step and builds a new sub-selection page for
		// the given mode; otherwise the mode is only recorded for goNextFragment.
		if (removePre) {
			mPreStepIndex = mCurrentStepIndex;
			mCurrentStepIndex += 1;
			updateBottomView();
			BaseFragment fragment = null;
			FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			if (mList.get(mPreStepIndex) != null) {
				transaction.hide(mList.get(mPreStepIndex));
			}
			fragment = mList.get(mCurrentStepIndex);
			if (fragment != null) {
				// The old page is removed and dropped from the cache so the new instance takes its
				// index.
				transaction.remove(fragment);
				mList.delete(mCurrentStepIndex);
			}
			fragment = new ModeSelectSubFragment();
			fragment.setWizardState(mSetupWizard);
			fragment.setMode(mode);
			fragment.seModeChangedListener(this);
			fragment.setTopbarCancelListener(this);
			fragment.setClickNextListener(this);
			fragment.setSkipListener(this);
			transaction.add(R.id.setupwizard_content, fragment);
			mList.put(mCurrentStepIndex, fragment);

			transaction.commitAllowingStateLoss();
		} else {
			mSelectMode = mode;
		}
	}

}
