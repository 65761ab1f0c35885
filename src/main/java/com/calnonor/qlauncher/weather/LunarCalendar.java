package com.calnonor.qlauncher.weather;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Chinese lunar calendar over ICU's ChineseCalendar. getLunarDate keeps the month it found, which
 * getLunarMonth then returns.
 */
public class LunarCalendar {

	private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
	private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	private static LunarCalendar sInstance;
	private String mLunarMonth;

	public static synchronized LunarCalendar getInstance() {
		if (sInstance == null) {
			sInstance = new LunarCalendar();
			Calendar now = Calendar.getInstance();
			sInstance.getLunarDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), true);
		}
		return sInstance;
	}

	/** Month name of the date last given to getLunarDate, e.g. "正月" or "闰四月". */
	public String getLunarMonth() {
		return mLunarMonth;
	}

	/**
	 * Lunar day of a Gregorian date (month 1-12), e.g. "初五"; on the first day of a lunar month
	 * the month name ("五月") when isday is true.
	 */
	public String getLunarDate(int year, int month, int day, boolean isday) {
		ChineseCalendar c = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
		int m = c.get(ChineseCalendar.MONTH);
		int d = c.get(ChineseCalendar.DAY_OF_MONTH);
		boolean leap = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		mLunarMonth = (leap ? "闰" : "") + MONTHS[m] + "月";
		if (d == 1 && isday) {
			return mLunarMonth;
		}
		return dayName(d);
	}

	private static String dayName(int d) {
		if (d == 10) return "初十";
		if (d == 20) return "二十";
		if (d == 30) return "三十";
		return DAY_TENS[d / 10] + DIGITS[d % 10];
	}

	/** Stem-branch name of a year, e.g. 2013 gives "癸巳". */
	public String cyclical(int year) {
		int n = ((year - 4) % 60 + 60) % 60;
		return GAN[n % 10] + ZHI[n % 12];
	}

	/** Zodiac animal of a year, e.g. 2013 gives "蛇". */
	public String animalsYear(int year) {
		return ANIMALS[((year - 4) % 12 + 12) % 12];
	}
}
