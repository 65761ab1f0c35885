package com.calnonor.qlauncher.setupwizard;

import android.support.v4.app.Fragment;

/**
 * Base of the setup wizard's steps. SetupWizard hands each step its listeners, whether it runs
 * inside the wizard (mSetupWizardSate) and its mode; a step calls the listeners to move on.
 */
public class BaseFragment extends Fragment {

	public interface OnModeChangedListener {
		void onModeChangedListener(int mode, boolean removePre);
	}

	public interface OnSkippedListener {
		void onSkippedListener();
	}

	public interface OnTopbarCancelListener {
		void onTopbarCancelListener();
	}

	public interface OnClickNextListener {
		void onClickNextListener();
	}

	protected boolean mSetupWizardSate = true;
	protected OnModeChangedListener mModeListener;
	protected OnSkippedListener mSkipListener;
	protected OnTopbarCancelListener mListener;
	protected OnClickNextListener mClickNextListener;

	public void seModeChangedListener(OnModeChangedListener listener) {
		mModeListener = listener;
	}

	public void setSkipListener(OnSkippedListener listener) {
		mSkipListener = listener;
	}

	public void setTopbarCancelListener(OnTopbarCancelListener listener) {
		mListener = listener;
	}

	public void setClickNextListener(OnClickNextListener listener) {
		mClickNextListener = listener;
	}

	public void setWizardState(boolean state) {
		mSetupWizardSate = state;
	}

	/** Steps that show more than one page (SOS, mode sub-select, end) take their page here. */
	public void setMode(int mode) {
	}

	/** Called when SetupWizard shows a cached step again. */
	public void updateView() {
	}
}
