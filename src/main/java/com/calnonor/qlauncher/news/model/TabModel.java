/*
 * Has the same six string fields as the button entry, with plain accessors and no checks. The
 * display name is read and written through getName/setName, which map to the btnname field. getPic
 * and getUrl map to picUrl and mainUrl.
 */
package com.calnonor.qlauncher.news.model;

public class TabModel {

	private String bid;
	private String btnid;
	private String btnname;
	private String picUrl;
	private String mainUrl;
	private String list;
	
	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}
	
	public String getBtnid() {
		return btnid;
	}

	public void setBtnid(String btnid) {
		this.btnid = btnid;
	}
	
	public String getName() {
		return btnname;
	}

	public void setName(String btnname) {
		this.btnname = btnname;
	}
	
	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}
	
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
