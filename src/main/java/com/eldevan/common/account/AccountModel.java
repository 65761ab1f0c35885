/*
 * Holds one user's account profile as public mutable fields, together with constants for message
 * types, actions, member levels, spending thresholds and group-size caps. setLevel turns
 * accumulated spending into a level and stores both values. getMaxAllowedGroupMember and
 * getNextMemberLv then read that stored level. icon and user_type start at -1, and imei starts as
 * an empty string.
 */
package com.eldevan.common.account;

public class AccountModel {

	public static final int TYPE_ACCOUNT_NEW = 10;
	public static final int TYPE_ACCOUNT_LOGIN = 11;
	public static final int TYPE_WEIXIN_BIND = 20;
	public static final int TYPE_WEIXIN_SELECT = 21;
	public static final int TYPE_ACCOUNT_PHONE = 30;
	public static final int TYPE_FORGET_PWD_OK = 40;
	public static final int TYPE_FORGET_PWD_FAIL = 41;
	public static final int TYPE_BINDPHONE_OK = 50;
	public static final int TYPE_BINDPHONE_FAIL = 51;
	public static final int TYPE_BINDPHONE_REFUSE = 52;
	public static final int TYPE_REMOTE_SHAREAPP = 60;
	public static final int ACTION_SYSTEM_CALLBACK_FORGET_PWD = 50001;
	public static final int ACTION_SYSTEM_CALLBACK_BIND_PHONE = 50002;
	public static final int ACTION_GOTYE_CHAT_USER = 6000;
	
	//会员等级
	public static final int COMMON_MEMBER = 0;
	public static final int PLATINUM_MEMBER = 1;
	public static final int GOLD_MEMBER = 2;
	public static final int DIAMOND_MEMBER = 3;
	
	//根据不同等级的会员,累积消费的金额
	public static final int PLATINUM_MEMBER_MONEY = 160;
	public static final int GOLD_MEMBER_MONEY = 999;
	public static final int DIAMOND_MEMBER_MONEY = 1999;
	
	//会员能拥有的最大聊天群人数
	public static final int MAX_GROUP_MEMBER_GENERAL = 50;
	public static final int MAX_GROUP_MEMBER_PLATINUM = 100;
	public static final int MAX_GROUP_MEMBER_GOLD = 500;
	public static final int MAX_GROUP_MEMBER_DIAMOND = 5000;
	
	
	public static final String ACTION_BIND_PHONE = "action.bind.phone.result";
	public static final String EXTRA_MOBILE = "mobile";
	public static final String EXTRA_TYPE = "type";
	public String address;
	public String birthday;
	public int care_jid;
	public long created;
	public int dou_amount;
	public String email;
	public String third_key;
	public int gender;
	public String iconUrl;
	public int icon = -1;
	public String idcard;
	public String mobile;
	public String nickname;
	public String signature;
	public String password;
	public String region;
	public String third_id;
	public long updated;
	public String user_jid;
	public boolean mobileState;
	public float height;
	public float weight;
	public int unionIdState;
	public int user_type = -1;

	public String sessionId;
	public int memberShipLev = 0; // 0:普通玩家，1：白金1级会员，2：黄金会员，3：钻石会员
	public int expendamount;//累积消费的金额
	public int age;
	
	/**
	 * Passing -1 selects the stored memberShipLev. Levels outside 0–3 get the general cap. For
	 * example, -1 with stored level 2 returns 500, and 7 returns 50.
	 */
	public int getMaxAllowedGroupMember(int userLv){
		
		if(userLv==-1){
			userLv = this.memberShipLev;
		}
		
		switch (userLv) {
		case COMMON_MEMBER:
			return MAX_GROUP_MEMBER_GENERAL;
		case PLATINUM_MEMBER:
			return MAX_GROUP_MEMBER_PLATINUM;
		case GOLD_MEMBER:
			return MAX_GROUP_MEMBER_GOLD;
		case DIAMOND_MEMBER:
			return MAX_GROUP_MEMBER_DIAMOND;
		default:
			break;
		}
		return MAX_GROUP_MEMBER_GENERAL;
	}

	public boolean hasPassword() {
		// Only passwords longer than 3 characters count, so "abc" returns false and "abcd" returns
		// true.
		return password != null && password.length() > 3;
	}

	/**
	 * Falls back to user_jid when nickname is null or empty, and that value may itself be null.
	 */
	public String getDisplayName() {
		if (nickname != null && nickname.length() > 0) {
			return nickname;
		} else {
			return user_jid;
		}
	}

	public boolean hasMobile() {
		// Uses the same longer-than-3 rule as hasPassword, so a 3-digit value counts as no mobile.
		return mobile != null && mobile.length() > 3;
	}
	
	/**
	 * Maps spending to a level and also overwrites expendamount and memberShipLev. For example,
	 * 159 gives COMMON, 160 and 998 give PLATINUM, 999 gives GOLD, 1999 and above give DIAMOND,
	 * and negative values give COMMON.
	 */
	public int setLevel(int memberMoney) {
		int lev = COMMON_MEMBER ;
		if(memberMoney>=PLATINUM_MEMBER_MONEY && memberMoney<GOLD_MEMBER_MONEY){
			lev = PLATINUM_MEMBER;
		}else if(memberMoney>=GOLD_MEMBER_MONEY&&memberMoney<DIAMOND_MEMBER_MONEY) {
			lev = GOLD_MEMBER;
		}else if(memberMoney>=DIAMOND_MEMBER_MONEY){
			lev = DIAMOND_MEMBER;
		}
		this.expendamount = memberMoney;
		this.memberShipLev = lev;
		return lev;
	}
	
	/**
	 * Starts empty rather than null, so getImei returns null only after setImei(null).
	 */
	private String imei ="";
	
	public void setImei(String imeiString) {
		this.imei = imeiString;
	}
	
	public String getImei() {
		return imei;
	}

	public int getCurrentMemberLv(){
		return memberShipLev;
	}
	
	/**
	 * Stops at DIAMOND: level 0 gives 1, and level 3 stays 3.
	 */
	public int getNextMemberLv(){
		if(memberShipLev<DIAMOND_MEMBER){
			return memberShipLev+1;
		}else{
			return DIAMOND_MEMBER;
		}
	}
}
