/*
 * Keeps contacts in an in-memory SQLite database of raw_contacts and data rows. It answers
 * resolver URIs from two views, v_contacts and v_data, which add contact-level columns computed
 * from each raw contact and its data rows. Every write through insert, update or delete reruns
 * rename, which recomputes each display name and sort key, and then notifies the contacts
 * authority. add builds a contact through insert and reads the new raw id from lastRaw, which
 * insert sets.
 */
package com.calnonor.qlauncher.comm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Test double of the phone's contacts provider: raw_contacts and data tables; each raw contact is
 * its own contact (contact_id = raw id), named from its StructuredName row. Serves contacts,
 * raw_contacts, data, data/phones(/filter/x), phone_lookup/x and contacts/#/photo.
 */
public class FakeContactsProvider extends ContentProvider {
	/**
	 * MIME types of the data rows. data1 holds the number or name, and data15 holds a photo's
	 * bytes.
	 */
	static final String PHONE = "vnd.android.cursor.item/phone_v2";
	static final String NAME = "vnd.android.cursor.item/name";
	static final String PHOTO = "vnd.android.cursor.item/photo";
	public final SQLiteDatabase db = SQLiteDatabase.create(null);

	public static FakeContactsProvider install() {
		return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT,"
				+ " sort_key TEXT, deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT, times_contacted INTEGER DEFAULT 0,"
				+ " starred INTEGER DEFAULT 0, version INTEGER DEFAULT 1, sourceid TEXT, aggregation_mode INTEGER DEFAULT 0)");
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0");
		// data1 to data14 are TEXT. data15 is a BLOB, which the photo query returns.
		for (int i = 1; i <= 14; i++) {
			data.append(", data").append(i).append(" TEXT");
		}
		db.execSQL(data.append(", data15 BLOB)").toString());
		// Shared by both views. has_phone_number is 1 when the raw contact has a phone row,
		// photo_id is the highest id among its photo rows or null, and lookup is the contact id as
		// text.
		String contactCols = "r.display_name AS display_name, r.display_name AS display_name_alt, r.sort_key AS sort_key,"
				+ " r.sort_key AS sort_key_alt, CAST(r.contact_id AS TEXT) AS lookup, r.times_contacted AS times_contacted,"
				+ " r.starred AS starred, 1 AS in_visible_group, '' AS phonebook_label,"
				+ " (SELECT COUNT(*) > 0 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHONE + "') AS has_phone_number,"
				+ " (SELECT MAX(p._id) FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHOTO + "') AS photo_id";
		// Raw contacts marked deleted are left out of both views.
		db.execSQL("CREATE VIEW v_contacts AS SELECT r.contact_id AS _id, r._id AS name_raw_contact_id, " + contactCols
				+ " FROM raw_contacts r WHERE r.deleted = 0");
		db.execSQL("CREATE VIEW v_data AS SELECT d.*, r.contact_id AS contact_id, " + contactCols
				+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE r.deleted = 0");
		return true;
	}

	/** Adds a contact with a name and numbers; returns its raw contact id (= contact id). */
	public long add(String name, String... numbers) {
		// The raw insert has empty values and sets lastRaw, which the next line reads, so the two
		// steps must stay in this order.
		insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		long raw = lastRaw;
		ContentValues v = new ContentValues();
		v.put("raw_contact_id", raw);
		v.put("mimetype", NAME);
		v.put("data1", name);
		insert(ContactsContract.Data.CONTENT_URI, v);
		for (String number : numbers) {
			v = new ContentValues();
			v.put("raw_contact_id", raw);
			v.put("mimetype", PHONE);
			v.put("data1", number);
			// Every number added here is stored as a mobile number.
			v.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			insert(ContactsContract.Data.CONTENT_URI, v);
		}
		return raw;
	}

	/**
	 * Id of the raw contact inserted most recently.
	 */
	private long lastRaw;

	private void rename() {
		// A name row wins, using its data1 or else its data2. A contact without a name is named
		// after a phone row's data1, and one with neither gets null. For example, add(null,
		// "5551234") shows as 5551234.
		db.execSQL("UPDATE raw_contacts SET display_name = COALESCE("
				+ "(SELECT COALESCE(d.data1, d.data2) FROM data d WHERE d.raw_contact_id = raw_contacts._id AND d.mimetype = '" + NAME + "'),"
				+ "(SELECT d.data1 FROM data d WHERE d.raw_contact_id = raw_contacts._id AND d.mimetype = '" + PHONE + "'))");
		// sort_key is the upper-cased display name, so ordering by it ignores ASCII case.
		db.execSQL("UPDATE raw_contacts SET sort_key = UPPER(display_name)");
	}

