/*
 * Gathers device, app, display and locale values and packs them as request parameters, either as a
 * query string (packData2) or as a JSONObject (packData), named by the KEY_ constants. Many
 * getters return fixed strings. The others read from Android system services, Build fields,
 * package info and display metrics. The only mutable state is the static user agent: setUserAgent
 * must run before packData for the JSON to carry a non-empty value. The MD5 helpers and the stream
 * reader stand apart from the packing code.
 */
package com.calnonor.qlauncher.browser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

public class UploadData {

	/**
	 * These strings are the parameter names in both output formats, so changing one changes what
	 * the receiving side reads.
	 */
	public static final String KEY_BT = "bt";
	public static final String KEY_DVW = "m_dvw";
	public static final String KEY_DVH = "m_dvh";
	public static final String KEY_DEN = "m_density";

	public static final String KEY_M0 = "m0";
	public static final String KEY_M1 = "m1";
	public static final String KEY_M2 = "m2";
	public static final String KEY_M3 = "m3";
	public static final String KEY_M4 = "m4";
	public static final String KEY_M5 = "m5";
	public static final String KEY_M6 = "m6";
	public static final String KEY_M7 = "m7";
	public static final String KEY_M8 = "m8";

	public static final String KEY_APPID = "m_appid";
	public static final String KEY_APP_NAME = "m_app";
	public static final String KEY_APP_PN = "m_app_pn";
	public static final String KEY_MKT = "m_mkt";
	public static final String KEY_MKT_APP = "m_mkt_app";
	public static final String KEY_MKT_CAT = "m_mkt_cat";
	public static final String KEY_MKT_TAG = "m_mkt_tag";
	public static final String KEY_OPR = "m_opr";
	public static final String KEY_NET = "m_net";
	public static final String KEY_UA = "m_ua";
	public static final String KEY_TS = "m_ts";
	public static final String KEY_MFR = "m_mfr";
	public static final String KEY_MDL = "m_mdl";
	public static final String KEY_SDK = "m_sdk";
	public static final String KEY_LAN = "m_lan";
	public static final String KEY_JS = "m_js";
	public static final String KEY_POS = "m_pos";
	public static final String KEY_SSID = "m_ssi";

	public static final String KEY_ADID = "l";
	public static final String KEY_V = "v";
	public static final String KEY_R = "r";
	public static final String KEY_OS = "m_os";
	public static final String KEY_OSV = "m_osv";
	public static final String KEY_DUID = "m_duid";
	public static final String KEY_INT = "m_int";
	public static final String KEY_ISBOOT = "m_isboot";
	public static final String KEY_ADW = "m_adw";
	public static final String KEY_ADH = "m_adh";

	private static final String HASH_ALGORITHM_MD5 = "MD5";

	//ad id
	private static final String AD_ID="YOUR_AD_ID";
	private static final String APPID = "YOUR_APP_ID";

	/**
	 * Empty until setUserAgent is called. It is shared by every caller in the process.
	 */
	private static String userAgent = "";
	
	/**
	 * Builds "key=value" pairs joined by "&". The getter results are appended as returned, and the
	 * remaining values are fixed strings.
	 */
	public static String packData2(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(KEY_BT);
		sb.append("=");
		sb.append(UploadData.getBt(context));
		sb.append("&");
		sb.append("m_os");
		sb.append("=");
		// This fixed "0" is sent under the same name that packData fills from getOS, which returns
		// "Android".
		sb.append("0");
		sb.append("&");
		sb.append(KEY_M3);
		sb.append("=");
		sb.append(UploadData.getM3(context));
		sb.append("&");
		sb.append(KEY_M1);
		sb.append("=");
		sb.append(UploadData.getM1(context));
		sb.append("&");
		sb.append("l");
		sb.append("=");
		sb.append(AD_ID);
		sb.append("&");
		sb.append("m_adw");
		sb.append("=");
		sb.append("320");
		sb.append("&");
		sb.append("m_adh");
		sb.append("=");
		sb.append("50");
		sb.append("&");
		sb.append("m_ua");
		sb.append("=");
		sb.append("Mozilla%5c%2f5.0+(Linux%3b+U%3b+Android+4.1.1%3b+zh-cn%3b+MI+2+Build%5c%2fJRO03L)+AppleWebKit%5c%2f534.30+(KHTML%2c+like+Gecko)+Version%5c%2f4.0+Mobile+Safari%5c%2f534.30");
		sb.append("&");
		sb.append(KEY_APPID);
		sb.append("=");
		sb.append("YOUR_BANNER_APP_ID");
		sb.append("&m_adh=50");
		sb.append("&m_adw=320");
		
		
		sb.append("&m_dvh=");
		sb.append(String.valueOf(UploadData.getDVH(context)));
		sb.append("&m_dvw=");
		sb.append(String.valueOf(UploadData.getDVW(context)));
		sb.append("&m_density=");
		sb.append(UploadData.getDensity(context));
		
		return sb.toString();
	}
	
