/*
 * Fetches a multi-day forecast for a city name over HTTP GET and turns the JSON reply into a
 * WeatherAttribute holding five days. getWeatherInfo builds the query, and getResultUseGet appends
 * the percent-encoded parameters to the configured weather URL and runs the request through a
 * lazily built client with 35-second timeouts. The parsed days are copied into numbered slots.
 * City names and codes are reconciled through WeatherManager, which also receives an insert or
 * update of the city-to-code mapping once a full forecast arrives. The instance is a lazily
 * created singleton tied to the first Context passed in.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;

import com.eldevan.common.constants.URLConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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
     * Used for all three timeouts in getHttpClient: connecting, waiting on socket reads, and
     * waiting for a pooled connection.
     */
    private final static int HTTP_REQUEST_TIMEOUT_MS = 35 * 1000;

    /**
     * Created once by getInstance; later calls return it whatever Context they pass.
     */
    private static WeatherHttp SInstance = null;

    private HttpClient httpClient;

    private Context mContext = null;

    /**
     * mContext is still null here, so the branch always runs; the application context is preferred
     * so the shared instance does not keep the caller's shorter-lived Context.
     */
    private WeatherHttp(Context context){
        if(mContext==null){
            Context appContext = context.getApplicationContext();
            if(appContext != null){
                mContext = appContext;
            }else{
                mContext = context;
            }
        }
    }

    public static synchronized WeatherHttp getInstance(Context context) {
        if (SInstance == null) {
            SInstance = new WeatherHttp(context);
        }
        return SInstance;
    }

    public static String getUrl() {
        return URLConfig.getWeatherUrl();
    }

    /**
     * URLEncoder writes spaces as '+', which are turned into %20; a literal plus is already %2B
     * and is left alone, so a+b becomes a%2Bb. A null value goes through String.valueOf and is
     * sent as the text null.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Built on first use and then reused by this instance; the lazy check is not synchronized.
     */
    private HttpClient getHttpClient() {
        if (httpClient == null) {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    HTTP_REQUEST_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParams,
                    HTTP_REQUEST_TIMEOUT_MS);
            ConnManagerParams.setTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
            httpClient = new DefaultHttpClient(httpParams);
        }

        return httpClient;
    }

    /**
     * Returns the response body only for status 200 and an empty string otherwise; every caught
     * failure, including OutOfMemoryError, is printed and also yields an empty string, which is
     * what getWeatherInfo tests for.
     */
    private String getResultUseGet(List<NameValuePair> list) {
        String url = WeatherHttp.getUrl() +"?";
        String result = "";
        if(list != null
                && list.size()>0){

            // The first pair follows the '?' directly and later ones are joined with '&', so
            // [name=Paris] gives the base URL plus ?name=Paris. Only values are encoded, not
            // names, and a null or empty list leaves a bare '?'.
            for(int i = 0;i<list.size();i++){
                if(i == 0){
                    url += list.get(i).getName()+"="+encodeQueryValue(list.get(i).getValue());
                }else{
                    url +="&"+list.get(i).getName()+"="+encodeQueryValue(list.get(i).getValue());
                }
            }

        }

        // Values are percent-encoded with spaces as %20. For example, name=New York becomes
        // name=New%20York. Any other spaces left in the URL are escaped here.
        url = url.replaceAll(" ", "%20");

        try {
            HttpGet request = new HttpGet(url);
            HttpResponse httpResponse = getHttpClient().execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the request yields nothing, the reply has fewer than five days, or parsing
     * fails. Only name is sent; code only decides whether the city mapping is inserted (null or
     * empty) or updated.
     */
    public WeatherAttribute getWeatherInfo(String code, String name) {
        WeatherAttribute weatherAttribute = null;
        String cityName = name;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        try {
            // A fresh WeatherHttp is built here, so its HttpClient is also created for this
            // request instead of coming from the singleton.
            WeatherHttp mHttp = new WeatherHttp(mContext);
            String result = mHttp.getResultUseGet(params);
            if (result != null && result.length() != 0) {
                try {
                    // The reply must hold a top-level code string and a data array whose entries
                    // each have day, date, low, high, text and code; a missing key throws, and the
                    // method returns null.
                    JSONObject obj = new JSONObject(result);
                    String newCode = obj.getString("code");
                    JSONArray array = obj.getJSONArray("data");
                    int length = array.length();
                    List<WeatherManager.WeatherBean> beans = new ArrayList<WeatherManager.WeatherBean>();
                    for(int i = 0; i < length; i ++){
                        JSONObject objBean = array.getJSONObject(i);
                        WeatherManager.WeatherBean bean = new WeatherManager.WeatherBean();
                        bean.day = objBean.getString("day");
                        bean.date = WeatherManager.getInstance(mContext).getDateStr(objBean.getString("date"));
                        bean.low = objBean.getString("low");
                        bean.high = objBean.getString("high");
                        bean.text = objBean.getString("text");
                        bean.code = objBean.getString("code");
                        // Runs once per day entry with the reply's code; once a call changes the
                        // name, later calls receive the new name, and the last result becomes the
                        // reported city name.
                        String newName = WeatherManager.getInstance(mContext).codeQueryCityName(newCode,cityName);
                        if(!newName.equals(cityName)){
                            cityName = newName;
                        }
                        beans.add(bean);
                    }

                    // Exactly the first five entries fill slots 0 to 4, and any extra days are
                    // ignored. Temperatures join low and high, so low 12 and high 20 become
                    // 12~20℃.
                    if(beans.size() >= 5){
                        weatherAttribute = new WeatherAttribute();
                        weatherAttribute.weak0 = beans.get(0).day;
                        weatherAttribute.date0 = beans.get(0).date;
                        weatherAttribute.temp0 = beans.get(0).low+"~"+beans.get(0).high+"℃";
                        weatherAttribute.text0 = beans.get(0).text;
                        weatherAttribute.code0 = beans.get(0).code;

                        weatherAttribute.weak1 = beans.get(1).day;
                        weatherAttribute.date1 = beans.get(1).date;
                        weatherAttribute.temp1 = beans.get(1).low+"~"+beans.get(1).high+"℃";
                        weatherAttribute.text1 = beans.get(1).text;
                        weatherAttribute.code1 = beans.get(1).code;

                        weatherAttribute.weak2 = beans.get(2).day;
                        weatherAttribute.date2 = beans.get(2).date;
                        weatherAttribute.temp2 = beans.get(2).low+"~"+beans.get(2).high+"℃";
                        weatherAttribute.text2 = beans.get(2).text;
                        weatherAttribute.code2 = beans.get(2).code;

                        weatherAttribute.weak3 = beans.get(3).day;
                        weatherAttribute.date3 = beans.get(3).date;
                        weatherAttribute.temp3 = beans.get(3).low+"~"+beans.get(3).high+"℃";
                        weatherAttribute.text3 = beans.get(3).text;
                        weatherAttribute.code3 = beans.get(3).code;

                        weatherAttribute.weak4 = beans.get(4).day;
                        weatherAttribute.date4 = beans.get(4).date;
                        weatherAttribute.temp4 = beans.get(4).low+"~"+beans.get(4).high+"℃";
                        weatherAttribute.text4 = beans.get(4).text;
                        weatherAttribute.code4 = beans.get(4).code;
                        // This runs after the result is filled, so if the insert or update throws,
                        // the catch below still leaves the filled result to be returned.
                        if(code == null || code.length() == 0){
                            WeatherManager.insertCityCode(mContext, cityName,newCode);
                        }else{
                            WeatherManager.updateCityCode(mContext,cityName,newCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cityName may have been replaced by WeatherManager while the days were parsed.
        if(weatherAttribute != null){
            weatherAttribute.cityName = cityName;
        }
        return weatherAttribute;
    }

}
