/*
 * Shows a bottom-anchored share dialog with two WeChat rows and a cancel row, and sends a webpage
 * message through the WeChat open SDK when a WeChat row is tapped. Each constructor stores the
 * share data, checks whether WeChat is installed, and registers an SDK handle when the package
 * maps to an app id. It then shows the dialog, fills the layout fields and attaches the click
 * listener. The listener checks the install flag, lets weixinShare pick an array slot, may log a
 * Umeng event, and otherwise dismisses the dialog. Thumbnails come either from a caller bitmap
 * shrunk by imageZoom or from an image that returnBitMap downloads on a background thread, and
 * both are recycled once a request is sent.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.UmengApi;
import com.eldevan.common.constants.ThridPartyShareConfig;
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
public class CommonShareView{

	private HeightManager.LELE_MODE mLeleMode;
	/**
	 * Edge length in pixels for a square thumbnail; non-square thumbnails go through imageZoom
	 * instead.
	 */
	private static final int THUMB_SIZE = 150;
	private String[] mTitles = null;
	private String[] mDescriptions = null;
	private String[] mUrls = null;
	private String mPackageName = null;
	private Context mContext = null;
	private TextView mTitleText;
	private ImageView mWechatCommentsImg;
	private TextView mWechatCommentsText;
	private ImageView mWechaFriendsImg;
	private TextView mWechatFriendsText;
	private TextView mCancelText;
	private AlertDialog mDialog;
	private LinearLayout mWechatCommentsLayout;
	private RelativeLayout mCommentsLayout;
	private LinearLayout mWechatFriendsLayout;
	private RelativeLayout mFriendsLayout;
	private RelativeLayout mCancelLayout;
	private IWXAPI api;
	/**微信是否已经安装*/
	private boolean mWechatInstallState;
	private Bitmap mBitmap = null;
	private String mShareImgUrl;
	/**
	 * The download thread started in the third constructor writes this field; until it is set,
	 * weixinShare falls back to mBitmap.
	 */
	private Bitmap mShareBitmap = null;
	/**标题*/
	private String mTitleStr = null;
	private String mNumber = null;
	/**发送分享类型数组集合的标志**/
	public static final int APP_SHARE = 0;
	/**短信分享类型标识**/
	private static final int SMS = 2;
	/**其他分享类型标识**/
	public static final int OTHRE_SHARE = 1;
	/**分享类型标识**/
	private int mShareType = -1;
	/**
	 * Passed to weixinShare, where it becomes req.scene and also picks an array slot; it is also
	 * used as the Umeng event index.
	 */
	private static final int WEIXIN_FRIEND_CIRCLE = 0;
	private static final int WEIXIN_FRIEND = 1;
	private static final int VISIBLE = 0x00;

	/**
	 * This constructor always uses Parent mode and skips the MODE_YOUNG check that the other
	 * constructors make.
	 */
	public CommonShareView(Context context,String shareStr,String packageName,String title,String number){
		mContext = context;
		mPackageName = packageName;
		mTitleStr = shareStr;
		mNumber = number;
		// Must run after mContext is set, because the check goes through that context's
		// PackageManager.
		mWechatInstallState = checkWechatInstalledState();
		mLeleMode = HeightManager.LELE_MODE.Parent;
		String wxappId = ThridPartyShareConfig.getWeixinAppId(mPackageName);
		// Without an app id, api stays null and weixinShare returns without sending.
		if(wxappId != null){
			api = WXAPIFactory.createWXAPI(mContext, wxappId);
			api.registerApp(wxappId);
		}
		mDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first because it builds its own content when shown; setting the
		// window content afterwards replaces that content.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_view);
		// initView fills the layout fields, so it has to run before any listener is attached to
		// them.
		initView(mContext,window);
		// Only cancel is served: the share rows read the title, description and url arrays, which
		// this constructor does not take.
		mCancelLayout.setOnClickListener(shareClickListener);
	}
	
	public CommonShareView(Context context, String[] title,String packageName, String[] description,String[] url,Bitmap thumb,int shareType){
		mContext = context;
		mTitles = title;
		mDescriptions = description;
		mUrls = url;
		// Square thumbs are scaled straight to 150x150, and other thumbs are shrunk by imageZoom
		// to about 30 KB of JPEG with their ratio kept; if imageZoom fails, mBitmap stays null and
		// no thumbnail is sent.
		if(thumb != null){
			if(thumb.getWidth() == thumb.getHeight()){
				mBitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
			}else{
				mBitmap = imageZoom(thumb);
			}
		}
		// weixinShare recycles mBitmap after sending, so when scaling handed back the caller's own
		// bitmap, a copy is taken to leave the caller's bitmap intact.
		if(thumb != null && mBitmap == thumb){
			mBitmap = thumb.copy(Bitmap.Config.ARGB_8888, false);
		}
		mShareType = shareType;
		mPackageName = packageName;
		mWechatInstallState = checkWechatInstalledState();
		// MODE_YOUNG selects Children mode, and every other mode maps to Parent.
		if(StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		String WeixinAppId = ThridPartyShareConfig.getWeixinAppId(packageName);
		if(WeixinAppId != null){
			api = WXAPIFactory.createWXAPI(mContext, ThridPartyShareConfig.getWeixinAppId(packageName));
			api.registerApp(WeixinAppId);
		}
		
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_view);
		initView(mContext,window);
		// Both WeChat rows are wired here; mTitles, mDescriptions and mUrls must each hold at
		// least two entries, since weixinShare reads index 0 or 1.
		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		mCancelLayout.setOnClickListener(shareClickListener);
				
	}
	
	/**
	 * Same as the previous constructor, plus an image URL; once that image is downloaded, it
	 * replaces the caller thumbnail in the WeChat message.
	 */
	public CommonShareView(Context context, String[] title,String packageName, String[] description,String[] url,Bitmap thumb,int shareType,String shareimg){
		mContext = context;
		mTitles = title;
		mDescriptions = description;
		mUrls = url;
		if(thumb != null){
			if(thumb.getWidth() == thumb.getHeight()){
				mBitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
			}else{
				mBitmap = imageZoom(thumb);
			}
		}
		if(thumb != null && mBitmap == thumb){
			mBitmap = thumb.copy(Bitmap.Config.ARGB_8888, false);
		}
		mShareImgUrl = shareimg;
		if(mShareImgUrl != null){
    		// returnBitMap blocks on the network, so it runs off the main thread; a failure only
    		// prints the trace and leaves mShareBitmap null.
    		Thread networkTask = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                    	mShareBitmap = returnBitMap(mShareImgUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            networkTask.start();
    		
    	}
		mShareType = shareType;
		mPackageName = packageName;
		mWechatInstallState = checkWechatInstalledState();
		if(StorageUtils.getDefaultMode(context) == StorageUtils.MODE_YOUNG){
			mLeleMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}
		String WeixinAppId = ThridPartyShareConfig.getWeixinAppId(packageName);
		if(WeixinAppId != null){
			api = WXAPIFactory.createWXAPI(mContext, ThridPartyShareConfig.getWeixinAppId(packageName));
			api.registerApp(WeixinAppId);
		}
		
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.common_share_view);
		initView(mContext,window);
		mWechatCommentsLayout.setOnClickListener(shareClickListener);
		mWechatFriendsLayout.setOnClickListener(shareClickListener);
		mCancelLayout.setOnClickListener(shareClickListener);
				
	}
	
	
	
	
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cancel row leaves this at -1, and that -1 is still passed to getUmengCountID
			// when mShareType is OTHRE_SHARE.
			int umengCount = -1;
			if (v.getId() == R.id.shareWechatMoments|| v.getId() == R.id.shareWechatFriends) {
				// Without WeChat, only a toast is shown and the dialog stays open.
				if (!mWechatInstallState) {
					RuyiToast.show(mContext,R.string.place_install_weixin);
					return;
				}
				// The moments row passes WEIXIN_FRIEND (1) to weixinShare and logs index 0; the
				// friends row passes WEIXIN_FRIEND_CIRCLE (0) and logs index 1.
				if (v.getId() == R.id.shareWechatMoments) {
					weixinShare(WEIXIN_FRIEND);
					umengCount = WEIXIN_FRIEND_CIRCLE;
				} else {
					weixinShare(WEIXIN_FRIEND_CIRCLE);
					umengCount = WEIXIN_FRIEND;
				}
			}
			if (mShareType == OTHRE_SHARE) {
				CommonShareView.this.setUmengCountListener(UmengApi.getUmengCountID(mPackageName, umengCount));
			}
			mDialog.dismiss();
		}
	};
	
	/**设置分享时的Umeng统计*/
	private void setUmengCountListener(String ID){
		// A null ID means no event is mapped, so nothing is logged.
		if(ID != null){
			MobclickAgent.onEvent(mContext, ID);
		}
	}
	
	/**
	 * flag is sent as req.scene and also chooses the slot: a flag of 1 reads index 0 of mTitles,
	 * mDescriptions and mUrls, and any other value reads index 1.
	 */
	private void weixinShare(int flag){
		if (api == null) {
			return;
		}
		int size = WEIXIN_FRIEND;
		if(flag == WEIXIN_FRIEND){
			size = 0;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrls[size];
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		// The downloaded image is used only when a URL was given and its download has finished;
		// otherwise the caller thumb is used, if there is one.
		if(mShareImgUrl == null || mShareBitmap == null){
			if(mBitmap != null){
				msg.setThumbImage(mBitmap);
			}
		} else {
			msg.setThumbImage(mShareBitmap);
		}
		
		msg.title = mTitles[size];
		// Titles and descriptions longer than 30 characters keep their first 29 characters plus an
		// ellipsis, so a 40-character title becomes 32 characters.
		if(msg.title != null && msg.title.length() > 30){
			msg.title = msg.title.substring(0,29) + "...";
		}
		msg.description = mDescriptions[size];
		if(msg.description != null && msg.description.length() > 30){
			msg.description = msg.description.substring(0,29) + "...";
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webPage");
		req.message = msg;
		req.scene = flag;
		if (api != null) {
			api.sendReq(req);
			// Both bitmaps are released once the request is handed to the SDK, which is why the
			// constructors copy a caller bitmap that would otherwise be released here.
			if(mBitmap != null && !mBitmap.isRecycled()){
				mBitmap.recycle();
			}
			if(mShareBitmap != null && !mShareBitmap.isRecycled()){
				mShareBitmap.recycle();
			}
		}
	}
	
	private void smsShare(String url){
		try {
            // smsto: with no number leaves the recipient open, and the text goes in the sms_body
            // extra; a missing SMS app is caught and only logged.
            Uri smsToUri = Uri.parse("smsto:"); 
            Intent intent = new Intent( android.content.Intent.ACTION_SENDTO,  smsToUri); 
            intent .putExtra("sms_body",url); 
            mContext .startActivity( intent );
          } catch (Exception e) {   
            e.printStackTrace();   
        }   
	}
	
	private void originalShare(String url){
		   Intent intent = new Intent(Intent.ACTION_SEND);
		   intent.setType("text/plain");
		   // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, and the chooser
		   // title comes from R.string.share.
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   intent.putExtra(Intent.EXTRA_TEXT, url);
		   mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)));
	}
	
	/**获取view所在Activity的LayoutInflater**/
	public LayoutInflater getLayoutInflater(){
		// mContext must be an Activity, or this cast throws ClassCastException; the same holds for
		// getWindow below.
		return ((Activity)mContext).getLayoutInflater();
	}
	
	/**获取view所在Activity的Window**/
	public Window getWindow(){
		return ((Activity)mContext).getWindow();
	}
	
	/**
	 * The share layout must contain every id below with the view type it is cast to.
	 */
	private void initView(Context context,Window window){
		mTitleText = (TextView) window.findViewById(R.id.shareDialogTitle);
		
		mCommentsLayout = (RelativeLayout) window.findViewById(R.id.momentsLayout);
		mWechatCommentsLayout = (LinearLayout) window.findViewById(R.id.shareWechatMoments);
		mWechatCommentsImg = (ImageView) window.findViewById(R.id.shareWechatMomentsImg);
		mWechatCommentsText = (TextView) window.findViewById(R.id.shareWechatMomentsName);
		
		mFriendsLayout = (RelativeLayout) window.findViewById(R.id.Friendslayout);
		mWechatFriendsLayout = (LinearLayout) window.findViewById(R.id.shareWechatFriends);
		mWechaFriendsImg = (ImageView) window.findViewById(R.id.shareWechatFriendsImg);
		mWechatFriendsText = (TextView) window.findViewById(R.id.shareWechatFriendsName);
		
		mCancelLayout = (RelativeLayout) window.findViewById(R.id.cancellayout);
		mCancelText = (TextView) window.findViewById(R.id.cancelTitle);
		
		// The dialog fills the screen width, sizes to its content and sits on the bottom edge.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		
		 LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
		    		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 layoutParams1.width = LayoutParams.MATCH_PARENT;
		 // Row height scales with screen height and multiplies before dividing, so integer
		 // division loses little: on a 1920-pixel-tall screen, 1920*60/648 gives 177 pixels.
		 layoutParams1.height = context.getResources().getDisplayMetrics().heightPixels*60/648;
		 layoutParams1.rightMargin = 10;
		 layoutParams1.leftMargin = 10;
		 layoutParams1.topMargin = 2;
		 layoutParams1.bottomMargin = 10;
		 // One params object is shared by both WeChat rows, so any later change to it affects both
		 // rows.
		 mCommentsLayout.setLayoutParams(layoutParams1);
		 mFriendsLayout.setLayoutParams(layoutParams1);
		 
		 LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
		    		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 layoutParams2.width = LayoutParams.MATCH_PARENT;
		 // The cancel row is shorter: on the same screen, 1920*50/648 gives 148 pixels.
		 layoutParams2.height = context.getResources().getDisplayMetrics().heightPixels*50/648;
		 layoutParams2.rightMargin = 10;
		 layoutParams2.topMargin = 2;
		 layoutParams2.leftMargin = 10;
		 layoutParams2.bottomMargin = 10;
		 mCancelLayout.setLayoutParams(layoutParams2);
		 
		 LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
		    		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 // Icons are square, with both sides taken from screen width: a 1080-pixel-wide screen
		 // gives 1080*45/365 = 133 pixels.
		 layoutParams3.width = context.getResources().getDisplayMetrics().widthPixels*45/365;
		 layoutParams3.height = context.getResources().getDisplayMetrics().widthPixels*45/365;
		 layoutParams3.gravity = Gravity.CENTER_VERTICAL;
		 mWechatCommentsImg.setLayoutParams(layoutParams3);
		 mWechaFriendsImg.setLayoutParams(layoutParams3);
	}
	
	public void dismiss(){
		mDialog.dismiss();
	}
	
	public boolean isShowing(){
		// Returns false instead of throwing when no dialog exists.
		if(mDialog == null){
			return false;
		} else {
			return mDialog.isShowing();
		}
	}
	
	public void setCancelable(boolean flag){
		mDialog.setCancelable(flag);
	}
	
	public void setCanceledOnTouchOutside(boolean flag){
		mDialog.setCanceledOnTouchOutside(flag);
	}
	
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, such as "webPage" followed by the
		// millis, so each request gets its own transaction string; a null type gives the millis
		// alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	 public boolean checkWechatInstalledState(){
	        try {
				// A missing package throws NameNotFoundException, which is read as not installed;
				// a found package means installed.
				PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.tencent.mm",PackageManager.GET_ACTIVITIES);
	            if(packageInfo == null){
	                return false;
	            } else {
	                return true;
	            }
	       } catch (PackageManager.NameNotFoundException e) {
	           return false;
	       }

	    }
	 
	 //从网络地址下载图片并压缩
	 public static Bitmap returnBitMap(String url) throws IOException {
		URL myFileUrl = null;
		Bitmap bitmap = null;

		// This is a blocking network call and must not run on the main thread, which is why the
		// third constructor calls it from a worker thread.
		myFileUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) myFileUrl
				.openConnection();
		conn.setDoInput(true);
		InputStream is = null;
		try {
			conn.connect();
			is = conn.getInputStream();
			// decodeStream gives null for data it cannot decode; imageZoom then fails on that null
			// and also returns null.
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			// The nested finally makes disconnect run even when closing the stream throws.
			try {
				if (is != null) {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		}

		// The downloaded image is shrunk the same way as a caller thumb, to about 30 KB of JPEG.
		return imageZoom(bitmap);
	}

	 public void setItemTextSize(int size){
	    	
	 }
	 
	 /**
	 * 压缩图片
	 */
	public static Bitmap imageZoom(Bitmap bitMap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 30;
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		try {
			// Size is measured as a JPEG at quality 100, and the KB count uses integer division,
			// so anything up to 31743 bytes counts as 30 KB and is kept. Above that, both sides
			// are divided by the square root of the size ratio: a 120 KB image gives a ratio of 4,
			// so width and height are halved and the pixel count falls to a quarter.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] b = baos.toByteArray();

			// 将字节换成KB
			double mid = b.length / 1024;
			// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
			if (mid > maxSize) {
				// 获取bitmap大小 是允许最大大小的多少倍
				double i = mid / maxSize;
				// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
				// （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
				bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
						bitMap.getHeight() / Math.sqrt(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null input, returns null instead of the original bitmap.
			return null;
		}
		// When no shrinking was needed, this is the input object itself.
		return bitMap;
	}

	/**
	 * 放大缩小图片
	 */
	public static Bitmap zoomImage(Bitmap bitmap, double w, double h) {
		Bitmap newbmp = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each scale factor is the target size over the current size; for example, 400x300 scaled
		// to 200x150 gives 0.5 on both axes, and createBitmap applies it with filtering on.
		float scaleWight = (float) w / width;
		float scaleHeight = (float) h / height;
		matrix.postScale(scaleWight, scaleHeight);// 产生缩放后的Bitmap对象
		newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}
}
