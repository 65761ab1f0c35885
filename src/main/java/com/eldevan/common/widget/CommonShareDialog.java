/*
 * Shows a centered, square share dialog with four targets: WeChat moments, WeChat friends, SMS and
 * the system share chooser. It sends the caller's title, description and URL arrays to the one
 * that is tapped. Each constructor works in a fixed order: it prepares the thumbnail, checks
 * whether WeChat is installed, picks font sizes for child or parent mode, and registers the WeChat
 * API when the package has an app id. It then shows the dialog and binds its views through
 * initView. The two array constructors attach shareClickListener, which picks a target by view id,
 * logs an Umeng event for OTHRE_SHARE and dismisses the dialog. Thumbnails are shrunk toward about
 * 30 KB by imageZoom and zoomImage, and the last constructor also downloads one in the background
 * through returnBitMap.
 */
package com.eldevan.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.UmengApi;
import com.eldevan.common.constants.ThridPartyShareConfig;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class CommonShareDialog {

	/**
	 * Edge length in pixels for thumbnails made from square bitmaps; non-square ones go through
	 * imageZoom instead.
	 */
	private static final int THUMB_SIZE = 150;
	private static final int SMS = 2;
	private static final int VISIBLE = 0;
	/**
	 * Values for mShareType; only OTHRE_SHARE makes a click send an Umeng count.
	 */
	public static final int APP_SHARE = 0;
	public static final int OTHRE_SHARE = 1;

	private static final int WEIXIN_FRIEND_CIRCLE = 0;
	private static final int WEIXIN_FRIEND = 1;
	private String mPackageName = null;
	private String mNumber = null;
	private String mTitleStr = null;
	private AlertDialog mDialog;
	private Context mContext;
	private Bitmap mBitmap;
	private Bitmap mSourceBitmap;
	private String[] mTitles;
	private String[] mDescriptions;
	private String[] mUrls;
	private IWXAPI api;
	/**
	 * Stays -1 in the constructor without arrays, so neither share type matches there.
	 */
	private int mShareType = -1;
	private String mShareImgUrl;
	private Bitmap mShareBitmap;
	private boolean mWechatInstallState;
	/**
	 * Children when the stored default mode is MODE_YOUNG, Parent otherwise; it selects both font
	 * sizes.
	 */
	private HeightManager.LELE_MODE mLeleMode;
	private int mTitleFontSize;
	private int mFontSize;

	private TextView mTitleText;
	private ImageView mWechatCommentsImg;
	private ImageView mWechaFriendsImg;
	private ImageView mMessageImg;
	private ImageView mMoreImg;
	private TextView mWechatCommentsText;
	private TextView mWechatFriendsText;
	private TextView mMessageText;
	private TextView mMoreText;

	private LinearLayout mWechatCommentsLayout;
	private LinearLayout mWechatFriendsLayout;
	private LinearLayout mMessageLayout;
	private LinearLayout mMoreLayout;

	public CommonShareDialog(Context context, String title, String packageName,
			String descrition, String number) {
		mContext = context;
		mPackageName = packageName;
		mTitleStr = title;
		mNumber = number;
		// mContext must already be set, because the package lookup goes through it.
		mWechatInstallState = checkWechatInstalledState();
		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mTitleFontSize = FontManagerImpl.getInstance(context).getLeleTitleSize(
				mLeleMode);
		mFontSize = FontManagerImpl.getInstance(context).getLeleTitleBottomSize(
				mLeleMode);
		// When no WeChat app id is configured for the package, api stays null and weixinShare
		// returns without sending.
		String weixinID = ThridPartyShareConfig.getWeixinAppId(mPackageName);
		if (weixinID != null) {
			api = WXAPIFactory.createWXAPI(mContext, weixinID);
			api.registerApp(weixinID);
		}

		mDialog = new AlertDialog.Builder(context).create();
		// The content view is set only after show(), since AlertDialog builds its own layout on
		// first show and would replace a view set earlier.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_dialog);
		initView(mContext, window);
	}

	@SuppressWarnings("static-access")
	public CommonShareDialog(Context context, String[] titles,
			String packageName, String[] descritions, String[] urls,
			Bitmap bitmap, int shareType) {
		mContext = context;
		mTitles = titles;
		mDescriptions = descritions;
		mUrls = urls;
		mSourceBitmap = bitmap;
		// The caller's bitmap is kept in mSourceBitmap so weixinShare can tell it apart from the
		// scaled copy and never recycle it.
		if (bitmap != null) {
			if (bitmap.getWidth() == bitmap.getHeight()) {
				mBitmap = bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
						THUMB_SIZE, true);
			} else {
				mBitmap = imageZoom(bitmap);
			}
		}

		mShareType = shareType;
		mPackageName = packageName;
		mWechatInstallState = checkWechatInstalledState();
		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mTitleFontSize = FontManagerImpl.getInstance(context).getLeleTitleSize(
				mLeleMode);
		mFontSize = FontManagerImpl.getInstance(context).getLeleTitleBottomSize(
				mLeleMode);
		String weixinID = ThridPartyShareConfig.getWeixinAppId(mPackageName);
		if (weixinID != null) {
			api = WXAPIFactory.createWXAPI(mContext,
					ThridPartyShareConfig.getWeixinAppId(mPackageName));
			api.registerApp(weixinID);
		}

		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_dialog);
		initView(mContext, window);
		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		mMessageLayout.setOnClickListener(shareClickListener);
		mMoreLayout.setOnClickListener(shareClickListener);
	}

	@SuppressWarnings("static-access")
	public CommonShareDialog(Context context, String[] titles,
			String packageName, String[] descritions, String[] urls,
			Bitmap bitmap, int shareType, String imgUrl) {
		mContext = context;
		mTitles = titles;
		mDescriptions = descritions;
		mUrls = urls;
		mSourceBitmap = bitmap;
		if (bitmap != null) {
			if (bitmap.getWidth() == bitmap.getHeight()) {
				mBitmap = bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
						THUMB_SIZE, true);
			} else {
				mBitmap = imageZoom(bitmap);
			}
		}
		mShareImgUrl = imgUrl;
		// returnBitMap blocks on the network, so it runs on its own thread. mShareBitmap stays
		// null until the download finishes, and weixinShare falls back to mBitmap in that case.
		if (mShareImgUrl != null) {
			// Load the share thumbnail in the background
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mShareBitmap = returnBitMap(mShareImgUrl);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		mShareType = shareType;
		mPackageName = packageName;
		mWechatInstallState = checkWechatInstalledState();
		if (StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG) {
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		mTitleFontSize = FontManagerImpl.getInstance(context).getLeleTitleSize(
				mLeleMode);
		mFontSize = FontManagerImpl.getInstance(context).getLeleTitleBottomSize(
				mLeleMode);
		String weixinID = ThridPartyShareConfig.getWeixinAppId(mPackageName);
		if (weixinID != null) {
			api = WXAPIFactory.createWXAPI(mContext,
					ThridPartyShareConfig.getWeixinAppId(mPackageName));
			api.registerApp(weixinID);
		}
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_dialog);
		initView(mContext, window);
		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		mMessageLayout.setOnClickListener(shareClickListener);
		mMoreLayout.setOnClickListener(shareClickListener);
	}

	/**
	 * Looks up every view by id from the dialog window, then sizes the text and the dialog. For
	 * example, a screen 1080 px wide gives a dialog 800 × 800 px and icons of 800 / 4 = 200 px
	 * square.
	 */
	private void initView(Context context, Window window) {

		mTitleText = (TextView) window.findViewById(R.id.shareDialogTitle);
		mWechatCommentsLayout = (LinearLayout) window
				.findViewById(R.id.shareWechatMoments);
		mWechatCommentsImg = (ImageView) window
				.findViewById(R.id.shareWechatMomentsImg);
		mWechatCommentsText = (TextView) window
				.findViewById(R.id.shareWechatMomentsName);
		mWechatFriendsLayout = (LinearLayout) window
				.findViewById(R.id.shareWechatFriends);
		mWechaFriendsImg = (ImageView) window
				.findViewById(R.id.shareWechatFriendsImg);
		mWechatFriendsText = (TextView) window
				.findViewById(R.id.shareWechatFriendsName);
		mMessageLayout = (LinearLayout) window.findViewById(R.id.shareMessage);
		mMessageImg = (ImageView) window.findViewById(R.id.shareMessageImg);
		mMessageText = (TextView) window.findViewById(R.id.shareMessageName);
		mMoreLayout = (LinearLayout) window.findViewById(R.id.shareMore);
		mMoreImg = (ImageView) window.findViewById(R.id.shareMoreImg);
		mMoreText = (TextView) window.findViewById(R.id.shareMoreName);

		// Swaps in the greyed icons when WeChat is missing; the click handler then shows a toast
		// instead of sharing.
		if (mWechatInstallState) {
			mWechatCommentsImg
					.setImageResource(R.drawable.share_wechat_comments);
			mWechaFriendsImg.setImageResource(R.drawable.share_wechat_friends);
		} else {
			mWechatCommentsImg
					.setImageResource(R.drawable.share_wechat_comments_off);
			mWechaFriendsImg.setImageResource(R.drawable.share_wechat_friends_off);
		}
		// The font sizes are applied as raw pixels, not sp.
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
		mWechatCommentsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mWechatFriendsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		lp.width = dm.widthPixels * 400 / 540;
		lp.height = dm.widthPixels * 400 / 540;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		int itemW = lp.width / 2 / 2;
		// The first icon's LayoutParams object is changed in place and then set on the other three
		// icons, so all four icons share one instance.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWechatCommentsImg
				.getLayoutParams();
		params.width = itemW;
		params.height = itemW;
		mWechaFriendsImg.setLayoutParams(params);
		mMessageImg.setLayoutParams(params);
		mMoreImg.setLayoutParams(params);
	}

	OnClickListener shareClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sets index to 0 for moments, 1 for friends, 2 for SMS and 3 for the chooser;
			// UmengApi turns this index into the event id.
			int index = -1;
			if (v.getId() == R.id.shareWechatMoments
					|| v.getId() == R.id.shareWechatFriends) {
				if (!mWechatInstallState) {
					RuyiToast.show(mContext, R.string.place_install_weixin);
					return;
				}
				if (v.getId() == R.id.shareWechatMoments) {
					// The argument becomes req.scene, which is 1 for moments and 0 for a friend
					// chat in the WeChat SDK's scene constants.
					weixinShare(1);
					index = 0;
				} else {
					weixinShare(0);
					index = 1;
				}
			} else if (v.getId() == R.id.shareMessage) {
				smsShare(mDescriptions[2] + mUrls[0]);
				index = 2;
			} else {
				// Every id other than the three handled above, in practice the "more" item, opens
				// the system chooser.
				originalShare(mDescriptions[2] + mUrls[0]);
				index = 3;
			}

			if (mShareType == OTHRE_SHARE) {
				setUmengCountListener(UmengApi.getUmengCountID(mPackageName,
						index));
			}
			mDialog.dismiss();
		}
	};

	private void setUmengCountListener(String umengEventID) {
		// A null id from UmengApi means the package/index pair has no event, so nothing is logged.
		if (umengEventID != null)
			MobclickAgent.onEvent(mContext, umengEventID);
	}

	/**
	 * Sends a webpage message to WeChat. Scene 1 reads entry 0 of each array and any other scene
	 * reads entry 1. The downloaded thumbnail is used only when it has arrived; otherwise the
	 * scaled one is used.
	 */
	private void weixinShare(int type) {
		if (api == null) {
			return;
		}
		// Scene 1 (moments) uses the entries at index 0, otherwise index 1
		int i = 1;
		if (type == 1) {
			i = 0;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrls[i];

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		if (mShareImgUrl != null && mShareBitmap != null) {
			msg.setThumbImage(mShareBitmap);
		} else if (mBitmap != null) {
			msg.setThumbImage(mBitmap);
		}
		msg.title = mTitles[i];
		// Titles and descriptions over 30 characters keep their first 29 and get "..." added. A
		// 40-character title therefore becomes 32 characters.
		if (msg.title != null && msg.title.length() > 30) {
			msg.title = msg.title.substring(0, 29) + "...";
		}
		msg.description = mDescriptions[i];
		if (msg.description != null && msg.description.length() > 30) {
			msg.description = msg.description.substring(0, 29) + "...";
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webPage");
		req.message = msg;
		req.scene = type;
		if (api != null) {
			api.sendReq(req);
			// After sending, the thumbnails are recycled to free memory, except when mBitmap is
			// the caller's own bitmap.
			if (mBitmap != null && mBitmap != mSourceBitmap && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
				mShareBitmap.recycle();
			}
		}
	}

	private void smsShare(String content) {
		try {
			// An empty "smsto:" address opens the messaging app with only the body filled in. Any
			// failure to start it, such as no SMS app, is caught and printed.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", content);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void originalShare(String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Uses FLAG_ACTIVITY_NEW_TASK so the chooser can start even when mContext is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		mContext.startActivity(Intent.createChooser(intent,
				mContext.getString(R.string.share)));
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	/**
	 * Requires mContext to be an Activity, or the cast throws. It returns the activity's inflater,
	 * not one from the dialog.
	 */
	public LayoutInflater getLayoutInflater() {
		return ((Activity) mContext).getLayoutInflater();
	}

	public void setItemTextSize(int textSize) {
	}

	/**
	 * Returns the activity's window, not the dialog window set up in initView; it also requires an
	 * Activity context.
	 */
	public Window getWindow() {
		return ((Activity) mContext).getWindow();
	}

	public boolean isShowing() {
		if (mDialog == null) {
			return false;
		}
		return mDialog.isShowing();
	}

	public void setCancelable(boolean clickoutside) {
		mDialog.setCancelable(clickoutside);
	}

	public void setCanceledOnTouchOutside(boolean clickoutside) {
		mDialog.setCanceledOnTouchOutside(clickoutside);
	}

	/**
	 * Produces "webPage" followed by the current millisecond count, so each request gets its own
	 * transaction string; a null type gives just the count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public boolean checkWechatInstalledState() {
		try {
			// getPackageInfo throws when WeChat is absent. The catch turns that, or any other
			// lookup error, into false.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					"com.tencent.mm", PackageManager.GET_ACTIVITIES);
			if (info != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Downloads and decodes an image over HTTP on the calling thread, so it must not run on the
	 * main thread. The stream and connection are closed in finally blocks. It returns null when
	 * the data cannot be decoded, and otherwise the result of imageZoom.
	 */
	public static Bitmap returnBitMap(String url) throws IOException {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		myFileUrl = new URL(url);

		HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		try {
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
		if (bitmap == null) {
			return null;
		}
		bitmap = imageZoom(bitmap);
		return bitmap;
	}

	// Shrinks the bitmap so its JPEG size is about 30 KB at most
	public static Bitmap imageZoom(Bitmap bitMap) {
		double maxSize = 30;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		// Integer division happens before the widening to double, so a 30.9 KB encoding counts as
		// 30 and is left unscaled.
		double mid = b.length / 1024;
		double i;
		if (mid > maxSize) {
			// Both sides are divided by the square root of the size ratio, so the area, and
			// roughly the encoded size, drops by that ratio. For example, 120 KB gives i = 4, and
			// both sides are halved to about a quarter of the area, around 30 KB.
			i = mid / maxSize;
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
					bitMap.getHeight() / Math.sqrt(i));
		}
		return bitMap;
	}

	/**
	 * Builds a matrix from the target-to-current ratio of each side and has createBitmap draw the
	 * whole source through it with filtering, so the result takes the new size.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}
}
