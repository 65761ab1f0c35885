/*
 * Drives three WheelView wheels inside a supplied layout, used either as a year/month/day date
 * picker (solar numbers or lunar name arrays) or reused as an AM-PM/hour/minute time picker. One
 * of the two init methods must run before any getter, because the wheel fields are only looked up
 * there. In date mode, the year and month listeners rebuild the day wheel's adapter so it holds
 * the right number of days, and keep the selected day in range. Every wheel change also posts
 * GeneralDateTimePicker.DataChanged to the optional Handler.
 */
package com.eldevan.common.widget.datetimepicker;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.eldevan.common.R;

import java.util.Arrays;
import java.util.List;

public class WidgetDatePicker {
	/**
	 * Static, so the range is shared by every instance. Changing it after an init call shifts the
	 * meaning of the year wheel's indexes, which the getters turn back into years by adding
	 * START_YEAR.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2050;
	
	/**
	 * Only screenWidth is read, by getTextSizeByDimen. Set it before init, because at 0 the text
	 * size comes out as 0.
	 */
	public int screenWidth,screenHeight;
	
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private boolean solar;
	private boolean is24Hour;
	private View view;
	
	private String mStrYear;
	private String mStrMonth;
	private String mStrDay;
	
	private String mStrHour;
	private String mStrMinute;
	private String [] AmPm;
	private String[] monthLunarString;
	private String[] dayLunarString;
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	
	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 * Loads the default date and time labels and the lunar month and day name arrays from
	 * resources. The setters below can then override each of them, one by one.
	 */
	public WidgetDatePicker(Context ctx, View view) {
		this.view = view;
		setView(view);
		
		mStrYear = ctx.getString(R.string.year);
		mStrMonth = ctx.getString(R.string.month);
		mStrDay = ctx.getString(R.string.day_ri);
		
		mStrHour = ctx.getString(R.string.hour);
		mStrMinute = ctx.getString(R.string.minute);
		AmPm = ctx.getResources().getStringArray(R.array.AmPm);

		monthLunarString = ctx.getResources().getStringArray(R.array.LunarMonths);
		dayLunarString = ctx.getResources().getStringArray(R.array.LunarDays);
	}
	
	public void setDateLabel(String y,String m,String d){
		if(y!=null) mStrYear = y;
		if(m!=null) mStrMonth = m;
		if(d!=null) mStrDay = d;
	}
	
	public void setTimeLabel(String h,String m,String[] amPm){
		if(h!=null) mStrHour = h;
		if(m!=null) mStrMinute = m;
		if(amPm!=null) AmPm = amPm;
	}
	
	public void setLunarDayString(String[] lunarDays) {
		if(lunarDays!=null)
			dayLunarString = lunarDays;
	}

	public void setLunarMonthString(String[] lunarMonths) {
		if(lunarMonths!=null)
			monthLunarString = lunarMonths;
	}

	/**
	 * Loads no strings, so labels and lunar arrays stay null until the setters supply them. isYear
	 * is ignored.
	 */
	public WidgetDatePicker(View view,boolean isYear) {
		super();
		this.view = view;
		setView(view);
	}

