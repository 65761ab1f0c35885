package com.calnonor.qlauncher.subactivity;

/** Dialog backgrounds, one a theme (ThemeUtils' table). */
public class DialogThemeUtils {
	public static final int[] dialogBackgrounds = ThemeUtils.dialogBackgrounds;
}
