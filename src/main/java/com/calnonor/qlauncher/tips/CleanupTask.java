/*
 * Runs on a Timer thread and empties both cache folders. It then messages the handler, whose
 * looper updates the storage figure.
 */
package com.calnonor.qlauncher.tips;

import java.io.File;
import java.util.TimerTask;

/** Empties the app's cache folders, then has the handler show the storage figure. */
class CleanupTask extends TimerTask {
	private final TipsPullService service;

	CleanupTask(TipsPullService service) {
		this.service = service;
	}

	@Override
	public void run() {
		deleteContents(service.getCacheDir());
		deleteContents(service.getExternalCacheDir());
		service.handler.sendEmptyMessage(TipsHandler.MSG_STORAGE);
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children go first because File.delete fails on a non-empty folder; the two top
				// cache folders themselves stay.
				deleteContents(f);
			}
			f.delete();
		}
	}
}
