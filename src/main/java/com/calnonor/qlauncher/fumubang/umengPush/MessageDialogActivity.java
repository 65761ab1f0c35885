/*
 * Shows a push message, passed in as a serialized model in the launching intent, as a dialog and
 * acts on the user's choice. onCreate copies the model's extra map into fields over default
 * colors, then builds the dialog once; the dialog's listeners read those fields later. A non-empty
 * ad image URL gives an image-only dialog, otherwise a title, body and colored button are shown.
 * Clicks cancel the app's notifications, then offer a download, open an activity or URL chosen by
 * the model's after_open value, and finish the activity. A dismissal finishes the activity only
 * while isCloseByTouchedOutside is still true.
 */
package com.calnonor.qlauncher.fumubang.umengPush;

import com.calnonor.qlauncher.umengPush.PushMessageModel;
import java.util.Iterator;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.CommonDownloadDialog.OnFinishListener;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.fumubang.BaseActivity;
import com.calnonor.qlauncher.fumubang.browser.WebBrowserMain;
import com.calnonor.qlauncher.fumubang.umengPush.UmengPushDialog.OnAdImageClickListener;
import com.calnonor.qlauncher.fumubang.umengPush.UmengPushDialog.OnCloseImageClickListener;
import com.calnonor.qlauncher.fumubang.umengPush.UmengPushDialog.OnDialogBottomClickListener;

public class MessageDialogActivity extends BaseActivity {
	/**
	 * Set in onCreate and read by every listener; the close and bottom-button paths also pass it
	 * on to the opened activity under EXTRA_MESSAGE.
	 */
	private PushMessageModel model = null;
	/**
	 * Values of the model's after_open; the listeners here compare only against
	 * NOTIFICATION_GO_ACTIVITY and NOTIFICATION_GO_URL.
	 */
	public static final String NOTIFICATION_GO_APP = "go_app";
	public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
	public static final String NOTIFICATION_GO_URL = "go_url";
	public static final String NOTIFICATION_GO_CUSTOM = "go_custom";
	/**
	 * Key used both to read the model in onCreate and to attach it to intents started from the
	 * close image and the bottom button.
	 */
	public static String EXTRA_MESSAGE = "extra_message";
	public static final String DISPLAY_TYPE_AUTOUPDATE = "autoupdate";
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public static final String DISPLAY_TYPE_CUSTOM = "custom";
	private String extraUrl;
	private boolean isAppUpdateMode = false;
	private String bottomButtonMesssage = null;
	UmengPushDialog mPushDiaog;
	private String adImgUrl;
	private String adDetailUrl;
	private String bottomButtonColor;
	private String topColor;
	private String bodyColor;
	private String bottomTextColor;
	private boolean isPost = false;
	private String pastAppPackagname;
	private String adMainUrl;
	private boolean isLaunchApp = false;
	/**
	 * Cleared by an ad or bottom-button click, so a dismissal that follows does not finish the
	 * activity; the download dialog's finish listener or the explicit finish() calls do that
	 * instead.
	 */
	private boolean isCloseByTouchedOutside = true;
	private boolean isCloseImgOpenNewUrl = false;
	private String closeImgeOpenUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults are set before the extra map is read, so a pushed value overrides them and an
		// absent key keeps them; a key present with a null value sets the color to null.
		isAppUpdateMode = false;
		bottomButtonColor = "#FF2E2D";
		bottomTextColor = "#FFFFFF";
		topColor = "#000000";
		bodyColor = "#000000";

