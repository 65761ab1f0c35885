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

	/** DataCacheService's entry types are the kinds under other names: a built-in tool, an app, the "more" (all apps) cell. */
	public static final String TYPE_NORMAL = KIND_TOOL;
	public static final String TYPE_APP = KIND_APP;
	public static final String TYPE_MORE = KIND_ALL_APPS;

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
	public String getType() { return kind; }
	public void setType(String type) { this.kind = type; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }

	/** True when a row of the app table at the location holds the package. */
	public static boolean exists(android.content.Context context, int location, String packageName) {
		android.database.Cursor c = context.getContentResolver().query(com.calnonor.qlauncher.database.LauncherProvider.CONTENT_URI,
				null, COLUMN_LOCATION + "=? AND " + COLUMN_PACKAGE + "=?", new String[] { String.valueOf(location), packageName }, null);
		if (c == null) {
			return false;
		}
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}
}
