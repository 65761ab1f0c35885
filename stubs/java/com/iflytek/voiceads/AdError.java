package com.iflytek.voiceads;

/** Stand-in for the iFlytek ad SDK (not served by any registry): the error an ad request ends with. */
public class AdError {
	private final int mErrorCode;
	private final String mErrorDescription;

	public AdError(int errorCode, String errorDescription) {
		mErrorCode = errorCode;
		mErrorDescription = errorDescription;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorDescription() {
		return mErrorDescription;
	}
}
