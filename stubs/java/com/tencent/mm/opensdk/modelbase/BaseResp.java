/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, served as wechat-sdk-android, whose classes
 * fail bytecode verification under Robolectric): only the members the app calls, written from its
 * callers. No WeChat app is installed here, so requests are not delivered and no answer comes back.
 */
package com.tencent.mm.opensdk.modelbase;

/** WeChat's answer to a request, with its error code. */
public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public abstract int getType();
}
