/*
 * Fetches market JSON from a URL through AppHttp, takes the array stored under the "body" key, and
 * turns each entry map from JsonUtil.getList into rows in MarketProvider's class or app table, or
 * into in-memory beans. The two load methods replace a table's content, while the local getters
 * read those tables back through the content resolver, so they return stored data only after a
 * load has run. An empty reply or a JSON error leaves the parsed list null, and each network
 * method then returns an empty list or null according to its own checks. Two path helpers build
 * cache folders under either a fixed market path or the SD card root.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.utils.JsonUtil;
import com.calnonor.qlauncher.news.model.SlideDataModel;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanAd;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketUtils {

	/**
	 * Key of the JSON array in class replies; app and ad replies use AppJsonCol, which holds the
	 * same key.
	 */
	private static final String AppClassJsonCol = "body";
	private static final String AppJsonCol = "body";

	/*
	 * 本地数据库插入应用分类
	 */
	public static void loadAppClassOnline(Context context, String url) {
		// A null or empty reply ends the method before the table is touched, so the stored classes
		// stay as they were.
		String result = AppHttp.getJsonStringOnline(context, url);
		if (result == null || result.length() == 0) {
			Log.i(TAG, "loadAppClassOnline   result = null");
			return;
		}
		List<Map<String, Object>> list = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getJSONArray throws JSONException when the key is missing or is not an array; the
			// catch below then leaves list null and nothing is deleted.
			result = jsonObject.getJSONArray(AppClassJsonCol).toString();// 获取最外层数据
			Log.i(TAG, "loadAppClassOnline=" + result);
			list = JsonUtil.getList(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (list != null && list.size() > 0) {

			// The whole class table is cleared only after at least one entry was parsed; if every
			// insert below then fails, the table ends up empty.
			context.getContentResolver().delete(MarketProvider.URI_TABLE_CLASSES, null, null);

			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				Map<String, Object> map = list.get(i);
				// Each entry needs non-null id, name and icon values; an entry without them is
				// logged and skipped like a failed insert, and the remaining rows still go in.
				try {
					values.put(MarketProvider.CLASS_ID, map.get(MarketProvider.CLASS_ID).toString());
					values.put(MarketProvider.CLASS_NAME, map.get(MarketProvider.CLASS_NAME).toString());
					values.put(MarketProvider.CLASS_ICON, map.get(MarketProvider.CLASS_ICON).toString());

					context.getContentResolver().insert(MarketProvider.URI_TABLE_CLASSES, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 本地数据库插入应用信息
	 */
	public static void loadAppsOnLine(Context context, String url) {
		String result = AppHttp.getJsonStringOnline(context, url);
		if (result == null || result.length() == 0) {
			return;
		}
		List<Map<String, Object>> list = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			result = jsonObject.getJSONArray(AppJsonCol).toString();// 获取最外层数据
			Log.i(TAG, "loadAppOnline=" + result);
			list = JsonUtil.getList(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			// Same replace pattern as the class table: all app rows go before the new entries are
			// inserted one by one.
			context.getContentResolver().delete(MarketProvider.URI_TABLE_APP, null, null);
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				Map<String, Object> map = list.get(i);
				try {
					values.put(MarketProvider.APP_ID, map.get(MarketProvider.APP_ID).toString());
					values.put(MarketProvider.APP_NAME, map.get(MarketProvider.APP_NAME).toString());
					// Size, category id and type id must be numeric strings; an entry whose
					// Integer.parseInt fails, or that lacks a field, is logged and skipped.
					values.put(MarketProvider.APP_SIZE, Integer.parseInt(map.get(MarketProvider.APP_SIZE).toString()));
					values.put(MarketProvider.APP_PACKAGENAME, map.get(MarketProvider.APP_PACKAGENAME).toString());
					values.put(MarketProvider.APP_DESCRIPTION, map.get(MarketProvider.APP_DESCRIPTION).toString());
					values.put(MarketProvider.APP_ICON, map.get(MarketProvider.APP_ICON).toString());
					values.put(MarketProvider.APP_URL, map.get(MarketProvider.APP_URL).toString());
					values.put(MarketProvider.APP_CATEGORY_ID,
							Integer.parseInt(map.get(MarketProvider.APP_CATEGORY_ID).toString()));
					values.put(MarketProvider.APP_TYPEID,
							Integer.parseInt(map.get(MarketProvider.APP_TYPEID).toString()));
					context.getContentResolver().insert(MarketProvider.URI_TABLE_APP, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 获取推荐应用列表
	public static List<DownloadModel> getAppListOnLineNew(Context context, String url) {
		// Created up front so an empty reply or a parse failure returns an empty list rather than
		// null.
		List<DownloadModel> list_recommend = new ArrayList<DownloadModel>();
		String result = AppHttp.getJsonStringOnline(context, url);
		if (result == null || result.length() == 0) {
			return list_recommend;
		}
		List<Map<String, Object>> list = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			result = jsonObject.getJSONArray(AppJsonCol).toString();// 获取最外层数据
			Log.i(TAG, "loadAppOnline=" + result);
			list = JsonUtil.getList(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DownloadModel appBean = new DownloadModel();
				Map<String, Object> map = list.get(i);

				// Unlike the load methods there is no per-entry try here, so a missing field or a
				// non-numeric id, size or type id throws out of the method and no partial list is
				// returned.
				appBean.id = Integer.parseInt(map.get(MarketProvider.APP_ID).toString());
				appBean.name = map.get(MarketProvider.APP_NAME).toString();
				appBean.filesize = (Integer.parseInt(map.get(MarketProvider.APP_SIZE).toString()));
				appBean.packageName = (map.get(MarketProvider.APP_PACKAGENAME).toString());
				appBean.icon = (map.get(MarketProvider.APP_ICON).toString());
				appBean.url = (map.get(MarketProvider.APP_URL).toString());
				appBean.type = Integer.parseInt(map.get(MarketProvider.APP_TYPEID).toString());
				list_recommend.add(appBean);
			}
		}
		return list_recommend;
	}

	// 获取应用分类列表
	public static List<BeanChannel> getAppClassList(Context context, String url) {
		// Returned empty when the reply is empty or unparseable; a missing id, name or icon in any
		// entry throws out of the method.
		List<BeanChannel> listR = new ArrayList<BeanChannel>();
		String result = AppHttp.getJsonStringOnline(context, url);
		if (result == null || result.length() == 0) {
			Log.i(TAG, "loadAppClassOnline   result = null");
			return listR;
		}
		List<Map<String, Object>> list = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			result = jsonObject.getJSONArray(AppClassJsonCol).toString();// 获取最外层数据
			Log.i(TAG, "loadAppClassOnline=" + result);
			list = JsonUtil.getList(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				BeanChannel bean = new BeanChannel();
				Map<String, Object> map = list.get(i);

				String id = map.get(MarketProvider.CLASS_ID).toString();
				bean.id = id;
				bean.name = map.get(MarketProvider.CLASS_NAME).toString();
				bean.icon = map.get(MarketProvider.CLASS_ICON).toString();
				listR.add(bean);
			}
		}
		return listR;
	}

	// 从本地表查询应用分类列表
	public static List<BeanChannel> getAppClassList(Context context) {
		List<BeanChannel> listR = new ArrayList<BeanChannel>();
		Cursor cursor = null;
		try {
			// No selection or sort order is given, so every stored class comes back in whatever
			// order the provider returns.
			cursor = context.getContentResolver().query(MarketProvider.URI_TABLE_CLASSES, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String id = cursor.getString(cursor.getColumnIndex(MarketProvider.CLASS_ID));
					String name = cursor.getString(cursor.getColumnIndex(MarketProvider.CLASS_NAME));
					String icon = cursor.getString(cursor.getColumnIndex(MarketProvider.CLASS_ICON));
					BeanChannel bean = new BeanChannel();
					bean.id = id;
					bean.name = name;
					bean.icon = icon;
					listR.add(bean);
				} while (cursor.moveToNext());
				// Closing and nulling here on the normal path keeps the finally block from closing
				// again; finally still closes the cursor when it is empty or an exception
				// interrupts the loop.
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listR;
	}

	// 获取应用信息
	public static List<DownloadModel> getListApk(Context mContext) {

		// Stays null when the query gives no cursor or no rows, so callers must handle null as
		// well as a filled list.
		List<DownloadModel> list = null;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(MarketProvider.URI_TABLE_APP, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				list = new ArrayList<DownloadModel>();
				// Column indexes are looked up once before the loop and reused for every row.
				int id_index = c.getColumnIndex(MarketProvider.APP_ID);
				int name_index = c.getColumnIndex(MarketProvider.APP_NAME);
				int packageName_index = c.getColumnIndex(MarketProvider.APP_PACKAGENAME);
				int size_index = c.getColumnIndex(MarketProvider.APP_SIZE);
				int icon_index = c.getColumnIndex(MarketProvider.APP_ICON);
				int url_index = c.getColumnIndex(MarketProvider.APP_URL);
				int type_id = c.getColumnIndex(MarketProvider.APP_TYPEID);
				do {
					DownloadModel appBean = new DownloadModel();
					appBean.id = c.getInt(id_index);
					appBean.name = c.getString(name_index);
					appBean.packageName = c.getString(packageName_index);
					appBean.filesize = c.getInt(size_index);
					// The table keeps only the icon name, so the full address is the icon prefix
					// plus that name, for example prefix + "a.png"; the download URL is likewise
					// built from the stored type id, url and app id.
					appBean.icon = URLConfig.getIconDownloadUrl() + c.getString(icon_index);
					appBean.url = URLConfig.getParentDownload(c.getInt(type_id), c.getString(url_index),
							c.getInt(id_index));

					list.add(appBean);
				} while (c.moveToNext());
				c.close();
				c = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	// 获取广告信息
	public static List<BeanAd> getAdBeanListOnline(Context context, String url) {
		// Returns null for an empty reply; it also returns null when parsing fails or the array is
		// empty, because adBeanList is only created once entries exist.
		String result = AppHttp.getJsonStringOnline(context, url);
		List<BeanAd> adBeanList = null;
		if (result == null || result.length() == 0) {
			return null;
		}
		List<Map<String, Object>> list = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			result = jsonObject.getJSONArray(AppJsonCol).toString();// 获取最外层数据
			Log.i(TAG, "AdBeanList=" + result);
			list = JsonUtil.getList(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			adBeanList = new ArrayList<BeanAd>();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = list.get(i);
				BeanAd beanAd = new BeanAd();
				beanAd.setId(map.get("id").toString());
				beanAd.setIcon(map.get("icon").toString());
				beanAd.setPreview(map.get("preview").toString());
				beanAd.setName(map.get("name").toString());
				beanAd.setPackageName(map.get("packageName").toString());
				String size_str = map.get("size").toString();
				// A size text of exactly "null" becomes 0, so "null" gives 0 and "2048" gives
				// 2048; any other non-numeric text throws NumberFormatException out of the method.
				beanAd.setSize(size_str.equals("null") ? 0 : Integer.parseInt(size_str));
				beanAd.setPrice(map.get("price").toString());
				beanAd.setDescPic(map.get("descPic").toString());
				beanAd.setDescription(map.get("description").toString());
				beanAd.setProductType(map.get("productType").toString());
				beanAd.setProductTypeDesc(map.get("productTypeDesc").toString());
				beanAd.setProductId(map.get("productId").toString());
				beanAd.setUrl(map.get("url").toString());
				// Only the exact text "true" sets the flag; "TRUE" or "1" give false.
				beanAd.setIsBut("true".equals(map.get("isBut").toString()) ? true : false);
				adBeanList.add(beanAd);
			}

		}
		return adBeanList;
	}

	// 获取广告信息
	public static List<SlideDataModel> getAdBeanListOnlineNew(Context context, String url) {
		// An empty reply returns null below, but a parse failure or an empty array returns this
		// empty list.
		List<SlideDataModel> list_ad = new ArrayList<SlideDataModel>();
		String result = AppHttp.getJsonStringOnline(context, url);
		if (result == null || result.length() == 0) {
			return null;
		}
		List<Map<String, Object>> list = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			result = jsonObject.getJSONArray(AppJsonCol).toString();// 获取最外层数据
			Log.i(TAG, "AdBeanList=" + result);
			list = JsonUtil.getList(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = list.get(i);
				SlideDataModel slideData = new SlideDataModel();
				// The slide picture is taken from the entry's "icon" key.
				slideData.setPic(map.get("icon").toString());
				slideData.setUrl(map.get("url").toString());

				Log.e("slidead", "oneBean.pic=" + slideData.getPic());
				Log.e("slidead", "oneBean.url=" + slideData.getUrl());

				list_ad.add(slideData);
			}

		}
		return list_ad;
	}

	// 根据应用分类id获取应用列表
	public static List<DownloadModel> getApkListByClassId(Context context, String channelId) {
		// channelId is appended to the category address exactly as given.
		String url = AccountAPI.APP_CATEGORY_CHILD + channelId;
		String result = AppHttp.getJsonStringOnline(context, url);
		if (result == null || result.length() == 0) {
			return null;
		}
		List<Map<String, Object>> list = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			result = jsonObject.getJSONArray(AppJsonCol).toString();// 获取最外层数据
			Log.i(TAG, "getApkListByClassId=" + result);
			list = JsonUtil.getList(result);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Built after parsing, so a parse failure returns an empty list while an empty reply has
		// already returned null.
		List<DownloadModel> apkList = new ArrayList<DownloadModel>();
		if (list != null && list.size() > 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = list.get(i);
				DownloadModel bean = new DownloadModel();
				bean.id = (Integer.parseInt(map.get(MarketProvider.APP_ID).toString()));
				bean.name = (map.get(MarketProvider.APP_NAME).toString());
				bean.packageName = (map.get(MarketProvider.APP_PACKAGENAME).toString());
				bean.filesize = (Integer.parseInt(map.get(MarketProvider.APP_SIZE).toString()));
				// Same icon prefix and download URL building as getListApk, fed from the JSON
				// entry instead of a cursor row.
				bean.icon = (URLConfig.getIconDownloadUrl() + map.get(MarketProvider.APP_ICON).toString());
				bean.url = (URLConfig.getParentDownload(
						Integer.parseInt(map.get(MarketProvider.APP_TYPEID).toString()),
						map.get(MarketProvider.APP_URL).toString(), Integer.parseInt(map.get(MarketProvider.APP_ID)
								.toString())));
				apkList.add(bean);
			}
		}
		return apkList;

	}

	public static void intentAccount(Context mContext) {
	}

	private static void filePath(String floder) {
		File file = new File(floder);
		if (!file.exists()) {
			file.mkdir();
			file.mkdir();
		}
	}

	/**
	 * 获取缓存路径
	 */
	public static String getFilePath(Context context, String floder) {
		String path = null;
		// With the SD card mounted the fixed market path is used, otherwise the SD card root; for
		// example, floder "icons" without a card gives getRootPath(context) + "icons/". The folder
		// itself is not created here.
		if (ImageLoader.isSDCardMounted()) {
			path = MarketConstant.RUYIUI_PATH + floder + File.separator;
		} else {
			path = getRootPath(context) + floder + File.separator;
		}
		Log.d("path", "path=" + path);
		return path;
	}

	/**
	 * 得到root路径
	 */
	public static String getRootPath(Context context) {
		// The trailing slash lets getFilePath append a folder name directly without adding a
		// separator.
		return DownloadUtils.getSDcardPath(context) + "/ruyiui/";
	}

	/**
	 * Log tag shared by the log calls in this class; it is assigned during class initialisation,
	 * before any of these static methods can run.
	 */
	public static String TAG = "MarketUtils";
}
