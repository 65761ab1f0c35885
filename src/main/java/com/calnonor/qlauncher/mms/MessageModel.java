package com.calnonor.qlauncher.mms;

import android.database.Cursor;

public class MessageModel {
	public long threadId;
	public long id;
	public int type;
	public long sim_id;
	public String timeOriginal;
	public String message_body;
	/**
	 * Not set by fillFromCursor, so it stays null unless a caller assigns it.
	 */
	public String number = null;

	

	public static MessageModel from(Cursor cursor, long threadID) {
		return new MessageModel(cursor, threadID);
	}


	private MessageModel(Cursor cursor, long threadID) {
		fillFromCursor(this, cursor, threadID);
	}

	
	

	/**
	 * Copies one SMS row from the cursor's current position into the model; the thread id comes
	 * from the caller, not from the cursor.
	 */
	private static void fillFromCursor(MessageModel message, Cursor cursor, long threadID) {
		synchronized (message) {
			// _id is read as an int and widened into the long field.
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String message_body = cursor.getString(cursor.getColumnIndex("body"));
			String timeoriginal = cursor.getString(cursor.getColumnIndex("date"));
			
			
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			
			// sim_id is not present on every device
			long sim_id = -1;
			try{		
				sim_id = cursor.getLong(cursor.getColumnIndex("sim_id"));
			}catch(Exception e){
				
			}

			message.sim_id = sim_id;
			message.threadId = threadID;
			message.id = id;
			message.message_body = message_body;
			message.timeOriginal = timeoriginal;
			message.type = type;
		}
	}


}
