/*
 * Fetches a five-day weather forecast for a city name over HTTP and turns it into a
 * WeatherAttribute. getWeatherInfo sends the name as a GET query to the URL from URLConfig, reads
 * "code" and a "data" array from the JSON reply, turns each entry into a WeatherBean and copies
 * the first five into the result. It also asks WeatherManager for the city name matching the
 * returned code, and stores name and code through WeatherManager: it updates when an imei is given
 * and inserts otherwise. The class is a singleton that holds the application context when one is
 * available.
 */
package com.calnonor.qlauncher.config;

import android.content.Context;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherHttp {
	/**
	 * Created lazily by getHttpClient and kept for the life of this instance.
	 */
	private HttpClient httpClient;

	private Context mContext = null;
	private static WeatherHttp SInstance; 

    /**
     * Synchronized, so two threads calling first at the same time get one instance; later calls
     * return it built with the first caller's context.
     */
    public static synchronized WeatherHttp getInstance(Context context) {
       if (SInstance == null) {
           SInstance = new WeatherHttp(context);
       }
       return SInstance;
    }
	
	private WeatherHttp(Context context) {
		// Holding the application context keeps the long-lived singleton from referencing a
		// shorter-lived Activity.
		Context application = context.getApplicationContext();
		if (application != null) {
			mContext = application;
		} else {
			mContext = context;
		}
	}

	
	public static String getUrl() {
		return URLConfig.getWeatherUrl(); 
	}
	

	private static final int HTTP_REQUEST_TIMEOUT_MS = 35 * 1000; // 35s

	/**
	 * All three timeouts are 35000 ms: for connecting, for waiting on socket data and for waiting
	 * on a pooled connection.
	 */
	private HttpClient getHttpClient() {
		if (httpClient == null) {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params,
					HTTP_REQUEST_TIMEOUT_MS);
			HttpConnectionParams
					.setSoTimeout(params, HTTP_REQUEST_TIMEOUT_MS);
			ConnManagerParams.setTimeout(params, HTTP_REQUEST_TIMEOUT_MS);
			httpClient = new DefaultHttpClient(params);
		}
		return httpClient;
	};

	private static String encodeQueryValue(String value) {
		try {
			// URLEncoder uses form encoding, which writes spaces as "+", while a literal plus
			// becomes "%2B", so the replace changes only spaces. A null value is encoded as the
			// text "null".
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Parameter values are percent-encoded with spaces as %20. For example, name="san ya"
	 * gives "?name=san%20ya". Any non-200 status or exception returns "", never null.
	 */
	private String getResultUseGet(List<NameValuePair> params) {
		// The URL ends in "?" even when there are no parameters.
		String url = getUrl() + "?";
		String get_result = "";
		if (params != null && params.size() > 0) {
			for (int i = 0; i < params.size(); i++) {
				if (i == 0)
					url += (params.get(i).getName() + "=" + encodeQueryValue(params.get(i)
							.getValue()));
				else
					url += ("&" + params.get(i).getName() + "=" + encodeQueryValue(params
							.get(i).getValue()));
			}
		}

		// Only spaces in the base URL or in parameter names remain to be replaced here, because
		// the values are already encoded.
		url = url.replaceAll(" ", "%20");
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = getHttpClient().execute(get);
			// A non-200 body is consumed so the connection can be released, and the result stays
			// "".
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				get_result = EntityUtils.toString(response.getEntity());
			else if (response.getEntity() != null)
				response.getEntity().consumeContent();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Reading a very large body into a String can run out of memory; the error is caught
			// and "" is returned.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return get_result;

	}

	public WeatherAttribute getWeatherInfo(String imei,String cityNamePy){
		String rsp = "";
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
	    String intCode = "";
	    params.add(new BasicNameValuePair("name", cityNamePy));
	    
	    WeatherAttribute weaInfo = null;
	    
	    try{
	    	// This builds a fresh instance, so a new HttpClient is created for every request and
	    	// is shut down once the request ends; the singleton's own client is never used here.
	    	WeatherHttp weaHttp = new  WeatherHttp(mContext);		
	    	try {
	   	    rsp = weaHttp.getResultUseGet(params);
	    	} finally {
	    		weaHttp.getHttpClient().getConnectionManager().shutdown();
	    	}
	    	// An empty reply, which also covers every HTTP failure, gives null before any parsing.
	    	if (rsp == null || rsp.length() == 0)
	    		return null;
	    }catch(Exception e){
	    	e.printStackTrace();
	    	return null;
	    }

	    try{
	    	JSONObject messageObject = new JSONObject(rsp);
	    	 intCode = messageObject.getString("code");
			 JSONArray weatherArray = messageObject.getJSONArray("data");
			 int j;
			 List<WeatherManager.WeatherBean> list = new ArrayList<WeatherManager.WeatherBean>();
			 
			 // The bound j + 1 <= length equals j < length, so every array entry is read.
			 for (j = 0; j + 1 <= weatherArray.length(); j++) {

					JSONObject weather_obj = weatherArray.getJSONObject(j);
					WeatherManager.WeatherBean weatherTemp = new WeatherManager.WeatherBean();

					// A missing field makes getString throw, which jumps to the outer catch and
					// returns weaInfo, still null at that point.
					weatherTemp.day = weather_obj.getString("day");
					weatherTemp.date = WeatherManager.getInstance(mContext).getDateStr(weather_obj.getString("date"));
					weatherTemp.low = weather_obj.getString("low");
					weatherTemp.high = weather_obj.getString("high");
					weatherTemp.text = weather_obj.getString("text");
					weatherTemp.code = weather_obj.getString("code");
					// The name is looked up once per entry, each time starting from the previous
					// result, so the last lookup decides the final name.
					String tmpCityStr = WeatherManager.getInstance(mContext).codeQueryCityName(intCode,cityNamePy);
					
					if(!tmpCityStr.equals(cityNamePy))
					   cityNamePy = tmpCityStr;
					list.add(weatherTemp);
			 }
			 
			 // Fewer than five entries leave weaInfo null, so the method returns null without
			 // storing a city code.
			 if (list.size() >= 5) {
					weaInfo = new WeatherAttribute();

					weaInfo.weak0 = list.get(0).day;
					weaInfo.date0 = list.get(0).date;
					// For example, low "20" and high "28" give "20~28℃".
					weaInfo.temp0 = list.get(0).low + "~"
							+ list.get(0).high + "℃";
					weaInfo.text0 = list.get(0).text;
					weaInfo.code0 = list.get(0).code;
					weaInfo.weak1 = list.get(1).day;
					weaInfo.date1 = list.get(1).date;
					weaInfo.temp1 = list.get(1).low + "~"
							+ list.get(1).high + "℃";
					weaInfo.text1 = list.get(1).text;
					weaInfo.code1 = list.get(1).code;
					weaInfo.weak2 = list.get(2).day;
					weaInfo.date2 = list.get(2).date;
					weaInfo.temp2 = list.get(2).low + "~"
							+ list.get(2).high + "℃";
					weaInfo.text2 = list.get(2).text;
					weaInfo.code2 = list.get(2).code;
					weaInfo.weak3 = list.get(3).day;
					weaInfo.date3 = list.get(3).date;
					weaInfo.temp3 = list.get(3).low + "~"
							+ list.get(3).high + "℃";
					weaInfo.text3 = list.get(3).text;
					weaInfo.code3 = list.get(3).code;
					weaInfo.weak4 = list.get(4).day;
					weaInfo.date4 = list.get(4).date;
					weaInfo.temp4 = list.get(4).low + "~"
							+ list.get(4).high + "℃";
					weaInfo.text4 = list.get(4).text;
					weaInfo.code4 = list.get(4).code;
								
					// If update or insert throws, the catch returns weaInfo already filled in but
					// without cityName.
					if(imei != null && imei.length() != 0)
						WeatherManager.updateCityCode(mContext,cityNamePy,intCode); 
					else
						WeatherManager.insertCityCode(mContext,cityNamePy,intCode);  
					
							
		}
	    }catch(Exception e){
	    	return weaInfo;
	    }
	    if(weaInfo != null)
	       weaInfo.cityName = cityNamePy;
	    
		return weaInfo;
		 	
	}

}
