package com.calnonor.qlauncher.tips;

/** One tip of the local tips file, as stored in the tips table. */
class TipItem {
	String id;
	String content;
	String url;
	String created;

	TipItem(TipsPullService service) {
	}
}
