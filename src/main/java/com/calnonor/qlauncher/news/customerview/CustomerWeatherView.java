/*
 * Shows the weather header on a launcher news page. The constructor inflates a layout into this
 * LinearLayout, sizes its text and wires its taps. updateWeatherData then fills the header from
 * the stored record in slot 0, or, when the web-weather preference is on, shows only a third-party
 * panel that opens a stored URL. When slot 0 is empty it calls updateWeatherAuto, whose worker
 * thread fetches data for the stored city, writes it back to slot 0 and posts a message to a
 * main-looper handler that redraws. The isLoadingWeatherData flag is shared between the UI thread
 * and that worker and allows one fetch at a time.
 */
package com.calnonor.qlauncher.news.customerview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.news.browser.WebSite;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherMain;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;

public class CustomerWeatherView extends LinearLayout
    implements View.OnLongClickListener {
    
	private Context mContext;
	private int mLayoutHeight;
	private HeightManager mHeightManager;
	LeleDialog mShowDialog;
	
	/**天气标签*/
    /*******天气bg******/
	private LinearLayout mWeatherWholeLayout;
	/*******上部分******/
	private RelativeLayout mWeatherLayout;
	
	private ImageView mWeatherIcon;
	private TextView mWeatherTemperature;
	private TextView mWeatherAddress;
	private TextView mWeatherDetail;
	
	private TextView mWeatherUpdateTime;
	
	/*******下部分******/
	private RelativeLayout mWeatherBottomLayout;
	
	/*******第三方天气******/
	private boolean isLoadingWeatherData;
	private RelativeLayout mWeatherOtherLayout;
	private ImageView mWeatherOtherIcon;
	private TextView mWeatherOtherInfo;
	
	/**
	 * The value the worker posts after a successful fetch; the handler reacts to this code alone.
	 */
	private final int CODE_LOCATION_END = 10010;
	private final int CODE_SHOW_DIALOG = 10011;
	
	/**
	 * Both constructors run the same initialisation, so a view built in code and one inflated from
	 * XML get the same children and listeners.
	 */
	public CustomerWeatherView(Context context) {
		super(context);

		initView();
	}
	
	public CustomerWeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}
	
	private void initView(){
		mContext = getContext();
        
		mHeightManager = HeightManager.getInstance(mContext);
		mLayoutHeight = (int) HeightManager.getInstance(mContext).getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
		
        initWeatherView();
	}
	
    @Override
	public boolean onLongClick(View v) {
			return false;
	}
    
  public void initWeatherView() {

      // Passing this as the root attaches the inflated children directly to this LinearLayout, so
      // the returned view is this view and each findViewById below searches it.
      View weatherView = LayoutInflater.from(mContext).inflate(R.layout.toutiao_weather_view, this);
      
      mWeatherBottomLayout = (RelativeLayout) weatherView.findViewById(R.id.weatherBottomLayout);
      // The top and bottom panels both open WeatherMain, but updateWeatherData hides the bottom
      // panel in both of its branches.
      mWeatherBottomLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent();
              intent.setClass(mContext, WeatherMain.class);
              mContext.startActivity(intent);
          }
      });
      
      mWeatherLayout = (RelativeLayout) weatherView.findViewById(R.id.weatherLayout);
      mWeatherLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent();
              intent.setClass(mContext, WeatherMain.class);
              mContext.startActivity(intent);
          }
      });
      
      mWeatherWholeLayout = (LinearLayout) weatherView.findViewById(R.id.weatherWholeLayout);
      
      mWeatherIcon = (ImageView) weatherView.findViewById(R.id.weather_icon);
      int iconH = mHeightManager.getLeleViewHeight144();
      
      mWeatherTemperature = (TextView) weatherView.findViewById(R.id.weather_temperature);
      mWeatherTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconH);
      
      mWeatherAddress = (TextView) weatherView.findViewById(R.id.weather_address);
      mWeatherDetail = (TextView) weatherView.findViewById(R.id.weather_detail);
      
      mWeatherUpdateTime = (TextView) weatherView.findViewById(R.id.weather_update_time);
      
      // Temperature and detail text use the level-5 general size from FontManagerImpl, in pixels.
      int tvTextSizeSmall = FontManagerImpl.getInstance(mContext).getGeneralSize(FontManagerImpl.TEXT_LEVEL_5);
      mWeatherTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSizeSmall);
      mWeatherDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSizeSmall);
      
      mWeatherOtherLayout = (RelativeLayout) weatherView.findViewById(R.id.otherWeatherLayout);
      mWeatherOtherIcon = (ImageView) weatherView.findViewById(R.id.otherIcon);
      mWeatherOtherInfo = (TextView) weatherView.findViewById(R.id.otherInfo);
      int tvTextSizeMiddle = FontManagerImpl.getInstance(mContext).getGeneralSize(FontManagerImpl.TEXT_LEVEL_3);
      mWeatherOtherInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSizeMiddle);
      // The third-party panel starts hidden; updateWeatherData shows it only when the web-weather
      // preference is set.
      mWeatherOtherLayout.setVisibility(View.GONE);
      mWeatherOtherLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              String weatherUrl = PreferenceUtils.getInstance(mContext).getWeatherUrl();
              // A null or empty stored URL makes the tap do nothing.
              if((weatherUrl!=null)&&(weatherUrl.length()!=0)){
                  if(weatherUrl.contains("ByBrowser")){
                      try{
                          Intent intent = new Intent();  
                          intent.setAction("android.intent.action.VIEW");  
                          intent.setData(Uri.parse(weatherUrl));  
                          mContext.startActivity(intent);
                      }catch(Exception e){
                          e.printStackTrace();
                      }
                  }else if(weatherUrl.contains("weixin://")){
                      try{
                          //直接打开微信
                          Intent intent = new Intent();  
                          intent.setAction("android.intent.action.VIEW");  
                          intent.setData(Uri.parse(weatherUrl));  
                          mContext.startActivity(intent);
                      }catch(Exception e){
                          e.printStackTrace();
                      }
                  }else{
                      //jump to page by url
                      Intent intent = new Intent();
                      intent.setClass(mContext, WebSite.class);
                      intent.putExtra(WebSite.EXTRA_HTML, weatherUrl);
                      mContext.startActivity(intent);
                  }
              }
          }
      });
      
  }
  
  /**
   * Picks one of two modes on each call. The handler calls it again after a successful background
   * fetch, so a fresh record replaces the placeholder text without another call from outside.
   */
  public void updateWeatherData() {
      
      // Web mode shows only the third-party panel and reads no weather record.
      if(PreferenceUtils.getInstance(mContext).getWeatherUseWeb()){
          mWeatherLayout.setVisibility(View.GONE);
          
          mWeatherBottomLayout.setVisibility(View.GONE);
          
          mWeatherOtherLayout.setVisibility(View.VISIBLE);
      }else{
              if(mWeatherIcon == null){
                  return;
              }
              mWeatherLayout.setVisibility(View.VISIBLE);
              
              mWeatherBottomLayout.setVisibility(View.GONE);
              
              mWeatherOtherLayout.setVisibility(View.GONE);
              
              // The update-time view is hidden here, so the text set on it below is stored but not
              // shown.
              mWeatherUpdateTime.setVisibility(View.GONE);
              
          try{
              // Slot 0 is the same record that updateWeatherAuto reads and overwrites.
              WeatherAttribute todayData = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
              
              if(mWeatherIcon == null){
                  return;
              }
              
              if(todayData != null){
                  
                  // The condition code0 is turned into text with code2char, and that text selects
                  // the icon, the background and the detail line alike.
                  mWeatherIcon.setImageBitmap(StorageUtil.readBitMap(mContext, 
                          WeatherManager.getInstance(mContext).
                          getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(todayData.code0))));
                  mWeatherAddress.setText(todayData.cityName);
                  // The temperature line joins city and temperature with a space, e.g. the city
                  // name then temp0.
                  mWeatherTemperature.setText(todayData.cityName + " " + todayData.temp0);
                  mWeatherWholeLayout.setBackgroundResource(
                      WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(todayData.code0)));
                  mWeatherDetail.setText(WeatherManager.getInstance(mContext).code2char(todayData.code0));
                  
                  mWeatherUpdateTime.setText(todayData.updateTime + " " + "更新");
          
              }else{
                  // Without a record, placeholders are shown and a fetch is attempted. That fetch
                  // itself needs a stored city name, so while slot 0 is still empty it ends
                  // without a request.
                  mWeatherIcon.setImageBitmap(StorageUtil.readBitMap(mContext, R.drawable.icon_weather_sunny));
                  mWeatherAddress.setText("当前位置");
                  mWeatherTemperature.setText("-~-℃");
                  //没数据的话立即去请求
                  updateWeatherAuto();
              }
              
          }catch(Exception e){
              // A failure while reading or drawing is printed and leaves the views as they were at
              // that point.
              e.printStackTrace();
          }
      }
  }
  
  /**
   * Starts at most one background fetch at a time. The flag is cleared in the handler after a
   * successful write, and on the worker when there is no stored record or the request returns
   * null, so a later call fetches again.
   */
  public void updateWeatherAuto(){
      if(isLoadingWeatherData){
          return;
      }
      isLoadingWeatherData = true;
      // The request runs off the UI thread; only the handler touches views.
      new Thread(new Runnable(){
          @Override
          public void run() {
              // Prepares a Looper for this worker; loop() is never called, so nothing posted to it
              // is processed.
              Looper.prepare();
              boolean locatedSuccess = false;
              WeatherAttribute todayData = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
              String tmpCityName = null;
              if(todayData != null){
                  tmpCityName = todayData.cityName;
                  locatedSuccess = true;
              }
              if(locatedSuccess){
                  // Requests by city name, passing null as the first argument.
                  WeatherAttribute wa = WeatherHttp.getInstance(mContext).getWeatherInfo(null, tmpCityName);
                  if(wa != null){
                      // The fetched record is given the stored city's name and its code from
                      // WeatherManager, so slot 0 keeps describing the same city.
                      wa.cityCode = WeatherManager.getInstance(mContext).getCode(tmpCityName);
                      wa.cityName = tmpCityName;
                      WeatherManager.getInstance(mContext).updateWeatherRecord(wa, 0);
                      // Returning after sending leaves the flag set; the handler clears it on the
                      // main thread before redrawing.
                      Message msg = new Message();
                      msg.what = CODE_LOCATION_END;
                      handler.sendMessage(msg);
                      return;
                  }
              }
              isLoadingWeatherData = false;
          }
      }).start();
  }
  
  
  /**
   * Bound to the main Looper, so handleMessage runs on the UI thread even though the messages come
   * from the worker.
   */
  private Handler handler = new Handler(Looper.getMainLooper()){
      public void handleMessage(Message msg){
          if(msg != null){
              if(msg.what == CODE_LOCATION_END){
                  isLoadingWeatherData = false;
                  // Redraws from the freshly written slot 0. When the record is present this takes
                  // no fallback path, so it does not start another fetch.
                  updateWeatherData();
              }
          }
      }
  };
	
  	
	
}
