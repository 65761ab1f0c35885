/*
 * Shows weather for three city slots, one per ViewPager page; each page is inflated once in
 * onCreate and kept in pageViews, which the pager adapter shares. Weather arrives from background
 * tasks and a message handler, which call the static helpers here with this activity. showWeather
 * fills a page, saves it and sets its title, while pageTitles and currentPage decide the title bar
 * text and whether the refresh key shows. A city picked in another activity comes back through
 * onActivityResult and starts a load thread. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, and a refresh at startup when saved weather rows exist keep the pages
 * current.
 */
package com.calnonor.qlauncher.dajweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.subactivity.ThemeResources;
import com.calnonor.qlauncher.subactivity.ThemeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherActivity2 extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	ImageButton refreshButton;
	TextView titleText;
	private ViewPager viewPager;
	private WeatherPagerAdapter pagerAdapter;
	
	private RelativeLayout titleBar;
    private LinearLayout rootLayout;
    Context context;
	
    /**
     * Index of the page on screen. onPageSelected keeps it in step, and the other methods use it
     * to pick which title and saved slot they act on.
     */
    int currentPage=0;
    List pageViews = new ArrayList();
    /**
     * One title per page, each starting as the same placeholder. onPageSelected treats that exact
     * string as no city yet and hides the refresh key, so setPageTitle has to replace it once a
     * city is saved.
     */
    String[] pageTitles = {"如意天气","如意天气","如意天气"};
    
    /**
     * Index i here is page i, slot i in the saved weather, and index i of pageTitles and
     * pageBackgrounds, so the three arrays must stay the same length and order.
     */
    private static final int[] pageLayouts = {
	    R.layout.weather_page_shenzhen,
	    R.layout.weather_page_guangzhou,
	    R.layout.weather_page_beijing};
    
    private static final int pageBackgrounds[]={
    	R.drawable.bg_weather_1,
    	R.drawable.bg_weather_2,
    	R.drawable.bg_weather_3
    };
    
    private final int MSG_FIRST=0;  
    private final int MSG_SECOND=1;
    private final int MSG_THIRD=2; 
    private final int MSG_FOURTH=3;
    
    WeatherHandler messageHandler = new WeatherHandler(this, Looper.myLooper());
    /*
     * 收到城市名后加载该城市天气
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a result with request code 1 and result code 2 carries a city. It is loaded as an
    	// added city, which runs CityUpdateTask on a new thread.
    	if(requestCode ==1 && resultCode ==2){
    		String cityName = data.getStringExtra("cityName");
    		Log.d("WeatherActivity", "WeatherActivity====cityName"+cityName);
    		loadWeather(true, cityName);
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weather);
        
        container = (FrameLayout) findViewById(R.id.container);   
        rootLayout = (LinearLayout) findViewById(R.id.rootElement);
        
        context = this;
        
        //创建页面
        for(int layoutId : pageLayouts) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent drops the layout root's own params, so the explicit
            // MATCH_PARENT params set below fill that gap.
            LinearLayout view = (LinearLayout) inflater.inflate(layoutId,null);
            view.setLayoutParams(layoutParams);
            
            Button addButton = (Button) view.findViewById(R.id.button_add);
            addButton.setTextColor(Color.BLACK);
            addButton.setBackgroundResource(R.drawable.edt_ok_btn_selector);      
            addButton.setOnClickListener(new AddCityClickListener(this));
            pageViews.add(view);
        }
        // The adapter stores this same list object, so showWeather and setButtonVisible change the
        // very views that the pager displays.
        pagerAdapter = new WeatherPagerAdapter(pageViews);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        
        ImageButton backButton = (ImageButton) findViewById(R.id.back);		
        backButton.setOnClickListener(this);     
        
        refreshButton = (ImageButton) findViewById(R.id.refresh);		
        refreshButton.setOnClickListener(new RefreshClickListener(this));  
        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleText = (TextView) this.findViewById(R.id.title);
        // handler is a field initialised before onCreate runs, so the first message can be queued
        // here even though the field is declared further down.
        handler.sendEmptyMessage(MSG_FIRST);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(updateAction);
        registerReceiver(updateReceiver, intentFilter);
        
        // start a background refresh when saved rows exist
        Cursor cursor = null;
        // Stays 0 when the query throws, returns null or finds no rows, and then no refresh thread
        // starts.
        int count=0;
        try{
        	cursor = context.getContentResolver().query(LauncherProvider.WEATHER_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getCount();
				// Closed and nulled here so the finally block does not close it a second time; the
				// finally block still closes it when moveToFirst fails or an exception is thrown.
				cursor.close();
				cursor = null;
			}
        }catch (Exception e) {
			// ignore
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
        if (count > 0) {
        	new Thread(new WeatherRefreshTask(WeatherActivity2.this)).start();
        }
    }
    
    /**
     * when the menu key is clicked,the confirm dialog show 
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
    	// The menu item added in onCreateOptionsMenu exists only so the menu key reaches this
    	// method. Returning false keeps the options menu from opening, so the dialog shows
    	// instead.
    	showConfirmDialog();
    	return false;
    }
    /**
     * 显示提醒对话框
     */
    final void showConfirmDialog(){
		AlertDialog.Builder de=new AlertDialog.Builder(context);
		AlertDialog ad=de.create();
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.ok_cancel_dialog, null);
		ad.setView(contentView);
		// The dialog is shown before its window content is replaced below, so the window exists
		// and the ok and cancel buttons can be found in the layout set on it.
		ad.show();
		ad.setCanceledOnTouchOutside(true);
		
		Window window=ad.getWindow();
		window.setContentView(R.layout.ok_cancel_dialog);
		//获取宽度
		Display mDisplay=this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params=window.getAttributes();
		params.width=mDisplay.getWidth();
		// The margin is a fraction of the screen width, not pixels. For example, a 40 pixel margin
		// on a 1080 pixel wide display gives about 0.037.
		params.horizontalMargin = context.getResources().getDimension(R.dimen.dialog_margin) / mDisplay.getWidth();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		Button confirmButton=(Button)window.findViewById(R.id.ok);			
		Button cancelButton=(Button)window.findViewById(R.id.cancel);	
		//标题
		TextView titileTextView = (TextView)window.findViewById(R.id.title);
		//更新字体和背景
		titileTextView.setTextSize(ThemeUtils.getTextSize(context));
		confirmButton.setTextSize(ThemeUtils.getTextSize(context));
		cancelButton.setTextSize(ThemeUtils.getTextSize(context));
		
		confirmButton.setText(context.getString(R.string.city_dialog_ok_button));
		cancelButton.setText(context.getString(R.string.city_dialog_cancel_button));
		
		LinearLayout rootLayout = (LinearLayout) window.findViewById(R.id.rootElement);
		int index = ThemeUtils.getThemeIndex(context);
		rootLayout.setBackgroundResource(ThemeResources.dialogBackgrounds[index]);

		confirmButton.setOnClickListener(new DialogConfirmListener(this,ad));
		cancelButton.setOnClickListener(new DialogCancelListener(this,ad));
    }
    /*
     * 显示城市天气，save为true时保存天气并更新标题
     */
    static void showWeather(WeatherActivity2 activity, WeatherInfo weather, boolean save, int page){
    	// page must be 0 to 2, matching the pages built in onCreate. A null weather leaves the
    	// page untouched.
    	LinearLayout lLayout = (LinearLayout) activity.pageViews.get(page);
    	LinearLayout llContainer = (LinearLayout) lLayout.findViewById(R.id.weather_container);
    	
    	LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
    	FrameLayout contentView = (FrameLayout)inflater.inflate(R.layout.weather_not_listview , null);  
    	contentView.setLayoutParams(contentParams);
    	if(weather != null){
    		if(weather.cityName==null){
    			llContainer.removeAllViews();
    		}
    		Button btn = (Button) contentView.findViewById(R.id.reload);
    		int index = ThemeUtils.getThemeIndex(activity.context);
    		btn.setBackgroundResource(ThemeUtils.buttonBackgrounds[index]);
    		Context context = activity.context;
    		FrameLayout weatherView = WeatherViewBuilder.fillWeatherView(context, contentView, weather);
    		// Saving stores the weather under its page's slot and replaces the placeholder title,
    		// which re-enables refresh on later page selection.
    		if(save){
    			CityRepository repository = new CityRepository();
    			repository.saveWeather(activity.context, weather, page);
    			activity.setPageTitle(weather.cityName, page);
    		}
    		// The shared container is hidden for every non-null weather, even when no weather view
    		// is built below.
    		activity.container.setVisibility(View.GONE);
    		// When fillWeatherView returns null, the old page content stays, and neither the
    		// refresh key nor the reload button is wired.
    		if(weatherView != null){
    			llContainer.removeAllViews();
    			llContainer.addView(weatherView);
    			// true hides the page's add button, since the page now shows a city.
    			activity.setButtonVisible(true, page);
    			// The title bar's refresh key belongs to the page on screen; onPageSelected shows it for the others.
    			if(page == activity.currentPage){
    				activity.refreshButton.setVisibility(View.VISIBLE);
    			}
    			btn.setText(String.valueOf(activity.context.getString(2131493845)) + "("
    					+ DateFormatter.formatTime(new Date()) + ")");
    			btn.setOnClickListener(new ReloadClickListener(activity, weather.cityName));
    		}
    	}
    }
    
    /**
     * Gives the listener and task classes, which hold this activity, a way to reach its private
     * members.
     */
    static void updateButtonVisible(WeatherActivity2 activity, Boolean visibleFlag, int index){
    	activity.setButtonVisible(visibleFlag, index);
    }
    
    static void startLoadWeather(WeatherActivity2 activity, Boolean isAdded, String cityName){
    	activity.loadWeather(isAdded, cityName);
    }
    
    static void updatePageTitle(WeatherActivity2 activity, String title, int index){
    	activity.setPageTitle(title, index);
    }
    
    /*
     * 更新城市的显示名称
     */
    static void updateCityDisplayName(WeatherActivity2 activity, String displayName, String cityName){
    	// The city name is bound as a selection argument, so every row whose city_name equals it
    	// gets the new display name. The number of updated rows is not checked.
    	String[] selectionArgs = {cityName};
    	ContentValues values = new ContentValues();
    	values.put("city_name_display", displayName);
    	activity.context.getContentResolver().update(LauncherProvider.CITY_URI, values, "city_name =?", selectionArgs);
    }
    
    /*
     * 设置添加按钮是否显示
     */
    private void setButtonVisible(Boolean visibleFlag, int index){
    	LinearLayout lLayout = (LinearLayout) pageViews.get(index);
		Button addButton = (Button) lLayout.findViewById(R.id.button_add);
		// The flag means the page has weather: true hides the add button, and false shows it.
		if(visibleFlag){
			addButton.setVisibility(View.GONE);
		}else{
			addButton.setVisibility(View.VISIBLE);
		}
    }
    /*
     * 加载城市天气
     */
    private void loadWeather(Boolean isAdded,String cityName){
    	// Added cities are fetched off the main thread by CityUpdateTask. The other path only
    	// touches the current page's views, so it must run on the main thread.
    	if(isAdded){
    		new Thread(new CityUpdateTask(WeatherActivity2.this, cityName)).start();
    	}else{
    		LinearLayout lLayout = (LinearLayout) pageViews.get(currentPage);
    		LinearLayout llContainer = (LinearLayout) lLayout.findViewById(R.id.weather_container);
    		
    		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
    		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    		FrameLayout contentView = (FrameLayout)inflater.inflate(R.layout.weather_not_listview , null);  
    		contentView.setLayoutParams(contentParams);
    		if(cityName==null){
    			llContainer.removeAllViews();
    		}
    		Button btn = (Button) contentView.findViewById(R.id.reload);
			int index = ThemeUtils.getThemeIndex(context);
			btn.setBackgroundResource(ThemeUtils.buttonBackgrounds[index]);
    	}
    }
    
    /*
     * 设置城市标题
     */
    private void setPageTitle(String title, int index){
    	// The bar shows only the title of the page on screen; the others are shown on swipe.
    	if(index == currentPage){
    		titleText.setText(title);
    	}
    	// Stored even for pages that are off screen, so onPageSelected can show the title later.
    	// index must fall within the three pages.
    	pageTitles[index]=title;
    }
    
    static WeatherInfo fetchWeather(WeatherActivity2 activity, String cityName, int index){
    	// Builds a new WeatherFetcher on each call and returns its result for the given city and
    	// slot.
    	return new WeatherFetcher(activity).fetch(cityName, index);
    }
    
    static void clearCurrentCity(WeatherActivity2 activity){
    	// Clears the saved city of whichever page is on screen at the time of the call.
    	CityRepository.clearCity(activity.context, activity.currentPage);
    }
   
    /**
     * 添加菜单项
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add("menu");
    	return super.onCreateOptionsMenu(menu);
    }
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {		
	}
	@Override
	public void onPageSelected(int position) {
		Log.d("WeatherActivity", "WeatherActivity==onPageSelected:="+position);
		currentPage = position; 

		LinearLayout titlebar = (LinearLayout) findViewById(R.id.title_container);
		// position indexes pageBackgrounds directly, so the pager must never report more pages
		// than there are backgrounds.
		titlebar.setBackgroundResource(pageBackgrounds[position]);
		
		titleText.setText(pageTitles[position]);
		
		// The comparison is by content, so a city title equal to the placeholder would also hide
		// the refresh key.
		if(pageTitles[position].equals("如意天气")){
			refreshButton.setVisibility(View.GONE);
		}else{
			refreshButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	 /**
	  * Built in the field initialiser with this activity. onCreate registers it for updateAction
	  * and onDestroy unregisters it, so those two calls must stay paired.
	  */
	 private BroadcastReceiver updateReceiver = new WeatherUpdateReceiver(this);
	 public static String updateAction="action_update";
	 
	 /**
	  * 天气页面的消息处理句柄
	  */
	 Handler handler=new WeatherMessageHandler(this);
	 
	  @Override
	  public void onClick(View arg0) {
		// Only the back button is registered with this listener, so any click here closes the
		// activity.
		this.finish();
	  }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}
	FrameLayout container;
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The theme index picks matching entries from the ThemeUtils arrays, so it must fall
		// within each array.
		int index = ThemeUtils.getThemeIndex(context);
		//update theme background 0---->
        titleBar.setBackgroundResource(ThemeUtils.titleBarBackgrounds[index]);
        rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[index]);
        //update text size 0---->
        titleText.setTextSize(ThemeUtils.getTextSize(context));
	}
}
