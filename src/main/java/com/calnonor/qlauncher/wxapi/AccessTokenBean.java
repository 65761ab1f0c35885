/*
 * Holds the fields of WeChat's JSON answer to a sign-in code. WeixinManager.getWeiXinAccessToken
 * creates it, fills each field from that JSON, and returns it to its caller. When the answer is an
 * error, errcode and errmsg are filled and the token string fields stay null.
 */
package com.calnonor.qlauncher.wxapi;

/** WeChat's answer to the sign-in code: the access token and who signed in, or an error code. */
public class AccessTokenBean {
	private String access_token;
	/**
	 * WeixinManager reads this with optInt, so it is 0 when the answer has no expires_in key.
	 */
	private int expires_in;
	private String refresh_token;
	private String openid;
	private String scope;
	private String unionid;
	/**
	 * An int field starts at 0, and WeixinManager falls back to 0 when the key is missing, so a
	 * successful answer reads as errcode 0.
	 */
	private int errcode;
	private String errmsg;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
