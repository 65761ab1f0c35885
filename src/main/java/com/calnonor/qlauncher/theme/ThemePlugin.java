/*
 * Maps numeric cell-type codes to theme resource ids for a launcher's home screen: icons, cell
 * backgrounds, weather icons, contact slots and workspace, hotseat and lock-screen backgrounds.
 * Callers pass a code from the public constants to getCellIcon or getCellBg, and both route
 * through the private getCellRes switch, which reads the protected static ID_ fields. The ID_
 * fields and the instance fields are never assigned in this class, so every lookup yields 0, null
 * or false unless a subclass or same-package code sets them first. Because the ID_ fields are
 * static, one assignment is seen by every ThemePlugin instance.
 */
package com.calnonor.qlauncher.theme;

/**
 * Holds two kinds of state: static resource ids shared by every instance, and per-instance
 * descriptive fields (package name, description, mode, configuration) that only the getters read.
 */
public class ThemePlugin {

	/**
	 * Codes 1 to 6 name screen areas rather than app cells; only CONTROL_CONTENT and
	 * NEWS_BACKGROUND have their own case in getCellRes, and both give 0 when an icon is asked
	 * for.
	 */
	public static final int THEME_TYPE_BACKGROUND = 1;
	public static final int WEATHER_VIEW_BACKGROUND = 2;
	public static final int TRUMPET_DEFAULT = 3; // 喇叭
	public static final int EXTENSION_BACKGROUND = 4;
	public static final int NEWS_BACKGROUND = 5;
	public static final int CONTROL_CONTENT = 6;

	/**
	 * None of these codes appears as a case in getCellRes, so passing one reaches the default
	 * branch: 0 for an icon, ID_EXTENSION_BACKGROUND for a background.
	 */
	public static final int BACKGROUND_1 = 7;
	public static final int BACKGROUND_2 = 8;
	public static final int BACKGROUND_3 = 9;
	public static final int BACKGROUND_4 = 10;
	public static final int BACKGROUND_5 = 7;

	/**
	 * Static int fields start at 0 in Java and get no value here, so each getter or switch branch
	 * that reads one returns 0 until something assigns it; since they are static, a value set for
	 * one theme instance replaces it for all.
	 */
	protected static int ID_WORKSPACE_BACKGROUND;
	protected static int ID_WEATHER_VIEW_BACKGROUND;
	protected static int ID_EXTENSION_BACKGROUND;
	protected static int ID_EXTENSION_BACKGROUND_1;
	protected static int ID_EXTENSION_BACKGROUND_2;
	protected static int ID_CONTROL_CONTENT_BG;

	/**
	 * getTrumpetIcon chooses between this id and ID_TRUMPET_PLAY by its isPlaying flag.
	 */
	protected static int ID_TRUMPET_DEFAULT; // 喇叭
	protected static int ID_TRUMPET_PLAY;

	protected static int ID_BACKGROUND_1;
	protected static int ID_BACKGROUND_2;
	protected static int ID_BACKGROUND_3;
	protected static int ID_BACKGROUND_4;
	protected static int ID_BACKGROUND_5;

	protected static int ID_NEWS_BACKGROUND;

	/**
	 * Read directly by getHotseatBg, getLockScreenBg and getCellClickEffect, with no switch in
	 * between.
	 */
	protected static int ID_HOTSEAT_BACKGROUND;
	protected static int ID_LOCKSCREEN_BACKGROUND;
	protected static int ID_CLICK_EFFECT;

