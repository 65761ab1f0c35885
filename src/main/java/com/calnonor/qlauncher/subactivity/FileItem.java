package com.calnonor.qlauncher.subactivity;

/** An entry of the file, media and tool grids: a file, an app, a built-in tool, a menu or the "add" cell. */
public class FileItem {
	public static final String TYPE_FILE = "file";
	public static final String TYPE_ADD = "add";
	public static final String TYPE_APP = "app";
	public static final String TYPE_MENU = "menu";
	public static final String TYPE_TOOL = "tool";

	private String name;
	private String path;
	private String packageName;
	private String type;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	/** The key of the grid maps: the path of a file, the package of an app, else the name. */
	public String getKey() {
		if (TYPE_FILE.equals(type) && path != null) {
			return path;
		}
		if (TYPE_APP.equals(type) && packageName != null) {
			return packageName;
		}
		return name;
	}
}
