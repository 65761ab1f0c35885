/*
 * Appends family messages to a local SQLite table through one lazily built helper shared by all
 * callers. insertMessage copies each MsgModel field into its column, stamps a date when the model
 * has none, inserts the row and writes the new row id back into the model. The method is static
 * and synchronized, so creating the helper and inserting happen for one caller at a time.
 */
package com.calnonor.qlauncher.receiver.extramsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the family messages, received and replied, in the table "messages" (columns in
 * MessageColumnDef).
 */
public class MessageProvider {
	public static final String DB_NAME = "extramsg.db";
	public static final String TABLE_MESSAGES = "messages";

	private static MessageDbHelper sHelper;

	/** Stores the message and gives it its row id; -1 if it could not be stored. */
	public static synchronized long insertMessage(Context context, MsgModel msgModel) {
		// Built on the first insert from the application context, so the shared helper holds no
		// activity.
		if (sHelper == null) {
			sHelper = new MessageDbHelper(context.getApplicationContext());
		}
		ContentValues values = new ContentValues();
		values.put(MessageColumnDef.C_MSG_SENDER, msgModel.sender);
		values.put(MessageColumnDef.C_MSG_SENDER_NICKNAME, msgModel.sender_nickname);
		values.put(MessageColumnDef.C_MSG_RECEIVER, msgModel.receiver);
		values.put(MessageColumnDef.C_MSG_RECEIVER_NICKNAME, msgModel.receiver_nickname);
		values.put(MessageColumnDef.C_MSG_ACTION, msgModel.action);
		values.put(MessageColumnDef.C_MSG_ACTION_TYPE, msgModel.action_type);
		values.put(MessageColumnDef.C_MSG_ACTION_CONTENT, msgModel.rawData);
		values.put(MessageColumnDef.C_MSG_STATUS, msgModel.status);
		values.put(MessageColumnDef.C_MSG_VOICE_STATUS, msgModel.voice_status);
		values.put(MessageColumnDef.C_MSG_SEND_STATUS, msgModel.isSendSuccess);
		// A missing date falls back to the current time in milliseconds, stored as text.
		values.put(MessageColumnDef.C_MSG_DATE,
				msgModel.date != null ? msgModel.date : String.valueOf(System.currentTimeMillis()));
		// insert returns -1 on failure instead of throwing, and then the model's id is left as it
		// was.
		long id = sHelper.getWritableDatabase().insert(TABLE_MESSAGES, null, values);
		if (id != -1) {
			// The row id is cast to int, so the model keeps only its low 32 bits.
			msgModel.id = (int) id;
		}
		return id;
	}

	static class MessageDbHelper extends SQLiteOpenHelper {
		MessageDbHelper(Context context) {
			// Schema version 1; onUpgrade does nothing, so raising this number would leave the
			// existing table unchanged.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _ID autoincrements, so row ids are not reused after deletes; action, action type,
			// status, voice status and send status are INTEGER columns, the rest TEXT.
			db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " ("
					+ MessageColumnDef._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MessageColumnDef.C_MSG_SENDER + " TEXT, "
					+ MessageColumnDef.C_MSG_SENDER_NICKNAME + " TEXT, "
					+ MessageColumnDef.C_MSG_RECEIVER + " TEXT, "
					+ MessageColumnDef.C_MSG_RECEIVER_NICKNAME + " TEXT, "
					+ MessageColumnDef.C_MSG_ACTION + " INTEGER, "
					+ MessageColumnDef.C_MSG_ACTION_TYPE + " INTEGER, "
					+ MessageColumnDef.C_MSG_ACTION_CONTENT + " TEXT, "
					+ MessageColumnDef.C_MSG_STATUS + " INTEGER, "
					+ MessageColumnDef.C_MSG_VOICE_STATUS + " INTEGER, "
					+ MessageColumnDef.C_MSG_SEND_STATUS + " INTEGER, "
					+ MessageColumnDef.C_MSG_DATE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