	/**
	 * App cell codes start at 2000 and mostly count up by one; customer service and rescue sit at
	 * 3001 and 3002 and APP_DOUYIN at 4001, outside that run. Each value used as a case label in
	 * getCellRes must differ from every other case label, or the switch will not compile.
	 */
	public static final int CONTACT_COVER = 2000;// 通讯录
	public static final int GALLERY = 2001;// 相册
	public static final int CAMERA = 2002;// 照相机
	public static final int PHONE = 2003;// 电话
	public static final int SMS = 2004;// 短信
	public static final int I_WAS_THERE = 2005;// 我来过
	public static final int FLASHLIGHT = 2006;// 手电筒
	public static final int WECHAT = 2007;// 微信
	public static final int INTERNET_NAVIGATION = 2008;// 网络+导航
	public static final int NEWS_ENTERTAINMENT = 2009;// 新闻+娱乐
	public static final int HEALTH = 2010;// 美食+养生
	public static final int CONTACT = 2011;// 通讯录
	public static final int HELP = 2012;// 帮助
	public static final int MODE_SWITCH = 2013;// 模式切换
	public static final int A_KEY_ACCELERATE = 2014;// 一键加速
	public static final int SETTING = 2015;// 设置
	public static final int ALL_APPLICATION = 2016;// 全部应用
	public static final int CALCULATOR = 2017;// 计算器
	public static final int VOICE_HELP = 2018;// 语音助手
	public static final int WEATHER = 2019;// 天气
	public static final int CALENDAR = 2020;// 日历
	public static final int NOTEPAD = 2021;// 记事本
	public static final int PARENTSTREET = 2022;
	public static final int TOOL_BOX = 2023;// 工具箱
	public static final int ALARM_CLOCK = 2024;// 闹钟
	public static final int ASSISTANT = 2025;// 助手
	public static final int APP_1 = 2026;// 具体APP
	public static final int APP_2 = 2027;// 具体APP
	public static final int APP_3 = 2028;// 具体APP
	public static final int APP_4 = 2029;// 具体APP
	public static final int APP_5 = 2030;// 具体APP
	public static final int EXTENSION_APP = 2031;// 扩展
	public static final int APP_6 = 2032;// 具体APP
	public static final int APP_7 = 2033;// 具体APP
	public static final int APP_8 = 2034;// 具体APP
	public static final int APP_9 = 2035;// 具体APP
	public static final int APP_10 = 2036;// 具体APP
	public static final int APP_11 = 2037;// 具体APP
	public static final int APP_12 = 2038;// 具体APP
	public static final int APP_13 = 2039;// 具体APP
	public static final int APP_14 = 2040;// 具体APP
	public static final int APP_LINE = 2041;// LINE
	public static final int APP_GPlAY = 2042;// 谷歌商店
	public static final int APP_FM = 2043;// FM键
	public static final int APP_Youtube = 2044;// Youtube
	public static final int APP_FANGDAJING = 2045;// 放大镜
	public static final int APP_FACEBOOK = 2046;// face_book
	public static final int APP_XIANRENZHANG_GUPIAO = 2047;// 股票
	public static final int APP_WANDOUJIA = 2048;// 豌豆荚
	public static final int APP_ETONG = 2049;//e通
	public static final int APP_SHOPPING = 2050;//商城
	public static final int APP_BAISHITONG = 2051;//佰事通
	public static final int APP_CHUBAODIANHUA = 2052;
	public static final int APP_PPTV = 2053;
	public static final int APP_AIDUZHANGYUE = 2054;
	public static final int APP_ORIGINAL_LAUNCHER = 2055;//原生桌面
	public static final int APP_FUMUBANG_ACTIVITY = 2056;
	public static final int APP_UC = 2060;//UC
	public static final int APP_JIUYOU = 2061;//九游
	public static final int APP_INPUT = 2062;//inputmethod
	public static final int APP_CUSTOMERSERVICE =3001;//在线客服
	public static final int SOS =3002;//救援
	public static final int APP_DOUYIN =4001;//抖音

	/**
	 * Icon ids for the app cells; most pair with a matching _BG field further down, and getCellRes
	 * returns one or the other of the pair by its isIcon flag.
	 */
	protected static int ID_GALLERY;// 相册
	protected static int ID_CAMERA;// 照相机
	protected static int ID_PHONE;// 电话
	protected static int ID_SMS;// 短信
	protected static int ID_I_WAS_THERE;// 我来过
	protected static int ID_FLASHLIGHT;// 手电筒
	protected static int ID_WECHAT;// 微信
	protected static int ID_INTERNET_NAVIGATION;// 网络+导航
	protected static int ID_NEWS_ENTERTAINMENT;// 新闻+娱乐
	protected static int ID_HEALTH;// 美食+养生
	protected static int ID_CONTACT;// 通讯录
	protected static int ID_HELP;// 帮助
	protected static int ID_MODE_SWITCH;// 模式切换
	protected static int ID_A_KEY_ACCELERATE;// 一键加速
	protected static int ID_SETTING;// 设置
	protected static int ID_ALL_APPLICATION;// 全部应用
	protected static int ID_CALCULATOR;// 计算器
	protected static int ID_VOICE_HELP;// 语音助手
	protected static int ID_WEATHER;// 天气
	protected static int ID_CALENDAR;// 日历
	protected static int ID_NOTEPAD;// 记事本
	protected static int ID_PARENTSTREET;
	protected static int ID_TOOL_BOX;// 工具箱
	protected static int ID_ALARM_CLOCK;// 闹钟
	protected static int ID_ASSISTANT;// 助手
	protected static int ID_APP_1;// 具体APP
	protected static int ID_APP_2;// 具体APP
	protected static int ID_APP_3;// 具体APP
	protected static int ID_APP_4;// 具体APP
	protected static int ID_APP_5;// 具体APP
	protected static int ID_EXTENSION_APP;// 扩展
	protected static int ID_SHOPPING;
	protected static int ID_BAISHITONG;
	protected static int ID_UC;
	protected static int ID_JIUYOU;
	protected static int ID_INPUT;
	protected static int ID_CUSTOMERSERVICE;
	protected static int ID_SOS;
	protected static int ID_DOUYIN;
	/**
	 * Background ids paired with the icon ids above; getCellRes returns these when isIcon is
	 * false.
	 */
	protected static int ID_SMS_BG;// 短信背景
	protected static int ID_FLASHLIGHT_BG;// 手电筒关
	protected static int ID_WECHAT_BG;// 微信背景
	protected static int ID_INTERNET_NAVIGATION_BG;// 网络+导航背景
	protected static int ID_NEWS_ENTERTAINMENT_BG;// 新闻+娱乐背景
	protected static int ID_HEALTH_BG;// 美食+养生背景
	protected static int ID_CONTACT_BG;// 通讯录背景
	protected static int ID_HELP_BG;// 帮助背景
	protected static int ID_MODE_SWITCH_BG;// 模式切换背景
	protected static int ID_A_KEY_ACCELERATE_BG;// 一键加速背景
	protected static int ID_SETTING_BG;// 设置背景
	protected static int ID_ALL_APPLICATION_BG;// 全部应用背景
	protected static int ID_CALCULATOR_BG;// 计算器背景
	protected static int ID_VOICE_HELP_BG;// 语音助手背景
	protected static int ID_WEATHER_BG;// 天气背景
	protected static int ID_CALENDAR_BG;// 日历背景
	protected static int ID_NOTEPAD_BG;// 记事本
	protected static int ID_PARENTSTREET_BG;
	protected static int ID_TOOL_BOX_BG;// 工具箱背景
	protected static int ID_ALARM_CLOCK_BG;// 闹钟背景
	protected static int ID_ASSISTANT_BG;// 助手背景
	protected static int ID_APP_1_BG;// 具体APP
	protected static int ID_APP_2_BG;// 具体APP
	protected static int ID_APP_3_BG;// 具体APP
	protected static int ID_APP_4_BG;// 具体APP
	protected static int ID_APP_5_BG;// 具体APP
	protected static int ID_EXTENSION_APP_BG;// 扩展背景
	protected static int ID_SHOPPING_BG;
	protected static int ID_BAISHITONG_BG;
	/**
	 * The two _BG_00 ids are returned as backgrounds for the 3001 and 3002 codes handled near the
	 * end of getCellRes.
	 */
	protected static int ID_CUSTOMERSERVICE_BG_00;
	protected static int ID_SOS_BG_00;
	// ----------------------------------------------------------------------------------------------------
	protected static int ID_I_WAS_THERE_BG;// 我来过背景
	protected static int ID_GALLERY_BG;// 相册背景
	protected static int ID_CAMERA_BG;// 照相机背景
	protected static int ID_PHONE_BG;// 电话背景
	/**
	 * ID_CONTACT_COVER is returned for CONTACT_COVER whatever isIcon is, and getContactMask reads
	 * it through that branch.
	 */
	protected static int ID_CONTACT_COVER;// 通讯录
	protected static int ID_EXTENSION_CONTACT_BACKGROUND;// 拓展通讯录背景

