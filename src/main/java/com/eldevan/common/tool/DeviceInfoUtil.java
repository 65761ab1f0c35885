/*
 * Returns the Wi-Fi MAC address and the telephony device id, caching each in a private
 * SharedPreferences file after the first non-empty read so later calls skip the system services.
 */
package com.eldevan.common.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceInfoUtil {
    private static final String IMEI_KEY = "key_wifi";
    private static final String MAC_KEY = "key_mac";
    private static final String DEVICE_INFO_SHARED_PREFERENCE = "device_info_shared_pref";

    public static String getMacAddress(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DEVICE_INFO_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String wifiName = sp.getString(MAC_KEY, "");
        // An empty cache triggers a system lookup; a null or empty result is returned but not
        // stored, so the next call asks the system again.
        if (wifiName == null || wifiName.length() <= 0) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            wifiName = info.getMacAddress();
            if (wifiName != null && wifiName.length() > 0) {
                sp.edit().putString(MAC_KEY, wifiName).commit();
            }
        }
        return wifiName;
    }

    public static String getImei(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DEVICE_INFO_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        String imei = sp.getString(IMEI_KEY, "");
        if (imei == null || imei.length() <= 0) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same caching rule as the MAC address, stored under IMEI_KEY.
            imei = tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                sp.edit().putString(IMEI_KEY, imei).commit();
            }
        }
        return imei;
    }
}
