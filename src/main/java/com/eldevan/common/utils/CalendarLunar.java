package com.eldevan.common.utils;

import android.content.Context;

import com.eldevan.common.R;
import com.eldevan.common.widget.datetimepicker.LunarSolar;

/**
 * The lunar date of one solar date, with its Chinese month and day names ("正月", "初一"): set the
 * solar date with setDateInfo, then read the lunar one.
 */
public class CalendarLunar {
	private static CalendarLunar sInstance;
	private final Context mContext;
	private int[] mLunar = new int[] {0, 1, 1, 0};

	private CalendarLunar(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CalendarLunar getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CalendarLunar(context);
		}
		return sInstance;
	}

	/** month is 0-based, as in java.util.Calendar. */
	public void setDateInfo(int year, int month, int day) {
		mLunar = LunarSolar.solarToLunar(year, month + 1, day);
	}

	/** {lunar year, lunar month (1-based), lunar day (1-based), 1 if a leap month}. */
	public int[] getLunarDate() {
		return mLunar.clone();
	}

	public String getLunarMonthString() {
		String name = mContext.getResources().getStringArray(R.array.LunarMonths)[mLunar[1] - 1];
		return mLunar[3] == 1 ? "闰" + name : name;
	}

	public String getLunarDayString() {
		return mContext.getResources().getStringArray(R.array.LunarDays)[mLunar[2] - 1];
	}
}