	/**
	 * Weather icon codes run 11 to 25 for the named conditions, then 26 to 30 for WEATHER_ICON_16
	 * to _20 and 31 for the extension icon. getCellRes has cases only for the fifteen named ones,
	 * so 26 to 31 reach its default branch.
	 */
	public static final int WEATHER_ICON_SUNNY = 11;// 晴朗
	public static final int WEATHER_ICON_CLOUDY = 12;// 多云
	public static final int WEATHER_ICON_OVERCAST = 13;// 阴
	public static final int WEATHER_ICON_LIGHTRAIN = 14;// 小雨
	public static final int WEATHER_ICON_MODERATERAIN = 15;// 中雨
	public static final int WEATHER_ICON_HEAVYRAIN = 16;// 大雨
	public static final int WEATHER_ICON_16 = 26;
	public static final int WEATHER_ICON_17 = 27;
	public static final int WEATHER_ICON_18 = 28;
	public static final int WEATHER_ICON_19 = 29;
	public static final int WEATHER_ICON_20 = 30;
	public static final int WEATHER_ICON_SHOWER = 17;// 阵雨
	public static final int WEATHER_ICON_THUNDERSHOWER = 18;// 雷阵雨
	public static final int WEATHER_ICON_FOGGY = 19;// 雾
	public static final int WEATHER_ICON_HAZE = 20;// 雾霭
	public static final int WEATHER_ICON_LIGHTSNOW = 21;// 小雪
	public static final int WEATHER_ICON_MODERATESNOW = 22;// 中雪
	public static final int WEATHER_ICON_HEAVYSNOW = 23;// 大雪
	public static final int WEATHER_ICON_ICERAIN = 24;// 冻雨
	public static final int WEATHER_ICON_SANDSTORM = 25;// 沙尘暴
	public static final int EXTENSION_WEATHER_ICON = 31;

