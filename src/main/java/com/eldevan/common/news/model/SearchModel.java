/*
 * Holds a list of search keywords and one target URL, both null until set.
 */
package com.eldevan.common.news.model;

import java.util.List;

public class SearchModel {
    private List<String> keywordsList;
    private String mainUrl;


    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> KeywordsList() {
        return keywordsList;
    }

    public void setKeywordsList(List<String> mKeywordsList) {
        this.keywordsList = mKeywordsList;
    }

    public String getUrl() {
        return mainUrl;
    }

    public void setUrl(String url) {
        this.mainUrl = url;
    }



}
