/*
 * Groups the lists that make up one recommendation payload: buttons, weather, search, slider
 * items, news and web links. Each field is null until its setter runs. The getters return the
 * stored list itself, so changes a caller makes to it show up here.
 */
package com.eldevan.common.news.model;

import java.util.ArrayList;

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

    /**
     * Holds items of the SlideDataModel type that SlideBannerView.setDataList accepts.
     */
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

    public void setWebs(ArrayList<WebModel> webs) {
        this.webs = webs;
    }


}