	/**
	 * Colour background codes continue from 32 to 52 in the same order as the icon codes, each one
	 * 21 above its icon (SUNNY 11 gives 32, SANDSTORM 25 gives 46). None of them is a case in
	 * getCellRes.
	 */
	public static final int WEATHER_COLOR_BG_SUNNY = 32;// 晴朗
	public static final int WEATHER_COLOR_BG_CLOUDY = 33;// 多云
	public static final int WEATHER_COLOR_BG_OVERCAST = 34;// 阴
	public static final int WEATHER_COLOR_BG_LIGHTRAIN = 35;// 小雨
	public static final int WEATHER_COLOR_BG_MODERATERAIN = 36;// 中雨
	public static final int WEATHER_COLOR_BG_HEAVYRAIN = 37;// 大雨
	public static final int WEATHER_COLOR_BG_16 = 47;
	public static final int WEATHER_COLOR_BG_17 = 48;
	public static final int WEATHER_COLOR_BG_18 = 49;
	public static final int WEATHER_COLOR_BG_19 = 50;
	public static final int WEATHER_COLOR_BG_20 = 51;
	public static final int WEATHER_COLOR_BG_SHOWER = 38;// 阵雨
	public static final int WEATHER_COLOR_BG_THUNDERSHOWER = 39;// 雷阵雨
	public static final int WEATHER_COLOR_BG_FOGGY = 40;// 雾
	public static final int WEATHER_COLOR_BG_HAZE = 41;// 雾霭
	public static final int WEATHER_COLOR_BG_LIGHTSNOW = 42;// 小雪
	public static final int WEATHER_COLOR_BG_MODERATESNOW = 43;// 中雪
	public static final int WEATHER_COLOR_BG_HEAVYSNOW = 44;// 大雪
	public static final int WEATHER_COLOR_BG_ICERAIN = 45;// 冻雨
	public static final int WEATHER_COLOR_BG_SANDSTORM = 46;// 沙尘暴
	public static final int EXTENSION_WEATHER_COLOR_BG = 52;

	/**
	 * Weather icon ids that getCellRes returns only when isIcon is true; for the background it
	 * returns 0 for every weather case.
	 */
	protected static int ID_WEATHER_ICON_SUNNY;// 晴朗
	protected static int ID_WEATHER_ICON_CLOUDY;// 多云
	protected static int ID_WEATHER_ICON_OVERCAST;// 阴
	protected static int ID_WEATHER_ICON_LIGHTRAIN;// 小雨
	protected static int ID_WEATHER_ICON_MODERATERAIN;// 中雨
	protected static int ID_WEATHER_ICON_HEAVYRAIN;// 大雨
	protected static int ID_WEATHER_ICON_16;
	protected static int ID_WEATHER_ICON_17;
	protected static int ID_WEATHER_ICON_18;
	protected static int ID_WEATHER_ICON_19;
	protected static int ID_WEATHER_ICON_20;
	protected static int ID_WEATHER_ICON_SHOWER;// 阵雨
	protected static int ID_WEATHER_ICON_THUNDERSHOWER;// 雷阵雨
	protected static int ID_WEATHER_ICON_FOGGY;// 雾
	protected static int ID_WEATHER_ICON_HAZE;// 雾霭
	protected static int ID_WEATHER_ICON_LIGHTSNOW;// 小雪
	protected static int ID_WEATHER_ICON_MODERATESNOW;// 中雪
	protected static int ID_WEATHER_ICON_HEAVYSNOW;// 大雪
	protected static int ID_WEATHER_ICON_ICERAIN;// 冻雨
	protected static int ID_WEATHER_ICON_SANDSTORM;// 沙尘暴
	protected static int ID_EXTENSION_WEATHER_ICON;

	protected static int ID_WEATHER_COLOR_BG_SUNNY;// 晴朗
	protected static int ID_WEATHER_COLOR_BG_CLOUDY;// 多云
	protected static int ID_WEATHER_COLOR_BG_OVERCAST;// 阴
	protected static int ID_WEATHER_COLOR_BG_LIGHTRAIN;// 小雨
	protected static int ID_WEATHER_COLOR_BG_MODERATERAIN;// 中雨
	protected static int ID_WEATHER_COLOR_BG_HEAVYRAIN;// 大雨
	protected static int ID_WEATHER_COLOR_BG_16;
	protected static int ID_WEATHER_COLOR_BG_17;
	protected static int ID_WEATHER_COLOR_BG_18;
	protected static int ID_WEATHER_COLOR_BG_19;
	protected static int ID_WEATHER_COLOR_BG_20;
	protected static int ID_WEATHER_COLOR_BG_SHOWER;// 阵雨
	protected static int ID_WEATHER_COLOR_BG_THUNDERSHOWER;// 雷阵雨
	protected static int ID_WEATHER_COLOR_BG_FOGGY;// 雾
	protected static int ID_WEATHER_COLOR_BG_HAZE;// 雾霭
	protected static int ID_WEATHER_COLOR_BG_LIGHTSNOW;// 小雪
	protected static int ID_WEATHER_COLOR_BG_MODERATESNOW;// 中雪
	protected static int ID_WEATHER_COLOR_BG_HEAVYSNOW;// 大雪
	protected static int ID_WEATHER_COLOR_BG_ICERAIN;// 冻雨
	protected static int ID_WEATHER_COLOR_BG_SANDSTORM;// 沙尘暴

