package cn.yunzhisheng.pro;

import cn.yunzhisheng.common.USCError;

import java.util.List;

/** Stand-in for the Yunzhisheng speech SDK (served by no registry): recognizer events. */
public interface USCRecognizerListener {
	void onUploadUserData(USCError error);

	void onUpdateVolume(int volume);

	void onSpeechStart();

	void onRecordingStop(List<byte[]> audioDatas);

	void onRecognizerStart();

	void onVADTimeout();

	void onResult(String result, boolean isLast);

	void onEnd(USCError error);
}
