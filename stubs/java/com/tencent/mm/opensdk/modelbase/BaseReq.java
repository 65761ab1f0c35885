/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, served as wechat-sdk-android, whose classes
 * fail bytecode verification under Robolectric): only the members the app calls, written from its
 * callers. No WeChat app is installed here, so requests are not delivered and no answer comes back.
 */
package com.tencent.mm.opensdk.modelbase;

/** A request the app sends to WeChat (or WeChat to the app). */
public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
