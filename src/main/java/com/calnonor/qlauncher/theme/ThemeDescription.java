/*
 * Declares an empty subclass, so its instances behave exactly like ThemePlugin.
 */
package com.calnonor.qlauncher.theme;

public class ThemeDescription extends ThemePlugin{
}
