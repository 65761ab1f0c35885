/*
 * Holds a single URL string behind a getter and setter.
 */
package com.calnonor.qlauncher.news.model;

public class WebModel {

	private String mainUrl;

	public String getUrl() {
		return mainUrl;
	}

	public void setUrl(String url) {
		this.mainUrl = url;
	}
}
