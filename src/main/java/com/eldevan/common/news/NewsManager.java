package com.eldevan.common.news;

import android.content.Context;

import com.eldevan.common.model.ArticleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;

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

	/**
	 * Uses the application context when available. mContext is always null at this point, so this
	 * branch always runs.
	 */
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

	/**
	 * Returns the internal list itself, so changes by callers affect this manager.
	 */
	public List<ArticleModel> getNewsList(){
		return mNewsList;
	}
}
