/*
 * Stands in for the SMS content providers in Robolectric tests, keeping messages in an in-memory
 * SQLite database. install registers this provider under "sms" and an MmsSms companion under
 * "mms-sms" that reads the same database, so the pair must come from install before any "mms-sms"
 * query. insert fills in type, thread and date when they are missing. query, update and delete
 * narrow the caller's selection by the id and box in the URI path. insert, update and delete then
 * notify observers of that URI.
 */
package com.calnonor.qlauncher.comm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test double of the phone's SMS provider ("sms" and "mms-sms"): one sms table; a message's
 * thread is found or made from its address, like the platform does; the box comes from the path
 * (inbox, sent, draft, outbox, failed) when no type is given.
 */
public class FakeSmsProvider extends ContentProvider {
	/**
	 * SQLiteDatabase.create(null) gives a database that lives only in memory, so each installed
	 * provider starts empty. The field is public so that tests and MmsSms can read its tables
	 * directly.
	 */
	public final SQLiteDatabase db = SQLiteDatabase.create(null);

	public static FakeSmsProvider install() {
		FakeSmsProvider sms = Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
		// MmsSms has no database of its own, so this hand-over is what lets thread and address
		// queries see messages inserted through "sms".
		Robolectric.setupContentProvider(MmsSms.class, "mms-sms").sms = sms;
		return sms;
	}

	@Override
	public boolean onCreate() {
		// Columns with defaults get those values when the caller leaves them out; date has no
		// default because insert sets it. The _id of a canonical_addresses row doubles as the
		// thread id.
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
				+ " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
				+ " status INTEGER DEFAULT -1, type INTEGER, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0,"
				+ " error_code INTEGER DEFAULT 0, protocol INTEGER, reply_path_present INTEGER, subject TEXT, sim_id INTEGER DEFAULT -1)");
		db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
		return true;
	}

	private static int boxOf(Uri uri) {
		String box = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		switch (box) {
		case "inbox": return 1;
		case "sent": return 2;
		case "draft": return 3;
		case "outbox": return 4;
		case "failed": return 5;
		default: return 0;
		}
	}

	/** The thread of a ;-joined address list, made on first use. */
	public long threadOf(String address) {
		// The lookup is an exact string match, so "a;b" and "b;a" get separate threads. On a miss,
		// the id of the new row becomes the thread id.
		Cursor c = db.rawQuery("SELECT _id FROM canonical_addresses WHERE address=?", new String[] { address });
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues v = new ContentValues();
		v.put("address", address);
		return db.insert("canonical_addresses", null, v);
	}

	private String where(Uri uri, String selection) {
		String id = uri.getPathSegments().size() > 0 ? uri.getLastPathSegment() : null;
		String w = selection;
		if (id != null && id.matches("\\d+")) {
			w = "_id=" + id + (selection == null ? "" : " AND (" + selection + ")");
		}
		int box = boxOf(uri);
		if (box != 0) {
			w = "type=" + box + (w == null ? "" : " AND (" + w + ")");
		}
		return w;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("sms", projection, where(uri, selection), args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		if (!v.containsKey("type")) {
			v.put("type", boxOf(uri) == 0 ? 1 : boxOf(uri));
		}
		// A thread_id of zero or less is treated like a missing one and replaced by the address's
		// thread.
		if (!v.containsKey("thread_id") || v.getAsLong("thread_id") <= 0) {
			v.put("thread_id", threadOf(v.getAsString("address")));
		}
		if (!v.containsKey("date")) {
			v.put("date", System.currentTimeMillis());
		}
		long id = db.insert("sms", null, v);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int n = db.update("sms", values, where(uri, selection), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = db.delete("sms", where(uri, selection), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The "mms-sms" authority: threads and canonical addresses over the same table. */
	public static class MmsSms extends ContentProvider {
		/**
		 * install sets this field; query reads through it and so needs it set first.
		 */
		FakeSmsProvider sms;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.getPath().startsWith("/canonical-addresses")) {
				return sms.db.query("canonical_addresses", projection, selection, args, null, null, sortOrder);
			}
			// Gives one row per thread_id. recipient_ids is the thread id as text, which matches a
			// canonical_addresses _id because threadOf uses that id as the thread. MIN(read) makes
			// a thread read only when all of its messages are read.
			String threads = "SELECT thread_id AS _id, MAX(date) AS date, COUNT(*) AS message_count,"
					+ " CAST(thread_id AS TEXT) AS recipient_ids, body AS snippet, 0 AS snippet_cs, MIN(read) AS read,"
					+ " 0 AS error, 0 AS has_attachment, type FROM sms GROUP BY thread_id";
			// Wrapping the grouped query as a subquery lets the caller's projection, selection and
			// sortOrder use the aliased column names.
			return sms.db.query("(" + threads + ")", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
