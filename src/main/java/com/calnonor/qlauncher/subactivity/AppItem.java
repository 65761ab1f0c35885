package com.calnonor.qlauncher.subactivity;

/** An app or built-in tool in a pick list. */
public class AppItem {
	public boolean selected;
	public String packageName;
	public String label;
	public ItemPosition position;
	public boolean builtin;
}