		// The model must be present under EXTRA_MESSAGE; it is dereferenced right after this.
		model = (PushMessageModel) getIntent().getSerializableExtra(EXTRA_MESSAGE);
		model.print();
		// Each recognized key overwrites one field and unknown keys are ignored. Flag keys are
		// true only for the exact string "1", so "true" or "01" gives false.
		Iterator<String> it = model.getExtra().keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = model.getExtra().get(key);
			if (key.equals(PushMessageModel.KEY_EXTRA_URL)) {
				extraUrl = value;
			} else if (key.equals(PushMessageModel.KEY_APP_UPDATE)) {
				isAppUpdateMode = (value != null && value.equals("1")) ? true : false;
			} else if (key.equals(PushMessageModel.KEY_Bottom_Text)) {
				bottomButtonMesssage = value;
			} else if (key.equals(PushMessageModel.KEY_Bottom_Color)) {
				bottomButtonColor = value;
			} else if (key.equals(PushMessageModel.KEY_Top_Color)) {
				topColor = value;
			} else if (key.equals(PushMessageModel.KEY_Body_Color)) {
				bodyColor = value;
			} else if (key.equals(PushMessageModel.KEY_Bottom_Text_Color)) {
				bottomTextColor = value;
			} else if (key.equals(PushMessageModel.KEY_AD_Img_Url)) {
				adImgUrl = value;
			} else if (key.equals(PushMessageModel.KEY_AD_Detail_Url)) {
				adDetailUrl = value;
			} else if (key.equals(PushMessageModel.KEY_Is_Post)) {
				isPost = (value != null && value.equals("1")) ? true : false;
			} else if (key.equals(PushMessageModel.KEY_AD_Main_Url)) {
				adMainUrl = value;
			} else if (key.equals(PushMessageModel.KEY_App_Packagename)) {
				pastAppPackagname = value;
			} else if (key.equals(PushMessageModel.KEY_AD_Close_Action)) {
				isCloseImgOpenNewUrl = (value != null && value.equals("1")) ? true : false;
			} else if (key.equals(PushMessageModel.KEY_AD_Close_Url)) {
				closeImgeOpenUrl = value;
			} else if (key.equals(PushMessageModel.KEY_Launch_App)) {
				isLaunchApp = (value != null && value.equals("1")) ? true : false;
			}
		}
		if (null != model) {
			showDownChoiceDialog();
		}
	}

	/**
	 * A second call on an existing dialog only shows it again, keeping the listeners and content
	 * set the first time.
	 */
	private void showDownChoiceDialog() {
		if (mPushDiaog != null) {
			mPushDiaog.dialogShow();
			return;
		}
		mPushDiaog = new UmengPushDialog(MessageDialogActivity.this);
		/**
		 * If is ad only need image and url
		 */
		if (this.adImgUrl != null && this.adImgUrl.length() != 0) {
			mPushDiaog.setAdImage(this.adImgUrl, this.adDetailUrl);
			mPushDiaog.setOnAdClickListener(new OnAdImageClickListener() {

				@Override
				public void onAdImageClick() {
					NotificationManager notificationManager = (NotificationManager) LauncherApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
					// Cancels all notifications posted by this application, not only the one that
					// led here.
					notificationManager.cancelAll();
					// Must be cleared before any dialog work so that the dismiss listener below
					// does not finish the activity while a download dialog is still on screen.
					isCloseByTouchedOutside = false;
					// Order of precedence: update mode offers this app's own package, then a
					// pushed package name, and only otherwise after_open decides; the two download
					// branches rely on the finish listener to close the activity.
					if (isAppUpdateMode) {
						CommonDownloadDialog dialog = new CommonDownloadDialog(MessageDialogActivity.this, getPackageName());
						dialog.setOnFinishListener(new OnFinishListener() {

							@Override
							public void onFinish() {
								finish();
							}
						});
						dialog.setTipStr("立即下载体验新版本?");
						dialog.showDownloadDialog();
					} else if (pastAppPackagname != null && pastAppPackagname.length() != 0) {
						CommonDownloadDialog dialog = new CommonDownloadDialog(MessageDialogActivity.this, pastAppPackagname);
						dialog.setOnFinishListener(new OnFinishListener() {

							@Override
							public void onFinish() {
								finish();
							}
						});
						dialog.setTipStr("立即下载体验新版本?");
						dialog.showDownloadDialog();
					} else {
						if (model.after_open != null) {
							// The target is the class named by model.activity inside this package,
							// falling back to WebBrowserMain when it is empty; adDetailUrl is
							// passed both as the URL extra and as the intent data.
							if (model.after_open.equals(NOTIFICATION_GO_ACTIVITY)) {
								try {
									Intent intent = new Intent();
									if (model.activity != null && model.activity.length() != 0) {
										intent.setClassName(getPackageName(), model.activity);
									} else {
										intent.setClass(MessageDialogActivity.this, WebBrowserMain.class);
									}
									intent.setAction(Intent.ACTION_VIEW);
									intent.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
									intent.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
									intent.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);
									if (adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")) {
										intent.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
										intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
									}
									intent.setData(Uri.parse(adDetailUrl));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (model.after_open.equals(NOTIFICATION_GO_URL)) {
								if (null != extraUrl && extraUrl.length() != 0) {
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
						// Reached for any after_open value, including null or an unmatched one, in
						// which case the activity just closes.
						finish();

					}
				}
			});
		} else {
			mPushDiaog.setDialogHeadTitle(model.title);
			mPushDiaog.setDialogBodyMessage(model.text);
			if (null != bottomButtonMesssage && bottomButtonMesssage.length() != 0) {
				mPushDiaog.setDialogBottomTitlePlus(bottomButtonMesssage);
			} else {
				// Fallback button text used when no bottom text was pushed or it is empty.
				mPushDiaog.setDialogBottomTitlePlus("点击查看");
			}
			mPushDiaog.setDialogButtonBackground(bottomButtonColor);
			mPushDiaog.setDialogHeadTitleColorPlus(topColor);
			mPushDiaog.setDialogBodyMessageColor(bodyColor);
			mPushDiaog.setDialogButtonColor(bottomTextColor);
		}
		// The close image hides the dialog and, when the close action flag is "1", opens a page
		// before finishing; without the flag it only finishes.
		mPushDiaog.setOnCloseImgClickListener(new OnCloseImageClickListener() {

			@Override
			public void onCloseImageClick() {
				mPushDiaog.dialogHide();
				if (isCloseImgOpenNewUrl) {
					NotificationManager notificationManager = (NotificationManager) LauncherApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					try {
						Intent intent = new Intent();
						if (model.activity != null && model.activity.length() != 0) {
							intent.setClassName(getPackageName(), model.activity);
						} else {
							intent.setClass(MessageDialogActivity.this, WebBrowserMain.class);
						}
						intent.setAction(Intent.ACTION_VIEW);
						// closeImgeOpenUrl wins over adDetailUrl when non-empty, and the same
						// choice is repeated below for the intent data so extra and data stay
						// identical.
						if (closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0) {
							intent.putExtra(WebBrowserMain.EXTRA_URL, closeImgeOpenUrl);
						} else {
							intent.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
						}
						intent.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);
						intent.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
						if (adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")) {
							intent.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
							intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
						}
						Bundle bundle = new Bundle();
						// The whole model is attached so the opened activity can read it under the
						// same EXTRA_MESSAGE key.
						bundle.putSerializable(EXTRA_MESSAGE, model);
						intent.putExtras(bundle);
						if (closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0) {
							intent.setData(Uri.parse(closeImgeOpenUrl));
						} else {
							intent.setData(Uri.parse(adDetailUrl));
						}
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});

		// The button position is ignored. This path mirrors the ad click, except that
		// NOTIFICATION_GO_ACTIVITY prefers closeImgeOpenUrl over adDetailUrl and attaches the
		// model.
		mPushDiaog.setOnDialogBottomClickListener(new OnDialogBottomClickListener() {

			@Override
			public void dialogBottomClickListener(int pos) {
				NotificationManager notificationManager = (NotificationManager) LauncherApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				isCloseByTouchedOutside = false;
				if (isAppUpdateMode) {
					CommonDownloadDialog dialog = new CommonDownloadDialog(MessageDialogActivity.this, getPackageName());
					dialog.setOnFinishListener(new OnFinishListener() {

						@Override
						public void onFinish() {
							finish();
						}
					});
					dialog.setTipStr("立即下载体验新版本?");
					dialog.showDownloadDialog();
				} else if (pastAppPackagname != null && pastAppPackagname.length() != 0) {
					CommonDownloadDialog dialog = new CommonDownloadDialog(MessageDialogActivity.this, pastAppPackagname);
					dialog.setOnFinishListener(new OnFinishListener() {

						@Override
						public void onFinish() {
							finish();
						}
					});
					dialog.setTipStr("立即下载体验新版本?");
					dialog.showDownloadDialog();
				} else {
					// Reached only when neither update mode nor a package name applies; after_open
					// then picks an activity or an external URL.
					if (model.after_open != null) {
						if (model.after_open.equals(NOTIFICATION_GO_ACTIVITY)) {
							try {
								Intent intent = new Intent();
								if (model.activity != null && model.activity.length() != 0) {
									intent.setClassName(getPackageName(), model.activity);
								} else {
									intent.setClass(MessageDialogActivity.this, WebBrowserMain.class);
								}
								intent.setAction(Intent.ACTION_VIEW);
								if (closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0) {
									intent.putExtra(WebBrowserMain.EXTRA_URL, closeImgeOpenUrl);
								} else {
									intent.putExtra(WebBrowserMain.EXTRA_URL, adDetailUrl);
								}
								intent.putExtra(WebBrowserMain.EXTRA_IS_LAUNCH_APP, isLaunchApp);
								intent.putExtra(WebBrowserMain.EXTRA_IS_POST, isPost);
								if (adMainUrl != null && adMainUrl.length() != 0 && adMainUrl.startsWith("http")) {
									intent.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, adMainUrl);
									intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, true);
								}
								Bundle bundle = new Bundle();
								bundle.putSerializable(EXTRA_MESSAGE, model);
								intent.putExtras(bundle);
								if (closeImgeOpenUrl != null && closeImgeOpenUrl.length() != 0) {
									intent.setData(Uri.parse(closeImgeOpenUrl));
								} else {
									intent.setData(Uri.parse(adDetailUrl));
								}
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (model.after_open.equals(NOTIFICATION_GO_URL)) {
							// NOTIFICATION_GO_URL opens extraUrl through a plain ACTION_VIEW
							// intent, so the system picks the handler; an empty or null extraUrl
							// opens nothing.
							if (null != extraUrl && extraUrl.length() != 0) {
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
						finish();
					}
				}
			}
		});
		// Fires on any dismissal; while the flag is still true, as after a touch outside, the
		// activity is finished so no empty screen remains.
		mPushDiaog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (isCloseByTouchedOutside) {
					finish();
				}
			}
		});
	}

}
