/*
 * Shows the SOS settings screen: switches for the SOS SMS, the countdown and vibration, a location
 * flag, and rows that open the number and countdown editors. Switch listeners flip a stored value
 * and repaint their own switch, while editor rows start screens with request codes 0, 1 and 2 that
 * onActivityResult refreshes or stores. onResume repaints the theme, text size, all three switches
 * and the number row from stored settings. Back leads to a screen chosen by two boolean extras of
 * the starting intent.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class RuyiSettingMainSos extends Activity {
	private String TAG = "RuyiSettingMainSos";

	Context context;

	private LinearLayout rootLayout;
	private RelativeLayout themeLayout;

	private ImageButton backButton;
	private TextView titleText;

	private RelativeLayout contactRow;
	private TextView contactTitle;

	private ImageButton secondToggle;
	private TextView contactStatus;

	private RelativeLayout thirdRow;
	private TextView thirdTitle;
	
	private RelativeLayout fourthRow;
	private TextView fourthTitle;

	private RelativeLayout timeRow;
	private TextView timeTitle;
	private TextView timeStatus;

	private TextView sosStatusText;
	private ImageButton sosThirdToggle;
	
	private RelativeLayout messageRow;
	private TextView messageStatus;
	private RelativeLayout numberRow;
	private TextView numberTitle;
	private ImageButton firstToggle;
	private TextView numberText;
	private TextView numberStatus;
	
	/**
	 * Read in onBackPressed: MODE_FINISH false, the default, returns to RuyiSettingMainSub in its
	 * third mode; true with MODE_SOS_SHOW opens SosShowActivity; true alone just finishes.
	 */
	public static String EXTRA_MODE_FINISH = "mode_finish";
	public static String EXTRA_MODE_SOS_SHOW = "mode_sos_show";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInitializer2.init();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ruyi_phone_activity_layout_sos);
		context = this;

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		themeLayout = (RelativeLayout) findViewById(R.id.top_layout);
		
		numberRow = (RelativeLayout) findViewById(R.id.layout_theme);
		numberTitle = (TextView) findViewById(R.id.text_theme);
		firstToggle = (ImageButton) findViewById(R.id.theme_imageButton_off);
		messageRow = (RelativeLayout)findViewById(R.id.layout_theme_icon);
		numberText = (TextView) findViewById(R.id.phone_icon_text);
		// Opens the number editor with request 0, whose result refreshes the number row.
		messageRow.setOnClickListener(new SosNumberRowListener(this));
		numberStatus = (TextView) findViewById(R.id.phone_icon_status);
		messageStatus = (TextView)findViewById(R.id.text_alert_status);
		firstToggle.setOnClickListener(new SosToggleListener(this));
		// The SMS switch only flips and repaints; its row opens the family number editor with
		// request 1.
		numberRow.setOnClickListener(new SosContactRowListener(this));
		contactRow = (RelativeLayout) findViewById(R.id.layout_wifi); // 亲人关注
		contactTitle = (TextView) findViewById(R.id.wifi_text);
		secondToggle = (ImageButton) findViewById(R.id.wifi_imageButton_off);
		contactStatus = (TextView) findViewById(R.id.voice_text_alert);

		// 亲人号码以逗号分隔，显示人数
		String family = SettingsUtil.getFamilyNumbers(context);
		// split drops trailing empty pieces but keeps inner ones: a,b, counts 2, a,,b counts 3,
		// and a lone comma counts 0.
		if (family != null && family.length() != 0) {
			String familys[] = family.split(",");
			contactStatus.setText(familys.length + "\u4eba");
		} else {
			contactStatus.setText(context.getString(2131493540));
		}
		thirdRow = (RelativeLayout) findViewById(R.id.layout_network);
		// Flips the location flag and reports the result in a toast, since this row has no switch
		// image.
		thirdRow.setOnClickListener(new SosRowListener(this));
		thirdTitle = (TextView) findViewById(R.id.network);
		fourthTitle = (TextView) findViewById(R.id.sos_auto);
		
		timeRow = (RelativeLayout) findViewById(R.id.layout_autoupdata);
		// Opens the common input screen for the countdown with request 2.
		timeRow.setOnClickListener(new SosTimeRowListener(this));
		timeTitle = (TextView) findViewById(R.id.text_autoupdata);
		timeStatus = (TextView) findViewById(R.id.autoupdata_text_alert);

		// The family row uses the same editor and request 1 as the SMS row.
		secondToggle.setOnClickListener(new SosFirstToggleListener(this));
		contactRow.setOnClickListener(new SosSecondRowListener(this));

		fourthRow = (RelativeLayout)findViewById(R.id.layout_asound_sost);
		sosStatusText = (TextView) findViewById(R.id.asound_sost_text_alert);
		sosThirdToggle = (ImageButton) findViewById(R.id.asound_sost_imageButton_off);
		//开关控制 
		sosThirdToggle.setOnClickListener(new SosThirdToggleListener(this));
		// The row and its switch behave alike, since SosBackRowListener inherits the vibration
		// switch.
		fourthRow.setOnClickListener(new SosBackRowListener(this));
		
		titleText = (TextView) findViewById(R.id.title_text);
		backButton = (ImageButton) findViewById(R.id.back_button);
		// Goes through onBackPressed, so the button and the back key choose the same destination.
		backButton.setOnClickListener(new SosBackListener(this));

	}

	final void refreshThirdToggle() { 
		boolean flag = false;
		// Vibration switch, repainted from the stored setting.
		flag = SettingsUtil.isSosVibrateEnabled(context);
		if (flag) {
			sosThirdToggle.setBackgroundResource(R.drawable.tw_ruyi_phone_hybrid_ic_theme1_alarm_on);//已开启
		} else {
			sosThirdToggle.setBackgroundResource(R.drawable.tw_ruyi_phone_hybrid_ic_theme1_alarm_off);//已关闭
		}
	}

	final void refreshFirstToggle() { 
		boolean flag = SettingsUtil.isSosSmsEnabled(context);
		if (flag) {
			firstToggle.setBackgroundResource(R.drawable.tw_ruyi_phone_hybrid_ic_theme1_alarm_on);
		} else {
			firstToggle.setBackgroundResource(R.drawable.tw_ruyi_phone_hybrid_ic_theme1_alarm_off);
		}
	}

	/**
	 * Also refreshes the countdown label, so flipping the switch repaints the stored delay too: a
	 * non-empty delay shows the blank_set text, a null or empty one the text used for an empty
	 * value.
	 */
	final void refreshSecondToggle() {
		boolean flag = SettingsUtil.isSosDelayEnabled(context);
		if (flag) {
			secondToggle.setBackgroundResource(R.drawable.tw_ruyi_phone_hybrid_ic_theme1_alarm_on);
		} else {
			secondToggle.setBackgroundResource(R.drawable.tw_ruyi_phone_hybrid_ic_theme1_alarm_off);
		}

		String timeTitle = SettingsUtil.getSosDelay(context);
		if(timeTitle != null && timeTitle.length() != 0){
			timeStatus.setText(context.getString(R.string.blank_set));
		}else{
			timeStatus.setText(context.getString(2131493540));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Requests 0 and 1 refresh whatever the resultCode; only request 2 checks RESULT_OK.
		// onResume runs after this and repaints the switches and number row again.
		switch (requestCode) {
		case 0:
			refreshNumberLabel();
			break;
		case 1:
			// Same count as in onCreate, reread because the editor may have changed the numbers.
			String family = SettingsUtil.getFamilyNumbers(context);
			if (family != null && family.length() != 0) {
				String familys[] = family.split(",");
				contactStatus.setText(familys.length + "\u4eba");
			} else {
				contactStatus.setText(context.getString(2131493540));
			}
			break;

		case 2:
			// A cancelled input or missing data leaves the stored delay untouched; an empty string
			// is not stored and shows a toast instead.
			if (resultCode == RESULT_OK) {
				if(data != null){
					String delayStr = data.getStringExtra(RuyiCommonInputActivity.KEY_RESULT_BODY);
					
					if(delayStr != null && delayStr.length() != 0){
						SettingsUtil.setSosDelay(context, delayStr);
						timeStatus.setText(context.getString(R.string.blank_set));
					}else {
						ToastHelper.show(context, context.getString(2131493741));
					}
					
				}
				
			}
			break;
		}

	}

	private void refreshNumberLabel() {
		String phone = SettingsUtil.getSosNumber(context);
		// With no stored number the row asks for a contact first; otherwise it shows the number
		// itself.
		if (phone == null || phone.length() == 0) {
			numberText.setText(context.getString(R.string.write_contacts_first));
			numberStatus.setText(context.getString(2131493540));
		} else {
			numberText.setText(phone);
			numberStatus.setText(context.getString(R.string.blank_set));
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity by default; the intents below are still
		// started from it.
		super.onBackPressed();
		if(getIntent().getBooleanExtra(EXTRA_MODE_FINISH, false)){
			if(getIntent().getBooleanExtra(EXTRA_MODE_SOS_SHOW, false)){
				Intent intent = new Intent();
				intent.setClass(context, SosShowActivity.class);
				startActivity(intent);
				finish();
			}else {
				finish();
			}
		}else {
			Intent intent = new Intent();
			intent.setClass(context, RuyiSettingMainSub.class);
			intent.putExtra(RuyiSettingMainSub.modeExtra , RuyiSettingMainSub.modeThird);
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
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The stored theme index must be a valid position in topBackgrounds.
		int theme = SettingsUtil.getThemeIndex(context);
		themeLayout.setBackgroundResource(SettingsUtil.topBackgrounds[theme]);
		
		titleText.setTextSize(SettingsUtil.getTextSize(context));
		
		refreshFirstToggle();
		refreshSecondToggle();
		refreshThirdToggle();
		refreshNumberLabel();
	}

	/** The SOS call number (request 0). */
	static final class SosNumberRowListener implements View.OnClickListener {
		private final RuyiSettingMainSos activity;

		SosNumberRowListener(RuyiSettingMainSos activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity, SosNumberSettingActivity.class);
			// The same editor as the family rows, started with settingMode true; request 0 makes
			// onActivityResult refresh the number row.
			intent.putExtra(SosNumberSettingActivity.settingMode, true);
			activity.startActivityForResult(intent, 0);
		}
	}

	/** SOS SMS on or off. */
	static final class SosToggleListener implements View.OnClickListener {
		private final RuyiSettingMainSos activity;

		SosToggleListener(RuyiSettingMainSos activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Flips whatever SettingsUtil reports, then repaints from SettingsUtil again.
			AppSettings.setSosSmsEnabled(activity.context, !SettingsUtil.isSosSmsEnabled(activity.context));
			activity.refreshFirstToggle();
		}
	}

	/** The SMS row: the family numbers the SOS SMS goes to (request 1). */
	static class SosContactRowListener implements View.OnClickListener {
		private final RuyiSettingMainSos activity;

		SosContactRowListener(RuyiSettingMainSos activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Started without settingMode; request 1 makes onActivityResult recount the family
			// numbers.
			activity.startActivityForResult(new Intent(activity, SosNumberSettingActivity.class), 1);
		}
	}

	/** The family row: the family numbers (request 1). */
	static final class SosSecondRowListener extends SosContactRowListener {
		/**
		 * Adds nothing, so the family row acts exactly like the SMS row.
		 */
		SosSecondRowListener(RuyiSettingMainSos activity) {
			super(activity);
		}
	}

	/** The countdown before the SOS call, on or off. */
	static final class SosFirstToggleListener implements View.OnClickListener {
		private final RuyiSettingMainSos activity;

		SosFirstToggleListener(RuyiSettingMainSos activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// refreshSecondToggle repaints both the switch and the countdown label.
			SettingsUtil.setSosDelayEnabled(activity.context, !SettingsUtil.isSosDelayEnabled(activity.context));
			activity.refreshSecondToggle();
		}
	}

	/** The countdown's seconds, typed in the common input screen (request 2). */
	static final class SosTimeRowListener implements View.OnClickListener {
		private final RuyiSettingMainSos activity;

		SosTimeRowListener(RuyiSettingMainSos activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent intent = new Intent(activity, RuyiCommonInputActivity.class);
			// The input screen gets this row's title and the stored delay as its starting text;
			// its answer returns as request 2.
			intent.putExtra(RuyiCommonInputActivity.KEY_CONTENT_TITLE, activity.timeTitle.getText().toString());
			intent.putExtra(RuyiCommonInputActivity.EXTRA_DEFAULT_TEXT, SettingsUtil.getSosDelay(activity.context));
			activity.startActivityForResult(intent, 2);
		}
	}

	/** The network row: whether the SOS SMS carries the location. */
	static final class SosRowListener implements View.OnClickListener {
		private final RuyiSettingMainSos activity;

		SosRowListener(RuyiSettingMainSos activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// The toast reads the row title, a space, then the on or off text for the new state.
			boolean on = !AppSettings.isSosLocationEnabled(activity.context);
			AppSettings.setFlag(activity.context, "sos_location", on);
			ToastHelper.show(activity.context, activity.thirdTitle.getText() + " "
					+ activity.getString(on ? R.string.ruyi_setting_on : R.string.ruyi_setting_off));
		}
	}

	/** Vibration during the SOS, on or off. */
	static class SosThirdToggleListener implements View.OnClickListener {
		private final RuyiSettingMainSos activity;

		SosThirdToggleListener(RuyiSettingMainSos activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Shared with SosBackRowListener, so tapping the row or the switch does the same.
			SettingsUtil.setSosVibrateEnabled(activity.context, !SettingsUtil.isSosVibrateEnabled(activity.context));
			activity.refreshThirdToggle();
		}
	}

	/** The vibration row: the same switch as its toggle. */
	static final class SosBackRowListener extends SosThirdToggleListener {
		SosBackRowListener(RuyiSettingMainSos activity) {
			super(activity);
		}
	}

	static final class SosBackListener implements View.OnClickListener {
		private final RuyiSettingMainSos activity;

		SosBackListener(RuyiSettingMainSos activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.onBackPressed();
		}
	}
}
