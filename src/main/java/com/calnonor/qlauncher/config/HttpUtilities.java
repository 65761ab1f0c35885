package com.calnonor.qlauncher.config;

import android.content.Context;

import com.eldevan.common.constants.URLConfig;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * The launcher's HTTP helper: the common one, plus requests addressed by a slot number instead of
 * a URL. Slots 2 and 12 are the device-activation checks (by code, and by IMEI with the default
 * code).
 */
public class HttpUtilities extends com.eldevan.common.network.HttpUtilities {
	public static final int URL_AUTHORIZE = 2;
	public static final int URL_AUTHORIZE_IMEI = 12;

	public HttpUtilities(Context context) {
		super(context);
	}

	public static String getUrl(int slot) {
		switch (slot) {
		case URL_AUTHORIZE:
			return URLConfig.getServer() + URLConfig.URL_ROOT + "Mobile/Authorize/checkCode";
		case URL_AUTHORIZE_IMEI:
			return URLConfig.getServer() + URLConfig.URL_ROOT + "Mobile/Authorize/checkImei";
		default:
			return null;
		}
	}

	public String getResultUseGet(List<? extends NameValuePair> nameValue, int slot) {
		return getResultUseGet(nameValue, getUrl(slot));
	}

	public static boolean isNetworkConnection(Context context) {
		return isNetworkConnected(context);
	}
}
