/*
 * Two public string fields, a title and a small picture, with no behavior.
 */
package com.calnonor.qlauncher.news.model;

/**
 * 新闻页面推荐信息
 */
public class RecommendMessageModel {

	public String title;
	public String smallPic;

}
