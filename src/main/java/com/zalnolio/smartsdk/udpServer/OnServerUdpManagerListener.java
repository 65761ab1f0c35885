/*
 * Callbacks reporting success, failure, response timeout or disconnect of a UDP link.
 */
package com.zalnolio.smartsdk.udpServer;

public interface OnServerUdpManagerListener {

	void onSuccess();

	void onConnectFailed();

	void onRespondTimeout();

	void onDisconnect();
}
