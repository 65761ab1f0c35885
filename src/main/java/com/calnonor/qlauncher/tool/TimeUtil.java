/*
 * Supplies pieces of the current time as strings, lunar and zodiac text through CalendarUtil and
 * LunarCalendar, relative timestamps for lists, and call durations. isYeaterday cuts a reference
 * time to local midnight and classifies another date against it. The two relative formatters call
 * it after their own same-day check. getFormatDuration writes through static buffers that each
 * call resets and reuses.
 */
package com.calnonor.qlauncher.tool;

import android.content.Context;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.weather.LunarCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {

	public final static String TIME_FORMAT = "yyyy-MM-dd";
	public static long getCurrentTime(){
		
		return Calendar.getInstance().getTimeInMillis();
	}
	public static String getTime(){
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(System.currentTimeMillis()));
	}
	public static int getHour(){
		SimpleDateFormat format = new SimpleDateFormat("HH");
		final String time = format.format(new Date(System.currentTimeMillis()));
		try {
			return Integer.parseInt(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to noon when the hour cannot be parsed.
		return 12;
	}
	
	public static String getDay(){
		SimpleDateFormat format = new SimpleDateFormat("dd");
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	public static String getWeek(){
		// "EE" gives the short weekday name in the default locale.
		SimpleDateFormat format = new SimpleDateFormat("EE");
		return format.format(new Date(System.currentTimeMillis()));
		
	}
	
	public static String getYear(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		return format.format(new Date(System.currentTimeMillis()));
		
	}
	
	public static String getMonth(){
		SimpleDateFormat format = new SimpleDateFormat("MM");
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	public static String getNongli(Context context){
		CalendarUtil cu = new CalendarUtil(context);
		String name = cu.getFormatTime(CalendarUtil.LUNAR_CALENDAR);
		// Prefixes 农历 to the lunar month and day text from CalendarUtil.
		name = "农历" + name;
		return name;
	}
	
	public static String getAnimalYear(){
		return LunarCalendar.getInstance().animalsYear(Calendar.getInstance().get(Calendar.YEAR));
	}
	
	public static String getNongliGan(){
		return LunarCalendar.getInstance().cyclical(Calendar.getInstance().get(Calendar.YEAR));
	}
	
	/**
	 * The format and parse round trip cuts the reference time to local midnight. A from-date in
	 * the 24 hours before that midnight gives 0: 23:00 yesterday is 1 hour earlier, and 00:00
	 * yesterday exactly 24 hours earlier. One at or after midnight gives -1, and anything older
	 * gives 1.
	 */
	public static int isYeaterday(Date from, Date to) throws ParseException {
		Date now = to;
		if (to == null)
			now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
		now = dateFormat.parse(dateFormat.format(now));

		long toEpoch = now.getTime();
		long milliseconds = 24 * 60 * 60 * 1000;
		long fromEpoch = from.getTime();
		if (toEpoch - fromEpoch > 0 && (toEpoch - fromEpoch) <= milliseconds) {
			return 0;
		} else if (toEpoch - fromEpoch <= 0) {
			return -1;
		} else {
			return 1;
		}
	}
	/**
	 *
	 * @param timeDate in millis
	 * @return String format time
	 */
	public static String getFormatTime_MmsMainList(String timeDate) {
		// timeDate holds epoch milliseconds as text. Today's times give only "HH:mm" by cutting
		// the 11-character date-and-space prefix, and yesterday gives "昨天 " alone. Earlier dates
		// of this year give "MM-dd" and older ones just "yyyy". The same-day test must come first,
		// since isYeaterday returns -1 for today.
		Date today = new Date(System.currentTimeMillis());
		SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = todayFormat.format(today);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date oldDate = new Date(Long.parseLong(timeDate));
		String oldDateStr = dayFormat.format(oldDate);

		if (oldDateStr.startsWith(todayStr)) {
			return oldDateStr.substring(todayStr.length() + 1);
		} else {
			try {
				if (isYeaterday(oldDate, today) == 0) {
					return "昨天 ";
				}
				SimpleDateFormat curDayFormat = new SimpleDateFormat("yyyy");
				// The year test checks the formatted current year as a prefix of the old date's
				// text.
				if (oldDateStr.startsWith(curDayFormat.format(today))) {
					SimpleDateFormat month_dayFormat = new SimpleDateFormat(
							"MM-dd");
					return month_dayFormat.format(oldDate);
				} else {
					SimpleDateFormat oldDayFormat = new SimpleDateFormat("yyyy");
					return oldDayFormat.format(oldDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a ParseException, giving the "yyyy-MM-dd" part.
		return oldDateStr.substring(0, oldDateStr.indexOf(" "));
	}
	/**
	 * 
	 * @param timeDate in millis
	 * @return String format time
	 */
	public static String getFormatTime(String timeDate) {
		// Follows getFormatTime_MmsMainList but keeps the time: today gives "今天 HH:mm", yesterday
		// "昨天 HH:mm" and this year "MM-dd HH:mm".
		Date today = new Date(System.currentTimeMillis());
		SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = todayFormat.format(today);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date oldDate = new Date(Long.parseLong(timeDate));
		String oldDateStr = dayFormat.format(oldDate);

		if (oldDateStr.startsWith(todayStr)) {
			return "今天 " + oldDateStr.substring(todayStr.length() + 1);
		} else {
			try {
				if (isYeaterday(oldDate, today) == 0) {
					return "昨天 " + oldDateStr.substring(todayStr.length() + 1);
				}
				SimpleDateFormat curDayFormat = new SimpleDateFormat("yyyy");
				if (oldDateStr.startsWith(curDayFormat.format(today))) {
					SimpleDateFormat month_dayFormat = new SimpleDateFormat(
							"MM-dd HH:mm");
					return month_dayFormat.format(oldDate);
				} else {
					SimpleDateFormat oldDayFormat = new SimpleDateFormat("yyyy");
					return oldDayFormat.format(oldDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return oldDateStr.substring(0, oldDateStr.indexOf(" "));
	}
	/**
	 * Shared by every getFormatDuration call; the Formatter writes into sFormatBuilder using the
	 * locale read when the class loads.
	 */
	private static StringBuilder sFormatBuilder = new StringBuilder();
	private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
	private static final Object[] sTimeArgs = new Object[5];
	
    public static String getFormatDuration(Context con, String stamp) {
    	if(stamp==null || stamp.length()==0)
    		return con.getResources().getString(R.string.phone_calllog_detail_missed);
        // The stamp counts seconds; a non-numeric value throws NumberFormatException, and the cast
        // to int keeps only the low 32 bits.
        int time = (int)Long.parseLong(stamp);
        if (stamp == null) {
            return con.getResources().getString(R.string.phone_calllog_detail_missed);
        } else if (time == 0) {
            // Will occur on a missed call.
            return con.getResources().getString(R.string.phone_calllog_detail_missed);
        }
        final String durationFormat = con.getString(
            time < 3600
            // When duration is less than 1 hour, show minutes
            // and seconds (i.e. 3:18)
            ? com.calnonor.qlauncher.R.string.phone_callog_duration_formatshort
            // show hours, minutes, seconds (i.e. 1:03:18)
            : com.calnonor.qlauncher.R.string.phone_callog_duration_formatlong);
        
        // Clearing the shared builder keeps earlier output from being prepended to this result.
        sFormatBuilder.setLength(0);
        // The args are hours, total minutes, minutes within the hour, total seconds and seconds
        // within the minute, and the format resource picks by position which ones appear. For 198
        // seconds they are 0, 3, 3, 198 and 18.
        sTimeArgs[0] = time / 3600;
        sTimeArgs[1] = time / 60;
        sTimeArgs[2] = (time / 60) % 60;
        sTimeArgs[3] = time;
        sTimeArgs[4] = time % 60;
        return sFormatter.format(durationFormat, sTimeArgs).toString();
    }

}
