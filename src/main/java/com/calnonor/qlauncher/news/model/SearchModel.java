/*
 * Holds a list of keyword strings and a URL. The keyword getter is named KeywordsList and returns
 * the stored list itself.
 */
package com.calnonor.qlauncher.news.model;

import java.util.List;

public class SearchModel {

	private List<String> keywordsList;
	private String mainUrl;
	
	public List<String> KeywordsList() {
		return keywordsList;
	}

	public void setKeywordsList(List<String> list) {
		keywordsList = list;
	}
	
	public String getUrl() {
		return mainUrl;
	}

	public void setUrl(String url) {
		this.mainUrl = url;
	}
}
