/*
 * Shows a date or time picker in a dialog, with a tab pair that switches the date between solar
 * and lunar calendars. Callers set it up with setDate, setTime or setTypeForTime and then call
 * show(Activity), which builds the views, wires the listeners, shows the window and stretches it
 * to screen width. Each calendar toggle converts the picker's current values through LunarSolar
 * and rebuilds the picker. mLunarLeap carries the leap-month flag from the solar-to-lunar step to
 * the lunar-to-solar step. Results are read through getDate, getTime, getDateString or dateString
 * after the OK button fires the listener.
 */
package com.eldevan.common.widget.datetimepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;

import java.util.Calendar;

public class DialogDatePicker extends Dialog {

	private Context mContext;
	private Button btn_cancel, btn_OK;
	private TextView tv_tipInfo,tv_solar,tv_lunar;
	
	private LinearLayout container;
	private LinearLayout linear_calendar;

	private WidgetDatePicker datepicker;
	private OnClickOKListener listener;
	
	private int mHour;
	private int mMinute;
	private int mYear;
	private int mMonth;
	private int mDay;
	private String btn_OK_str;

	/**
	 * Set by setDate and setTime; while false, findViewsById falls back to the current clock
	 * reading instead of mYear/mMonth/mDay or mHour/mMinute.
	 */
	private boolean mWithDate = false;
	private boolean mWithTime = false;
	/**
	 * Must be set before show(Activity): findViewsById reads it once to pick date or time mode,
	 * and setListener reads it to skip the calendar tabs in time mode.
	 */
	private boolean TypeForTime = false;
	public boolean isSolar = true;  //公历
	/**
	 * Records whether the last solar-to-lunar conversion reported a leap month, so lunarToSolar
	 * can undo the month shift and pass the leap flag back.
	 */
	private boolean mLunarLeap = false;
	
	//给其他Activity用的，返回给它们的日期
	public String dateString;

	//初始化对象
	public DialogDatePicker(Context context) {
		super(context, R.style.MyDialog);
		this.mContext = context;
	}

