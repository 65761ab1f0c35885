/*
 * Lets the user choose between the normal look and one bundled plugin theme, then save and return
 * to the launcher. onCreate reads the current theme package and loads two preview images picked by
 * the mode index. It marks the plugin entry only when that plugin is the current theme and is
 * installed. A tap on either entry updates nThemeSetConfig and swaps the two check marks, and
 * choosing the plugin while it is not installed starts installing it from assets on a background
 * thread. Save broadcasts a theme change only when the plugin is chosen and installed, then
 * restarts Launcher with the current mode.
 */
package com.calnonor.qlauncher.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.InstallFromAssets;
import com.eldevan.common.widget.TopBarView;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.ruyiMarket.ThemeMainActivity;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.theme.ThemePluginReceiver;

/**
 * 皮肤设置页面
 */
public class SettingSkinThemeLocal extends BaseActivity implements View.OnClickListener {

	private TopBarView mTitleLayoutView;

	private FontManagerImpl mFontManagerImpl;

	private TextView mSetupwizard_endTitleDone;
	private TextView mSetupwizard_endTitleTop;
	private TextView mSetupwizard_endTitleBottom;

	private ThemeManager mThemeManager;
	private String mCurrentThemePackageName;
	/**
	 * Package name of the plugin theme; it is compared with the current theme name, checked for
	 * installation and sent in the change broadcast.
	 */
	private String THEME_INSIDE = "com.calnonor.qlauncher.pluginshenlan";
	private final int CONFIG_THEME_DEFAULT = -1;
	private final int CONFIG_THEME_NORMAL = 0;
	private final int CONFIG_THEME_INSIDE = 1;
	/**
	 * Starts as DEFAULT, and save treats any state other than INSIDE with the plugin installed as
	 * the normal theme.
	 */
	private int nThemeSetConfig = CONFIG_THEME_DEFAULT;
	private Context mContext;

	private Button mStartBtn;
	private Activity mActivity = null;

	private LinearLayout mNormalLayout;
	private ImageView mNormalIcon;
	private ImageView mNormalChooseImg;

	private LinearLayout mOtherLayout;
	private ImageView mOtherIcon;
	private ImageView mOtherChooseImg;

	private final int mDefaultIconRID[] = { R.drawable.setupwizard_mode_icon_jijian,
			R.drawable.setupwizard_mode_icon_jingdan_3_2, R.drawable.setupwizard_mode_icon_jingdan_4_2,
			R.drawable.setupwizard_mode_icon_young_3_3, R.drawable.setupwizard_mode_icon_young_4_2 };
	/**
	 * Indexed by the mode setting in parallel with mShenlanIconRID, with five entries each, so the
	 * mode value must be 0 to 4 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private final int mNormalIconRID[] = { R.drawable.theme_normal_jijian, R.drawable.theme_normal_jingdian_32,
			R.drawable.theme_normal_jingdian_42, R.drawable.theme_normal_young_33, R.drawable.theme_normal_young_32 };

	private final int mShenlanIconRID[] = { R.drawable.theme_shenlan_jijian, R.drawable.theme_shenlan_jingdian_32,
			R.drawable.theme_shenlan_jingdian_42, R.drawable.theme_shenlan_young_33, R.drawable.theme_shenlan_young_32 };

	/**
	 * 设置标题
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_skin_local_theme);
		// Both fields point at this activity and are used by the click handler and the install
		// thread.
		mContext = this;
		mActivity = this;

		mThemeManager = ThemeManager.getInstance(this.getApplicationContext());
		mCurrentThemePackageName = mThemeManager.getCurrentThemeName();
		// The plugin is preselected only when the current theme name equals THEME_INSIDE exactly;
		// a null or empty name leaves the state at DEFAULT.
		if (mCurrentThemePackageName != null && mCurrentThemePackageName.length() != 0
				&& mCurrentThemePackageName.equals(THEME_INSIDE)) {
			nThemeSetConfig = CONFIG_THEME_INSIDE;
		}
		// 设置TitleBar的内容
		mTitleLayoutView = (TopBarView) this.findViewById(R.id.titleView);

		mTitleLayoutView.setTitle(this.getString(R.string.settings_skin));
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});

		mFontManagerImpl = FontManagerImpl.getInstance(mActivity);

		mSetupwizard_endTitleDone = (TextView) findViewById(R.id.setupwizard_endTitleDone);
		mSetupwizard_endTitleTop = (TextView) findViewById(R.id.setupwizard_endTitleTop);
		mSetupwizard_endTitleBottom = (TextView) findViewById(R.id.setupwizard_endTitleBottom);

		int modeSetting = ModeManager.getInstance(mActivity).getModeSetting();

		setTextSize();

		mNormalLayout = (LinearLayout) findViewById(R.id.normalLayout);
		mNormalIcon = (ImageView) findViewById(R.id.normalIcon);
		mNormalChooseImg = (ImageView) findViewById(R.id.normalChooseImg);

		mNormalLayout.setOnClickListener(this);
		mNormalIcon.setOnClickListener(this);
		mNormalChooseImg.setOnClickListener(this);

		mOtherLayout = (LinearLayout) findViewById(R.id.otherLayout);
		mOtherIcon = (ImageView) findViewById(R.id.otherIcon);
		mOtherChooseImg = (ImageView) findViewById(R.id.otherChooseImg);

		mOtherLayout.setOnClickListener(this);
		mOtherIcon.setOnClickListener(this);
		mOtherChooseImg.setOnClickListener(this);

		// 初始化选择
		mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
		// For example, mode 2 loads theme_normal_jingdian_42 here and theme_shenlan_jingdian_42 on
		// the next line.
		mNormalIcon.setImageBitmap(StorageUtil.readBitMap(mActivity, mNormalIconRID[modeSetting]));
		mOtherIcon.setImageBitmap(StorageUtil.readBitMap(mActivity, mShenlanIconRID[modeSetting]));

		// In onCreate the config is only DEFAULT or INSIDE here. So the plugin entry is marked
		// when the plugin is the current theme and installed, and otherwise the normal entry stays marked.
		if (nThemeSetConfig == CONFIG_THEME_NORMAL) {
			mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
			mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
		} else if (nThemeSetConfig == CONFIG_THEME_INSIDE
				&& AppManager.getInstance(mContext).getInstalledState(THEME_INSIDE)) {
			mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
			mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
		}
	}

	/**
	 * 设置Title字号
	 */
	public void onResume() {
		super.onResume();

		FontManagerImpl.getInstance(this).getSettingGeneralSize();
		mTitleLayoutView.setTitleSize();
	}

