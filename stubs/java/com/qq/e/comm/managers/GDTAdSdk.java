/* Stand-in for Tencent GDT ads (com.qq.e): SDK start-up; this stand-in serves no ads. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
	public static void init(Context context, String appId) {
	}
}
