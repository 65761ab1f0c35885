/*
 * Fetches shopping data from a remote HTTP service (an ad list, a parent tag list, a strategy list
 * and app update info) and turns the JSON into model objects. Each list fetcher first checks
 * connectivity. When online, it requests the service, stores the raw response text in
 * LauncherSharedPreference, then parses it. When offline, it parses the last stored response
 * instead. Ads are parsed by hand through a nested body field, while tags and strategies go
 * through NewJsonUtil via the getJSONArray and getJSONObject helpers. Caught failures end in a
 * null list, whereas getNewAppModel hands back a model whose fields may be left unset.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.calnonor.qlauncher.LauncherSharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process is kept in SInstance, but the data fetchers are static and use only the
 * Context passed to each call.
 */
public class ShopUtil {
	private Context mContext = null;
	private static ShopUtil SInstance;
	private static final int HTTP_REQUEST_TIMEOUT_MS = 35 * 1000;
	
	private ShopUtil(Context context) {
		// prefer the application context so the singleton does not hold an activity
		Context appContext = context.getApplicationContext();
		if (appContext != null) {
			mContext = appContext;
		} else {
			mContext = context;
		}
	}
	
	/**
	 * Synchronized so two threads making the first call together cannot build two instances; the
	 * context from the first call is kept and later arguments are ignored.
	 */
	public static synchronized ShopUtil getInstance(Context context) {
		if (SInstance == null) {
			SInstance = new ShopUtil(context);
		}
		return SInstance;
	}
	
