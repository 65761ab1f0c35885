/*
 * Holds one recent-contact entry as public fields with getters and setters; contactid starts at -1
 * and has no accessor, so callers read and write it directly.
 */
package com.calnonor.qlauncher.contact;

public class RecentContactInfo {
    public String address;
    public String name;
    public String time;
    public int contactid=-1;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
