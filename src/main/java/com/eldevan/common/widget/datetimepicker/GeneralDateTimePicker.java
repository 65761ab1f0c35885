/*
 * Embeds the same picker widget inline as a LinearLayout, either as a date picker with solar/lunar
 * title tabs or as a time picker with the title hidden. The constructors only inflate the layout.
 * One of the setTypeForDate or setTypeForTime overloads must run before any getter, because each
 * one calls initView to build the picker and then setListener to wire the tabs. A Handler given
 * through setHandler is passed to the picker when it is built. getSolarDateAarry converts the
 * picker's values back to solar when lunar is shown, and the other getters read the picker
 * directly.
 */
package com.eldevan.common.widget.datetimepicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.Calendar;

public class GeneralDateTimePicker extends LinearLayout{

	public static int  DataChanged = 100;
	
	private Context mContext;
	
	private LinearLayout linear_title;
	private LinearLayout containerForDateTime;
	private LinearLayout linear_title_calendar;
	
	//农历，公历
	private TextView title_solar,title_lunar;
	//提示语
	private TextView title_tipInfo;
	
	private WidgetDatePicker datepicker;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	
	/**
	 * Chosen by the setType* overloads right before initView reads it to build either the date
	 * picker or the time picker.
	 */
	private boolean TypeForTime = false;
	/**
	 * Not reset by initView, so a second setTypeForDate call builds the picker in whichever
	 * calendar was last selected.
	 */
	private boolean isSolar = true;  //公历
	public String dateString;
	private Handler handler;
	
	//是否为24小时
	private boolean mIs24Hour;
	private int mHeight;
	private int mWidth;
	
	private int mTypedValue;
	private int mGeneralSize;

