/*
 * Holds a list of keyword strings and an int index, which stays 0 until it is set.
 */
package com.calnonor.qlauncher.news.model;

import java.util.List;

public class WeatherModel {

	private List<String> keywordsList;
	private int index;

	public List<String> KeywordsList() {
		return keywordsList;
	}

	public void setKeywordsList(List<String> list) {
		keywordsList = list;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
