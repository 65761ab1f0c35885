/*
 * Talks to the market's web service and turns its JSON replies into app, ad, theme and wallpaper
 * beans for the launcher's market screens. Most calls fetch text through getJsonStringOnline,
 * which turns any network failure into null, then parse the top-level object and read the entry
 * under the "body" key. Category lists and the first page of theme or wallpaper lists also store
 * the raw reply in LocalSharedPreference, and the matching FromLocal methods parse that stored
 * text the same way, so they return data only after an online call has succeeded. Parse errors are
 * mostly printed and swallowed, so callers get empty, partial or null results instead of
 * exceptions.
 */
package com.calnonor.qlauncher.ruyiMarket.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.model.SlideDataModel;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.utils.NewJsonUtil;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanAd;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanChannel;
import com.calnonor.qlauncher.ruyiMarket.bean.RecommendModel;
import com.calnonor.qlauncher.ruyiMarket.bean.ThemeCategoryModel;
import com.calnonor.qlauncher.ruyiMarket.bean.ThemeModel;
import com.calnonor.qlauncher.ruyiMarket.bean.WallpaperCategoryModel;
import com.calnonor.qlauncher.ruyiMarket.bean.WallpaperModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no per-instance state; every method opens its own HttpUtilities or
 * LocalSharedPreference from the given Context.
 */
public class MarketUtils {
	
	/**
	 * Top-level key under which list and detail replies carry their payload; both key constants
	 * hold the same text, so changing one affects only the methods that read it.
	 */
	private final static String AppJsonCol="body";
	private final static String AppClassJsonCol="body";
	/**
	 * Log tag shared by the list parsers and the search request.
	 */
	public static String TAG = "MarketUtils";
	
