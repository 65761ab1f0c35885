/*
 * Maps each URI under DatabaseUris.AUTHORITY to one of five tables by the table's position in
 * TABLES. It then runs query, insert, update and delete directly against that table through one
 * SQLiteOpenHelper. Every write notifies observers of the URI it was given, and query cursors
 * watch that same URI, so a cursor learns of any change made through the same URI. An unmatched
 * URI throws IllegalArgumentException before the database is opened.
 */
package com.calnonor.qlauncher.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The family chat store: rooms, their members and messages, system messages and friends, one
 * SQLite table each, under the URIs of DatabaseUris.
 */
public class MemberProvider extends ContentProvider {
	public static final Uri MEMBER_URI = DatabaseUris.MEMBER_URI;
	public static final Uri FRIEND_URI = DatabaseUris.FRIEND_URI;

	/**
	 * A table's index here is its UriMatcher code: the static block registers TABLES[i] under code
	 * i, and table() maps the code back, so the path of each URI is the table name itself.
	 */
	private static final String[] TABLES = { "rooms", "room_members", "room_messages", "messages", "friends" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			// Patterns have no "#" segment, so a URI with an appended row id, such as the one
			// insert() returns (for example .../friends/7), matches nothing and makes table()
			// throw.
			MATCHER.addURI(DatabaseUris.AUTHORITY, TABLES[i], i);
		}
	}

	private SQLiteOpenHelper helper;

	static class ChatDatabaseHelper extends SQLiteOpenHelper {
		ChatDatabaseHelper(Context context) {
			super(context, "huijiakk.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// With ON CONFLICT REPLACE, inserting a room_jid that already exists deletes the old
			// row and adds a new one with a new _id instead of failing.
			db.execSQL("CREATE TABLE rooms (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_id TEXT, room_jid TEXT UNIQUE ON CONFLICT REPLACE, room_subject TEXT)");
			db.execSQL("CREATE TABLE room_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_jid TEXT, MEMBER_jid TEXT, MEMBER_name TEXT)");
			db.execSQL("CREATE TABLE room_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_message_packet_id TEXT, content TEXT, time INTEGER,"
					+ " room_jid TEXT, sender TEXT, read_state INTEGER DEFAULT 0, sender_state INTEGER DEFAULT 0, room_messsage_content_local TEXT,"
					+ " room_message_type TEXT, room_message_id TEXT, message_attachment_id TEXT)");
			db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, sender TEXT, time INTEGER, read_state INTEGER DEFAULT 0)");
			// MEMBER_jid works the same way as room_jid in rooms: a repeated jid replaces the
			// earlier friend row rather than failing.
			db.execSQL("CREATE TABLE friends (_id INTEGER PRIMARY KEY AUTOINCREMENT, MEMBER_jid TEXT UNIQUE ON CONFLICT REPLACE, MEMBER_name TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// The helper opens the file lazily: its onCreate builds the tables on the first
		// getReadableDatabase or getWritableDatabase call, not here.
		helper = new ChatDatabaseHelper(getContext());
		return true;
	}

	private String table(Uri uri) {
		int match = MATCHER.match(uri);
		// UriMatcher.NO_MATCH is -1, so any negative code means the path is not a known table
		// name.
		if (match < 0) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLES[match];
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the request URI ties this cursor to the notifyChange calls that the write
		// methods make on the same URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.huijiakk." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		notifyChange(uri);
		// SQLiteDatabase.insert returns -1 on failure, which becomes null. Observers were already
		// notified either way. Success with row id 7 on .../friends gives .../friends/7.
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}
}
