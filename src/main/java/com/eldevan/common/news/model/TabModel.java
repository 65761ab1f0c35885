/*
 * Holds the data for one tab, with the same string fields as BtnModel: two identifiers, a name, a
 * list value, an image URL and a target URL. Unlike BtnModel, the name accessors are getName and
 * setName. All fields stay null until set.
 */
package com.eldevan.common.news.model;

public class TabModel {
    private String bid;
    private String btnid;
    private String btnname;
    private String list;
    private String picUrl;
    private String mainUrl;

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

    /**
     * Reads the btnname field.
     */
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

    public void setPic(String url) {
        this.picUrl = url;
    }    public String getUrl() {
        return mainUrl;
    }

    public void setUrl(String url) {
        this.mainUrl = url;
    }
}
