package com.eldevan.common;

public class UmengApi {

	//分享类型
	public final static int SHARE_TYPE_WEIXIN_CIRCLE = 0;	//微信朋友圈
	public final static int SHARE_TYPE_WEIXIN_FRIENDS = 1;	//微信好友
	public final static int SHARE_TYPE_SMS = 2;	//发短私
	public final static int SHARE_TYPE_ORIGINAL_SHARE = 3;	//原生分享
	
	public static final String WEIXIN_CIRCLE = "_weixin_circle";
	public static final String WEIXIN_FRIENDS ="_weixin_friends";
	public static final String SMS = "_sms";
	public static final String ORIGINAL_SMS = "_original_sms";
	
	/**
	 * Only "com.eldevan.newscenter" maps to an ID. A null or any other package gives null.
	 */
	public static String getUmengCountID(String packagename,int shareType) {
		if(packagename == null){
			return null;
		}
		if("com.eldevan.newscenter".equals(packagename)){
			return getAppCustomCountID("com.eldevan.newscenter",shareType);
		}
		return null;
	}
	private static String getAppCustomCountID(String packagename,int shareType) {
		String id = null; 
		switch (shareType) {
		case SHARE_TYPE_WEIXIN_CIRCLE:
			id = packagename + WEIXIN_CIRCLE;
			break;
		case SHARE_TYPE_WEIXIN_FRIENDS:
			id = packagename + WEIXIN_FRIENDS;
			break;
		case SHARE_TYPE_SMS:
			id = packagename + SMS;
			break;
		case SHARE_TYPE_ORIGINAL_SHARE:
			id = packagename + ORIGINAL_SMS;
			break;
		default:
			break;
		}
		if (id != null) {
			// Dots become underscores. Example: newscenter with SHARE_TYPE_SMS gives
			// "com_eldevan_newscenter_sms". An unknown share type stays null.
			id = id.replace(".", "_");
		}
		return id;
	}
}
