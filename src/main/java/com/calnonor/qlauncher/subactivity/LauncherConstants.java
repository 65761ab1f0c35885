package com.calnonor.qlauncher.subactivity;

/** The launcher's own package name. */
public class LauncherConstants {
	public static final String launcherPackage = ThemeUtils.ruyiPackageName;
}