	private Handler handler;
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * @Description: 弹出日期时间选择器
	 */
	public void initDateTimePicker(int y, int m, int d,boolean solar) {
		this.solar = solar;
		final String[] sizeBigLPN = new String[] {"1", "3", "5", "7", "8", "10", "12"};
		final String[] sizeSmallLPN = new String[] {"4", "6", "9", "11" };
		final List<String> listBigLPN = Arrays.asList(sizeBigLPN);
		final List<String> listSmallLPN = Arrays.asList(sizeSmallLPN);

		/*
		 * 年
		 */
		wv_year = (WheelView) view.findViewById(R.id.wheelView_year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel(mStrYear);
		wv_year.setCurrentItem(y - START_YEAR);

		/*
		 * 月
		 */
		wv_month = null;
		wv_month = (WheelView) view.findViewById(R.id.wheelView_month);
		if(solar) {
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setLabel(mStrMonth);
		}else {
			wv_month.setAdapter(new ArrayWheelAdapter<String>(monthLunarString, 4));
			wv_month.removeLabel();
		}
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(m);

		/*
		 * 日
		 */
		wv_day = null;
		wv_day = (WheelView) view.findViewById(R.id.wheelView_day);
		wv_day.setCyclic(true);
		if(solar) {
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (listBigLPN.contains(String.valueOf(m + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (listSmallLPN.contains(String.valueOf(m + 1))) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			} else {
				// 闰年
				if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0)
					wv_day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
			wv_day.setLabel(mStrDay);
		}else {
			int days = LunarSolar.daysInMonth(y, m + 1);
			// Shows only the first days names, so dayLunarString must hold at least that many
			// entries.
			wv_day.setAdapter(new ArrayWheelAdapter<String>(getSubStrings(dayLunarString, days), 4));
			wv_day.removeLabel();
		}
		wv_day.setCurrentItem(d - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(handler!=null)
					handler.sendEmptyMessage(GeneralDateTimePicker.DataChanged);
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int currentItem = wv_day.getCurrentItem();
				if(WidgetDatePicker.this.solar) {
					if (listBigLPN.contains(String.valueOf(wv_month
							.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (listSmallLPN.contains(String
							.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((year_num % 4 == 0 && year_num % 100 != 0)
								|| year_num % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}else {
					int days = LunarSolar.daysInMonth(year_num, wv_month.getCurrentItem()+1);
					wv_day.setAdapter(new ArrayWheelAdapter<String>(getSubStrings(dayLunarString, days), 4));
				}
				//修正月份丢失导致的月末精确
				int itemCounts = wv_day.getAdapter().getItemsCount();
				if(currentItem>itemCounts-1)
					wv_day.setCurrentItem(itemCounts-1);
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(handler!=null)
					handler.sendEmptyMessage(GeneralDateTimePicker.DataChanged);
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int currentItem = wv_day.getCurrentItem();
				if(WidgetDatePicker.this.solar) {
					if (listBigLPN.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (listSmallLPN.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
								.getCurrentItem() + START_YEAR) % 100 != 0)
								|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				} else {
					// The year comes from the year wheel's item plus START_YEAR, because only the
					// month value arrives with this event.
					int days = LunarSolar.daysInMonth(wv_year.getCurrentItem()+START_YEAR,month_num);
					wv_day.setAdapter(new ArrayWheelAdapter<String>(getSubStrings(dayLunarString, days), 4));
				}
				//修正月份丢失导致的月末精确
				int itemCounts = wv_day.getAdapter().getItemsCount();
				if(currentItem>itemCounts-1)
					wv_day.setCurrentItem(itemCounts-1);
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 添加"日"监听
		wv_day.addChangingListener(dataChangeListener);
		int textSize = getTextSizeByDimen();
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}

	/**
	 * @Description: 时间选择器
	 */
	public void initTimePicker(int hours, int mins,boolean is24H) {
		this.is24Hour = is24H;
		wv_year = (WheelView) view.findViewById(R.id.wheelView_year);
		if(is24H) {
			wv_year.setVisibility(View.GONE);
		} else {
			wv_year.setAdapter(new ArrayWheelAdapter<String>(AmPm, 4));
			wv_year.removeLabel();
			if(hours<12)
				wv_year.setCurrentItem(0);
			else
				wv_year.setCurrentItem(1);
			wv_year.setCyclic(false);
		}

		wv_month = null;
		wv_month = (WheelView) view.findViewById(R.id.wheelView_month);
		if(is24H) {
			wv_month.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			wv_month.setAdapter(new NumericWheelAdapter(0, 23));
			wv_month.setCurrentItem(hours);
		} else {
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			// 12-hour mapping: hours=15 selects PM and item 2, which shows 3. hours=0 selects AM
			// and item 11, which shows 12. hours=12 keeps PM from above and selects item 11.
			if(hours>=1&&hours<=12)
				wv_month.setCurrentItem(hours-1);
			else {
				if (hours==0) {
					wv_year.setCurrentItem(0);
					wv_month.setCurrentItem(11);
				} else if(hours>12) {
					wv_year.setCurrentItem(1);
					wv_month.setCurrentItem(hours%12-1);
				}
			}
		}
		wv_month.setLabel(mStrHour);
		wv_month.setCyclic(true);

		wv_day = null;
		wv_day = (WheelView) view.findViewById(R.id.wheelView_day);
		if(is24H)
		wv_day.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		wv_day.setAdapter(new NumericWheelAdapter(0, 59));
		wv_day.setCyclic(true);
		wv_day.setLabel(mStrMinute);
		wv_day.setCurrentItem(mins);

		// 小时添加"时"监听（小时为“1～12”时，根据小时刻度值进行AM、PM的变化）
		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView view, int oldValue, int newValue) {
				if(handler!=null)
					handler.sendEmptyMessage(GeneralDateTimePicker.DataChanged);
				int a,b; 
				// In 12-hour mode, items 10 and 11 show 11 and 12. Crossing between them in either
				// direction flips the AM/PM wheel, as a clock does at noon and midnight.
				a=(oldValue==10&&newValue==11)?1:0;
				b=(oldValue==11&&newValue==10)?1:0;
				if((a|b)!=0){
					int id = wv_year.getCurrentItem();
					id = (id+1)%2;
					wv_year.setCurrentItem(id,true);
				}
			}
		};
		wv_month.addChangingListener(wheelListener_hour);
		wv_year.addChangingListener(dataChangeListener);
		wv_day.addChangingListener(dataChangeListener);
		int textSize = getTextSizeByDimen();
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}
	
	/**
	 * Shared by the wheels that need no recomputation; it only notifies the handler.
	 */
	private OnWheelChangedListener dataChangeListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue,
				int newValue) {
			if(handler!=null)
				handler.sendEmptyMessage(GeneralDateTimePicker.DataChanged);
		}
	};

	/**
	 * Scales a 42-unit size for a 480-wide screen. For example, screenWidth=720 gives 63.
	 */
	private int getTextSizeByDimen() {
		double d = screenWidth*1.0/480*42;
		return (int) d;
	}

	/**
	 * Returns "y-m-d" without zero padding. In lunar mode the wheel values go through
	 * LunarSolar.lunarToSolar with the leap flag false, and its first three results are used.
	 */
	public String getDate() {
		int y,m,d;
		y = wv_year.getCurrentItem() + START_YEAR;
		m = wv_month.getCurrentItem() + 1;
		d = wv_day.getCurrentItem() + 1;
		if(!solar) {
			int[] date = LunarSolar.lunarToSolar(y, m, d, false);
			y = date[0];
			m = date[1];
			d = date[2];
		}
		return new StringBuffer().append(y).append("-").append(m).append("-").append(d).toString();
	}
	
	/**
	 * These three return the raw wheel values and are not converted from lunar, unlike getDate.
	 */
	public int getYear() {
		return wv_year.getCurrentItem() + START_YEAR;
	}
	public int getMonth() {
		return wv_month.getCurrentItem() + 1;
	}
	public int getDay() {
		return wv_day.getCurrentItem() + 1;
	}

	/**
	 * In 12-hour mode, item 11 (which shows 12) maps to 0 for AM and 12 for PM. For example, PM
	 * with item 2 gives 15. Minutes are not zero-padded, so 9:05 is returned as "9:5".
	 */
	public String getTime() {
		int h,m;
		if(!is24Hour){
			if(wv_year.getCurrentItem()==0)
				h = (wv_month.getCurrentItem()+1)%12;
			else
				h = (wv_month.getCurrentItem()+1)%12+12;
		} else
			h = wv_month.getCurrentItem();
		m = wv_day.getCurrentItem() ;
		return new StringBuffer().append(h).append(":").append(m).toString();
	}

	/**
	 * Uses the same hour mapping as getTime, returned as a number.
	 */
	public int getHour() {
		if(!is24Hour){
			if(wv_year.getCurrentItem()==1)
				return (wv_month.getCurrentItem()+1)%12+12;
			else
				return (wv_month.getCurrentItem()+1)%12;
		}
		return wv_month.getCurrentItem();
	}
	public int getMinute() {
		return wv_day.getCurrentItem();
	}
	

	/**
	 * Copies the first days entries. An ArrayIndexOutOfBoundsException is thrown if days exceeds
	 * arrays.length.
	 */
	private static String[] getSubStrings(String[] arrays, int days) {
		String[] ret = new String[days];
		for (int i = 0; i < days; i++)
			ret[i] = arrays[i];
		return ret;
	}

}
