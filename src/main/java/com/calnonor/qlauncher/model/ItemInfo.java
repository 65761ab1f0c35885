package com.calnonor.qlauncher.model;

import android.content.ContentValues;

import com.calnonor.qlauncher.database.LauncherSettings;

/**
 * One cell of the home screen: a row of the favorites table.
 */
public class ItemInfo {
    public static final int NO_ID = -1;

    /** _id of the favorites row, NO_ID while the item is not stored. */
    public long id = NO_ID;
    /** One of LauncherSettings.BaseLauncherColumns.ITEM_TYPE_*. */
    public int itemType;
    /** CONTAINER_DESKTOP or CONTAINER_HOTSEAT. */
    public long container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
    /** Page of a desktop cell, order of a hotseat cell. */
    public int screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    /** The mode (0-4) whose cells this row belongs to. */
    public int mode;
    /** Cell id that picks the icon and background from the theme. */
    public int themeKey;
    public CharSequence title;

    public void onAddToDatabase(ContentValues values) {
        values.put(LauncherSettings.BaseLauncherColumns.ITEM_TYPE, itemType);
        values.put(LauncherSettings.Favorites.CONTAINER, container);
        values.put(LauncherSettings.Favorites.SCREEN, screen);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.SPANX, spanX);
        values.put(LauncherSettings.Favorites.SPANY, spanY);
        values.put(LauncherSettings.Favorites.MODE, mode);
        values.put(LauncherSettings.Favorites.THEME_KEY, themeKey);
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screen
                + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY
                + " mode=" + mode + " themeKey=" + themeKey + ")";
    }
}
