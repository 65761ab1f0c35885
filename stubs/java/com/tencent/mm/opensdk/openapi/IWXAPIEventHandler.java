/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, served as wechat-sdk-android, whose classes
 * fail bytecode verification under Robolectric): only the members the app calls, written from its
 * callers. No WeChat app is installed here, so requests are not delivered and no answer comes back.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Receives what WeChat hands back to the app's entry activity. */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
