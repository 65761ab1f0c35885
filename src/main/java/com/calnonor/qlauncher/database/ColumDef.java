/*
 * Holds the string names of columns and settings keys: one final row-id column, then settings
 * entries, SOS and weather-location entries, preferred-contact columns and a few further settings.
 * The class has no methods or instance state, and callers read the static fields directly.
 */
package com.calnonor.qlauncher.database;

public final class ColumDef {
	/**
	 * _ID is the only final field. Every other constant here is a plain public static field, so
	 * any code can reassign it, and every later reader then sees the new string.
	 */
	public static final String _ID = "_id";
	
	// settings
	public static String SETTINGS_KEY = "key";
	public static String SETTINGS_VALUE = "value";
	/**
	 * Identifiers and their strings do not always match, as here and in SETTINGS_NEWS_UPDATEDATE
	 * ("news_state"). Anything comparing raw names sees the string value, not the identifier's
	 * spelling.
	 */
	public static String SETTINGS_SETTINGS_VIBTATE = "vibarate";
	public static String SETTINGS_PERMISSIONS = "permissions";
	public static String SETTINGS_FONTLEVEL = "font_level";
	public static String SETTINGS_INCOMING = "laidian";
	public static String SETTINGS_BOBAO = "bobao";
	public static String SETTINGS_DEFAULT = "default";
	public static String SETTINGS_SAFTYLOCK = "safetylock";
	public static String SETTINGS_REPORT_CALLER = "report_caller";
	public static String SETTINGS_DEFAULTSCREEN = "defaultscreen";
	public static String SETTINGS_LOCKSCREEN = "lockscreen";
	public static String SETTINGS_DEFAULT_SIM = "sos_default_sim";
	public static String SETTINGS_GPRS_PWD = "gprs_pwd";
	public static String SETTINGS_WALLPAPER_PATH = "wallpaper_path";
	public static String SETTINGS_THEME_NAME = "theme_name";
    public static String SETTINGS_SlIDEKEY = "slidekey";
    public static String SETTINGS_KEYUP_FIRST = "keyupfirst";
	public static String SETTINGS_WEATHER_FINISH_LOADFINISH = "weather_loadfinish";
	public static String SETTINGS_THEME_CHANGED = "theme_changed";
	public static String SETTINGS_GPRS_PWD_STATE = "gprs_pwd_state";
    public static String SETTINGS_MODE_STATE = "mode_state";
    public static String SETTINGS_NEWS_UPDATEDATE = "news_state";
    // sos
    public static String SETTINGS_SOS_STATE = "sos_state";
    public static String SETTINGS_SOS_MESSAGE = "sos_message";
    public static String SETTINGS_SOS_LATITUDE = "sos_latitude";
    public static String SETTINGS_SOS_LONGITUDE = "sos_longitude";
    public static String SETTINGS_WEATHER_LOCATION_STATE = "weather_location_state";
    public static String SETTINGS_WEATHER_LOCATION_CITY = "weather_location_city";

    // preferred contacts
	public static String PREFER_CONTACT_ID = "contact_id";
	public static String PREFER_CONTACT_NAME = "contact_name";
	public static String PREFER_CONTACT_NUMBER = "contact_number";
	public static String PREFER_CONTACT_ICON = "contact_icon";
	public static String PREFER_CONTACT_KEYCODE = "contact_keycode";
	/**
	 * PREFER_CONTACT_KEY ("contact_key") and PREFER_CONTACT_KEYCODE ("contact_keycode") are
	 * separate names, so one cannot stand in for the other.
	 */
	public static String PREFER_CONTACT_KEY ="contact_key";
	public static String PREFER_CONTACT_SOS_PHONE = "contact_sos_phone";
	public static String PREFER_CONTACT_SOS_MMS = "contact_sos_mms";
	
	public static String AUTH_CODE = "auth_code";
	
	public static String SETTINGS_SHOWTOUTIAO = "showtoutiao";
	public static String SETTINGS_TOUTIAOSHOWORHIDE = "toutiaoshoworhide";
	public static String SETTINGS_GUNDONGNEWS = "gundongnews";
	
}