	public GeneralDateTimePicker(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.datetime_picker_general, this);
		this.mContext = context;
	}
	
    public GeneralDateTimePicker(Context context,AttributeSet attrs){  
        super(context,attrs);  
  
        // Every constructor inflates datetime_picker_general; initView looks up its child
        // views from this layout.
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.datetime_picker_general, this);  //把自定义的布局和java文件关联起来如同设置ContentView  
        this.mContext = context;
    }
    
    public GeneralDateTimePicker(Context context,AttributeSet attrs,int defStyle ){  
        super(context,attrs,defStyle);  
        LayoutInflater.from(context).inflate(R.layout.datetime_picker_general, this);
        this.mContext = context;
        }  
    
    public void setHandler(Handler handler){
    	this.handler = handler;
    }
    
    /**
     * In time mode the month and day parameters carry the hour and minute, and year is ignored.
     */
    private void initView(int year,int month,int day){
    	this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		
		mFontManager = FontManagerImpl.getInstance(mContext);
		mTypedValue = TypedValue.COMPLEX_UNIT_PX;
		mGeneralSize = mFontManager.getGeneralSize();
		mHeightManager = HeightManager.getInstance(mContext);

		mHeight = mHeightManager.getScreenHeight();
		mWidth = mHeightManager.getScreenWidth();
		
		linear_title = (LinearLayout) findViewById(R.id.linear_title);
		LinearLayout.LayoutParams params_title = (LinearLayout.LayoutParams)linear_title.getLayoutParams();
		// The title bar takes 11% of the screen height; on a 1920-pixel-high screen that is 211
		// pixels after truncation.
		params_title.height = (int)(mHeight * 0.11);
		linear_title.setLayoutParams(params_title);
		
		title_tipInfo = (TextView) findViewById(R.id.title_tipInfo);
		// COMPLEX_UNIT_PX applies the font manager's size as raw pixels, with no density scaling.
		title_tipInfo.setTextSize(mTypedValue, mGeneralSize);
		
		linear_title_calendar = (LinearLayout) findViewById(R.id.linear_title_calendar);
		title_solar = (TextView) findViewById(R.id.title_solar);
		title_solar.setTextSize(mTypedValue, mGeneralSize);
		
		title_lunar = (TextView) findViewById(R.id.title_lunar);
		title_lunar.setTextSize(mTypedValue, mGeneralSize);
		
		containerForDateTime = (LinearLayout) findViewById(R.id.containerForDateTime);
		
		title_solar.setTextColor(Color.BLACK);
		title_solar.setBackgroundColor(Color.WHITE);
		title_lunar.setTextColor(Color.WHITE);
		title_lunar.setBackgroundColor(Color.TRANSPARENT);
		
		// 获得自定义布局
		View view_dateTimePicker = LayoutInflater.from(mContext).inflate(
				R.layout.widget_date_picker, null);

		datepicker = new WidgetDatePicker(mContext, view_dateTimePicker);

		datepicker.screenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		// The picker receives the handler held at this moment, so setHandler has to be called
		// before the setType* method.
		datepicker.setHandler(handler);
		
		// 初始化控件
		if(!TypeForTime){
			datepicker.initDateTimePicker(year, month, day,isSolar);
		}else{
			datepicker.initTimePicker(month, day, mIs24Hour);
			linear_title.setVisibility(View.GONE);
		}
		
		// Clearing the container first lets repeated setType* calls replace the picker instead of
		// stacking another one below it.
		containerForDateTime.removeAllViews();
		containerForDateTime.addView(view_dateTimePicker,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

    }
    
	// 设置监听
	private void setListener() {
		// 设置公历
		title_solar.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only on a real change of calendar, so re-tapping the selected tab leaves
				// the date alone.
				if(!isSolar){
					title_solar.setTextColor(Color.BLACK);
					title_solar.setBackgroundColor(Color.WHITE);
					title_lunar.setTextColor(Color.WHITE);
					title_lunar.setBackgroundColor(Color.TRANSPARENT);
					//转换
					lunarToSolar();
					isSolar = !isSolar;
				}
			}
		});
		
		//设置农历
		title_lunar.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSolar){
					title_lunar.setTextColor(Color.BLACK);
					title_lunar.setBackgroundColor(Color.WHITE);
					title_solar.setTextColor(Color.WHITE);
					title_solar.setBackgroundColor(Color.TRANSPARENT);
					//转换
					solarToLunar();
					isSolar = !isSolar;
				}
			}
		});
			
	}
    
	/**
	 * 公历转农历
	 */
	private void solarToLunar(){
		// Applies the same shift as the dialog: a reported leap month lands one picker position
		// after its base month.
		int[] lunar = LunarSolar.solarToLunar(datepicker.getYear(),datepicker.getMonth(),datepicker.getDay());
	    if(lunar[3] == 1){
	    	lunar[1]+=1;
	    }
	    datepicker.initDateTimePicker(lunar[0], lunar[1]-1, lunar[2],false);
	}

	/**
	 * 农历转公历
	 */
	private void lunarToSolar(){
		// The leap flag is always false here, and the picker month is passed on without the shift
		// solarToLunar applied.
		int[] solar = LunarSolar.lunarToSolar(datepicker.getYear(),datepicker.getMonth(),datepicker.getDay(),
				false);
	    datepicker.initDateTimePicker(solar[0], solar[1]-1, solar[2],true);
	}
	
	public void setTypeForTime(boolean is24Hour){
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		this.TypeForTime = true;
		this.mIs24Hour = is24Hour;
		// Year 0 is a placeholder; initView passes hour and minute on as the time values.
		initView(0,hour,minute);
		setListener();
	}
	
	public void setTypeForTime(int hour,int minute,boolean is24Hour){
		this.TypeForTime = true;
		this.mIs24Hour = is24Hour;
		initView(0,hour,minute);
		setListener();
	}
	
	public void setTypeForDate(){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		this.TypeForTime = false;
		
		initView(year,month,day);
		setListener();
	}
	
	public void setTypeForDate(int year,int month,int day){
		this.TypeForTime = false;
		initView(year, month, day);
		setListener();
	}
	
	/**
	 * In solar mode it copies the picker values into a new array; in lunar mode it returns
	 * LunarSolar's array, converted with the leap flag false.
	 */
	public int[] getSolarDateAarry(){
		int[] solarDate = new int[3];
		int year = datepicker.getYear();
		int month = datepicker.getMonth();
		int day = datepicker.getDay();
		if(!isSolar){
			solarDate = LunarSolar.lunarToSolar(year,month,day,false);
		}else{
			solarDate[0] = year;
			solarDate[1] = month;
			solarDate[2] = day;
		}
		return solarDate;
	}
	/**
	 * 获取时间
	 */
	public int getYear(){
		// Every getter reads the picker built by initView, so calling one before any setType*
		// method throws a NullPointerException.
		return datepicker.getYear();
	}
	public int getMonth(){
		return datepicker.getMonth();
	}
	public int getDay(){
		return datepicker.getDay();
	}
	public int getHour(){
		return datepicker.getHour();
	}
	public int getMinute(){
		return datepicker.getMinute();
	}
}
