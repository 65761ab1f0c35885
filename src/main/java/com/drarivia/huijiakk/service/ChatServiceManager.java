package com.drarivia.huijiakk.service;

import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.filter.MessageTypeFilter;

/**
 * Keeps the one XMPP connection of the signed-in account: connects and logs in on demand and
 * hands the connection to the screens.
 */
public class ChatServiceManager {
	private static ChatServiceManager instance;
	private static XMPPConnection connection;
	private final Context context;

	private ChatServiceManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ChatServiceManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ChatServiceManager(context);
		}
		return instance;
	}

	public static synchronized XMPPConnection getConnection() {
		return connection;
	}

	/** A connection to the chat server (not yet connected). */
	public static XMPPConnection newConnection() {
		ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.HOST, AppConfig.PORT, AppConfig.HOST);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setSASLAuthenticationEnabled(true);
		config.setReconnectionAllowed(false);
		config.setSendPresence(true);
		return new XMPPConnection(config);
	}

	/** Connects and logs the stored account in, unless that is already done. */
	public synchronized boolean login() {
		String account = AppConfig.getAccount(context);
		String token = AppConfig.getToken(context);
		if (account == null || token == null) {
			return false;
		}
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			String user = connection.getUser();
			if (user != null && user.startsWith(account + "@")) {
				return true;
			}
			// another account was signed in: it leaves first
			disconnect();
		}
		// the rooms joined on a dead connection are joined again on the new one
		NetWorkConnectService.reset();
		XMPPConnection conn = newConnection();
		try {
			conn.connect();
			conn.login(account, token, AppConfig.RESOURCE);
		} catch (XMPPException e) {
			LogUtil.e("ChatServiceManager", "login failed: " + e);
			conn.disconnect();
			return false;
		}
		// member notices and online/offline notes arrive as one-to-one chat messages
		conn.addPacketListener(new PrivateMessageListener(context), new MessageTypeFilter(Message.Type.chat));
		connection = conn;
		context.sendBroadcast(new Intent("com.android.ACTION_XMPP_CONNECTION"));
		return true;
	}

	public synchronized void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
			NetWorkConnectService.reset();
		}
	}
}
