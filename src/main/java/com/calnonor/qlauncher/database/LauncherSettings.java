/*
 * Defines column names and fixed codes for the favorites table, and builds the content URIs that
 * address it. BaseLauncherColumns holds the shared item columns and type codes. Favorites adds
 * placement columns (container, screen, cell position and span) and the URIs. Their host matches
 * LauncherContract.AUTHORITY, and each URI built here sets the notify query parameter to true or
 * false.
 */
package com.calnonor.qlauncher.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class LauncherSettings {

	public interface BaseLauncherColumns extends BaseColumns {

		public static final String TITLE = "title";

		public static final String INTENT = "intent";

		public static final String MODE = "mode";

		public static final String ICON_TYPE = "iconType";

		public static final int ICON_TYPE_RESOURCE = 0;

		public static final int ICON_TYPE_BITMAP = 1;

		public static final String ICON_PACKAGE = "iconPackage";

		public static final String ICON_RESOURCE = "iconResource";

		public static final String ICON = "icon";

		public static final String THEME_KEY = "theme_key";

		/**
		 * The constant CONTACT maps to the column contactRaw, not to contact as in
		 * LauncherContract, so the two contracts do not share this column name.
		 */
		public static final String CONTACT = "contactRaw";

		/**
		 * Plain int codes for the itemType column; no code is defined for 9, so the shopping codes
		 * run from 10 to 18 after FUMUBANG at 8.
		 */
		public static final String ITEM_TYPE = "itemType";
		public static final int ITEM_TYPE_APPLICATION = 0;
		public static final int ITEM_TYPE_SHORTCUT = 1;
		public static final int ITEM_TYPE_NEWS_CENTER = 2;
		public static final int ITEM_TYPE_WEATHER = 3;
		public static final int ITEM_TYPE_CONTROLL_CENTER = 4;
		public static final int ITEM_TYPE_CONTACT = 5;
		public static final int ITEM_TYPE_FOLDER = 6;
		public static final int ITEM_TYPE_SHOPPING = 7;
		public static final int ITEM_TYPE_FUMUBANG = 8;
		public static final int ITEM_TYPE_SHOPPING_0 = 10;
		public static final int ITEM_TYPE_SHOPPING_1 = 11;
		public static final int ITEM_TYPE_SHOPPING_2 = 12;
		public static final int ITEM_TYPE_SHOPPING_3 = 13;
		public static final int ITEM_TYPE_SHOPPING_4 = 14;
		public static final int ITEM_TYPE_SHOPPING_5 = 15;
		public static final int ITEM_TYPE_SHOPPING_6 = 16;
		public static final int ITEM_TYPE_SHOPPING_7 = 17;
		public static final int ITEM_TYPE_SHOPPING_8 = 18;

		public static final String PACKAGE_NAME = "package_name";

		public static final String CLASS_NAME = "class_name";

		public static final String BACKGROUND_NAME = "bg_name";

		public static final String ICON_NAME = "icon_name";
	}

	public static final class Favorites implements BaseLauncherColumns {
		public static final String CONTAINER = "container";
		public static final String SCREEN = "screen";
		public static final String CELLX = "cellX";
		public static final String CELLY = "cellY";
		public static final String SPANX = "spanX";
		public static final String SPANY = "spanY";
		public static final String URI = "uri";
		public static final String DISPLAY_MODE = "displayMode";

		/**
		 * Fixed values for the container column that mark items placed on the desktop or in the
		 * hotseat.
		 */
		public static final int CONTAINER_DESKTOP = -100;
		public static final int CONTAINER_HOTSEAT = -101;
		public static final String APPWIDGET_ID = "appWidgetId";
		/**
		 * Deprecated, but the favorites table schema still creates the isShortcut column.
		 */
		@Deprecated
		public static final String IS_SHORTCUT = "isShortcut";
		/**
		 * The two collection URIs differ only in the notify query parameter, true or false.
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.calnonor.qlauncher.settings/favorites?notify=true");
		public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri
				.parse("content://com.calnonor.qlauncher.settings/favorites?notify=false");

		public static Uri getContentUri(long id, boolean notify) {
			return Uri.parse("content://com.calnonor.qlauncher.settings/favorites/"
					+ id + "?notify=" + notify);
		}
	}

}