	/**
	 * Any exception thrown by a getter is printed and stops the filling. The object comes back
	 * holding only the keys added before the failure.
	 */
	public static JSONObject packData(Context context) {
		JSONObject jData = null;
		try {
			jData = new JSONObject();
			jData.put(KEY_ADID, AD_ID);
			jData.put(KEY_V, UploadData.getV());
			jData.put(KEY_R, UploadData.getR());
			jData.put(KEY_OS, UploadData.getOS());
			jData.put(KEY_OSV, UploadData.getOSV());

			jData.put(KEY_M0, UploadData.getM0(context));
			jData.put(KEY_M1, UploadData.getM1(context));
			jData.put(KEY_M2, UploadData.getM2(context));
			jData.put(KEY_M3, UploadData.getM3(context));
			jData.put(KEY_M4, UploadData.getM4(context));
			jData.put(KEY_M5, UploadData.getM5(context));
			jData.put(KEY_M7, UploadData.getM7(context));
			jData.put(KEY_M8, UploadData.getM8(context));

			jData.put(KEY_DUID, UploadData.getDUID());
			jData.put(KEY_APP_NAME, UploadData.getAppName(context));
			jData.put(KEY_APPID, APPID);
			jData.put(KEY_APP_PN, UploadData.getAppPackageName(context));
			jData.put(KEY_MKT, UploadData.getMKT(context));
			jData.put(KEY_MKT_APP, UploadData.getMKTApp(context));
			jData.put(KEY_MKT_CAT, UploadData.getMKTCat(context));
			jData.put(KEY_MKT_TAG, UploadData.getMKTTag(context));
			jData.put(KEY_OPR, UploadData.getOPR(context));
			jData.put(KEY_NET, UploadData.getNetType(context));
			jData.put(KEY_UA, UploadData.getUserAgent(context));
			jData.put(KEY_TS, UploadData.getTS());
			jData.put(KEY_DVW, String.valueOf(UploadData.getDVW(context)));
			jData.put(KEY_DVH, String.valueOf(UploadData.getDVH(context)));
			jData.put(KEY_DEN, UploadData.getDensity(context));
			jData.put(KEY_MFR, UploadData.getMFR(context));
			jData.put(KEY_MDL, UploadData.getMDL());
			jData.put(KEY_SDK, UploadData.getSDKVersion());
			jData.put(KEY_LAN, UploadData.getLAN(context));
			jData.put(KEY_JS, UploadData.getJS());
			jData.put(KEY_POS, UploadData.getPosition(context));
			jData.put(KEY_BT, UploadData.getBt(context));
		
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return jData;
	}
	
	//获取appid
	public static String getAppid(Context context) {
	    // Reads the IFLYTEK_APPKEY_AD meta-data entry, trims it and removes single quotes, so "
	    // 'abc' " becomes "abc". A missing entry makes toString throw. The outer catch handles
	    // that, and the result stays "".
	    String appid = "";
	    try {
	        PackageManager manager = context.getPackageManager();
	        ApplicationInfo appInfo = null;
	        try {
	            appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        if(appInfo != null && appInfo.metaData != null) {
	            String tempStr = appInfo.metaData.get("IFLYTEK_APPKEY_AD").toString();
	            if(!TextUtils.isEmpty(tempStr)) {
	                appid = tempStr.trim();
	                if(appid.contains("'")) {
	                    appid = appid.replace("'","");
	                }
	            }
	        }
	        if(TextUtils.isEmpty(appid)) {
	        }
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
		return appid;
	}
	
	public static String getBt(Context context) {
		// Returns a constant without reading the context.
		return "0";
	}
	
	public static String getOS() {
		return "Android";
	}
	
	public static String getOSV() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getV() {
		// getV and getR return fixed version strings, "0" and "1".
		return "0";
	}
	
	public static String getR() {
		return "1";
	}
	
	public static String getM0(Context context) {
		return "";
	}
	
	public static String getM1(Context context) {
		// Reads the ANDROID_ID value from Settings.Secure.
		return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}
	
	public static String getM2(Context context) {
		return "";
	}
	
	public static String getM3(Context context) {
		// Calls TelephonyManager.getDeviceId, which needs the phone-state permission. This method
		// does not catch the exception raised when that permission is missing.
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	public static String getM4(Context context) {
		return "";
	}
	
	public static String getM5(Context context) {
		return "";
	}
	
	/*
	 * M6 ==> mac adress
	 */
	public static String getM6(Context context) {
		// Passes on getMacAddress, so the result is null when there is no WifiManager or
		// connection info.
		return getMacAddress(context);
	}
	
	public static String getM7(Context context) {
		return "";
	}
	
	public static String getM8(Context context) {
		return "";
	}
	
	public static String getDUID() {
		return "";
	}
	
	public static String getAppName(Context context) {
		String applicationName ="";
		 try {
			 PackageManager  packageManager = null;
			 ApplicationInfo applicationInfo = null;
			 packageManager = context.getPackageManager();
			 // Flag 0 asks for no extra data. loadLabel returns the label shown to users, and if
			 // the package is not found the result stays "".
			 applicationInfo =packageManager.getApplicationInfo(context.getPackageName(), 0);
			 applicationName =applicationInfo.loadLabel(packageManager).toString();
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		 }
		return applicationName;
	}
	
	public static String getAppPackageName(Context context) {
		String pkName ="";
		 try {
			 PackageManager  packageManager = null;
			 ApplicationInfo applicationInfo = null;
			 packageManager = context.getPackageManager();
			 applicationInfo =packageManager.getApplicationInfo(context.getPackageName(), 0);
			 // Looks up the app's own package name, so when the lookup succeeds the result equals
			 // context.getPackageName().
			 pkName =applicationInfo.packageName;
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		 }
		return pkName;
	}
	
	public static String getMKT(Context context) {
		return "";
	}
	
	public static String getMKTApp(Context context) {
		return "";
	}
	
	public static String getMKTCat(Context context) {
		return "";
	}
	
	public static String getMKTTag(Context context) {
		return "";
	}
	
	public static String getOPR(Context context) {
		String strOPR = "";
		try {
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String tempStr = manager.getNetworkOperatorName();
			// An empty operator name or any exception leaves the result as "".
			if(!TextUtils.isEmpty(tempStr)) {
				strOPR = tempStr;
			}
		} catch(Exception e) {
		}
		return strOPR;
	}
	
	public static String getNetType(Context context) {
		String type="0";
		if(context!=null){ 
			 ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			 conManager.getActiveNetworkInfo();
		}
		return type;
	}
	
	public static void setUserAgent(String ua) {
		// Overwrites the value for all later getUserAgent calls.
		userAgent = ua;
	} 
	
	public static String getUserAgent(Context context) {
		return userAgent;
	}
	
	public static String getTS() {
		// Converts milliseconds to whole seconds by integer division, so 12345678 ms gives
		// "12345".
		long time=System.currentTimeMillis()/1000;
		return String.valueOf(time);
	}

	public static int getDVW(Context context) {
		// Width and height come from the current display metrics, in pixels.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getDVH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static String getDensity(Context context) {
		// Sends the dots-per-inch bucket as text, for example "480".
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}
	
	public static String getMFR(Context context) {
		return android.os.Build.MANUFACTURER;
	}
	
	public static String getMDL() {
		return android.os.Build.MODEL;
	}
	
	public static String getSDKVersion() {
		return "";
	}
	
	public static String getLAN(Context context) {
		String strLAN = "";
		
		Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null) {
            // Joins language and country with "-", as in "zh-CN". An empty country gives a
            // trailing dash, as in "en-".
            strLAN = locale.getLanguage() + "-" + locale.getCountry();
        }
		
		return strLAN;
	}
	
	public static String getJS() {
		return "1";
	}
	
	public static String getPosition(Context context) {
		String strPosition = "";
		try {
			// getLocation returns null, so the null check skips the formatting and the result is
			// "".
			Location location = getLocation(context);
			if(location != null) {
				// The pattern keeps up to eight decimals and drops trailing zeros. Longitude comes
				// first, so latitude 39.9 and longitude 116.4 give "116.4,39.9".
				DecimalFormat df =new DecimalFormat("#.########");
			     String s1 =String.valueOf(df.format(location.getLatitude()));
			     String s2 =df.format(location.getLongitude());
			     strPosition = s2 + "," + s1;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return strPosition;
	}
	
	public static String getSSID(Context context) {
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Returns "" when there is no WifiManager or no connection info.
		if(wifiManager != null) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if(info != null) {
				return info.getSSID();
			}
		}
		return "";
	}
	
	private static String getMacAddress(Context context) {
        // 获取mac地址：
        String macAddress = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager gives null connection info, which leaves the address null.
        WifiInfo wifiInfo = (null == wifiManager ? null : wifiManager.getConnectionInfo());
        if (null != wifiInfo) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }
	
	/**
     * 获取地理位置（当前未实现，始终返回null）
     *
     * @param context 上下文对象
     * @return null
     */
    public static Location getLocation(Context context) {
        Location location = null; 
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }
    
    /**
     * Each char is cut to its low 8 bits before hashing. Its output therefore equals md5() only
     * when both produce the same bytes, as with ASCII text. Any exception yields "".
     */
    public synchronized static String MD5(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance(HASH_ALGORITHM_MD5);
			char[] charArray = str.toCharArray();
			byte[] byteArray = new byte[charArray.length];

			for (int i = 0; i < charArray.length; i++)
				byteArray[i] = (byte) charArray[i];

			byte[] md5Bytes = md5.digest(byteArray);

			StringBuffer hexValue = new StringBuffer();

			for (int i = 0; i < md5Bytes.length; i++) {

				// Masking maps the signed byte to 0..255. Values below 16 get a leading "0", so
				// 0x0a becomes "0a" and every byte gives two hex digits.
				int val = md5Bytes[i] & 0xff;

				if (val < 16)
					hexValue.append("0");

				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
    
    public static String md5(String string) {
      byte[] hash;
      try {
        // getBytes uses the platform default charset. This method returns null if MD5 is
        // unavailable, while MD5() returns "".
        hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
      } catch (NoSuchAlgorithmException e) {
        return null;
      }
      StringBuilder hex = new StringBuilder();
      for (byte b : hash)
      {
        // Writes the high nibble and then the low nibble, so byte 0xA3 gives "a" then "3". The &
        // 0xF removes the sign bits that >> keeps for negative bytes.
        hex.append(Integer.toHexString((b >> 4 & 0xF)));
        hex.append(Integer.toHexString((b & 0xF)));
      }

      return hex.toString();
    }
 
    /**
     * Decodes with the platform default charset, in chunks of up to 2048 chars. The stream is not
     * closed here, so the caller keeps ownership of it.
     */
    public static String readStreamToString(InputStream in)  throws IOException{
        BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
        InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream);
        int bufferSize = 2048;
        char[] bufferArray = new char[bufferSize];
        int bytesRead = -1;
        StringBuilder responseStrCat = new StringBuilder();
        // read returns the number of chars placed in the buffer, or -1 at end of stream, and only
        // that many are appended.
        while ((bytesRead = inputStreamReader.read(bufferArray)) != -1) {
            responseStrCat.append(bufferArray, 0, bytesRead);
        }
        return responseStrCat.toString();
    }
}
