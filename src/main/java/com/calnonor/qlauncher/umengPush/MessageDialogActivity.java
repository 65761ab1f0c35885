/*
 * Turns a push message, passed in as a serialized extra, into a styled dialog and acts on the
 * user's choice. onCreate copies the message's extra map into fields for texts, colours, URLs and
 * "1"-valued flags. showDownChoiceDialog then builds either a text dialog or an ad-image dialog
 * from those fields. Its listeners read the same fields at click time: they offer a download, open
 * an activity or URL according to after_open, or just close. The isCloseByTouchedOutside flag
 * links the click handlers to the dismiss listener, deciding whether a dismiss also finishes the
 * activity.
 */
package com.calnonor.qlauncher.umengPush;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;

import java.util.Map;

public class MessageDialogActivity extends BaseActivity {

	/**
	 * Key under which the launching intent carries the PushMessageModel; the close and
	 * bottom-button handlers reuse it to forward the same model to the activity they start.
	 */
	public static String EXTRA_MESSAGE = "extra_message";
	public final static String NOTIFICATION_GO_ACTIVITY = "go_activity";
	public final static String NOTIFICATION_GO_URL = "go_url";
	public final static String NOTIFICATION_GO_APP = "go_app";
	public final static String NOTIFICATION_GO_CUSTOM = "go_custom";
	public final static String DISPLAY_TYPE_AUTOUPDATE = "autoupdate";
	public final static String DISPLAY_TYPE_NOTIFICATION = "notification";
	public final static String DISPLAY_TYPE_CUSTOM = "custom";
	
