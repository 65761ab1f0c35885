/*
 * Lets the user choose which installed app handles calls, messages and contacts. Each row shows
 * the label of the stored choice, which SettingManager keeps as a package/class string, or a
 * built-in default label. A click queries the package manager for activities matching that kind of
 * intent, fills mAppFiler and builds an AppChooseDialog over it. Picking an entry stores its
 * component through saveState and relabels the row through updateState. mSelectedType carries the
 * clicked row from onClick to the dialog callback.
 */
package com.calnonor.qlauncher.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.eldevan.common.widget.setting.SettingView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 双卡设置界面
 *
 */
public class SettingsDualSim extends BaseActivity implements OnClickListener {

    /**
     * Row kinds recorded in mSelectedType; only their equality matters, with SMS 0, call 1 and
     * contacts 2.
     */
    private static int ITEM_CALL = 1;
    private static int ITEM_SMS = 0;
    private static int ITEM_CONTACT = 2;
    private TopBarView mTitleView;
    /**
     * Candidates from the latest click; the dialog's item positions index straight into this list,
     * so it is rebuilt on every click instead of being appended to.
     */
    private ArrayList<AppBean> mAppFiler = new ArrayList<AppBean>();

    /**
     * One chooser entry: an icon, a display title and the component that gets saved.
     */
    public class AppBean {
        Drawable mIcon;
        String mTitle;
        ComponentName mComponent;
        boolean mSelected;
    }
    private SettingView mSettingsPhone,mSettingsSms,mSettingsContact;
    private AppChooseDialog mDialog;
    private PackageManager mPackageManager;
    private FontManagerImpl mFontManager;
    private TextView mCallhint,mSmshint,mContacthint,mDualhint;
    private int mSelectedType;
    private SettingManager mSettingManager; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_dualsim);

        mPackageManager = getPackageManager();

        mFontManager = FontManagerImpl.getInstance(this);
        mSettingManager = SettingManager.getInstance(getApplicationContext());
        
        initTopBarView();
        // The row labels set here are overwritten in initViews with the chosen app's name or a
        // default label.
        mSettingsPhone = (SettingView)findViewById(R.id.settings_call);
        mSettingsPhone.setOnClickListener(this);
        mSettingsPhone.setText(R.string.dual_sim_call);
        mSettingsPhone.setArrowResources(R.drawable.item_right_arrow);
        mSettingsSms = (SettingView)findViewById(R.id.settings_mms);
        mSettingsSms.setOnClickListener(this);
        mSettingsSms.setText(R.string.dual_sim_sms);
        mSettingsSms.setArrowResources(R.drawable.item_right_arrow);
        mSettingsContact = (SettingView)findViewById(R.id.settings_contact);
        mSettingsContact.setOnClickListener(this);
        mSettingsContact.setText(R.string.dual_sim_contact);
        mSettingsContact.setArrowResources(R.drawable.item_right_arrow);

        mCallhint = (TextView)findViewById(R.id.dual_call_hint);
        mSmshint = (TextView)findViewById(R.id.dual_sms_hint);
        mContacthint = (TextView)findViewById(R.id.dual_contact_hint);
        mDualhint = (TextView)findViewById(R.id.dual_hint);

        initViews();
    }
    private void initTopBarView() {
        mTitleView = (TopBarView) findViewById(R.id.titleView);
        mTitleView.setTitleSize();
        mTitleView.setTitle(getString(R.string.dual_sim));

        mTitleView.setOnCancelListener(new OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
    }
    /**
     * Each row shows the saved app's label; an empty stored value, or a component getAppName
     * cannot resolve, falls back to that row's ruyi_* default string.
     */
    private void initViews() {
        int mainSize = mFontManager.getSettingGeneralSize();
        mSettingsPhone.setTextSize(mainSize, 0);
        mSettingsPhone.setItemHeight(true);
        String phoneSettings = mSettingManager.getPhoneSettings();
        String phoneName = null;
        // An empty stored string skips the lookup entirely.
        if (phoneSettings.length()!=0){
            phoneName = getAppName(phoneSettings);
        }
        mSettingsPhone.setText((phoneName==null)?getString(R.string.ruyi_phone):phoneName);

        mSettingsSms.setTextSize(mainSize, 0);
        mSettingsSms.setItemHeight(true);
        String smsSettings = mSettingManager.getSmsSettings();
        String smsName = null;
        if (smsSettings.length()!=0){
            smsName = getAppName(smsSettings);
        }
        mSettingsSms.setText((smsName == null)? getString(R.string.ruyi_sms):smsName);

        
        mSettingsContact.setTextSize(mainSize, 0);
        mSettingsContact.setItemHeight(true);
        String contactSettings = mSettingManager.getContactSettings();
        String contactName = null;
        if (contactSettings.length()!=0){
            contactName = getAppName(contactSettings);
        }
        mSettingsContact.setText((contactName == null)? getString(R.string.ruyi_contact):contactName);

        int hintSize = mFontManager.getSettingHintSize();

        mCallhint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hintSize);
        mContacthint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hintSize);
        mSmshint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hintSize);
        mDualhint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) hintSize);

    }
    
    /**
     * Splits a stored package/activity string at its first slash, so
     * com.example.dialer/com.example.dialer.Main gives package com.example.dialer and activity
     * com.example.dialer.Main. The value must contain a slash, because an indexOf result of -1
     * makes substring throw. Returns null for components of this app's own package, compared
     * case-insensitively, and for ones the package manager cannot find; either way initViews shows
     * its default label.
     */
    private String getAppName(String componentName){
        String mTitle;
        int reg = componentName.indexOf("/");
        String packageName=componentName.substring(0,reg);
        String activityName=componentName.substring(reg+1,componentName.length());
        try {
            if(!getPackageName().equalsIgnoreCase(packageName)){
                ComponentName componentName_t = new ComponentName(packageName, activityName);
                ActivityInfo activityInfo_t = mPackageManager.getActivityInfo(
                        componentName_t,PackageManager.GET_ACTIVITIES);
                mTitle =  (String) activityInfo_t.loadLabel(mPackageManager);
                return mTitle;
            }
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return null;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each branch builds the intent the matching kind of app answers: dial on a tel URI, main
        // with the mms-sms type, or main with the contacts category. mSelectedType remembers the
        // row so the dialog callback can act on it later.
        if (mSettingsPhone == v) {
            intent.setData(Uri.parse("tel://"));
            intent.setAction(Intent.ACTION_DIAL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mSelectedType = ITEM_CALL;
        } else if (mSettingsSms ==v) {
            intent.setType("vnd.android-dir/mms-sms");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mSelectedType = ITEM_SMS;
        } else if (mSettingsContact == v) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory("android.intent.category.APP_CONTACTS");
            intent.addCategory("android.intent.category.DEFAULT");
            mSelectedType = ITEM_CONTACT;
        }
        List<ResolveInfo> infos = mPackageManager.queryIntentActivities(intent, 0);
        // Cleared before refilling so the positions in the new dialog line up with this query's
        // results.
        mAppFiler.clear();
        for (ResolveInfo resolveInfo : infos) {
            AppBean bean = new AppBean();
            // An entry whose icon or label fails to load is skipped without affecting the others.
            try {
                bean.mIcon = resolveInfo.activityInfo.loadIcon(mPackageManager);
                bean.mComponent = new ComponentName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                // Entries from this app get the ruyi_tip prefix. Once saved, getAppName returns
                // null for them, so on the next visit the row shows its default label instead.
                if(getPackageName().equalsIgnoreCase(resolveInfo.activityInfo.packageName)){
                    bean.mTitle = getString(R.string.ruyi_tip) + (String) resolveInfo.loadLabel(mPackageManager);
                }else{
                    bean.mTitle = (String) resolveInfo.loadLabel(mPackageManager);
                }
                mAppFiler.add(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//end for

        // With no matching activity no dialog is built, and the click has no further effect.
        if (mAppFiler.size() > 0) {
            mDialog = new AppChooseDialog(this);
            mDialog.setTitle(R.string.select_default_app);
            mDialog.setArrayList(mAppFiler);
            mDialog.setOnCancelClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // Saves before relabeling; both read mSelectedType as set by the click that
                    // built this dialog.
                    saveState(mSelectedType, mAppFiler.get(position));
                    updateState(mSelectedType, mAppFiler.get(position).mTitle);
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * Stores the component as package/class, the same shape getAppName splits. The slot is chosen
     * by mSelectedType, and a value matching none of the constants saves nothing.
     */
    private void saveState(int type, AppBean appBean) {
        String mDefaultSetting;
        if (mSelectedType == ITEM_CALL) {
            mDefaultSetting = appBean.mComponent.getPackageName() + "/" + appBean.mComponent.getClassName();
            mSettingManager.setPhoneSettings(mDefaultSetting);
        } else if (mSelectedType == ITEM_SMS) {
            mDefaultSetting = appBean.mComponent.getPackageName() + "/" + appBean.mComponent.getClassName();
            mSettingManager.setSmsSettings(mDefaultSetting);
        } else if (mSelectedType == ITEM_CONTACT) {
            mDefaultSetting = appBean.mComponent.getPackageName() + "/" + appBean.mComponent.getClassName();
            mSettingManager.setContactSettings(mDefaultSetting);
        }
    }

    /**
     * Shows the picked title at once, including the ruyi_tip prefix on this app's own entries,
     * without rereading SettingManager.
     */
    private void updateState(int selectedType, String title) {
        if (mSelectedType == ITEM_CALL) {
            mSettingsPhone.setText(title);
        } else if (mSelectedType == ITEM_SMS) {
            mSettingsSms.setText(title);
        } else if (mSelectedType == ITEM_CONTACT) {
            mSettingsContact.setText(title);
        }
    }
}
