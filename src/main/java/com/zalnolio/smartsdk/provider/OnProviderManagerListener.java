/*
 * Callbacks reporting success, failure or loss of a TCP peer-to-peer link.
 */
package com.zalnolio.smartsdk.provider;

public interface OnProviderManagerListener {

	void onTcpP2PSuccess();

	void onTcpP2PFailed();
	
	void onTcpP2PDisconnected();

}
