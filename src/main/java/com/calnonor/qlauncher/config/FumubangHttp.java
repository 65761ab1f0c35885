/*
 * Fetches launcher settings from a remote server over HTTP POST, caches the parsed values in
 * shared preferences, and opens the shopping screen from those cached values. Each fetch method
 * adds the umengChannel query to one endpoint, posts an empty form, checks for status 200, unwraps
 * the JSON response and writes the fields to LauncherSharedPreference or PreferenceUtils.
 * showFumubangMain reads the detail and main URLs that getDesktopFumubangInfoFromServer stores, so
 * it only finds a detail URL after a successful fetch. Every fetch blocks the calling thread until
 * the server answers or fails, and always shuts its client down in a finally block.
 */
package com.calnonor.qlauncher.config;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.browser.fumubang.WebBrowserMain;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;
import com.calnonor.qlauncher.shopping.FmbMainActivity;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so no instance is needed and nothing is shared between calls except
 * the preference stores.
 */
public class FumubangHttp {
	
	/**
	 * The endpoint constants below are concatenated from this value once, when the class is
	 * initialised, so assigning a new base later does not change them.
	 */
	public static String URL_DOMAIN_API="http://www.family-portal.example/index.php/Mobile/FuMuBang/";
	/**
	 * Used by showFumubangMain as the fallback page when no detail URL has been cached.
	 */
	public static String URL_SHOPPING_MAIN="http://www.family-portal.example/index.php/Admin/Index/index?";
	
	//正式url地址
	public static String URL_UPLOADS="http://www.family-portal.example/Public/Uploads/";
	
	/**
	 * Each endpoint ends with "?", so callers append "umengChannel=..." directly as the first
	 * query parameter.
	 */
	public static String URL_GET_DATA_NEW=URL_DOMAIN_API+"getUpdateDataForLauncher?";
	public static String URL_GET_DESKTOP_LIST=URL_DOMAIN_API+"getAllDesktopList?";
	public static String URL_WEATHER=URL_DOMAIN_API+"getWeatherInfo?";
	public static String URL_GET_DATA_SOS=URL_DOMAIN_API+"getSosDataForLauncher?";
	public static String URL_GET_DATA_NEWS_STATE=URL_DOMAIN_API+"getNewNewsState?";
	
