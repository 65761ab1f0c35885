/*
 * Loads headline articles for the launcher on a background thread and hands them out through
 * getNewsList. loadNews posts a fixed form to the news endpoint, parses the body array into
 * ArticleModel objects, replaces the whole list and then signals the caller's Handler.
 */
package com.eldevan.common.news;

import android.content.Context;
import android.os.Handler;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.network.HttpUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsManager {
	private final String TAG = "NewsMgr";
	Context mContext;
	private Thread mNetWorkThread = null;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private List<ArticleModel> mNewsList = new ArrayList<ArticleModel>();
	int mViewsSize;

	private HttpClient httpClient;

	public NewsManager(Context appContext) {
		if (mContext == null) {
			Context applicationContext = appContext.getApplicationContext();
			if (applicationContext != null) {
				mContext = applicationContext;
			} else {
				mContext = appContext;
			}
		}
	}

	public List<ArticleModel> getNewsList(){
		return mNewsList;
	}

	private static final String NEWS_URL = "http://news-market.example/index.php/Mobile/ReadCenter5/getNewsForLauncher";

	/**
	 * Fetches the launcher's headline list on a worker thread, then replaces the list and sends
	 * doneWhat to the handler. A failed fetch keeps the old list and sends nothing.
	 */
	public void loadNews(final Handler handler, final int doneWhat) {
		// Skips the request while an earlier fetch thread is still running, so overlapping calls
		// produce one fetch and one message.
		if (mNetWorkThread != null && mNetWorkThread.isAlive()) {
			return;
		}
		mNetWorkThread = new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("createDate", ""));
					params.add(new BasicNameValuePair("rowkey", ""));
					String result = new HttpUtilities(mContext).getResultUsePost(params, NEWS_URL);
					if (result == null) {
						return;
					}
					JSONArray body = new JSONObject(result).getJSONArray("body");
					List<ArticleModel> list = new ArrayList<ArticleModel>();
					for (int i = 0; i < body.length(); i++) {
						ArticleModel model = new ArticleModel();
						model.fillWithJSONObject(body.getJSONObject(i));
						list.add(model);
					}
					// The reference is swapped rather than filled in place, so a caller still
					// holding the list from an earlier getNewsList keeps the old data; the message
					// is sent from the worker thread and handled on the Handler's own thread.
					mNewsList = list;
					handler.sendEmptyMessage(doneWhat);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mNetWorkThread.start();
	}
}
