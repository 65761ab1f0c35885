package com.drarivia.huijiakk.service;

/** Broadcast sent when the room list must be read again (rooms synced from the server). */
public class ActionConstants {
	public static final String BROADCAST_ACTION = "com.android.ACTION_ROOMLIST_SYNC";
}
