/*
 * Chooses between the launcher's entry screens. On create it reads the stored version from
 * ThemeUtils. When none is stored, or the caller passes tagModeChoose as true, it inflates a menu
 * of up to three themed options; otherwise it forwards straight to the activity for the stored
 * version and finishes. The first and third options record the choice through AppInitializer2
 * before opening their target, which lets a later onCreate skip the menu. Back navigation returns
 * to whichever screen the tagFrom extra names, and MobclickAgent is told of each pause and resume.
 */
package com.calnonor.qlauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.ui.AboutActivity;
import com.drarivia.huijiakk.ui.PreviewActivity;
import com.drarivia.huijiakk.ui.RoomListActivity;
import com.drarivia.huijiakk.ui.SettingMainActivity;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.subactivity.AppInitializer2;
import com.calnonor.qlauncher.subactivity.RuyiSettingMain;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

public class LauncherPreviewActivity extends Activity{
	private String tag = "LauncherPreviewActivity";
	
	/**
	 * Boolean extra key; true forces the choice menu even when a version is already stored.
	 */
	public static String tagModeChoose = "tag_mode_choose";
	
	/**
	 * Int extra key naming the caller, compared in onBackPressed against the mode constants below;
	 * when it is absent it reads as -1.
	 */
	public static String tagFrom = "tag_from";
	
	public static int modeRuyiSetting = 0;
	
	public static int modeAbout = 1;	
	
	public static int modeSetting = 2;
	
	public static int modeFinish = 3;
	
	public static int modeRoomList = 4;
	
	public static String extraChanged = "changed";

	/** Boolean extra: the old home is opened by an accepted remote-help pull. */
	public static String EXTRA_FROM_REMOTE_PULL = "from_remote_pull";
	
	/**
	 * Set to this in onCreate and read by the nested click listeners through their activity
	 * reference, so it is only valid once onCreate has run.
	 */
	Context context;

