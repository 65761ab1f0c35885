/*
 * Keeps call rows in an in-memory SQLite calls table under the call log authority, so code that
 * goes through the content resolver reads and writes rows the test controls. Tests install it,
 * seed rows with add, and can watch the change notifications that insert, update and delete send.
 */
package com.calnonor.qlauncher.comm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/** Test double of the phone's call log provider: one calls table. */
public class FakeCallLogProvider extends ContentProvider {
	/**
	 * A null path creates an in-memory database, which is discarded with the provider instance.
	 */
	public final SQLiteDatabase db = SQLiteDatabase.create(null);

	public static FakeCallLogProvider install() {
		// Registers the provider under CallLog.AUTHORITY, so resolver calls to call log URIs reach
		// this instance.
		return Robolectric.setupContentProvider(FakeCallLogProvider.class, CallLog.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER DEFAULT 0,"
				+ " type INTEGER, new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER DEFAULT 0, numberlabel TEXT,"
				+ " is_read INTEGER DEFAULT 0, countryiso TEXT, geocoded_location TEXT, formatted_number TEXT, photo_id INTEGER DEFAULT 0)");
		return true;
	}

	/**
	 * Writes straight to the table without notifying observers. Unset columns take their defaults,
	 * for example new = 1 and is_read = 0. Returns the new row id.
	 */
	public long add(String number, String name, int type, long date) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("name", name);
		v.put("type", type);
		v.put("date", date);
		return db.insert("calls", null, v);
	}

	/**
	 * A numeric last path segment restricts the query to that row: calls/5 with selection type=1
	 * becomes _id=5 AND (type=1). Other URIs pass the selection through unchanged.
	 */
	private static String where(Uri uri, String selection) {
		String id = uri.getLastPathSegment();
		if (id != null && id.matches("\\d+")) {
			return "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
		}
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// When present, the limit query parameter caps the row count. When absent it is null and
		// no limit applies.
		String limit = uri.getQueryParameter("limit");
		return db.query("calls", projection, where(uri, selection), args, null, null, sortOrder, limit);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("calls", null, values);
		// Notifies on the request URI so registered observers reload.
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int n = db.update("calls", values, where(uri, selection), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = db.delete("calls", where(uri, selection), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
