/*
 * Fills a prebuilt weather layout with today's conditions and the next three days from a
 * WeatherAttribute, reading slots 0 to 3 and leaving slot 4 unused. Each row gets its date, icon,
 * condition text and temperature range, and the condition text comes from WeatherManager.code2char
 * applied to the stored code. Tapping a row broadcasts ACTION_SPEAK_START with a spoken summary
 * and the row's index from 0 to 3. Today's temperature is shrunk until it fits the screen width,
 * which relies on the static TextView reference being set before any measuring.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;

/**
 * Weather view according to the result
 */
public class WeatherViewRender {
    /**
     * Reassigned on every measurement to the Paint of mWeatherTemp1, so the size set while
     * measuring is applied to that TextView's own Paint.
     */
    static Paint mPaint;
    /**
     * Static so that getFontWidth can reach it; renderWeatherView must assign it before
     * autoFitTextSize runs, and it keeps the view from the most recently rendered layout.
     */
    static TextView mWeatherTemp1;

    /**
     * Intent action and extra keys shared with whatever receives the broadcasts; the listeners
     * here send ACTION_SPEAK_START with EXTRA_MESSAGE as the text and EXTRA_WEATHER_INDEX as the
     * row.
     */
    public static String ACTION_SPEAK_START = "action_speak_start";
    public static String ACTION_SPEAK_STOP = "action_speak_stop";
    public static String EXTRA_MESSAGE = "extra_message";
    public static String EXTRA_MESSAGE_ID = "extra_message_id";
    public static String EXTRA_INCOMING = "extra_incoming";
    public static String EXTRA_WEATHER_INDEX = "extra_weather_index";

