/*
 * Holds five public static string tags ("weather", "search", "slider", "btn" and "news") that name
 * the kinds of custom news views.
 */
package com.calnonor.qlauncher.news.customerview;

/**
 * 用于资讯的自定义view管理
 */
public class CustomerViewsManager {

	public static String VIEW_WEATHER_KEYWORD = "weather";
	public static String VIEW_WEATHER_SEARCH = "search";
	public static String VIEW_WEATHER_SLIDE = "slider";
	public static String VIEW_WEATHER_BTN = "btn";
	public static String VIEW_WEATHER_NEWS = "news";

}