	/**
	 * Codes 54 and 55 fall between SHOPPING_BACKGROUND (53) and SHOPPING_BACKGROUND_0 (60) and
	 * have no case in getCellRes.
	 */
	public static final int JIJIAN_SHOPPING_BACKGROUND = 54;
	public static final int FUMUBANG_BACKGROUND = 55;
	// ----------------------------------------------------------------------------------------------------
	public static final int EXTENSION_ADD_CONTACT = 1011;
	protected static int ID_EXTENSION_ADD_CONTACT;
	protected static int ID_EXTENSION_ADD_CONTACT_BG;

	/**
	 * Shopping background codes are 53, then 60 to 68; the gap 56 to 59 is not used by any
	 * constant in this class.
	 */
	public static final int SHOPPING_BACKGROUND = 53;
	public static final int SHOPPING_BACKGROUND_0 = 60;
	public static final int SHOPPING_BACKGROUND_1 = 61;
	public static final int SHOPPING_BACKGROUND_2 = 62;
	public static final int SHOPPING_BACKGROUND_3 = 63;
	public static final int SHOPPING_BACKGROUND_4 = 64;
	public static final int SHOPPING_BACKGROUND_5 = 65;
	public static final int SHOPPING_BACKGROUND_6 = 66;
	public static final int SHOPPING_BACKGROUND_7 = 67;
	public static final int SHOPPING_BACKGROUND_8 = 68;

	// ----------------------------------------------------------------------------------------------------
	public static final int ADD_CONTACT_01 = 1001;
	public static final int ADD_CONTACT_02 = 1002;
	public static final int ADD_CONTACT_03 = 1003;
	public static final int ADD_CONTACT_04 = 1004;
	public static final int ADD_CONTACT_05 = 1005;
	public static final int ADD_CONTACT_06 = 1006;
	public static final int ADD_CONTACT_07 = 1007;
	public static final int ADD_CONTACT_08 = 1008;
	public static final int ADD_CONTACT_09 = 1009;
	public static final int ADD_CONTACT_10 = 1010;

	/**
	 * Per-slot contact icon ids; ID_ADD_CONTACT_05 is also what every 11xx to 14xx code resolves
	 * to.
	 */
	protected static int ID_ADD_CONTACT_01;
	protected static int ID_ADD_CONTACT_02;
	protected static int ID_ADD_CONTACT_03;
	protected static int ID_ADD_CONTACT_04;
	protected static int ID_ADD_CONTACT_05;
	protected static int ID_ADD_CONTACT_06;
	protected static int ID_ADD_CONTACT_07;
	protected static int ID_ADD_CONTACT_08;
	protected static int ID_ADD_CONTACT_09;
	protected static int ID_ADD_CONTACT_10;
	// ----------------------------------------------------------------------------------------------------
	protected static int ID_ADD_CONTACT_BG_01;
	protected static int ID_ADD_CONTACT_BG_02;
	protected static int ID_ADD_CONTACT_BG_03;
	protected static int ID_ADD_CONTACT_BG_04;
	protected static int ID_ADD_CONTACT_BG_05;
	protected static int ID_ADD_CONTACT_BG_06;
	protected static int ID_ADD_CONTACT_BG_07;
	protected static int ID_ADD_CONTACT_BG_08;
	protected static int ID_ADD_CONTACT_BG_09;
	protected static int ID_ADD_CONTACT_BG_10;
	// ----------------------------------------------------------------------------------------------------
	public static final int ADD_CONTACT_1101 = 1101;
	public static final int ADD_CONTACT_1102 = 1102;
	public static final int ADD_CONTACT_1103 = 1103;
	public static final int ADD_CONTACT_1104 = 1104;
	public static final int ADD_CONTACT_1105 = 1105;
	public static final int ADD_CONTACT_1106 = 1106;
	public static final int ADD_CONTACT_1107 = 1107;
	public static final int ADD_CONTACT_1108 = 1108;
	// ----------------------------------------------------------------------------------------------------
	public static final int ADD_CONTACT_1201 = 1201;
	public static final int ADD_CONTACT_1202 = 1202;
	public static final int ADD_CONTACT_1203 = 1203;
	public static final int ADD_CONTACT_1204 = 1204;
	public static final int ADD_CONTACT_1205 = 1205;
	public static final int ADD_CONTACT_1206 = 1206;
	public static final int ADD_CONTACT_1207 = 1207;
	public static final int ADD_CONTACT_1208 = 1208;
	// ----------------------------------------------------------------------------------------------------
	public static final int ADD_CONTACT_1301 = 1301;
	public static final int ADD_CONTACT_1302 = 1302;
	public static final int ADD_CONTACT_1303 = 1303;
	public static final int ADD_CONTACT_1304 = 1304;
	public static final int ADD_CONTACT_1305 = 1305;
	public static final int ADD_CONTACT_1306 = 1306;
	public static final int ADD_CONTACT_1307 = 1307;
	public static final int ADD_CONTACT_1308 = 1308;
	// ----------------------------------------------------------------------------------------------------
	public static final int ADD_CONTACT_1401 = 1401;
	public static final int ADD_CONTACT_1402 = 1402;
	public static final int ADD_CONTACT_1403 = 1403;
	public static final int ADD_CONTACT_1404 = 1404;
	public static final int ADD_CONTACT_1405 = 1405;
	public static final int ADD_CONTACT_1406 = 1406;
	public static final int ADD_CONTACT_1407 = 1407;
	public static final int ADD_CONTACT_1408 = 1408;

