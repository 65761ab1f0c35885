package com.calnonor.qlauncher.tips;

import android.view.View;

/** The More button: shows the whole tip instead of its first 20 characters. */
class TipClickListener implements View.OnClickListener {
	private final TipsPullService service;
	private final String fullText;

	TipClickListener(TipsPullService service, String fullText) {
		this.service = service;
		this.fullText = fullText;
	}

	@Override
	public void onClick(View v) {
		service.tipText.setMaxLines(Integer.MAX_VALUE);
		service.tipText.setText(fullText);
		service.moreButton.setVisibility(View.GONE);
	}
}
