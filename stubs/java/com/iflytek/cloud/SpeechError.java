package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC speech SDK (not served by any registry): a speech error. */
public class SpeechError {
	private final int mErrorCode;
	private final String mDescription;

	public SpeechError(int errorCode, String description) {
		mErrorCode = errorCode;
		mDescription = description;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorDescription() {
		return mDescription;
	}
}
