/*
 * Shows the user's saved personal details (name, phone, address, birthday, gender, email), read
 * through ThemeUtils. A back button closes the screen and a home button returns to LauncherNew.
 * onCreate only finds the views and wires the buttons. onResume fills the texts, the themed
 * background and every text size, so values changed on another screen appear each time this one
 * comes to the front.
 */
package com.calnonor.qlauncher.subactivity;

import android.view.View;
import android.content.Intent;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

@SuppressLint("ResourceAsColor")
public class PersonalInfoActivity extends Activity
{
	Context context;
	private RelativeLayout rootLayout;
	private ImageButton backButton;
	private TextView nameView;
	private TextView phoneView;
	private TextView addressView;
	private TextView birthdayView;
	private TextView genderView;
	private TextView emailView;
	private TextView titleView;
	private TextView sectionView;
	private TextView captionView;
	private TextView footerView;
	private TextView summaryView;
	private TextView labelView;
	private TextView valueView;
	private ImageButton homeButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_volupdate);
		context = this;
		// Views are only looked up here; nothing is filled until onResume.
		rootLayout = (RelativeLayout) findViewById(R.id.bluetoothRootLayout);
		
		backButton = (ImageButton) findViewById(R.id.mainBackBtn);
		backButton.setOnClickListener(new PersonalBackClickListener(this));
		nameView = (TextView) findViewById(R.id.personalName);
		phoneView = (TextView) findViewById(R.id.personalPhone);
		addressView = (TextView) findViewById(R.id.personalAddress);
		birthdayView = (TextView) findViewById(R.id.personalBirthday);
		genderView = (TextView) findViewById(R.id.personalGender);
		emailView = (TextView) findViewById(R.id.personalEmail);
		titleView = (TextView) findViewById(R.id.mainTitleText);
		sectionView = (TextView) findViewById(R.id.normTextSize14);
		labelView = (TextView) findViewById(R.id.updateTitle);
		valueView = (TextView) findViewById(R.id.updateDetail);
		captionView = (TextView) findViewById(R.id.accountCaption);		
		summaryView = (TextView) findViewById(R.id.updateinfoVersion);
		footerView = (TextView) findViewById(R.id.offline_upgrade);
		
		homeButton = (ImageButton) findViewById(R.id.cancelBtn);
		homeButton.setOnClickListener(new PersonalHomeClickListener(this));
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		int theme = ThemeUtils.getThemeIndex(context);
		// The theme index selects from ThemeUtils.rootBackgrounds, so it must be a valid index
		// into that array.
		rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[theme]);
		nameView.setText(ThemeUtils.getPersonalName(context));
		phoneView.setText(ThemeUtils.getPersonalPhone(context));
		addressView.setText(ThemeUtils.getPersonalAddress(context));
		birthdayView.setText(ThemeUtils.getPersonalBirthday(context));
		genderView.setText(ThemeUtils.getPersonalGender(context));
		emailView.setText(ThemeUtils.getPersonalEmail(context));
		// The title uses the title size; every other text view uses the content size.
		titleView.setTextSize(ThemeUtils.getTitleTextSize(context));
		sectionView.setTextSize(ThemeUtils.getContentTextSize(context));
		labelView.setTextSize(ThemeUtils.getContentTextSize(context));
		valueView.setTextSize(ThemeUtils.getContentTextSize(context));
		captionView.setTextSize(ThemeUtils.getContentTextSize(context));
		summaryView.setTextSize(ThemeUtils.getContentTextSize(context));
		footerView.setTextSize(ThemeUtils.getContentTextSize(context));
		nameView.setTextSize(ThemeUtils.getContentTextSize(context));
		phoneView.setTextSize(ThemeUtils.getContentTextSize(context));
		addressView.setTextSize(ThemeUtils.getContentTextSize(context));
		birthdayView.setTextSize(ThemeUtils.getContentTextSize(context));
		genderView.setTextSize(ThemeUtils.getContentTextSize(context));
		emailView.setTextSize(ThemeUtils.getContentTextSize(context));
	}	

	static final class PersonalBackClickListener implements View.OnClickListener {
		private final PersonalInfoActivity activity;

		PersonalBackClickListener(PersonalInfoActivity activity) {
			this.activity = activity;
		}

		/**
		 * Closes only this screen.
		 */
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Back to the old home screen, closing the screens above it. */
	static final class PersonalHomeClickListener implements View.OnClickListener {
		private final PersonalInfoActivity activity;

		PersonalHomeClickListener(PersonalInfoActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity, com.calnonor.qlauncher.LauncherNew.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			// finish still closes this screen when no LauncherNew is in the task.
			activity.finish();
		}
	}
}
