/*
 * Holds the six lists of a recommendation payload: buttons, weather, search, slider, news and web
 * entries. Each setter stores the list reference it is given without copying it. Each getter
 * returns that same list, or null if it was never set.
 */
package com.calnonor.qlauncher.news.model;

import com.eldevan.common.news.model.NewsModel;

import java.util.ArrayList;

/**
 * 推荐动态数据模型
 */
public class Recommend {

	private ArrayList<BtnModel> btn;
	private ArrayList<WeatherModel> weather;
	private ArrayList<SearchModel> search;
	private ArrayList<SlideDataModel> slider;
	private ArrayList<NewsModel> news;
	private ArrayList<WebModel> webs;
	
	public ArrayList<BtnModel> getBtn() {
		return btn;
	}

	public void setBtn(ArrayList<BtnModel> btn) {
		this.btn = btn;
	}

	public ArrayList<WeatherModel> getWeather() {
		return weather;
	}

	public void setWeather(ArrayList<WeatherModel> weather) {
		this.weather = weather;
	}

	public ArrayList<SearchModel> getSearch() {
		return search;
	}

	public void setSearch(ArrayList<SearchModel> search) {
		this.search = search;
	}

	public ArrayList<SlideDataModel> getSlider() {
		return slider;
	}

	public void setSlider(ArrayList<SlideDataModel> slider) {
		this.slider = slider;
	}

	public ArrayList<NewsModel> getNews() {
		return news;
	}

	public void setNews(ArrayList<NewsModel> news) {
		this.news = news;
	}
	
	public ArrayList<WebModel> getWebs() {
		return webs;
	}

	/**
	 * The parameter is named web, but it fills the webs field that getWebs returns.
	 */
	public void setWebs(ArrayList<WebModel> web) {
		this.webs = web;
	}
}
