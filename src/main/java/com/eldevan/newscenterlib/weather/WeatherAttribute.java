package com.eldevan.newscenterlib.weather;

/**
 * One city's five-day forecast: index 0 is today. weak is the weekday, temp "low~high℃", code the
 * weather code, text its description.
 */
public class WeatherAttribute {
	public String cityName;
	public String cityCode;
	public String updateTime;

	public String code0, code1, code2, code3, code4;
	public String temp0, temp1, temp2, temp3, temp4;
	public String text0, text1, text2, text3, text4;
	public String weak0, weak1, weak2, weak3, weak4;
	public String date0, date1, date2, date3, date4;

	public WeatherAttribute() {
	}
}
