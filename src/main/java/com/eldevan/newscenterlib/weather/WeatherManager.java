/*
 * Loads a bundled city list from the assets into in-memory province and city lookups, and seeds
 * the provider's city table from the same data the first time it is empty. It also fetches weather
 * through WeatherHttp, announces success or failure by broadcast and toast, and keeps one weather
 * row per page (viewId) in the provider's weather table. Further helpers map weather text and
 * numeric codes to drawables and strings. One instance, `SInstance`, owns both maps and is also
 * the lock that guards them, and `clear()` drops it. The maps stay null until
 * `initCityAreaCache()` has run, so the lookup getters return null before that.
 */
package com.eldevan.newscenterlib.weather;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.cache.NewsProvider;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds the application context, the two lookup maps and a cached icon layout.
 */
public class WeatherManager {
	
	/**
	 * The one live instance and also the monitor that `initCityAreaCache()` and the getters lock
	 * on; `clear()` sets it to null so the next `getInstance` builds a fresh object.
	 */
	private static WeatherManager SInstance;

    private Context mContext = null;
    /**
     * Province name ("p") mapped to the names ("n") of its cities, in file order; null until
     * `initCityAreaCache()` or after `clear()`.
     */
    private Map<String, String[]> mCitisDatasMap = null;
    /**
     * City name mapped to its area names ("s"). When a city has more than one area, the city's own
     * name is put first, so "X" with areas "A","B" is stored as ["X","A","B"].
     */
    private Map<String, String[]> mAreaDatasMap = null;
    
    public static final String TAG_CODE = "code";
    public static final String TAG_DATE = "date";
    public static final String TAG_DAY = "day";
    public static final String TAG_HIGH = "high";
    public static final String TAG_LOW = "low";
    public static final String TAG_ONE = "forecast";
    public static final String TAG_TEXT = "text";
    
