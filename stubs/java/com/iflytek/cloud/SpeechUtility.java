package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK (not served by any registry). There is no iFlytek speech
 * service app here, so checkServiceInstalled answers false.
 */
public class SpeechUtility {
	private static final SpeechUtility sUtility = new SpeechUtility();

	public static SpeechUtility getUtility() {
		return sUtility;
	}

	public boolean checkServiceInstalled() {
		return false;
	}
}
