/*
 * One banner entry: a picture address and a link, each with a plain getter and setter.
 */
package com.calnonor.qlauncher.news.model;

public class SlideDataModel {

	private String picUrl;
	private String mainUrl;

	public String getPic() {
		return picUrl;
	}

	public void setPic(String pic) {
		this.picUrl = pic;
	}

	public String getUrl() {
		return mainUrl;
	}

	public void setUrl(String url) {
		this.mainUrl = url;
	}
}
