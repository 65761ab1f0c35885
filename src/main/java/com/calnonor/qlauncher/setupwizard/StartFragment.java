/*
 * Shows the setup wizard's start page, whose two buttons only forward to inherited listeners: skip
 * goes to the skip listener and start to the next-step listener.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.calnonor.qlauncher.R;

public class StartFragment extends BaseFragment {

	private Button mSkipBtn;
	private Button mStartBtn;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.setupwizard_start, container, false);
		initViews(v);
		return v;
	}
	
	/**
	 * Both listeners are called directly, so the host must set them before a button can be tapped.
	 */
	private void initViews(View v){
		mSkipBtn = (Button)v.findViewById(R.id.setupwizard_startSkip);
		mSkipBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				mSkipListener.onSkippedListener();
			}
			
		});
		mStartBtn = (Button)v.findViewById(R.id.setupwizard_startBtn);
		mStartBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				mClickNextListener.onClickNextListener();
			}
			
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	
}
