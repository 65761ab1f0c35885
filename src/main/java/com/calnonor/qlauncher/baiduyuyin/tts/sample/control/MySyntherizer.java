package com.calnonor.qlauncher.baiduyuyin.tts.sample.control;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Locale;

/**
 * 语音合成：说出一段文字（用系统的 TextToSpeech）。
 * speak/stop return 0 on success and -1 on failure, as the callers' checkResult expects. When an
 * utterance has been spoken, "action_baidu_hecheng_end" (InitializeService.ACTION_BAIDU_HECHENG_END)
 * is broadcast, so the service can read an incoming call again or refresh the screens.
 */
public class MySyntherizer {
	private static final String TAG = "MySyntherizer";
	public static final String ACTION_BAIDU_HECHENG_END = "action_baidu_hecheng_end";

	private final Context mContext;
	private final TextToSpeech mTts;
	private boolean mReady = false;
	private boolean mInitFailed = false;
	/** Text asked for before the engine was ready; spoken once it is. */
	private String mPendingText;
	private int mUtteranceId = 0;

	public MySyntherizer(Context context) {
		mContext = context.getApplicationContext();
		mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.SUCCESS) {
					Log.e(TAG, "init failed: " + status);
					mInitFailed = true;
					return;
				}
				mTts.setLanguage(Locale.CHINA);
				mReady = true;
				if (mPendingText != null) {
					String text = mPendingText;
					mPendingText = null;
					speak(text);
				}
			}
		});
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				mContext.sendBroadcast(new Intent(ACTION_BAIDU_HECHENG_END).setPackage(mContext.getPackageName()));
			}

			@Override
			public void onError(String utteranceId) {
				Log.e(TAG, "speak failed: " + utteranceId);
			}
		});
	}

	public int speak(String text) {
		if (text == null || mInitFailed) {
			return -1;
		}
		if (!mReady) {
			mPendingText = text;
			return 0;
		}
		int result = mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak_" + (++mUtteranceId));
		return result == TextToSpeech.SUCCESS ? 0 : -1;
	}

	public int stop() {
		mPendingText = null;
		return mTts.stop() == TextToSpeech.SUCCESS ? 0 : -1;
	}
}
