/*
 * Builds display strings for the current moment and finds the next solar term in a six-week
 * window. getFormatTime formats the system time in every pattern at once, then returns the one
 * picked by an integer type code, using LunarCalendar and SolarTermsUtil for lunar and solar-term
 * text. getSolarterm calls getDates, which resets both Calendar fields to now and lists 42 days
 * from the first of this month. It then scans those days with equalsDate to count the days from
 * today to the first one that has a solar-term message.
 */
package com.eldevan.common.tool;

import android.content.Context;
import android.provider.Settings;

import com.calnonor.qlauncher.tool.SolarTermsUtil;
import com.calnonor.qlauncher.weather.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	/**
	 * 时间
	 */
	public static final int TIME = 0x00;
	/**
	 * 日期
	 */
	public static final int DATE = 0x01;
	/**
	 * 农历
	 */
	public static final int LUNAR_CALENDAR = 0x02;
	/**
	 * 周
	 */
	public static final int WEEK = 0x03;
	/**
	 * 显示当天 上午、下午
	 */
	public static final int MORNING_AFTERNOON = 0x04;
	/**
	 * 显示日
	 */
	public static final int DAY = 0x05;
	/**
	 * 显示年月
	 */
	public static final int YYMM = 0x06;
	/**
	 * 显示年月日
	 */
	public static final int YYMMdate = 0x07;

	/**
	 * 公历日期 (月/日)
	 */
	public static final int MMDD = 0x08;

	/**
	 * 节气
	 */
	public static final int SOLAR_TERMS = 0x09;

	/**
	 * 公历日期 (月/日)
	 */
	public static final int DATE_2 = 0x0A;
	/**
	 * 天干地支年
	 */
	public static final int LUNAR_YEAR = 0x0B;
	/**
	 * 生肖年
	 */
	public static final int LUNAR_YEAR_2 = 0x0C;
	/**
	 * 小时数(24小时制)
	 */
	public static final int LUNAR_HOURS = 0x0D;

	/**
	 * 本月1号起的日期
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * 今天的日期时间
	 */
	private Calendar calToday = Calendar.getInstance();

	/**
	 * 日期
	 */
	ArrayList<Date> titles = null;
	public Context mContext;

	public CalendarUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 按类型返回当前时间的格式化文本
	 */
	public String getFormatTime(int id) {
		// 返回年
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		// All formatters use the default locale and time zone, and every pattern is applied on
		// each call, whatever id is asked for.
		SimpleDateFormat formatterMonth = new SimpleDateFormat("yyyy年M月");
		// 返回月
		SimpleDateFormat formatter8 = new SimpleDateFormat("MM");
		// 返回日
		SimpleDateFormat formatter9 = new SimpleDateFormat("dd");
		// 返回月/日
		SimpleDateFormat formatter92 = new SimpleDateFormat("MM/dd");
		// 返回月/日
		SimpleDateFormat formatter99 = new SimpleDateFormat("MM月dd日");
		// 星期
		SimpleDateFormat formatter2 = new SimpleDateFormat("EEEE");
		// 时间 09:15
		SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm");
		// 时间 09:15
		SimpleDateFormat formatter7 = new SimpleDateFormat("hh:mm");
		// 返回小时
		SimpleDateFormat formatter6 = new SimpleDateFormat("HH");

		// 获取系统时间
		Date curDate = new Date(System.currentTimeMillis());
		String year = formatter.format(curDate);
		String month = formatter8.format(curDate);
		String day = formatter9.format(curDate);
		String time = formatter92.format(curDate);
		String time9 = formatter99.format(curDate);
		String stime = formatter3.format(curDate);
		String stime7 = formatter7.format(curDate);
		String week = formatter2.format(curDate);
		String hours = formatter6.format(curDate);
		String sDays = formatterMonth.format(curDate);

		// The lunar day is looked up before the switch, so every id pays for it, TIME included;
		// the padded strings parse cleanly, "05" giving 5.
		String lunarCalendarChinese = getLunarDay(Integer.parseInt(year),
				Integer.parseInt(month), Integer.parseInt(day));
		String lunarfcalendarChinese = LunarCalendar.getInstance()
				.getLunarMonth();
		int iyear = Integer.parseInt(year);
		switch (id) {
		// TIME
		case TIME:
			// Only the exact setting "24" selects HH:mm; null or any other value falls to hh:mm,
			// which has no AM/PM marker, so 21:05 shows as "09:05".
			String timeSetting= Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
			if(null!=timeSetting&&timeSetting.equals("24")){
				return stime;
			}else{
				return stime7;
			}

		// DATE
		case DATE:
			return time;

		// LUNAR_CALENDAR
		case LUNAR_CALENDAR:
			return lunarfcalendarChinese + lunarCalendarChinese;

		// WEEK
		case WEEK:
			if (week == null || week.length() == 0) {
				week = "周一";
			}
			return week;

		// MORNINGAFTERNOON
		case MORNING_AFTERNOON:
			// Hours 0 to 11 give "上午" and 12 to 23 give "下午".
			if (Integer.parseInt(hours) < 12) {
				return "上午";
			} else {
				return "下午";
			}
		// DAY
		case DAY:
			return day;

		// YYMM
		case YYMM:
			return sDays;
		// YYMMdate
		case YYMMdate:
			// Mixes an unpadded month with a padded day: month 3, day 5 gives the year followed by
			// "3月05日".
			return sDays + day + "日";
		// 节气
		case SOLAR_TERMS:
			// Builds its own Calendar for now, so this case does not depend on getSolarterm having
			// refreshed calToday.
			SolarTermsUtil solartermsUtil = new SolarTermsUtil(
					Calendar.getInstance());
			return solartermsUtil.getSolartermsMsg();
		// 日(11月12日)
		case DATE_2:
			return time9;
		// 天干地支年
		case LUNAR_YEAR:
			return LunarCalendar.getInstance().cyclical(iyear) + "年["
					+ LunarCalendar.getInstance().animalsYear(iyear) + "]";
		// 生肖年
		case LUNAR_YEAR_2:
			return LunarCalendar.getInstance().animalsYear(iyear) + "年";
		// 小时数(24小时制)
		case LUNAR_HOURS:
			return hours;
		default:
			break;
		}

		return null;

	}

	/**
	 * 返回指定日期的农历日
	 */
	public String getLunarDay(int iYear, int iMonth, int iDay) {
		String lunarCalendarDay = LunarCalendar.getInstance().getLunarDate(
				iYear, iMonth, iDay, true);
		// A result containing "月" is replaced by "初一"; any other result passes through unchanged.
		if (lunarCalendarDay.contains("月")) {
			lunarCalendarDay = "初一";
		}
		return lunarCalendarDay;
	}

	/**
	 * Returns the message plus ",n", where n counts days from today to the first term day on or
	 * after today: today at index 10 and a term at index 14 give ",4", a term today gives ",0",
	 * and no term before the window ends gives null.
	 */
	public String getSolarterm() {
		if (titles != null) {
			titles.clear();
		}
		// getDates must run first because it also resets calToday to now, which the comparisons
		// below use.
		titles = getDates();
		// Stays -1 until today's entry is reached, so terms earlier in the month are skipped.
		int today = -1;
		for (int i = 0; i < titles.size(); i++) {
			Date date = titles.get(i);

			Calendar sCalendar = Calendar.getInstance();
			sCalendar.setTime(date);
			SolarTermsUtil solarTermsUtil = new SolarTermsUtil(sCalendar);
			String solartermsMsg = solarTermsUtil.getSolartermsMsg();

			if (equalsDate(calToday.getTime(), date)) {
				if (solartermsMsg != null && !solartermsMsg.equals("")
						&& i != -1 && i == i) {
					return solartermsMsg + "," + 0;
				}
				today = i;
			} else {
				if (solartermsMsg != null && !solartermsMsg.equals("")
						&& today != -1 && today < i) {
					return solartermsMsg + "," + (i - today);
				}
			}

		}

		return null;
	}

	/**
	 * 取得从本月1号起的42天日期
	 */
	private ArrayList<Date> getDates() {
		if (calStartDate != null) {
			calStartDate.clear();
			calStartDate = Calendar.getInstance();
		}
		if (calToday != null) {
			calToday.clear();
			calToday = Calendar.getInstance();
		}

		ArrayList<Date> alDates = new ArrayList<Date>();
		alDates.clear();

		// 设定日期为1号
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);

		// Six rows of seven days cover any month layout; each getTime call returns a separate
		// Date, and entries keep the current time of day, which equalsDate ignores.
		for (int i = 1; i <= (6 * 7); i++) {
			Date dayDate = calStartDate.getTime();
			alDates.add(dayDate);
			calStartDate.add(Calendar.DATE, 1);
		}
		return alDates;
	}

	/**
	 * 比较日期
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		// Compares year, month and day of month in the default time zone, so two instants on the
		// same calendar day match.
		if (date1.getYear() == date2.getYear()) {
			if (date1.getMonth() == date2.getMonth()) {
				if (date1.getDate() == date2.getDate()) {

					return true;
				}
			}
		}
		return false;
	}

}