	/**
	 * Instance fields with no assignment in this class: numbers default to 0, the flag to false
	 * and the strings to null, which the getters below pass through unchanged.
	 */
	protected int mIconResID;
	protected boolean bLockScreenBgEnabled;
	protected String subTitle;
	protected String mPackageName;
	protected String mDescription;
	protected int mModeState;
	protected String mConfiguration;

	/**
	 * The flag, not the method name, picks icon or background: getCellIcon(GALLERY, false) returns
	 * ID_GALLERY_BG.
	 */
	public int getCellIcon(int cellId, boolean isIcon) {
		return getCellRes(cellId, isIcon);
	}

	/**
	 * Identical body to getCellIcon, so getCellBg(GALLERY, true) returns ID_GALLERY; callers must
	 * pass false to get a background.
	 */
	public int getCellBg(int cellId, boolean isIcon) {
		return getCellRes(cellId, isIcon);
	}

	/**
	 * One switch resolves both icons and backgrounds: most cases return the icon id when isIcon is
	 * true and the _BG id otherwise. A few cases ignore the flag, weather cases give 0 for
	 * backgrounds, and unknown codes fall to default. Example: getCellRes(2003, true) returns
	 * ID_PHONE and getCellRes(2003, false) returns ID_PHONE_BG.
	 */
	private int getCellRes(int cellType, boolean isIcon) {
		switch (cellType) {
		// Area codes have a background but no icon, so the icon request yields 0; a caller cannot
		// tell this 0 from an id that was never set.
		case CONTROL_CONTENT:
			return isIcon ? 0 : ID_CONTROL_CONTENT_BG;
		case NEWS_BACKGROUND:
			return isIcon ? 0 : ID_NEWS_BACKGROUND;

		// Paired cases for single app cells; adding a new app means a new constant, the two ID_
		// fields and a case here, or the code falls to default.
		case GALLERY:
			return isIcon ? ID_GALLERY : ID_GALLERY_BG;
		case CAMERA:
			return isIcon ? ID_CAMERA : ID_CAMERA_BG;
		case PHONE:
			return isIcon ? ID_PHONE : ID_PHONE_BG;
		case SMS:
			return isIcon ? ID_SMS : ID_SMS_BG;
		case I_WAS_THERE:
			return isIcon ? ID_I_WAS_THERE : ID_I_WAS_THERE_BG;
		case FLASHLIGHT:
			return isIcon ? ID_FLASHLIGHT : ID_FLASHLIGHT_BG;
		case WECHAT:
			return isIcon ? ID_WECHAT : ID_WECHAT_BG;
		case INTERNET_NAVIGATION:
			return isIcon ? ID_INTERNET_NAVIGATION : ID_INTERNET_NAVIGATION_BG;
		case NEWS_ENTERTAINMENT:
			return isIcon ? ID_NEWS_ENTERTAINMENT : ID_NEWS_ENTERTAINMENT_BG;
		case HEALTH:
			return isIcon ? ID_HEALTH : ID_HEALTH_BG;
		case CONTACT:
			return isIcon ? ID_CONTACT : ID_CONTACT_BG;
		case HELP:
			return isIcon ? ID_HELP : ID_HELP_BG;
		case MODE_SWITCH:
			return isIcon ? ID_MODE_SWITCH : ID_MODE_SWITCH_BG;
		case A_KEY_ACCELERATE:
			return isIcon ? ID_A_KEY_ACCELERATE : ID_A_KEY_ACCELERATE_BG;
		case SETTING:
			return isIcon ? ID_SETTING : ID_SETTING_BG;
		case ALL_APPLICATION:
			return isIcon ? ID_ALL_APPLICATION : ID_ALL_APPLICATION_BG;
		case CALCULATOR:
			return isIcon ? ID_CALCULATOR : ID_CALCULATOR_BG;
		case VOICE_HELP:
			return isIcon ? ID_VOICE_HELP : ID_VOICE_HELP_BG;
		case WEATHER:
			return isIcon ? ID_WEATHER : ID_WEATHER_BG;
		case CALENDAR:
			return isIcon ? ID_CALENDAR : ID_CALENDAR_BG;
		case NOTEPAD:
			return isIcon ? ID_NOTEPAD : ID_NOTEPAD_BG;
		case PARENTSTREET:
			return isIcon ? ID_PARENTSTREET : ID_PARENTSTREET_BG;
		case TOOL_BOX:
			return isIcon ? ID_TOOL_BOX : ID_TOOL_BOX_BG;
		case ALARM_CLOCK:
			return isIcon ? ID_ALARM_CLOCK : ID_ALARM_CLOCK_BG;
		// No ternary here: CONTACT_COVER gives ID_CONTACT_COVER for icon and background alike.
		case CONTACT_COVER:
			return ID_CONTACT_COVER;
		case APP_1:
			return isIcon ? ID_APP_1 : ID_APP_1_BG;

		// These three also ignore isIcon and have no _BG pair, so a background request returns the
		// same id as the icon request.
		case APP_UC:
			return ID_UC;
		case APP_JIUYOU:
			return ID_JIUYOU;
		case APP_INPUT:
			return ID_INPUT;

		// Weather conditions supply only icons; getCellRes(WEATHER_ICON_FOGGY, false), that is
		// code 19, returns 0 rather than ID_EXTENSION_BACKGROUND.
		case WEATHER_ICON_SUNNY:
			return isIcon ? ID_WEATHER_ICON_SUNNY : 0;
		case WEATHER_ICON_CLOUDY:
			return isIcon ? ID_WEATHER_ICON_CLOUDY : 0;
		case WEATHER_ICON_OVERCAST:
			return isIcon ? ID_WEATHER_ICON_OVERCAST : 0;
		case WEATHER_ICON_LIGHTRAIN:
			return isIcon ? ID_WEATHER_ICON_LIGHTRAIN : 0;
		case WEATHER_ICON_MODERATERAIN:
			return isIcon ? ID_WEATHER_ICON_MODERATERAIN : 0;
		case WEATHER_ICON_HEAVYRAIN:
			return isIcon ? ID_WEATHER_ICON_HEAVYRAIN : 0;
		case WEATHER_ICON_SHOWER:
			return isIcon ? ID_WEATHER_ICON_SHOWER : 0;
		case WEATHER_ICON_THUNDERSHOWER:
			return isIcon ? ID_WEATHER_ICON_THUNDERSHOWER : 0;
		case WEATHER_ICON_FOGGY:
			return isIcon ? ID_WEATHER_ICON_FOGGY : 0;
		case WEATHER_ICON_HAZE:
			return isIcon ? ID_WEATHER_ICON_HAZE : 0;
		case WEATHER_ICON_LIGHTSNOW:
			return isIcon ? ID_WEATHER_ICON_LIGHTSNOW : 0;
		case WEATHER_ICON_MODERATESNOW:
			return isIcon ? ID_WEATHER_ICON_MODERATESNOW : 0;
		case WEATHER_ICON_HEAVYSNOW:
			return isIcon ? ID_WEATHER_ICON_HEAVYSNOW : 0;
		case WEATHER_ICON_ICERAIN:
			return isIcon ? ID_WEATHER_ICON_ICERAIN : 0;
		case WEATHER_ICON_SANDSTORM:
			return isIcon ? ID_WEATHER_ICON_SANDSTORM : 0;

		// Shopping and its neighbour follow the usual icon/background pairing with their own _BG
		// fields.
		case APP_SHOPPING:
			return isIcon ? ID_SHOPPING : ID_SHOPPING_BG;
		case APP_BAISHITONG:
			return isIcon ? ID_BAISHITONG : ID_BAISHITONG_BG;
		case APP_DOUYIN:
			return isIcon ? ID_DOUYIN : ID_CUSTOMERSERVICE_BG_00;

		// Codes 3001 and 3002 return their icon ids or their _BG_00 backgrounds.
		case APP_CUSTOMERSERVICE:
			return isIcon ? ID_CUSTOMERSERVICE : ID_CUSTOMERSERVICE_BG_00;
		case SOS:
			return isIcon ? ID_SOS : ID_SOS_BG_00;

		// Slots 01 to 08 map one-to-one onto their own icon and background ids; for example 1003
		// with isIcon false returns ID_ADD_CONTACT_BG_03.
		case ADD_CONTACT_01:
			return isIcon ? ID_ADD_CONTACT_01 : ID_ADD_CONTACT_BG_01;
		case ADD_CONTACT_02:
			return isIcon ? ID_ADD_CONTACT_02 : ID_ADD_CONTACT_BG_02;
		case ADD_CONTACT_03:
			return isIcon ? ID_ADD_CONTACT_03 : ID_ADD_CONTACT_BG_03;
		case ADD_CONTACT_04:
			return isIcon ? ID_ADD_CONTACT_04 : ID_ADD_CONTACT_BG_04;
		case ADD_CONTACT_05:
			return isIcon ? ID_ADD_CONTACT_05 : ID_ADD_CONTACT_BG_05;
		case ADD_CONTACT_06:
			return isIcon ? ID_ADD_CONTACT_06 : ID_ADD_CONTACT_BG_06;
		case ADD_CONTACT_07:
			return isIcon ? ID_ADD_CONTACT_07 : ID_ADD_CONTACT_BG_07;
		case ADD_CONTACT_08:
			return isIcon ? ID_ADD_CONTACT_08 : ID_ADD_CONTACT_BG_08;

		// these contact slots all use the resources of the fifth contact
		case ADD_CONTACT_1101:
		case ADD_CONTACT_1102:
		case ADD_CONTACT_1103:
		case ADD_CONTACT_1104:
		case ADD_CONTACT_1105:
		case ADD_CONTACT_1106:
		case ADD_CONTACT_1107:
		case ADD_CONTACT_1108:
		case ADD_CONTACT_1201:
		case ADD_CONTACT_1202:
		case ADD_CONTACT_1203:
		case ADD_CONTACT_1204:
		case ADD_CONTACT_1205:
		case ADD_CONTACT_1206:
		case ADD_CONTACT_1207:
		case ADD_CONTACT_1208:
		case ADD_CONTACT_1301:
		case ADD_CONTACT_1302:
		case ADD_CONTACT_1303:
		case ADD_CONTACT_1304:
		case ADD_CONTACT_1305:
		case ADD_CONTACT_1306:
		case ADD_CONTACT_1307:
		case ADD_CONTACT_1308:
		case ADD_CONTACT_1401:
		case ADD_CONTACT_1402:
		case ADD_CONTACT_1403:
		case ADD_CONTACT_1404:
		case ADD_CONTACT_1405:
		case ADD_CONTACT_1406:
		case ADD_CONTACT_1407:
		case ADD_CONTACT_1408:
			return isIcon ? ID_ADD_CONTACT_05 : ID_ADD_CONTACT_BG_05;

		// Every code without a case lands here, for example APP_6 (2032): 0 for an icon and
		// ID_EXTENSION_BACKGROUND for a background, the same id getExtensionCellBg returns.
		default:
			return isIcon ? 0 : ID_EXTENSION_BACKGROUND;
		}
	}
	// ----------------------------------------------------------------------------------------------------

