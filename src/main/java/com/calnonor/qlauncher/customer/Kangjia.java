/*
 * Sets mode to 4 and redirects the app named Calendar to the com.android.calendar package.
 */
package com.calnonor.qlauncher.customer;

import android.content.ComponentName;

public class Kangjia extends BaseConfig {
	 
	public Kangjia(){
		mode = 4; // 老年机;
		ComponentName target = new ComponentName("com.android.calendar","");
		AppInfo cInfo =  new  AppInfo(false,target);
		reConfiguredApps.put("Calendar", cInfo);
	}
}
