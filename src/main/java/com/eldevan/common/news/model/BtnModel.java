/*
 * Holds the data for one button: two identifiers, a name, a list value, an image URL and a target
 * URL. All fields are strings and stay null until set. The getters return the stored values
 * unchanged.
 */
package com.eldevan.common.news.model;

public class BtnModel {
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

    public String getBtnname() {
        return btnname;
    }

    public void setBtnname(String btnname) {
        this.btnname = btnname;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    /**
     * Image URL accessors are named Pic but read and write the picUrl field.
     */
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
