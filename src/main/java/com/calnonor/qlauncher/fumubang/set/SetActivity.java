/*
 * Settings hub listing the about, font, update and message items, with text sized from the stored
 * "fontsize". Tapping an item opens SetAbout or FontActivity. While the screen exists, a
 * WebBrowserMain.ACTION_DOWNLOAD broadcast pops up a download dialog. The receiver is registered
 * in onCreate and unregistered in onDestroy. onResume reapplies the text size and the font level
 * label, so a choice made in FontActivity shows on return. The message and font rows are hidden
 * with GONE but stay wired.
 */
package com.calnonor.qlauncher.fumubang.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.eldevan.common.downloadmgr.ApkUpdateInfo;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.fumubang.browser.WebBrowserMain;
import com.calnonor.qlauncher.fumubang.config.PreferenceUtils;

public class SetActivity extends Activity implements View.OnClickListener {
    private SettingView mAboutSoftware;
    private SettingView mFontSizeSet;
    private int mFontSize;
    private SettingViewCheckbox mMessageSVC;
    private SettingView mAppUpdate;

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEdit;
    private Resources mResources;
    /**
     * The receiver is final, so the instance registered in onCreate is the same one unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    /**
     * The handler is bound to the looper of the thread that builds the activity, so its messages
     * run on that thread.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
    private final int CODE_NO_UPDATE = 1;
    public ApkUpdateInfo mApkUpdatInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fumubang_set_activity);

        mResources = getResources();
        // This opens the private "family_config" preference file, separate from the values that
        // PreferenceUtils reads.
        mPreferences = getSharedPreferences("family_config", MODE_PRIVATE);
        mEdit = mPreferences.edit();
        // The default here comes from getGeneralSizeNewsCenter, while onResume uses
        // getGeneralSize. When "fontsize" is unset, the onResume value replaces this one before
        // the screen is seen.
        mFontSize = PreferenceUtils.getInstance(this).getInt(
                "fontsize",
                FontManagerImpl.getInstance(this).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
        initTitleBarView();
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WebBrowserMain.ACTION_DOWNLOAD);
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void initView() {

        mMessageSVC = (SettingViewCheckbox) findViewById(R.id.messageView);
        mMessageSVC.setItemHeight(true);
        // The row is hidden, but its switch still loads the stored message state, and any toggle
        // is saved through setMessageState.
        mMessageSVC.setVisibility(View.GONE);
        mMessageSVC.setText(R.string.setting_message);
        mMessageSVC.setTextSize(mFontSize, 0);
        mMessageSVC.setSwitchState(PreferenceUtils.getInstance(this).getMessageState());
        mMessageSVC.setOnClickListener(this);
        mMessageSVC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                PreferenceUtils.getInstance(SetActivity.this).setMessageState(isChecked);
            }
        });

        mAboutSoftware = (SettingView) findViewById(R.id.about_software);
        mFontSizeSet = (SettingView) findViewById(R.id.font_size_set);
        mAppUpdate = (SettingView) findViewById(R.id.appUpdate);
        mAppUpdate.setText(R.string.setting_appupdate);
        mAboutSoftware.setText(com.calnonor.qlauncher.R.string.setting_about);
        mFontSizeSet.setText(com.calnonor.qlauncher.R.string.setting_font);
        // The app version name is shown as the update row's state text; it may be null if the
        // lookup fails.
        mAppUpdate.setStateText(SetAbout.getPackageVersionName(this));
        mAboutSoftware.setItemHeight(true);
        mFontSizeSet.setItemHeight(true);
        mAppUpdate.setItemHeight(true);
        mAppUpdate.setArrowVisiliable(View.VISIBLE);
        mAboutSoftware.setArrowVisiliable(View.VISIBLE);
        mFontSizeSet.setArrowVisiliable(View.VISIBLE);
        mAppUpdate.setOnClickListener(this);
        mAboutSoftware.setOnClickListener(this);
        mFontSizeSet.setOnClickListener(this);

        // 隐藏字体设置项
        mFontSizeSet.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is read again on each resume so a size saved in FontActivity takes effect on
        // return.
        mFontSize = PreferenceUtils.getInstance(this).getInt(
                "fontsize",
                FontManagerImpl.getInstance(this).getGeneralSize(FontManagerImpl.TEXT_LEVEL_5));
        mAppUpdate.setTextSize(mFontSize, 0);
        mAboutSoftware.setTextSize(mFontSize, 0);
        mFontSizeSet.setTextSize(mFontSize, 0);
        mMessageSVC.setTextSize(mFontSize, 0);

        // Default 1 matches FontActivity. The index selects from font_model, so a stored level
        // outside that array would throw.
        int fontSizeLEVEL = PreferenceUtils.getInstance(this).getInt("fontsize_LEVEL", 1);
        String[] fontModels = getResources().getStringArray(com.calnonor.qlauncher.R.array.font_model);
        mFontSizeSet.setStateText(fontModels[fontSizeLEVEL]);
    }
    private void initTitleBarView() {
        GiftTitleBarView giftTitleBarView = (GiftTitleBarView) findViewById(R.id.set_topbar);
        giftTitleBarView.setTitleMidText("设置");
        giftTitleBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
        giftTitleBarView.setTitleOperationShow(false);
        giftTitleBarView.setTitleBackground(R.color.common_color_tint_white, true);
        giftTitleBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        giftTitleBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleBackClickListener() {
                SetActivity.this.finish();
            }

            @Override
            public void onTitleOperationClickListener() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.messageView) {
            mMessageSVC.performClick();
        } else if (v.getId() == R.id.appUpdate) {
            // 点击应用更新项不做处理
        } else if (v.getId() == R.id.about_software) {
            Intent intent = new Intent(SetActivity.this, SetAbout.class);
            startActivity(intent);
        } else if (v.getId() == R.id.font_size_set) {
            Intent intent = new Intent();
            intent.setClass(this, FontActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Shows the "latest version" toast when it receives a message whose what equals
     * CODE_NO_UPDATE.
     */
    private class MyEventHandler extends Handler {

        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_NO_UPDATE) {
                RuyiToast.show(SetActivity.this, "已是最新版本");
            }
        }

    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case. The filter registers only this action, so
            // other broadcasts do not arrive here.
            if (intent.getAction().equalsIgnoreCase(WebBrowserMain.ACTION_DOWNLOAD)) {
                // A new dialog tied to this activity and its own package name is built for every
                // broadcast received.
                CommonDownloadDialog downloadDialog = new CommonDownloadDialog(SetActivity.this, SetActivity.this.getPackageName());
                downloadDialog.setTipStr("立即下载体验新版本?");
                downloadDialog.showDownloadDialog();
             }
        }
    }
    
    /**
     * Reads this app's versionCode and returns 0 on any exception, so 0 means the lookup failed.
     */
    public int getCurrentVersionCode() {
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            return Integer.valueOf(versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    
}
