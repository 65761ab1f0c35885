/*
 * Turns the current date and time into display strings chosen by the int constants below. It mixes
 * SimpleDateFormat output with lunar values from LunarCalendar and solar-term text from
 * SolarTermsUtil. getSolarterm finds today's or the next solar term inside a 42-day window built
 * by getDates. getDates also resets calToday and calStartDate to the present, so both the window
 * and the idea of today are refreshed on each call.
 */
package com.calnonor.qlauncher.tool;

import android.content.Context;
import android.provider.Settings;

import com.calnonor.qlauncher.weather.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	/**
	 * Selectors for getFormatTime; a value without a matching case, MMDD among them, makes it
	 * return null.
	 */
	public final static int TIME = 0;
	public final static int DATE = 1;
	public final static int LUNAR_CALENDAR = 2;
	public final static int WEEK = 3;
	public final static int MORNING_AFTERNOON = 4;
	public final static int DAY = 5;
	public final static int YYMM = 6;
	public final static int YYMMdate = 7;
	public final static int MMDD = 8;
	public final static int SOLAR_TERMS = 9;
	public final static int DATE_2 = 10;
	public final static int LUNAR_YEAR = 11;
	public final static int LUNAR_YEAR_2 = 12;
	public final static int LUNAR_HOURS = 13;
	public Context mContext;
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	ArrayList<Date> titles = null;

	public CalendarUtil(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Every string, including the lunar day lookup, is built before the switch whatever the
	 * selector, and the switch only picks one of them.
	 */
	public String getFormatTime(int currentDate) {
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
		SimpleDateFormat monthDaySlashFormat = new SimpleDateFormat("MM/dd");
		SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		SimpleDateFormat timeFormat_12 = new SimpleDateFormat("hh:mm");
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		final String time = timeFormat.format(new Date(System
				.currentTimeMillis()));
		final String time_12 = timeFormat_12.format(new Date(System
				.currentTimeMillis()));
		final String day = dayFormat.format(new Date(System.currentTimeMillis()));
		final String days = monthDaySlashFormat
				.format(new Date(System.currentTimeMillis()));
		final String daysstr = monthDayFormat.format(new Date(System
				.currentTimeMillis()));
		final String monthformat = monthFormat.format(new Date(System
				.currentTimeMillis()));
		final String yearformat = yearFormat.format(new Date(System
				.currentTimeMillis()));
		String week = weekFormat.format(new Date(System.currentTimeMillis()));
		String hour = hourFormat.format(new Date(System.currentTimeMillis()));
		final String date = dateFormat.format(new Date(System.currentTimeMillis()));
		String lunarDate = getLunarDay(Integer.parseInt(yearformat),
				Integer.parseInt(monthformat), Integer.parseInt(day));
		// Read with no arguments from the LunarCalendar singleton, after getLunarDay has just
		// called getLunarDate on it.
		String lunarMonth = LunarCalendar.getInstance().getLunarMonth();
		int year = Integer.parseInt(yearformat);
		switch (currentDate) {
		case (TIME):
			String is24Hour = Settings.System.getString(
					mContext.getContentResolver(), Settings.System.TIME_12_24);
			// A setting of "24" gives HH:mm and a 12-hour setting hh:mm with no AM/PM marker, so
			// 13:05 shows as "01:05". Unset (null) follows the phone's default.
			if (null == is24Hour ? android.text.format.DateFormat.is24HourFormat(mContext) : is24Hour.equals("24")) {
				return time;
			} else {
				return time_12;
			}
		case (DATE):
			return days;
		case (LUNAR_CALENDAR):
			return lunarMonth + lunarDate;
		case (WEEK):
			if (null == week || week.length() == 0)
				week = "周一";
			return week;
		case (MORNING_AFTERNOON):
			// Hours 0 through 11 count as morning, so 12:30 gives 下午.
			if (Integer.parseInt(hour) < 12)
				return "上午";
			else
				return "下午";
		case (DAY):
			return day;
		case (YYMM):
			return date;
		// Joins "yyyy年M月" with the two-digit day, so the 7th adds "07日" while the month stays
		// unpadded.
		case (YYMMdate):
			return date + day +"日";
		case (SOLAR_TERMS):
			Calendar calendar = Calendar.getInstance();
			SolarTermsUtil solarTerms = new SolarTermsUtil(calendar);
			return solarTerms.getSolartermsMsg();
		case (DATE_2):
			return daysstr;
		case (LUNAR_YEAR):
			return LunarCalendar.getInstance().cyclical(year) + "年["
					+ LunarCalendar.getInstance().animalsYear(year) + "]";
		case (LUNAR_YEAR_2):
			return LunarCalendar.getInstance().animalsYear(year) + "年";
		// Returns the same 24-hour "HH" string that MORNING_AFTERNOON tests.
		case(LUNAR_HOURS):
			return hour;
		}
		return null;
	}

	/**
	 * itemDay is the month and days the day of the month; any lunar result containing 月 is
	 * replaced by 初一.
	 */
	public String getLunarDay(int year, int itemDay, int days) {
		LunarCalendar instance = LunarCalendar.getInstance();
		String lunarDate = instance.getLunarDate(year, itemDay, days, true);
		if (lunarDate.contains("月")) {
			lunarDate = "初一";
		}
		return lunarDate;
	}
	
	/**
	 * Returns "term,offset" or null. If today has a term, offset is 0. Otherwise offset is the days
	 * from today to the next term, e.g. today at index 9 and a term at index 14 gives 5.
	 */
	public String getSolarterm(){
		// Empties the previous list before replacing it; getDates then also moves calToday to the
		// current moment.
		if (titles!=null)
			titles.clear();
		titles = getDates();
		int todayIndex = -1;
		for (int i = 0; i < titles.size(); i++) {
			Date date = titles.get(i);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			SolarTermsUtil solarTerms = new SolarTermsUtil(calendar);
			String term = solarTerms.getSolartermsMsg();

			if (equalsDate(calToday.getTime(), date)) {
				if (term != null && !term.equals("")) {
					return term + "," + 0;
				} else {
					// Today has no term, so its index is kept and only later dates can supply a
					// result; dates before today never match because todayIndex is still -1 then.
					todayIndex = i;
				}
			} else {
				if (term != null && !term.equals("") && todayIndex != -1 && todayIndex < i) {
					return term + "," + (i - todayIndex);
				}
			}
		}
		// Reached when neither today nor any later day in the window has a term; the window ends
		// 42 days after the 1st, so late in a month only about eleven days ahead are searched.
		return null;
	}
	
	/*
	 * 获取从本月1日起的42天日期列表
	 */
	private ArrayList<Date> getDates() {
		// Fresh Calendar instances for now replace the old ones, so the window always starts from
		// the current month.
		if (calStartDate != null) {
			calStartDate.clear();
			calStartDate = Calendar.getInstance();
		}
		if (calToday != null) {
			calToday.clear();
			calToday = Calendar.getInstance();
		}
		ArrayList<Date> alldays = new ArrayList<Date>();
		alldays.clear();
		// Moves to the 1st of the current month, keeping the time of day.
		calStartDate.set(Calendar.DATE, 1);
		// 42 consecutive days; from the 1st of a 31-day month this runs through the 11th of the
		// next month.
		for (int i = 1; i <= 42; i++) {
			Date date = calStartDate.getTime();
			alldays.add(date);
			calStartDate.add(Calendar.DATE, 1);
		}
		return alldays;
	}
	
	/**
	 * Compares year, month and day through the deprecated Date getters in the default time zone,
	 * so times of day are ignored.
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		if ((date1.getYear() == date2.getYear())
				&& (date1.getMonth() == date2.getMonth())
				&& (date1.getDate() == date2.getDate())) {
			return true;
		} else {
			return false;
		}
	}

}
