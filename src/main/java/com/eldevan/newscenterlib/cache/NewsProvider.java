/*
 * Serves a single SQLite database through a ContentProvider. It has three tables, and the first
 * path segment of each URI names the table, so one query, insert, update and delete serve all
 * three. Every write notifies observers of the URI it was given, and query registers its cursor
 * for those notifications, so lists over a table can refresh after a change. The database is
 * version 1, and its schema is built once, when the file is first created.
 */
package com.eldevan.newscenterlib.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The news center's tables: city (weather city names and codes), weather (one forecast row per
 * weather page, viewId) and channel (subscribed news channels).
 */
public class NewsProvider extends ContentProvider {

	/**
	 * A content URI reaches this provider only when the manifest declares the same authority
	 * string.
	 */
	public static final String AUTHORITY = "lib.com.family.newscenter";
	public static final Uri CHANNEL_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channel");
	public static final Uri CITY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/city");
	public static final Uri WEATHER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/weather");

	private DatabaseHelper mHelper;

	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// onCreate below runs only when the database file does not exist yet; an existing file
			// keeps its tables as they are.
			super(context, "newscenter.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_code TEXT, city_name TEXT, city_name_display TEXT)");
			// The weather row holds fixed columns plus four numbered forecast slots.
			StringBuilder weather = new StringBuilder("CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, viewId TEXT,"
					+ " city_code TEXT, city_name TEXT, name TEXT, updateTime TEXT, date_y TEXT");
			// Each pass adds one slot's four columns. For i = 1 it appends ", weather1 TEXT, temp1
			// TEXT, wind1 TEXT, image1 TEXT", giving weather1 through image4 in all.
			for (int i = 1; i <= 4; i++) {
				weather.append(", weather").append(i).append(" TEXT, temp").append(i).append(" TEXT, wind").append(i)
						.append(" TEXT, image").append(i).append(" TEXT");
			}
			// The closing parenthesis is appended only after the loop, so the statement stays
			// unfinished until then.
			db.execSQL(weather.append(")").toString());
			db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, channelIcon TEXT,"
					+ " newChannelIcon TEXT, attentionCount TEXT, bizAccountId TEXT, channelDesc TEXT, backColor TEXT,"
					+ " isRecommend TEXT, isThirdChannel TEXT, priority TEXT, isvalid TEXT, accountDesc TEXT)");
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

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// Without this, a cursor held by a list would not hear the notifyChange calls made by
		// insert, update and delete.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets a directory type, even one that ends in a row id.
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// SQLite's insert returns -1 on failure, which becomes null here. Otherwise id 12 on the
		// channel URI gives .../channel/12. Observers are notified in both cases.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection deletes every row of the table. The result is the number of rows
		// removed.
		int n = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}
}
