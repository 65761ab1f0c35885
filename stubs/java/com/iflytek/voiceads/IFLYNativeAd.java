package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek native ad SDK (not served by any registry). There is no ad server
 * here: every request answers "no ad" through onAdFailed, on the main thread.
 */
public class IFLYNativeAd {
	public static final int ERROR_NO_AD = 70200;

	private final IFLYNativeListener mListener;
	private final Map<String, String> mParameters = new HashMap<String, String>();

	public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
		mListener = listener;
	}

	public void loadAd(int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdFailed(new AdError(ERROR_NO_AD, "no ad"));
			}
		});
	}

	public void setParameter(String key, String value) {
		mParameters.put(key, value);
	}
}
