/* Stand-in for Tencent GDT ads (com.qq.e, no registry serves it): no ads are served here, so every request answers "no ad". */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
	public static void init(Context context, String appId) {
	}
}
