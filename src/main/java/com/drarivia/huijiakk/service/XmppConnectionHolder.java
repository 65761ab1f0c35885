package com.drarivia.huijiakk.service;

import org.jivesoftware.smack.XMPPConnection;

/** The chat screens' view of the connection ChatServiceManager keeps. */
public class XmppConnectionHolder {
	public static boolean isConnected() {
		XMPPConnection connection = ChatServiceManager.getConnection();
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	public static XMPPConnection getConnection() {
		return ChatServiceManager.getConnection();
	}
}
