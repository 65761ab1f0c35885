package com.eldevan.common.downloadmgr;

/** Told of a download's state (DownloadModel.down_state) and progress in percent. */
public interface MyProgressListener {
	void onProgressChange(int state, int progress);
}