	private RelativeLayout rootLayout;
	private TextView titleView;
	private TextView firstLabel;
	private TextView firstDesc;
	private TextView secondLabel;
	private TextView secondDesc;
	private TextView thirdLabel;
	private TextView thirdDesc;
	
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private LinearLayout thirdLayout;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// The from value picks where back leads: modeFinish just closes, while the other modes
		// reopen their screen with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an
		// existing instance of that screen. Any exception raised here is printed and swallowed.
		try {
			Intent newIntent = new Intent();
			if(getIntent() != null)
			{				
				int from = getIntent().getIntExtra(LauncherPreviewActivity.tagFrom, -1);
				if(from == LauncherPreviewActivity.modeFinish)
				{
					this.finish();
				}
				else
				{
					if(from == LauncherPreviewActivity.modeRuyiSetting)
					{
						newIntent.setClass(this, RuyiSettingMain.class);
					}
					else if(from == LauncherPreviewActivity.modeAbout)
					{
						newIntent.setClass(this, AboutActivity.class);
					}
					else if(from == LauncherPreviewActivity.modeSetting)
					{
						newIntent.setClass(this, SettingMainActivity.class);
					}else if (from == modeRoomList) {
						newIntent.setClass(this, RoomListActivity.class);
					}
					
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(newIntent);
					this.finish();
				}				
			}
			else
			{
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer2.init();
		context = this;

		String version = ThemeUtils.getSelectedVersion(context);
		// The listeners receive the version read here, which is null on a first run.
		if(version == null || getIntent().getBooleanExtra(tagModeChoose, false))
		{
			setContentView(R.layout.launcher_preview);
			
			rootLayout = (RelativeLayout)findViewById(R.id.rootlayout);
			
			// The theme index selects the background from ThemeUtils.themeBackgrounds, so it must
			// stay within that array's bounds.
			int style = ThemeUtils.getThemeIndex(context);
			rootLayout.setBackgroundResource(ThemeUtils.themeBackgrounds[style]);
					
			titleView = (TextView)findViewById(R.id.tips_textview);
			titleView.setTextSize(ThemeUtils.getTitleTextSize(context));
			
			firstLabel = (TextView)findViewById(R.id.first_label);
			firstLabel.setTextSize(ThemeUtils.getLabelTextSize(context));
			firstDesc = (TextView)findViewById(R.id.first_desc);
			firstDesc.setTextSize(ThemeUtils.getDescTextSize(context));
			
			secondLabel = (TextView)findViewById(R.id.second_label);
			secondLabel.setTextSize(ThemeUtils.getLabelTextSize(context));
			secondDesc = (TextView)findViewById(R.id.second_desc);
			secondDesc.setTextSize(ThemeUtils.getDescTextSize(context));
			
			thirdLabel = (TextView)findViewById(R.id.third_label);
			thirdLabel.setTextSize(ThemeUtils.getLabelTextSize(context));
			thirdDesc = (TextView)findViewById(R.id.third_desc);
			thirdDesc.setTextSize(ThemeUtils.getDescTextSize(context));
			
			firstLayout = (LinearLayout)findViewById(R.id.first_option_layout);
			thirdLayout = (LinearLayout)findViewById(R.id.third_option_layout);
			secondLayout = (LinearLayout)findViewById(R.id.second_option_layout);
			// In functional-desktop mode only the first two rows show, and the second row takes
			// the bottom selector. Otherwise all three rows show, the third is the bottom one, and
			// the first two get the room and settings texts. The third row's texts are never set
			// here, so they keep what the layout holds.
			if(ThemeUtils.isFunctionalDesktop)
			{
				secondLayout.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.GONE);
				secondLayout.setBackgroundResource(R.drawable.launcher_preview_bottom_selector);
				firstLayout.setBackgroundResource(R.drawable.launcher_preview_middle_selector);
				secondLabel.setText(R.string.functional_desktop_theme1);
				secondDesc.setText(R.string.functional_desktop_themedesc1);
				firstLabel.setText(R.string.functional_desktop_classicstyle);
				firstDesc.setText(R.string.functional_desktop_classicstyle_tips);
			}
			else
			{
				secondLayout.setVisibility(View.VISIBLE);
				firstLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.VISIBLE);
				thirdLayout.setBackgroundResource(R.drawable.launcher_preview_bottom_selector);
				secondLayout.setBackgroundResource(R.drawable.launcher_preview_middle_selector2);
				firstLayout.setBackgroundResource(R.drawable.launcher_preview_middle_selector);
				secondLabel.setText(R.string.mainpage_settings);
				secondDesc.setText(R.string.mainpage_settings_desc);
				firstLabel.setText(R.string.mainpage_room);
				firstDesc.setText(R.string.mainpage_room_desc);
			}
			firstLayout.setOnClickListener(new FirstOptionClickListener(this, version));
			thirdLayout.setOnClickListener(new ThirdOptionClickListener(this));
			secondLayout.setOnClickListener(new SecondOptionClickListener(this, version));
		}
		else 
		{
			Intent intent = new Intent();
			// The stored version is read again for each comparison. Both launcher versions lead to
			// LauncherNew, and the preview version leads to PreviewActivity, each after its
			// AppInitializer2 entry call.
			if(ThemeUtils.getSelectedVersion(context).equalsIgnoreCase(ThemeUtils.versionLauncher))
			{
				AppInitializer2.enterLauncher(context);
				intent.setClass(this, LauncherNew.class);
			}
			else if(ThemeUtils.getSelectedVersion(context).equalsIgnoreCase(ThemeUtils.versionPreview))
			{
				AppInitializer2.enterPreview(context);
				intent.setClass(this, PreviewActivity.class);
			}
			else if(ThemeUtils.getSelectedVersion(context).equalsIgnoreCase(ThemeUtils.versionLauncherSecondary))
			{
				AppInitializer2.enterLauncher(context);
				intent.setClass(this, LauncherNew.class);
			}
			// Finishing removes this chooser, so back from the target does not return to it.
			startActivity(intent);
			finish();
		}		
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	/** The family rooms: remembers the preview version and opens the rooms' preview. */
	static final class FirstOptionClickListener implements View.OnClickListener {
		private final LauncherPreviewActivity activity;
		private final String version;

		FirstOptionClickListener(LauncherPreviewActivity activity, String version) {
			this.activity = activity;
			this.version = version;
		}

		/**
		 * enterPreview runs before PreviewActivity starts so the choice is stored. Finishing keeps
		 * the chooser off the back stack.
		 */
		public void onClick(View v) {
			AppInitializer2.enterPreview(activity.context);
			activity.startActivity(new Intent(activity, PreviewActivity.class));
			activity.finish();
		}
	}

	/** The settings of the old line. */
	static final class SecondOptionClickListener implements View.OnClickListener {
		private final LauncherPreviewActivity activity;
		private final String version;

		SecondOptionClickListener(LauncherPreviewActivity activity, String version) {
			this.activity = activity;
			this.version = version;
		}

		/**
		 * Unlike the other options, this one records nothing and leaves the chooser open, so
		 * returning from the settings screen lands back on the menu.
		 */
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, RuyiSettingMain.class));
		}
	}

	/** The old home screen: remembers the launcher version and opens it. */
	static final class ThirdOptionClickListener implements View.OnClickListener {
		private final LauncherPreviewActivity activity;

		ThirdOptionClickListener(LauncherPreviewActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Mirrors the first option, using enterLauncher and LauncherNew instead.
			AppInitializer2.enterLauncher(activity.context);
			activity.startActivity(new Intent(activity, LauncherNew.class));
			activity.finish();
		}
	}
}
