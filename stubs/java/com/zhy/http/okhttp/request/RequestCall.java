/* Stand-in for zhy's okhttputils (see com.zhy.http.okhttp.OkHttpUtils): runs one request through okhttp3. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
	private final Request mRequest;
	private final int mId;

	public RequestCall(Request request, int id) {
		mRequest = request;
		mId = id;
	}

	/** Enqueues the request; the callback is called on the main thread. */
	public <T> void execute(final Callback<T> callback) {
		// Unlike okhttputils, which replaces a null callback with a do-nothing one and calls
		// onBefore and onAfter, this stub calls only onError or onResponse.
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		utils.getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				utils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, e, mId);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("request failed, response code " + response.code());
					}
					final T result = callback.parseNetworkResponse(response, mId);
					utils.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, mId);
						}
					});
				} catch (Exception e) {
					onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
				} finally {
					response.close();
				}
			}
		});
	}
}
