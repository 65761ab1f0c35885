/* Stand-in for the GDT ad SDK (com.qq.e, not served by any registry): no ads are served here, so every request answers "no ad". */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
	public static void init(Context context, String appId) {
	}
}
