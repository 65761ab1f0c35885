package com.calnonor.qlauncher.tips;

/** Ends background processes and frees storage, then has the handler show the new figures. */
class BackgroundCleaner implements Runnable {
	private final TipsPullService service;

	BackgroundCleaner(TipsPullService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			TipsPullService.killBackgroundProcesses(service);
			service.freeStorage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		service.handler.sendEmptyMessage(TipsHandler.MSG_CLEANED);
	}
}