	/**
	 * Joins two optional conditions with AND and brackets each one. A null side drops out, and two
	 * nulls give null.
	 */
	private static String and(String a, String b) {
		if (a == null) {
			return b;
		}
		return b == null ? a : "(" + a + ") AND (" + b + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> p = uri.getPathSegments();
		String first = p.isEmpty() ? "" : p.get(0);
		String phones = "mimetype = '" + PHONE + "'";
		if (first.equals("phone_lookup")) {
			// Spaces and dashes are stripped from both the looked-up number and the stored
			// numbers, so 555-12 34 matches a stored 5551234.
			String n = p.get(1).replace(" ", "").replace("-", "");
			String sql = "SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type, data3 AS label, photo_id,"
					+ " lookup, has_phone_number, starred, times_contacted FROM v_data WHERE " + phones
					+ " AND REPLACE(REPLACE(data1, ' ', ''), '-', '') = ?";
			// The subquery's ? comes before any selection in the final SQL, so the number is
			// prepended to args.
			return db.query("(" + sql + ")", projection, selection, prepend(args, n), null, null, sortOrder);
		}
		if (first.equals("contacts")) {
			// contacts/#/photo returns the data15 bytes of that contact's photo rows.
			if (p.size() >= 3 && p.get(2).equals("photo")) {
				return db.query("v_data", new String[] { "data15" }, "contact_id = ? AND mimetype = '" + PHOTO + "'",
						new String[] { p.get(1) }, null, null, null);
			}
			String where = selection;
			// contacts/filter/x matches display names that contain x, and contacts/# restricts to
			// that contact id. The filter ? leads the clause, hence the prepend.
			if (p.size() >= 3 && p.get(1).equals("filter")) {
				where = and("display_name LIKE ?", selection);
				args = prepend(args, "%" + p.get(2) + "%");
			} else if (p.size() >= 2) {
				where = and("_id = " + Long.parseLong(p.get(1)), selection);
			}
			return db.query("v_contacts", projection, where, args, null, null, sortOrder);
		}
		if (first.equals("raw_contacts")) {
			// raw_contacts/# restricts to that raw id.
			String where = p.size() >= 2 ? and("_id = " + Long.parseLong(p.get(1)), selection) : selection;
			return db.query("raw_contacts", projection, where, args, null, null, sortOrder);
		}
		// data, data/#, data/phones, data/phones/#, data/phones/filter/x
		String where = selection;
		if (p.size() >= 2 && p.get(1).equals("phones")) {
			where = and(phones, where);
			if (p.size() >= 4 && p.get(2).equals("filter")) {
				where = and("(data1 LIKE ? OR display_name LIKE ?)", where);
				String q = "%" + p.get(3) + "%";
				args = prepend(prepend(args, q), q);
			} else if (p.size() >= 3) {
				where = and("_id = " + Long.parseLong(p.get(2)), where);
			}
		} else if (p.size() >= 2) {
			where = and("_id = " + Long.parseLong(p.get(1)), where);
		}
		return db.query("v_data", projection, where, args, null, null, sortOrder);
	}

	/**
	 * Returns a new array with first at index 0, followed by args. Null args give a one-element
	 * array.
	 */
	private static String[] prepend(String[] args, String first) {
		String[] all = new String[(args == null ? 0 : args.length) + 1];
		all[0] = first;
		if (args != null) {
			System.arraycopy(args, 0, all, 1, args.length);
		}
		return all;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String first = uri.getPathSegments().get(0);
		Uri result;
		if (first.equals("raw_contacts")) {
			// account_name is the null-column hack, so empty values still insert a row. The new
			// row then gets contact_id equal to its own _id.
			lastRaw = db.insert("raw_contacts", "account_name", values);
			db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + lastRaw);
			result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, lastRaw);
		} else {
			long id = db.insert("data", null, values);
			result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
		}
		// Names are recomputed on every insert, data rows included, so a new name or phone row
		// changes display_name at once.
		rename();
		// Notifies on the authority root URI, whichever table was written.
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		List<String> p = uri.getPathSegments();
		// Any URI that does not start with raw_contacts updates the data table. A numeric last
		// segment restricts the update to that row id.
		String table = p.get(0).equals("raw_contacts") ? "raw_contacts" : "data";
		String where = p.size() >= 2 && p.get(p.size() - 1).matches("\\d+")
				? and("_id = " + p.get(p.size() - 1), selection) : selection;
		int n = db.update(table, values, where, args);
		rename();
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		List<String> p = uri.getPathSegments();
		String first = p.get(0);
		String last = p.get(p.size() - 1);
		int n;
		if (first.equals("data")) {
			String where = p.size() >= 2 && last.matches("\\d+") ? and("_id = " + last, selection) : selection;
			n = db.delete("data", where, args);
		} else {
			// contacts/# deletes by contact_id and raw_contacts/# by _id. Because contact_id
			// equals _id, both remove the same row.
			String key = first.equals("contacts") ? "contact_id" : "_id";
			String where = p.size() >= 2 && last.matches("\\d+") ? and(key + " = " + last, selection) : selection;
			n = db.delete("raw_contacts", where, args);
			// Data rows whose raw contact is gone are removed, so a deleted contact leaves no name
			// or number rows behind.
			db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
		}
		rename();
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
