/*
 * Shows the skin settings screen with five rows: font size, mode select, theme, wallpaper and
 * restoring the default theme. onCreate binds each row to onClick and hides some rows depending on
 * the device type and the build channel. onResume reapplies the current general font size to every
 * row. onClick chooses, per row, an event id, a text to speak and either an immediate activity
 * launch, a wizard target or the restore dialog. It then reports the event, speaks, vibrates and
 * finally starts the wizard if one was chosen, in that order.
 */
package com.calnonor.qlauncher.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.UmengManager;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.ruyiMarket.ThemeMainActivity;
import com.calnonor.qlauncher.ruyiMarket.WallpaperMainActivity;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;
import com.calnonor.qlauncher.theme.ThemeManager;

/**
 * 皮肤定制设置页面
 * 
 */
public class SettingSkin extends BaseActivity implements View.OnClickListener {
	// titleBar
	private TopBarView mTitleLayoutView;
	// 第一个设置字号
	private SettingView mFontsizeView;
	// 第二个设置模式选择
	private SettingView mModeselectView;
	// 第三个设置皮肤
	private SettingView mThemeView;
	// 设置壁纸
	private SettingView mWallpaperView;
	// 恢复默认皮肤
	private SettingView mDefaultThemeView;

	// 百度语音相关
	private MySyntherizer synthesizer;
	/**
	 * Kept across clicks so that a second tap while the dialog is still showing does not open
	 * another one; once it is dismissed, the next tap replaces it with a new instance.
	 */
	private CommonConfirmDialog mConfirmDownloadDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView, because Android throws if
		// content has already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_skin);

		// 设置Title
		mTitleLayoutView = (TopBarView) this.findViewById(R.id.titleView);

