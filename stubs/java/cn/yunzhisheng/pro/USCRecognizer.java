package cn.yunzhisheng.pro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.yunzhisheng.common.USCError;

import java.util.ArrayList;

/**
 * Stand-in for the Yunzhisheng speech SDK (served by no registry). The recognition runs on the
 * vendor's servers, which are not there: a session starts and records, and when it stops it ends
 * with the SDK's server communication error (code -10001), as the real SDK does offline.
 */
public class USCRecognizer {
	public static final int ERROR_SERVER = -10001;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private USCRecognizerListener mListener;
	private boolean mRecording;

	public USCRecognizer(Context context, String appKey) {
	}

	public void setListener(USCRecognizerListener listener) {
		mListener = listener;
	}

	public void setEngine(String engine) {
	}

	public void setSampleRate(int sampleRate) {
	}

	public void start() {
		if (mListener == null || mRecording) {
			return;
		}
		mRecording = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mRecording) {
					mListener.onRecognizerStart();
					mListener.onSpeechStart();
				}
			}
		});
	}

	public void stop() {
		if (!mRecording) {
			return;
		}
		mRecording = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onRecordingStop(new ArrayList<byte[]>());
				mListener.onEnd(new USCError(ERROR_SERVER, "服务器通讯错误"));
			}
		});
	}

	public void cancel() {
		mRecording = false;
		mHandler.removeCallbacksAndMessages(null);
	}
}
