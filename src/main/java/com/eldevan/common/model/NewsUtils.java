/*
 * Wraps the news-center API calls. Each static method packs its arguments into a JSONObject and
 * wraps it with NewJsonUtil.generateRequest. It posts the result as one form field named "data" to
 * a URL from NewsCenterApiConfig, then parses the reply into a ResponseJson. getAllChannel instead
 * fetches its URL with no request body. Most calls post through HttpUtilities, but getArticle
 * builds a NewsUtils instance around a Handler, so this class's own getResultUsePost can send
 * loading progress to that Handler while the request runs. The instance's progress counter is
 * shared between the calling thread and a Timer thread.
 */
package com.eldevan.common.model;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.network.NewsCenterApiConfig;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUtils {
	/**
	 * Timeout in milliseconds (10 s) that getHttpClient applies to connecting, socket reads and
	 * waiting for a pooled connection.
	 */
	private static final int HTTP_REQUEST_TIME = 10 * 1000;
	/**
	 * Reset to 0 at the start of each request and advanced by the Timer task in getResultUsePost.
	 */
	private int progress = 0;
	/**
	 * Receiver of LOAD_PROGRESS messages; it must be non-null before getResultUsePost runs, since
	 * the timer task uses it on its very first tick.
	 */
	private Handler mHandler;
	public NewsUtils(Handler handler){
		mHandler = handler;
	}
	// 获取文章列表
		public static ResponseJson getArticleList(Context ctx,String userJid,String channelId,String isThirdChannel,String createDate){
			ResponseJson result = null;
			String API_URL = NewsCenterApiConfig.GETARTICLE_LIST;
			try {
				NewJsonUtil msgJson = new NewJsonUtil(ctx);
				JSONObject json = new JSONObject();
				json.put("userjid", userJid);
				json.put("channelId", channelId);
				json.put("isThirdChannel", isThirdChannel);
				json.put("createDate", createDate);
				json.put("getContent", "0");
				String paramsStr = msgJson.generateRequest("bindThirdparty", "mid", "aid", "sid", "", json);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", paramsStr));
				HttpUtilities http = new HttpUtilities(ctx);
				String ret = http.getResultUsePost(params, API_URL);
				if (ret != null) {  //如果访问成功
					result = msgJson.parseResponseBody2Array(ret);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		// 获取推荐的频道列表
		public static ResponseJson getRecommendChannelList(Context ctx){
			ResponseJson result = null;
			String API_URL = NewsCenterApiConfig.GETRECOMMEND_CHANNEL;
			try {
				NewJsonUtil msgJson = new NewJsonUtil(ctx);
				JSONObject json = new JSONObject();
				String paramsStr = msgJson.generateRequest("bindThirdparty", "mid", "aid", "sid", "", json);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", paramsStr));
				HttpUtilities http = new HttpUtilities(ctx);
				String ret = http.getResultUsePost(params, API_URL);
				if (ret != null) {  //如果访问成功
					result = msgJson.parseResponseBody2Array(ret);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		/**
		 * Same flow as getArticleList, but only createDate and getContent "0" are sent.
		 */
		public static ResponseJson getRecommendArticles(Context ctx, String createDate) {
			ResponseJson result = null;
			String API_URL = NewsCenterApiConfig.GETRECOMMEND_ARTICLE;
			try {
				NewJsonUtil msgJson = new NewJsonUtil(ctx);
				JSONObject json = new JSONObject();
				json.put("createDate", createDate);
				json.put("getContent", "0");
				String paramsStr = msgJson.generateRequest("bindThirdparty", "mid", "aid", "sid", "", json);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", paramsStr));
				HttpUtilities http = new HttpUtilities(ctx);
				String ret = http.getResultUsePost(params, API_URL);
				if (ret != null) { // 如果访问成功
					result = msgJson.parseResponseBody2Array(ret);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		/**
		 * The only call here that reports progress; the handler receives LOAD_PROGRESS messages
		 * while the post is in flight.
		 */
		public static ResponseJson getArticle(Context ctx,String articleId,Handler handler) {
			ResponseJson result = null;
			String API_URL = NewsCenterApiConfig.GETARTICLE;
			try {
				NewJsonUtil msgJson = new NewJsonUtil(ctx);
				JSONObject json = new JSONObject();
				json.put("id", articleId);
				String paramsStr = msgJson.generateRequest("bindThirdparty", "mid", "aid", "sid", "", json);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", paramsStr));
				// A fresh instance per call, so each article fetch builds its own HttpClient and
				// its own timer rather than reusing earlier ones.
				NewsUtils http = new NewsUtils(handler);
				String ret = http.getResultUsePost(params, API_URL);
				if (ret != null) { // 如果访问成功
					result = msgJson.parseResponseBody2Array(ret);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		// 发布评论
		public static ResponseJson sendCommentsToServer(Context ctx,String userJid, String articleId, String content) {
			ResponseJson result = null;
			String API_URL = NewsCenterApiConfig.WRITE_COMMENT;
			// getDeviceId needs the READ_PHONE_STATE permission on the platform.
			String deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			try {
				NewJsonUtil msgJson = new NewJsonUtil(ctx);
				JSONObject json = new JSONObject();
				json.put("imei", deviceId);
				json.put("articleId", articleId);
				json.put("content", content);
				String paramsStr = msgJson.generateRequest("comments", "mid", "aid", "sid", "", json);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", paramsStr));
				HttpUtilities http = new HttpUtilities(ctx);
				String ret = http.getResultUsePost(params, API_URL);
				if (ret != null) { // 如果访问成功
					result = msgJson.parseResponseBody2Array(ret);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
			
		// 获取留言评论列表
		public static ResponseJson getCommentsList(Context ctx,String articleId) {
			ResponseJson result = null;
			String API_URL = NewsCenterApiConfig.GET_COMMENTS_LIST;
			try {
				NewJsonUtil msgJson = new NewJsonUtil(ctx);
				JSONObject json = new JSONObject();
				json.put("articleId", articleId);
				// Uses the request type "getComments" rather than "bindThirdparty".
				String paramsStr = msgJson.generateRequest("getComments", "mid", "aid", "sid", "", json);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", paramsStr));
				HttpUtilities http = new HttpUtilities(ctx);
				String ret = http.getResultUsePost(params, API_URL);
				if (ret != null) { 
					result = msgJson.parseResponseBody2Array(ret);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		// 阅读文章
		public static boolean readCount(Context ctx,String articleid,String channelId) {
			ResponseJson result = null;
			String API_URL = NewsCenterApiConfig.READ_COUNT;
			try {
				NewJsonUtil msgJson = new NewJsonUtil(ctx);
				JSONObject json = new JSONObject();
				json.put("articleId", articleid);
				json.put("channelId", channelId);
				String paramsStr = msgJson.generateRequest("bindThirdparty", "mid", "aid", "sid", "", json);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", paramsStr));
				HttpUtilities http = new HttpUtilities(ctx);
				String ret = http.getResultUsePost(params, API_URL);
				if (ret != null) { // 如果访问成功
					result = msgJson.parseResponseBody2Object(ret);
					if(result.head.result == 1){
						return true;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		/**
		 * Fetches the channel URL with no request body; any exception is printed and null is
		 * returned.
		 */
		public static ResponseJson getAllChannel(Context ctx){
			ResponseJson result = null;
			String API_URL = NewsCenterApiConfig.GETCHANNELS;
			try {
				NewJsonUtil msgJson = new NewJsonUtil(ctx);
				HttpUtilities http = new HttpUtilities(ctx);
				String ret = http.getResultByUrl(API_URL);

				result = msgJson.parseResponseBody2Array(ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		private HttpClient mHttpClient;
		/**
		 * Builds the client once per instance, with HTTP_REQUEST_TIME as the connect, socket and
		 * connection-manager timeouts; later calls on the same instance reuse it.
		 */
		private HttpClient getHttpClient() {
			if (mHttpClient == null) {
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						HTTP_REQUEST_TIME);
				HttpConnectionParams.setSoTimeout(httpParameters,
						HTTP_REQUEST_TIME);
				ConnManagerParams.setTimeout(httpParameters, HTTP_REQUEST_TIME);
				mHttpClient = new DefaultHttpClient(httpParameters);
			}
			return mHttpClient;
		}
		
		/**
		 * Returns the body text only for status 200. It returns null for a null argument, any
		 * other status, or an encoding, protocol or I/O error.
		 */
		public String getResultUsePost(List<NameValuePair> nameValue, String url) {
			if (nameValue == null || url == null) {
				return null;
			}
			// The Timer runs the progress task on its own thread. The finally block cancels it so
			// that thread ends and no ticks are scheduled after this method returns.
			Timer timer = new Timer();
			try {

				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(nameValue, "UTF-8"));
				HttpClient httpclient = getHttpClient();
				// Starts each request's progress from 0 even when the instance is reused.
				progress = 0;
				// report loading progress to the handler every 500 ms until it passes 93 or the request ends
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Traced: ticks send 0, 8, …, 88 (twelve messages over about 5.5 s). The
						// next tick finds 96 and cancels the task, so this timer never reports
						// above 88.
						if(progress <= 93){
							mHandler.obtainMessage(BaseActivity.LOAD_PROGRESS,
									progress, 0).sendToTarget();
							progress+=8;
						}
						else
							this.cancel();
					}
				}, 0, 500);
				// Blocks until a response arrives or one of the timeouts from getHttpClient fires.
				HttpResponse response = httpclient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inStream = response.getEntity().getContent();
					return FileUtils.getResultByInputStream(inStream, null);
				}
				
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				timer.cancel();
			}
			return null;
			
		}
}