	public DialogDatePicker(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	
	public void setTypeForTime(){
		this.TypeForTime = true;
	}
	
	//初始化view
	private void findViewsById() {
		// Runs on every show(Activity), so each call inflates a fresh layout and a new picker that
		// replace the previous content view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.date_picker_dialog, null);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		tv_tipInfo = (TextView) view.findViewById(R.id.tv_tipInfo);
		
		linear_calendar = (LinearLayout) view.findViewById(R.id.linear_calendar);
		tv_solar = (TextView) view.findViewById(R.id.tv_solar);
		tv_lunar = (TextView) view.findViewById(R.id.tv_lunar);
		// Each build starts in solar mode, and the tabs are colored to match: the selected tab is
		// black on white, the other is white on transparent.
		isSolar = true;
		tv_solar.setTextColor(Color.BLACK);
		tv_solar.setBackgroundColor(Color.WHITE);
		tv_lunar.setTextColor(Color.WHITE);
		tv_lunar.setBackgroundColor(Color.TRANSPARENT);
		
		container = (LinearLayout) view.findViewById(R.id.container);
		// 获得默认时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		
		// 获得自定义布局
		View view_dateTimePicker = LayoutInflater.from(mContext).inflate(
				R.layout.widget_date_picker, null);

		datepicker = new WidgetDatePicker(mContext, view_dateTimePicker);

		datepicker.screenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		
		// 初始化控件
		if(!TypeForTime){
			if (mWithDate) {
				datepicker.initDateTimePicker(mYear, mMonth, mDay,isSolar);
			} else {
				datepicker.initDateTimePicker(year, month, day,isSolar);
			}
		}else{
			if (mWithTime) {
				// The false argument keeps the time picker out of 24-hour mode.
				datepicker.initTimePicker(mHour, mMinute, false);
			} else {
				datepicker.initTimePicker(hour, minute, false);
			}
			tv_tipInfo.setText(R.string.selectTime);
			linear_calendar.setVisibility(View.GONE);
		}
		
		container.addView(view_dateTimePicker,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_OK = (Button) view.findViewById(R.id.btn_OK);

	}

	public void setDate(int year, int month, int day) {
		this.mWithDate = true;
		this.mYear = year;
		this.mMonth = month;
		this.mDay = day;
	}

	/**
	 * Valid only after show(Activity) has created the picker; the month comes back one lower than
	 * the picker reports, e.g. 3 becomes 2.
	 */
	public int[] getDate() {

		return new int[] { datepicker.getYear(), datepicker.getMonth() - 1,
				datepicker.getDay() };
	}

	public void setTime(int hour, int minute) {
		this.mWithTime = true;
		this.mHour = hour;
		this.mMinute = minute;
	}

	public int[] getTime() {
		return new int[] { datepicker.getHour(), datepicker.getMinute() };
	}

	
	// 设置监听
	private void setListener() {
		if(!TypeForTime){
			// 设置公历
			tv_solar.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already selected does nothing, so the same date is
					// never converted twice.
					if(!isSolar){
						tv_solar.setTextColor(Color.BLACK);
						tv_solar.setBackgroundColor(Color.WHITE);
						tv_lunar.setTextColor(Color.WHITE);
						tv_lunar.setBackgroundColor(Color.TRANSPARENT);
						
						// The conversion reads the picker while it still shows lunar values, so
						// isSolar may flip only afterwards.
						lunarToSolar();
						isSolar = !isSolar;
					}
				}
			});
			
			//设置农历
			tv_lunar.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isSolar){
						tv_lunar.setTextColor(Color.BLACK);
						tv_lunar.setBackgroundColor(Color.WHITE);
						tv_solar.setTextColor(Color.WHITE);
						tv_solar.setBackgroundColor(Color.TRANSPARENT);
						
						solarToLunar();
						isSolar = !isSolar;
					}
				}
			});
		}
			
			
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btn_OK.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dateString is refreshed only in date mode; OK does not dismiss the dialog, so
				// closing it is left to the listener.
				if(!TypeForTime){
					dateString = datepicker.getDate();
				}
				if(listener != null){
					listener.onClickOkListener();
				}
			}
		});
		
	}

	/**
	 * 公历转农历
	 */
	private void solarToLunar(){
		// Index 3 flags a leap month, which then sits one position after its base month: lunar
		// month 4 passes 3 to the picker, and leap month 4 passes 4.
		int[] lunar = LunarSolar.solarToLunar(datepicker.getYear(),datepicker.getMonth(),datepicker.getDay());
		mLunarLeap = (lunar[3] == 1);
	    if(lunar[3] == 1){
	    	lunar[1]+=1;
	    }
	    datepicker.initDateTimePicker(lunar[0], lunar[1]-1, lunar[2],false);
	}

	/**
	 * 农历转公历
	 */
	private void lunarToSolar(){
		// Reverses the leap shift from solarToLunar: leap month 4 shown at picker month 5 goes
		// back to 4 before conversion.
		int month = datepicker.getMonth();
		if(mLunarLeap){
			month -= 1;
		}
		int[] solar = LunarSolar.lunarToSolar(datepicker.getYear(),month,datepicker.getDay(),
				mLunarLeap);
	    datepicker.initDateTimePicker(solar[0], solar[1]-1, solar[2],true);
	}
	
	/**
	 * 展示对话框
	 */
	public void show(Activity activity) {
		// The window attributes are changed only after show(), once the dialog has its window in
		// place.
		findViewsById();
		setListener();
		show();
		setDialogWidth(this, activity);
	}

	/**
	 * 设置对话框宽度为屏幕宽度，并设置其纵向位置
	 */
	private void setDialogWidth(Dialog dialog, Activity activity) {
		Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// The dialog spans the full screen width, and y is the screen height minus the current
		// layout height.
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		int height = p.height;
		p.y = d.getHeight() - height;
		dialog.getWindow().setAttributes(p); // 设置生效
	}


	public String getDateString() {
		return datepicker.getDate();
	}
	
	/**
	 * The stored listener is called by the OK button after dateString is updated; a null listener
	 * leaves OK without a callback.
	 */
	public void setOnClickOKListener(String btn_OK,OnClickOKListener listener){
		this.btn_OK_str = btn_OK;
		this.listener = listener;
	}
	
	public boolean getIsSolar(){
		return isSolar;
	}
	
	public interface OnClickOKListener{
		public void onClickOkListener();
	}
	
}
