/*
 * Plain data holder grouping three app text fields, all public and mutable, with no validation.
 */
package com.calnonor.qlauncher.shopping;

public class NewAppModel {
    //应用PN
    public String appPn;
    //应用名称
    public String appName;
    //应用描述信息
    public String appDescription;
}
