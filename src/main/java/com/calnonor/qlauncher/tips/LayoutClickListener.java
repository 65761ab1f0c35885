package com.calnonor.qlauncher.tips;

import android.view.View;

/** A tap on the panel opens or closes its extra figures. */
class LayoutClickListener implements View.OnClickListener {
	private final TipsPullService service;

	LayoutClickListener(TipsPullService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		boolean open = service.hiddenLayout.getVisibility() != View.VISIBLE;
		service.hiddenLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		service.extraLayout.setVisibility(open ? View.VISIBLE : View.GONE);
	}
}
