/*
 * Static helpers that turn epoch milliseconds and date strings into display text, relative-time
 * labels and whole-day counts, plus lunar and solar birthday and reminder checks. The chat
 * formatters first work out a calendar-day difference, then hand off to getFormatTime for the
 * clock text. The birthday helpers parse a stored string, may convert through LunarSolar, and
 * count days to the next occurrence by building unpadded year-month-day strings that difData
 * compares. No state is shared: each call builds its own SimpleDateFormat, which uses the default
 * locale and time zone.
 */
package com.eldevan.common.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import com.eldevan.common.R;
import com.eldevan.common.widget.datetimepicker.LunarSolar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/**
	 * These four values are the RETURN_TYPE selectors for getBirthdayCal: a String, the Long
	 * millis, an int[2] of age and days-left, or the int[4] date array.
	 */
	public static final int BIRTHDAY_STRING=0;
	public static final int BIRTHDAY_MILLIS=1;
	public static final int BIRTHDAY_DIFFER_DAY=2;
	public static final int BIRTHDAY_DATE_ARRAY=3;
	public static final String TIME_FORMAT = "yyyy-MM-dd";
	/**
	 * getBirthdayCal takes the solar branch only when the birthday string ends in this character;
	 * any other final character takes the lunar branch.
	 */
	public static final String THE_END_OF_Y = "Y";
	public static final String THE_END_OF_N = "N";

	public static long getCurrentTime()
	{
		Calendar now = Calendar.getInstance();
		return now.getTimeInMillis();
	}
	
	/**
	 * Current wall-clock time in 24-hour form, so half past two in the afternoon gives "14:30".
	 */
	public static String getTime()
	{
		String time = "";
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm"); 
		Date curDate = new Date(System.currentTimeMillis());   
		time = formatter.format(curDate).toString();
	    
		return time;
	}
	
	public static int getHour()
	{
		// The formatted hour is always two digits from 00 to 23; the fallback of 12 is used only
		// if parsing throws.
		int hour = 0;
		String time = "";
		SimpleDateFormat formatter = new SimpleDateFormat("HH"); 
		Date curDate = new Date(System.currentTimeMillis());   
		time = formatter.format(curDate).toString();
		try{
			hour = Integer.parseInt(time);
		}catch(Exception e){
			e.printStackTrace();
			hour = 12;
		}
		return hour;
	}
	
	/**
	 * Same as getHour() but for the given epoch millis, read in the default time zone.
	 */
	public static int getHour(long time)
	{
		int hour = 0;
		String s_time = "";
		SimpleDateFormat formatter = new SimpleDateFormat("HH"); 
		Date curDate = new Date(time);   
		s_time = formatter.format(curDate).toString();
		try{
			hour = Integer.parseInt(s_time);
		}catch(Exception e){
			e.printStackTrace();
			hour = 12;
		}
		return hour;
	}
	
	/**
	 * Returns 0 when currentTime lies in the 24 hours before local midnight of oldTime's day, -1
	 * when it is at or after that midnight, and 1 when it is earlier still. A null oldTime means
	 * now. For example, with oldTime at 14:00, 22:00 the previous evening is 16 hours before
	 * midnight and gives 0.
	 */
	public static int isYeaterday(Date currentTime,Date oldTime) throws ParseException{
		int savetime = 1;
		Date nowtime = null;
		if(oldTime == null){
			nowtime = new Date();
		}else {
			nowtime = oldTime;
		}
		 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and re-parsing with a date-only pattern drops the time of day, leaving local
		// midnight of that date.
		nowtime = sdf.parse(sdf.format(nowtime));
		
		if ((nowtime.getTime() - currentTime.getTime()) > 0 && (nowtime.getTime() - currentTime.getTime()) <= 1000*60*60*24) {
			savetime = 0;
		}else if((nowtime.getTime() - currentTime.getTime()) <= 0) { 
			savetime = -1;
		}else {
			savetime = 1;
		}
		return savetime;
	}
	
	public static String getCurrentFormatTime()
	{
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
	
	/**
	 * The argument must be epoch millis as decimal text; a non-numeric value throws
	 * NumberFormatException from parseLong, which is not caught. Same day gives "HH:mm", yesterday
	 * gives a fixed label, the same year gives "MM-dd", and older entries give only the year.
	 */
	public static String getFormatTime_MmsMainList(String milliseconds){
		Date curDate = new Date(System.currentTimeMillis());   
		String stringDate = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long currentTime = Long.parseLong(milliseconds);
		Date date = new Date(currentTime);
		String comparStringDate = format.format(date);
		if(comparStringDate.startsWith(stringDate)){
			// Skipping the date prefix plus one for the space turns "yyyy-MM-dd HH:mm" into just
			// "HH:mm".
			return comparStringDate.substring(stringDate.length()+1);
		}else {
			try {
				int year = isYeaterday(date,curDate);
				if(year == 0) return "昨天 ";
				String yearString = new SimpleDateFormat("yyyy").format(curDate);
				// A prefix match on the current four-digit year decides between the month-day form
				// and the year-only form.
				if(comparStringDate.startsWith(yearString)) return new SimpleDateFormat("MM-dd").format(date);
				else return new SimpleDateFormat("yyyy").format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Reached only after a ParseException, and falls back to the yyyy-MM-dd part before the
		// space.
		return comparStringDate.substring(0, comparStringDate.indexOf(" "));
	}
	
	/**
	 * Relative past-time label built by integer division at the first threshold met, so 90 minutes
	 * passes the hour test and gives 1 with the hours suffix. A 30-day block counts as a month.
	 * Future times give a negative difference and fall through to the "just now" label, and
	 * non-numeric input returns "".
	 */
	public static String getTime(String time)
    {
        try
        {
        	long timeCha = System.currentTimeMillis() - Long.valueOf(time);
        	if(timeCha >= DateUtils.DAY_IN_MILLIS*30){
        		return timeCha/(DateUtils.DAY_IN_MILLIS*30)+"个月前";
        	}else if(timeCha >= DateUtils.DAY_IN_MILLIS*1){
        		return timeCha/DateUtils.DAY_IN_MILLIS+"天前";
        	}else if(timeCha >= DateUtils.HOUR_IN_MILLIS*1){
        		return timeCha/DateUtils.HOUR_IN_MILLIS+"小时前";
        	}else if(timeCha >= DateUtils.MINUTE_IN_MILLIS*1){
        		return timeCha/DateUtils.MINUTE_IN_MILLIS+"分钟前";
        	}else {
        		return "刚刚";
        	}
        }
        catch (Exception ex)
        {
            return "";
        }
    }
	
	/**
	 * True when the timestamp falls on an earlier calendar day than today, judged by year then
	 * day-of-year; an empty string also counts as earlier.
	 */
	public static boolean compareTime(String time){
		if(time.length() == 0) return true;
		Calendar current = Calendar.getInstance();
		int cuYear = current.get(Calendar.YEAR);
		int cuDate = current.get(Calendar.DAY_OF_YEAR);
		// The same Calendar is reused, so today's fields must be read before it is moved to the
		// given time.
		current.setTimeInMillis(Long.valueOf(time)); 
		int reYear = current.get(Calendar.YEAR);
		int reDate = current.get(Calendar.DAY_OF_YEAR);
		// True when the year is smaller than today's, or the year matches and the day-of-year is
		// smaller than today's.
		if(reYear < cuYear || (reYear == cuYear && reDate < cuDate))  return true;
		else return false;
	}
	/**
	 * Future-time counterpart of getTime(String): whole days, then hours, then minutes ahead.
	 * Anything under a minute, including past times, gives the "just now" label.
	 */
	public static String getDifferDay(long time){
		try
        {
        	long timeCha = time - System.currentTimeMillis();
        	if(timeCha >= DateUtils.DAY_IN_MILLIS*1){
        		return timeCha/DateUtils.DAY_IN_MILLIS+"天后";
        	}else if(timeCha >= DateUtils.HOUR_IN_MILLIS*1){
        		return timeCha/DateUtils.HOUR_IN_MILLIS+"小时后";
        	}else if(timeCha >= DateUtils.MINUTE_IN_MILLIS*1){
        		return timeCha/DateUtils.MINUTE_IN_MILLIS+"分钟后";
        	}else {
        		return "刚刚";
        	}
        }
        catch (Exception ex)
        {
            return "估计穿越了吧！";
        }
	}
	
	/**
	 * 实现时间转换为毫秒
	 * 格式2012-2-3 21:04:03
	 * @param timeString
	 * @return
	 */
	public static long getTimeToMill(String timeString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date date;
		// Stays 0, the epoch, when parsing fails, so callers get a 1970 timestamp rather than an
		// error.
		long returnMillisecond = 0;
		try {
			date = dateFormat.parse(timeString);
			returnMillisecond = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return returnMillisecond;
	}

	/**
	 * time is parsed in "yyyy-MM-dd HH:mm:ss" form and compared by calendar date with time2. A
	 * match wraps "HH:mm" in the today string resource; any other date shows "MM-dd HH:mm".
	 */
	public static String getChatTime2(Context context, String time,long time2) {		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		
		
		Date date = new Date(time2);		
				
		long returnTime = getTimeToMill(time);
		Date msgDate = new Date(returnTime);
		
		// Whole yyyyMMdd values are subtracted, so 0 means the same calendar date.
		int days = Integer.parseInt(dateFormat.format(date)) - 
		Integer.parseInt(dateFormat.format(msgDate));
		
		if(days == 0){
			return context.getString(R.string.time_today, getFormatTime(context, returnTime,false));
		}else{
			return getFormatTime(context, returnTime, true);
		}
		
	}
	
	/**
	 * difData returns today minus the timestamp's date, so a timestamp on a later day gives a
	 * negative count and takes the default branch.
	 */
	public static String getChatTime(Context context, long timesamp) {
		String result = "";

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(timesamp);
		
		// Calendar days between the two dates, so 0 means the same day and 1 means the previous
		// day. Anything else shows the full date.
		int days = (int) difData(dateFormat.format(otherDay), dateFormat.format(today));
		
		switch (days) {
		case 0:
			result = getFormatTime(context, timesamp,false);
			break;
		case 1:
			result = context.getString(R.string.time_yesterday, getFormatTime(context, timesamp,false));
			break;
		default:
			result = getFormatTime(context, timesamp, true);
			break;
		}
				
		return result;
	}
	
	/**
	 * 时间格式化，isData为false时在时间前加上时段
	 * 
	 * @param timesamp
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatTime2(Context context, long timesamp,boolean isData) {
		String result = "";
		String format = isData?"MM-dd HH:mm":"HH:mm";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);

		if (isData){
			result = dateFormat.format(new Date(timesamp));
		}else {
			// The period word from getHorseTime comes first, so 15:30 becomes the afternoon
			// string, a space, and "15:30".
			result = getHorseTime(context, timesamp)+" "+dateFormat.format(new Date(timesamp));
		}

		return result;
	}
	/**
	 * 时间格式化，isData为true时包含月日
	 * 
	 * @param timesamp
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFormatTime(Context context, long timesamp,boolean isData) {
		String result = "";
		// isData picks "MM-dd HH:mm" over "HH:mm"; both branches below then format the same way.
		String format = isData?"MM-dd HH:mm":"HH:mm";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);

		if (isData){
			result = dateFormat.format(new Date(timesamp));
		}else {
			result = dateFormat.format(new Date(timesamp));
		}
		return result;
	}
	/**
	 * Hours 0–11 map to the morning string, 12–17 to the afternoon string and 18–23 to the night
	 * string.
	 */
	private static String getHorseTime(Context context,long date){
		int hour = getHour(date);
		if (hour >= 0 && hour < 12){
			return context.getString(R.string.day_am);
		}else if (hour >= 12 && hour < 18){
			return context.getString(R.string.day_pm);
		}else if (hour >= 18 && hour <= 23){
			return context.getString(R.string.day_night);
		}else {
			return null;
		}
	}
	/**
	 * 比较生日是否还在有效期
	 * @param nowDate
	 * @param date
	 * @param isSolar
	 * @return
	 */
	public static boolean getBirthdayEffective(int[]nowDate,int[]date,boolean isSolar){
		// With isSolar set, nowDate is converted to lunar first, so date must be lunar for the
		// comparison to hold. The result is true when date is on or before now, comparing year,
		// then month, then day; for example, the same year and month with day 11 against day 10
		// gives false.
		int[] m_nowdate = nowDate;
		if (isSolar){
			m_nowdate = LunarSolar.solarToLunar(m_nowdate[0], m_nowdate[1], m_nowdate[2]);
		}
		if (date[0] > m_nowdate[0]){
			return false;
		}else if (date[0] == m_nowdate[0]){
			if (date[1] > m_nowdate[1]){
				return false;
			}else if (date[1] == m_nowdate[1]){
				if (date[2] > m_nowdate[2]){
					return false;
				}else {
					return true;
				}
			}else {
				return true;
			}
		}else {
			return true;
		}
	}
	/**
	 * 比较当前日期和事项时间日期的先后
	 * @param nowDate
	 * @param date
	 * @param isSolar
	 * @return
	 */
	public static boolean getMatterEffective(int[]nowDate,int[]date,boolean isSolar){
		// Mirror of getBirthdayEffective: true when date is on or after now, so an equal date is
		// true in both methods.
		int[] m_nowdate = nowDate;
		if (isSolar){
			m_nowdate = LunarSolar.solarToLunar(m_nowdate[0], m_nowdate[1], m_nowdate[2]);
		}
		if (date[0] < m_nowdate[0]){
			return false;
		}else if (date[0] == m_nowdate[0]){
			if (date[1] < m_nowdate[1]){
				return false;
			}else if (date[1] == m_nowdate[1]){
				if (date[2] < m_nowdate[2]){
					return false;
				}else {
					return true;
				}
			}else {
				return true;
			}
		}else {
			return true;
		}
	}
	public static Object getBirthdayCal(Context context,String birthday,int RETURN_TYPE){
		// A null or empty birthday returns null for every RETURN_TYPE. Otherwise it needs at least
		// eight leading digits, yyyyMMdd, followed by the flag character.
		if (birthday == null || birthday.length() <= 0){
			return null;
		}
		int[] birthdayArray = new int[4];
		int year = Integer.valueOf(birthday.substring(0, 4));
		int month = Integer.valueOf(birthday.substring(4, 6));
		int day = Integer.valueOf(birthday.substring(6, 8));
		Calendar cal = Calendar.getInstance();
		// The two month digits are used directly as a Calendar month, which is zero-based, so the
		// arrays and display strings below add 1.
		cal.set(year, month, day);
		long time = cal.getTimeInMillis();
		String string = null;
		if (birthday.substring(birthday.length()-1, birthday.length()).equals(THE_END_OF_Y)){
			birthdayArray[0] = year;
			birthdayArray[1] = month+1;
			birthdayArray[2] = day;
			// Index 3 flags the calendar: 0 for solar here, and 1 in the lunar branch.
			birthdayArray[3] = 0;
			string = context.getString(R.string.solar_user_birthday, year,String.valueOf(month+1),day);
		}else {
			String[] month_array = context.getResources().getStringArray(R.array.LunarMonths);
			String[] day_array = context.getResources().getStringArray(R.array.LunarDays);					
			birthdayArray = LunarSolar.solarToLunar(year, month+1,day);
			birthdayArray[3] = 1;
			// Lunar month and day names come from resource arrays indexed from 1, hence the minus
			// one.
			string = context.getString(R.string.lunar_user_birthday,birthdayArray[0],month_array[birthdayArray[1]-1],day_array[birthdayArray[2]-1]);
		}
		switch (RETURN_TYPE) {
		case BIRTHDAY_STRING:
			return string;
		case BIRTHDAY_DATE_ARRAY:
			return birthdayArray;
		case BIRTHDAY_MILLIS:
			return time;
		case BIRTHDAY_DIFFER_DAY:
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			// This always counts with the stored solar year, month and day and isLunar false,
			// whichever flag the string carries.
			return getBirthdayDays(new int[]{now.get(Calendar.YEAR),now.get(Calendar.MONTH)+1,now.get(Calendar.DATE)},
									new int[]{year,month+1,day}, false);
		default:
			return null;
		}
	}
	/**
	 * Returns {age at the next birthday, days until it}. If the birthday has already passed this
	 * year, the next one falls next year and the age goes up by one. For example, today {Y,6,15}
	 * and birthday {Y-30,6,10} give 31 and 360 when no February 29 lies between. A birthday today
	 * gives 30 and 0.
	 */
	public static int[] getBirthdayDays(int[] today,int[]birthdayArray,boolean isLunar){
		int[] days_in_year = new int[2];
		if (isLunar){
			// With isLunar set, today is converted to lunar, and birthdayArray must be lunar too; the
			// days are counted between the solar dates.
			int[] lunarToSolar = LunarSolar.solarToLunar(today[0], today[1], today[2]);
			days_in_year[0] = lunarToSolar[0] - birthdayArray[0];
			String date_1 = getYearMouthDay(today[0], today[1], today[2]);
			String date_2;
			if (lunarToSolar[1] > birthdayArray[1]){
				//直接加一年，计算生日多过哪几天
				date_2 = getYearMouthDay(LunarSolar.lunarToSolar(lunarToSolar[0]+1, birthdayArray[1], birthdayArray[2], false));
				days_in_year[0]++;
			}else if (lunarToSolar[1] == birthdayArray[1]){
				if (lunarToSolar[2] > birthdayArray[2]){
					//直接加一年，计算生日多过哪几天
					date_2 = getYearMouthDay(LunarSolar.lunarToSolar(lunarToSolar[0]+1, birthdayArray[1], birthdayArray[2], false));
					days_in_year[0]++;
				}else {
					//直接用今年的
					date_2 = getYearMouthDay(LunarSolar.lunarToSolar(lunarToSolar[0], birthdayArray[1], birthdayArray[2], false));
				}
			}else {
				//直接用今年的
				date_2 = getYearMouthDay(LunarSolar.lunarToSolar(lunarToSolar[0], birthdayArray[1], birthdayArray[2], false));
			}
			days_in_year[1] = (int) difData(date_1, date_2);
		}else {
			days_in_year[0] = today[0] - birthdayArray[0];
			String date_1 = getYearMouthDay(today[0], today[1], today[2]);
			String date_2 ;
			if (today[1] > birthdayArray[1]){
				//直接加一年，计算生日多过哪几天
				date_2 = getYearMouthDay(today[0]+1, birthdayArray[1], birthdayArray[2]);
				days_in_year[0]++;
			}else if (today[1] == birthdayArray[1]){
				if (today[2] > birthdayArray[2]){
					//直接加一年，计算生日多过哪几天
					date_2 = getYearMouthDay(today[0]+1, birthdayArray[1], birthdayArray[2]);
					days_in_year[0]++;
				}else {
					//直接用今年的
					date_2 = getYearMouthDay(today[0], birthdayArray[1], birthdayArray[2]);
				}
			}else {
				//直接用今年的
				date_2 = getYearMouthDay(today[0], birthdayArray[1], birthdayArray[2]);
			}
			days_in_year[1] = (int) difData(date_1, date_2);
		}
		return days_in_year;
	}
	/**
	 * Returns date2 minus date1 in whole days, rounded. Unpadded strings such as "2024-3-5"
	 * parse because SimpleDateFormat is lenient. Any parse error gives 0.
	 */
	public static long difData(String date1,String date2){
		long days = 0; 
	try {
	DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = sdf.parse(date2);
		Date d2 = sdf.parse(date1);  
		// The division is done in double and then rounded, so a 23- or 25-hour daylight-saving day
		// still counts as one day.
		days = Math.round((d1.getTime() - d2.getTime())/ (3600d * 24 * 1000));
	} catch (Exception e) {
		e.printStackTrace();
		}
	return days;
	}
	/**
	 * Builds unpadded text such as year-3-5; difData relies on lenient parsing to read it.
	 */
	public static String getYearMouthDay(int year ,int mouth,int day){
		return String.valueOf(year)+"-"+String.valueOf(mouth)+"-"+String.valueOf(day);
	}
	public static String getYearMouthDay(int[] date){
		// Expects at least three elements: year, month, day.
		return getYearMouthDay(date[0], date[1], date[2]);
	}
	public static String getYearMouthDay(int year ,String mouth,String day){
		return String.valueOf(year)+"-"+mouth+"-"+day;
	}
	/**
	 * 获取指定时间里的中每月的第N个星期日
	 * @param mouth
	 * @param order
	 * @return
	 */
	public static int[] getEveryMonthSunDay(int mouth,int order){
		int[] date = new int[3];
		Calendar c_calendar = Calendar.getInstance();
		// The year is always the current one; only the month and the Sunday's order come from the
		// caller.
		int year = c_calendar.get(Calendar.YEAR);
		date[0] = year;
		date[1] = mouth;
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, mouth-1, 1);// 参数依次为年，月（月份值为0~11），日。
		int days = calendar.get(Calendar.DAY_OF_WEEK);  //1代表星期日，2代表星期一
		if (days == 1){
			days = (order-1)*7;
		}else {
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 8 − days is the step to the
			// first Sunday. For example, if the 1st is a Wednesday (4), the first Sunday is the
			// 5th, and order 2 adds 7 to reach the 12th.
			days = (order-1)*7+(7-days+1);
		}
		calendar.add(Calendar.DATE, days);  
		date[2] = calendar.get(Calendar.DATE);
		return date;
	}
}
