/*
 * Describes one banner slide: getPic gives the image URL that SlideBannerView loads for a page,
 * and getUrl gives the target URL.
 */
package com.eldevan.common.news.model;

public class SlideDataModel {

    private String picUrl;
    private String mainUrl;

    public String getPic() {
        return picUrl;
    }

    public void setPic(String url) {
        this.picUrl = url;
    }

    public String getUrl() {
        return mainUrl;
    }

    public void setUrl(String url) {
        this.mainUrl = url;
    }

}
