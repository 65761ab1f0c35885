/*
 * Settings screen for the tips bar: three rows work as one choice between option one, option two
 * and an off state, and two more rows open the theme chooser and the help centre. Each toggle
 * click rewrites the two AppSettings flags, and refreshToggles then redraws all three buttons from
 * those flags; the buttons hold no state of their own. onResume redraws the toggles and reapplies
 * the theme. The one AlertDialog built in onCreate is reused each time the chooser opens, and
 * applyTheme dismisses it.
 */
package com.calnonor.qlauncher.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.AppSettings;
import com.calnonor.qlauncher.subactivity.ThemeResources;
import com.calnonor.qlauncher.subactivity.AppUtils;
import com.calnonor.qlauncher.subactivity.ThemeListAdapter;

public class RuyiSettingPull extends Activity implements View.OnClickListener {
	Context context;

	private TextView titleView;
	private ImageButton backButton;
	private RelativeLayout themeRoot;

	private RelativeLayout option2Layout;

	private TextView option2Label;

	private ImageButton option2Toggle;

	private RelativeLayout option1Layout;

	private TextView option1Label;

	private ImageButton option1Toggle;

	private RelativeLayout option3Layout;

	private TextView option3Label;

	private ImageButton option3Toggle;

	private RelativeLayout aboutLayout;

	private TextView aboutLabel;

	private ImageView aboutIcon;

	AlertDialog dialog;

	private RelativeLayout helpLayout;

	/**
	 * option1Toggle follows option one and option3Toggle follows option two. option2Toggle takes
	 * the other of the same two drawables whenever either flag is on. With both flags off, only
	 * option2Toggle shows the drawable that the other two use for a set flag.
	 */
	private void refreshToggles() {
		if (AppSettings.isOptionOneEnabled(context))
			this.option1Toggle.setBackgroundResource(2130838524);
		else {
			this.option1Toggle.setBackgroundResource(2130838523);
		}
		if (AppSettings.isOptionTwoEnabled(context))
			this.option3Toggle.setBackgroundResource(2130838524);
		else {
			this.option3Toggle.setBackgroundResource(2130838523);
		}
		if ((AppSettings.isOptionOneEnabled(context))
				|| (AppSettings.isOptionTwoEnabled(context))) {
			this.option2Toggle.setBackgroundResource(2130838523);
		} else {
			this.option2Toggle.setBackgroundResource(2130838524);
		}
	}

