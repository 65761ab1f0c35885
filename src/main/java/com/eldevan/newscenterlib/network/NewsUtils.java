/*
 * Static helpers that fetch news channels, article lists, single articles, comments and program
 * schedules from remote HTTP endpoints and turn the replies into ResponseJson, ArticleModel or
 * NewsModel objects. Most calls wrap a JSON body with NewJsonUtil.generateRequest, send it as the
 * single form field "data" through HttpUtilities, then parse the reply back with NewJsonUtil.
 * These calls block the calling thread and return null on any failure. getNewsList instead queues
 * an asynchronous request on the application's shared queue and reports through OnResultListener.
 * An instance built around a Handler can also send a POST itself, posting timed progress messages
 * to that Handler while the request runs.
 */
package com.eldevan.newscenterlib.network;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.newscenterlib.BaseApplication;
import com.eldevan.newscenterlib.Config;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.NewsModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUtils {

	public static final int ERROR = 0;
	public static final int SUCCESS = 1;
	/**
	 * Literal body text that getNewsList treats the same as an empty reply, because a JSON null
	 * body stringifies to "null".
	 */
	public static final String RESULT_NULL = "null";
	/**
	 * Milliseconds used for the connect timeout, the socket read timeout and the wait for a pooled
	 * connection in getHttpClient.
	 */
	private static final int HTTP_REQUEST_TIME = 10000;
	/**
	 * Created lazily by getHttpClient and then reused for every POST made through the same
	 * NewsUtils instance.
	 */
	private HttpClient mHttpClient;
	
	/**
	 * 只使用 createDate、rowkey、channel，其余参数未使用
	 */
	public static ResponseJson getArticleList(Context context,
			String userjid, String channel, String isThirdChannel,
			String createDate, int page, String rowkey) {
		// Arguments are reordered to match getRecommendArticles, which takes createDate, rowkey,
		// channel.
		return getRecommendArticles(context, createDate, rowkey, channel);
	}

	/**
	 * Posts an empty wrapped body and returns the parsed channel array, or null when the request
	 * or parsing fails.
	 */
	public static ResponseJson getRecommendChannelList(Context context) {
		String url = ApiConfig.GETRECOMMEND_CHANNEL;
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			JSONObject body = new JSONObject();
			String query = paramsJsonUtil.generateRequest("bindThirdparty",
					"mid", "aid", "sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", query));
			String result = new HttpUtilities(context).getResultUsePost(params, url);
			if (result != null) {
				ResponseJson responseJson = paramsJsonUtil
						.parseResponseBody2Array(result);
				if (responseJson != null) {
					// 保存最新键值对
					NewsSharedPreference.getInstance(context)
							.saveChannelRecommend(result);
					return responseJson;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Unlike most calls here, the fields go as plain form parameters rather than a wrapped "data"
	 * JSON string. createDate and rowkey are always sent, even when null.
	 */
	public static ResponseJson getRecommendArticles(Context context,
			String createDate, String rowkey,String channel) {
		String url ="http://news-market.example/index.php/Mobile/ReadCenter5/getNewsForLauncher";
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair createDateKey = new BasicNameValuePair("createDate", createDate);
			NameValuePair rowkeyKey = new BasicNameValuePair("rowkey", rowkey);
			NameValuePair channelKey = new BasicNameValuePair("channel", channel);
			params.add(createDateKey);
			params.add(rowkeyKey);
			// An empty or null channel is left out of the request entirely instead of being sent
			// blank.
			if(channel!=null&&channel.length()!=0)params.add(channelKey);
			String result = new HttpUtilities(context).getResultUsePost(params, url);
			if (result != null) {
				ResponseJson responseJson = paramsJsonUtil
						.parseResponseBody2Array(result);
				if (responseJson != null) {
					return responseJson;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns a list of ArticleModel only when the reply's head result is 1. Otherwise, or on a
	 * JSON error, it returns null.
	 */
	public static List<ArticleModel> getRecommendArticlesNew(Context context){
		String url ="http://fm-news.example/index.php/Admin/AllIndex/getNewsForLauncher";
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			JSONObject body = new JSONObject();
			body.put("rowkey", "1");
			String query = paramsJsonUtil.generateRequest("bindThirdparty",
					"mid", "aid", "sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", query));
			String result = new HttpUtilities(context).getResultUsePost(params, url);
			if (result != null) {
				ResponseJson responseJson = paramsJsonUtil
						.parseResponseBody2Array(result);
				if (responseJson != null && responseJson.head.result == 1) {
					// The parsed body is stringified and read again as a JSONArray so each element
					// can be read as a JSONObject.
					JSONArray jsonArray = new JSONArray(responseJson.body.toString());
					List<ArticleModel> articleList = new ArrayList<ArticleModel>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ArticleModel articleModel = new ArticleModel();
						// getString throws when "picture", "topic" or "source" is absent. One
						// incomplete entry therefore sends control to the catch block and yields
						// null for the whole list.
						articleModel.setArticleLogo(jsonObject.getString("picture"));
						articleModel.setTitle(jsonObject.getString("topic"));
						articleModel.setAuthor(jsonObject.getString("source"));
						articleList.add(articleModel);
					}
					return articleList;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 获取文章内容
	 * @param articleId
	 */
	public static ResponseJson getArticle(Context context,String articleId,Handler mHandler) {
		String url = ApiConfig.GETARTICLE;
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			JSONObject body = new JSONObject();
			body.put("id", articleId);
			String query = paramsJsonUtil.generateRequest("bindThirdparty",
					"mid", "aid", "sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", query));
			String result = new NewsUtils(mHandler).getResultUsePost(params,
					url);
			if (result != null) {
				ResponseJson responseJson = paramsJsonUtil
						.parseResponseBody2Array(result);
				if (responseJson != null) {
					return responseJson;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns true only when the reply parses as an object whose head result is 1. A missing reply
	 * or a JSON error gives false.
	 */
	public static boolean readCount(Context context, String articleId,
			String channelId) {
		String url = ApiConfig.READ_COUNT;
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			JSONObject body = new JSONObject();
			body.put("articleId", articleId);
			body.put("channelId", channelId);
			String query = paramsJsonUtil.generateRequest("bindThirdparty",
					"mid", "aid", "sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", query));
			String result = new HttpUtilities(context).getResultUsePost(params, url);
			if (result != null) {
				ResponseJson responseJson = paramsJsonUtil
						.parseResponseBody2Object(result);
				if (responseJson.head.result == 1) {
					return true;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches the channel list with a plain URL request and no body, then parses the reply as an
	 * array.
	 */
	public static ResponseJson getAllChannel(Context context) {
		String url = ApiConfig.GETCHANNELS;
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			String result = new HttpUtilities(context).getResultByUrl(url);
			ResponseJson responseJson = paramsJsonUtil
					.parseResponseBody2Array(result);
			if (responseJson != null) {
				return responseJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * Target of the progress messages posted by getResultUsePost. It must be non-null before that
	 * method runs, since the timer task calls it directly.
	 */
	private Handler mHandler;
	//上传进度
	private int progress=0;
	public NewsUtils(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Builds the client once per instance with all three timeouts set to HTTP_REQUEST_TIME. Later
	 * calls return the same client.
	 */
	private HttpClient getHttpClient() {
		if (mHttpClient == null) {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params,
					HTTP_REQUEST_TIME);
			HttpConnectionParams.setSoTimeout(params, HTTP_REQUEST_TIME);
			ConnManagerParams.setTimeout(params, HTTP_REQUEST_TIME);
			mHttpClient = new DefaultHttpClient(params);
		}
		return mHttpClient;
	}
	
	/**
	 * Returns the response body as text only when the status code is 200. It returns null if
	 * params or url is null, on any other status, or when encoding or I/O fails.
	 */
	public String getResultUsePost(List<NameValuePair> params, String url) {
		String result = null;
		if (params != null && url != null) {
			try {
				HttpPost request = new HttpPost(url);// 创建请求

				// The pairs are form-encoded as UTF-8, so non-ASCII values in "data" reach the
				// server intact.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");

				request.setEntity(entity);

				HttpClient client = getHttpClient();
				progress=0;
				// The timer starts at once and ticks every 500 ms, so messages with what 281 carry
				// progress 0, 8, 16 … 88. That is twelve messages over about 5.5 s. At the next
				// tick progress is 96, which exceeds 93, and the timer cancels itself. The ticks
				// follow elapsed time only, not data sent.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(progress<=93){
							mHandler.obtainMessage(281,progress,0).sendToTarget();
							progress+=8;
						}else{
							timer.cancel();
						}
					}
				}, 0, 500);
				// Blocks until the response arrives or a 10000 ms timeout fires, so this must not
				// run on the UI thread.
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = response.getEntity().getContent();
					result = FileUtils.getResultByInputStream(inputStream, null);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Posts a "comments" request carrying the device ID, article ID and comment text. It returns
	 * the parsed reply, or null when nothing comes back or parsing fails.
	 */
	public static ResponseJson sendCommentsToServer(Context context,
			String message,String articleId,String content) {
		String writeComment = ApiConfig.WRITE_COMMENT;
		// TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission. Without it, the
		// platform throws before the try block is reached.
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			JSONObject body = new JSONObject();
			body.put("imei", deviceId);
			body.put("articleId", articleId);
			body.put("content", content);
			String query = paramsJsonUtil.generateRequest("comments", "mid",
					"aid", "sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", query));
			String result = new HttpUtilities(context).getResultUsePost(params,
					writeComment);
			if (result != null) {
				ResponseJson responseJson = paramsJsonUtil
						.parseResponseBody2Array(result);
				if (responseJson != null) {
					return responseJson;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requests the comment array for one article under the method name "getComments". It returns
	 * null when nothing comes back or parsing fails.
	 */
	public static ResponseJson getCommentsList(Context context, String articleId) {
		String getCommentsList = ApiConfig.GET_COMMENTS_LIST;
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			JSONObject body = new JSONObject();
			body.put("articleId", articleId);
			String query = paramsJsonUtil.generateRequest("getComments", "mid",
					"aid", "sid", "", body);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", query));
			String result = new HttpUtilities(context).getResultUsePost(params,
					getCommentsList);
			if (result != null) {
				ResponseJson responseJson = paramsJsonUtil
						.parseResponseBody2Array(result);
				if (responseJson != null) {
					return responseJson;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends a GET with a fixed id, today's date as year-month-day, the platform type and a token.
	 * It returns the raw reply text, or null on failure.
	 */
	public static String GetSchedules(Context context){
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", "16"));
				params.add(new BasicNameValuePair("time", sdf1.format(new Date(System.currentTimeMillis()))));
				params.add(new BasicNameValuePair("mobileType", "android"));
				params.add(new BasicNameValuePair("token", "YOUR_RADIO_API_TOKEN"));
				try {
					String result = new HttpUtilities(context).getResultUseGet(params,"http://bk2.radio.cn/mms4/videoPlayInterface/mobileGetSchedules.jspa");
					if (result != null) {
					return result;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
		return null;
	}
	
	
	/**
	 * Sends a paged GET for one program name with ten items per page. It returns the raw reply
	 * text, or null on failure.
	 */
	public static String GetMorePrograms(Context context,String programName,int nextPage) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				// The name is URL-encoded here before HttpUtilities builds the query. If UTF-8
				// encoding is unavailable, the raw name is sent instead.
				params.add(new BasicNameValuePair("programName", URLEncoder.encode(programName,"UTF-8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				params.add(new BasicNameValuePair("programName", programName));
			}
			
			// nextPage is passed through unchanged as the start value.
			params.add(new BasicNameValuePair("start", ""+nextPage));
			params.add(new BasicNameValuePair("limit", "10"));
			params.add(new BasicNameValuePair("channelId", "24"));
			params.add(new BasicNameValuePair("token", "YOUR_RADIO_API_TOKEN"));
			try {
				String result = new HttpUtilities(context).getResultUseGet(params,"http://bk2.radio.cn/mms4/videoPlayInterface/mobileGetMorePrograms.jspa");
				if (result != null) {
				return result;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		return null;
	}
	
	/**
	 * Queues a Volley POST and returns null right away. The news list arrives later through
	 * resultListener as onResult(list, null). An empty body, a "null" body, an empty array or any
	 * parse failure gives onResult(null, null), and so does a network error.
	 */
	public static List<NewsModel> getNewsList(final Context ctx,
			final String userjid,final String channelId,final String isThirdChannel,final String createDate,final OnResultListener resultListener) {
		StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.GETARTICLE_LIST,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							
							String dataArr = getJSONObject(ctx, response);
							// Three kinds of reply count as no data here: a null body, an empty
							// body and the literal "null".
							if (dataArr != null &&dataArr.length()>0&&!RESULT_NULL.equals(dataArr)) {
								JSONArray jsonArray = new JSONArray(dataArr);
								if (jsonArray.length() > 0) {
									List<NewsModel> newsList = fillWithJSONArray(jsonArray);
									resultListener.onResult(newsList, null);
									return;
								}
							}
						} catch (Exception e) {
							// 解析失败时由下面统一回调空结果
						}
						resultListener.onResult(null, null);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						resultListener.onResult(null, null);
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				try {
					NewJsonUtil paramsJsonUtil = new NewJsonUtil(ctx);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userjid", userjid);
					jsonObject.put("channelId", channelId);
					jsonObject.put("isThirdChannel", isThirdChannel);
					jsonObject.put("createDate", createDate);
					jsonObject.put("getContent", "0");
					String params = paramsJsonUtil.generateRequest(
							"getNewsList", "mid", "aid", "sid", "sign",
							jsonObject);
					Map<String, String> map = new HashMap<String, String>();
					map.put("data", params);
					return map;
				} catch (JSONException e) {
					e.printStackTrace();
					// If building the JSON fails, null is returned in place of a parameter map.
					return null;
				}
			}
		};
		// The tag "getNewsList" is attached so queued requests of this kind can be addressed as a
		// group through the application's queue.
		BaseApplication.getInstance().addToRequestQueue(request, "getNewsList");
		return null;
	}
	
	/**
	 * Converts each array element with fillStrategyData and collects the results in order. On an
	 * exception it returns the models built so far rather than null.
	 */
	public static List<NewsModel> fillWithJSONArray(JSONArray jsonArray) {
		List<NewsModel> strategyList = new ArrayList<NewsModel>();
		try {
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				// optJSONObject yields null for an element that is not an object.
				NewsModel model = fillStrategyData(jsonArray.optJSONObject(i));
				if(model!=null){
					strategyList.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strategyList;
	}
	/**
	 * Copies each field with optString, so a missing key becomes an empty string instead of
	 * throwing.
	 */
	public static NewsModel fillStrategyData(JSONObject jsonObject) {
		NewsModel model = new NewsModel();
		try {
			model.id = jsonObject.optString("id");
			model.channelDesc = jsonObject.optString("channelDesc");
			model.name = jsonObject.optString("name");
			model.mp3 = jsonObject.optString("mp3");
			model.attentionCount = jsonObject.optString("attentionCount");
			model.bizAccountId = jsonObject.optString("bizAccountId");
			model.backColor = jsonObject.optString("backColor");
			model.channelId = jsonObject.optString("channelId");
			model.articleLogo = jsonObject.optString("articleLogo");
			model.articleIcon = jsonObject.optString("articleIcon");
			model.createDate = jsonObject.optString("createDate");
			model.readCount = jsonObject.optString("readCount");
			model.favorites = jsonObject.optString("favorites");
			model.title = jsonObject.optString("title");
			model.isvalidate = jsonObject.optString("isvalidate");
			model.choose = jsonObject.optString("choose");
			model.articleDesc = jsonObject.optString("articleDesc");
			model.author = jsonObject.optString("author");
			model.isRecommend = jsonObject.optString("isRecommend");
			model.priority = jsonObject.optString("priority");
			model.link = jsonObject.optString("link");
			model.channelIcon = jsonObject.optString("channelIcon");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 解析响应，返回body的字符串
	 * 
	 * @param context
	 * @param responseString
	 */
	private static String getJSONObject(Context context, String responseString) {
		try {
			if (responseString != null && responseString.length() > 0) {
				NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
				ResponseJson responseJson = paramsJsonUtil
						.parseResponsedJson(responseString);
				if (responseJson != null
						) {
					return responseJson.body.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Callback used by getNewsList. Either the list or the single item is filled, and both are
	 * null when nothing usable came back.
	 */
	public interface OnResultListener<T> {

		int onResult(List<T> successList, T successData);
	}
	/**
	 * Posts source, id and an optional channel as plain form fields and parses the reply with
	 * parseResponseBody2ArrayNew. It returns null when nothing comes back or parsing fails.
	 */
	public static ResponseJson getNewsFromChannel(Context context,
			String source,String id,String channel) {
		String url ="http://news-market.example/index.php/Mobile/Headline/getMoreNewsForLauncher";
		try {
			NewJsonUtil paramsJsonUtil = new NewJsonUtil(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair sourceKey = new BasicNameValuePair("source", source);
			NameValuePair idKey = new BasicNameValuePair("id", id);
			NameValuePair channelKey = new BasicNameValuePair("channel", channel);
			params.add(sourceKey);
			params.add(idKey);
			if(channel!=null&&channel.length()!=0)params.add(channelKey);
			String result = new HttpUtilities(context).getResultUsePost(params, url);
			// The request fields and the raw reply are logged only when Config.sShowLog is
			// enabled.
			if (Config.sShowLog) {
				Log.d("NewsUtils", "id="+id+",source="+source+",channel="+channel+",result="+result);
			}
			if (result != null) {
				ResponseJson responseJson = paramsJsonUtil
						.parseResponseBody2ArrayNew(result);
				if (responseJson != null) {
					return responseJson;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
