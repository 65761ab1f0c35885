/*
 * Stores the account data in one SQLite database of three tables and serves it through the
 * ContentProvider calls. Every call maps its uri to a table with table(), which reads the first
 * path segment and rejects anything else. Each call then runs on the helper's database. Writes
 * notify the same uri and query registers its cursor on that uri, so an open cursor on a table is
 * told to re-query after each insert, update or delete made through it.
 */
package com.eldevan.common.account;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import android.content.Context;

/**
 * The account store: the signed-in account, its consume (purchase) records and its family binds,
 * one table each (columns in AccountColumnDef). The launcher serves it as
 * com.calnonor.qlauncher.account (the *_PARENT uris); the lele app as com.eldevan.lele.account.
 */
public class AccountProvider extends ContentProvider {
	public static final String AUTHORITY_PARENT = "com.calnonor.qlauncher.account";
	public static final String AUTHORITY_LELE = "com.eldevan.lele.account";
	public static final String TABLE_ACCOUNT = "account";
	public static final String TABLE_CONSUME = "consume";
	public static final String TABLE_FAMILY = "family";

	public static final Uri URI_ACCOUNT_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/" + TABLE_ACCOUNT);
	public static final Uri URI_CONSUM_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/" + TABLE_CONSUME);
	public static final Uri URI_FAMILY_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/" + TABLE_FAMILY);
	public static final Uri URI_ACCOUNT_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/" + TABLE_ACCOUNT);
	public static final Uri URI_CONSUM_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/" + TABLE_CONSUME);
	public static final Uri URI_FAMILY_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/" + TABLE_FAMILY);

	/**
	 * Set in onCreate; the helper opens the database itself only on the first get*Database call.
	 */
	private DatabaseHelper mHelper;

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "account.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The account and family tables append further columns after their base lists; consume
			// uses its list as it is.
			db.execSQL(create(TABLE_ACCOUNT, AccountColumnDef.ACCOUNT_COLUMN + "," + AccountColumnDef.C_ACCOUNT_ICON_URL));
			db.execSQL(create(TABLE_CONSUME, AccountColumnDef.CONSUM_COLUMN));
			db.execSQL(create(TABLE_FAMILY, AccountColumnDef.FAMILY_COLUMN + "," + AccountColumnDef.C_FAMILY_REMARK_BIRTHDAY
					+ "," + AccountColumnDef.C_FAMILY_EXTENSION_1 + "," + AccountColumnDef.C_FAMILY_EXTENSION_2));
		}

		/** Every column but _id is untyped, so each value keeps the type it was written with. */
		private static String create(String table, String columns) {
			// For the columns "_id,name" this builds "CREATE TABLE t (_id INTEGER PRIMARY KEY
			// AUTOINCREMENT,name)": each column is followed by a comma, and the last comma becomes
			// the closing bracket.
			StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
			for (String column : columns.split(",")) {
				// The match is exact, so the list must have no spaces around its commas or _id
				// loses its key type.
				if (column.equals(AccountColumnDef._ID)) {
					sql.append(column).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
				} else {
					sql.append(column).append(",");
				}
			}
			sql.setCharAt(sql.length() - 1, ')');
			return sql.toString();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		if (TABLE_ACCOUNT.equals(table) || TABLE_CONSUME.equals(table) || TABLE_FAMILY.equals(table)) {
			return table;
		}
		throw new IllegalArgumentException("Unknown uri " + uri);
	}

	@Override
	public boolean onCreate() {
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the queried uri, so it hears notifyChange on that uri.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure; then no observer is told and the caller
		// gets null.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		// Observers are told even when nothing matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