	// Shows the theme chooser dialog, stretched to the display width.
	static void showThemeDialog(RuyiSettingPull pull) {
		// Read before the views are styled and used as an index into dialogBackgrounds.
		int theme = AppSettings.getThemeIndex(pull.context);
		View view = LayoutInflater.from(pull.context).inflate(R.layout.theme_dialog, null);
		// The dialog is reused. After show, window.setContentView replaces the window's content,
		// so the views below are found through the window and not through view.
		pull.dialog.setView(view);
		pull.dialog.show();
		pull.dialog.setCancelable(true);
		pull.dialog.setCanceledOnTouchOutside(true);
		Window window = pull.dialog.getWindow();
		window.setContentView(R.layout.theme_dialog);
		Display defaultDisplay = ((Activity) pull.context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = defaultDisplay.getWidth();
		attributes.gravity = Gravity.CENTER;
		// horizontalMargin is a fraction of the width; for example, a dialog_margin of 24 px on a
		// 480 px wide display gives 0.05.
		attributes.horizontalMargin = pull.context.getResources().getDimension(R.dimen.dialog_margin) / defaultDisplay.getWidth();
		window.setAttributes(attributes);
		FrameLayout layout = (FrameLayout) window.findViewById(R.id.main_tips_layout);
		TextView title = (TextView) window.findViewById(R.id.tips_title);
		layout.setBackgroundResource(ThemeResources.dialogBackgrounds[theme]);
		title.setTextSize(AppSettings.getTextSize(pull.context));
		ListView themeList = (ListView) window.findViewById(R.id.theme_list);
		themeList.setAdapter(new ThemeListAdapter(pull.context, Boolean.valueOf(false)));
		themeList.setOnItemClickListener(new ThemeItemClickListener(pull));
	}

	/**
	 * Runs from onResume and after a theme pick; the dismiss here is what closes the chooser once
	 * a theme is chosen.
	 */
	final void applyTheme() {
		int theme = AppSettings.getThemeIndex(context);
		this.themeRoot
				.setBackgroundResource(AppSettings.themeBackgrounds[theme]);
		this.aboutIcon.setImageResource(AppSettings.themeIcons[theme]);

		if ((this.dialog != null) && (this.dialog.isShowing()))
			this.dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The cases follow view ids as wired in onCreate. option1Toggle has the id
		// ruyi_autoget_option2, so that id sits in option one's case.
		switch (v.getId()) {
		case R.id.ruyisetting_option2_layout:
		case R.id.notification_toggle2:
			// The middle row always clears both flags, so a second click changes nothing.
			AppSettings.setOptionTwoEnabled(context, false);
			AppSettings.setOptionOneEnabled(context, false);
			refreshToggles();
			break;

		case R.id.ruyisetting_option3_layout:
		case R.id.ruyi_autoget_option3:
			// Turning option two on also clears option one, so at most one flag is set. Example:
			// one on and two off becomes two on and one off.
			if (AppSettings.isOptionTwoEnabled(context))
				AppSettings.setOptionTwoEnabled(context, false);
			else {
				AppSettings.setOptionTwoEnabled(context, true);
				AppSettings.setOptionOneEnabled(context, false);
			}
			refreshToggles();
			break;

		case R.id.ruyisetting_option1_layout:
		case R.id.ruyi_autoget_option2:
			if (AppSettings.isOptionOneEnabled(context))
				AppSettings.setOptionOneEnabled(context, false);
			else {
				AppSettings.setOptionOneEnabled(context, true);
				AppSettings.setOptionTwoEnabled(context, false);
			}
			refreshToggles();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.initialize();
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ruyi_setting);
		context = this;
		titleView = (TextView) findViewById(R.id.tips_title);
		titleView.setTextSize(AppSettings.getTextSize(context));

		themeRoot = (RelativeLayout) findViewById(R.id.main_tips_layout);
		backButton = (ImageButton) findViewById(R.id.setting_back);

		backButton.setOnClickListener(new SettingBackClickListener(this));
		option1Layout = (RelativeLayout) findViewById(R.id.ruyisetting_option1_layout);

		option1Label = (TextView) findViewById(R.id.ruyisetting_option1);
		option1Toggle = (ImageButton) findViewById(R.id.ruyi_autoget_option2);
		option1Toggle.setOnClickListener(this);
		option1Layout.setOnClickListener(this);
		option2Layout = (RelativeLayout) findViewById(R.id.ruyisetting_option2_layout);

		option2Label = (TextView) findViewById(R.id.ruyisetting_option2);
		option2Toggle = (ImageButton) findViewById(R.id.notification_toggle2);
		option2Layout.setOnClickListener(this);
		option2Toggle.setOnClickListener(this);

		int theme = AppSettings.getThemeIndex(context);
		themeRoot.setBackgroundResource(AppSettings.themeBackgrounds[theme]);
		titleView.setTextSize(AppSettings.getTextSize(context));
		// Built once here and reused by showThemeDialog and applyTheme.
		dialog = new AlertDialog.Builder(context).create();

		aboutLayout = (RelativeLayout) findViewById(R.id.ruyisetting_about_layout);
		aboutLabel = (TextView) findViewById(R.id.ruyisetting_about);
		aboutIcon = (ImageView) findViewById(R.id.ruyi_about_logo);

		aboutLayout.setOnClickListener(new SettingClickListener(this));
		helpLayout = ((RelativeLayout) findViewById(R.id.ruyi_helpcenter_layout));
		helpLayout.setOnClickListener(new SettingHelpClickListener(this));
		option3Layout = (RelativeLayout) findViewById(R.id.ruyisetting_option3_layout);

		option3Label = (TextView) findViewById(R.id.ruyisetting_option3);
		option3Toggle = (ImageButton) findViewById(R.id.ruyi_autoget_option3);
		option3Layout.setOnClickListener(this);
		option3Toggle.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so the analytics session covers only the time
		// the screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Runs on every resume, so the toggles and theme match the stored settings each time the
		// screen returns.
		refreshToggles();
		applyTheme();
	}

	/** The back button closes the screen. */
	static final class SettingBackClickListener implements View.OnClickListener {
		private final RuyiSettingPull activity;

		SettingBackClickListener(RuyiSettingPull activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The about row opens the theme chooser. */
	static final class SettingClickListener implements View.OnClickListener {
		private final RuyiSettingPull activity;

		SettingClickListener(RuyiSettingPull activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			showThemeDialog(activity);
		}
	}

	/** The help row opens the help centre. */
	static final class SettingHelpClickListener implements View.OnClickListener {
		private final RuyiSettingPull activity;

		SettingHelpClickListener(RuyiSettingPull activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new android.content.Intent(activity, com.calnonor.qlauncher.help.VipHelpMain.class));
		}
	}

	/** A theme picked in the chooser is stored and applied; applyTheme closes the chooser. */
	static final class ThemeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final RuyiSettingPull activity;

		ThemeItemClickListener(RuyiSettingPull activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// The position is stored as the theme index before the broadcast and before
			// applyTheme, so both read the new value.
			com.calnonor.qlauncher.subactivity.ThemeUtils.setThemeIndex(activity.context, position);
			activity.sendBroadcast(new android.content.Intent(ThemeResources.ACTION_THEME_CHANGED));
			activity.applyTheme();
		}
	}
}
