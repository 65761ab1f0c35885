/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common): the served AAR's class fails
 * bytecode verification under Robolectric, so this one, compiled over it, keeps the members the app
 * calls. It records nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public enum PageMode {
		AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
	}

	public static void setPageCollectionMode(PageMode mode) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