    public static String EXTRA_ADD="extra_add";
    /**
     * Set true when `initDB` starts and back to false only if `initDB` returns normally.
     */
    private boolean isRun;
    
    
    /**
     * Stores the application context when one is available, so the long-lived singleton does not
     * keep the caller's context; otherwise it keeps the given context.
     */
    private WeatherManager(Context context){
    	super();
		if (mContext == null) {
	    	Context applicationContext = context.getApplicationContext();
	        if (applicationContext != null) {
	            mContext = applicationContext;
	        }else{
	        	mContext = context;	
	        }
		
		}
	
    }
    /**
     * Creates the instance lazily under the class lock. The context is used only on the first
     * call; later calls ignore it.
     */
    public static synchronized WeatherManager getInstance(Context context)
    {
        if (null == SInstance)
        {
            SInstance = new WeatherManager(context);
        }
        return SInstance;
    }
    /**
     * Holds the class lock and then the instance lock, so a getter already inside its synchronized
     * block finishes before the maps are emptied. Afterwards every getter returns null because it
     * finds `SInstance` null.
     */
    public static synchronized void clear(){
    	if(null == SInstance){
    		return ;
    	}
    	synchronized(SInstance){
	    	if(null != SInstance.mCitisDatasMap){
	    		SInstance.mCitisDatasMap.clear();
	    		SInstance.mCitisDatasMap = null;
	    	}
	    	if(null != SInstance.mAreaDatasMap){
	    		SInstance.mAreaDatasMap.clear();
	    		SInstance.mAreaDatasMap = null;
	    	}
	    	SInstance = null;
    	}
    }
    /**
     * Seeds the city table without touching the in-memory cache. The loading-finish state is saved
     * as 0 before parsing and 1 after, so other code can tell whether seeding completed. The asset
     * is opened with the argument context, while preferences and inserts use `mContext`.
     */
    public void initDB(Context context){
    	isRun = true;
    	NewsSharedPreference.getInstance(mContext).saveWeatherLoadingFinishState(0);
    	// Local maps are filled only as a side effect of parsing and are dropped when the method
    	// returns.
    	Map<String, String[]> citiesMap = new HashMap<String, String[]>();
        Map<String, String[]> areasMap = new HashMap<String, String[]>();
    	initJsonData(context,"city.json",citiesMap,areasMap);
    	NewsSharedPreference.getInstance(mContext).saveWeatherLoadingFinishState(1);
    	isRun = false;
    }
    /**
     * 初始化城市缓存数据
     * */
    public void initCityAreaCache(){
    	// The whole rebuild runs under the instance lock, so a getter that locks the same instance
    	// waits and never sees the freshly assigned maps half filled. Parsing also calls
    	// `insertDatas_New`, which seeds the city table if it is still empty.
    	synchronized (SInstance) {
    		mCitisDatasMap = new HashMap<String, String[]>();
	        mAreaDatasMap = new HashMap<String, String[]>();
	        long start = System.currentTimeMillis();
	        initJsonData(mContext,"city.json",mCitisDatasMap,mAreaDatasMap);
	        long end = System.currentTimeMillis();
	        // Integer division gives whole seconds, so a parse of 1800 ms logs 1.
	        long time = (end - start)/1000;
	        Log.d("performance","json timeused" + String.valueOf(time));
    	}
    }
    /**
     * 从json文件中读取数据
     * @param jsonFileName assets中json文件的名称
     */
    private void initJsonData(Context context, String jsonFileName, Map<String, String[]> citiesDatasMap, Map<String, String[]> areasDatasMap) {
        // The asset is copied in 1024-char chunks into an in-memory string before any parsing.
        StringWriter writer = new StringWriter();
        InputStreamReader reader = null;
        try {
        	// Decoded as UTF-8; a leading byte-order mark survives decoding as U+FEFF and is
        	// removed later by `getJson`.
        	reader = new InputStreamReader(context.getAssets().open(jsonFileName), "UTF-8");
        	char[] buf = new char[1024];
            int size = 0;
            while(-1 != (size = reader.read(buf))){
            	writer.write(buf, 0, size);
            }
        }catch (Exception e) {
        	e.printStackTrace();
		}
        catch (OutOfMemoryError e) {
		}
        finally{
        	try {
				if(null != reader){
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        try {
        try {
            // `getJson` strips a leading byte-order mark before `JSONObject` parses the text.
            JSONObject root = new JSONObject(getJson(writer.toString()));
            initDatas(root, citiesDatasMap, areasDatasMap);
            writer.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        } catch (IOException e) {
        	e.printStackTrace();
        }finally{
        	try {
				writer.close();
			} catch (IOException e) {
			}
        }
    }
    /**
     * Expects {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":area}]}]}]}. A `JSONException`
     * stops the remaining provinces and also skips the database insert, leaving the maps partly
     * filled.
     */
    private void initDatas(JSONObject citytions, Map<String, String[]> citiesDatasMap, Map<String, String[]> areasDatasMap) {

        try {
            JSONArray jsonArrays = citytions.getJSONArray("citylist");
            String provinceName;
            String cityName;
            for (int i = 0; i < jsonArrays.length(); i++) {

                JSONObject provinceJSONObject = jsonArrays.getJSONObject(i);
                provinceName = provinceJSONObject.getString("p");
                JSONArray citysJsonArrays;
                try{
                    // A province without a "c" array is skipped whole and gets no entry in the
                    // province map.
                    citysJsonArrays = provinceJSONObject.getJSONArray("c");
                }catch (Exception e){
                    continue;
                }
                String[] citysArray = new String[citysJsonArrays.length()];
                for(int m = 0 ; m < citysArray.length ; ++m){
                    JSONObject cityJSONObject = citysJsonArrays.getJSONObject(m);
                    cityName = cityJSONObject.getString("n");
                    citysArray[m] = cityName;
                    JSONArray areasJsonArrays;
                    try{
                        // A city without an "a" array keeps its slot in the province's city array
                        // but gets no area entry, so it is also never inserted into the city
                        // table.
                        areasJsonArrays = cityJSONObject.getJSONArray("a");
                    }catch (Exception e){
                        continue;
                    }
                    // With two or more areas, the array is one longer and slot 0 holds the city
                    // name. For areas "A","B", n runs 0..1 and fills slots 1..2, giving
                    // ["X","A","B"]. With one area the array is just ["A"]; with none it is empty.
                    if(areasJsonArrays.length() > 1){
                    	String[] aryeasArray = new String[areasJsonArrays.length()+1];
                        aryeasArray[0] = cityName;
                        for(int n = 0 ; n < aryeasArray.length-1 ; ++n){
                        	JSONObject areaJSONObject = areasJsonArrays.getJSONObject(n);
                        	aryeasArray[n+1] = areaJSONObject.getString("s");
                        } 
                        // `HashMap.put` replaces an earlier city of the same name, so the last
                        // province parsed wins; the same holds for provinces below.
                        areasDatasMap.put(cityName, aryeasArray);
                    }else{
                        String[] aryeasArray = new String[areasJsonArrays.length()];
                        for(int n = 0 ; n < aryeasArray.length ; ++n){
                        	JSONObject areaJSONObject = areasJsonArrays.getJSONObject(n);
                        	aryeasArray[n] = areaJSONObject.getString("s");
                        } 
                        areasDatasMap.put(cityName, aryeasArray);
                    }
                    
                }
                citiesDatasMap.put(provinceName,citysArray);
            } 
            // Runs once per parse, after all provinces are read, and seeds the table only when it
            // has no rows.
            insertDatas_New(mContext, areasDatasMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims only text that starts with U+FEFF, keeping the first '{' through the last '}'; any
     * other text is returned unchanged, null included.
     */
    private String getJson(String jsonString){

        if(jsonString != null && jsonString.startsWith("\ufeff")){
            return jsonString.substring(jsonString.indexOf("{"), 
            		jsonString.lastIndexOf("}") + 1);
        }

        return jsonString;
    }
    /**
     * Row-by-row seeding from `mAreaDatasMap`: skipped if the city table has any row; otherwise
     * each city key and each of its area names goes through `insert`, which skips names already
     * present.
     */
    private void insertDatas(Context context){
		if(checkDbCityReady(context.getContentResolver())){
			return ;
		}		
		for (Map.Entry<String, String[]> entry : mAreaDatasMap.entrySet()) {
			insert(context,entry.getKey());
  
			String[] values = entry.getValue();
			for(int i = 0 ; i < values.length ; ++i){
				insert(context,values[i]);
			}
		}
    }
	/**
	 * Seeds the city table in two `applyBatch` calls: first the city names, then the area names
	 * that are not also city names. For "X"→["X","A","B"] and "Y"→["Y"], batch one holds {X,Y} and
	 * batch two {A,B}. A failed batch is only logged, and the second batch still runs.
	 */
	private void insertDatas_New(Context context,Map<String, String[]> areasDatasMap){
        ContentResolver contentResolver = context.getContentResolver();
        // The check looks for any row at all, so once either batch has stored a row, later parses
        // insert nothing.
        if (checkDbCityReady(contentResolver)) {
            return;
        }
        // The HashSet removes duplicate names within a batch; the area batch skips the city keys
        // the first batch inserted.
        Set<String> single = new HashSet<String>();
        for (Map.Entry<String, String[]> entry : areasDatasMap.entrySet()) {
            String name = entry.getKey();
            single.add(name);
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        Iterator<String> iterator = single.iterator();
        while(iterator.hasNext()){
            String cityName = iterator.next();
            ContentProviderOperation operation = ContentProviderOperation.newInsert(NewsProvider.CITY_CONTENT_URI)
                .withValue("city_name", cityName).build();
            operations.add(operation);
        }
        try{
            // The batch goes to the provider registered under this authority, which must be the
            // one that serves `NewsProvider.CITY_CONTENT_URI`.
            contentResolver.applyBatch("lib.com.family.newscenter", operations);
            Log.e("performance","complete db initialized");
        }
        catch(RemoteException e){
            Log.e("performance", "insert city failed at remote exception" + e.toString());
        }
        catch(OperationApplicationException e){
            Log.e("performance", "Operation:e="+e.toString());
        }

        single.clear();
        for (Map.Entry<String, String[]> entry : areasDatasMap.entrySet()) {
            String[] values = entry.getValue();
            
            for (int i = 0; i < values.length; ++i) {
                // The `containsKey` test drops slot 0 of a multi-area array, which is the city
                // name already inserted in batch one.
                if (!areasDatasMap.containsKey(values[i])) single.add(values[i]);
                
            }
        }
        operations.clear();
        iterator = single.iterator();
        while(iterator.hasNext())
        {
            String cityName = iterator.next();
            ContentProviderOperation operation = ContentProviderOperation.newInsert(
                    NewsProvider.CITY_CONTENT_URI)
                    .withValue("city_name", cityName).build();
            operations.add(operation);
        }
        try{
            contentResolver.applyBatch("lib.com.family.newscenter", operations);
            Log.e("performance","complete db initialized");
        }
        catch(RemoteException e){
            Log.e("performance", "insert city failed at remote exception" + e.toString());
        }
        catch(OperationApplicationException e){
            Log.e("performance", "Operation:e="+e.toString());
        }
    }
    /**
     * Costs one query and one insert per name; a name already stored is skipped, and any insert
     * failure is swallowed.
     */
    private void insert(Context context,String cityName){

		if(checkCity(cityName)){
			return ;
		}			
		ContentValues initialValues = new ContentValues();
		initialValues.put("city_name", cityName);
		try {
			context.getContentResolver().insert(NewsProvider.CITY_CONTENT_URI, initialValues);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The key is a province name. The result is null if the instance was cleared, the cache was
	 * never built or the province is unknown. The array returned is the one stored in the map, so
	 * changing it changes the cache.
	 */
	public String[] getCitysDatas(String aryeaName){
		WeatherManager manager = SInstance;
    	if(null == manager){
    		return null;
    	}
    	synchronized(manager){
	    	if(null != mCitisDatasMap){
	    		return mCitisDatasMap.get(aryeaName);
	    	}
	    	return null;
    	}
    }
	
	/**
	 * Copies the province names into a new array in `HashMap` iteration order, which has no
	 * defined sort; callers that show a list must sort it themselves.
	 */
	public Object[] getCitysDatasKeySet(){
		WeatherManager manager = SInstance;
    	if(null == manager){
    		return null;
    	}
    	synchronized(manager){
	    	if(null != mCitisDatasMap){
	    		return mCitisDatasMap.keySet().toArray();
	    	}
	    	return null;
    	}
    }
	
    /**
     * Returns the area array in the layout described for `mAreaDatasMap`, or null under the same
     * conditions as `getCitysDatas`.
     */
    public String[] getAreaDatas(String cityName){
    	WeatherManager manager = SInstance;
    	if(null == manager){
    		return null;
    	}
    	synchronized(manager){
	    	if(null != mAreaDatasMap){
	    		return mAreaDatasMap.get(cityName);
	    	}
	    	return null;
    	}
    }

    /**
     * 
     * @param cityName 待查询的城市名称，名称必须标准，只能是数据库中已经收录的
     * @param refreashUI 0--代表需要发送刷新UI的广播，其他值--代表不需要
     */
    public WeatherAttribute getRemoteWeater(String cityName,int refreashUI){
    	// Replaces the calling thread's policy with one that only logs disk and network access,
    	// and installs a VM policy that kills the process when a SQLite object leaks, so every
    	// cursor opened in this process must be closed.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {     
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()     
            .detectDiskReads()     
            .detectDiskWrites()     
            .detectNetwork()     
            .penaltyLog()     
            .build());     
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()     
            .detectLeakedSqlLiteObjects()     
            .penaltyLog()     
            .penaltyDeath()
            .build());     
        } 
    	// A null result from `WeatherHttp` is the only signal of failure here.
    	WeatherAttribute weatherInfo = WeatherHttp.getInstance(mContext).getWeatherInfo(null,cityName);
        if(null != weatherInfo){
            // The broadcasts carry no extras, and they are sent before `cityName` and `cityCode`
            // are set on the result.
            if(refreashUI == 0){
                 Intent sucessIntent = new Intent();
                 sucessIntent.setAction("com.calnonor.qlauncher.weatherupdate.sucess");
                 mContext.sendBroadcast(sucessIntent);
            }

            // The requested name replaces whatever the fetch returned, and the code is looked up
            // from it; `getCode` falls back to its default when the name is not in the city table.
            weatherInfo.cityName = cityName;
            weatherInfo.cityCode = getCode(weatherInfo.cityName);
            // `Toast.makeText` is called on the caller's thread, which therefore needs a `Looper`.
            Toast.makeText(mContext, mContext.getString(R.string.weather_getinfo_sucess), Toast.LENGTH_SHORT).show();
        }else{
            if(refreashUI == 0){
                Intent failIntent = new Intent();
                failIntent.setAction("com.calnonor.qlauncher.weatherupdate.fail");
                mContext.sendBroadcast(failIntent);
            }
            RuyiToast.show(mContext, mContext.getString(R.string.weather_getinfo_failed));
        }
        return weatherInfo;
    }
    
	/**
	 * Matches either the stored name or the display name and takes the first row's code. Query
	 * errors are logged and lead to the fallback.
	 */
	public String getCode(String cityName){
		Cursor cur = null;
		String code = null;
		try{
			String[] selectionArgs={cityName,cityName};
			cur = mContext.getContentResolver().query(NewsProvider.CITY_CONTENT_URI, 
					new String[]{"city_code"}, "city_name =? or city_name_display =?", selectionArgs, null);			
			if (cur != null && cur.moveToFirst()) {
				code = cur.getString(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cur != null)
				cur.close();
		}
		// 未查到时返回默认城市code
		return code==null?"101010100":code;
	}
	
	/**
	 * Plain holder whose public fields share their names with the `TAG_` values: date, day, high,
	 * low, text and code.
	 */
	public static class WeatherBean{
		
		public String date;
		public String day;
		public String high;
		public String low;
		public String text;
		public String code;
	}
	/**
	 * 根据天气描述字符串获得对应的天气图片资源id
	 * @param weatherStr 天气描述字符串
	 * @return 对应的天气图片id资源
	 */
	public int getCurrentWeatherIcon(String weatherStr){
		// Each branch tests whether the text contains a localized phrase, and the first match
		// wins. If the text contains the moderate-rain phrase, that branch is chosen even when the
		// rain phrase is also present. Text that matches nothing keeps the sunny icon.
		// `weatherStr` must not be null.
		int resId = R.drawable.icon_weather_sunny;
		if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_sunshine))){
		    resId = R.drawable.icon_weather_sunny;
		}else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_cloud))){
			resId = R.drawable.icon_weather_sunny;
		}
		
		else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_moderate_rain))){
		    resId = R.drawable.icon_weather_thundershower;
		}else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_snow))){
		    resId = R.drawable.icon_weather_moderatesnow;
		}
		
		
		else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_heavy_rain))){
		    resId = R.drawable.icon_weather_heavyrain;
		}else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_rain))){
		    resId = R.drawable.icon_weather_heavyrain;
		}
		
		else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_dust))){
		    resId = R.drawable.icon_weather_sandstorm;
		}else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_fog))){
		    resId = R.drawable.icon_weather_sandstorm;
		}else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_haze))){
		    resId = R.drawable.icon_weather_haze;
		}else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_overcast))){
		    resId = R.drawable.icon_weather_overcast;
		}
		
		return resId;
	}
	
	 /**
	  * Uses the same first-match order as `getCurrentWeatherIcon`, but picks backgrounds. Only the
	  * sunshine and cloud cases depend on the hour: at 18 sunshine gives the clear-night image,
	  * and at 9 it gives sunny. Any hour below 17 gets the day image.
	  */
	 public int getCurrentWeatherBg(String weatherStr){
	    int resId = R.drawable.weather_bg_sunny;
	    int hour = TimeUtil.getHour();
	    if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_sunshine))){
	        resId = (hour >= 17)?R.drawable.weather_bg_clearnight:R.drawable.weather_bg_sunny; 
	    }else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_cloud))){
	        resId = (hour >= 17)?R.drawable.weather_bg_cloud_night:R.drawable.weather_bg_cloud;
	    }
	    else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_moderate_rain))){
	        resId = R.drawable.weather_bg_moderate_rain;
	    }else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_snow))){
	        resId = R.drawable.weather_bg_moderate_snow;
	    }
	    
	    else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_heavy_rain))){
	        resId = R.drawable.weather_bg_heavy_rain;
	    }else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_rain))){
	        resId = R.drawable.weather_bg_moderate_rain;
	    }
	    
	    else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_dust))){
	        resId = R.drawable.weather_bg_dust;
	    }else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_fog))){
	        resId = R.drawable.weather_bg_fog;
	    }else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_haze))){
	        resId = R.drawable.weather_bg_haze;
	    }else if(weatherStr.contains(mContext.getString(R.string.weather_iconinfo_overcast))){
	        resId = R.drawable.weather_bg_overcast;
	    }
	    
	    return resId;
	}
	
	/**
	 * Numeric codes 0 to 47 map to `weather_info_0` through `weather_info_47`, and any other
	 * integer maps to the default string. A value `parseInt` rejects, null included, is returned
	 * as passed: "12" gives `weather_info_12`, "99" gives the default and "abc" gives "abc".
	 */
	public String code2char(String code){
		try{
			switch (Integer.parseInt(code)) {
			case 0:
				return mContext.getString(R.string.weather_info_0);
			case 1:
				return mContext.getString(R.string.weather_info_1);
			case 2:
				return mContext.getString(R.string.weather_info_2);
			case 3:
				return mContext.getString(R.string.weather_info_3);
			case 4:
				return mContext.getString(R.string.weather_info_4);
			case 5:
				return mContext.getString(R.string.weather_info_5);
			case 6:
				return mContext.getString(R.string.weather_info_6);
			case 7:
				return mContext.getString(R.string.weather_info_7);
			case 8:
				return mContext.getString(R.string.weather_info_8);
			case 9:
				return mContext.getString(R.string.weather_info_9);
			case 10:
				return mContext.getString(R.string.weather_info_10);
			case 11:
				return mContext.getString(R.string.weather_info_11);
			case 12:
				return mContext.getString(R.string.weather_info_12);
			case 13:
				return mContext.getString(R.string.weather_info_13);
			case 14:
				return mContext.getString(R.string.weather_info_14);
			case 15:
				return mContext.getString(R.string.weather_info_15);
			case 16:
				return mContext.getString(R.string.weather_info_16);
			case 17:
				return mContext.getString(R.string.weather_info_17);
			case 18:
				return mContext.getString(R.string.weather_info_18);
			case 19:
				return mContext.getString(R.string.weather_info_19);
			case 20:
				return mContext.getString(R.string.weather_info_20);
			case 21:
				return mContext.getString(R.string.weather_info_21);
			case 22:
				return mContext.getString(R.string.weather_info_22);
			case 23:
				return mContext.getString(R.string.weather_info_23);
			case 24:
				return mContext.getString(R.string.weather_info_24);
			case 25:
				return mContext.getString(R.string.weather_info_25);
			case 26:
				return mContext.getString(R.string.weather_info_26);
			case 27:
				return mContext.getString(R.string.weather_info_27);
			case 28:
				return mContext.getString(R.string.weather_info_28);
			case 29:
				return mContext.getString(R.string.weather_info_29);
			case 30:
				return mContext.getString(R.string.weather_info_30);
			case 31:
				return mContext.getString(R.string.weather_info_31);
			case 32:
				return mContext.getString(R.string.weather_info_32);
			case 33:
				return mContext.getString(R.string.weather_info_33);
			case 34:
				return mContext.getString(R.string.weather_info_34);
			case 35:
				return mContext.getString(R.string.weather_info_35);
			case 36:
				return mContext.getString(R.string.weather_info_36);
			case 37:
				return mContext.getString(R.string.weather_info_37);
			case 38:
				return mContext.getString(R.string.weather_info_38);
			case 39:
				return mContext.getString(R.string.weather_info_39);
			case 40:
				return mContext.getString(R.string.weather_info_40);
			case 41:
				return mContext.getString(R.string.weather_info_41);
			case 42:
				return mContext.getString(R.string.weather_info_42);
			case 43:
				return mContext.getString(R.string.weather_info_43);
			case 44:
				return mContext.getString(R.string.weather_info_44);
			case 45:
				return mContext.getString(R.string.weather_info_45);
			case 46:
				return mContext.getString(R.string.weather_info_46);
			case 47:
				return mContext.getString(R.string.weather_info_47);
			default:
				return mContext.getString(R.string.weather_info_default);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Weekday text for display: an English day name ("Mon", "Tuesday") becomes 星期一..星期日; any
	 * other text is shown as it came.
	 */
	public static String getWeekStr(Context context, String day) {
		if (day == null) {
			return "";
		}
		// The two arrays are parallel and indexed together, starting from Sunday.
		String[] en = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
		String[] zh = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		for (int i = 0; i < en.length; i++) {
			// This is a prefix test on the lower-cased text, so "Thursday", "THU" and "thu" all
			// match, and so does any text that begins with one of these three letters.
			if (day.toLowerCase().startsWith(en[i])) {
				return zh[i];
			}
		}
		return day;
	}

	/**
	 * Parses with the `Date(String)` constructor, which throws `IllegalArgumentException` on text
	 * it cannot read. The output is month and day only, so a date of 5 March becomes "03/05".
	 */
	public String getDateStr(String dateStr){
		Date date = new Date(dateStr);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
		return sdf.format(date);
	}
	
	/**
	 * Removes every weather row for the page. For page 0 it also sends the update-failed
	 * broadcast, so listeners clear that page's display.
	 */
	public void deleteWeatherRecord(int viewId){
        String[] selectionArgs = new String[] { "" + viewId };
        mContext.getContentResolver().delete(NewsProvider.WEATHER_CONTENT_URI,
                "viewId =?",
                selectionArgs);
        if(viewId == 0){
            Intent failIntent = new Intent();
            failIntent.setAction("com.calnonor.qlauncher.weatherupdate.fail");
            mContext.sendBroadcast(failIntent);
        }
	}
	
	/**
	 * Upsert keyed by viewId: if any row exists for the page, all its rows are updated; otherwise
	 * one row is inserted. `queryWeatherRecord` reads dates back from image1–image4, so the date
	 * fields must stay stored there.
	 */
	public void updateWeatherRecord(WeatherAttribute weatherInfo,int viewId){
		ContentValues initialValues = new ContentValues();
		initialValues.put("city_code", weatherInfo.cityCode);
		initialValues.put("city_name", weatherInfo.cityName);
		// The city name is written to both "city_name" and "name"; the readers in this class take
		// it from "name".
		initialValues.put("name",weatherInfo.cityName);
		// The time comes from `getFormatDate`, local time in "MM/dd HH:mm".
		initialValues.put("updateTime", getFormatDate());
		initialValues.put("date_y", weatherInfo.date0);
		
		initialValues.put("weather1", weatherInfo.code0);
		initialValues.put("weather2", weatherInfo.code1);						
		initialValues.put("weather3", weatherInfo.code2);
		initialValues.put("weather4", weatherInfo.code3);	
		
		
		
		initialValues.put("temp1", weatherInfo.temp0);
		initialValues.put("temp2", weatherInfo.temp1);
		initialValues.put("temp3", weatherInfo.temp2);
		initialValues.put("temp4", weatherInfo.temp3);
		
		initialValues.put("wind1", weatherInfo.weak0);
		initialValues.put("wind2", weatherInfo.weak1);						
		initialValues.put("wind3", weatherInfo.weak2);
		initialValues.put("wind4", weatherInfo.weak3);
		
		
		initialValues.put("wind1", weatherInfo.weak0);
		initialValues.put("wind2", weatherInfo.weak1);						
		initialValues.put("wind3", weatherInfo.weak2);
		initialValues.put("wind4", weatherInfo.weak3);
		
		
		initialValues.put("image1", weatherInfo.date0);
		initialValues.put("image2", weatherInfo.date1);						
		initialValues.put("image3", weatherInfo.date2);
		initialValues.put("image4", weatherInfo.date3);
		
		String[] selectionArgs = new String[] { String.valueOf(viewId) };
		Cursor cur = null;
		try {
			cur = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, new String[]{"_id"},
					"viewId =?", selectionArgs, null);
			if (cur != null && cur.moveToFirst()) {
				mContext.getContentResolver().update(NewsProvider.WEATHER_CONTENT_URI,
						initialValues, "viewId =?", selectionArgs);
			} else {
				// viewId is added only on insert, so an update never rewrites it. It is stored as
				// text.
				initialValues.put("viewId","" + viewId);
				mContext.getContentResolver().insert(NewsProvider.WEATHER_CONTENT_URI, initialValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
	}
	/**
	 * Looks in the weather table, not the city table, so this tells whether some page already
	 * shows that city. Appending "" turns a null name into the text "null". Errors give false.
	 */
	public boolean queryCityName(String cityName){
		Cursor cur = null;
		boolean exists= false;
		try{
			String[] selectionArgs={cityName+""};
			cur = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, 
			        						new String[]{"_id"},
			        						"city_name =?", 
			        						selectionArgs, 
			        						"_id asc limit 1");			
			if (cur != null) {
				exists = cur.getCount() > 0; 
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cur != null)
				cur.close();
		}
		return exists;
	}

	/**
	 * True as soon as the city table holds any row. A query error yields false, which lets seeding
	 * go ahead.
	 */
	private boolean checkDbCityReady(ContentResolver resolver){
		Cursor cur = null;
		boolean exists= false;
		try{
			cur = resolver.query(NewsProvider.CITY_CONTENT_URI, 
			        						new String[]{"_id"},
			        						null,
			        						null, 
			        						"_id desc limit 1");			
			if (cur != null) {
				exists = cur.getCount() > 0; 
				cur.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cur != null)
				cur.close();
		}
        Log.d("performance","exist db o f  city =" + String.valueOf(exists));
		return exists;
	}
	/**
	 * Exact match on "city_name" in the city table; a null name is searched as "null", and errors
	 * give false.
	 */
	private boolean checkCity(String cityName){
		Cursor cur = null;
		boolean exists= false;
		try{
			String[] selectionArgs={cityName+""};
			cur = mContext.getContentResolver().query(NewsProvider.CITY_CONTENT_URI, 
			        						new String[]{"_id"},
			        						"city_name =?", 
			        						selectionArgs, 
			        						"_id desc limit 1");			
			if (cur != null) {
				exists = cur.getCount() > 0; 
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cur != null)
				cur.close();
		}
		return exists;
	}
	/**
	 * Reverse lookup from code to name; the first matching row wins, and `defaultStr` is returned
	 * when nothing matches or the query throws.
	 */
	public String codeQueryCityName(String code,String defaultStr){
		Cursor cur = null;
		String name=defaultStr;
		try{
			String[] selectionArgs={code};
			cur = mContext.getContentResolver().query(NewsProvider.CITY_CONTENT_URI, 
					new String[]{"city_name"}, "city_code =?", 
					selectionArgs, null);			
			if (cur != null && cur.moveToFirst()) {
				name = cur.getString(0);
			}
		}catch(Exception e){
		}finally {
			if (cur != null)
				cur.close();
		}
		return name;
	}
	/**
	 * Returns null when the page has no row or its "city_code" is null or empty. If an exception
	 * occurs after the object is created, the partly filled object is still returned.
	 */
	public WeatherAttribute queryWeatherRecord(int viewId){
		Cursor cur = null;
		WeatherAttribute attribute = null;
		
		try {
			String[] selectionArgs = new String[] { "" + viewId };
			cur = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI,
					null, 
				"viewId =?",
					selectionArgs, null);
			if (cur != null&& cur.moveToFirst()) {	
				String city_code = cur.getString(cur.getColumnIndex("city_code"));
				if(city_code == null || "".equals(city_code)){
					return null;
				}
				attribute = new WeatherAttribute();
				// `date0` is read here and then overwritten from "image1"; `updateWeatherRecord`
				// writes the same value to both columns.
				attribute.date0 = cur.getString(cur.getColumnIndex("date_y"));
				
				attribute.temp0 = cur.getString(cur.getColumnIndex("temp1"));
				attribute.temp1 = cur.getString(cur.getColumnIndex("temp2"));
				attribute.temp2 = cur.getString(cur.getColumnIndex("temp3"));
				attribute.temp3 = cur.getString(cur.getColumnIndex("temp4"));
				
				attribute.code0 = cur.getString(cur.getColumnIndex("weather1"));
				attribute.code1 = cur.getString(cur.getColumnIndex("weather2"));								
				attribute.code2 = cur.getString(cur.getColumnIndex("weather3"));
				attribute.code3 = cur.getString(cur.getColumnIndex("weather4"));	
				
				
				attribute.updateTime = cur.getString(cur.getColumnIndex("updateTime"));
				attribute.cityName = cur.getString(cur.getColumnIndex("city_name"));
				// The "name" column overwrites the value just read from "city_name";
				// `updateWeatherRecord` sets both from the same field.
				attribute.cityName = cur.getString(cur.getColumnIndex("name"));
				
				attribute.weak0 = cur.getString(cur.getColumnIndex("wind1"));
				attribute.weak1 = cur.getString(cur.getColumnIndex("wind2"));
				attribute.weak2 = cur.getString(cur.getColumnIndex("wind3"));
				attribute.weak3 = cur.getString(cur.getColumnIndex("wind4"));	
				
				attribute.date0 = cur.getString(cur.getColumnIndex("image1"));
				attribute.date1 = cur.getString(cur.getColumnIndex("image2"));
				attribute.date2 = cur.getString(cur.getColumnIndex("image3"));
				attribute.date3 = cur.getString(cur.getColumnIndex("image4"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return attribute;
	}
	
	/**
	 * One `RemoveOneCity` per weather row, carrying its name and viewId as `pageIndex`, in the
	 * provider's default order. An empty table gives an empty list, and an error returns the rows
	 * read so far.
	 */
	public List<CityRemove.RemoveOneCity> getConversionList(){
        CityRemove.RemoveOneCity oneRecord =  new CityRemove.RemoveOneCity();
		List<CityRemove.RemoveOneCity> cityList = new ArrayList<CityRemove.RemoveOneCity>();
		Cursor cur = null;
		try {
			cur = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI,
					null,
					null,
					null, null);
			if (cur != null && cur.moveToFirst()) {
				do{
					oneRecord.cityName = cur.getString(cur.getColumnIndex("name"));
					oneRecord.pageIndex = cur.getInt(cur.getColumnIndex("viewId"));
					cityList.add(oneRecord);
					// A new object is created after each add, so the list entries never share one
					// instance.
					oneRecord = new CityRemove.RemoveOneCity();
				}while(cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return cityList;
	}
	
	/**
	 * 此处的 viewId 对应的是 pageIndex
	 * */
	public WeatherAttribute queryCityName(int viewId){
		// Applies the same null rules as `queryWeatherRecord`, but fills only `cityName` from the
		// "name" column.
		Cursor cur = null;
		WeatherAttribute attribute = null;
		try {
			String[] selectionArgs = new String[] { "" + viewId };
            cur = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI,
                    null,
                    "viewId =?",
                    selectionArgs, null);
			if (cur != null&& cur.moveToFirst()) {			
				String city_code = cur.getString(cur.getColumnIndex("city_code"));
				if(city_code == null || "".equals(city_code)){
					return null;
				}
				attribute = new WeatherAttribute();
				attribute.cityName = cur.getString(cur.getColumnIndex("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return attribute;
	}
	/**
	 * Number of weather rows, that is, of saved pages; 0 if the query fails.
	 */
	public int getAddCity(){
		Cursor cur = null;
		int count = 0;
		try{
			cur = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, new String[]{"_id"}, 
			        						null,	null, null);
			if (cur != null) {
				count = cur.getCount();
				cur.close();
			}
		}catch(Exception e){}finally {
			if (cur != null)
				cur.close();
		}
		return count;
	}
	/**
	 * Queries the city table through the helper directly, not through the provider. Matching names
	 * are appended to the caller's list, which is not cleared first, and the same list is
	 * returned. A null or empty keyword lists every city sorted by name.
	 */
	public ArrayList<String> getCityByKeyword(ArrayList<String> cbList,String keyword) {
		NewsProvider.DatabaseHelper databaseHelper = new NewsProvider.DatabaseHelper(mContext);
		SQLiteDatabase dataBase = databaseHelper.getReadableDatabase();
		StringBuffer sql = new StringBuffer("");
		if (keyword != null && keyword.length() > 0) {
			// `StringFilter` removes punctuation, including ' and %, before the keyword is placed
			// inside the LIKE literal. '_' is not removed, so it still matches any single
			// character.
			keyword = StringFilter(keyword);
			sql.append("select city_code,city_name from city where city_name"
					+ " like '%");
			sql.append(keyword);
			sql.append("%' order by city_name");
		} else {
			sql.append("select city_code,city_name from city order by city_name");
		}
		Cursor cursor = dataBase.rawQuery(sql.toString(), null);
		while (cursor.moveToNext()) {
			cbList.add(cursor.getString(cursor.getColumnIndex("city_name")));
		}
		cursor.close();
		dataBase.close();
		return cbList;
	}
	/**
	 * Deletes every character in the class, both ASCII and full-width punctuation, and then trims:
	 * "Bei,jing! " becomes "Beijing". The class also contains the digit 0, so "A0B" becomes "AB".
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？^0^\ufffd]";
		Pattern p = Pattern.compile(regEx);

		Matcher m = p.matcher(str);

		str = m.replaceAll("").trim();

		return str;

	}
	/**
	 * Local time in 24-hour form with no year, so 5 March at 14:07 gives "03/05 14:07".
	 */
	public static String getFormatDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
		Date datetime = new Date();
		return dateFormat.format(datetime);
	}

	/**
	 * Refreshes the update time on page 0's row only; no other page changes.
	 */
	public static void updateDb(Context context) {
		String time = getFormatDate();
		String[] selectionArgs = new String[] { "0" };
		ContentValues initialValues = new ContentValues();
		initialValues.put("updateTime", time);
		context.getContentResolver().update(
				NewsProvider.WEATHER_CONTENT_URI, initialValues,
				"viewId=?", selectionArgs);
	}

	/**
	 * Sets the code on every city row with exactly this name. When no row has the name, nothing
	 * changes, because no row is inserted.
	 */
	public static void updateCityCode(Context context, String city,
			String code) {
		String[] selectionArgs = new String[] { city };
		ContentValues initialValues = new ContentValues();
		initialValues.put("city_code", code);
		context.getContentResolver().update(
				NewsProvider.CITY_CONTENT_URI, initialValues,
				"city_name=?", selectionArgs);
	}

	/**
	 * Inserts only a name that is not stored yet; an existing row keeps its old code, and
	 * `updateCityCode` is the method that changes it.
	 */
	public static void insertCityCode(Context context, String city,String code) {
	    WeatherManager wm = WeatherManager.getInstance(context);
		if (wm.checkCity(city)) {
			return;
		}
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("city_name", city);
			initialValues.put("city_code", code);
			context.getContentResolver().insert(NewsProvider.CITY_CONTENT_URI, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String WEATHER_PAGE = "weather_page";
	/**
	 * `commit()` writes to disk on the calling thread before returning; its boolean result is not
	 * checked.
	 */
	public static void saveWeatherPage(Context context, int page) {
		SharedPreferences settings = context.getSharedPreferences("ruyiui_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(WEATHER_PAGE, page);
        editor.commit();
	}
	
    /**
     * Returns 0 when no page has been saved.
     */
    public static int getWeatherPage(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ruyiui_preference", Context.MODE_PRIVATE);
        return settings.getInt(WEATHER_PAGE, 0);
    }

	
	public boolean isLocation(){
		// Only a stored 0 (switched off) counts as location not in use; a switch never touched is on.
		if(NewsSharedPreference.getInstance(mContext).getWeatherLocationUsedState() != 0){
			return true;
		}
		return false;
	}
	/**
	 * Built on the first `getDetailIconParams` call and then reused, so later calls return the
	 * same object with its first size.
	 */
	private LinearLayout.LayoutParams detailIconparams = null;
	 /**
	  * Sets 15 px left and right margins on the object `HeightManager` returns, or returns null
	  * unchanged.
	  */
	 public LinearLayout.LayoutParams getButtonHeightParams() {
	     LinearLayout.LayoutParams lp = HeightManager.getInstance(mContext).getButtonHeightLParams();
	     if(lp != null){
	         lp.rightMargin = 15;
	         lp.leftMargin = 15;
	     }
	     return lp;
	}
	 public LinearLayout.LayoutParams getDetailIconParams(){
	     // A third of the screen width, with the icon at 24% of that in integer math: a width of
	     // 1080 gives 360 and then 86. The size is used only when the cached params are first
	     // built.
	     int iconWidth = HeightManager.getInstance(mContext).getScreenWidth() / 3;
	     int iconSize = 24 * iconWidth / 100;
	     if(detailIconparams == null){
	         detailIconparams = new LinearLayout.LayoutParams(iconSize, iconSize);
             detailIconparams.gravity = Gravity.CENTER;
	     }
	     return detailIconparams;
	 }

}
