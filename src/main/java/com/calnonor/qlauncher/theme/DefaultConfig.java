/*
 * Holds the launcher's built-in fallback artwork as two static tables. Each table maps an integer
 * cell id to a drawable resource id: one table for cell icons, one for cell backgrounds.
 * readStream fills both from constants in code and reads no input. ThemeManager calls it from its
 * constructor and looks ids up whenever no loaded theme supplies an image for a cell. Looking up
 * an id that was never put returns 0, which ThemeManager replaces with its own generic drawable.
 */
package com.calnonor.qlauncher.theme;

import android.util.SparseIntArray;

import com.calnonor.qlauncher.R;

/**
 * Only static state and one static method; nothing here needs an instance.
 */
public class DefaultConfig {
	
	/**
	 * Cell id to icon drawable; an id missing here reads as 0, so ThemeManager.getCellIcon falls
	 * back to icon_apk_72.
	 */
	public static SparseIntArray sIconResource = new SparseIntArray();
	/**
	 * Cell id to background drawable; an id missing here reads as 0, so ThemeManager.getCellBg
	 * falls back to cell_bg_08.
	 */
	public static SparseIntArray sBackResource= new SparseIntArray();
	
	/**
	 * Each call puts the same keys again, and SparseIntArray.put replaces an existing value, so
	 * running this once per ThemeManager construction leaves the tables unchanged instead of
	 * growing them. When one key is put twice in a single run, the later put wins. Otherwise the
	 * order of puts does not matter, because SparseIntArray keeps its keys sorted; putting 2024
	 * before 2021 changes nothing.
	 */
	public static void readStream(){
		// Every id in the 1001–1005 and 1101–1408 groups shares the single cell_contact_default
		// icon; the groups differ only in the backgrounds set further down.
		sIconResource.put(1001, R.drawable.cell_contact_default);
		sIconResource.put(1002, R.drawable.cell_contact_default);
		sIconResource.put(1003, R.drawable.cell_contact_default);
		sIconResource.put(1004, R.drawable.cell_contact_default);
		sIconResource.put(1005, R.drawable.cell_contact_default);
		
		sIconResource.put(1101, R.drawable.cell_contact_default);
		sIconResource.put(1102, R.drawable.cell_contact_default);
		sIconResource.put(1103, R.drawable.cell_contact_default);
		sIconResource.put(1104, R.drawable.cell_contact_default);
		sIconResource.put(1105, R.drawable.cell_contact_default);
		sIconResource.put(1106, R.drawable.cell_contact_default);
		sIconResource.put(1107, R.drawable.cell_contact_default);
		sIconResource.put(1108, R.drawable.cell_contact_default);
		
		sIconResource.put(1201, R.drawable.cell_contact_default);
		sIconResource.put(1202, R.drawable.cell_contact_default);
		sIconResource.put(1203, R.drawable.cell_contact_default);
		sIconResource.put(1204, R.drawable.cell_contact_default);
		sIconResource.put(1205, R.drawable.cell_contact_default);
		sIconResource.put(1206, R.drawable.cell_contact_default);
		sIconResource.put(1207, R.drawable.cell_contact_default);
		sIconResource.put(1208, R.drawable.cell_contact_default);
		
		sIconResource.put(1301, R.drawable.cell_contact_default);
		sIconResource.put(1302, R.drawable.cell_contact_default);
		sIconResource.put(1303, R.drawable.cell_contact_default);
		sIconResource.put(1304, R.drawable.cell_contact_default);
		sIconResource.put(1305, R.drawable.cell_contact_default);
		sIconResource.put(1306, R.drawable.cell_contact_default);
		sIconResource.put(1307, R.drawable.cell_contact_default);
		sIconResource.put(1308, R.drawable.cell_contact_default);
		
		sIconResource.put(1401, R.drawable.cell_contact_default);
		sIconResource.put(1402, R.drawable.cell_contact_default);
		sIconResource.put(1403, R.drawable.cell_contact_default);
		sIconResource.put(1404, R.drawable.cell_contact_default);
		sIconResource.put(1405, R.drawable.cell_contact_default);
		sIconResource.put(1406, R.drawable.cell_contact_default);
		sIconResource.put(1407, R.drawable.cell_contact_default);
		sIconResource.put(1408, R.drawable.cell_contact_default);
		
		
		// 2000 gets an icon here but has no background entry below, so getCellBg gives it
		// cell_bg_08.
		sIconResource.put(2000, R.drawable.cell_icon_contact_avatar_mask);
		sIconResource.put(2001, R.drawable.cell_app_photo);
		sIconResource.put(2002, R.drawable.cell_app_camera);
		sIconResource.put(2003, R.drawable.cell_app_phone);
		sIconResource.put(2004, R.drawable.cell_app_message);
		sIconResource.put(2005, R.drawable.cell_app_where_location);
		sIconResource.put(2006, R.drawable.cell_icon_flashlight);
		sIconResource.put(2007, R.drawable.cell_app_wechat);
		sIconResource.put(2008, R.drawable.cell_app_browser);
		sIconResource.put(2010, R.drawable.cell_app_health_clock);
		sIconResource.put(2011, R.drawable.cell_app_contact);
		sIconResource.put(2012, R.drawable.cell_app_question);
		sIconResource.put(2014, R.drawable.cell_icon_clear);
		sIconResource.put(2015, R.drawable.cell_app_setting);
		sIconResource.put(2016, R.drawable.cell_app_app);
		sIconResource.put(2017, R.drawable.cell_icon_calculator);
		sIconResource.put(2018, R.drawable.cell_icon_voicehelp);
		sIconResource.put(2019, R.drawable.cell_app_weather);
		sIconResource.put(2020, R.drawable.cell_icon_calender);
		sIconResource.put(2024, R.drawable.icon_clock);
		sIconResource.put(2021, R.drawable.cell_icon_notepad);
		sIconResource.put(2022, R.drawable.cell_app_parentstreet);
		sIconResource.put(2023, R.drawable.cell_app_toolbox);
		
		sIconResource.put(3002, R.drawable.cell_app_sos);
		sIconResource.put(3001, R.drawable.cell_app_wechatkf);
		sIconResource.put(4001, R.drawable.douyin);	
		
		// Key 5 is put again near the end of this method with cell_app_weather, and that later put
		// replaces cell_app_news, so a lookup of 5 returns cell_app_weather.
		sIconResource.put(5, R.drawable.cell_app_news);
		// 2050 shares cell_app_parentstreet with 2022 but gets a different background below:
		// cell_bg_08 instead of cell_bg_02.
		sIconResource.put(2050, R.drawable.cell_app_parentstreet);
		
		//weather
		sIconResource.put(11, R.drawable.icon_weather_sunny);
		// Keys 11–25 exist only in the icon table, so getCellBg gives all of them cell_bg_08; 13
		// and 14 share icon_weather_overcast.
		sIconResource.put(12, R.drawable.icon_weather_cloudy);
		sIconResource.put(13, R.drawable.icon_weather_overcast);
		sIconResource.put(14, R.drawable.icon_weather_overcast);
		sIconResource.put(15, R.drawable.icon_weather_moderaterain);
		sIconResource.put(16, R.drawable.icon_weather_heavyrain);
		sIconResource.put(17, R.drawable.icon_weather_shower);
		sIconResource.put(18, R.drawable.icon_weather_thundershower);
		sIconResource.put(19, R.drawable.icon_weather_foggy);
		sIconResource.put(20, R.drawable.icon_weather_haze);
		sIconResource.put(21, R.drawable.icon_weather_lightsnow);
		sIconResource.put(22, R.drawable.icon_weather_moderatesnow);
		sIconResource.put(23, R.drawable.icon_weather_heavysnow);
		sIconResource.put(24, R.drawable.icon_weather_icerain);
		sIconResource.put(25, R.drawable.icon_weather_sandstorm);
		
		sIconResource.put(2032, R.drawable.cell_app_youxin);
		sIconResource.put(2033, R.drawable.cell_app_simm);
		sIconResource.put(2034, R.drawable.cell_app_qq);
		sIconResource.put(2035, R.drawable.cell_app_fm);
		sIconResource.put(2036, R.drawable.icon_xmlyt);
		sIconResource.put(2037, R.drawable.cell_app_videos);
		sIconResource.put(2038, R.drawable.cell_app_games);
		sIconResource.put(2039, R.drawable.cell_app_mobileapp);
		sIconResource.put(2040, R.drawable.cell_app_bobao);
		
		sIconResource.put(2047, R.drawable.icon_xianrenzhanggupiao);
		sIconResource.put(2048, R.drawable.icon_wandoujia);
		sIconResource.put(2049, R.drawable.icon_app_etong);
		sIconResource.put(2051, R.drawable.cell_icon_baishitong);
		
		sIconResource.put(2056, R.drawable.icon_daxue);
		sIconResource.put(2060, R.drawable.icon_app_uc);
		sIconResource.put(2061, R.drawable.icon_app_jiuyou);
		sIconResource.put(2062, R.drawable.icon_app_xunfei);
		
		
		
		/**
		 * background resource
		 */
		sBackResource.put(1001, R.drawable.cell_bg_03);
		// The 1001–1005 group does not follow the pattern of the later groups: 1001 and 1003 get
		// cell_bg_03, 1002 cell_bg_06, 1004 cell_bg_02, 1005 cell_bg_05.
		sBackResource.put(1002, R.drawable.cell_bg_06);
		sBackResource.put(1003, R.drawable.cell_bg_03);
		sBackResource.put(1004, R.drawable.cell_bg_02);
		sBackResource.put(1005, R.drawable.cell_bg_05);
		
		// Groups 1101–1108, 1201–1208, 1301–1308 and 1401–1408 repeat one pattern by last digit. 1
		// gets cell_bg_01, 2 and 3 get cell_bg_03, 4 and 5 get cell_bg_02, 6 and 7 get cell_bg_06,
		// and 8 gets cell_bg_05. So 1305 and 1405 both resolve to cell_bg_02.
		sBackResource.put(1101, R.drawable.cell_bg_01);
		sBackResource.put(1102, R.drawable.cell_bg_03);
		sBackResource.put(1103, R.drawable.cell_bg_03);
		sBackResource.put(1104, R.drawable.cell_bg_02);
		sBackResource.put(1105, R.drawable.cell_bg_02);
		sBackResource.put(1106, R.drawable.cell_bg_06);
		sBackResource.put(1107, R.drawable.cell_bg_06);
		sBackResource.put(1108, R.drawable.cell_bg_05);
		
		sBackResource.put(1201, R.drawable.cell_bg_01);
		sBackResource.put(1202, R.drawable.cell_bg_03);
		sBackResource.put(1203, R.drawable.cell_bg_03);
		sBackResource.put(1204, R.drawable.cell_bg_02);
		sBackResource.put(1205, R.drawable.cell_bg_02);
		sBackResource.put(1206, R.drawable.cell_bg_06);
		sBackResource.put(1207, R.drawable.cell_bg_06);
		sBackResource.put(1208, R.drawable.cell_bg_05);
		
		sBackResource.put(1301, R.drawable.cell_bg_01);
		sBackResource.put(1302, R.drawable.cell_bg_03);
		sBackResource.put(1303, R.drawable.cell_bg_03);
		sBackResource.put(1304, R.drawable.cell_bg_02);
		sBackResource.put(1305, R.drawable.cell_bg_02);
		sBackResource.put(1306, R.drawable.cell_bg_06);
		sBackResource.put(1307, R.drawable.cell_bg_06);
		sBackResource.put(1308, R.drawable.cell_bg_05);
		
		sBackResource.put(1401, R.drawable.cell_bg_01);
		sBackResource.put(1402, R.drawable.cell_bg_03);
		sBackResource.put(1403, R.drawable.cell_bg_03);
		sBackResource.put(1404, R.drawable.cell_bg_02);
		sBackResource.put(1405, R.drawable.cell_bg_02);
		sBackResource.put(1406, R.drawable.cell_bg_06);
		sBackResource.put(1407, R.drawable.cell_bg_06);
		sBackResource.put(1408, R.drawable.cell_bg_05);
		
		sBackResource.put(2011, R.drawable.cell_bg_02);
		sBackResource.put(2001, R.drawable.cell_bg_03);
		sBackResource.put(2002, R.drawable.cell_bg_02);
		sBackResource.put(2003, R.drawable.cell_bg_03);
		sBackResource.put(2004, R.drawable.cell_bg_05);
		sBackResource.put(2005, R.drawable.cell_bg_01);
		sBackResource.put(2006, R.drawable.cell_bg_03);
		sBackResource.put(2007, R.drawable.cell_bg_03);
		sBackResource.put(2008, R.drawable.cell_bg_03);
		sBackResource.put(2010, R.drawable.cell_bg_03);
		sBackResource.put(2012, R.drawable.cell_bg_03);
		// 2013 has a background but no icon entry, so getCellBg returns cell_bg_04 while
		// getCellIcon falls back to icon_apk_72.
		sBackResource.put(2013, R.drawable.cell_bg_04);
		sBackResource.put(2014, R.drawable.cell_bg_04);
		sBackResource.put(2015, R.drawable.cell_bg_06);
		sBackResource.put(2016, R.drawable.cell_bg_02);
		sBackResource.put(2017, R.drawable.cell_bg_04);
		sBackResource.put(2018, R.drawable.cell_bg_04);
		sBackResource.put(2019, R.drawable.cell_bg_01);
		sBackResource.put(2020, R.drawable.cell_bg_06);
		sBackResource.put(2024, R.drawable.cell_bg_06);
		sBackResource.put(2021, R.drawable.cell_bg_04);
		sBackResource.put(2060, R.drawable.cell_bg_04);
		sBackResource.put(2061, R.drawable.cell_bg_04);
		sBackResource.put(2062, R.drawable.cell_bg_04);
		sBackResource.put(2022, R.drawable.cell_bg_02);
		sBackResource.put(2023, R.drawable.cell_bg_05);
		sBackResource.put(5, R.drawable.cell_bg_05);
		
		sBackResource.put(3002, R.drawable.cell_bg_01);
		sBackResource.put(3001, R.drawable.cell_bg_01);
		sBackResource.put(4001, R.drawable.cell_bg_04);	
		sBackResource.put(6, R.drawable.cell_bg_04);
		// Key 4 is the only source for ThemeManager.getExtensionCellBg when no theme is loaded.
		// That method does no zero check, so without this put it would pass 0 to getDrawable,
		// which throws Resources.NotFoundException.
		sBackResource.put(4, R.drawable.cell_bg_08);
		sBackResource.put(2032, R.drawable.cell_bg_03);
		sBackResource.put(2033, R.drawable.cell_bg_02);
		sBackResource.put(2034, R.drawable.cell_bg_06);
		sBackResource.put(2035, R.drawable.cell_bg_05);
		sBackResource.put(2036, R.drawable.cell_bg_05);
		sBackResource.put(2037, R.drawable.cell_bg_05);
		sBackResource.put(2038, R.drawable.cell_bg_02);
		sBackResource.put(2039, R.drawable.cell_bg_03);
		sBackResource.put(2040, R.drawable.cell_bg_02);
		// Ids 2041, 2042 and 2044, like 4, 6 and 55, exist only in the background table, so their
		// icons fall back to icon_apk_72.
		sBackResource.put(2041, R.drawable.cell_bg_03);
		sBackResource.put(2042, R.drawable.cell_bg_05);
		sBackResource.put(2044, R.drawable.cell_bg_06);
		
		sBackResource.put(2047, R.drawable.cell_bg_01);
		sBackResource.put(2048, R.drawable.cell_bg_03);
		sBackResource.put(2049, R.drawable.cell_bg_02);
		sBackResource.put(2050, R.drawable.cell_bg_08);
		sBackResource.put(2051, R.drawable.cell_bg_03);
		
		
		// 2026 gets its background here and its icon at the next put for 2026, which reuses
		// cell_app_health_clock, the same icon as 2010.
		sBackResource.put(2026, R.drawable.cell_bg_02);
		
		sBackResource.put(2056, R.drawable.cell_bg_03);
		
		sIconResource.put(2026, R.drawable.cell_app_health_clock);
		sIconResource.put(2052, R.drawable.icon_mianfeidianhua);
		sBackResource.put(2052, R.drawable.cell_bg_06);
		sIconResource.put(2053, R.drawable.icon_shipin);
		sBackResource.put(2053, R.drawable.cell_bg_06);
		sIconResource.put(2054, R.drawable.icon_dushu);
		sBackResource.put(2054, R.drawable.cell_bg_06);
		// This second put for key 5 overwrites cell_app_news from the first icon block; the
		// background for 5 stays cell_bg_05.
		sIconResource.put(5, R.drawable.cell_app_weather);
		// 55 goes only into sBackResource, so its icon lookup returns 0 and ThemeManager shows
		// icon_apk_72.
		sBackResource.put(55, R.drawable.cell_bg_04);
		sIconResource.put(2055, R.drawable.setting_icon_android_back);
		sBackResource.put(2055, R.drawable.cell_bg_03);
	}
}
