/*
 * Pairs a list of weather keywords with an integer index; the list is null and the index 0 until
 * set.
 */
package com.eldevan.common.news.model;

import java.util.List;

public class WeatherModel {
    private List<String> keywordsList;
    private int index;

    public List<String> KeywordsList() {
        return keywordsList;
    }

    public void setKeywordsList(List<String> mKeywordsList) {
        this.keywordsList = mKeywordsList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
