package com.calnonor.qlauncher.subactivity;

import android.graphics.drawable.Drawable;

/** A bookmark cell: the browser, a saved page or the "add new" cell. */
public class BookmarkItem {
	public static final int TYPE_BROWSER = 0;
	public static final int TYPE_BOOKMARK = 1;
	public static final int TYPE_ADD_NEW = 2;

	private String label;
	private String url;
	private String className;
	private String packageName;
	private Drawable icon;
	private int type = TYPE_BOOKMARK;

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public Drawable getIcon() { return icon; }
	public void setIcon(Drawable icon) { this.icon = icon; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
}
