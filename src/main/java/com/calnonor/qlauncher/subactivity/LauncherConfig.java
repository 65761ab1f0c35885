package com.calnonor.qlauncher.subactivity;

/** Constants of the old line's settings screens. */
public class LauncherConfig {
	public static final String LAUNCHER_PACKAGE = ThemeUtils.ruyiPackageName;
	/** When set, the IMEI dialog shows one IMEI even on dual-SIM phones. */
	public static boolean hideDualImei = false;
	public static final int[] dialogBackgrounds = ThemeUtils.dialogBackgrounds;
	public static final int[] listDialogBackgrounds = ThemeUtils.dialogBackgrounds;
}
