package com.calnonor.qlauncher.tips;

/**
 * Loads the tip with the given tips_id (null when the table has none yet) off the main thread,
 * then has the handler show the next tip; showNextTip imports the local tips file into an empty
 * table.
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
		service.handler.sendEmptyMessage(TipsHandler.MSG_TIP_LOADED);
	}
}
