/*
 * Sends the user to a place where phone permissions can be granted, chosen by device maker.
 * getInstance creates one shared instance from the first context it receives. That instance caches
 * the application context, Build.MANUFACTURER, the lower-cased model and an AppManager.
 * startSecurityApp matches the manufacturer against a fixed chain of names and launches that
 * maker's security or permission app, then system settings, and otherwise this app's system
 * details page. Separate static methods show and dismiss one confirmation dialog, kept in a static
 * field, that leads to the HowAuthorize screen.
 */
package com.calnonor.qlauncher.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.help.VipHelpWebSite;
import com.calnonor.qlauncher.settings.SettingManager;

import java.util.Arrays;

public class AuthorizeManager {
	// 授权联系人
	public static final int CONTACT = 0;
	// 授权短信
	public static final int MMS = 1;
	// 授权电话
	public static final int PHONE = 2;
	//提示设置默认应用弹出框
    private static CommonConfirmDialog mSetDefaultDlg;
	// 授权管理类
	private static AuthorizeManager SInstance;
	// 优先使用 Application 的 Context
	private Context mContext = null;
	/**
	 * Raw Build.MANUFACTURER, compared case-sensitively by both startSecurityApp and
	 * isAuthorization.
	 */
	private String mAnufacturer;
	/**
	 * Build.MODEL in lower case, read only by the DATANG branch.
	 */
	private String mModel;
	private AppManager mAppManager;
	
	/**
	 * Exact names accepted by isAuthorization; startSecurityApp has its own branches, which test
	 * substrings instead.
	 */
	public static final String vendorArray[] = { "Nokia", "LENOVO", "DATANG",
			"xiaomi", "Meizu", "HUAWEI", "bird", "ZTE", "GiONEE", "DMI", "GMI",
			"lordor", "alps", "Hisense", "Philips", "Coolpad","KANGJIA"};

	/**
	 * 构造函数
	 * 
	 * @param iContext
	 */
	private AuthorizeManager(Context iContext) {

		// Always true for a new instance. The application context is preferred, so the singleton
		// does not keep the caller's Activity referenced; the given context is used only if none
		// is returned.
		if (null == mContext) {
			final Context temContext = iContext.getApplicationContext();
			if (null != temContext) {
				mContext = temContext;
			} else {
				mContext = iContext;
			}
		}

		// All three fields are null on construction, so this block runs once; AppManager is
		// fetched with the caller's context rather than mContext.
		if (mAppManager == null || mAnufacturer == null || mModel == null) {
			mAnufacturer = android.os.Build.MANUFACTURER;
			mModel = Build.MODEL.toLowerCase();
			mAppManager = AppManager.getInstance(iContext);
		}
	}

