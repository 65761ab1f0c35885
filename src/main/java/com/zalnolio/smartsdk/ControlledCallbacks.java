/*
 * Callback contract through which the controlled side is told of login results, broker and server
 * errors, video connection results, waiting for a provider and a connection stop, with the int
 * codes passed to those callbacks declared alongside.
 */
package com.zalnolio.smartsdk;

public interface ControlledCallbacks {

	/**
	 * Constant groups reuse numbers: 1 is RESULT_SHARE_SCREEN_AGREE_SUCCESS, RESULT_LOGIN_FAILED
	 * and TYPE_BROKER_ERROR_LOGIN_TIMEOUT, so a code must be read against the group its callback
	 * uses.
	 */
	int UNKNOWN = -1;
	int RESULT_SHARE_SCREEN_DISAGREE = 0;
	int RESULT_SHARE_SCREEN_AGREE_SUCCESS = 1;
	int RESULT_SHARE_SCREEN_FAILED = 2;
	int RESULT_SHARE_SCREEN_TIMEOUT = 3;

	int RESULT_LOGIN_FAILED = 1;
	int RESULT_LOGIN_SUCCESS = 2;
	int RESULT_PROVIDER_BUSYING = 3;
	int RESULT_PROVIDER_OFFLINE = 4;
	int RESULT_LOGIN_FAILED_UNREGISTER = 5;
	int RESULT_LOGIN_FAILED_UNABLE = 6;
	int RESULT_WIAT_TIMEOUT = 7;
	int RESULT_AUDIO_DETECT_TIMEOUT = 8;
	int RESULT_PROVIDER_AUDIO_DETECT_TIMEOUT = 9;

	/**
	 * This group counts down from 22 to 17, and RESULT_ALREADY_STARTED takes 0.
	 */
	int RESULT_SWITCH_PROVIDER_TIMEOUT = 22;
	int RESULT_SWITCH_PROVIDER_BUSYING = 21;
	int RESULT_SWITCH_PROVIDER_EXIT = 20;
	int RESULT_SWITCH_PROVIDER_STOP_LINE = 19;
	int RESULT_SWITCH_PROVIDER_OFFLINE = 18;
	int RESULT_SWITCH_PROVIDER_FAILED = 17;
	int RESULT_ALREADY_STARTED = 0;

	int TYPE_BROKER_ERROR_CONNECT_FAILED = 0;
	int TYPE_BROKER_ERROR_LOGIN_TIMEOUT = 1;
	int TYPE_BROKER_ERROR_LOGIN_FAILED = 2;
	int TYPE_BROKER_ERROR_SOCKET_DISCONNECT = 3;
	int TYPE_BROKER_ERROR_GET_ADDRESS_FAILED = 4;
	int TYPE_BROKER_ERROR_IP_ADDRESS_INVALID = 5;
	int TYPE_BROKER_ERROR_RECEIVE_SERVER_IP_FAILED = 6;
	int TYPE_BROKER_ERROR_APP_KEY_INVALID = 7;
	int TYPE_PROVIDER_LEAVE = 7;
	int TYPE_SERVER_STOP = 8;
	/**
	 * Server error codes restart at 0 and overlap the broker codes above.
	 */
	int TYPE_SERVER_ERROR_CONNECTED_FAILED = 0;
	int TYPE_SERVER_ERROR_SOCKET_DISCONNECTED = 1;
	int TYPE_SERVER_ERROR_AUDIO_P2P_SOCKET_DISCONNECTED = 2;
	int TYPE_SERVER_ERROR_LOGIN_FAILED = 3;
	int TYPE_SERVER_ERROR_IP_ADDRESS_INVALID = 4;
	int TYPE_SERVER_ERROR_IP_PORT_INVALID = 5;
	int TYPE_SERVER_ERROR_SHARE_SCREEN_DISCONNECTED = 6;

	void onLoginRespond(int result);

	void onBrokerError(int errorType);

	void onServerError(int errorType);
	
	void onVideoConnectResult(int errorType);

	void onWaitingProvider();

	void onStopConnect();
}
