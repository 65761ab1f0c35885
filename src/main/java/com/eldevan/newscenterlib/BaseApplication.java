/*
 * Builds one process-wide Volley request queue on first use and queues requests on it under a tag.
 * The queue has no response cache and sends over HurlStack. Both getters are synchronized, so two
 * threads making the first call still share one instance and one queue.
 */
package com.eldevan.newscenterlib;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/** Holds the news library's Volley request queue. */
public class BaseApplication {

	private static BaseApplication sInstance;
	private RequestQueue mRequestQueue;

	public static synchronized BaseApplication getInstance() {
		if (sInstance == null) {
			sInstance = new BaseApplication();
		}
		return sInstance;
	}

	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			// start() launches Volley's dispatcher threads; without it, added requests would wait
			// in the queue and never be sent.
			mRequestQueue.start();
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		getRequestQueue().add(request);
	}
}