	/**
	 * 根据类型获取app应用列表的json----new
	 * @param:appListUrl	!= null
	 * @return List<DownloadModel> 应用信息列表
	 */
	public static List<DownloadModel> getAppListOnLineNew(Context con, String appListUrl)
	{
		// The list is created up front, so an empty or unparsable reply yields an empty list,
		// never null.
		List<DownloadModel> models=new ArrayList<DownloadModel>();
		String jsonString=getJsonStringOnline(con,appListUrl);
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				// A JSONException from a missing or non-array body leaves resultList null, which
				// skips the loop below.
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppJsonCol).toString();
				Log.i(TAG,"loadAppOnline="+jSonContents);
				resultList= JsonUtil.getList(jSonContents);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					DownloadModel model=new DownloadModel();
					Map<String, Object> map=resultList.get(i);
					// Every item must carry id, name, size, packageName, icon and url, and id and
					// size must be integer text; only JSONException is caught, so any other
					// failure here leaves the method by exception.
					model.appId=Integer.parseInt(map.get("id").toString());
					model.name=map.get("name").toString();
					model.filesize=Integer.parseInt(map.get("size").toString());
					model.packageName=map.get("packageName").toString();
					model.icon=map.get("icon").toString();
					model.url=map.get("url").toString();
					models.add(model);
				}
			}
		}
		return models;
	}

	/**
	 * 获取app分类的Json
	 * @param:classUrl	!= null
	 * @return List<BeanChannel> 应用分类列表
	 */
	public static List<BeanChannel> getAppClassList(Context con, String classUrl)
	{
		// Same flow as the app list, but the item keys come from MarketProvider's class constants
		// and each entry keeps only id, name and icon.
		List<BeanChannel> models=new ArrayList<BeanChannel>();
		String jsonString=getJsonStringOnline(con,classUrl);
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppClassJsonCol).toString();
				Log.i(TAG,"loadAppClassOnline="+jSonContents);
				resultList= JsonUtil.getList(jSonContents.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					BeanChannel model=new BeanChannel();
					Map<String, Object> map=resultList.get(i);
					model.id=(map.get(MarketProvider.CLASS_ID)).toString();
					model.name=map.get(MarketProvider.CLASS_NAME).toString();
					model.icon=map.get(MarketProvider.CLASS_ICON).toString();
					models.add(model);
				}
			}
		} else {
			// Logged only when the reply is null or empty, not when it parses to no items.
			Log.i(TAG, "loadAppClassOnline   result = null");
		}
		return models;
	}

	/**
	 * loadAppSlideOnline
	 * 广告轮播列表
	 */
	public static  List<BeanAd> getAdBeanListOnline(Context con,String url) {
		// Unlike the other list methods, this one starts as null and is only created once at least
		// one item has parsed, so callers must handle a null result for both an empty reply and an
		// empty body.
		List<BeanAd> models=null;
		String jsonString=getJsonStringOnline(con,url);
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppJsonCol).toString();
				Log.i(TAG,"AdBeanList="+jSonContents);
				resultList= JsonUtil.getList(jSonContents.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				models= new ArrayList<BeanAd>();
				for (int i = 0; i < resultList.size(); i++) {
					BeanAd model=new BeanAd();
					Map<String, Object> map=resultList.get(i);
					model.setId(map.get("id").toString());
					model.setIcon(map.get("icon").toString());
					model.setPreview(map.get("preview").toString());
					model.setName(map.get("name").toString());
					model.setPackageName(map.get("packageName").toString());
					String tep=map.get("size").toString();
					// A size whose text is exactly "null" is stored as 0; any other text must
					// parse as an int.
					model.setSize(tep.equals("null")?0:Integer.parseInt(tep));
					model.setPrice(map.get("price").toString());
					model.setDescPic(map.get("descPic").toString());
					model.setDescription(map.get("description").toString());
					model.setProductType(map.get("productType").toString());
					model.setProductTypeDesc(map.get("productTypeDesc").toString());
					model.setProductId(map.get("productId").toString());
					model.setUrl(map.get("url").toString());
					// The flag is true only for the exact text "true"; any other value, including
					// "True", gives false.
					model.setIsBut("true".equals(map.get("isBut").toString()));
					models.add(model);
				}
			}
		}
		return models;
	}
	/**
	 * loadAppSlideOnline
	 * 广告轮播列表
	 */
	public static  List<SlideDataModel> getAdBeanListOnlineNew(Context con,String url) {
		// Returns null when the reply is null or empty, but an empty list when the reply arrives
		// and has no usable items.
		List<SlideDataModel> models=new ArrayList<SlideDataModel>();
		String jsonString=getJsonStringOnline(con,url);
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppJsonCol).toString();
				resultList= JsonUtil.getList(jSonContents.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				for (int i = 0; i < resultList.size(); i++) {
					Map<String, Object> map=resultList.get(i);
					SlideDataModel model=new SlideDataModel();
					// Only icon and url are read from each ad entry; the icon address becomes the
					// slide's picture.
					model.setPic(map.get("icon").toString());
					model.setUrl(map.get("url").toString());
					models.add(model);
				}
			}
		} else {
			return null;
		}
		return models;
	}
	

	/**
	 * 根据Id查询Apk列表
	 */
	public static List<DownloadModel> getApkListByClassId(Context con, String classId)
	{
		// The class id is appended to the query string as given, without encoding.
		String apkListUrl= "http://store.example/index.php/Mobile/Apk2/getApk?catid=" + classId ;
		List<DownloadModel> models=new ArrayList<DownloadModel>();
		String jsonString=getJsonStringOnline(con,apkListUrl);
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppJsonCol).toString();
				resultList= JsonUtil.getList(jSonContents.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				int size=resultList.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> map=resultList.get(i);
					DownloadModel model=new DownloadModel();
					// Unlike getAppListOnLineNew, the item keys here come from MarketProvider's
					// app constants.
					model.appId= Integer.parseInt(map.get(MarketProvider.APP_ID).toString());
					model.name=map.get(MarketProvider.APP_NAME).toString();
					model.packageName=map.get(MarketProvider.APP_PACKAGENAME).toString();
					model.filesize=Integer.parseInt(map.get(MarketProvider.APP_SIZE).toString());
					String iconUrl = map.get(MarketProvider.APP_ICON).toString();
					// Absolute addresses are kept as they are; any other value is treated as
					// relative and prefixed with the icon base, so "a/b.png" becomes the base URL
					// followed by "a/b.png".
					if(iconUrl!=null && iconUrl.startsWith("http")){
						model.icon=iconUrl;
					}else{
						model.icon = URLConfig.getIconDownloadUrl() + iconUrl;
					}
					model.url=map.get(MarketProvider.APP_URL).toString();
					models.add(model);
				}
			}
		}
		return models;
	}

	/***************************************************************
	 * 初始化文件存储路径
	 ***************************************************************/
	private static void filePath(String path) {
		// Creates the directory only when it is absent; mkdir makes a single level, so the parent
		// must already exist.
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdir();
			filePath.mkdir();
		}
	}

	/**
	 * 根据文件类型获取文件存放的路径
	 * @param : type	文件类型
	 */
	public static String getFilePath(Context con, String type) {
		String filePath;
		// Picks the fixed path in MarketConstant when external storage is mounted, otherwise the
		// root from getRootPath; either way the type and a separator are appended, so type "theme"
		// gives the chosen root plus "theme/".
		if(ImageLoader.isSDCardMounted())
			filePath = MarketConstant.RUYIUI_PATH+type + File.separator;
		else
			filePath = MarketUtils.getRootPath(con)+type + File.separator;
		Log.d("path",
				"path=" + filePath);
		return filePath;
	}
	
	public static String getRootPath(Context con){
		// If getSDcardPath returns "/x", this gives "/x/ruyiui/", always ending in a slash so
		// callers can append a name directly.
		return DownloadUtils.getSDcardPath(con)+"/ruyiui/";
	}
	
	/**
	 * 获取App详情信息
	 * @param context
	 * @param appId
	 * @return
	 */
	public static DownloadModel getAppDetails(Context context, int appId){
		String getAppDetailUrl = "http://store.example/index.php/Mobile/Apk2/getApkDetail?aid=" + appId;
		String resultStr = MarketUtils.getJsonStringOnline(context, getAppDetailUrl);
		// A model is returned even when the fetch fails; its fields then keep their defaults and
		// appId is not set.
		DownloadModel downModel = new DownloadModel();
		if (resultStr != null && resultStr.length() != 0) {
			// The id is set before parsing, so a model whose parsing fails part way still carries
			// the requested appId.
			downModel.appId = appId;
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				// getString yields the body object's text, which is then parsed again as an
				// object.
				String jSonContents=jsonObject.getString(AppJsonCol).toString();
				
				JSONObject result_body = new JSONObject(jSonContents);
				downModel.name = result_body.getString(MarketProvider.APP_NAME);
				downModel.packageName = result_body.getString(MarketProvider.APP_PACKAGENAME);
				// Fields are filled in order, so a JSONException part way leaves the earlier
				// fields set and the later ones at their defaults.
				downModel.filesize = Integer.parseInt(result_body.getString(MarketProvider.APP_SIZE));
				downModel.url = result_body.getString("url");
				downModel.icon = result_body.getString("icon");
				downModel.description = result_body.getString("description");
				// Each CRLF becomes two newlines, so "a\r\nb" is shown as "a", a blank line, then
				// "b".
				downModel.description=downModel.description.replace("\r\n", "\n\n");
				downModel.version = result_body.getString("version");
				JSONArray descPics = result_body.getJSONArray("descPic");
				for(int i=0;i<descPics.length();i++){
					// Preview picture addresses are appended to the model's existing list, in the
					// order the server gives them.
					downModel.mPicUrlList.add( descPics.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downModel;
	}

	/**
	 * 根据包名获取App详情信息
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static DownloadModel getAppDetailsByPn(Context context, String packageName){
		// Looks up by package name, and the name is appended without encoding.
		String getAppDetailUrl = "http://store.example/index.php/Mobile/Apk2/getApkDetailByPn?packageName=" + packageName;
		String resultStr = MarketUtils.getJsonStringOnline(context, getAppDetailUrl);
		DownloadModel downModel = new DownloadModel();
		if (resultStr != null && resultStr.length() != 0) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				String jSonContents=jsonObject.getString(AppJsonCol).toString();
				
				JSONObject result_body = new JSONObject(jSonContents);
				// This variant fills id from the reply and leaves appId at its default, unlike
				// getAppDetails.
				downModel.id = result_body.getInt("id");
				downModel.name = result_body.getString(MarketProvider.APP_NAME);
				downModel.packageName = result_body.getString(MarketProvider.APP_PACKAGENAME);
				downModel.filesize = Integer.parseInt(result_body.getString(MarketProvider.APP_SIZE));
				downModel.url = result_body.getString("url");
				downModel.icon = result_body.getString("icon");
				downModel.description = result_body.getString("description");
				downModel.description=downModel.description.replace("\r\n", "\n\n");
				downModel.version = result_body.getString("version");
				JSONArray descPics = result_body.getJSONArray("descPic");
				for(int i=0;i<descPics.length();i++){
					downModel.mPicUrlList.add( descPics.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downModel;
	}
	
	/**
	 * 返回推荐轮播的广告和应用列表
	 * @param context
	 * @return
	 */
	public static RecommendModel getRecommendAdAndAppList(Context context){
		String getUrl = "http://store.example/index.php/Mobile/Apk2/getRecommend";
		String url =  getUrl;
		String resultStr = MarketUtils.getJsonStringOnline(context, url);
		// When the reply is null or empty the two list fields are not assigned here, so they keep
		// whatever RecommendModel starts with.
		RecommendModel recommmedModel = new RecommendModel();
		if (resultStr != null && resultStr.length() != 0) {
			recommmedModel.mAdList = new ArrayList<BeanAd>();
			recommmedModel.mRecommendAppList = new ArrayList<DownloadModel>();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				String jSonContents=jsonObject.getString(AppJsonCol).toString();
				JSONObject result_body = new JSONObject(jSonContents);
				List<Map<String, Object>> resultList_ad = null;
				// The ad array and the app array each get their own try, so a missing "info" still
				// lets the "apk" list load, and the other way round.
				try {
					resultList_ad = JsonUtil.getList(result_body.getJSONArray("info").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//获取广告列表
				if (resultList_ad != null && resultList_ad.size() > 0) {
					int size=resultList_ad.size();
					for (int i = 0; i < size; i++) {
						Map<String, Object> map=resultList_ad.get(i);
						BeanAd beanAd=new BeanAd();
						// Ad entries use apkid as the id and picture as the icon; other BeanAd
						// fields stay unset.
						beanAd.setId(map.get("apkid").toString());
						beanAd.setIcon(map.get("picture").toString());
						recommmedModel.mAdList.add(beanAd);
					}
				}
				
				//获取应用列表
				List<Map<String, Object>> resultList_app = null;
				try {
					resultList_app = JsonUtil.getList(result_body.getJSONArray("apk").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (resultList_app != null && resultList_app.size() > 0) {
					for (int i = 0; i < resultList_app.size(); i++) {
						DownloadModel model=new DownloadModel();
						Map<String, Object> map=resultList_app.get(i);
						// Recommended apps carry no size, so filesize stays at its default.
						model.appId=Integer.parseInt(map.get("id").toString());
						model.name=map.get("name").toString();
						model.packageName=map.get("packageName").toString();
						
						model.icon=map.get("icon").toString();
						model.url=map.get("url").toString();
						recommmedModel.mRecommendAppList.add(model);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recommmedModel;
	}
	
	/**
	 * 获得热词
	 * @param context
	 * @return
	 */
	public static String[] getHotKeywordsList(Context context){
		List<String> hotKeywordsList = new ArrayList<String>();
		String getUrl = "http://store.example/index.php/Mobile/Apk2/hotKeyword";
		String url =  getUrl;
		String resultStr = MarketUtils.getJsonStringOnline(context, url);
		RecommendModel recommmedModel = new RecommendModel();
		// Returns null for a null or empty reply but an array, possibly empty, for any reply that
		// arrives.
		if (resultStr != null && resultStr.length() != 0) {
			recommmedModel.mAdList = new ArrayList<BeanAd>();
			recommmedModel.mRecommendAppList = new ArrayList<DownloadModel>();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				JSONArray keywordsArr = jsonObject.getJSONArray(AppJsonCol);

				for(int i=0;i<keywordsArr.length();i++){
					// If an entry fails part way, the keywords read before it are still returned.
					hotKeywordsList.add( keywordsArr.getString(i));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			return null;
		}
		return hotKeywordsList.toArray(new String[hotKeywordsList.size()]);
	}

	/**
	 * 获取主题分类的Json
	 * @return List<ThemeCategoryModel> 主题分类列表
	 */
	public static List<ThemeCategoryModel> getThemeCategory(Context con)
	{
		String classUrl="http://store.example/index.php/Mobile/Theme2/getCategory";
		List<ThemeCategoryModel> models=new ArrayList<ThemeCategoryModel>();
		String jsonString=getJsonStringOnline(con,classUrl);
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppClassJsonCol).toString();
				resultList= JsonUtil.getList(jSonContents.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				int size=resultList.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> map=resultList.get(i);
					ThemeCategoryModel model=new ThemeCategoryModel();
					model.id=(map.get("id")).toString();
					model.name=map.get("name").toString();
					models.add(model);
				}
				// The raw reply is cached only when at least one category parsed, so an empty
				// reply does not overwrite an earlier good cache.
				LocalSharedPreference localSharedPre = new LocalSharedPreference(con);
				localSharedPre.saveThemeCategoryJson(jsonString);
			}
		}
		return models;
	}
	
	/**
	 * Reads the text saved by getThemeCategory and parses it the same way; before any successful
	 * online call it returns an empty list.
	 */
	public static List<ThemeCategoryModel> getThemeCategoryFromLocal(Context con)
	{
		List<ThemeCategoryModel> models=new ArrayList<ThemeCategoryModel>();
		LocalSharedPreference localSharedPre = new LocalSharedPreference(con);
		String jsonString = localSharedPre.getThemeCategoryJson();
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppClassJsonCol).toString();
				resultList= JsonUtil.getList(jSonContents.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				int size=resultList.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> map=resultList.get(i);
					ThemeCategoryModel model=new ThemeCategoryModel();
					model.id=(map.get("id")).toString();
					model.name=map.get("name").toString();
					models.add(model);
				}
			}
		}
		return models;
	}

	/**
	 * 获得主题列表
	 * @param context
	 * @param categroyId    分类
	 * @param page          页数
	 * @return
	 */
	public static List<ThemeModel> getThemeList(Context context,String categroyId,int page){
		List<ThemeModel> themes = new ArrayList<ThemeModel>();
		// The page number goes into the number parameter, and the category id is appended without
		// encoding.
		String getUrl = "http://store.example/index.php/Mobile/Theme2/getThemes?catid=" + categroyId +"&number=" + page;
		String resultStr = MarketUtils.getJsonStringOnline(context, getUrl);
		
		if (resultStr != null && resultStr.length() != 0) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				try {
					JSONArray resultArr = jsonObject.getJSONArray(AppJsonCol);
					int size = resultArr.length();
					for(int i=0;i<size;i++){
						JSONObject model = resultArr.getJSONObject(i);
						ThemeModel theme = new ThemeModel();
						theme.id = model.getInt("id");
						theme.name = model.getString("name");
						theme.size = model.getInt("size");
						theme.description = model.getString("description");
						theme.price = model.getString("price");
						theme.descPic = model.getString("picture");
						theme.url = model.getString("url");
						theme.packageName = model.getString("packageName");
						theme.categoryId = model.getInt("categoryId");
						themes.add(theme);
					}

					// Only page 1 is cached per category, and only after the whole loop succeeds,
					// since any failure in the loop jumps past this save.
					if(page == 1){
						LocalSharedPreference localSharedPre = new LocalSharedPreference(context);
						localSharedPre.saveOneThemeCategoryJson(categroyId, resultStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return themes;
	}
	
	/**
	 * Mirrors getThemeList without paging; it sees only the first page saved for that category.
	 */
	public static List<ThemeModel> getThemeListFromeLocal(Context con,String categoryId){
		List<ThemeModel> themes = new ArrayList<ThemeModel>();
		String jsonString = null;
		try{
			LocalSharedPreference localSharedPre = new LocalSharedPreference(con);
			jsonString = localSharedPre.getOneThemeCategoryJson(categoryId);
			// No cached text for the category yields an empty list without parsing.
			if(jsonString == null || jsonString.length() == 0){
				return themes;
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			try {
				JSONArray resultArr = jsonObject.getJSONArray(AppJsonCol);
				int size = resultArr.length();
				for(int i=0;i<size;i++){
					JSONObject model = resultArr.getJSONObject(i);
					ThemeModel theme = new ThemeModel();
					theme.id = model.getInt("id");
					theme.name = model.getString("name");
					theme.size = model.getInt("size");
					theme.description = model.getString("description");
					theme.price = model.getString("price");
					theme.descPic = model.getString("picture");
					theme.url = model.getString("url");
					theme.packageName = model.getString("packageName");
					theme.categoryId = model.getInt("categoryId");
					themes.add(theme);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return themes;
	}

	public static List<ThemeModel> getLocalThemeList(Context context){
		List<ThemeModel> themeList = new ArrayList<ThemeModel>();
		// Matches every activity that would show in a launcher, and keeps those whose package
		// starts with the plugin prefix; a package with several launcher activities yields one
		// theme per activity.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		LocalSharedPreference localSharedPre = new LocalSharedPreference(context);
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);

		for (int i = 0; i < apps.size(); i++) {
			// Each app is wrapped on its own, so one failing entry is skipped and the scan goes
			// on.
			try {
				ResolveInfo ri = apps.get(i);
				String packageName = ri.activityInfo.packageName;
				String prefix = "com.calnonor.qlauncher.plugin";
				if (packageName.startsWith(prefix)) {
					String label = ri.activityInfo.loadLabel(context.getPackageManager()).toString();
					ThemeModel theme = new ThemeModel();
					theme.name = label;
					theme.isDefault = false;
					theme.packageName = packageName;
					try{
						// The stored text is read as a bracketed, comma-separated value: for
						// "[12,x,pic.jpg]" the id is 12 and descPic is "pic.jpg", since the first
						// and last characters are dropped.
						String themeIdsStr = localSharedPre.getLocalThemeIdFromPn(packageName);
						theme.id = Integer.parseInt(themeIdsStr.substring(1,themeIdsStr.indexOf(",")));
						theme.descPic = themeIdsStr.substring(themeIdsStr.lastIndexOf(",")+1,themeIdsStr.length()-1);
					}catch(Exception e){
						e.printStackTrace();
					}
					themeList.add(theme);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The built-in default entry is always inserted at index 0, ahead of every installed
		// theme, even when no plugin is found.
		ThemeModel theme = new ThemeModel();
		theme.isDefault = true;
		theme.name = "默认皮肤";
		themeList.add(0, theme);
		return themeList;
	}
	
	/**
	 * 上报点击
	 * @param context
	 * @param type
	 * @param appId
	 */
	public static void uploadClick(Context context, int type, int appId){
		// Fire-and-forget: the reply is discarded, and getJsonStringOnline swallows any failure,
		// so callers cannot tell whether the click was recorded.
		String getUrl = "http://store.example/index.php/Mobile/Apk2/clickNum?type=" + type +"&id=" + appId;
		String url =  getUrl;
		MarketUtils.getJsonStringOnline(context, url);
	}
	
	/**
	 * Same flow as getThemeCategory, but for wallpaper categories and their own cache entry.
	 */
	public static List<WallpaperCategoryModel> getWallpaperCategory(Context con)
	{
		String classUrl="http://store.example/index.php/Mobile/Wallpaper2/getCategory";
		List<WallpaperCategoryModel> models=new ArrayList<WallpaperCategoryModel>();
		String jsonString=getJsonStringOnline(con,classUrl);
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppClassJsonCol).toString();
				resultList= JsonUtil.getList(jSonContents.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				int size=resultList.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> map=resultList.get(i);
					WallpaperCategoryModel model=new WallpaperCategoryModel();
					model.id=(map.get("id")).toString();
					model.name=map.get("name").toString();
					models.add(model);
				}
				LocalSharedPreference localSharedPre = new LocalSharedPreference(con);
				// As with themes, the cache is replaced only when at least one category parsed.
				localSharedPre.saveWallpaperCategoryJson(jsonString);
			}
		}
		return models;
	}
	
	/**
	 * Parses the text saved by getWallpaperCategory; it is empty until one online fetch has
	 * succeeded.
	 */
	public static List<WallpaperCategoryModel> getWallpaperCategoryFromLocal(Context con)
	{
		List<WallpaperCategoryModel> models=new ArrayList<WallpaperCategoryModel>();
		LocalSharedPreference localSharedPre = new LocalSharedPreference(con);
		String jsonString = localSharedPre.getWallpaperCategoryJson();
		if (jsonString != null && jsonString.length() != 0) {
			List<Map<String, Object>> resultList=null;
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(jsonString);
				String jSonContents=jsonObject.getJSONArray(AppClassJsonCol).toString();
				resultList= JsonUtil.getList(jSonContents.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (resultList != null && resultList.size() > 0) {
				int size=resultList.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> map=resultList.get(i);
					WallpaperCategoryModel model=new WallpaperCategoryModel();
					model.id=(map.get("id")).toString();
					model.name=map.get("name").toString();
					models.add(model);
				}
			}
		}
		return models;
	}
	
	public static List<WallpaperModel> getWallpaperList(Context context,String categroyId,int page){
		List<WallpaperModel> wallpapers = new ArrayList<WallpaperModel>();
		String getUrl = "http://store.example/index.php/Mobile/Wallpaper2/getWallpaper?catid=" + categroyId +"&number=" + page;
		String resultStr = MarketUtils.getJsonStringOnline(context, getUrl);
		
		if (resultStr != null && resultStr.length() != 0) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				try {
					JSONArray resultArr = jsonObject.getJSONArray(AppJsonCol);
					int size = resultArr.length();
					for(int i=0;i<size;i++){
						JSONObject model = resultArr.getJSONObject(i);
						WallpaperModel theme = new WallpaperModel();
						// Both url and url_big come from picture, and both url_small and descPic
						// come from descPic; size is read as a long.
						theme.id = model.getInt("id");
						theme.name = model.getString("name");
						theme.size = model.getLong("size");
						theme.description = model.getString("description");
						theme.price = model.getString("price");
						theme.url = model.getString("picture");
						theme.url_small = model.getString("descPic");
						theme.url_big = model.getString("picture");
						theme.uploadDate = model.getString("updateTime");
						theme.categoryId = model.getInt("categoryId");
						theme.isvalid = model.getInt("isValid");
						theme.descPic = model.getString("descPic");
						wallpapers.add(theme);
					}

					// Only the first page is saved, and only when every item parsed.
					if(page == 1){
						LocalSharedPreference localSharedPre = new LocalSharedPreference(context);
						localSharedPre.saveOneWallpaperCategoryJson(categroyId, resultStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return wallpapers;
	}
	
	/**
	 * Mirrors getWallpaperList for the first page that was cached for the category.
	 */
	public static List<WallpaperModel> getWallpaperListFromLocal(Context con,String categoryId){
		List<WallpaperModel> wallpapers = new ArrayList<WallpaperModel>();
		String jsonString = null;
		try{
			LocalSharedPreference localSharedPre = new LocalSharedPreference(con);
			jsonString = localSharedPre.getOneWallpaperCategoryJson(categoryId);
			if(jsonString == null || jsonString.length() == 0){
				return wallpapers;
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
	
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
			try {
				JSONArray resultArr = jsonObject.getJSONArray(AppJsonCol);
				int size = resultArr.length();
				for(int i=0;i<size;i++){
					JSONObject model = resultArr.getJSONObject(i);
					WallpaperModel theme = new WallpaperModel();
					theme.id = model.getInt("id");
					theme.name = model.getString("name");
					theme.size = model.getLong("size");
					theme.description = model.getString("description");
					theme.price = model.getString("price");
					theme.url = model.getString("picture");
					theme.url_small = model.getString("descPic");
					theme.url_big = model.getString("picture");
					theme.uploadDate = model.getString("updateTime");
					theme.categoryId = model.getInt("categoryId");
					theme.isvalid = model.getInt("isValid");
					theme.descPic = model.getString("descPic");
					wallpapers.add(theme);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return wallpapers;
	}
	
	/**
	 * Each entry in the save directory, subdirectories included, becomes a model whose only field
	 * set is descPic, holding the absolute path.
	 */
	public static List<WallpaperModel> getDownloadWallpaperList(Context con){
		List<WallpaperModel> wallpaperList = new ArrayList<WallpaperModel>();
		
		String wallpaperSavePath = DownloadUtils.getWallpaperSavePath(con);
		File file = new File(wallpaperSavePath);
		if (file.isDirectory()) {
			File files[] = file.listFiles();
			// The list follows listFiles order, which Java does not guarantee to be sorted.
			for (int i = 0; i < files.length; i++) {
				WallpaperModel model = new WallpaperModel();
				model.descPic = files[i].getAbsolutePath();
				wallpaperList.add(model);
			}
		}
		
		return wallpaperList;
	}
	
	/**
	 * 获取主题App详情信息
	 * @param context
	 * @param appId
	 * @return
	 */
	public static DownloadModel getThemeDetails(Context context, int appId){
		String getAppDetailUrl = "http://store.example/index.php/Mobile/Theme2/getThemeDetail?tid=" + appId;
		String resultStr = MarketUtils.getJsonStringOnline(context, getAppDetailUrl);
		DownloadModel downModel = new DownloadModel();
		if (resultStr != null && resultStr.length() != 0) {
			// As in getAppDetails, the id is kept even if parsing fails later.
			downModel.appId = appId;
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				String jSonContents=jsonObject.getString(AppJsonCol).toString();
				
				JSONObject result_body = new JSONObject(jSonContents);
				downModel.name = result_body.getString(MarketProvider.APP_NAME);
				downModel.packageName = result_body.getString(MarketProvider.APP_PACKAGENAME);
				downModel.filesize = Integer.parseInt(result_body.getString(MarketProvider.APP_SIZE));
				downModel.url = result_body.getString("url");
				downModel.description = result_body.getString("description");
				// A missing or malformed descPic array is caught here so the picture fallback
				// below still runs.
				try{
					JSONArray descPics = result_body.getJSONArray("descPic");
					for(int i=0;i<descPics.length();i++){
						downModel.mPicUrlList.add( descPics.getString(i));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// When no preview pictures were found, the single picture field is used, so the
				// list holds one entry; if picture is also missing the outer catch ends parsing.
				if(downModel.mPicUrlList.size() == 0){
					downModel.mPicUrlList.add(result_body.getString("picture"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downModel;
	}
	
	/**
	 * 获取壁纸详情信息
	 * @param context
	 * @param appId
	 * @return
	 */
	public static WallpaperModel getWallpaperDetails(Context context, int appId){
		String getAppDetailUrl = "http://store.example/index.php/Mobile/Wallpaper2/getWallpaperDetail?wid=" +  appId;
		String resultStr = MarketUtils.getJsonStringOnline(context, getAppDetailUrl);
		WallpaperModel downModel = new WallpaperModel();
		if (resultStr != null && resultStr.length() != 0) {
			// Set before parsing, so a failed parse still returns the requested id.
			downModel.id = appId;
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(resultStr);
				String jSonContents=jsonObject.getString(AppJsonCol).toString();
				
				JSONObject result_body = new JSONObject(jSonContents);
				downModel.name = result_body.getString(MarketProvider.APP_NAME);
				// The full picture fills both url_big and url, and descPic fills url_small.
				downModel.url_big = result_body.getString("picture");
				downModel.url_small = result_body.getString("descPic");
				downModel.url = result_body.getString("picture");
				downModel.size = result_body.getLong("size");
				downModel.description = result_body.getString("description");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downModel;
	}

	public static String getJsonStringOnline(Context con, String url)
	{
		// Any exception from creating the client or fetching is turned into null, so callers treat
		// a failed request the same as an empty reply.
		String result = null;
		try {
			HttpUtilities httpUtilities=new HttpUtilities(con);
			result= httpUtilities.getResultByUrl(url);
		} catch (Exception e) {
			result=null;
		}
		return  result;
	}
	
	/**
	 * Wraps the name in a JSON object, passes it through NewJsonUtil.generateRequest with fixed
	 * arguments, and posts the result as the single form field "data".
	 */
	public static String searchResultByKey(Context con, String appnames) {
		NewJsonUtil njs = new NewJsonUtil(con);
		JSONObject jsonObject = new JSONObject();
		String nameData = null;
		try {
			jsonObject.put("name", appnames);
			nameData = njs.generateRequest("thirdpartyreg", "mid",
					"aid", "sid", "", jsonObject);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair(
					"data", nameData));
			HttpUtilities httpUtilities = new HttpUtilities(con);
			String result = httpUtilities
					.getResultUsePost(nameValuePair, "http://store.example/index.php/Mobile/Apk2/searchApk");
			// Returns the raw reply text; it is not parsed here.
			return result;
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		// Reached only when building the request or posting it throws; both catches just log.
		return null;
	}

	public static void intentAccount(Context context) {
	}
}