		mTitleLayoutView.setTitle(this.getString(R.string.settings_skin));
		// Cancel in the top bar only closes this screen and changes no settings.
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});

		// 字号
		mFontsizeView = (SettingView) this.findViewById(R.id.settings_skinFontsize);
		mFontsizeView.setText(R.string.settings_skin_fontsize);
		mFontsizeView.setArrowVisiliable(View.VISIBLE);
		// Every row uses this activity as its listener, and onClick tells the rows apart by view
		// id.
		mFontsizeView.setOnClickListener(this);

		// 模式选择
		mModeselectView = (SettingView) this.findViewById(R.id.settings_skinModeselect);
		mModeselectView.setText(R.string.settings_skin_modeselect);
		mModeselectView.setArrowVisiliable(View.VISIBLE);
		mModeselectView.setOnClickListener(this);

		// 皮肤 --完整皮肤包
		mThemeView = (SettingView) this.findViewById(R.id.settings_skinTheme);
		mThemeView.setText(R.string.settings_skin_theme);
		mThemeView.setArrowVisiliable(View.VISIBLE);
		mThemeView.setOnClickListener(this);

		// 恢复默认皮肤
		mDefaultThemeView = (SettingView) this.findViewById(R.id.settings_defaultTheme);
		mDefaultThemeView.setText(R.string.settings_skin_default);
		mDefaultThemeView.setArrowVisiliable(View.VISIBLE);
		mDefaultThemeView.setOnClickListener(this);

		// 设置壁纸
		mWallpaperView = (SettingView) this.findViewById(R.id.settings_skinWallpaper);
		mWallpaperView.setText(R.string.settings_skin_wallpaper);
		mWallpaperView.setArrowVisiliable(View.VISIBLE);
		mWallpaperView.setOnClickListener(this);

		// 平板上某些项不显示
		if (CustomerManager.isPad(SettingSkin.this)){
			// On tablets only the mode select row is hidden, and the other four stay visible.
			mModeselectView.setVisibility(View.GONE);
		}

		//渠道判断
		if (getString(R.string.umeng_channel).contains("小米")
		|| getString(R.string.umeng_channel).contains("华为")
		|| getString(R.string.umeng_channel).contains("vivo")){
			// When the channel string contains any of the three listed names, the three
			// theme-related rows are hidden, leaving font size and, unless on a tablet, mode
			// select.
			mDefaultThemeView.setVisibility(View.GONE);
			mThemeView.setVisibility(View.GONE);
			mWallpaperView.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置Title字号
	 */
	public void onResume() {
		super.onResume();

		// Read on every resume, so a size changed while another screen was on top is applied when
		// this screen returns.
		int generalSize = FontManagerImpl.getInstance(this).getSettingGeneralSize();

		mTitleLayoutView.setTitleSize();

		// addsetting
		mFontsizeView.setTextSize(generalSize, 0);
		mFontsizeView.setItemHeight(true);

		// addsetting
		mModeselectView.setTextSize(generalSize, 0);
		mModeselectView.setItemHeight(true);

		// addsetting
		mThemeView.setTextSize(generalSize, 0);
		mThemeView.setItemHeight(true);

		// addsetting
		mWallpaperView.setTextSize(generalSize, 0);
		mWallpaperView.setItemHeight(true);

		// The restore row gets the same size and height as the other rows.
		mDefaultThemeView.setTextSize(generalSize, 0);
		mDefaultThemeView.setItemHeight(true);
	}

	public void onClick(View v) {
		// -1 means no event is reported; only the four navigation rows set an id, from 6002 to
		// 6005, and the restore row leaves it at -1.
		int sendId = -1;
		// null means nothing is spoken; every handled row sets a text, and the default branch
		// leaves it null.
		String speakText = null;
		Class targetClass = null;
		// Built up front for the wizard rows, but launched only at the end and only when
		// targetClass was set.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.settings_skinFontsize:
			// 需要播放的语音提醒内容
			speakText = getString(R.string.settings_skin_fontsize);
			sendId = 6002;
			targetClass = SetupWizard.class;
			// Font size passes 1 as both wizard start and end, whereas mode select passes 2 and 3;
			// both pass false as the state.
			intent.putExtra(WizardManager.EXTRA_WIZARD_START, 1);
			intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
			intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
			break;
		case R.id.settings_skinModeselect:
			// 需要播放的语音提醒内容
			speakText = getString(R.string.settings_skin_modeselect);
			sendId = 6003;
			targetClass = SetupWizard.class;
			intent.putExtra(WizardManager.EXTRA_WIZARD_START, 2);
			intent.putExtra(WizardManager.EXTRA_WIZARD_END, 3);
			intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
			break;
		case R.id.settings_skinTheme:
			// 需要播放的语音提醒内容
			speakText = getString(R.string.settings_skin_theme);
			sendId = 6004;
			// Theme and wallpaper start their screens right away, so targetClass stays null for
			// them; the title extra reuses the row's own label.
			Intent themeIntent = new Intent();
			themeIntent.setClass(this, ThemeMainActivity.class);
			themeIntent.putExtra(ThemeMainActivity.EXTRA_TITLE, getString(R.string.settings_skin_theme));
			this.startActivity(themeIntent);
			break;
		case R.id.settings_skinWallpaper:
			// 需要播放的语音提醒内容
			speakText = getString(R.string.settings_skin_wallpaper);
			sendId = 6005;
			Intent wallpaperIntent = new Intent();
			wallpaperIntent.setClass(this, WallpaperMainActivity.class);
			wallpaperIntent.putExtra(WallpaperMainActivity.EXTRA_TITLE, getString(R.string.settings_skin_wallpaper));
			this.startActivity(wallpaperIntent);
			break;
		case R.id.settings_defaultTheme:
			// 需要播放的语音提醒内容
			speakText = getString(R.string.settings_skin_default);
			// The restore row opens a confirmation instead of navigating, so no event is sent, but
			// its label is still spoken.
			showComfrimDialog();
			break;
		default:
			break;
		}

		if (sendId != -1) {
			// The id is sent as a string; for example, tapping the wallpaper row sends "6005" with
			// the argument 3.
			UmengManager.onEvent(this, 3, sendId + "");
		}

		// Speech needs the speech setting on, the ringer in normal mode and a non-null text; a
		// stored position of 0 sends the text as a broadcast to InitializeService, and any other
		// value speaks it in this activity.
		if (SettingManager.getInstance(this).openSpeech()
				&& SettingManager.getInstance(this).isRingerModeNormal() && speakText != null) {
			if (LauncherSharedPreference.getInstance(this).getBaoduPositon() == 0) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(InitializeService.ACTION_SPEAK_START);
				sendIntent.putExtra(InitializeService.EXTRA_MESSAGE, speakText);
				sendBroadcast(sendIntent);
			} else {
				speak(speakText);
			}
		}

		// Vibration does not depend on speech and runs on every click while enabled, including for
		// unknown ids, for 100 ms.
		if (SettingManager.getInstance(this).isVibrate()) {
			// 获取系统震动服务
			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(100);
		}

		// targetClass is set only for the two wizard rows. All other rows have already finished their work
		// by this point.
		if (targetClass != null) {
			// The wizard starts only after the event, speech and vibration have been handled.
			intent.setClass(this, targetClass);
			startActivity(intent);
		}
	}

	private void showComfrimDialog() {
		// A tap while the dialog is already visible is ignored.
		if (mConfirmDownloadDlg != null && mConfirmDownloadDlg.isShowing()) {
			return;
		}
		mConfirmDownloadDlg = new CommonConfirmDialog(this);
		mConfirmDownloadDlg.setTitleTip(R.string.settings_skin_default);
		mConfirmDownloadDlg.setContent(R.string.settings_skin_default_message);
		mConfirmDownloadDlg.setBtnStr("确定还原");
		mConfirmDownloadDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				mConfirmDownloadDlg.dismiss();
				ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
				String themeName = themeManager.getCurrentThemeName();
				// The theme is cancelled only when one is set and its name is not the launcher's
				// own package; a null name or that name is treated as nothing to restore.
				if (themeName != null && !themeName.equals("com.calnonor.qlauncher")) {
					themeManager.cancelCurrentTheme();
				}
			}
		});

		mConfirmDownloadDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {

			@Override
			public void onCancel() {
				// Cancel only closes the dialog and leaves the theme unchanged.
				mConfirmDownloadDlg.dismiss();
			}
		});

		mConfirmDownloadDlg.display();
	}

	/**
	 * 百度synthesizer
	 */
	protected void initialTts() {
		// Takes the synthesizer shared by the application; speak does the same lazily if this
		// field is still null.
		this.synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
	}

	/**
	 * 播放，只需要传入需要播放的string即可
	 */
	private void speak(String string) {
		// Any exception from fetching the synthesizer or speaking, including a null synthesizer
		// from the application, is caught and printed, so a speech failure does not stop the rest
		// of the click handling.
		try {
			if (synthesizer == null) {
				synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
			}
			int res = synthesizer.speak(string);
			// 检查结果
			checkResult(res, "speak");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkResult(int result, String method) {
	}

}
