/*
 * Holds the content provider authority and the column names for cell records as string constants.
 * CellInfoColumns extends BaseColumns, so implementers also get the _id and _count names.
 */
package com.calnonor.qlauncher.database;

import android.provider.BaseColumns;

public final class LauncherContract {

	/**
	 * Matches the host used in the favorites URIs in LauncherSettings, so both must change
	 * together.
	 */
	public static final String AUTHORITY = "com.calnonor.qlauncher.settings";

	public interface CellInfoColumns extends BaseColumns {
		public static final String CONTACT = "contact";
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String LOCATION = "location";
		public static final String NATIVE = "native";
		public static final String REPLACED = "replaced";
		public static final String EXTENDED = "extended";
		public static final String MODE = "mode";

		/**
		 * Same string as the package_name column in BaseLauncherColumns and the favorites table.
		 */
		public static final String PACKAGE_NAME = "package_name";

		public static final String CLASS_NAME = "class_name";

		public static final String BACKGROUND_NAME = "bg_name";

		public static final String DEFAULT_TYPE = "default_type";

		public static final String DEFAULT_CLASS_NAME = "default_class_name";

		public static final String ICON_NAME = "icon_name";

		public static final String ICON_THEME_KEY = "icon_theme_key";
	}

}
