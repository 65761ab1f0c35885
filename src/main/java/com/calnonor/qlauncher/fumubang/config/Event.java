/*
 * Carries the result of a third-party login as one event object: nickname, key ID, open ID and a
 * login flag.
 */
package com.calnonor.qlauncher.fumubang.config;

public class Event {
	
	public static class ThridLogin {
		
		public String mNickName;
		public String mThridKeyID;
		public String mOpenID;
		public boolean mLogin = false;
		
		public ThridLogin(String nickName, String thridKeyID, String openID, boolean login) {
			mNickName = nickName;
			mThridKeyID = thridKeyID;
			mOpenID = openID;
			mLogin = login;
		}
	}
}
