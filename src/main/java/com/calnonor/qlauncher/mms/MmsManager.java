package com.calnonor.qlauncher.mms;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The SMS screens' access to the phone's SMS provider: extras and actions they share, thread and
 * message reads, drafts, the outbox row of a message being sent and its pending-send record.
 */
public class MmsManager {
	public static final String EXTRA_NUMBER = "extra_number";
	public static final String EXTRA_DNAME = "extra_dname";
	public static final String EXTRA_CONTENT = "extra_content";
	public static final String EXTRA_TID = "extra_tid";
	public static final String EXTRA_MID = "extra_mid";
	public static final String EXTRA_GROUP_RECEIVER = "extra_group_receiver";

	/** Sent when the message rows changed or the message being read aloud changed. */
	public static final String ACTION_FRESH = "com.calnonor.qlauncher.mms.action_fresh";
	/** Action of the sent-result PendingIntents, received by MmsReceiver. */
	public static final String SMS_SEND_ACTION = "com.calnonor.qlauncher.mms.SMS_SEND_ACTION";

	public static final Uri SMS_URI = Uri.parse("content://sms/");
	public static final Uri MMS_URI = Uri.parse("content://mms/");
	public static final Uri THREAD_URI_SIMPLE = Uri.parse("content://mms-sms/conversations?simple=true");

	/** Id of the inbox message being read aloud, -1 when none. */
	public static long MESSAGE_READING_ID = -1;

	/** Box types of the sms table. */
	public static final int TYPE_INBOX = 1;
	public static final int TYPE_SENT = 2;
	public static final int TYPE_DRAFT = 3;
	public static final int TYPE_OUTBOX = 4;
	public static final int TYPE_FAILED = 5;

	private static final String PREF_SENDING = "mms_sending";

	/** The numbers behind a thread's recipient ids (canonical-address ids), joined with ";". */
	public static String getMmsAddress(Context context, String recipientIds) {
		List<RecipientIdCache.Entry> entries = RecipientIdCache.getInstance(context).getAddresses(recipientIds);
		StringBuilder sb = new StringBuilder();
		for (RecipientIdCache.Entry entry : entries) {
			if (sb.length() > 0) {
				sb.append(";");
			}
			sb.append(entry.number);
		}
		return sb.toString();
	}

