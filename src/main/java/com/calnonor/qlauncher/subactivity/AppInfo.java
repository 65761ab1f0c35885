package com.calnonor.qlauncher.subactivity;

import android.graphics.drawable.Drawable;

/** An installed app or built-in tool in the install, uninstall and tool lists. */
public class AppInfo {
	public String name;
	public String label;
	public Drawable icon;
	public String packageName;
	public String className;
	public String sourceDir;
	public long installTime;
	public boolean builtin;
	public boolean builtIn;
}
