/*
 * Resolves the numeric ids that threads store for their recipients into phone numbers, using one
 * process-wide instance. The whole canonical-address table is loaded into a map in one query, and
 * it is reloaded only on the first lookup after creation or after setDirty. Every public method is
 * synchronized, so a refill and a lookup never interleave.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Numbers of the canonical addresses that threads name by id ("recipient_ids", ids joined by
 * spaces), read from the mms-sms provider and kept until setDirty.
 */
public class RecipientIdCache {
	private static final Uri CANONICAL_ADDRESSES_URI = Uri.parse("content://mms-sms/canonical-addresses");
	private static RecipientIdCache sInstance;

	private final Context mContext;
	private final Map<Long, String> mCache = new HashMap<Long, String>();
	private boolean mIsDirty = true;

	public static class Entry {
		public long id;
		public String number;

		public Entry(long id, String number) {
			this.id = id;
			this.number = number;
		}
	}

	private RecipientIdCache(Context context) {
		// Only the application context is kept, so the singleton does not retain the Context a
		// caller passes in.
		mContext = context.getApplicationContext();
	}

	public static synchronized RecipientIdCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RecipientIdCache(context);
		}
		return sInstance;
	}

	public synchronized void setDirty() {
		mIsDirty = true;
	}

	private void fill() {
		mCache.clear();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(CANONICAL_ADDRESSES_URI, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				mCache.put(cursor.getLong(cursor.getColumnIndex("_id")),
						cursor.getString(cursor.getColumnIndex("address")));
			}
			// This is reached only after every row is read. If the query throws, the map may be
			// partly filled but stays dirty, and the next getAddresses retries.
			mIsDirty = false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public synchronized List<Entry> getAddresses(String recipientIds) {
		List<Entry> entries = new ArrayList<Entry>();
		if (TextUtils.isEmpty(recipientIds)) {
			return entries;
		}
		if (mIsDirty) {
			fill();
		}
		// Runs of spaces are collapsed, so " 3  7 " gives ids 3 and 7. Ids that are not numbers or
		// are absent from the map are skipped, so the result can be shorter than the input.
		for (String id : recipientIds.trim().split(" +")) {
			try {
				long rid = Long.parseLong(id);
				String number = mCache.get(rid);
				if (number != null) {
					entries.add(new Entry(rid, number));
				}
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return entries;
	}
}
