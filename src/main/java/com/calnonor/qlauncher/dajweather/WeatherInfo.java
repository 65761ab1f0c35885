package com.calnonor.qlauncher.dajweather;

/** One city's forecast for the old weather screen: index 0 is today, up to five days. */
public class WeatherInfo {
	public String cityName;
	public String updateTime;
	public String[] week = new String[5];
	public String[] date = new String[5];
	public String[] text = new String[5];
	public String[] temp = new String[5];
	public String[] code = new String[5];
}