	/**
	 * 得到授权管理实例
	 * 
	 * @param iContext
	 * @return
	 */
	public static AuthorizeManager getInstance(Context iContext) {
		// Only the first call's context is used; later contexts are ignored once the instance
		// exists.
		if (SInstance == null) {
			SInstance = new AuthorizeManager(iContext);
		}

		return SInstance;
	}

  
	/**
	 * 调用手机管家权限列表
	 */
	public void startSecurityApp() {

		// A null manufacturer skips every branch and opens this app's details page.
		if (mAnufacturer == null) {
			ToastPrompt();
			return;
		}
		
		// Branches use String.contains and the first match wins; within a branch, packages are
		// tried in the listed order. For example, "HUAWEI" with its housekeeper package missing
		// but settings installed gets launchAppOnly on system settings. A maker matching none of
		// the names ends in ToastPrompt.
		if (mAnufacturer.contains("Nokia")) {
			// 诺基亚
			if (mAppManager.getInstalledState(AppManager.PN_NOKIA_SAFECENTER)) {
				mAppManager.launchApp(mContext, AppManager.PN_NOKIA_SAFECENTER);
			} else if (mAppManager
					.getInstalledState(AppManager.PN_NOKIA_SAFECENTER2)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_NOKIA_SAFECENTER2);
			} else if (mAppManager
					.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("LENOVO")) {
			if (mAppManager.getInstalledState(AppManager.PN_LE_SECURITY)) {
				mAppManager.launchApp(mContext, AppManager.PN_LE_SECURITY);
			} else if (mAppManager
					.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}

		} else if (mAnufacturer.contains("DATANG") || mModel.contains("datang")) {
			if (mAppManager.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				mAppManager.launchApp(mContext,
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("xiaomi")) {
			// 小米
			if (mAppManager
					.getInstalledState(AppManager.PN_AUTHORIZATION_MANAGEMENT)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_AUTHORIZATION_MANAGEMENT);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("Meizu")) {
			// 魅族
			if (mAppManager.getInstalledState(AppManager.PN_MEIZU_SECURITY_CENTER)) {

				mAppManager.launchApp(mContext,
						AppManager.PN_MEIZU_SECURITY_CENTER);

			} else if(mAppManager.getInstalledState("com.android.settings")) {

				mAppManager.launchApp(mContext, "com.android.settings");
				
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("HUAWEI")) {
			// 华为
			if (mAppManager.getInstalledState(AppManager.PN_HW_PHONE_HOUSEKEEPER)) {
				mAppManager.launchApp(mContext,
						AppManager.PN_HW_PHONE_HOUSEKEEPER);
			} else if (mAppManager.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
            AppManager.getInstance(mContext).launchAppOnly(
                    AppManager.PN_ANDROID_SETTINGS);
        } else {
            ToastPrompt();
          }
		} else if (mAnufacturer.contains("bird")) {
			if (mAppManager.getInstalledState(AppManager.PN_PHONE_HOUSEKEEPER)) {
				mAppManager.launchApp(mContext,
						AppManager.PN_PHONE_HOUSEKEEPER);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("ZTE")) {
			// 中兴
			if (mAppManager.getInstalledState(AppManager.PN_PALM_HOUSEKEEPER)) {
				mAppManager.launchApp(mContext, AppManager.PN_PALM_HOUSEKEEPER);
			} else if (mAppManager
					.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("GiONEE")) {
			// 金立
			if (mAppManager.getInstalledState(AppManager.PN_APP_MANAGEMENT)) {
				mAppManager
						.launchApp(mContext, AppManager.PN_APP_MANAGEMENT);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("DMI")) {
			// DMI
			if (mAppManager.getInstalledState(AppManager.PN_DMI_SAFECENTER)) {
				mAppManager.launchApp(mContext, AppManager.PN_DMI_SAFECENTER);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("lordor")) {
			if (mAppManager.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				mAppManager.launchApp(mContext,
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("alps")) {
			if (mAppManager.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				mAppManager.launchApp(mContext,
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("Hisense")) {
			// 海信 
			if (mAppManager.getInstalledState(AppManager.PN_HISENSE_SAFESYSTEM)) {
				mAppManager.launchApp(mContext, AppManager.PN_HISENSE_SAFESYSTEM);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("Philips")) {
			// 飞利浦 PN_ANDROID_SETTINGS
			if (mAppManager.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("Coolpad")) {
			// 酷派
			if (mAppManager.getInstalledState(AppManager.PN_COOLPAD_SECURITY)) {
				mAppManager.launchApp(mContext, AppManager.PN_COOLPAD_SECURITY);
			} else {
				ToastPrompt();
			}
		}else if (mAnufacturer.contains("GMI") || mAnufacturer.contains("android")){
			if (mAppManager.getInstalledState(AppManager.PN_GMI_AUTHORIZATION_MANAGEMENT)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_GMI_AUTHORIZATION_MANAGEMENT);
			} else if (mAppManager.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}
		} else if (mAnufacturer.contains("KANGJIA")) {
			// 康佳
			if (mAppManager.getInstalledState(AppManager.PN_ANDROID_SETTINGS)) {
				AppManager.getInstance(mContext).launchAppOnly(
						AppManager.PN_ANDROID_SETTINGS);
			} else {
				ToastPrompt();
			}
		} else {
			ToastPrompt();
		}

	}

	/**
	 * 判断手机类型，如果是表里的手机，返回true
	 * 
	 * @return boolean
	 */
	public boolean isAuthorization() {
		 // Arrays.asList(...).contains uses equals, so only an exact name counts: "HUAWEI" is
		 // accepted but "HUAWEI Inc" is not, unless it contains "android". The model is not
		 // checked here.
		 return (Arrays.asList(vendorArray).contains(mAnufacturer)||mAnufacturer.contains("android") );
	}
	
	// 没有安全 APP 时打开本应用的详情设置页
	private void ToastPrompt() {
		// Opens the system details page for this app's own package; any failure is printed and
		// ignored.
		try {
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", mContext.getPackageName(),
					null));
			// Needed because mContext is normally the application context, and starting an
			// Activity from a non-Activity context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 打开授权管理使用说明。
	 */
	public void startHowAuthorize() {
		Intent howAuthorizeIntent = new Intent();
		howAuthorizeIntent.setClass(mContext, VipHelpWebSite.class);
		// Uses the same new-task flag as ToastPrompt, for the same reason.
		howAuthorizeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		// Only the Lewa configuration passes a manual URL; for any other configuration
		// VipHelpWebSite starts without EXTRA_HTML.
		if (CustomerManager.getInstance(mContext.getApplicationContext()).getCustomerConfiguration() instanceof Lewa) {
			howAuthorizeIntent.putExtra(VipHelpWebSite.EXTRA_HTML, URLConfig.getManualsUrl() +"lewa.html");
		}
		mContext.startActivity(howAuthorizeIntent);
	}
	
	
	   /**
     * 当无数据时弹出dialog提示用户去设置授权。
     * 
     * @param type
     * @param context
     */
    public static void showAuthorizeDialog(int type, final Context context) {

        // Does nothing when the permissions setting is off.
        if (!SettingManager.getInstance(context).isPermissions()) {
            return;
        }
        
        //如果已经显示了，就把之前显示的取消掉
        if (mSetDefaultDlg != null) {
            // Dismissing and clearing the static field first keeps at most one dialog referenced.
            mSetDefaultDlg.dismiss();
            mSetDefaultDlg = null;
        }

        mSetDefaultDlg = new CommonConfirmDialog(context);
        mSetDefaultDlg.setTitleTip(context.getString(R.string.dlgTip));
        // An unknown type sets no content, leaving the dialog with only its title and button.
        switch (type) {
        case AuthorizeManager.CONTACT:
            mSetDefaultDlg.setContent(context.getString(R.string.address_book_not_loaded));
            break;
        case AuthorizeManager.MMS:
            mSetDefaultDlg.setContent(context.getString(R.string.information_not_loaded));
            break;
        case AuthorizeManager.PHONE:
            mSetDefaultDlg.setContent(context.getString(R.string.Call_records_not_loaded));
            break;
        }
        mSetDefaultDlg.setBtnStr(context.getString(R.string.setting));

        mSetDefaultDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The context must be an Activity. After HowAuthorize starts with CLEAR_TOP the
                // context is cast and finished, and a non-Activity context would throw
                // ClassCastException.
                AuthorizeManager.dismissDialog(context);
                Intent intent = new Intent();
                intent.setClass(context, HowAuthorize.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
        mSetDefaultDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                AuthorizeManager.dismissDialog(context);
            }
        });
        mSetDefaultDlg.display();
    }
    
    /**
     * Does nothing when no dialog is held; the context argument is not used.
     */
    public static void dismissDialog(final Context context) {
        if (mSetDefaultDlg != null) {
            mSetDefaultDlg.dismiss();
            mSetDefaultDlg = null;
        }
    }

}
