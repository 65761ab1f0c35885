package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK v2 BMapManager (not served by any registry): the map engine's
 * start-up with its key. This stand-in has no engine; init keeps the listener and reports success.
 */
public class BMapManager {
	private final Context context;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}
}