	public String getDescription() {
		// Returns the instance field as is, null unless something sets it.
		return mDescription;
	}

	public int getModeState() {
		// Returns 0 unless mModeState is set elsewhere.
		return this.mModeState;
	}

	public int getBackground() {
		// Returns the shared static workspace id with no per-cell lookup.
		return ID_WORKSPACE_BACKGROUND;
	}

	public int getHotseatBg() {
		// Reads the static hotseat id directly.
		return ID_HOTSEAT_BACKGROUND;
	}

	public int getCellClickEffect() {
		// One click-effect id for all cells; no cell code is taken.
		return ID_CLICK_EFFECT;
	}

	public int getWeatherViewCover() {
		// Reads the same field as getWeatherViewBg, so the two always return the same id.
		return ID_WEATHER_VIEW_BACKGROUND;
	}

	public String getPackageName() {
		// Null unless mPackageName is assigned outside this class's code.
		return mPackageName;
	}

	public int getTrumpetIcon(boolean isPlaying) {
		// True gives ID_TRUMPET_PLAY and false ID_TRUMPET_DEFAULT; both are static and start at 0.
		return isPlaying ? ID_TRUMPET_PLAY : ID_TRUMPET_DEFAULT;
	}

	public String getConfiguration() {
		// Returns the raw configuration string, which stays null here while getDefaultConfig
		// returns an empty string.
		return this.mConfiguration;
	}