	/** The distinct addresses of a thread's messages joined with ";", null when it has none. */
	public static String getAddressNumber(Context context, long threadId) {
		List<String> numbers = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(SMS_URI, new String[] { "address" },
					"thread_id=?", new String[] { String.valueOf(threadId) }, "date asc");
			while (cursor != null && cursor.moveToNext()) {
				String address = cursor.getString(0);
				if (!TextUtils.isEmpty(address) && !numbers.contains(address)) {
					numbers.add(address);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return numbers.isEmpty() ? null : TextUtils.join(";", numbers);
	}

	public static int getUnreadSmsCount_OneThread(Context context, String threadId) {
		return count(context, SMS_URI, "thread_id=? and read=0", new String[] { threadId });
	}

	public static int getUnreadMmsCount_OneThread(Context context, String threadId) {
		return count(context, MMS_URI, "thread_id=? and read=0", new String[] { threadId });
	}

	public static void updateReadState(Context context, long threadId) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		update(context, values, "thread_id=? and read=0", new String[] { String.valueOf(threadId) });
	}

	public static void delThreadFromDB(Context context, String threadId) {
		delete(context, "thread_id=?", new String[] { threadId });
	}

	public static void delThreadFromDB(Context context, Collection<Long> threadIds) {
		for (Long threadId : threadIds) {
			delThreadFromDB(context, String.valueOf(threadId));
		}
	}

	public static void delMessageFromDB(Context context, String threadId, String messageId) {
		delete(context, "_id=? and thread_id=?", new String[] { messageId, threadId });
	}

	public static void delMessageFromDB(Context context, long messageId) {
		delete(context, "_id=?", new String[] { String.valueOf(messageId) });
	}

	public static void updateMessageToDB(Context context, long threadId, long messageId, String body) {
		ContentValues values = new ContentValues();
		values.put("body", body);
		values.put("date", System.currentTimeMillis());
		update(context, values, "_id=? and thread_id=?",
				new String[] { String.valueOf(messageId), String.valueOf(threadId) });
	}

	/** The draft of a thread, -1 when there is none. */
	public static long queryDraftIDWithThreadID(Context context, long threadId) {
		long id = -1;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(SMS_URI, new String[] { "_id" },
					"thread_id=? and type=?", new String[] { String.valueOf(threadId), String.valueOf(TYPE_DRAFT) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	/** Saves body as the thread's draft, addressed to the numbers joined with ";". */
	public static void insertMessageToDB(Context context, long threadId, List<String> numbers, String body) {
		ContentValues values = new ContentValues();
		values.put("thread_id", threadId);
		values.put("address", TextUtils.join(";", numbers));
		values.put("body", body);
		values.put("date", System.currentTimeMillis());
		values.put("read", 1);
		values.put("type", TYPE_DRAFT);
		insert(context, values);
	}

	public static void delDraftOfMessageID(Context context, long messageId) {
		delete(context, "_id=? and type=?", new String[] { String.valueOf(messageId), String.valueOf(TYPE_DRAFT) });
	}

	/** Writes the message about to be sent to the outbox and returns its id, -1 when that failed. */
	public static long insertSendingMessage2DB(Context context, String number, String body, int simId) {
		ContentValues values = new ContentValues();
		values.put("address", number);
		values.put("body", body);
		values.put("date", System.currentTimeMillis());
		values.put("read", 1);
		values.put("type", TYPE_OUTBOX);
		Uri uri = insert(context, values);
		return uri == null ? -1 : ContentUris.parseId(uri);
	}

	/** Opens the thread of number once it has one (after a send). */
	public static void checkJumpToThreadOfNumber(Context context, String number) {
		long threadId = -1;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(SMS_URI, new String[] { "thread_id" },
					"address=?", new String[] { number }, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				threadId = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (threadId <= 0) {
			return;
		}
		String name = number;
		Cursor contact = null;
		try {
			contact = context.getContentResolver().query(
					Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (contact != null && contact.moveToFirst() && !TextUtils.isEmpty(contact.getString(0))) {
				name = contact.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (contact != null) {
				contact.close();
			}
		}
		// MessageList is named rather than referenced: it builds after this class.
		Intent intent = new Intent();
		intent.setClassName(context, MmsManager.class.getPackage().getName() + ".MessageList");
		intent.putExtra(EXTRA_TID, threadId);
		intent.putExtra(EXTRA_DNAME, name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Records that message mid is waiting for its send result. */
	public static void saveSendingMessage2SharedPreference(Context context, String number, String body, long messageId) {
		getSendingPrefs(context).edit().putString(String.valueOf(messageId), number + ";" + body).commit();
	}

	/** The pending-send record of message mid, empty once its send result came in. */
	public static String getSendingMessageInSharedPreference(Context context, long messageId) {
		return getSendingPrefs(context).getString(String.valueOf(messageId), "");
	}

	static void clearSendingMessageInSharedPreference(Context context, long messageId) {
		getSendingPrefs(context).edit().remove(String.valueOf(messageId)).commit();
	}

	/** Moves message mid to another box (2 sent, 5 failed) and ends its pending-send record. */
	public static void updateSendingMessage2AnotherBox(Context context, long messageId, int type) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		update(context, values, "_id=?", new String[] { String.valueOf(messageId) });
		clearSendingMessageInSharedPreference(context, messageId);
		context.sendBroadcast(new Intent(ACTION_FRESH));
	}

	private static SharedPreferences getSendingPrefs(Context context) {
		return context.getSharedPreferences(PREF_SENDING, Context.MODE_PRIVATE);
	}

	private static int count(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static Uri insert(Context context, ContentValues values) {
		try {
			return context.getContentResolver().insert(SMS_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void update(Context context, ContentValues values, String selection, String[] args) {
		try {
			context.getContentResolver().update(SMS_URI, values, selection, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void delete(Context context, String selection, String[] args) {
		try {
			context.getContentResolver().delete(SMS_URI, selection, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
