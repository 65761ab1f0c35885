/*
 * Holds the CREATE TABLE statements for four tables as string constants: favorites,
 * prefer_contact, t_settings and ruyi_contact_icon. The favorites statement spells out its column
 * names literally, so they must be kept in step with LauncherSettings by hand. The other three
 * statements build their column names from ColumDef constants.
 */
package com.calnonor.qlauncher.database;

public class TableHelper {

    /**
     * appWidgetId is NOT NULL with a default of -1, so a row inserted without that column gets -1.
     */
    public static String CREATE_FAVORITES_TABLE = "CREATE TABLE favorites (_id INTEGER PRIMARY KEY,title TEXT,"
            + "intent TEXT," + "mode INTEGER," + "theme_key INTEGER,"
            + "contactRaw INTEGER," + "class_name TEXT," + "package_name TEXT,"
            + "icon_name TEXT," + "bg_name TEXT," + "container INTEGER,"
            + "screen INTEGER," + "cellX INTEGER," + "cellY INTEGER,"
            + "spanX INTEGER," + "spanY INTEGER," + "itemType INTEGER,"
            + "appWidgetId INTEGER NOT NULL DEFAULT -1, "
            + "isShortcut INTEGER," + "iconType INTEGER,"
            + "iconPackage TEXT," + "iconResource TEXT," + "icon BLOB,"
            + "uri TEXT," + "displayMode INTEGER);";

    public static String CREATE_SHORTCUT_CONTACT_TABLE = "CREATE TABLE prefer_contact ("
            + "_id INTEGER PRIMARY KEY,"
            + ColumDef.PREFER_CONTACT_KEY
            + " TEXT,"
            + ColumDef.PREFER_CONTACT_NUMBER
            + " TEXT,"
            + ColumDef.PREFER_CONTACT_NAME
            + " INTEGER,"
            + ColumDef.PREFER_CONTACT_ID
            + " INTEGER,"
            + ColumDef.PREFER_CONTACT_KEYCODE
            + " INTEGER,"
            + ColumDef.PREFER_CONTACT_ICON
            + " BLOB,"
            + ColumDef.PREFER_CONTACT_SOS_MMS
            + " INTEGER,"
            + ColumDef.PREFER_CONTACT_SOS_PHONE + " INTEGER);";

    /**
     * A key/value table that stores both the key and the value as TEXT.
     */
    public static String CREATE_SETTINGS_TABLE = "CREATE TABLE t_settings ("
            + "_id INTEGER PRIMARY KEY," + ColumDef.SETTINGS_KEY + " TEXT,"
            + ColumDef.SETTINGS_VALUE + " TEXT);";
    
    /**
     * Reuses the icon and id column names from prefer_contact, so renaming either ColumDef
     * constant changes both tables.
     */
    public static String CREATE_RUYI_CONTACT_ICON_TABLE = "CREATE TABLE ruyi_contact_icon (_id INTEGER PRIMARY KEY,"
            + ColumDef.PREFER_CONTACT_ICON + " BLOB," + ColumDef.PREFER_CONTACT_ID + " INTEGER);";
}
