/*
 * Gathers static helpers that read device and app state from Android services and the environment.
 * These cover the Wi-Fi MAC address, the telephony device id, SIM and network readiness, the app's
 * version, display height, and external storage state and free space. There are also string and
 * file helpers. getBookmarkLocal writes shared state, refilling the static RC.gBoolmarkList from a
 * string resource.
 */
package com.calnonor.qlauncher.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.WebBean;
import com.calnonor.qlauncher.sos.SosManager;
import com.calnonor.qlauncher.subactivity.RC;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoUtil {
	public static final String ACTION_DATA_DEFAULT_SIM_CHANGED = "android.intent.action.DATA_DEFAULT_SIM";
	public static final String ACTION_SIM_INDICATOR_STATE_CHANGED = "android.intent.action.SIM_INDICATOR_STATE_CHANGED";
	public static final String ACTION_SIM_INFO_UPDATE = "android.intent.action.SIM_INFO_UPDATE";
	// when sim setting is not set, return this value
	public static final long DEFAULT_SIM_NOT_SET = -5;
	public static final String DOWNLOAD_PATH = "/ruyiui/download/"; // 下载路径
	public static final String GPRS_CONNECTION_SIM_SETTING = "gprs_connection_sim_setting";
	public static final int BIG_FILE_SIZE = 2 * 1024 * 1024; // Consider file
																// with size
																// greater than
																// this value as
																// big file
	static String TAG = "Util";
	public static final String SDCARD_NOT_EXIST = "SDCard not exist";
	public static final String OPEN_USB_STORAGE_DEVICE = "open usb storage device";
	public static int mbLewa = -1;

	static public String getMacAddress(Context context) {
		// "wifi" is the value of Context.WIFI_SERVICE.
		WifiManager wifi = (WifiManager) context.getSystemService("wifi");
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	static public String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static boolean checkPhoneNet(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		// only a ready sim card counts
		boolean result = simState == TelephonyManager.SIM_STATE_READY;
		if (!result) {
			return false;
		}

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any available active network counts, so Wi-Fi together with a ready SIM also returns
		// true.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	static public void copyToClipboard(Context context, String str) {
		android.text.ClipboardManager cm = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(str);
	}

	static public String getApplicationVersionName(Context context) {
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "Exception: Get versionName of application. ");
			e.printStackTrace();
		}
		// Returned when the package lookup fails; getApplicationVersion returns 0 in the same
		// case.
		return "";
	}

	static public int getApplicationVersion(Context context) {
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "Exception: Get versionCode of application. ");
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * The markers parameter takes longitude first, then latitude, both read from SosManager.
	 */
	static public String getBaiduUrl(Context context) {
		return "http://api.map.baidu.com/staticimage?zoom=17&markers="
				+ SosManager.getInstance(context).getLocationLongitude() + ","
				+ SosManager.getInstance(context).getLocationLatitude();
	}

	/**
	 * The resource holds entries split by ';', each "name,url", so "n1,u1;n2,u2" gives two WebBean
	 * entries of TYPE_PUSH. The list is emptied first, so afterwards it holds only this resource's
	 * entries. An entry without a comma throws inside the try and stops the loop, keeping the
	 * entries added before it.
	 */
	static public void getBookmarkLocal(Context context) {
		String str = context.getString(R.string.web_url_local);
		String[] strIPList = str.split(";");
		String[] strUrl = null;

		try {
			if (RC.gBoolmarkList == null) {
				RC.gBoolmarkList = new ArrayList<WebBean>();
			}
			RC.gBoolmarkList.clear();
			for (int i = 0; i < strIPList.length; i++) {
				strUrl = strIPList[i].split(",");
				WebBean bean = new WebBean();
				bean.setType(WebBean.TYPE_PUSH);
				bean.setName(strUrl[0]);
				bean.setUrl(strUrl[1]);
				RC.gBoolmarkList.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getResolutionHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;// 显示屏幕密度
		int densityDpi = dm.densityDpi;
		int height = dm.heightPixels;

		// Only heightPixels is returned, taken from the resources' current display metrics.
		return height;
	}
	/**
	 * 从路径中截取文件名
	 */
	public static String getFileNameFromPath(Context context, String path) {
		// With no '/' lastIndexOf gives -1, so the whole path is returned; a trailing '/' gives an
		// empty name.
		int startPos = path.lastIndexOf("/");
		return path.substring(startPos + 1, path.length());
	}

	public static void createHiddenFile(Context context) {
		String str = Environment.getExternalStorageDirectory().toString();
		// If the parent folder does not exist, createNewFile throws IOException, which is only
		// printed.
		str += "/huijiakk/.nomedia";
		File file = new File(str);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static String IsSDCardAvailable() {
		String sdcardStatus = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_BAD_REMOVAL)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_UNMOUNTABLE)) {
			sdcardStatus = SDCARD_NOT_EXIST;
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED)) {
			sdcardStatus = OPEN_USB_STORAGE_DEVICE;
		}

		// Any other state, mounted included, leaves the empty string.
		return sdcardStatus;
	}

	/**
	 * 获取文件存放路径
	 */
	public static String GetSDCardPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	public static long getAvailableStore() {
		long availableSize = 0;
		StatFs stat = new StatFs(GetSDCardPath());
		// The cast to long comes before the multiply, so 4096-byte blocks times 1,000,000 blocks
		// give 4,096,000,000 rather than an int overflow.
		availableSize = (long) stat.getBlockSize() * stat.getAvailableBlocks();

		return availableSize;
	}

	/**
	 * 把从服务器返回得图片路径转化为本地可识别的路径
	 */
	public static String GetLocalPath(String remotePath) {
		// Keeps the text before the first ':' and, when longer than one character, the text after
		// it, then turns backslashes into slashes. For example, "D:\img\a.jpg" becomes
		// "D/img/a.jpg"; text after a second ':' is dropped.
		String retStr = "";
		if (remotePath.indexOf(":") != -1) {
			String[] spilt = remotePath.split(":");
			String midleStr = "";
			if (spilt[0] != null) {
				midleStr += spilt[0];
			}
			if (spilt[1] != null && spilt[1].length() > 1) {
				midleStr += spilt[1];
			}
			remotePath = midleStr;
		}
		retStr = remotePath.replace("\\", "/");
		return retStr;
	}

	public static void DeleteFile(File file) {
		// Children go first because File.delete fails on a non-empty directory; the result of each
		// delete is not checked.
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					DeleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}

			file.delete();
		}
	}

	// 删除空格和换行
	public static String deleteSpace(String ss) {
		if((ss==null)||(ss.length()==0)){
			return "";
		}
		// \s already covers tab, CR and LF, and \s* matching empty spans changes nothing, so all
		// whitespace is removed, e.g. "a b\nc" becomes "abc".
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(ss);
		return m.replaceAll("");
	}
	
	/**
	 * check mobile is a Nokia mobile
	 * Build.MODEL contains Nokia
	 */
	public static boolean checkIsNokiaPhone() {
		return Build.MODEL.contains("Nokia");
	}

	/**
	 * is Meizu mobile
	 * Build.BRAND equals Meizu 
	 * Build.MODEL start with M
	 * @param context
	 * @return
	 */
	public static boolean isMeizuPhone(Context context) {
		// Both checks are case-sensitive, so a brand of "MEIZU" fails.
		return Build.BRAND.equals("Meizu") && Build.MODEL.startsWith("M");
	}

}
