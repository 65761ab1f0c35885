/*
 * Turns the call screen off and adds one cell at index 0 that opens the music browser activity,
 * using the same cell parameters as Cnr.
 */
package com.calnonor.qlauncher.customer;

import android.content.ComponentName;

public class Nuoyaxin extends BaseConfig {
	 
	public Nuoyaxin(){
		callScreen = DEFAULT_CLOSE_CALLSCREEN; //呼出屏不用了;
		ComponentName target = new ComponentName("com.android.music","com.android.music.MusicBrowserActivity");
		CellInfo cInfo = new CellInfo(CellInfo.TYPE_EDIT,CellInfo.TYPE_ADD,-1,true,-1,2031,null,target);
		superAddCells.put(0, cInfo);
	}
}