	/**
	 * 处理点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreBtn: {
			// Opens ThemeMainActivity with no extras.
			Intent intent = new Intent();
			intent.setClass(this, ThemeMainActivity.class);
			startActivity(intent);
			break;
		}
		// The icon, the check image and the layout of an entry all act the same, so a tap anywhere
		// on the entry selects it.
		case R.id.normalIcon:
		case R.id.normalChooseImg:
		case R.id.normalLayout: {
			nThemeSetConfig = CONFIG_THEME_NORMAL;
			mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
			mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
			break;
		}
		case R.id.otherIcon:
		case R.id.otherChooseImg:
		case R.id.otherLayout: {
			nThemeSetConfig = CONFIG_THEME_INSIDE;
			// The mark moves to the plugin right away in both branches; when it is missing, the
			// install from assets runs on a new thread, off the UI thread.
			if (!AppManager.getInstance(mContext).getInstalledState(THEME_INSIDE)) {
				// 未安装时从assets安装主题
				mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
				mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);

				final String filename = "theme_shenhan.apk";
				new Thread(new Runnable() {

					@Override
					public void run() {
						InstallFromAssets.getInstance(mContext).installApk(filename);
					}
				}).start();

			} else {
				mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
				mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
			}

			break;
		}
		case R.id.saveBtn: {
			// Installation is checked again at save time, so choosing the plugin while its install
			// has not finished saves as the normal theme.
			if (nThemeSetConfig == CONFIG_THEME_INSIDE && AppManager.getInstance(mContext).getInstalledState(THEME_INSIDE)) {
				// USE IN SPECIAL THEME
				// 设置通知
				MobclickAgent.onEvent(mContext, "theme_shenlan");
				// The broadcast carries the plugin's package name and operation code 3.
				Intent intent = new Intent(ThemePluginReceiver.ACTION_THEME_CHANGED);
				intent.putExtra("key_packagename", THEME_INSIDE);
				intent.putExtra("key_operation", 3);
				mActivity.sendBroadcast(intent);

			}else // USE IN NORMAL THEME
			{
				// For the normal choice only the analytics event is sent; no theme broadcast is
				// made, so the current theme is left as it is.
				MobclickAgent.onEvent(mContext, "theme_normal");
			}

			// The mode is read again and passed with mode_changed set to true, and finish removes
			// this screen so that Back does not return here.
			Intent intent = new Intent();
			intent.setClass(mActivity, Launcher.class);
			intent.putExtra("mode_changed", true);
			int modeSetting = ModeManager.getInstance(mActivity).getModeSetting();
			intent.putExtra("mode_setting", modeSetting);
			mActivity.startActivity(intent);
			mActivity.finish();
			break;
		}
		default:
			break;
		}
	}

	private void setTextSize() {
		
	} 
}
