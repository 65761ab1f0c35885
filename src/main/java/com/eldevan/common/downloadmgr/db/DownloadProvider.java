/*
 * Keeps the download list in one SQLite table inside the hosting app's own provider, reached
 * through getUriFileDown. The helper adds the two header rows when the database is first created.
 * Query orders rows so that the headers fall between the sections, and delete adds a guard so that
 * no selection can remove them. Every call works on the one table whatever the uri path is, and
 * each write notifies the uri that was passed in.
 */
package com.eldevan.common.downloadmgr.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The download table: one row per app download (_id, date, state, progress, name, packagename,
 * path, serverid, url, size, icon, clsorder), plus two header rows that the download screen shows
 * as section titles: clsorder/state 0 "downloading" and 10 "finished". Rows sort by clsorder
 * (1 downloading, 11 finished), so each section follows its header. Deletes never remove the
 * headers. The authority is the app's package name + ".download".
 */
public class DownloadProvider extends ContentProvider {
	public static final String TABLE_FILEDOWN = "filedown";
	private static final String DB_NAME = "download.db";
	private static final int DB_VERSION = 1;
	/**
	 * Matches every row except the two headers, whose clsorder is 0 or 10.
	 */
	private static final String KEEP_HEADERS = "clsorder<>0 AND clsorder<>10";

	private DatabaseHelper mHelper;

	public static String getAuthority(Context context) {
		// Built from the package name, so each app that hosts the provider gets its own authority
		// and its own download list.
		return context.getPackageName() + ".download";
	}

	public static Uri getUriFileDown(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + TABLE_FILEDOWN);
	}

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_FILEDOWN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " date INTEGER, state INTEGER DEFAULT 0, progress INTEGER DEFAULT 0, name TEXT,"
					+ " packagename TEXT, path TEXT, serverid TEXT, url TEXT, size INTEGER DEFAULT 0,"
					+ " icon TEXT, clsorder INTEGER DEFAULT 1)");
			// Header rows carry only state and clsorder; the other columns keep their defaults or
			// stay null.
			for (int header : new int[] {0, 10}) {
				ContentValues values = new ContentValues();
				values.put("state", header);
				values.put("clsorder", header);
				db.insert(TABLE_FILEDOWN, null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE_FILEDOWN, projection, selection, selectionArgs,
				null, null, sortOrder == null ? "clsorder asc, _id asc" : sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + TABLE_FILEDOWN;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(TABLE_FILEDOWN, null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The caller's selection is bracketed so that an OR inside it cannot escape the guard:
		// "a=1 OR b=2" becomes "(a=1 OR b=2) AND clsorder<>0 AND clsorder<>10"; a null or blank
		// selection deletes every row but the headers.
		String where = selection == null || selection.trim().length() == 0 ? KEEP_HEADERS
				: "(" + selection + ") AND " + KEEP_HEADERS;
		int count = mHelper.getWritableDatabase().delete(TABLE_FILEDOWN, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Unlike delete, update adds no guard, so a broad selection also reaches the header rows.
		int count = mHelper.getWritableDatabase().update(TABLE_FILEDOWN, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
