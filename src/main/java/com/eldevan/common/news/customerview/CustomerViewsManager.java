/*
 * Holds the string keys for the news screen's view kinds: news, slider, buttons, search and
 * weather.
 */
package com.eldevan.common.news.customerview;

public class CustomerViewsManager {

	public static String VIEW_WEATHER_NEWS = "news";
	public static String VIEW_WEATHER_SLIDE = "slider";
	public static String VIEW_WEATHER_BTN = "btn";
	public static String VIEW_WEATHER_SEARCH = "search";
	public static String VIEW_WEATHER_KEYWORD = "weather";
}
