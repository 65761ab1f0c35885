/*
 * Bag of public fields with no behavior. The three list-of-list fields start empty, not null, so
 * callers can add rows directly.
 */
package com.eldevan.common.news.model;

import java.util.ArrayList;
import java.util.List;

public class DataWholeModule {
	public boolean isFrist;
	public boolean isHasWeather = false;

	public NewsModel model;

	public String mWebViewUrl;
	
	public List<List<String>> keywordsList = new ArrayList<List<String>>();
	public List<List<BtnModel>> btnModelList = new ArrayList<List<BtnModel>>();
	public List<List<SlideDataModel>> SlideModelList = new ArrayList<List<SlideDataModel>>();
}