	private PushMessageModel model = null;
	UmengPushDialog mPushDiaog;
	/**
	 * True only when the extra map holds KEY_APP_UPDATE equal to "1"; then a click offers a
	 * download for this app's own package and ignores every other action.
	 */
	private boolean isAppUpdateMode = false;
	private String bottomButtonMesssage = null;
	private String bottomButtonColor;
	private String topColor;
	private String bodyColor;
	private String bottomTextColor;
	private String adImgUrl;
	private String adDetailUrl;
	private boolean isPost = false;
	private String adMainUrl;
	private String pastAppPackagname;
	private boolean isLaunchApp = false;
	/**
	 * Stays true until the ad image or bottom button is clicked; while true, any dismiss of the
	 * dialog also finishes the activity.
	 */
	private boolean isCloseByTouchedOutside = true;
	/**
	 * Set from KEY_AD_Close_Action equal to "1"; makes the close image open a page before
	 * finishing instead of only closing.
	 */
	private boolean isCloseImgOpenNewUrl = false;
	/**
	 * Page for the close image; the bottom button's activity path also prefers it over
	 * adDetailUrl.
	 */
	private String closeImgeOpenUrl = null;
	private String extraUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults are set before parsing, so a key missing from the map keeps them; for example,
		// with no KEY_Bottom_Color the button background stays "#FF2E2D".
		isAppUpdateMode = false;
		bottomButtonColor = "#FF2E2D";
		bottomTextColor = "#FFFFFF";
		topColor = "#000000";
		bodyColor = "#000000";
		model = (PushMessageModel) getIntent().getSerializableExtra(
				EXTRA_MESSAGE);
		model.print();
		Map<String, String> map = model.getExtra();
		// Each key is compared with the known PushMessageModel constants and unknown keys are
		// ignored; flag keys become true only for the exact string "1", so "true" or "01" yields
		// false.
		for (String key : map.keySet()) {
			String vaule = map.get(key);
			if (key.equals(PushMessageModel.KEY_EXTRA_URL)) {
				extraUrl = vaule;
			} else if (key.equals(PushMessageModel.KEY_APP_UPDATE)) {
				isAppUpdateMode = vaule != null && vaule.equals("1") ? true
						: false;
			} else if (key.equals(PushMessageModel.KEY_Bottom_Text)) {
				bottomButtonMesssage = vaule;
			} else if (key.equals(PushMessageModel.KEY_Bottom_Color)) {
				bottomButtonColor = vaule;
			} else if (key.equals(PushMessageModel.KEY_Top_Color)) {
				topColor = vaule;
			} else if (key.equals(PushMessageModel.KEY_Body_Color)) {
				bodyColor = vaule;
			} else if (key.equals(PushMessageModel.KEY_Bottom_Text_Color)) {
				bottomTextColor = vaule;
			} else if (key.equals(PushMessageModel.KEY_AD_Img_Url)) {
				adImgUrl = vaule;
			} else if (key.equals(PushMessageModel.KEY_AD_Detail_Url)) {
				adDetailUrl = vaule;
			} else if (key.equals(PushMessageModel.KEY_Is_Post)) {
				isPost = vaule != null && vaule.equals("1") ? true : false;
			} else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
				adMainUrl = vaule;
			} else if (key.equals(PushMessageModel.KEY_App_Packagename)) {
				pastAppPackagname = vaule;
			}else if(key.equals(PushMessageModel.KEY_AD_Close_Action)){
				isCloseImgOpenNewUrl = vaule != null && vaule.equals("1") ? true : false;
			}else if(key.equals(PushMessageModel.KEY_AD_Close_Url)){
				closeImgeOpenUrl = vaule;
			}else if(key.equals(PushMessageModel.KEY_Launch_App)){
				isLaunchApp = vaule != null && vaule.equals("1") ? true : false;
			}
		}

		// The dialog is built after parsing because showDownChoiceDialog applies the texts and
		// colours from the fields just filled.
		if (model != null) {
			showDownChoiceDialog();
		}
	}

	// display downloading choice dialog
	private void showDownChoiceDialog() {
		// A second call only shows the existing dialog again; texts and listeners are not rebuilt.
		if (mPushDiaog != null) {
			mPushDiaog.dialogShow();
			return;
		} else {
			mPushDiaog = new UmengPushDialog(this);
		}
		
		//先判断是否加载广告图片
		if(adImgUrl==null||adImgUrl.length()==0){
			// Text mode: the title and body come from the model and the parsed colours are
			// applied.
			mPushDiaog.setDialogHeadTitle(model.title);
			mPushDiaog.setDialogBodyMessage(model.text);
			// With no bottom text, the button label falls back to the fixed "点击查看".
			if (bottomButtonMesssage != null && bottomButtonMesssage.length() != 0) {
				mPushDiaog.setDialogBottomTitlePlus(bottomButtonMesssage);
			} else {
				mPushDiaog.setDialogBottomTitlePlus("点击查看");
			}
			mPushDiaog.setDialogButtonBackground(bottomButtonColor);
			mPushDiaog.setDialogHeadTitleColorPlus(topColor);
			mPushDiaog.setDialogBodyMessageColor(bodyColor);
			mPushDiaog.setDialogButtonColor(bottomTextColor);
		}
		else {
			// Image mode sets only the image and detail URL; the title, body and colour fields are
			// not applied to the dialog.
			mPushDiaog.setAdImage(adImgUrl, adDetailUrl);
			mPushDiaog.setOnAdClickListener(new UmengPushDialog.OnAdImageClickListener() {
				@Override
				public void onAdImageClick() {
					// cancelAll clears every notification this app has posted, not just the one
					// that led here.
					NotificationManager nm = (NotificationManager) LauncherApplication.getInstance()
	                        .getSystemService("notification");
	                nm.cancelAll();
					isCloseByTouchedOutside = false;
					// Update mode wins over a package name, which wins over after_open; these
					// branches return without finish, leaving the download dialog's finish
					// listener to close the activity.
					if (isAppUpdateMode) {
						CommonDownloadDialog mCommonDownloadDialog = new CommonDownloadDialog(
								MessageDialogActivity.this, getPackageName());
						mCommonDownloadDialog.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {
							@Override
							public void onFinish() {
								finish();
							}
						});
						mCommonDownloadDialog.setTipStr("立即下载体验新版本?");
						mCommonDownloadDialog.showDownloadDialog();
						return;
					}
					if(pastAppPackagname!=null&&pastAppPackagname.length()!=0){
						CommonDownloadDialog mCommonDownloadDialog = new CommonDownloadDialog(
								MessageDialogActivity.this, pastAppPackagname);
						mCommonDownloadDialog.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {
							@Override
							public void onFinish() {
								finish();
							}
						});
						mCommonDownloadDialog.setTipStr("立即下载体验新版本?");
						mCommonDownloadDialog.showDownloadDialog();
						return;
					}
					// 推送打开
					if (model.after_open != null) {
						// for starting activity
						if (model.after_open.equals(NOTIFICATION_GO_ACTIVITY)) {
							try {
								Intent intent = new Intent();
								// With no activity name in the message, WebBrowserMain is used;
								// otherwise the named class is resolved inside this app's package.
								if(model.activity == null || model.activity.length() == 0){
									intent.setClass(MessageDialogActivity.this, WebBrowserMain.class);
								}else{
									intent.setClassName(getPackageName(), model.activity);
								}
								intent.setAction(Intent.ACTION_VIEW);
								intent.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
								intent.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
								intent.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);
								if(adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")){
									intent.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
									intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
								}
								intent.setData(Uri.parse(adDetailUrl));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (model.after_open.equals(NOTIFICATION_GO_URL)) {
							// go_url hands extraUrl to any app that handles ACTION_VIEW and does
							// nothing when it is empty; a failed start is caught and printed.
							if(extraUrl != null && extraUrl.length() != 0){
								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(extraUrl));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Also reached when after_open is null or another value such as go_app or
					// go_custom, so those cases only close.
					finish();
				}
			});
		}
		
		// The close image listener is installed in both text and image mode.
		mPushDiaog.setOnCloseImgClickListener(new UmengPushDialog.OnCloseImageClickListener() {
			@Override
			public void onCloseImageClick() {
				// The dialog is hidden first; isCloseByTouchedOutside is left unchanged here.
				mPushDiaog.dialogHide();
				if(isCloseImgOpenNewUrl){
					NotificationManager nm = (NotificationManager) LauncherApplication.getInstance()
	                        .getSystemService("notification");
	                nm.cancelAll();
	                try {
						Intent intent = new Intent();
						if(model.activity == null || model.activity.length() == 0){
							intent.setClass(MessageDialogActivity.this, WebBrowserMain.class);
						}else{
							intent.setClassName(getPackageName(), model.activity);
						}
						intent.setAction(Intent.ACTION_VIEW);
						// A non-empty close URL is used for both the URL extra and the intent
						// data; otherwise both fall back to adDetailUrl.
						if(closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0){
							intent.putExtra(WebBrowserMain.EXTRA_URL, closeImgeOpenUrl);
						}else {
							intent.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
						}
						intent.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);
						intent.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
						if(adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")){
							intent.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
							intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
						}
						// Unlike the ad-image click, this path forwards the whole model to the
						// started activity under EXTRA_MESSAGE.
						Bundle bundle = new Bundle();
						bundle.putSerializable(MessageDialogActivity.EXTRA_MESSAGE, model);
						intent.putExtras(bundle);
						if(closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0){
							intent.setData(Uri.parse(closeImgeOpenUrl));
						}else {
							intent.setData(Uri.parse(adDetailUrl));
						}
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs whether or not a page was opened, so the close image always ends the
				// activity.
				finish();
			}
		});
		
		mPushDiaog.setOnDialogBottomClickListener(new UmengPushDialog.OnDialogBottomClickListener() {
			
			@Override
			public void dialogBottomClickListener(int position) {
				NotificationManager nm = (NotificationManager) LauncherApplication.getInstance()
                        .getSystemService("notification");
                nm.cancelAll();
				isCloseByTouchedOutside = false;
				// Same precedence as the ad-image click, expressed with else-if chains instead of
				// early returns.
				if (isAppUpdateMode) {
					CommonDownloadDialog mCommonDownloadDialog = new CommonDownloadDialog(
							MessageDialogActivity.this, getPackageName());
					mCommonDownloadDialog.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {
						@Override
						public void onFinish() {
							finish();
						}
					});
					mCommonDownloadDialog.setTipStr("立即下载体验新版本?");
					mCommonDownloadDialog.showDownloadDialog();
				}else if(pastAppPackagname!=null&&pastAppPackagname.length()!=0){
					CommonDownloadDialog mCommonDownloadDialog = new CommonDownloadDialog(
							MessageDialogActivity.this, pastAppPackagname);
					mCommonDownloadDialog.setOnFinishListener(new CommonDownloadDialog.OnFinishListener() {
						@Override
						public void onFinish() {
							finish();
						}
					});
					mCommonDownloadDialog.setTipStr("立即下载体验新版本?");
					mCommonDownloadDialog.showDownloadDialog();
				}else {// 推送打开
					if (model.after_open != null) {
						// for starting activity
						if (model.after_open.equals(NOTIFICATION_GO_ACTIVITY)) {
							try {
								Intent intent = new Intent();
								if(model.activity == null || model.activity.length() == 0){
									intent.setClass(MessageDialogActivity.this, WebBrowserMain.class);
								}else{
									intent.setClassName(getPackageName(), model.activity);
								}
								intent.setAction(Intent.ACTION_VIEW);
								// Unlike the ad-image click, the button prefers closeImgeOpenUrl
								// and forwards the model, matching the close-image path.
								if(closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0){
									intent.putExtra(WebBrowserMain.EXTRA_URL, closeImgeOpenUrl);
								}else {
									intent.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
								}
								intent.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);
								intent.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
								if(adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")){
									intent.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
									intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
								}
								Bundle bundle = new Bundle();
								bundle.putSerializable(MessageDialogActivity.EXTRA_MESSAGE, model);
								intent.putExtras(bundle);
								if(closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0){
									intent.setData(Uri.parse(closeImgeOpenUrl));
								}else {
									intent.setData(Uri.parse(adDetailUrl));
								}
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (model.after_open.equals(NOTIFICATION_GO_URL)) {
							if(extraUrl != null && extraUrl.length() != 0){
								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(extraUrl));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// finish sits inside the after_open null check, so when after_open is null
						// and no download applies, the handler starts nothing and does not finish.
						finish();
					}
				}
			}
		});
		mPushDiaog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A dismiss finishes the activity only while no ad or bottom-button click has
				// cleared the flag; after such a click, the started download dialog or activity
				// path owns finishing.
				if(isCloseByTouchedOutside){
					finish();
				}
			}
		});
	}
}
