/*
 * Holds a city's post code and display name as a mutable pair, set in the constructor and
 * changeable through setters.
 */
package com.eldevan.newscenterlib.weather;

/**
 * 创建用户使用的城市对象
 */
public class CityInfo {
	
	private String mCityPostCode;
	private String mCityName;
	
	public CityInfo(String cityPostCode, String cityName) {
		mCityPostCode = cityPostCode;
		mCityName = cityName;
	}
	
	public void setCityPostCode(String cityPostCode){
		mCityPostCode = cityPostCode;
	}
	
	public String getCityPostCode(){
		return mCityPostCode;
	}
	
	public void setCityName(String cityName){
		mCityName = cityName;
	}
	
	public String getCityName(){
		return mCityName;
	}

}
