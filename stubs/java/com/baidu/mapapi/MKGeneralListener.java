package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK v2 general listener: the engine's network and key-check events. */
public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
