/*
 * Wraps a single web link URL, null until set.
 */
package com.eldevan.common.news.model;

public class WebModel {

    private String mainUrl;

    public String getUrl() {
        return mainUrl;
    }

    public void setUrl(String url) {
        this.mainUrl = url;
    }

}
