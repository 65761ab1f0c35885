/*
 * Plain holder of two public strings, with no behavior.
 */
package com.eldevan.common.news.model;

public class NewsModel {
	public String mSource;// 资讯来源名称
	public String mChannel;// 频道名
}
