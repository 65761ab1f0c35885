package com.calnonor.qlauncher.tips;

/**
 * Reads the tip with the given tips_id off the main thread (importing the local tips file when
 * the table is empty), then has the handler show the next tip.
 */
class TipLoader extends Thread {
	private final TipsPullService service;
	private final String tipId;

	TipLoader(TipsPullService service, String tipId) {
		this.service = service;
		this.tipId = tipId;
	}

	@Override
	public void run() {
		if (tipId == null && !service.hasStoredTips()) {
			service.importTipsFromJson();
		}
		service.handler.sendEmptyMessage(TipsHandler.MSG_TIP_LOADED);
	}
}
