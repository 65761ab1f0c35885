/*
 * Callbacks an implementer receives for server events: camera and video start, audio playback,
 * provider waiting, switching and exit, detection results, NAT address, errors, login and video
 * connect results, and dialog cancel.
 */
package com.zalnolio.smartsdk.server;

public interface OnServerManagerListener {
	
	void onOpenCamera(int cam_id);
	
	void onStartVideo(int with, int height);
	
	void onPlayAudio(boolean play);
	
	void onWaitProvider(boolean wait);
	
	void onSwitchProvider(String roomNum);
	
	void onStartAudioModeDetect(String url, String RoomID);
	
	void onProviderTcpDetectResult(boolean sucess);
	
	void onProviderUdpDetectResult(boolean sucess);
	
	void onProviderNatAddress(String ip, int port);
	
	void onServerError(int state);
	
	void onProviderExit();
	
	void onLoginRespond(int result);
	
	void onVideoConnectResult(short result);
	
	void onCancelProgressDialog();
}