    /**
     * Returns the parsed ad list, or null when there is no usable data. The response must hold a
     * body field whose text is itself a JSON object with an ad field holding a JSON array; an
     * empty array also gives null.
     */
    public static List<GiftMainAdModel> getAdInfo(Context cxt) {
    	// Offline path: rebuild the list from the last response the online branch saved.
    	if(!HttpUtilities.isNetworkConnected(cxt)){
    		String result = LauncherSharedPreference.getInstance(cxt).getLiwugoodAD();
    		if(result != null){
    			try {
    				if (result.length() != 0) {
    					LauncherSharedPreference.getInstance(cxt).saveLiwugoodAD(result);
    					JSONArray ja = null; 
    					try {
    						JSONObject json = null;
    						JSONObject body = null;
    						json  = new JSONObject(result);
    						body = new JSONObject(json.getString("body"));
    						ja = new JSONArray(body.getString("ad"));
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    					if (ja != null && ja.length() > 0) {
    						return GiftMainAdModel.getGiftMainAdList(ja);
    					}
    				}
    			} catch (Exception e) {
    			}
    		}
    	}else{
	    	String result = null;
			HttpUtilities httpUtil = new HttpUtilities(cxt);
			try {
				String url = "http://api.shop.example/index.php/Mobile/Tag/getNewOlderAdvertise";
				result = httpUtil.getResultByUrl(url);
				if (result != null && result.length() != 0) {
					// Saved before parsing, so a response that later fails to parse still replaces
					// the offline copy.
					LauncherSharedPreference.getInstance(cxt).saveLiwugoodAD(result);
					JSONArray ja = null; 
					try {
						JSONObject json = null;
						JSONObject body = null;
						json  = new JSONObject(result);
						body = new JSONObject(json.getString("body"));
						ja = new JSONArray(body.getString("ad"));
		    		} catch (JSONException e) {
		    				e.printStackTrace();
		    		}
					if (ja != null && ja.length() > 0) {
						return GiftMainAdModel.getGiftMainAdList(ja);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		return null;
    }
    
    /**
     * Returns the parent tag list from a response unwrapped by NewJsonUtil whose body is a JSON
     * array; null when offline with nothing cached, on any caught error, or when the array is
     * empty.
     */
    public static List<TheOldManGiftModel> getTagListList(Context context) {
    	String result = "";
    	
    	if(!HttpUtilities.isNetworkConnected(context)){
    		String localResp = LauncherSharedPreference.getInstance(context).getLiwugoodTags();
    		if(localResp != null){
    			try {
    				if (localResp.length() != 0) {
    					LauncherSharedPreference.getInstance(context).saveLiwugoodTags(localResp);
    					JSONArray ja = getJSONArray(context, localResp);
    					if (ja != null && ja.length() > 0) {
    						return TheOldManGiftModel.getParentTagList(ja);
    					}
    				}
    			} catch (Exception e) {
    			}
    		}
    	}else{
	    	HttpUtilities httpUtil = new HttpUtilities(context);
	    	try {
				String url = "http://api.shop.example/index.php/Mobile/Tag/getOlderPtags?sexId=38717";
				
				result = httpUtil.getResultByUrl(url);
				if (result != null && result.length() != 0) {
					// As in getAdInfo, the raw text is cached before it is parsed.
					LauncherSharedPreference.getInstance(context).saveLiwugoodTags(result);
					JSONArray ja = getJSONArray(context, result);
					if (ja != null && ja.length() > 0) {
						return TheOldManGiftModel.getParentTagList(ja);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
    	}
		return null;
    }
    
    
    /**
     * Unwraps a response through NewJsonUtil and casts its body to a JSONArray; null or empty
     * input returns null without parsing. A body of another type makes the cast throw, which both
     * callers catch and turn into a null result.
     */
    private static JSONArray getJSONArray(Context context, String result) {
    	if (result == null || result.length() <= 0) {
    		return null;
    	}
    	NewJsonUtil jsonUtil = new NewJsonUtil(context);
    	ResponseJson responseJson = jsonUtil.parseResponsedJson(result);
    	if (responseJson != null) {
    		return (JSONArray) responseJson.body;
    	}
    	return null;
    }

	/**
	 * Returns the strategy list taken from the first entry of the map built by
	 * StrategyModel.getStrategyListNew. Offline it parses the cached response; online it posts a
	 * request built by NewJsonUtil and caches the reply.
	 */
	public static List<StrategyModel> getStrategyList(Context context) {
		if(!HttpUtilities.isNetworkConnected(context)){
    		String localResp = LauncherSharedPreference.getInstance(context).getLiwugoodStrategy();
    		if(localResp != null){
    			try {
    				if (localResp.length() != 0) {
    					LauncherSharedPreference.getInstance(context).saveLiwugoodStrategy(localResp);
    					// If getJSONObject returns null, getString throws and the catch below
    					// turns that into a null result.
    					JSONObject json = getJSONObject(context, localResp);
    					String str = json.getString("strategies");
    					// A JSON null in the strategies field comes back from getString as the
    					// text null, so that text is rejected along with empty.
    					if (str != null && str.length() > 0 && !"null".equals(str)) {
    						JSONArray array = new JSONArray(str);
    						if (array.length() > 0) {
    							Map<Integer, List<StrategyModel>> map = StrategyModel.getStrategyListNew(array);
    							// Returns on the first entry in the map's iteration order; an
    							// empty map falls through to the final null.
    							for (Map.Entry<Integer, List<StrategyModel>> entry : map.entrySet()) {
    								new StrategyModel().strategyFavoriteCount = entry.getKey();
    								return entry.getValue();
    							}
    						}
    					}
    				}
    			} catch (Exception e) {
    			}
			}
    	}else{
	    	List strategyList = new ArrayList();
	    	String result = null;
	    	NewJsonUtil jsonUtil = new NewJsonUtil(context);

	    	// Request payload for generateRequest; a failed put is only logged, and the request is
	    	// still sent with the fields added so far.
	    	JSONObject json = new JSONObject();
	    	try {
	    		json.put("tags", "精选");
	    		json.put("isOld", 1);
	    		json.put("currentPage", 1);
	    		json.put("pageSize", 20);
	    		json.put("userjid", "");
	    	} catch (JSONException e1) {
	    		e1.printStackTrace();
	    	}

			try {
				// The payload is wrapped by NewJsonUtil and sent as a single form field named
				// data.
				String datajson = jsonUtil.generateRequest("getGiftCommodityList", "mid", "aid", "sid", "sign",json);
				strategyList.add(new BasicNameValuePair("data", datajson));
				HttpUtilities httpUtil = new HttpUtilities(context);
				String url = "http://api.shop.example/index.php/Mobile/Strategy/getStrategiesByTagName"; 
				result = httpUtil.getResultUsePost(strategyList, url);
				if (result != null && result.length() != 0) {
					LauncherSharedPreference.getInstance(context).saveLiwugoodStrategy(result);
					JSONObject json1 = getJSONObject(context, result);
					String str = json1.getString("strategies");
					if (str != null && str.length() > 0 && !"null".equals(str)) {
						JSONArray array = new JSONArray(str);
						if (array.length() > 0) {
							Map<Integer, List<StrategyModel>> map = StrategyModel.getStrategyListNew(array);
					        for (Map.Entry<Integer, List<StrategyModel>> entry : map.entrySet()) {
					        	new StrategyModel().strategyFavoriteCount = entry.getKey();
					        	return entry.getValue();
					        }
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		return null;
	}
	
	/**
	 * Same unwrap as getJSONArray, but casts the body to a JSONObject and catches its own
	 * failures, including a failed cast, returning null.
	 */
	private static JSONObject getJSONObject(Context context, String result) {
		try {
			if (result == null || result.length() <= 0) {
	    		return null;
	    	}
	    	NewJsonUtil jsonUtil = new NewJsonUtil(context);
	    	ResponseJson responseJson = jsonUtil.parseResponsedJson(result);
	    	if (responseJson != null) {
	    		return (JSONObject) responseJson.body;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
	}
    
    /**
     * Fetches app update info. The top-level head field is parsed as a JSON object whose result
     * must equal 1 before appName, appPackageName and appDescribe are copied from body. Otherwise,
     * or on a caught error, the model keeps its default fields.
     */
    public static NewAppModel getNewAppModel(Context cxt) {
    	String result = null;
    	NewAppModel newAppModel = new NewAppModel();
		HttpUtilities httpUtil = new HttpUtilities(cxt);
		try {
			String url = "http://api.shop.example/index.php/Mobile/Gift/updateApp";
			result = httpUtil.getResultByUrl(url);
			if (result != null && result.length() != 0) {
				JSONObject resultBody;
				try {
					resultBody = new JSONObject(result);
					String body = resultBody.getString("head");
					JSONObject app = new JSONObject(body);
					int head = app.getInt("result");
					if (head == 1) {
						JSONObject app1 = new JSONObject(resultBody.getString("body"));
						newAppModel.appName = app1.getString("appName");
						newAppModel.appPn = app1.getString("appPackageName");
						newAppModel.appDescription = app1.getString("appDescribe");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newAppModel;
    }
}
