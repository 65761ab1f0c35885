/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, served as wechat-sdk-android, whose classes
 * fail bytecode verification under Robolectric): only the members the app calls, written from its
 * callers. No WeChat app is installed here, so requests are not delivered and no answer comes back.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Makes the app's link to WeChat. Everything goes through the WeChat app (package com.tencent.mm):
 * without it installed, registering and sending fail, and no intent carries an answer from it.
 */
public final class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext());
	}

	private static final class Api implements IWXAPI {
		private final Context context;
		private boolean registered;

		Api(Context context) {
			this.context = context;
		}

		private boolean weChatInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean registerApp(String appId) {
			registered = weChatInstalled();
			return registered;
		}

		@Override
		public void unregisterApp() {
			registered = false;
		}

		/** A request reaches WeChat only when it is installed and the app is registered with it. */
		@Override
		public boolean sendReq(BaseReq req) {
			return req != null && registered && weChatInstalled();
		}

		/** Only an intent WeChat started carries its answer; without WeChat none does. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}
