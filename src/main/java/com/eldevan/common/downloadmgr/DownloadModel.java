package com.eldevan.common.downloadmgr;

import java.util.ArrayList;
import java.util.List;

/**
 * One app to download, or one row of the download table. down_state: 1 downloading, 2 paused,
 * above 10 finished (11). type: 0 silent, 1 started by the user, 2 not written to the table.
 */
public class DownloadModel {
	public int id;
	public int appId;
	public int down_state;
	/** Callers that leave it are user downloads; AutoDownloadService sets 0 and wallpapers 2. */
	public int type = 1;
	public String name;
	public String packageName;
	public String icon;
	public String url;
	public String filepath;
	public String serverid;
	public String version;
	public String description;
	public long filesize;
	public long progress;
	public long date;
	public List<String> mPicUrlList = new ArrayList<String>();
}
