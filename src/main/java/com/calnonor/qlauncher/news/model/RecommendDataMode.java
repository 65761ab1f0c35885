/*
 * Wraps a single Recommend in the field body, with plain accessors.
 */
package com.calnonor.qlauncher.news.model;

public class RecommendDataMode {

	private Recommend body;

	public Recommend getBody() {
		return body;
	}

	public void setBody(Recommend body) {
		this.body = body;
	}
}
