/*
 * Static helpers that turn server replies into beans. One reads a WeChat user-info reply, one
 * reads merchant data for payment, and two private ones unwrap a response body through
 * NewJsonUtil.
 */
package com.calnonor.qlauncher.wxapi;

import android.content.Context;

import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.common.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildendUtils {
	
	public final static int ERROR=0;
	public final static int SUCCESS=1;
	public final static String RESULT_NULL="null";
	public final static int LOAD_DATA_FROM_NETWORK=1;
	public final static int LOAD_DATA_FROM_FILE=2;
	public static final int AGAIN_LOAD_DATA_DELAY = 3000;
	
	/***
	 *JSONArray  对json 数据处理
	 * @param context
	 * @param result
	 * @return
	 */
	private static JSONArray getJSONArray(Context context, String result){

			JSONArray jsonarray=null;
			if(result!=null&&result.length()>0){
				ResponseJson responseJson = new NewJsonUtil(LauncherApplication.getInstance()).parseResponsedJson(result);
				if (responseJson == null) {
					return null;
				}
				jsonarray=(JSONArray) responseJson.body;
			}

		return jsonarray;
	}

	/**
	 * Works like getJSONArray but for a JSONObject body. Any exception, such as a failed cast, is
	 * caught here and turns into null.
	 */
	private static JSONObject getJSONObject(Context context, String result){
		try{
		JSONObject jsonarray=null;
		if(result!=null&&result.length()>0){
			ResponseJson responseJson = new NewJsonUtil(LauncherApplication.getInstance()).parseResponsedJson(result);
			if (responseJson == null) {
				return null;
			}
			jsonarray=(JSONObject) responseJson.body;
		}
		return jsonarray;
		}catch(Exception e){
			e.printStackTrace(); 
		}
		return null;
	}
	
	/**
	 * 微信SDK，取得用户的信息
	 * @param accesstoken
	 * @param openId
	 * @return
	 */
	public static WeiXinUserInfo getWeixinUserinfo(String accesstoken, String openId) {
		// Returns null when the reply is empty, is not valid JSON, or is a success reply lacking
		// one of the fields read below, since getString and getInt throw JSONException for a
		// missing key.
		String result=HttpManager.getWeixinUserinfo( accesstoken,openId);
		WeiXinUserInfo userinfo = null;
		 if(result!=null && result.length()>0){
			 try {
				JSONObject jsonobject=new JSONObject(result);
				userinfo=new WeiXinUserInfo();
				// A reply carrying openid counts as success; any other reply is read as an error
				// through its errcode and errmsg.
				if(jsonobject.has("openid")){
					userinfo.setCity(jsonobject.getString("city"));
					userinfo.setCountry(jsonobject.getString("country"));
					userinfo.setHeadimgurl(jsonobject.getString("headimgurl"));
					userinfo.setNickname(jsonobject.getString("nickname"));
					userinfo.setOpenid(jsonobject.getString("openid"));
					userinfo.setProvince(jsonobject.getString("province"));
					userinfo.setSex(jsonobject.getInt("sex"));
					// unionid is read with optString, so a reply without it still parses.
					userinfo.setUnionid(jsonobject.optString("unionid"));
					// The whole raw reply is kept as UTF-8 Base64 with no line breaks. This string
					// later reaches AccountMainActivity as the originalStr extra.
					userinfo.setOriginalStr(android.util.Base64.encodeToString(result.getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP));
					userinfo.setErrcode(0);
					userinfo.setErrmsg("OK");
				}else{
					userinfo.setErrcode(jsonobject.getInt("errcode"));
					userinfo.setErrmsg(jsonobject.getString("errmsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		 }
		 return userinfo;
	}
	/**
	 * 取得微信支付的相关信息
	 * @param context
	 * @return
	 */
	public static PayMerchantInfoBean getWXMerchantInfo(Context context) {
		ResponseJson result = HttpManager.getWXMerchantInfo(context);
		PayMerchantInfoBean payMerchantInfo = null;
		try {
			// A bean is built only when the server reports result 1 and the body is a non-null
			// object; otherwise the method returns null.
			if(result!=null && result.head.result == 1){
				JSONObject jsonobject= (JSONObject) result.body;
				if(jsonobject!=null){
					payMerchantInfo=new PayMerchantInfoBean();
					payMerchantInfo.setMerchantKey(jsonobject.getString("API_KEY"));
					payMerchantInfo.setMerchantNO(jsonobject.getString("MCH_ID"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payMerchantInfo;
	}
	
	/**
	 * 回调接口
	 *
	 */
	public interface OnResultListener<T>{
		
		abstract int onResult(List<T> result,T instance);
	}
	
}
