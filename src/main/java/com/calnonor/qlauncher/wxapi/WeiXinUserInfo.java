/*
 * Carries the profile fields of WeChat's sns/userinfo answer, returned by
 * WeixinManager.getWeixinUserinfo, which passes the token and openid on to ChildendUtils. This
 * class only holds data: no field is checked or derived here. A caller must look at errcode before
 * relying on the profile fields, because an error answer leaves them unset.
 */
package com.calnonor.qlauncher.wxapi;

/**
 * The signed-in WeChat user (sns/userinfo), or the error WeChat gave. originalStr is the answer
 * as received, in Base64, which AccountMainActivity hands to the account server.
 */
public class WeiXinUserInfo {
	private String openid;
	private String unionid;
	private String nickname;
	/**
	 * This is the raw integer from the answer; nothing in this class maps it to a label.
	 */
	private int sex;
	private String province;
	private String city;
	private String country;
	/**
	 * This is the avatar link as received; this class does not fetch or check it.
	 */
	private String headimgurl;
	/**
	 * An int starts at 0, so a bean whose errcode was never set reads the same as one with no
	 * error.
	 */
	private int errcode;
	private String errmsg;
	private String originalStr;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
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

	public String getOriginalStr() {
		return originalStr;
	}

	public void setOriginalStr(String originalStr) {
		this.originalStr = originalStr;
	}
}
