/*
 * Final setup-wizard page that lets the user pick the normal theme or a plugin theme, then starts
 * the launcher. nThemeSetConfig holds the choice. onClick sets it and updates the two selection
 * markers, and onResume re-syncs the markers and drops a plugin choice whose package is not
 * installed. The start button's listener acts on the choice, sends theme broadcasts as needed, and
 * passes whether the mode differs from the one given to setMode. It then finishes the host
 * activity. onAttach must supply mActivity before onCreateView, because view setup reads fonts,
 * the mode and bitmaps through it.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.InstallFromAssets;
import com.eldevan.common.widget.RuyiToast;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.Launcher;
import com.calnonor.qlauncher.ModeManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.KangjiaSOne;
import com.calnonor.qlauncher.customer.LongkePinshunxin;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.theme.ThemePluginReceiver;

public class EndFragment extends BaseFragment implements OnClickListener{

	private String TAG = "EndFragment";
	
	private FontManagerImpl mFontManagerImpl;
	private TextView mSetupwizard_endTitleDone, mSetupwizard_endTitleTop, mSetupwizard_endTitleBottom;
	private Button mStartBtn;
	private LinearLayout mChooseInfoLayout;
	
	private LinearLayout mNormalLayout, mOtherLayout;
	private ImageView mNormalIcon, mNormalChooseImg, mOtherIcon, mOtherChooseImg;
	
	/**
	 * Package name of the plugin theme; its install state decides whether choosing it takes
	 * effect.
	 */
	private String THEME_INSIDE = "com.calnonor.qlauncher.pluginshenlan";
	 
	/**
	 * CONFIG_THEME_DEFAULT means nothing is chosen and blocks the start button; the page begins
	 * with the normal theme chosen.
	 */
	private final int CONFIG_THEME_DEFAULT = -1, CONFIG_THEME_NORMAL = 0, CONFIG_THEME_INSIDE = 1;
	private int nThemeSetConfig = CONFIG_THEME_NORMAL;

	private Activity mActivity = null;
	/**
	 * Stays -1 until setMode is called; it is compared with the mode when the launcher starts.
	 */
	private int mOldMode = -1;

	//主题预览图
	private final int[] mNormalIconRID = { R.drawable.theme_normal_jijian, R.drawable.theme_normal_jingdian_32,
			R.drawable.theme_normal_jingdian_42, R.drawable.theme_normal_young_33, R.drawable.theme_normal_young_32, };
	/**
	 * Both preview arrays are indexed by the mode setting, so that setting must lie in 0 to 4 and
	 * the two arrays must keep the same order.
	 */
	private final int[] mShenlanIconRID = { R.drawable.theme_shenlan_jijian, R.drawable.theme_shenlan_jingdian_32,
			R.drawable.theme_shenlan_jingdian_42, R.drawable.theme_shenlan_young_33, R.drawable.theme_shenlan_young_32, };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setupwizard_endfragment, container, false);

		mFontManagerImpl = FontManagerImpl.getInstance(mActivity);

		initViews(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (nThemeSetConfig == CONFIG_THEME_DEFAULT) {
			mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
			mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
			
		} else if (nThemeSetConfig == CONFIG_THEME_INSIDE) {
			if (AppManager.getInstance(getActivity()).getInstalledState(THEME_INSIDE)) {
				mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
				mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
			} else {
				// A plugin choice whose package is still missing, for instance because the
				// background install has not finished, is reset to nothing chosen, so the start
				// button shows a prompt instead of continuing.
				nThemeSetConfig = CONFIG_THEME_DEFAULT;
				mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
				mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
			}
			
		} else if (nThemeSetConfig == CONFIG_THEME_NORMAL){
			mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
			mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
		}
		
		
	}
	
	private void initViews(View view) {
		mSetupwizard_endTitleDone = (TextView) view.findViewById(R.id.setupwizard_endTitleDone);
		mSetupwizard_endTitleTop = (TextView) view.findViewById(R.id.setupwizard_endTitleTop);
		mSetupwizard_endTitleBottom = (TextView) view.findViewById(R.id.setupwizard_endTitleBottom);
		
		// The mode is read once here and captured by the start listener, so mode_changed compares
		// mOldMode with the mode at view creation, while mode_setting rereads it at click time.
		final int modeState = ModeManager.getInstance(mActivity).getModeSetting();

		mStartBtn = (Button) view.findViewById(R.id.setupwizard_endStartBtn);
		mStartBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For this one customer configuration the broadcast goes out before the choice is
				// checked, so it is sent even when the click only shows the choose-a-theme prompt.
				if(CustomerManager.getInstance(getActivity()).getCustomerConfiguration() instanceof KangjiaSOne){
					if(AppManager.getInstance(getActivity()).getInstalledState(KangjiaSOne.THEME_INSIDE)){
						Intent intent = new Intent(ThemePluginReceiver.ACTION_THEME_CHANGED);
						intent.putExtra("key_packagename", KangjiaSOne.THEME_INSIDE);
						intent.putExtra("key_operation", 3);
						mActivity.sendBroadcast(intent);
					}
				}
				
				if(nThemeSetConfig == CONFIG_THEME_DEFAULT){
					RuyiToast.show(getActivity(), getActivity().getString(R.string.theme_choose_message));
					return;
				}
				
				if(nThemeSetConfig == CONFIG_THEME_INSIDE){
					// If the plugin theme was chosen but is not installed, the launcher still
					// starts, logged as a normal-theme event and with no theme broadcast.
					if(AppManager.getInstance(getActivity()).getInstalledState(THEME_INSIDE)){
						MobclickAgent.onEvent(getActivity(), "theme_shenlan");
						Intent intent = new Intent(ThemePluginReceiver.ACTION_THEME_CHANGED);
						intent.putExtra("key_packagename", THEME_INSIDE);
						intent.putExtra("key_operation", 3);
						mActivity.sendBroadcast(intent);
					}else{
						MobclickAgent.onEvent(getActivity(), "theme_normal");
					}
				}else if(nThemeSetConfig == CONFIG_THEME_NORMAL){
					MobclickAgent.onEvent(getActivity(), "theme_normal");
				}

				// 首次进入Launcher
				Intent launcherIntent = new Intent();
				launcherIntent.setClass(mActivity, Launcher.class);
				// Example: setMode(1) with a current mode of 2 gives true; if setMode was never
				// called, mOldMode is -1 and this is true for any mode from 0 to 4.
				launcherIntent.putExtra("mode_changed", mOldMode != modeState);
				launcherIntent.putExtra("mode_setting", ModeManager.getInstance(mActivity).getModeSetting());
				mActivity.startActivity(launcherIntent);
				mActivity.finish();
				
				
			}
		});

		// setTextSize must run after the three titles and mStartBtn are bound, since it sizes all
		// four.
		setTextSize();
		
		//普通模式界面
		mNormalLayout = (LinearLayout)view.findViewById(R.id.normalLayout);
		mNormalIcon = (ImageView)view.findViewById(R.id.normalIcon);
		mNormalChooseImg = (ImageView)view.findViewById(R.id.normalChooseImg);
		
		mNormalLayout.setOnClickListener(this);
		mNormalIcon.setOnClickListener(this);
		mNormalChooseImg.setOnClickListener(this);
		
		//神蓝模式界面
		mOtherLayout = (LinearLayout)view.findViewById(R.id.otherLayout);
		
		// For builds whose channel string contains any of the three listed names, the plugin
		// option is hidden and the normal choice stays in effect.
		if(getString(R.string.umeng_channel) != null && (getString(R.string.umeng_channel).contains("小米") 
				|| getString(R.string.umeng_channel).contains("华为") || getString(R.string.umeng_channel).contains("vivo"))){
			mOtherLayout.setVisibility(View.GONE);
		}
		
		mOtherIcon = (ImageView)view.findViewById(R.id.otherIcon);
		mOtherChooseImg = (ImageView)view.findViewById(R.id.otherChooseImg);
		
		mOtherLayout.setOnClickListener(this);
		mOtherIcon.setOnClickListener(this);
		mOtherChooseImg.setOnClickListener(this);
		
		mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
		mNormalIcon.setImageBitmap(StorageUtil.readBitMap(mActivity, mNormalIconRID[modeState]));
		mOtherIcon.setImageBitmap(StorageUtil.readBitMap(mActivity, mShenlanIconRID[modeState]));
		
		mChooseInfoLayout = (LinearLayout)view.findViewById(R.id.chooseInfoLayout);

		// For this customer configuration the whole choice area is hidden, leaving the normal
		// theme as the only outcome.
		if (CustomerManager.getInstance(getActivity()).getCustomerConfiguration() instanceof LongkePinshunxin){
			mChooseInfoLayout.setVisibility(View.GONE);
			mOtherLayout.setVisibility(View.GONE);
			mNormalChooseImg.setVisibility(View.GONE);
		}
	}

	private void setTextSize() {
		int generalSize = mFontManagerImpl.getGeneralSize();
		int generalHintSize = mFontManagerImpl.getGeneralHintSize();
		mSetupwizard_endTitleDone.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
		// The top title is 20 px larger than the general size: a general size of 40 gives 60 px.
		mSetupwizard_endTitleTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize + 20);
		mSetupwizard_endTitleBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalHintSize);

		mStartBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void setMode(int oldMode) {
		mOldMode = oldMode;
	}

	@Override
	public void onClick(View v) {
		// The layout, icon and marker of each option share one case, so tapping any part of an
		// option selects it.
		switch (v.getId()) {
		case R.id.normalChooseImg:
		case R.id.normalIcon:
		case R.id.normalLayout:
			nThemeSetConfig = CONFIG_THEME_NORMAL;
			mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
			mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
			break;
		case R.id.otherChooseImg:
		case R.id.otherIcon:
		case R.id.otherLayout:
			// The plugin choice is recorded and marked even when the package is not yet installed;
			// onResume resets it later if the package is still missing.
			nThemeSetConfig = CONFIG_THEME_INSIDE;
			if(AppManager.getInstance(getActivity()).getInstalledState(THEME_INSIDE)){
				mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
				mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
			} else{
				mNormalChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
				mOtherChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
				// The install from the bundled asset runs on a new thread so the click returns at
				// once; nothing here waits for it to finish.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						InstallFromAssets.getInstance(getActivity()).installApk("theme_shenhan.apk");
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}
}
