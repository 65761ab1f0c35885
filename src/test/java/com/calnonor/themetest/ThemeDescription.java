package com.calnonor.themetest;

import com.calnonor.qlauncher.R;

/**
 * The description class a theme plugin package carries: here the gallery cell takes the camera
 * picture, so a test can tell the theme's icon from the built-in one.
 */
public class ThemeDescription extends com.calnonor.qlauncher.theme.ThemeDescription {
	public ThemeDescription() {
		ID_GALLERY = R.drawable.cell_app_camera;
	}
}
