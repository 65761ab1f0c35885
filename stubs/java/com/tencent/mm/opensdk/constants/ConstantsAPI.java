/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, served as wechat-sdk-android, whose classes
 * fail bytecode verification under Robolectric): only the members the app calls, written from its
 * callers. No WeChat app is installed here, so requests are not delivered and no answer comes back.
 */
package com.tencent.mm.opensdk.constants;

/** Kinds of requests and answers passed between the app and WeChat. */
public final class ConstantsAPI {
	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;

	private ConstantsAPI() {
	}
}
