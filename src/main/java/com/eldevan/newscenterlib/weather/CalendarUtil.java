/*
 * Builds display strings for the current moment and finds the next solar term within the visible
 * month grid. getFormatTime formats the current time in every supported style up front, then
 * returns the one picked by a type code. getSolarterm calls getDates, which resets the two shared
 * Calendar fields to now and returns 42 consecutive days starting on the 1st of this month. It
 * then scans those days, using equalsDate to locate today.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;

import com.calnonor.qlauncher.tool.SolarTermsUtil;
import com.calnonor.qlauncher.weather.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
	
	/**
	 * Selector codes for getFormatTime; a value not handled there makes it return null.
	 */
	public static final int TIME = 0;
	public static final int DATE = 1;
	public static final int LUNAR_CALENDAR = 2;
	public static final int WEEK = 3;
	public static final int MORNING_AFTERNOON = 4;
	public static final int DAY = 5;
	public static final int YYMM = 6;
	public static final int YYMMdate = 7;
	public static final int MMDD = 8;
	public static final int SOLAR_TERMS = 9;
	public static final int DATE_2 = 10;
	public static final int LUNAR_YEAR = 11;
	public static final int LUNAR_YEAR_2=12;
	
	/**
	 * getDates walks this forward one day at a time, and replaces it with a fresh instance on each
	 * call.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Reset to now by getDates and read by getSolarterm to locate today within the grid.
	 */
	private Calendar calToday = Calendar.getInstance();
	/**
	 * The last grid built by getDates; cleared before being replaced.
	 */
	ArrayList<Date> titles = null;
	
	public CalendarUtil(Context context) {
	}
	
	/**
	 * 返回时间
	 * @param type
	 * @return
	 */
	public	String getFormatTime(int type) {
		//设置时间格式
		SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatYM = new SimpleDateFormat("yyyy年M月");
		SimpleDateFormat formatM = new SimpleDateFormat("MM");
		SimpleDateFormat formatD = new SimpleDateFormat("dd");
		SimpleDateFormat formatMD = new SimpleDateFormat("MM/dd");
		SimpleDateFormat formatMD2 = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat formatW = new SimpleDateFormat("EEEE");
		SimpleDateFormat formatT = new SimpleDateFormat("HH:mm");
		SimpleDateFormat ampm = new SimpleDateFormat("HH");

		// Every value below is computed on each call, whatever the type, so a parse or lunar
		// lookup runs even for TIME.
		Date date = new Date(System.currentTimeMillis());
		String year = formatYear.format(date);
		String month = formatM.format(date);
		String day = formatD.format(date);
		String nowTime = formatMD.format(date);						
		String nowTime2 = formatMD2.format(date);
		String nowT = formatT.format(date);
		String week = formatW.format(date);
		String nowA = ampm.format(date);
		String nowYM = formatYM.format(date);
		// The two-digit strings parse to plain numbers, so a month of "03" is passed as 3.
		String nowlunarDay = getLunarDay(Integer.parseInt(year),Integer.parseInt(month),Integer.parseInt(day));
		LunarCalendar lunarCalendar=LunarCalendar.getInstance();
		String nowlunarMonth = lunarCalendar.getLunarMonth();	
		int yearInt = Integer.parseInt(year);
		
		switch(type)
		{
			case TIME:
				return nowT;
			case SOLAR_TERMS:
				return new SolarTermsUtil(Calendar.getInstance()).getSolartermsMsg();
			case DATE:
				return nowTime;		
			case DATE_2:
				return nowTime2;
			case LUNAR_CALENDAR:
				// The month label comes from the same LunarCalendar instance that getLunarDay used
				// just above.
				return nowlunarMonth + nowlunarDay;
			case WEEK:
				return (week==null || week.length()==0)?"周一":week;
			case MORNING_AFTERNOON:				
				// Hours 0 through 11 count as morning, so 12:30 gives "下午".
				if(Integer.parseInt(nowA) < 12){
					return "上午";
				}
				else 
				return "下午";
			case DAY:
				return day;
			case YYMM:				
				return nowYM;
			case YYMMdate:				
				// The "yyyy年M月" string is followed by the two-digit day and "日".
				return nowYM+day+"日"; 
			case LUNAR_YEAR:
				// The cyclical year name is followed by the animal year in square brackets.
				return lunarCalendar.cyclical(yearInt) + "年[" + lunarCalendar.animalsYear(yearInt) +"]";
			case LUNAR_YEAR_2:
				return lunarCalendar.animalsYear(yearInt)+"年";
		}
		return null;
	}
	
	public String getLunarDay(int year,int month,int day){
		LunarCalendar lunarCalendar = LunarCalendar.getInstance();
		String lunarDat = lunarCalendar.getLunarDate(year,month,day,true);
		// Any lunar date string that contains "月" is replaced by "初一".
		if(lunarDat.contains("月")){
			lunarDat="初一";;
		}
		return lunarDat;
	}
	
	/**
	 * Returns "term,number" for the first solar term found from today on, or null. A term on today
	 * gives 0; a later term gives days ahead (three days gives 3).
	 */
	public String getSolarterm(){
		if(titles != null){
			titles.clear();
		}
		// getDates must run before the scan, because it also resets calToday to the current time.
		titles = getDates();
		int start = -1;
		for(int index = 0; index < titles.size(); index++) {
			Date tempDate = titles.get(index);
			Calendar temp = Calendar.getInstance() ;
			temp.setTime(tempDate);
			String sterm = new SolarTermsUtil(temp).getSolartermsMsg();
			// Days before today are skipped while start is -1. Once today sets start, the first
			// later day that has a term returns its offset: with today at index 9 and a term at
			// index 12, the result is "term,3". A term more than 42 days past the 1st is not
			// found.
			if(equalsDate(calToday.getTime(),tempDate)){
				start=index;
				if(sterm!=null && !sterm.equals("") && start!=-1 && start==index){
					return sterm+","+0;
				}
			}else{
				if(sterm!=null && !sterm.equals("") && start!=-1 && start<index){
					return sterm+","+(index-start); 
				}
			}
		}
		return null;
	}
	/**
	 * 获取当前月
	 * @return
	 */
	private ArrayList<Date> getDates() {
		
		if(calStartDate !=null)
		{
			// Each calendar is cleared and then replaced with a fresh instance set to the current
			// time.
			calStartDate.clear();
			calStartDate = Calendar.getInstance();
		}
		
		if(calToday != null)
		{
			calToday.clear();
			calToday = Calendar.getInstance();
		}
		
		ArrayList<Date> list = new ArrayList<Date>();
		list.clear();
		// The grid starts on the 1st of the current month and keeps the current time of day.
		calStartDate.set(Calendar.DATE, 1);
		
		// 42 days is six full weeks, so the grid always contains today.
		for(int day = 1; day<= 7*6; day++)
		{
			list.add(calStartDate.getTime());
			calStartDate.add(Calendar.DATE, 1);
		}
		return list;
	}
	
	private Boolean equalsDate(Date date1,Date date2){
		// Only year, month and day-of-month are compared, so the time of day is ignored.
		if(date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate()){
			return true;
		}else return false;
	}

	
}
