/*
 * Top settings menu with three rows: the account row opens SettingActivity, the second row opens
 * RoomListActivity, and the skin row opens a single-choice list of themes. Picking a theme saves
 * its index and recreates the activity, so onCreate runs again with the new theme. onCreate sets
 * the background from ThemeUtils.getThemeIndex, but onResume, which follows it, sets it again from
 * getPanelThemeIndex, so the latter decides what is shown.
 */
package com.drarivia.huijiakk.ui;

import android.content.Intent;
import android.view.View;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

/**
 * "设置"界面
 * 
 */
public class SettingMainActivity extends Activity {

	Context context;

	// 顶部栏目
	private ImageButton backButton;

	private TextView titleView;

	private String tag = "RuyiSettingMain";

	private LinearLayout rootLayout;
	/** 背景 */
	private RelativeLayout themeBackground;

	private RelativeLayout firstRow;

	private RelativeLayout secondRow;

	/** 换肤 */
	private RelativeLayout thirdRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_main);
		context = this;

		rootLayout = (LinearLayout) findViewById(R.id.ll_content_layout);
		/** 换肤 */
		themeBackground = (RelativeLayout) findViewById(R.id.theme_background);

		int themeIndex = ThemeUtils.getThemeIndex(context);

		themeBackground
				.setBackgroundResource(ThemeUtils.THEME_BACKGROUNDS[themeIndex]);
		/** 换肤 */

		titleView = (TextView) findViewById(R.id.main_tab_name);
		titleView.setTextSize(ThemeUtils.getTextSize(context));
		backButton = (ImageButton) this.findViewById(R.id.btn_back);
		// The back button only finishes this screen.
		backButton.setOnClickListener(new MainBackListener(this));

		firstRow = (RelativeLayout) findViewById(R.id.tr_account);
		// Looked up by its numeric id; its click opens RoomListActivity.
		secondRow = (RelativeLayout) findViewById(2131165202);
		thirdRow = (RelativeLayout) findViewById(R.id.tr_skin_theme);

		firstRow.setOnClickListener(new FirstRowListener(this));

		/** 换肤 */
		TextView skinTypeText = (TextView) findViewById(R.id.tv_share_tip_info);

		// The label shows the classic or the modern skin name, and any other current theme shows
		// the generic skins label.
		String currTheme = String.valueOf(ThemeUtils.getCurrentTheme(context));

		if (currTheme != null && currTheme.equals(ThemeUtils.THEME_CLASSIC)) {
			skinTypeText.setText(getString(R.string.skin_classic));
		} else if (currTheme != null
				&& currTheme.equals(ThemeUtils.THEME_MODERN)) {
			skinTypeText.setText(getString(R.string.skin_modern));
		} else {
			skinTypeText.setText(getString(R.string.skin_themes));
		}
		/** 换肤 */

		secondRow.setOnClickListener(new SecondRowListener(this));
		thirdRow.setOnClickListener(new ThirdRowListener(this));
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reapplied on return, so a font size changed in a sub-screen shows here too.
		titleView.setTextSize(ThemeUtils.getTextSize(context));
		/** 换肤 */
		int themeIndex = ThemeUtils.getPanelThemeIndex(context);
		themeBackground
				.setBackgroundResource(ThemeUtils.THEME_BACKGROUNDS[themeIndex]);
		/** 换肤 */
	}

	static class MainBackListener implements View.OnClickListener {
		private final SettingMainActivity activity;

		MainBackListener(SettingMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The account row: personal settings. */
	static class FirstRowListener implements View.OnClickListener {
		private final SettingMainActivity activity;

		FirstRowListener(SettingMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the personal settings screen.
			activity.startActivity(new Intent(activity, SettingActivity.class));
		}
	}

	/** The second row: the family's rooms. */
	static class SecondRowListener implements View.OnClickListener {
		private final SettingMainActivity activity;

		SecondRowListener(SettingMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, RoomListActivity.class));
		}
	}

	/** The skin row: choose one of the themes; the screen takes it at once. */
	static class ThirdRowListener implements View.OnClickListener {
		private final SettingMainActivity activity;

		ThirdRowListener(SettingMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The list names come from the string resources in themeNames, with the current theme
			// index preselected.
			String[] names = new String[ThemeUtils.themeNames.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = activity.getString(ThemeUtils.themeNames[i]);
			}
			new AlertDialog.Builder(activity).setSingleChoiceItems(names, ThemeUtils.getThemeIndex(activity),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The index is saved before recreate() so the rebuilt screen reads the
							// new theme.
							ThemeUtils.setThemeIndex(activity, which);
							dialog.dismiss();
							activity.recreate();
						}
					}).show();
		}
	}
}