	/**
	 * Picks the page to open. An empty cache opens the shop main page with the return flag false,
	 * while a cached detail URL opens that page with the flag true.
	 */
	public static void showFumubangMain(Context context){
		LauncherSharedPreference sharedPreference=LauncherSharedPreference.getInstance(context);
		
		String detailUrl=sharedPreference.getFumubangDetailUrl();//摘要类网址
		String mainUrl=sharedPreference.getFumubangMainUrl();//主页url  
		boolean isReturn2FumubangMain=false;//是否需要返回到主页
		if(detailUrl==null||detailUrl.length()==0){
			detailUrl=URL_SHOPPING_MAIN;//如果摘要类网址没有获取到  就进入商城主页
		}else{
			isReturn2FumubangMain=true;//需要返回到主页
		}
		//开启上网
		try {
			// Any exception from building or starting the intent is caught and printed, so the
			// caller gets no sign that the screen did not open.
			Intent intent=new Intent();
			intent.setClass(context, FmbMainActivity.class);
			intent.putExtra(WebSite.EXTRA_HTML, detailUrl);
			intent.putExtra(WebBrowserMain.EXTRA_IS_RETURN_FUMUBANGMAIN, isReturn2FumubangMain);
			// The main URL extra is added only when it is non-empty, so the receiver sees a
			// missing extra rather than an empty string.
			if(mainUrl!=null&&mainUrl.length()!=0){
				intent.putExtra(WebBrowserMain.EXTRA_RETURN_MAIN_URL, mainUrl);//如果获取到主页地址  添加
			}
			
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 一次性获取桌面栏目的数据  
	 */
	public static void getDesktopFumubangInfoFromServer(Context context,String umengChannel,int today,int hour){
		// Fetches the desktop column summary and, on success, stores title, picture, main URL,
		// detail URL and open-app flag, followed by the update day and hour. Any failure, or an
		// empty title, clears the four text values instead.
		NewJsonUtil mNewJsonUtil=new NewJsonUtil(context);
		// umengChannel is appended unescaped, and the five-argument URI constructor below quotes
		// illegal characters in the query, so a channel containing spaces is percent-encoded.
		String url=URL_GET_DATA_NEW+"umengChannel="+umengChannel;
		HttpClient httpClient = new DefaultHttpClient();
		LauncherSharedPreference sharedPreference=LauncherSharedPreference.getInstance(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			// The form has no fields, so the POST body is empty and the channel travels only in
			// the query string.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			URL url1 = new URL(url);
			// This URI constructor takes no port, so the base URLs must use the scheme's default
			// port.
			URI uri=new URI(url1.getProtocol(), url1.getHost(), url1.getPath(), url1.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(formEntity);
			HttpResponse response = httpClient.execute(httpPost);
			// A status other than 200 skips parsing and falls through to the clearing code after
			// the try block.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				if(Config.sShowLog)
					Log.e("FumubangHttp","getDesktopFumubangInfoFromServer result="+result);
				ResponseJson responseJson=mNewJsonUtil.parseResponseBody2Object(result);
				// head.result must be 1. Any other value, or a null parse result, counts as
				// failure and leads to clearing.
				if(responseJson!=null&&responseJson.head.result==1){
					JSONObject object=(JSONObject)responseJson.body;
					
					// getString throws JSONException when a key is absent, and that exception is
					// caught below, so one missing field clears all cached values.
					String title=object.getString("title");
					String picUrl=object.getString("picUrl");
					String detailUrl=object.getString("detailUrl");
					if(Config.sShowLog)
						Log.e("FumubangHttp","getDesktopFumubangInfoFromServer detailUrl="+detailUrl);
					String mainUrl=object.getString("mainUrl");
					String openappState=object.getString("openappState");
					
					// Only a non-empty title stores anything. For example, a body with title ""
					// but a valid detailUrl is treated as failure and the cache is cleared.
					if(title!=null&&title.length()!=0){
						sharedPreference.saveFumubangTitle(title);
						sharedPreference.saveFumubangPicUrl(picUrl);
						sharedPreference.saveFumubangMainUrl(mainUrl);
						sharedPreference.saveFumubangDetailUrl(detailUrl);
						// Stores true only for the exact string "1". "0", "true" or anything else
						// is stored as false.
						sharedPreference.saveFumubangOpenappState(openappState!=null&&openappState.equals("1"));
						
						//记录本次更新的日期和小时
						LocalSharedPreference preference=new LocalSharedPreference(context);
						// The day and hour are written only on success, so a failed attempt leaves
						// the previous update time in place.
						preference.saveUpdateTodayOfFumubang(today);
						preference.saveUpdateHourOfFumubang(hour);
						// Returning here skips the clearing code, and the finally block still
						// shuts down the connection manager.
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		//如果没有获取到有效数据  都要清空标题等  防止使用上次的缓存值
		sharedPreference.saveFumubangTitle(null);
		sharedPreference.saveFumubangPicUrl(null);
		sharedPreference.saveFumubangMainUrl(null);
		sharedPreference.saveFumubangDetailUrl(null);
	}
	
	/**
	 * 获取桌面应用列表
	 * 栏目"1"逐项存储  栏目"3"的第一项存为网页地址
	 */
	public static void getFumubangDesktopList(Context context,String umengChannel){
		// Sends the same request as getFumubangAllDesktopList, but also reads column "3". Column
		// "1" items are stored by index, and the first column "3" item's originalUrl is saved as
		// the desktop web URL.
		NewJsonUtil mNewJsonUtil=new NewJsonUtil(context);
		String url=URL_GET_DESKTOP_LIST+"umengChannel="+umengChannel;
		LauncherSharedPreference sharedPreference=LauncherSharedPreference.getInstance(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			URL url1 = new URL(url);
			URI uri=new URI(url1.getProtocol(), url1.getHost(), url1.getPath(), url1.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(formEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				//body本身是一个JSON字符串  需要再次解析
				String body=new JSONObject(result).getString("body");
				JSONObject bodyObject=new JSONObject(body);
				
				// A missing "1" key throws to the outer catch, so column "3" is then not processed
				// either.
				JSONArray array1=new JSONArray(bodyObject.getString("1"));
				if(array1.length()>0){
					// This inner catch means a bad item at index i leaves items 0 to i-1 saved and
					// later indices unchanged, while column "3" is still read.
					try {
						int length=array1.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject1=array1.getJSONObject(i);
							String bgColor=jsonObject1.getString("bgColor");
							String originalUrl=jsonObject1.getString("originalUrl");
							String icon=jsonObject1.getString("icon");
							String name=jsonObject1.getString("name");
							
							// Values are keyed by array position. Indices saved by an earlier,
							// longer response are not removed here.
							sharedPreference.saveDesktopTitle(name, i);
							if(originalUrl!=null&&!originalUrl.startsWith("http")){
								originalUrl=FumubangAPI.URL_MAIN_ADMIN+originalUrl;
							}
							sharedPreference.saveDesktopMainUrl(originalUrl, i);
							sharedPreference.saveDesktopBgColor(bgColor, i);
							sharedPreference.saveDesktopPicUrl(icon, i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				//第三个列表 第一项单独存储
				JSONArray array3=new JSONArray(bodyObject.getString("3"));
				if(array3.length()!=0){
					JSONObject jsonObject3 = array3.getJSONObject(0);
					// These unused reads still throw when a key is absent, so a first item missing
					// bgColor, icon or name prevents the web URL from being saved.
					jsonObject3.getString("bgColor");
					String originalUrl = jsonObject3.getString("originalUrl");
					jsonObject3.getString("icon");
					jsonObject3.getString("name");
					
					// Unlike column "1", this URL is stored without the relative-path prefix.
					sharedPreference.saveDesktopWebUrl(originalUrl);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 获取全部桌面栏目
	 */
	public static void getFumubangAllDesktopList(Context context,String umengChannel){
		// Stores column "1" exactly as getFumubangDesktopList does but ignores column "3". Nothing
		// is cleared on failure, so earlier entries persist.
		NewJsonUtil mNewJsonUtil=new NewJsonUtil(context);
		String url=URL_GET_DESKTOP_LIST+"umengChannel="+umengChannel;
		LauncherSharedPreference sharedPreference=LauncherSharedPreference.getInstance(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			URL url1 = new URL(url);
			URI uri=new URI(url1.getProtocol(), url1.getHost(), url1.getPath(), url1.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(formEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				//body本身是一个JSON字符串  需要再次解析  栏目"1"为桌面栏目
				JSONArray array=new JSONArray(new JSONObject(new JSONObject(result).getString("body")).getString("1"));
				if(array!=null&&array.length()>0){
					if(array!=null&&array.length()>0){
						try {
							int length=array.length();
							for (int i = 0; i < length; i++) {
								JSONObject jsonObject=array.getJSONObject(i);
								String bgColor=jsonObject.getString("bgColor");
								String originalUrl=jsonObject.getString("originalUrl");
								String icon=jsonObject.getString("icon");
								
								String name=jsonObject.getString("name");
								
								sharedPreference.saveDesktopTitle(name, i);
								//如果已经是以http开头的地址  则直接使用
								if(originalUrl!=null&&!originalUrl.startsWith("http")){
									originalUrl=FumubangAPI.URL_MAIN_ADMIN+originalUrl;
								}
								sharedPreference.saveDesktopMainUrl(originalUrl, i);
								
								sharedPreference.saveDesktopBgColor(bgColor, i);
								sharedPreference.saveDesktopPicUrl(icon, i);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}					
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 获取第三方天气
	 * @param context
	 * @param umengChannel
	 */
	public static void getThridWeatherInfo(Context context,String umengChannel){
		// Saves the weather URL and force flag to PreferenceUtils, not LauncherSharedPreference.
		// Failure clears nothing, so previously saved values stay in effect.
		NewJsonUtil mNewJsonUtil=new NewJsonUtil(context);
		String url=URL_WEATHER+"umengChannel="+umengChannel;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			URL url1 = new URL(url);
			URI uri=new URI(url1.getProtocol(), url1.getHost(), url1.getPath(), url1.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(formEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				ResponseJson responseJson=mNewJsonUtil.parseResponseBody2Object(result);
				if(responseJson!=null&&responseJson.head.result==1){
					JSONObject object=(JSONObject)responseJson.body;
					
					String url2=object.getString("url");
					String forcestate=object.getString("forcestate");
					
					// An empty url leaves both stored values untouched, including the force flag,
					// even if forcestate was present.
					if(url2!=null&&url2.length()!=0){
						PreferenceUtils sharedPreference = PreferenceUtils.getInstance(context);
						sharedPreference.saveWeatherUrl(url2);
						// The flag is true only for the string "1".
						sharedPreference.setWeatherForceUseState(forcestate!=null&&forcestate.equals("1"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * 获取SOS求助内容
	 */
	public static void getSosUpdateData(Context context,String umengChannel){
		// Follows the same pattern as getDesktopFumubangInfoFromServer but writes the SOS keys.
		// There is no open-app flag or update time, and any failure or empty title clears the four
		// values.
		NewJsonUtil mNewJsonUtil=new NewJsonUtil(context);
		String url=URL_GET_DATA_SOS+"umengChannel="+umengChannel;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			URL url1 = new URL(url);
			URI uri=new URI(url1.getProtocol(), url1.getHost(), url1.getPath(), url1.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(formEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				
				ResponseJson responseJson=mNewJsonUtil.parseResponseBody2Object(result);
				if(responseJson!=null&&responseJson.head.result==1){
					JSONObject object=(JSONObject)responseJson.body;
					
					String title=object.getString("title");
					String picUrl=object.getString("picUrl");
					String detailUrl=object.getString("detailUrl");
					String mainUrl=object.getString("mainUrl");
					
					// A non-empty title gates all four writes, so partial data is never stored.
					if(title!=null&&title.length()!=0){
						LauncherSharedPreference sharedPreference=LauncherSharedPreference.getInstance(context);
						sharedPreference.saveSosTitle(title);
						sharedPreference.saveSosPicUrl(picUrl);
						sharedPreference.saveSosMainUrl(mainUrl);
						sharedPreference.saveSosDetailUrl(detailUrl);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		// A new reference is taken here because the one above is scoped inside the success branch.
		LauncherSharedPreference sharedPreference=LauncherSharedPreference.getInstance(context);
		//如果没有获取到有效数据  都要清空标题等  防止使用上次的缓存值
		sharedPreference.saveSosTitle(null);
		sharedPreference.saveSosPicUrl(null);
		sharedPreference.saveSosMainUrl(null);
		sharedPreference.saveSosDetailUrl(null);
	}
	
	/**
	 * 获取今日要闻数据源状态
	 */
	public static void getNewNewsStateData(Context context,String umengChannel){
		// Stores whether news should use the new data source. Any failure, including a missing
		// state key, stores false.
		NewJsonUtil mNewJsonUtil=new NewJsonUtil(context);
		String url=URL_GET_DATA_NEWS_STATE+"umengChannel="+umengChannel;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpClient httpClient = new DefaultHttpClient();
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			URL url1 = new URL(url);
			URI uri=new URI(url1.getProtocol(), url1.getHost(), url1.getPath(), url1.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(formEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				ResponseJson responseJson=mNewJsonUtil.parseResponseBody2Object(result);
				if(responseJson!=null&&responseJson.head.result==1){
					JSONObject object=(JSONObject)responseJson.body;
					
					String state=object.getString("state");//state为1时使用新数据源
					// For example, "1" gives true, while "0", "" or any other string gives false.
					boolean isUseNewInterface=state!=null&&state.equals("1");
					// Returning on success keeps the false default below from overwriting the
					// value just saved.
					LauncherSharedPreference.getInstance(context).saveNewsUseNewOrigianlState(isUseNewInterface);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		//如果没有获取到有效数据  就默认不使用新数据源
		LauncherSharedPreference.getInstance(context).saveNewsUseNewOrigianlState(false);
	}
	/***
	 * 将获取的字符串转换成JSONArray
	 * @param result
	 * @return
	 */
	private static JSONArray getJSONArray(Context mContext,String result){
		// Returns null for null or empty input, for a null parse result, or when the body is not a
		// JSONArray, because the ClassCastException is caught. Unlike the fetch methods, it parses
		// with parseResponsedJson.
		JSONArray jsonArray = null;
		try {
			if(result!=null&&result.length()>0){
				NewJsonUtil mNewJsonUtil = new NewJsonUtil(mContext);
				ResponseJson mResponseJson = mNewJsonUtil
						.parseResponsedJson(result);
				if(mResponseJson!=null){
					jsonArray = (JSONArray) mResponseJson.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
}
