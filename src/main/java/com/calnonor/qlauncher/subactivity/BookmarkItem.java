/*
 * Holds one bookmark cell's label, URL, launch target, icon and type, and stores the shared
 * ThemeUtils.customBookmarks list as one preference string. save writes the whole list. load fills
 * the list from that string only while it is empty, so later calls in the same process do nothing.
 */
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
	/**
	 * New items default to TYPE_BOOKMARK, and load relies on this because it never sets a type.
	 */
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

	/** Saves ThemeUtils.customBookmarks, one "label\turl" a line. */
	public static void save(android.content.Context context) {
		StringBuilder sb = new StringBuilder();
		for (Object o : ThemeUtils.customBookmarks) {
			BookmarkItem item = (BookmarkItem) o;
			// Tabs and line breaks in the label become spaces so they cannot split the record.
			// String.valueOf writes a null label as "null".
			sb.append(String.valueOf(item.getLabel()).replaceAll("[\t\r\n]", " ")).append('\t').append(item.getUrl()).append('\n');
		}
		ThemeUtils.prefs(context).edit().putString("custom_bookmarks", sb.toString()).commit();
	}

	/** Reads the saved bookmarks into ThemeUtils.customBookmarks once a process. */
	public static void load(android.content.Context context) {
		// A list that already holds any item is taken as loaded, so saved changes are not read
		// again in this process.
		if (ThemeUtils.customBookmarks.size() != 0) {
			return;
		}
		String saved = ThemeUtils.prefs(context).getString("custom_bookmarks", "");
		for (String line : saved.split("\n")) {
			int tab = line.indexOf('\t');
			if (tab >= 0) {
				BookmarkItem item = new BookmarkItem();
				item.setLabel(line.substring(0, tab));
				// Everything after the first tab is the url.
				item.setUrl(line.substring(tab + 1));
				ThemeUtils.customBookmarks.add(item);
			}
		}
	}
}
