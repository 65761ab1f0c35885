package com.calnonor.qlauncher.tool;

import java.util.Calendar;

/**
 * The 24 solar terms. getSolartermsMsg gives the term falling on the calendar's date, or "".
 * Dates come from the 21st-century rule: day = [Y*0.2422 + C] - [L/4], Y the year's last two
 * digits, L = Y (Y-1 for January and February).
 */
public class SolarTermsUtil {

	private static final String[] NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
			"小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
	private static final double[] C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
			7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};

	private final Calendar mCalendar;

	public SolarTermsUtil(Calendar calendar) {
		mCalendar = calendar;
	}

	/** Day of month of term index i (0 = 小寒) in the given year. */
	public static int termDay(int year, int i) {
		int y = year % 100;
		int l = i < 4 ? y - 1 : y;
		return (int) (y * 0.2422 + C[i]) - (l < 0 ? 0 : l / 4);
	}

	public String getSolartermsMsg() {
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int year = mCalendar.get(Calendar.YEAR);
		for (int i = month * 2; i <= month * 2 + 1; i++) {
			if (termDay(year, i) == day) {
				return NAMES[i];
			}
		}
		return "";
	}
}
