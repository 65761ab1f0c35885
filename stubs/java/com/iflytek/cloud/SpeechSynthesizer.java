/*
 * Maps the iFlytek calls onto one TextToSpeech, but never sends onSpeakProgress, onBufferProgress,
 * pause or resume events, which the iFlytek SDK does send.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Stand-in for the iFlytek MSC speech synthesizer (not served by any registry), speaking through
 * the platform TextToSpeech. Parameters "speed", "pitch" (0-100, 50 = normal) and "volume" (0-100)
 * are honoured; the listener hears begin and completion on the main thread.
 */
public class SpeechSynthesizer {
	public static final String SPEED = "speed";
	public static final String PITCH = "pitch";
	public static final String VOLUME = "volume";

	private final TextToSpeech mTts;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Bundle mParams = new Bundle();
	private boolean mReady;
	private boolean mSpeaking;
	private SynthesizerListener mListener;

	private SpeechSynthesizer(Context context) {
		mTts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				mReady = status == TextToSpeech.SUCCESS;
			}
		});
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				post(new Runnable() {
					public void run() {
						if (mListener != null) mListener.onSpeakBegin();
					}
				});
			}

			@Override
			public void onDone(String utteranceId) {
				finish(null);
			}

			@Override
			public void onError(String utteranceId) {
				finish(new SpeechError(-1, "speak failed"));
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context) {
		return new SpeechSynthesizer(context);
	}

	/**
	 * Values that are not numbers, such as a voice name, give false here, and keys other than
	 * these three are dropped, where iFlytek accepts them.
	 */
	public boolean setParameter(String key, String value) {
		try {
			float v = Float.parseFloat(value);
			if (SPEED.equals(key)) {
				mTts.setSpeechRate(v / 50f);
			} else if (PITCH.equals(key)) {
				mTts.setPitch(v / 50f);
			} else if (VOLUME.equals(key)) {
				mParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, v / 100f);
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** 0 when the text was handed to the engine, an error code otherwise. */
	public int startSpeaking(String text, SynthesizerListener listener) {
		if (!mReady || text == null) {
			return -1;
		}
		mListener = listener;
		mSpeaking = true;
		return mTts.speak(text, TextToSpeech.QUEUE_FLUSH, mParams, "iflytek") == TextToSpeech.SUCCESS ? 0 : -1;
	}

	public void stopSpeaking() {
		mSpeaking = false;
		mTts.stop();
	}

	public boolean isSpeaking() {
		return mSpeaking;
	}

	public boolean destroy() {
		mSpeaking = false;
		mTts.shutdown();
		return true;
	}

	private void finish(final SpeechError error) {
		post(new Runnable() {
			public void run() {
				mSpeaking = false;
				if (mListener != null) mListener.onCompleted(error);
			}
		});
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}
}