    /**
     * update weather view data
     * @param mContext
     * @param result
     */
    public static LinearLayout renderWeatherView(
            final Context mContext, LinearLayout mWeatherLayout,final WeatherAttribute result,int i) {
        final WeatherManager manager = WeatherManager.getInstance(mContext);
        FontManagerImpl fontSizeManager = FontManagerImpl.getInstance(mContext);
        // The screen width is the limit for today's temperature text, and size, the level-14 font
        // size used as pixels, is the first size tried.
        int width = HeightManager.getInstance(mContext).getScreenWidth();
        int size = fontSizeManager.getGeneralSize(com.eldevan.common.ui.FontManagerImpl.TEXT_LEVEL_14);
        // The labels are read once here and captured by the click listeners, which put them into
        // the spoken message.
        final String today = mContext.getString(R.string.weather_today);
        final String tommorow = mContext.getString(R.string.weather_tomorrow);
        final String afterTommorrow = mContext.getString(R.string.weather_tormorrow_1);
        final String threeDaysAfterNow = mContext.getString(R.string.weather_tormorrow_2);
        
        //today weather
        ImageView mWeatherBg = (ImageView) mWeatherLayout.findViewById(R.id.Weather_bg);
        ImageView refreshIcon = (ImageView)mWeatherLayout.findViewById(R.id.reflash_img);
        // The refresh icon, the four speech icons and the forecast icons all take their size from
        // getDetailIconParams.
        refreshIcon.setLayoutParams(manager.getDetailIconParams());
        TextView mWeatherInfo1 = (TextView) mWeatherLayout.findViewById(R.id.weatherInfo1_1);
        mWeatherTemp1 = (TextView) mWeatherLayout.findViewById(R.id.weatherTemp1_1);
        LinearLayout mWeatherWholeLayout0 = (LinearLayout)mWeatherLayout.findViewById(R.id.WholeLayout_1);
        LinearLayout mWeatherToday = (LinearLayout) mWeatherLayout.findViewById(R.id.weatherToday_1);
        ImageView speech_img1 = (ImageView)mWeatherLayout.findViewById(R.id.speech_1); 
        speech_img1.setLayoutParams(manager.getDetailIconParams());
        
        //Tommorrow's weather
        TextView mWeatherDate2 = (TextView) mWeatherLayout.findViewById(R.id.weatherDate1_2);
        ImageView mWeatherIcon2 = (ImageView) mWeatherLayout.findViewById(R.id.weatherIcon1_2);
        mWeatherIcon2.setLayoutParams(manager.getDetailIconParams());
        TextView mWeatherInfo2 = (TextView) mWeatherLayout.findViewById(R.id.weatherInfo1_2);
        TextView mWeatherTemp2 = (TextView) mWeatherLayout.findViewById(R.id.weatherTemp1_2);
        LinearLayout mWeatherTommorrow = (LinearLayout) mWeatherLayout.findViewById(R.id.weatherToday_2);
        ImageView speech_img2 = (ImageView)mWeatherLayout.findViewById(R.id.speech_2); 
        speech_img2.setLayoutParams(manager.getDetailIconParams());
        
        //After tommorrow's weather
        TextView mWeatherDate3 = (TextView) mWeatherLayout.findViewById(R.id.weatherDate1_3);
        ImageView mWeatherIcon3 = (ImageView) mWeatherLayout.findViewById(R.id.weatherIcon1_3);
        mWeatherIcon3.setLayoutParams(manager.getDetailIconParams());
        TextView mWeatherInfo3 = (TextView) mWeatherLayout.findViewById(R.id.weatherInfo1_3);
        TextView mWeatherTemp3 = (TextView) mWeatherLayout.findViewById(R.id.weatherTemp1_3);
        LinearLayout mWeatherAfterTommorrow = (LinearLayout) mWeatherLayout.findViewById(R.id.weatherToday_3);
        ImageView speech_img3 = (ImageView)mWeatherLayout.findViewById(R.id.speech_3); 
        speech_img3.setLayoutParams(manager.getDetailIconParams());
        
        //Three days after now weather
        TextView mWeatherDate4 = (TextView) mWeatherLayout.findViewById(R.id.weatherDate1_4);
        ImageView mWeatherIcon4 = (ImageView) mWeatherLayout.findViewById(R.id.weatherIcon1_4);
        mWeatherIcon4.setLayoutParams(manager.getDetailIconParams());
        TextView mWeatherInfo4 = (TextView) mWeatherLayout.findViewById(R.id.weatherInfo1_4);
        TextView mWeatherTemp4 = (TextView) mWeatherLayout.findViewById(R.id.weatherTemp1_4);
        LinearLayout mWeatherThreeDaysAfterNow =  (LinearLayout) mWeatherLayout.findViewById(R.id.weatherToday_4);
        ImageView speech_img4 = (ImageView)mWeatherLayout.findViewById(R.id.speech_4); 
        speech_img4.setLayoutParams(manager.getDetailIconParams());

        // The stored code is first turned into condition text by code2char, and that text, not the
        // code, selects the background; the same text is shown beside it.
        mWeatherBg.setBackgroundResource(WeatherManager.getInstance(mContext).getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(result.code0)));
        mWeatherInfo1.setText(WeatherManager.getInstance(mContext).code2char(result.code0));
        mWeatherInfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSizeManager.getGeneralSize());

        mWeatherTemp1.setText(result.temp0);
        // If the text is wider than the screen, the size drops. For example, a too-wide text
        // starting at 40 px is tried at 33, then at 27, until it fits.
        int tempSize = autoFitTextSize( width, mWeatherTemp1.getText().toString(),size);
        mWeatherTemp1.setTextSize(TypedValue.COMPLEX_UNIT_PX,tempSize);
        
        // The spoken text is cityName, a comma, the today label followed directly by the condition
        // text, a comma, and temp0. With city Paris and temp0 12~20℃ it reads Paris, then the
        // label and condition, then ,12~20℃. Index 0 marks today's row.
        mWeatherWholeLayout0.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	StringBuffer messageBuffer = new StringBuffer();
               	messageBuffer.append(result.cityName+",");
               	messageBuffer.append(today);
               	messageBuffer.append(WeatherManager.getInstance(mContext).code2char(result.code0)+",");
               	messageBuffer.append(result.temp0);
               	String message = messageBuffer.toString();
                if(message != null){
                    int index = 0;
                    Intent intent = new Intent();
                    intent.setAction(ACTION_SPEAK_START);
                    intent.putExtra(EXTRA_WEATHER_INDEX, index);
                    intent.putExtra(EXTRA_MESSAGE, message);
                    mContext.sendBroadcast(intent);
                }
            }
        });
        
        String strDate1 = result.date1;
        String strWeak2 = WeatherManager.getWeekStr(mContext, result.weak1);
        // Only this row swaps hyphens in the date for slashes before appending a space and the
        // weekday text built from weak1; rows three and four show their dates as stored.
        String date2 = strDate1.replace("-","/") +" " +strWeak2;
        mWeatherDate2.setText(date2);
        mWeatherIcon2.setImageResource(WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(result.code1)));
        mWeatherInfo2.setText(WeatherManager.getInstance(mContext).code2char(result.code1));
        mWeatherTemp2.setText(result.temp1);
        // Same message layout as today's row, with the tomorrow label, the slot 1 values and index
        // 1.
        mWeatherTommorrow.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               	StringBuffer messageBuffer = new StringBuffer();
               	messageBuffer.append(result.cityName+",");
               	messageBuffer.append(tommorow);
               	messageBuffer.append(WeatherManager.getInstance(mContext).code2char(result.code1)+",");
               	messageBuffer.append(result.temp1);
               	String message = messageBuffer.toString();
                if(message != null){
                    int index = 1;
                    Intent intent = new Intent();
                    intent.setAction(ACTION_SPEAK_START);
                    intent.putExtra(EXTRA_WEATHER_INDEX, index);
                    intent.putExtra(EXTRA_MESSAGE, message);
                    mContext.sendBroadcast(intent);
                }
            }
        });
        
        // Slot 2 fills the third row.
        mWeatherDate3.setText(result.date2 +" " + WeatherManager.getWeekStr(mContext, result.weak2));
        mWeatherIcon3.setImageResource(WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(result.code2)));
        mWeatherInfo3.setText(WeatherManager.getInstance(mContext).code2char(result.code2));
        mWeatherTemp3.setText(result.temp2);
        // Index 2, with the label for the day after tomorrow.
        mWeatherAfterTommorrow.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               	StringBuffer messageBuffer = new StringBuffer();
               	messageBuffer.append(result.cityName+",");
               	messageBuffer.append(afterTommorrow);
               	messageBuffer.append(WeatherManager.getInstance(mContext).code2char(result.code2)+",");
               	messageBuffer.append(result.temp2);
               	String message = messageBuffer.toString();
                if(message != null){
                    int index = 2;
                    Intent intent = new Intent();
                    intent.setAction(ACTION_SPEAK_START);
                    intent.putExtra(EXTRA_WEATHER_INDEX, index);
                    intent.putExtra(EXTRA_MESSAGE, message);
                    mContext.sendBroadcast(intent);
                }
                
            }
        });
        
        // Slot 3 fills the last row; slot 4 of the five-day result is never displayed.
        mWeatherDate4.setText(result.date3 +" " + WeatherManager.getWeekStr(mContext, result.weak3));
        mWeatherIcon4.setImageResource(WeatherManager.getInstance(mContext).getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(result.code3)));
        mWeatherInfo4.setText(WeatherManager.getInstance(mContext).code2char(result.code3));
        mWeatherTemp4.setText(result.temp3);
        // Index 3, with the third-day label.
        mWeatherThreeDaysAfterNow.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               	StringBuffer messageBuffer = new StringBuffer();
               	messageBuffer.append(result.cityName+",");
               	messageBuffer.append(threeDaysAfterNow);
               	messageBuffer.append(WeatherManager.getInstance(mContext).code2char(result.code3)+",");
               	messageBuffer.append(result.temp3);
               	String message = messageBuffer.toString();
                if(message != null){
                    int index = 3;
                    Intent intent = new Intent();
                    intent.setAction(ACTION_SPEAK_START);
                    intent.putExtra(EXTRA_WEATHER_INDEX, index);
                    intent.putExtra(EXTRA_MESSAGE, message);
                    mContext.sendBroadcast(intent);
                }
            }
        });

        // Returns the same layout that was passed in, now filled and wired.
        return mWeatherLayout;
    }

    //自适应textview的大小
    private static int autoFitTextSize(int maxW, String text, int tempSize){
        // Each too-wide pass retries at the size divided by 1.2 and truncated to an int, so the
        // size only shrinks; the first size that fits is returned.
        float width = getFontWidth(tempSize,text);
        if(width>maxW){
            return autoFitTextSize(maxW,text,(int)(tempSize/1.2));
        }else{
            return tempSize;
        }
    }

    //获取字号所占的实际宽度
    private static float getFontWidth(float fontSize,String str){
        // Depends on mWeatherTemp1 already holding the view set by renderWeatherView; measuring
        // with its Paint keeps that view's typeface in the width calculation.
        mPaint = mWeatherTemp1.getPaint();
        mPaint.setTextSize(fontSize);
        return mPaint.measureText(str);
    }
}
