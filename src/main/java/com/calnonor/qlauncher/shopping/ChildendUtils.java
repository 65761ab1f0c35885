/*
 * Sends a Volley POST for a paged list of gift strategies and passes the result to a
 * caller-supplied listener later, on Volley's callback thread. The request body is a JSON object
 * that NewJsonUtil.generateRequest wraps into one "data" form field. The response is unwrapped by
 * getJSONObject, and its "strategies" string is parsed into a JSONArray and grouped by
 * StrategyModel.getStrategyListNew. Each group arrives in its own onResult call. An empty
 * response, missing data, any caught exception or a network error all end in onResult(null, null).
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.calnonor.qlauncher.LauncherApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildendUtils {
	// 加载礼物的每一页的大小
	public static final int GIFT_PAGESIZE = 12;
	/**
	 * The strategies field is compared against this text, so a literal "null" string counts as no
	 * data.
	 */
	public static final String RESULT_NULL = "null";
	// 3秒后再重新加载网络数据
	public static final int AGAIN_LOAD_DATA_DELAY = 3 * 1000;

	// 加载结果和加载礼物方式
	public static final int ERROR = 0;
	public static final int SUCCESS = 1;
	public static final int LOAD_DATA_FROM_NETWORK = 1;
	public static final int LOAD_DATA_FROM_FILE = 2;

	// 从返回结果中获取 JSONArray 数据
	private static JSONArray getJSONArray(Context context, String result) {
		// Returns null for null or empty input, or when the parser returns no ResponseJson; a body
		// that is not a JSONArray throws ClassCastException, which is not caught here.
		if (result != null && result.length() > 0) {
			NewJsonUtil gsonUtil = new NewJsonUtil(LauncherApplication.getInstance());
			ResponseJson rj = gsonUtil.parseResponsedJson(result);
			if (rj != null) {
				return (JSONArray) rj.body;
			}
		}
		return null;
	}

	// 从返回结果中获取 JSONObject 数据
	private static JSONObject getJSONObject(Context context, String result) {
		// Same unwrapping, but inside a try, so a parse failure or a body of another type gives
		// null instead of an exception.
		try {
			if (result != null && result.length() > 0) {
				NewJsonUtil gsonUtil = new NewJsonUtil(LauncherApplication.getInstance());
				ResponseJson rj = gsonUtil.parseResponsedJson(result);
				if (rj != null) {
					return (JSONObject) rj.body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 拿取旧版本的策略列表，结果通过 resultListener 返回，方法本身返回 null。
	 * @param tag  本频道策略的分类id
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 */
	public static List<StrategyModel> getTheOldHomeGiftStrategyList(
			final Context context, final String tag,
			final int currentPage, final int pageSize,
			final OnResultListener resultListener,
			int shoppingType) {
		return getTheOldHomeGiftStrategyList(context, tag,
				"", currentPage, pageSize,
				resultListener, shoppingType);
	}


	/**
	 * 拿取旧版本的策略列表，结果通过 resultListener 返回，方法本身返回 null。
	 * @param tag  本频道策略的分类id
	 * @param order  排序方式
	 * @param currentPage
	 * @param pageSize
	 * @param resultListener
	 */
	public static List<StrategyModel> getTheOldHomeGiftStrategyList(
			final Context context, final String tag,
			final String order, final int currentPage, final int pageSize,
			final OnResultListener resultListener,
			int shoppingType) {
		// The endpoint is fixed; tag, order and paging travel in the POST body built by getParams.
		String loadListUrl = "http://gifts.example/index.php/Mobile/Tag/getOlderPtags?sexId=38717";

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				loadListUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = getJSONObject(
									LauncherApplication.getInstance(), response);
							// length() counts keys, so an empty object is handled like a failed
							// parse.
							if (result != null && result.length() > 0) {
								String strategies = result
										.getString("strategies");
								try {
									// The value is read and not kept; if the key is missing or not
									// numeric, only a stack trace is printed and parsing goes on.
									result.getLong("updateTime");
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (strategies != null && strategies.length() > 0
										&& !RESULT_NULL.equals(strategies)) {
									JSONArray array = new JSONArray(strategies);
									if (array.length() > 0) {
										// Example: if the map holds {0:[a,b], 1:[c]}, the listener
										// gets onResult([a,b], m0) and then onResult([c], m1),
										// where m0 and m1 are new StrategyModels whose
										// strategyFavoriteCount is 0 and 1, in the map's iteration
										// order.
										Map<Integer, List<StrategyModel>> strategiesMap = StrategyModel
												.getStrategyListNew(array);
										for (Map.Entry<Integer, List<StrategyModel>> entry : strategiesMap
												.entrySet()) {
											StrategyModel model = new StrategyModel();
											model.strategyFavoriteCount = entry
													.getKey();
											resultListener.onResult(
													entry.getValue(), model);
										}
										// Returning here skips the trailing null callback; an
										// exception thrown by the listener partway through lands
										// in the catch and adds an onResult(null, null).
										return;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached when there are no keys, strategies is absent, empty or "null",
						// the array is empty, or an exception was caught.
						resultListener.onResult(null, null);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("volley", error.getMessage(), error);
						resultListener.onResult(null, null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				try {
					NewJsonUtil gsonUtil = new NewJsonUtil(
							LauncherApplication.getInstance());
					JSONObject jsonBody = new JSONObject();
					jsonBody.put("tags", tag);
					jsonBody.put("isOld", 1);
					jsonBody.put("order", order);
					jsonBody.put("currentPage", currentPage);
					jsonBody.put("pageSize", pageSize);
					jsonBody.put("userjid", "");
					String data = gsonUtil.generateRequest(
							"getGiftCommodityList",
							"mid", "aid", "sid",
							"sign", jsonBody);
					Map<String, String> params = new HashMap<String, String>();
					params.put("data", data);
					return params;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return null;
			}
		};
		// The request is only queued, so the method returns null before any response arrives.
		LauncherApplication.getInstance().addToRequestQueue(stringRequest,
				"getTheOldHomeGiftStrategyList");
		return null;
	}

	/**
	 * The result is delivered only through this listener; the int it returns is ignored by the
	 * caller above.
	 */
	public interface OnResultListener<T> {
		public int onResult(List<T> list, T listH);
	}

}
