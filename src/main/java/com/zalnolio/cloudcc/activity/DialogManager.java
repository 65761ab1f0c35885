/*
 * Keeps one shared registry that maps integer dialog identifiers to DialogStatusListener
 * instances, so code that shows a dialog can register a listener under its identifier, and other
 * code can later look it up by the same identifier and remove it. The integer constants serve as
 * registry keys and the string constants as named cancel markers. All map access is synchronized
 * on the single instance.
 */
package com.zalnolio.cloudcc.activity;

import com.zalnolio.smartsdk.utils.l;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {
	// 各对话框的标识
	public static final int ConnectSuccess = 1;// 连接成功
	public static final int ShareScreen = 2;// 屏幕共享请求
	public static final int SwitchProgress = 3;// 切换进度
	public static final int ServerQuery = 4;// 服务器查询
	public static final int OpenCamera = 5;// 打开摄像头
	public static final int RatingStar = 6;// 星级评分
	public static final int WaitProvider = 7;// 等待客服
	public static final int Exit = 8;// 退出
	public static final int SdkUpdate = 9;// SDK更新
	
	// 流程中各个对话框的取消标记
	public static final String ConnectSuccessCancel = "cc_connect_success_cancel";
	public static final String ShareScreenCancel = "cc_share_screen_cancel";
	public static final String SwitchProgressCancel = "cc_switch_prgress_cancel";
	public static final String ServerQueryCancel = "cc_server_query_cancel";
	public static final String OpenCameraCancel = "cc_open_camera_cancel";
	public static final String RatingStarCancel = "cc_rating_star_cancel";
	public static final String WaitProviderCancel = "cc_WaitProvider_cancel";
	public static final String ExitCancel = "cc_exit_cancel";
	public static final String SdkUpdateCancel = "cc_sdk_update_cancel";
	public static final String OpenCameradismes = "cc_open_camera_dismes";

	/**
	 * Keys are not checked against the constants above; any int is accepted, and one key holds at
	 * most one listener.
	 */
	private Map<Integer, DialogStatusListener> map = new HashMap<Integer, DialogStatusListener>();
	public static DialogManager mInstance;
	
	public static DialogManager getInstance() {
		synchronized (DialogManager.class) {
			// Created lazily on the first call; holding the class lock keeps two threads from
			// building separate instances.
			if (mInstance == null) {
				mInstance = new DialogManager();
			}

			return mInstance;
		}
	}

	/**
	 * 向Map里面添加一个键值对
	 * 
	 * @param key 对话框标识
	 * @param mInterface 对应的监听器
	 */
	public synchronized void addInterface(int key, DialogStatusListener mInterface) {
		l.t("addInterface key = " + key);
		// Registering a key that is already present replaces the earlier listener.
		map.put(key, mInterface);
	}

	
	/**
	 * 从map中删除指定Key对应的键值对
	 * 
	 * @param key 对话框标识
	 */
	public synchronized void removeInterface(int key) {
		l.t("removeInterface key = " + key);
		if (!map.isEmpty()) {
			map.remove(key);
		}
	}
	/**
	 * 根据key从map中获取到对应的DialogStatusListener
	 * 
	 * @param key 对话框标识
	 * @return 对应的监听器，不存在时为null
	 */
	public synchronized DialogStatusListener  getInterface(int key) {
		l.t("getInterface key = " + key);
		// Returns null both when nothing is registered and when the key is absent, so callers must
		// null-check the result.
		return !map.isEmpty() ? map.get(key) : null;
	}



}
