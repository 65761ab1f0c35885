/*
 * Formats dates for display and checks whether a date falls on the current day, using shared
 * static SimpleDateFormat instances and the year-minus-1900, zero-based-month getters of Date.
 * isToDay and parseDate(Date) first call initToDay, which refreshes the shared mYear, mMonth and
 * mDay fields with the current date, so each comparison uses the day of the call. isFastClick
 * keeps its own static timestamp to throttle repeated taps to one per second.
 */
package com.eldevan.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换工具类
 * 
 * 
 */
public class DateUtil {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat dayFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	private static int mYear;
	private static int mMonth;
	private static int mDay;
	private static long mLastTime = 0;

	public static boolean isToDay(String datetime) {
		initToDay();
		Date parse;
		try {
			// parse(String) reads only from the start, so a time after the "yyyy-MM-dd" part is
			// ignored. Text that doesn't parse is printed and gives false.
			parse = dateFormat.parse(datetime);
			// getYear counts from 1900, as initToDay stores it, so both sides of the comparison
			// use the same base.
			int year = parse.getYear();
			int month = parse.getMonth();
			int day = parse.getDate();
			if (year == mYear && month == mMonth && day == mDay) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void initToDay() {
		Date now = new Date();
		mYear = now.getYear();
		mMonth = now.getMonth();
		mDay = now.getDate();
	}

	public static String getToDay() {
		String toDay = "";
		Date now = new Date();
		int year = now.getYear() + 1900;
		int month = now.getMonth() + 1;
		int day = now.getDate();
		// Pads one-digit values, e.g. month 3 becomes "03".
		String monthStr = month > 9 ? String.valueOf(month) : "0" + month;
		String dayStr = day > 9 ? String.valueOf(day) : "0" + day;
		toDay = year + "-" + monthStr + "-" + dayStr;
		return toDay;
	}

	public static String parseDate() {
		StringBuilder sb = new StringBuilder();
		Date now = new Date();
		sb.append("今天");
		// No space follows "今天" here, while parseDate(Date) puts one there.
		sb.append(hourFormat.format(now));

		return sb.toString();
	}

	public static String parseDate(Date time) {
		String datetime = "";
		initToDay();
		// The month is zero-based here; it is increased only in the display branch below.
		int month = time.getMonth();
		int day = time.getDate();
		int hour = time.getHours();
		int minute = time.getMinutes();
		String hourStr = hour > 9 ? String.valueOf(hour) : "0" + hour;
		String minuteStr = minute > 9 ? String.valueOf(minute) : "0" + minute;
		// The year, month and day are compared with today.
		if (time.getYear() == mYear && month == mMonth && day == mDay) {
			datetime = "今天 " + hourStr + ":" + minuteStr;
		} else {
			month = month + 1;
			String monthStr = month > 9 ? String.valueOf(month) : "0" + month;
			String dayStr = day > 9 ? String.valueOf(day) : "0" + day;
			datetime = monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr;
		}
		return datetime;
	}

	/**
	 * Returns false on the first call, since mLastTime starts at 0. A true result does not move
	 * mLastTime, so calls at t, t+600 and t+1100 give false, true, false.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - mLastTime < 1000) {
			return true;
		}
		mLastTime = time;
		return false;
	}

	/**
	 * 获取当前年月日
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		// Gives the same "yyyy-MM-dd" form that isToDay parses.
		Date date = new Date();
		return dateFormat.format(date);
	}

}
