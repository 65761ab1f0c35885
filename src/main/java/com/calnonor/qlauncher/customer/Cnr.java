/*
 * Adds one cell at index 0 that opens an activity inside this launcher's own package, with no
 * source component.
 */
package com.calnonor.qlauncher.customer;

import android.content.ComponentName;

public class Cnr extends BaseConfig {
	 
	public Cnr(){
		ComponentName target = new ComponentName("com.calnonor.qlauncher","com.calnonor.qlauncher.subactivity.MyCnrLiveMain");
		CellInfo cInfo = new CellInfo(CellInfo.TYPE_EDIT,CellInfo.TYPE_ADD,-1,true,-1,2031,null,target);
		superAddCells.put(0, cInfo);
	}
}
