/*
 * Builds a bottom-anchored picker dialog for a date and, unless date-only, a time, using scrolling
 * wheels for year, month, day, hour and minute plus a read-only weekday wheel. The constructor
 * builds, wires and shows the dialog in one step, seeded from the given milliseconds or from the
 * current time. Wheel listeners cascade: a year change rebuilds month and day, a month change
 * rebuilds day, and every day rebuild recomputes the weekday and the title text. A lunar checkbox
 * converts the shown date between solar and lunar and swaps the numeric wheels for lunar name
 * lists. Confirm converts back to solar if needed and reports epoch milliseconds to the registered
 * listener.
 */
package com.eldevan.common.widget.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.CalendarLunar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateCommonDialog {
	
	
	private Dialog mDateDialog = null;
	private ImageView mDialogCancel;
	private ImageView mDialogConfirm;
	private RelativeLayout mDialogTitleDay;
	private RelativeLayout mDialogTitleTime;
	private TextView mDialogTitleDayValue;
	private TextView mDialogTitleTimeValue;
	private LinearLayout mDialogBottomLayout;
	private CheckBox mDialogBottomIgnoreYear;
	private CheckBox mDialogBottomLunarYear;
	private LinearLayout mDialogContentDateLayout;
	private WheelView mDialogContentYear;
	private WheelView mDialogContentMonth;
	private WheelView mDialogContentDay;
	private WheelView mDialogContentWeek;
	private LinearLayout mDialogContentTime;
	private WheelView mDialogContentHour;
	private WheelView mDialogContentMinute;
	
	
	/**
	 * Which title tab is active: 0 shows the date wheels and bottom toggles, 1 shows the hour and
	 * minute wheels.
	 */
	private int mSelectType = 0;
	/**
	 * Seed time in epoch milliseconds; -1 means use the current time when the wheels are first
	 * positioned.
	 */
	private long mMillis = -1;
	/**
	 * Read only when the day wheel is first sized; later logic checks the lunar checkbox directly
	 * instead.
	 */
	private boolean isLunar = false;
	
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * Static, so every instance shares this one slot; it holds the single weekday name the week
	 * wheel shows.
	 */
	private static final String[] WEEKS = new String[1];
	private String[] mWeeks;
	private String[] mLunarMonth;
	private String[] mLunarDay;
	
	private Context mContext;
	
	/**
	 * Year wheel positions are offsets from START_YEAR, so 1900 is item 0 and 2050 is item 150.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2050;
	private static final int START_MONTH = 1, END_MONTH = 12;
	private static final int START_DAY = 1;
	private static final int START_HOUR = 0, END_HOUR = 23;
	private static final int START_MINUTE = 0, END_MINUTE = 59;
	
	/**
	 * Builds and immediately shows the dialog preset to the current date and time.
	 */
	public DateCommonDialog(Context mContext, boolean dateOnly){
		this.mContext = mContext;
		createDatePicker(dateOnly);
	}
	
	/**
	 * Same as the other constructor but presets the wheels from time; passing -1 also falls back
	 * to now.
	 */
	public DateCommonDialog(Context mContext, long time, boolean dateOnly){
		this.mMillis = time;
		this.mContext = mContext;
		createDatePicker(dateOnly);
	}
	
	/**
	 * 创建并显示Dialog弹窗
	 */
	private void createDatePicker(boolean dateOnly) {
		// Guards against building a second dialog for the same instance.
		if(mDateDialog != null){
			return;
		}
		
		this.mWeeks = mContext.getResources().getStringArray(R.array.Week);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Scales against an 881-pixel reference height; for an 1762-pixel-tall screen this gives
		// 736, and the title becomes 77*736/368 = 154 pixels.
		int height = (int) (368.0 * dm.heightPixels / 881);
		int titleHeight = (int) (77.0 * height / 368);
		
		// Wheel text scales from a 480-pixel reference width at 42 px times 0.8; a 1080-wide
		// screen gives 2.25*42*0.8 = 75.6, truncated to 75.
		int fontSize = (int) (dm.widthPixels * 1.0 / 480 * 42 * 0.8);
		
		int mLabelSize =  FontManagerImpl.getInstance(mContext).getGeneralSize(FontManagerImpl.TEXT_LEVEL_0_8);
		int mHintSize = FontManagerImpl.getInstance(mContext).getGeneralHintSize(FontManagerImpl.TEXT_LEVEL_0_5);
		
		mDateDialog = new Dialog(mContext, R.style.MyDialog);
		// Shown before the content view is set, so the window exists when its width, layout and
		// gravity are applied below.
		mDateDialog.show();
		Window dialogWindow = mDateDialog.getWindow();
		dialogWindow.getAttributes().width = dm.widthPixels;
		dialogWindow.setContentView(R.layout.common_dialog_date_picker);
		dialogWindow.setGravity(Gravity.BOTTOM);
		LinearLayout titleLayout = (LinearLayout)dialogWindow.findViewById(R.id.common_dialog_date_picker_layout);
		RelativeLayout dialogTitle = (RelativeLayout)dialogWindow.findViewById(R.id.common_dialog_title_layout);
		mDialogCancel = (ImageView)dialogWindow.findViewById(R.id.common_date_cancel);
		mDialogConfirm = (ImageView)dialogWindow.findViewById(R.id.common_date_confirm);
		mDialogTitleDay = (RelativeLayout)dialogWindow.findViewById(R.id.common_date_date);
		mDialogTitleTime = (RelativeLayout)dialogWindow.findViewById(R.id.common_date_time);
		TextView tvDay = (TextView)dialogWindow.findViewById(R.id.common_date_day_text);
		TextView tvTime = (TextView)dialogWindow.findViewById(R.id.common_date_time_text);
		mDialogTitleDayValue = (TextView)dialogWindow.findViewById(R.id.common_date_day_value);
		mDialogTitleTimeValue = (TextView)dialogWindow.findViewById(R.id.common_date_time_value);
		mDialogContentDateLayout = (LinearLayout)dialogWindow.findViewById(R.id.common_date_day_layout);
		mDialogContentTime = (LinearLayout)dialogWindow.findViewById(R.id.common_date_time_layout);
		mDialogContentYear = (WheelView)dialogWindow.findViewById(R.id.common_date_year);
		mDialogContentMonth = (WheelView)dialogWindow.findViewById(R.id.common_date_month);
		mDialogContentDay = (WheelView)dialogWindow.findViewById(R.id.common_date_day);
		mDialogContentWeek = (WheelView)dialogWindow.findViewById(R.id.common_date_week);
		mDialogContentHour = (WheelView)dialogWindow.findViewById(R.id.common_date_hour);
		mDialogContentMinute = (WheelView)dialogWindow.findViewById(R.id.common_date_minute);
        mDialogBottomLayout = (LinearLayout)dialogWindow.findViewById(R.id.common_date_day_toggle_layout);
        mDialogBottomIgnoreYear = (CheckBox)dialogWindow.findViewById(R.id.common_date_ignore_year);
        mDialogBottomLunarYear = (CheckBox)dialogWindow.findViewById(R.id.common_date_lunar_year);
        
        // Date-only mode hides the time tab and the ignore-year toggle, leaving just the date
        // wheels.
        if(dateOnly){
        	mDialogTitleTime.setVisibility(View.GONE);
        	mDialogBottomIgnoreYear.setVisibility(View.GONE);
        }
        
		//设置文字大小
		tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelSize);
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelSize);
		mDialogTitleDayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
		mDialogTitleTimeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
		mDialogBottomLunarYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelSize);
		mDialogBottomIgnoreYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelSize);
		// Title row height and the square cancel and confirm icon widths all use titleHeight, so
		// the header keeps its proportions on any screen.
		ViewGroup.LayoutParams params = dialogTitle.getLayoutParams();
		params.height = titleHeight;
		ViewGroup.LayoutParams indexParams = mDialogCancel.getLayoutParams();
		indexParams.width = titleHeight;
		
		ViewGroup.LayoutParams confirmParams = mDialogConfirm.getLayoutParams();
		confirmParams.width = titleHeight;
		
		
		//设置年、月、日、时、分
		List<WheelView> allViews = new ArrayList<WheelView>();
		allViews.add(mDialogContentYear);
		allViews.add(mDialogContentMonth);
		allViews.add(mDialogContentDay);
		allViews.add(mDialogContentWeek);
		allViews.add(mDialogContentHour);
		allViews.add(mDialogContentMinute);
		// Every wheel, including the week wheel, gets the same divider, colours and font size.
		for (WheelView item : allViews) {
			item.setLinearMargin(0);
			item.setLinearColor(mContext.getResources().getColor(R.color.common_color_gray_divider));
			item.setVALUE_TEXT_COLOR(mContext.getResources().getColor(R.color.common_color_red));
			item.setITEMS_TEXT_COLOR(mContext.getResources().getColor(R.color.common_color_graydk_text));
			item.TEXT_SIZE = fontSize;
		}
		
		Calendar calendar = Calendar.getInstance();
		if(mMillis != -1 ){
			calendar.setTimeInMillis(mMillis);
		}
		
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so mMonth can be used directly as the month wheel index.
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes the Week string array.
		WEEKS[0] = mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		
		mDialogContentYear.setCyclic(true);
		mDialogContentYear.setLabel(mContext.getString(R.string.year));
		mDialogContentYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		// Wheel index is year minus 1900; a 2024 date selects item 124.
		mDialogContentYear.setCurrentItem(mYear - START_YEAR);
		
		mDialogContentMonth.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
		mDialogContentMonth.setCyclic(true);
		mDialogContentMonth.setLabel(mContext.getString(R.string.month));
		mDialogContentMonth.setCurrentItem(mMonth);
		
		mDialogContentDay.setAdapter(new NumericWheelAdapter(START_DAY, (isLunar) ? 
				LunarSolar.daysInMonth(mYear, mMonth) : LunarSolar.getSolarMouthDays(mYear, mMonth)));
		mDialogContentDay.setCyclic(true);
		mDialogContentDay.setLabel(mContext.getString(R.string.day_ri));
		// Days are 1-based, so day 15 maps to wheel item 14.
		mDialogContentDay.setCurrentItem(mDay - 1);
		
		mDialogContentWeek.setAdapter(new ArrayWheelAdapter<String>(WEEKS));
		mDialogContentWeek.setCyclic(false);
		mDialogContentWeek.setCurrentItem(0);
		mDialogContentWeek.setCharStr("周");
		// the week wheel is display-only
		mDialogContentWeek.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch stops the weekday wheel from scrolling; it changes only
				// through changeWeek.
				return true;
			}
		});
		
		mDialogContentHour.setAdapter(new NumericWheelAdapter(START_HOUR, END_HOUR));
		mDialogContentHour.setLabel(mContext.getString(R.string.hour));
		mDialogContentHour.setCyclic(true);
		mDialogContentHour.setCurrentItem(mHour);
		
		mDialogContentMinute.setAdapter(new NumericWheelAdapter(START_MINUTE, END_MINUTE));
		mDialogContentMinute.setLabel(mContext.getString(R.string.minute));
		mDialogContentMinute.setCyclic(true);
		mDialogContentMinute.setCurrentItem(mMinute);
		
		// One shared listener handles cancel, confirm and both title tabs by view id.
		mDialogCancel.setOnClickListener(mDialogClickListener);
		mDialogConfirm.setOnClickListener(mDialogClickListener);
		mDialogTitleDay.setOnClickListener(mDialogClickListener);
		mDialogTitleTime.setOnClickListener(mDialogClickListener);
		
		mDialogBottomIgnoreYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Only hides the year wheel; getYear still reads its position, so the year stays
				// in the result.
				if(isChecked){
					mDialogContentYear.setVisibility(View.GONE);
				} else {
					mDialogContentYear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mDialogBottomLunarYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checkbox state has already flipped when this runs, so changeMonth below
				// builds adapters for the new mode.
				int[] chooseDate = null;
				if(isChecked){
					isLunar = false;
					
					CalendarLunar calendar = CalendarLunar.getInstance(mContext);
					// Switching to lunar: the current wheels hold a solar date, and getMonth() - 1
					// gives CalendarLunar a 0-based month.
					calendar.setDateInfo(getYear(), getMonth() - 1, getDay());
					chooseDate = calendar.getLunarDate();
				} else {
					
					isLunar = true;
					// Switching back to solar: the wheels still hold lunar values, which are
					// converted to a solar year, month and day.
					chooseDate = LunarSolar.lunarToSolar(getYear(),getMonth(),getDay(),false);//阳历
				}
				// Both conversions return a 1-based month and day, so each is reduced by 1 to
				// become a wheel index.
				changeMonth(chooseDate[0],chooseDate[1] - 1, chooseDate[2] - 1);
			}
		});

		mDialogContentYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the current month and day positions and rebuilds their wheels, since month
				// names and month lengths can depend on the year.
				changeMonth(START_YEAR + newValue ,mDialogContentMonth.getCurrentItem(),mDialogContentDay.getCurrentItem());
			}
		});
		
		mDialogContentMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// last day of the selected month
				Calendar cal = Calendar.getInstance();
				// Month newValue + 1 with day 1, minus one day, gives the last day of month
				// newValue; for 2024 and newValue 1 this is March 1 minus one day, so 29.
				cal.set(getYear(), newValue + START_MONTH, START_DAY);
				cal.add(Calendar.DATE, -1);
				changeDay(cal.get(Calendar.DAY_OF_MONTH),mDialogContentDay.getCurrentItem());
			}
		});
		
		// Any day change refreshes the weekday and the date shown in the title.
		mDialogContentDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changeWeek();
			}
		});
		
		mDialogContentHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTime();
			}
		});
		
		mDialogContentMinute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setTime();
			}
		});
		
		// Fills the title date, weekday and time once so they are correct before any wheel moves.
		changeWeek();
		setTime();
	}
	
	/**显示选择时间的dialog*/
	public void showDialog(){
		// The constructor already shows the dialog; this re-shows it after hiddenDialog.
		if(mDateDialog != null && !mDateDialog.isShowing()){
			mDateDialog.show();
		}
	}
	
	/**隐藏选择时间的dialog*/
	public void hiddenDialog(){
		if(mDateDialog != null && mDateDialog.isShowing()){
			mDateDialog.dismiss();
		}
	}
	
	/**
	 * Resets the year wheel, rebuilds the month wheel for the current mode, then hands the solar
	 * month length to changeDay; month and day are 0-based indices.
	 */
	private void changeMonth(int year, int month,int day) {
		mDialogContentYear.setCyclic(true);
		mDialogContentYear.setLabel(mContext.getString(R.string.year));
		mDialogContentYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		mDialogContentYear.setCurrentItem(year - START_YEAR);
		
		// Lunar mode shows named lunar months without the month label; the name array is loaded
		// once and cached.
		if (mDialogBottomLunarYear.isChecked()) {
			if(mLunarMonth == null){
				mLunarMonth = mContext.getResources().getStringArray(R.array.LunarMonths);
			}
			mDialogContentMonth.setAdapter(new ArrayWheelAdapter<String>(mLunarMonth,4));
			mDialogContentMonth.removeLabel();
		} else {
			mDialogContentMonth.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
			mDialogContentMonth.setLabel(mContext.getString(R.string.month));
		}
		
		mDialogContentMonth.setCurrentItem(month);
		Calendar cal = Calendar.getInstance();
		// Same last-day trick as the month listener: day 1 of the next month minus one day.
		// Lenient Calendar rolls month 12 into the next January, so December gives 31.
		cal.set(year, month + 1, 1);
		cal.add(Calendar.DATE, -1);
		changeDay(cal.get(Calendar.DAY_OF_MONTH), day);
	}

	/**
	 * Rebuilds the day wheel with lengdays numeric days, or in lunar mode with the lunar month's
	 * own length, then selects item and updates the weekday.
	 */
	private void changeDay(int lengdays, int item) {
		
        if(mLunarDay == null){
            mLunarDay = mContext.getResources().getStringArray(R.array.LunarDays);
        }
		
		if(mDialogBottomLunarYear.isChecked()){
			if(mLunarMonth == null){
				mLunarDay = mContext.getResources().getStringArray(R.array.LunarDays);
			}
			
			// In lunar mode lengdays is not used; the day count comes from the lunar year and the
			// 1-based lunar month.
			int lunarDays =	LunarSolar.daysInMonth(
					mDialogContentYear.getCurrentItem()+START_YEAR,
                    mDialogContentMonth.getCurrentItem() + 1);
			
			// Copies the first lunarDays names, so a 29-day lunar month shows only the first 29
			// entries of LunarDays.
			String[] lunarChineseDays = new String[lunarDays];
			for (int i = 0; i < lunarDays; i++)
				lunarChineseDays[i] = mLunarDay[i];
			mDialogContentDay.setAdapter(new ArrayWheelAdapter<String>(
					lunarChineseDays,4));
			mDialogContentDay.removeLabel();
		}else{
			mDialogContentDay.setAdapter(new NumericWheelAdapter(START_DAY, lengdays));
			mDialogContentDay.setLabel(mContext.getString(R.string.day_ri));
		}
		mDialogContentDay.setCurrentItem(item);
		changeWeek();
	}
	
	/**
	 * Works out the weekday of the shown date, converting a lunar date to solar first, then
	 * refreshes the week wheel and the title.
	 */
	private void changeWeek(){
		int year = getYear();
		int month = mDialogContentMonth.getCurrentItem();
		int day = getDay();
		
		Calendar calendar = Calendar.getInstance();
		if(mDialogBottomLunarYear.isChecked()){
			// The month wheel index is 0-based, so it is raised by 1 for the conversion, and the
			// returned 1-based solar month is lowered by 1 for Calendar.
			int[] lunarDate = LunarSolar.lunarToSolar(year, month + 1, day, false);
			calendar.set(lunarDate[0],lunarDate[1] - 1,lunarDate[2]);
		}else{
			calendar.set(year, month, day);
		}
		
		// A new adapter is set after writing the shared slot so the wheel displays the updated
		// name.
		WEEKS[0] = mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		mDialogContentWeek.setAdapter(new ArrayWheelAdapter<String>(WEEKS));
		
		// Converts the year and day back to wheel indices, because setDate reads text straight
		// from the adapters.
		setDate(year - START_YEAR,month,day - 1);
	}
	
	/**
	 * Builds the title from each wheel's adapter text; lunar month and day names are used without
	 * the month and day labels, while solar numbers get both.
	 */
	private void setDate(int year, int month,int day){
        if(mDialogBottomLunarYear.isChecked()){
            mDialogTitleDayValue.setText(mDialogContentYear.getAdapter().getItem(year)
                    + mContext.getString(R.string.year)
                    + mDialogContentMonth.getAdapter().getItem(month)
                    + mDialogContentDay.getAdapter().getItem(day));
        }else{
            mDialogTitleDayValue.setText(mDialogContentYear.getAdapter().getItem(year)
                    + mContext.getString(R.string.year)
                    + mDialogContentMonth.getAdapter().getItem(month)
                    + mContext.getString(R.string.month)
                    + mDialogContentDay.getAdapter().getItem(day)
                    + mContext.getString(R.string.day_ri));
        }
	}
	
	/**
	 * Title time is hour text, a colon, then minute text, both as the numeric adapters render
	 * them.
	 */
	private void setTime(){
		mDialogTitleTimeValue.setText(mDialogContentHour.getAdapter().getItem(mDialogContentHour.getCurrentItem()) 
				+ ":"
				+ mDialogContentMinute.getAdapter().getItem(mDialogContentMinute.getCurrentItem()));
	}

	View.OnClickListener mDialogClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.common_date_cancel){
				hiddenDialog();
			}else if(v.getId() == R.id.common_date_confirm){
				// Without a listener confirm does nothing and the dialog stays open.
				if(mConfirmListener != null){
					Calendar calendar = Calendar.getInstance();
					int year = getYear();
					int month = mDialogContentMonth.getCurrentItem();
					// Hour and minute start at 0, so their indices are used as values directly,
					// while the day index needs +1.
					int day = mDialogContentDay.getCurrentItem() + 1;
					int hour = mDialogContentHour.getCurrentItem();
					int minute = mDialogContentMinute.getCurrentItem();
					
					int[] lunarDate;
					// In lunar mode the wheels hold lunar values, so the reported time is the
					// converted solar date; the month comes back 1-based, hence the -1.
					if(mDialogBottomLunarYear.isChecked()){
						lunarDate = LunarSolar.lunarToSolar(getYear(),getMonth(),getDay(),false);//阳历
						year = lunarDate[0];
						month = lunarDate[1] - 1;
						day = lunarDate[2];
					}
					// Seconds and milliseconds are not reset, so they keep the values
					// Calendar.getInstance took from the current moment.
					calendar.set(year, month, day, hour, minute);
					mConfirmListener.confirmListener(calendar.getTimeInMillis());
					
					hiddenDialog();
				}
			}else if(v.getId() == R.id.common_date_date){
				
				// Tapping the tab that is already active does nothing.
				if (mSelectType == 0){
					return;
				}
				
				mDialogBottomLayout.setVisibility(View.VISIBLE);
				mDialogBottomLayout.setEnabled(true);
				
				mSelectType = 0;
				mDialogTitleDay.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_tint_red));
				mDialogTitleTime.setBackgroundColor(Color.WHITE);
				mDialogContentDateLayout.setVisibility(View.VISIBLE);
				mDialogContentTime.setVisibility(View.GONE);
			}else if(v.getId() == R.id.common_date_time){
				
				if (mSelectType == 1){
					return;
				}
				
                 // INVISIBLE keeps the toggle row's space, so the dialog height does not change
                 // when switching to the time page.
                 mDialogBottomLayout.setVisibility(View.INVISIBLE);
				mDialogBottomLayout.setEnabled(true);
				
				mSelectType = 1;
				mDialogTitleDay.setBackgroundColor(Color.WHITE);
				mDialogTitleTime.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_tint_red));
				mDialogContentDateLayout.setVisibility(View.GONE);
				mDialogContentTime.setVisibility(View.VISIBLE);
			}
		}
		
	};
	

	/**
	 * Returns -1 only if the wheel was not found in the layout; otherwise the wheel's value, which
	 * is lunar when the lunar box is checked.
	 */
	public int getYear(){
		if(mDialogContentYear == null){
			return -1;
		}
		return mDialogContentYear.getCurrentItem() + START_YEAR;
	}

	public int getMonth(){
		if(mDialogContentMonth == null){
			return -1;
		}
		// Returns a 1-based month, unlike the 0-based month wheel index used inside this class.
		return mDialogContentMonth.getCurrentItem() + START_MONTH;
	}
	
	public int getDay(){
		if(mDialogContentDay == null){
			return -1;
		}
		return mDialogContentDay.getCurrentItem() + START_DAY;
	}
	
	public int getHour(){
		if(mDialogContentHour == null){
			return -1;
		}
		return mDialogContentHour.getCurrentItem() + START_HOUR;
	}

    public int getMinute(){
		if(mDialogContentMinute == null){
			return -1;
		}
		return mDialogContentMinute.getCurrentItem() + START_MINUTE;
	}
    
    /**
     * Tells callers whether getYear, getMonth and getDay currently hold lunar values.
     */
    public boolean getIsLunar(){
    	return mDialogBottomLunarYear.isChecked();
    }
    
    /**
     * Year, 1-based month and day as they stand on the wheels, with no lunar-to-solar conversion.
     */
    public int[] getChoiceDate(){
    	return new int[]{getYear(),getMonth(),getDay()};
    }
    
    public int[] getChoiceDateAndTime(){
    	return new int[]{getYear(),getMonth(),getDay(),getHour(),getMinute()};
    }
	 
	private OnConfirmListener mConfirmListener;
	 
	/**
	 * Must be set for the confirm button to report a value and close the dialog.
	 */
	public void setOnConfirmListener(OnConfirmListener lis){
		this.mConfirmListener = lis;
	}
	
	public interface OnConfirmListener{
		public void confirmListener(long mMillis);
	}
}
