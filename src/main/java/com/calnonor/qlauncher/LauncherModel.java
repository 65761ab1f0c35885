/*
 * Maps rows of the favorites table to in-memory cells and writes cells back to it, all through the
 * content resolver. Each cursor row becomes an ItemInfo in itemFromCursor: the four icon-like
 * types are built as ShortcutInfo, and every other type as CustomizeViewInfo. Writes take their
 * column values from the item's own onAddToDatabase. Updates and deletes address the row by
 * item.id, so an item must come from a load or a successful insert before it is updated or
 * removed.
 */
package com.calnonor.qlauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.database.LauncherSettings;
import com.calnonor.qlauncher.model.CustomizeViewInfo;
import com.calnonor.qlauncher.model.ItemInfo;
import com.calnonor.qlauncher.model.ShortcutInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Reads and writes the cells of the home screen (the favorites rows of one mode).
 */
public class LauncherModel {
    private static final String TAG = "LauncherModel";

    /** Icon-like cells (app, shortcut, contact, folder) are ShortcutInfo; view cells CustomizeViewInfo. */
    static boolean isShortcutType(int itemType) {
        return itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION
                || itemType == LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT
                || itemType == LauncherSettings.Favorites.ITEM_TYPE_CONTACT
                || itemType == LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
    }

    /**
     * Returns def when the cursor lacks the column (index -1) or the cell holds SQL NULL, so
     * partial projections and null columns still give a usable value.
     */
    private static int getInt(Cursor c, String column, int def) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? def : c.getInt(index);
    }

    /**
     * A null or malformed stored URI gives a null intent instead of an exception, so the cell
     * still loads without a launch intent.
     */
    private static Intent parseIntent(String uri) {
        if (uri == null) return null;
        try {
            return Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            Log.w(TAG, "Bad intent " + uri);
            return null;
        }
    }

    /**
     * Reads the row under the cursor's current position, so the caller must already have moved
     * onto a row; the item type alone decides which subclass is built.
     */
    static ItemInfo itemFromCursor(Cursor c) {
        int itemType = getInt(c, LauncherSettings.Favorites.ITEM_TYPE, 0);
        Intent intent = parseIntent(c.getString(c.getColumnIndex(LauncherSettings.Favorites.INTENT)));
        ItemInfo item;
        if (isShortcutType(itemType)) {
            ShortcutInfo info = new ShortcutInfo();
            info.intent = intent;
            // -1 marks a cell with no raw contact, whether the column is missing or null.
            info.contactRaw = getInt(c, LauncherSettings.Favorites.CONTACT, -1);
            item = info;
        } else {
            CustomizeViewInfo info = new CustomizeViewInfo();
            info.intent = intent;
            item = info;
        }
        item.id = c.getLong(c.getColumnIndex(LauncherSettings.Favorites._ID));
        item.itemType = itemType;
        // A row without a container value is placed on the desktop.
        item.container = getInt(c, LauncherSettings.Favorites.CONTAINER, LauncherSettings.Favorites.CONTAINER_DESKTOP);
        item.screen = getInt(c, LauncherSettings.Favorites.SCREEN, 0);
        item.cellX = getInt(c, LauncherSettings.Favorites.CELLX, 0);
        item.cellY = getInt(c, LauncherSettings.Favorites.CELLY, 0);
        // Spans are clamped to at least 1, so a stored 0 or a negative span loads as 1; for
        // example spanX 0 gives max(1, 0) = 1.
        item.spanX = Math.max(1, getInt(c, LauncherSettings.Favorites.SPANX, 1));
        item.spanY = Math.max(1, getInt(c, LauncherSettings.Favorites.SPANY, 1));
        item.mode = getInt(c, LauncherSettings.Favorites.MODE, 0);
        item.themeKey = getInt(c, LauncherSettings.Favorites.THEME_KEY, 0);
        item.title = c.getString(c.getColumnIndex(LauncherSettings.Favorites.TITLE));
        return item;
    }

    /**
     * Passing null as the projection fetches every column, which itemFromCursor needs. A null
     * cursor yields an empty list, and the finally block closes the cursor even when a row fails
     * to convert.
     */
    static ArrayList<ItemInfo> queryItems(Context context, String selection, String[] args) {
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        Cursor c = context.getContentResolver().query(LauncherProvider.CONTENT_FAVORITES_URI, null,
                selection, args, null);
        if (c == null) return items;
        try {
            while (c.moveToNext()) {
                items.add(itemFromCursor(c));
            }
        } finally {
            c.close();
        }
        return items;
    }

    /** All cells of one mode, desktop and hotseat. */
    public static ArrayList<ItemInfo> loadItems(Context context, int mode) {
        return queryItems(context, LauncherSettings.Favorites.MODE + " = ?", new String[] { String.valueOf(mode) });
    }

    /** The contact cells (of every mode) that show the given raw contact. */
    public static ArrayList<ShortcutInfo> getShortcutByRawContactID(Context context, long rawContactId) {
        ArrayList<ShortcutInfo> result = new ArrayList<ShortcutInfo>();
        for (ItemInfo item : queryItems(context, LauncherSettings.Favorites.ITEM_TYPE + " = ? and "
                + LauncherSettings.Favorites.CONTACT + " = ?", new String[] {
                String.valueOf(LauncherSettings.Favorites.ITEM_TYPE_CONTACT), String.valueOf(rawContactId) })) {
            // The cast holds because ITEM_TYPE_CONTACT is one of the shortcut types, so
            // itemFromCursor builds a ShortcutInfo for each matching row.
            result.add((ShortcutInfo) item);
        }
        return result;
    }

    public static void addItemToDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        Uri uri = context.getContentResolver().insert(LauncherProvider.CONTENT_FAVORITES_URI, values);
        if (uri != null) {
            // The new row id is the last segment of the returned URI; for example
            // ".../favorites/42" gives id 42. When the insert returns null, the item keeps its
            // previous id.
            item.id = Long.parseLong(uri.getLastPathSegment());
        }
    }

    public static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        // Every column the item writes in onAddToDatabase is rewritten, not just the changed
        // fields.
        context.getContentResolver().update(LauncherSettings.Favorites.getContentUri(item.id, false), values, null, null);
    }

    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(LauncherSettings.Favorites.getContentUri(item.id, false), null, null);
    }
}
