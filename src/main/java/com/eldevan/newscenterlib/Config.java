/*
 * Holds a log flag, cache names and storage paths for the news center; the absolute paths are
 * built once, at class load, under the external storage root.
 */
package com.eldevan.newscenterlib;

import android.os.Environment;

public class Config {

	public static boolean sShowLog = false;

	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Captured once at class load, so a later mount or unmount is not reflected here.
	 */
	public static final String SDCARDSTATE = Environment
			.getExternalStorageState();
	
	public static final String CHANNELSICON = SD_PATH + "/ruyiui/icon";
	
	public static final String CHANNEL_PATH = SD_PATH + "/ruyiui/dataStr";
	
	public static final String CHANNELSCACHE_CONTENT = SD_PATH + "/ruyiui/cache/article/Content";
	
	public static final String CHANNELSCACHE_IMAGE = SD_PATH + "/ruyiui/cache/article/Image";
	
	public static final String CHANNELSDATA = SD_PATH
			+ "/ruyiui/dataStr/AllAddChannelInfo";
	
	public static final String CHANNELSCACHE_ADD = SD_PATH
			+ "/ruyiui/dataStr/addChannelInfo";
	
	public static String CACHE="cache";
	
	/**
	 * Unlike the paths above, this one is relative and has no SD_PATH prefix.
	 */
	public static final String CHANNELSINFO_PATH = "/ruyiui/file";

	public static final String ALLCHANNEL = "newAllChannel";

	public static final String CHANNEL_ADD = "addChannelInfo";

	public static final String RECOMMEND_CHANNEL = "recommendChannel";

}
