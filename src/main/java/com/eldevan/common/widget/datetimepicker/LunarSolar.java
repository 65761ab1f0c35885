package com.eldevan.common.widget.datetimepicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Chinese lunar calendar conversion for 1900-2099. Months and days are 1-based on both sides.
 * LUNAR_INFO holds one entry a year: bits 15..4 say whether lunar months 1..12 have 30 days (else
 * 29), bits 3..0 give the leap month (0: none), and bit 16 says whether that leap month has 30
 * days. Lunar 1900-01-01 is solar 1900-01-31.
 */
public class LunarSolar {
	public static final int MIN_YEAR = 1900;
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929,
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6, // 1970-1979,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050-2059,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
	};

	private static long baseMillis() {
		return new GregorianCalendar(1900, Calendar.JANUARY, 31).getTimeInMillis();
	}

	private static int info(int lunarYear) {
		int i = lunarYear - MIN_YEAR;
		if (i < 0 || i >= LUNAR_INFO.length) {
			throw new IllegalArgumentException("lunar year out of range: " + lunarYear);
		}
		return LUNAR_INFO[i];
	}

	/** The leap month of a lunar year, 0 when it has none. */
	public static int leapMonth(int lunarYear) {
		return info(lunarYear) & 0xf;
	}

	/** Days of the leap month of a lunar year, 0 when it has none. */
	public static int leapDays(int lunarYear) {
		if (leapMonth(lunarYear) == 0) {
			return 0;
		}
		return (info(lunarYear) & 0x10000) != 0 ? 30 : 29;
	}

	/** Days of the (ordinary) lunar month, 29 or 30. */
	public static int daysInMonth(int lunarYear, int month) {
		return (info(lunarYear) & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	/** Days of a lunar year, leap month included. */
	public static int daysInLunarYear(int lunarYear) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += daysInMonth(lunarYear, m);
		}
		return sum + leapDays(lunarYear);
	}

	/** Days of a solar month; month is 0-based as in java.util.Calendar. */
	public static int getSolarMouthDays(int year, int month) {
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** {lunar year, lunar month, lunar day, 1 if that month is the leap month else 0}. */
	public static int[] solarToLunar(int year, int month, int day) {
		long millis = new GregorianCalendar(year, month - 1, day).getTimeInMillis();
		int offset = (int) Math.round((millis - baseMillis()) / 86400000.0);
		int lunarYear = MIN_YEAR;
		while (offset >= daysInLunarYear(lunarYear)) {
			offset -= daysInLunarYear(lunarYear);
			lunarYear++;
		}
		int leap = leapMonth(lunarYear);
		boolean isLeap = false;
		int lunarMonth = 1;
		while (true) {
			int days = isLeap ? leapDays(lunarYear) : daysInMonth(lunarYear, lunarMonth);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!isLeap && lunarMonth == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				lunarMonth++;
			}
		}
		return new int[] {lunarYear, lunarMonth, offset + 1, isLeap ? 1 : 0};
	}

	/** {solar year, solar month, solar day} of a lunar date; isLeap picks the leap month. */
	public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
		int offset = 0;
		for (int y = MIN_YEAR; y < lunarYear; y++) {
			offset += daysInLunarYear(y);
		}
		int leap = leapMonth(lunarYear);
		for (int m = 1; m < lunarMonth; m++) {
			offset += daysInMonth(lunarYear, m);
			if (m == leap) {
				offset += leapDays(lunarYear);
			}
		}
		if (isLeap && lunarMonth == leap) {
			offset += daysInMonth(lunarYear, lunarMonth);
		}
		offset += lunarDay - 1;
		Calendar c = new GregorianCalendar(1900, Calendar.JANUARY, 31);
		c.add(Calendar.DATE, offset);
		return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
	}
}
