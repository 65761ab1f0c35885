package com.calnonor.qlauncher.tips;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Main-thread handler of TipsPullService. 1: a tip is loaded, show it (TipLoader). 2: the cleaner
 * finished, show what it freed (BackgroundCleaner). 3: stop the refresh animation (startRefresh,
 * onDestroy). 4: the storage figure changed (CleanupTask, StorageObserver).
 */
class TipsHandler extends Handler {
	static final int MSG_TIP_LOADED = 1;
	static final int MSG_CLEANED = 2;
	static final int MSG_STOP_ANIMATION = 3;
	static final int MSG_STORAGE = 4;

	private final TipsPullService service;

	TipsHandler(TipsPullService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TIP_LOADED:
			service.showNextTip();
			break;
		case MSG_CLEANED:
			if (service.statValue1 != null) {
				service.statValue1.setText(String.valueOf(service.killedCount));
				service.statValue5.setText(TipsPullService.getAvailableMemoryText(service));
				service.updateMemoryIcon();
			}
			break;
		case MSG_STOP_ANIMATION:
			if (service.progressIcon != null) {
				service.progressIcon.clearAnimation();
				service.progressIcon.setVisibility(View.GONE);
			}
			break;
		case MSG_STORAGE:
			if (service.statValue4 != null && service.totalStorage != null) {
				service.statValue4.setText(TipsPullService.formatSize(service.totalStorage));
			}
			break;
		default:
			break;
		}
	}
}
