/*
 * Downloads channel and article lists over HTTP on background threads, parses them into a
 * BodyModel, reports results to a Handler and caches the JSON in files under the Config folders. A
 * single lazily built HttpClient with a thread-safe connection manager is shared by every text
 * download, while images use a separate HttpURLConnection per call. Channel data flows
 * startDownload, downStr, parseChannel, parseAllChannels, then writeToFile; article data flows
 * through NewsUtils.getArticleList into parseArticle. deleteCache and parseArticleContent work on
 * data already in hand.
 */
package com.eldevan.common.model;

import android.content.Context;
import android.os.Handler;

import com.eldevan.common.network.NewsCenterApiConfig;
import com.eldevan.common.utils.ResponseJson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {
	/**
	 * Shared by all callers and built once by getHttpClient; its thread-safe connection manager
	 * lets several download threads use it at the same time.
	 */
	private static HttpClient httpClient;
	/**
	 * 10 * 1000 ms is 10 seconds, used for connect, socket read and pool waits, and as the connect
	 * timeout in downImage.
	 */
	private static int HTTP_REQUEST_TIMEOUT_MS = 10 * 1000;
	public static final String STATE = "1";
	public static final int TYPE_ACTICAL = 1;
	public static final int TYPE_CHANNEL = 0;

	/**
	 * 获取HTPPClient对象
	 * 
	 * @return http访问客户端实例
	 */
	private static synchronized HttpClient getHttpClient() {
		// The method is synchronized on the class, so two threads arriving together cannot both
		// build a client; http uses port 80 and https port 443.
		if (null == httpClient) {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,HTTP_REQUEST_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParams,HTTP_REQUEST_TIMEOUT_MS);
			ConnManagerParams.setTimeout(httpParams,HTTP_REQUEST_TIMEOUT_MS);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
		}
		return httpClient;
	}

	/**
	 * 根据Url下载字符串
	 * 
	 * @param URL
	 * @return
	 */
	public static String downStr(String URL) {
		String strResult = null;
		HttpGet request = new HttpGet(URL);
		request.addHeader("Accept-Charset","ISO-8859-1,utf-8;q=0.7,*;q=0.3");
		request.addHeader("Content-Type","text/json; charset=utf-8");
		httpClient = getHttpClient();
		try {
			// Only a 200 response yields text; any other status, protocol error or I/O error
			// leaves the result null.
			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) { // 通信成功
				HttpEntity entity = response.getEntity();
				// The body is always read through GZIPInputStream, so a 200 response that is not
				// gzip-compressed throws an IOException and the method returns null.
				GZIPInputStream stream = new GZIPInputStream(
						entity.getContent()); // 解压

				InputStreamReader inputStreamReader = new InputStreamReader(
						stream);
				// readLine strips line breaks, so the lines are joined without them; the reader
				// decodes with the platform default charset.
				BufferedReader reader = new BufferedReader(inputStreamReader);
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				stream.close();
				inputStreamReader.close();
				reader.close();
				strResult = sb.toString();

			} else {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Consuming the entity of an unsuccessful response releases its connection
					// back to the pool.
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {
			// Aborting releases the connection held by the failed request.
			request.abort();
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * 根据Url下载图片
	 * 
	 * @param URL
	 * @param path
	 *            下载到本地的路径
	 */
	public static String downImage(String URL, String path) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(URL);
			connection = (HttpURLConnection) url
					.openConnection();
			// Only the connect timeout is set; reads wait as long as the connection's default
			// allows.
			connection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			if (connection.getResponseCode() == 200) {
				InputStream inputStream = connection.getInputStream();
				// The file name is MD5Lock.getMD5 of the URL, so repeated downloads of one URL
				// overwrite one file; deleteCache builds image paths the same way under
				// Config.CHANNELSCACHE_IMAGE.
				String imgPath = path + File.separator + MD5Lock.getMD5(URL);
				File file = new File(imgPath);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, len);
					}
					inputStream.close();
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
				return imgPath;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Reached for any non-200 status or exception; the finally block disconnects the
		// connection whenever one was opened.
		return null;
	}

	/**
	 * Runs on a new thread and picks the path by cls: ChannelModel fetches URL directly,
	 * ArticleModel goes through NewsUtils.getArticleList. Results reach the caller only as handler
	 * messages, which are handled on the handler's own thread.
	 */
	public void startDownload(final Context context, final String URL,
			final String channelID, final Handler handler,
			final BaseModel model, final Class<?> cls, final String isThirdChannel,final String articleId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ChannelModel.class == cls) {
					String string = downStr(URL);
					if (string != null) {
						// Parsing runs before the raw JSON is saved, and both happen only when the
						// download returned text; a failed channel download sends no message.
						parseChannel(string, model, handler);
						writeToFile(string, Config.CHANNEL_PATH + "/" + "newAllChannel");
					}
				} else if (ArticleModel.class == cls) {
					ResponseJson articleListResponse = NewsUtils.getArticleList(context, "388", channelID,isThirdChannel,articleId);
					// The head result must be 1 and the body non-null; otherwise message code 276
					// is sent so the caller still hears back.
					if (articleListResponse != null && articleListResponse.head.result==1 && articleListResponse.body!=null) {
						parseArticle(articleListResponse.body.toString(), model, handler,channelID,true);
					}else{
						handler.sendEmptyMessage(276);
					}
				}
			}
		}).start();
	}

	public static synchronized void writeToFile(final String data,
			final String URL) {
		// The synchronized lock covers only starting the thread, so the method returns before the
		// file is written and two writes to one path may overlap. The file is replaced, and the
		// text is encoded with the platform default charset.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(URL);
					outputStream.write(data.getBytes());
					outputStream.flush();
					outputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (outputStream != null) {
						try {
							outputStream.flush();
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	public synchronized void parseAllChannels(String text, BaseModel model,
			Handler handler, boolean isCache) {
		try {
			JSONArray array = new JSONArray(text);
			// model must be a BodyModel: the return value of toMap is ignored and the channel map
			// is read back through getMap.
			model.toMap(array);
			BodyModel bodyModel = (BodyModel) model;
			// A fresh download creates per-channel folders and posts the model as
			// DOWNLOAD_CHANNELJSON; cached input is instead re-serialized and saved to
			// newAllChannel with nothing posted.
			if (!isCache) {
				createDirByID(bodyModel.getMap());
				handler.obtainMessage(BaseActivity.DOWNLOAD_CHANNELJSON, model).sendToTarget();
			} else {
				String json = StringUtils.channelListToJson(bodyModel.getMap());
				FileUtils.createDirectory(Config.CHANNEL_PATH);
				writeToFile(json, Config.CHANNEL_PATH + "/" + "newAllChannel");
			}
		} catch (JSONException e) {
			// Invalid JSON only prints the trace; the handler gets no message.
			e.printStackTrace();
		}
	}

	public void parseChannel(String data, BaseModel model, Handler handler) {
		parseAllChannels(data, model, handler, false);
	}

	public static void createDirByID(Map<String, BaseModel> map) {
		// For each channel id, makes a content folder and a data folder; the shared image folder
		// is requested on every pass, but createDirectory skips it once it exists. An empty map
		// creates nothing.
		Set<String> keys = map.keySet();
		for (String key : keys) {
			FileUtils.createDirectory(Config.CHANNELSCACHE_CONTENT + "/" + key);
			FileUtils.createDirectory(Config.CHANNELSCACHE_IMAGE);
			FileUtils.createDirectory(Config.CHANNELSDATA + "/" + key);
		}
	}

	public static synchronized void parseArticle(String text, BaseModel model, Handler handler,
			String channelId, boolean isAll) {
		if (text != null) {
			try {
				JSONArray articleArray = new JSONArray(text);
				BodyModel bodyModel = (BodyModel) model;
				// Clearing first makes the model hold only this response's articles.
				bodyModel.getList().clear();
				bodyModel.fillWithJSONArray(articleArray, ArticleModel.class);
				// For channel "10000", only articles with no cached content file are kept.
				// Example: of 5 articles with 2 cached, the list becomes the other 3; if all 5 or
				// none are cached, the full list stays. isExist also creates the channel's content
				// folder when the file is missing.
				if ("10000".equals(channelId)) {
					// keep only articles whose content is not cached yet
					List<BaseModel> list = new ArrayList<BaseModel>();
					for (BaseModel baseModel : bodyModel.getList()) {
						ArticleModel articleModel = (ArticleModel) baseModel;
						String articleValue = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/"
										+ articleModel.getChannelId(),
										MD5Lock.getMD5(articleModel.getId()));
						if (articleValue == null) {
							list.add(baseModel);
						}
					}
					if (list.size() != 0 && bodyModel.getList().size() != list.size()) {
						try {
							// The kept articles are rebuilt by serializing them to JSON and
							// parsing that back into the model.
							JSONArray array = new JSONArray(StringUtils.articleListToJson(list));
							bodyModel.getList().clear();
							bodyModel.fillWithJSONArray(array, ArticleModel.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// A null handler skips the notification; the file write below still runs.
				if (handler != null)
					handler.obtainMessage(BaseActivity.DOWNLOAD_ARTICLEJSON, bodyModel).sendToTarget();
				// With isAll set, the possibly filtered list is saved in the channel's data folder
				// under MD5Lock.getMD5 of the article-list API address.
				if (isAll) {
					String articles = StringUtils.articleListToJson(bodyModel
							.getList());
					writeToFile(articles, Config.CHANNELSDATA + "/" + channelId
							+ "/"
							+ MD5Lock.getMD5(NewsCenterApiConfig.GETARTICLE_LIST));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the cached content and image files of every article after the one whose id equals
	 * id; that article and those before it are kept. Example: ids a, b, c, d with id b removes c
	 * and d; an id not in the list deletes nothing. Every element must be an ArticleModel.
	 */
	public static void deleteCache(List<BaseModel> list, String id) {
		if (list == null || id == null)
			return;
		boolean shouldRemoveCache = false;
		for (int i = 0, len = list.size(); i < len; i++) {
			ArticleModel bModel = (ArticleModel) list.get(i);
			if (shouldRemoveCache) {
				FileUtils.deleteFile(Config.CHANNELSCACHE_CONTENT + "/"
						+ bModel.getChannelId() + "/"
						+ MD5Lock.getMD5(bModel.getId()));
				FileUtils
						.deleteFile(Config.CHANNELSCACHE_IMAGE
								+ "/"
								+ MD5Lock
										.getMD5("http://news.example/public/Uploads/"
												+ bModel.getArticleLogo()));

			}
			if (id.equals(bModel.getId())) {
				shouldRemoveCache = true;
			}
		}
	}

	/**
	 * Returns true only when data is non-null, parses as a JSON object and fillWithJSONObject
	 * finishes without throwing.
	 */
	public static boolean parseArticleContent(String data,
			ArticleContentModel model) {
		if (data != null) {
			try {
				JSONObject object = new JSONObject(data);
				model.fillWithJSONObject(object);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
