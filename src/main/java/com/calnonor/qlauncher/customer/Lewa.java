/*
 * Sets a preset path under external storage, one cell rewrite and five app redirects, and adds a
 * share-menu flag of its own.
 */
package com.calnonor.qlauncher.customer;

import android.content.ComponentName;
import android.os.Environment;

public class Lewa extends BaseConfig {
	public boolean hideShareMenu = true;

	public Lewa() {
		 // Produces the storage root followed by /LEWA/big_launcher/, which
		 // CustomerManager.getPresetPath returns.
		 presetPath = Environment.getExternalStorageDirectory()
                 + "/LEWA/big_launcher/";
		 callScreen = BaseConfig.DEFAULT_CLOSE_CALLSCREEN; //呼出屏不用了;
		 mode = 2;//标准版;
		 
		ComponentName source = new ComponentName("com.calnonor.qlauncher","com.calnonor.qlauncher.subactivity.MyWechat");
		ComponentName target = new ComponentName("com.calnonor.qlauncher","com.calnonor.qlauncher.subactivity.MyFlashlight");
		// Uses mode 0 with allMode true, source theme key 2007 and target key 2006. The map key
		// repeats the source key, so getReConfiguredCell("2007") finds it.
		CellInfo cInfo = new CellInfo(CellInfo.TYPE_EDIT,CellInfo.TYPE_EDIT,0,true,2007,2006,source,target);
		reConfiguredCells.put(2007, cInfo);
		
		ComponentName flashLight = new ComponentName("com.lewa.flashlight","");
		// Each redirect below uses uDefault false and is keyed by the name passed to
		// getReConfiguredApp.
		AppInfo info5 = new AppInfo(false,flashLight);
		reConfiguredApps.put("FlashLight", info5);
		
		ComponentName alarmClock = new ComponentName("com.android.deskclock","");
		AppInfo info1 = new AppInfo(false,alarmClock);
		reConfiguredApps.put("AlarmClock", info1);

		ComponentName calculator = new ComponentName("com.android.calculator2","");
		AppInfo info2 = new AppInfo(false,calculator);
		reConfiguredApps.put("Calculator", info2);
		

		ComponentName map = new ComponentName("com.baidu.BaiduMap","");
		AppInfo info3 = new AppInfo(false,map);
		reConfiguredApps.put("Map", info3);
		
		
		ComponentName browser = new ComponentName("com.android.browser","");
		AppInfo info4 = new AppInfo(false,browser);
		reConfiguredApps.put("Browser", info4);

	}
	
	/**
	 * BaseConfig does not declare this, so callers need a Lewa reference to read it.
	 */
	public boolean hideShareMenu() {
        return hideShareMenu;
	}
}