	public String getSubTitle() {
		return this.subTitle;
	}

	public boolean isLockScreenBgEnabled() {
		// Starts false, since the field is never assigned in this class.
		return bLockScreenBgEnabled;
	}

	public int getLockScreenBg() {
		// Returns the id whether or not isLockScreenBgEnabled is true; the two are read
		// separately, so callers check the flag themselves.
		return ID_LOCKSCREEN_BACKGROUND;
	}

	public int getWeatherViewBg() {
		// Same field as getWeatherViewCover.
		return ID_WEATHER_VIEW_BACKGROUND;
	}

	public int getContactMask() {
		// Goes through getCellRes with isIcon false, which for CONTACT_COVER returns
		// ID_CONTACT_COVER; the flag would not change the result.
		return getCellRes(CONTACT_COVER, false);
	}

	public int getVersion() {
		// Fixed at 0 in this class.
		return 0;
	}

	/**
	 * Returns the theme's extension background id, the same value getCellRes gives in its default
	 * branch.
	 */
	public int getExtensionCellBg() {
		return ID_EXTENSION_BACKGROUND;
	}

	public int getWeatherLayout() {
		// Each layout getter here returns 0 with no lookup.
		return 0;
	}

	public int getNewsLayout() {
		return 0;
	}

	public int getLockScreenLayout() {
		return 0;
	}

	public String getDefaultConfig() {
		// Empty string, not null, unlike getConfiguration.
		return "";
	}

	public int getWeatherBg() {
		// Returns 0 without reading any of the weather colour background ids.
		return 0;
	}

	public int getCellDefaultSelector() {
		// Cell selector, text size, visibility and colour all return 0 here.
		return 0;
	}

	public int getCellTextSize() {
		return 0;
	}

	public int getCellTextVisible() {
		return 0;
	}

	public int getCellTextColor() {
		return 0;
	}

	public boolean isCellAnimEnabled(int cellId) {
		// True for every cellId; the argument is not read.
		return true;
	}

	public int getWeatherIcon(int weatherId) {
		// Returns 0 for any weatherId; the weather icon ids are reached only through getCellIcon
		// with codes 11 to 25.
		return 0;
	}

}
