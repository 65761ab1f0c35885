/*
 * Sets mode 0, font level 4 and call speech on. It then adds two cells at indices 0 and 1 that
 * differ only in target: first a file explorer activity, then a launcher activity from another
 * package.
 */
package com.calnonor.qlauncher.customer;

import android.content.ComponentName;

public class KangjiaSOne extends BaseConfig {
	
	 public static String THEME_INSIDE = "com.calnonor.qlauncher.pluginjijian1";
	 public KangjiaSOne(){
		 mode = 0; // 按键机;
		 fontLevel = 4;//四个字功能最大;
		 callSpeech = DEFAULT_OPEN_CALLSPEECH;//打开通话语音播报功能;
			
		ComponentName file = new ComponentName("com.sprd.fileexplorer","com.sprd.fileexplorer.activities.FileExploreActivity");
		CellInfo fileCellInfo = new CellInfo(CellInfo.TYPE_EDIT,CellInfo.TYPE_ADD,-1,true,-1,2031,null,file);
		superAddCells.put(0, fileCellInfo);
		
		ComponentName browser = new ComponentName("com.dragon.android.pandaspace","com.baidu.appsearch.LauncherActivity");
		CellInfo browserCellInfo = new CellInfo(CellInfo.TYPE_EDIT,CellInfo.TYPE_ADD,-1,true,-1,2031,null,browser);
		superAddCells.put(1, browserCellInfo);
	}
}
