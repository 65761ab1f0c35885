/* Stand-in for zhy's okhttputils (see com.zhy.http.okhttp.OkHttpUtils): a GET request builder. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
	private String mUrl;
	private int mId;

	public GetBuilder url(String url) {
		mUrl = url;
		return this;
	}

	public GetBuilder id(int id) {
		mId = id;
		return this;
	}

	public RequestCall build() {
		return new RequestCall(new Request.Builder().url(mUrl).get().build(), mId);
	}
}
