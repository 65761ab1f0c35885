package com.calnonor.qlauncher.subactivity;

/**
 * An entry of the old home's bar and pages: an app, a built-in tool, a shortcut or the "all apps" cell.
 * The bar rows are kept in the launcher provider's app table under the COLUMN_* names.
 */
public class AppEntry {
	public static final String KIND_APP = "app";
	public static final String KIND_TOOL = "tool";
	public static final String KIND_SHORTCUT = "shortcut";
	public static final String KIND_ALL_APPS = "all_apps";
	/** Kind of a built-in entry whose hidden key is its numeric id. */
	public static final String KIND_NUMERIC_ID = "numeric";

	public static final String TYPE_NORMAL = "normal";
	public static final String TYPE_APP = "app";
	public static final String TYPE_MORE = "more";

	/** Location of the rows that make the bar. */
	public static final int LOCATION_BAR = 1;
	public static final int CATEGORY_LAUNCHER = LOCATION_BAR;

	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_CATEGORY = COLUMN_LOCATION;
	public static final String COLUMN_PACKAGE = "package";
	public static final String COLUMN_LABEL = "label";
	public static final String COLUMN_NAME = COLUMN_LABEL;
	public static final String COLUMN_KIND = "kind";
	public static final String selectionColumn = COLUMN_LOCATION;
	public static final int selectionArg = LOCATION_BAR;
	public static final String dataColumn = COLUMN_PACKAGE;

	private int id;
	private String title;
	private String packageName;
	private String kind;
	private String type;
	private String path;
	/** Key of an app entry in ThemeUtils.hiddenKeys. */
	public String packageKey;
	/** Class or package a built-in entry opens. */
	public String verCode;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getName() { return title; }
	public void setName(String name) { this.title = name; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; this.packageKey = packageName; }
	public String getKind() { return kind; }
	public void setKind(String kind) { this.kind = kind; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
}
