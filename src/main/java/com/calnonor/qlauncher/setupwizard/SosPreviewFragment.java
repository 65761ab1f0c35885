/*
 * Shows the SOS preview step: a switch for the SOS countdown and, only inside the setup wizard, a
 * skip button. onCreateView reads the saved countdown state before initViews, so the switch starts
 * from it. Each toggle writes the new state back through SettingManager at once. Text sizes come
 * from the font manager and are applied again on every onResume.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.settings.SettingManager;

public class SosPreviewFragment extends BaseFragment implements OnClickListener {
	private TextView mPreviewTitle;
	private TextView mPreviewInfo;
	private Button mSkipBtn;
	private SettingViewCheckbox mCountDownView;
	
	private TopBarView mTitleLayoutView;
	
	private FontManagerImpl mFontManager;
	
	private Activity mActivity = null;
	
	/**
	 * Mirror of the saved countdown state: read in onCreateView and updated on every toggle.
	 */
	private boolean bState = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sos_setwizard_preview, container, false);
		mFontManager = FontManagerImpl.getInstance(mActivity);
		bState = SettingManager.getInstance(mActivity).getSosCountDownState();
		initTopBarView(v);
		initViews(v);
		return v;
	}
	
	private void initViews(View v){
		mPreviewTitle = (TextView)v.findViewById(R.id.sos_setwizard_previewTitle);
		mPreviewInfo = (TextView)v.findViewById(R.id.sos_setwizard_previewInfo);
		mSkipBtn = (Button)v.findViewById(R.id.sos_setwizard_previewSkipBtn);
		// The skip button is shown only in wizard mode. A tap logs an analytics event through
		// UmengManager, then notifies the inherited skip listener.
		if(mSetupWizardSate){
			mSkipBtn.setVisibility(View.VISIBLE);
			mSkipBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					UmengManager.onEvent(mActivity, 5, "5001");
					mSkipListener.onSkippedListener();
				}
				
			});
		}else{
			mSkipBtn.setVisibility(View.GONE);
		}
		
		mCountDownView = (SettingViewCheckbox)v.findViewById(R.id.sos_setwizardCountdown);
		mCountDownView.setText(R.string.sos_setupwizard_state);
		mCountDownView.setEnableds(true);
		mCountDownView.setSwitchState(bState);
		// There is no separate save step; the state is persisted as soon as it changes.
		mCountDownView.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				bState = isChecked;
				SettingManager.getInstance(mActivity).saveSosCountDownState(bState);
			}
		});
		
	}
	
	
	/**
	 * Picks the wizard or settings title from the inherited wizard flag and passes cancel taps to
	 * the inherited listener.
	 */
	private void initTopBarView(View view){
		mTitleLayoutView = (TopBarView)view.findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		if(mSetupWizardSate){
			mTitleLayoutView.setTitle(getString(R.string.setupwizard_sos));
		}else{
			mTitleLayoutView.setTitle(getString(R.string.settings_sos));
		}

		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener(){

			@Override
			public void onCancelClickListener() {
				mListener.onTopbarCancelListener();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * The stored activity feeds the font and setting managers in onCreateView, so it must be set
	 * first.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTextSize();
	}
	
	/**
	 * Runs from onResume, after onCreateView has bound the views. The general size covers the
	 * switch, title and button; the hint size covers the info text.
	 */
	private void updateTextSize(){
		int size = mFontManager.getGeneralSize();
		int hintSize = mFontManager.getGeneralHintSize();
		mCountDownView.setTextSize(size, 0);
		mCountDownView.setItemHeight(true);
		mPreviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mSkipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mPreviewInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
	}
	
}
