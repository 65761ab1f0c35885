package com.calnonor.qlauncher.tips;

import android.content.pm.IPackageDataObserver;

/** Told by the package manager when freeing storage is done; the handler then shows the storage figure. */
class StorageObserver extends IPackageDataObserver.Stub {
	private final TipsPullService service;

	StorageObserver(TipsPullService service) {
		this.service = service;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
		service.totalStorage = TipsPullService.getStorageSize();
		service.handler.sendEmptyMessage(TipsHandler.MSG_STORAGE);
	}
}
