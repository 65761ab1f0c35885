/*
 * Wraps each account-related server call in one blocking static method that returns a parsed
 * result or null. Every method puts its arguments into a JSON body and wraps it with
 * NewJsonUtil.generateRequest into an envelope string. It posts that string as the single form
 * field "data" through HttpUtilities.getResultUsePost and parses the reply text with NewJsonUtil.
 * Most endpoints are built on AccountAPI.URL_ROOT, while the two bindship updates use
 * URLConfig.getServer() plus an "/index.php/" path. No state is shared between calls, since each
 * builds its own helpers, and nearly all failures are logged and turned into a null return that
 * callers must check.
 */
package com.eldevan.common.account;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.MyMD5;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHttp {
	private final static String TAG = "AccHttp";

	/**
	 * Sends the user name under "userjid", plus password and clientId, with the literal "sid" in
	 * the session slot instead of a caller session. Returns the parsed object, or null when the
	 * parser yields null or any step throws.
	 */
	public static ResponseJson login(Context context, String userName,
			String password, String clientId) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/login";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {

			bodyData.put("userjid", userName);
			bodyData.put("password", password);
			bodyData.put("clientId", clientId);
			// The first argument is the action name carried inside the envelope, and it is set
			// separately from the URL path.
			String data = newJsonUtil.generateRequest("login", "mid", "aid",
					"sid", "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			Log.d("login", "result");
			ResponseJson json = newJsonUtil.parseResponseBody2Object(result);
			// A null parse result falls through to the shared null return, so callers see the same
			// null for a bad reply as for an exception.
			if (null != json) {
				return json;
			}
		} catch (JSONException e) {
			// JSONException is caught before the general Exception because it is a subclass, and
			// both branches end in the null return below.
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.d(TAG, "--active-----error=" + e);
		}
		return null;

	}

	/**
	 * Asks for the user's recharge records and parses the reply with parseResponseBody2Array. The
	 * parser's result is returned as is, so a null comes either from the parser or from a caught
	 * exception.
	 */
	public static ResponseJson getRechargeList(Context context,
			String userName, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/getRechargeList";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", userName);
			String data = newJsonUtil.generateRequest("getRechargeList", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			Log.d("bill", "result");
			return newJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	/**
	 * Sends the action name "getConsumeList" to the path "getConsumReco", so the envelope action
	 * and the URL segment differ and must each be kept as written. The reply is parsed with the
	 * array parser.
	 */
	public static ResponseJson getConsumeList(Context context, String userName,
			String sessionId) {

		String url = AccountAPI.URL_ROOT + "Mobile/Account/getConsumReco";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", userName);
			String data = newJsonUtil.generateRequest("getConsumeList", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			Log.d("bill", "result");
			return newJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	/**
	 * Returns only the body of the parsed reply, cast to JSONObject. If the body holds some other
	 * type, the ClassCastException lands in the general catch and the method returns null.
	 */
	public static JSONObject getSecureToken(Context context, String userName,
			String sessionId) {

		String url = AccountAPI.URL_ROOT + "Mobile/ProductBuy/getSecretoken";
		Log.d(TAG, "AccHttp:url");
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", userName);
			
			// The server receives the MD5 of the formatted current time under "sendTime", not the
			// time text itself.
			bodyData.put("sendTime", MyMD5.getMD5(TimeUtil.getCurrentFormatTime()));
			
			String data = newJsonUtil.generateRequest("getSecureToken", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			ResponseJson resultObj = newJsonUtil
					.parseResponseBody2Object(result);
			if (null != resultObj) {
				return (JSONObject) resultObj.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	/**
	 * Posts a money change and returns the reply body cast to JSONObject, or null on any failure.
	 * The token argument travels under the key "secretToken", whose spelling differs from the
	 * parameter name.
	 */
	public static JSONObject addFreeDou(Context context, String userName,
			int productID, int type, float money, String secureToken,
			String sessionId) {

		String url = AccountAPI.URL_ROOT + "Mobile/ProductBuy/changeMoney";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", userName);
			bodyData.put("type", type);
			// productId is sent as a JSON string, for example 42 becomes "42", while type and
			// money stay numeric.
			bodyData.put("productId", String.valueOf(productID));
			bodyData.put("money", money);
			bodyData.put("secretToken", secureToken);
			String data = newJsonUtil.generateRequest("addFreeDou", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			ResponseJson resultObj = newJsonUtil
					.parseResponseBody2Object(result);
			if (null != resultObj) {
				return (JSONObject) resultObj.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	/**
	 * The caller's string is passed unchanged as "recordIdBunch", so its format is set entirely by
	 * the caller. The reply is parsed with the array parser.
	 */
	public static ResponseJson deleteConsume(Context context, String userName,
			String str, String sessionId) {
		String url = AccountAPI.URL_ROOT
				+ "Mobile/account/removeConsumeRecord";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {

			bodyData.put("userjid", userName);
			bodyData.put("recordIdBunch", str);
			String data = newJsonUtil.generateRequest("deleteConsume", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			return newJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Sends the old password as "oldpwd" and the new one as "password", which is the same key
	 * login uses for the current password.
	 */
	public static ResponseJson changePwd(Context context, String userName,
			String old_pw, String new_pw, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/setPassword";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {

			bodyData.put("userjid", userName);
			bodyData.put("oldpwd", old_pw);
			bodyData.put("password", new_pw);
			String data = newJsonUtil.generateRequest("changePwd", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			return newJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * The roles are swapped in the body: receiver_jid goes under "userjid" and requester_jid under
	 * "receiveUserjid". The generic catch logs a fixed message instead of the exception.
	 */
	public static ResponseJson replyGeneralBindRequest(Context context,
			int isAgreed, String requester_jid, String receiver_jid,
			String sessionId) {

		String url = AccountAPI.URL_ROOT + "Mobile/Account/setBindStatus";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", receiver_jid);
			bodyData.put("agree", isAgreed);
			bodyData.put("receiveUserjid", requester_jid);
			// Both bind-reply methods return the whole ResponseJson rather than only its body.
			String data = newJsonUtil.generateRequest(
					"replyGeneralBindRequest", "mid", "aid", sessionId, "",
					bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			ResponseJson resultObj = newJsonUtil
					.parseResponseBody2Object(result);
			if (null != resultObj) {
				return resultObj;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, "replyGeneralBindRequest   is null");
		}
		return null;
	}

	/**
	 * Sends the agree flag and weixinId as JSON numbers to a path under Mobile/Weixin rather than
	 * Mobile/Account.
	 */
	public static ResponseJson replyWeixinBindRequest(Context context,
			int nIsAgree, String userJID, int weixinId, String sessionId) {
		String url = AccountAPI.URL_ROOT
				+ "Mobile/Weixin/deleteOrAgreeBindObj";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", userJID);
			bodyData.put("agree", nIsAgree);

			bodyData.put("weixinId", weixinId);
			String data = newJsonUtil.generateRequest("replyWeixinBindRequest",
					"mid", "aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			ResponseJson resultObj = newJsonUtil
					.parseResponseBody2Object(result);
			if (null != resultObj) {
				return resultObj;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, "replyWeixinBindRequest   is null");
		}
		return null;

	}

	/**
	 * Sends only the profile fields the caller sets. Strings are left out when null or empty, and
	 * icon and shape are left out when they equal -1. For example, nickName "", icon -1 and shape
	 * 1 produce a body holding only userjid and gender=1.
	 */
	public static ResponseJson setAccountInfo(Context context, String userName,
			String nickName, int icon, String mobile, int shape,
			String personaliedSign, String birthday, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/setAccountInfo";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {

			bodyData.put("userjid", userName);
			if (nickName != null && nickName.length() > 0) {
				bodyData.put("nickname", nickName);
			}
			if (birthday != null && birthday.length() > 0) {
				bodyData.put("birthday", birthday);
			}

			if (personaliedSign != null && personaliedSign.length() > 0) {
				// The parameter personaliedSign is sent under the key "personalizedSign", and
				// shape is sent as "gender" further down.
				bodyData.put("personalizedSign", personaliedSign);
			}
			// -1 is the "unchanged" marker for ints, which matches AccountModel.icon's default of
			// -1.
			if (icon != -1) {
				bodyData.put("icon", icon);
			}

			if (mobile != null && mobile.length() > 0) {
				bodyData.put("phone", mobile);
			}

			if (shape != -1) {
				bodyData.put("gender", shape);
			}
			String data = newJsonUtil.generateRequest("setAccountInfo", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			return newJsonUtil.parseResponseBody2Object(result);

		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	/**
	 * Registers through a third-party identity without a session, using the literal "sid" as login
	 * does. open_id is sent as "account" and platform_id as "appId", and the envelope action is
	 * the lowercase "thirdpartyreg". Only the reply body is returned, cast to JSONObject.
	 */
	public static JSONObject thirdPartyReg(Context context, String nickName,
			String type, String open_id, String imei, String mac,
			String client_id, String platform_id) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/thirdPartyReg";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("type", type);
			bodyData.put("nickname", nickName);
			bodyData.put("account", open_id);
			bodyData.put("imei", imei);
			bodyData.put("mac", mac);
			bodyData.put("clientId", client_id);
			bodyData.put("appId", platform_id);
			String data = newJsonUtil.generateRequest("thirdpartyreg", "mid",
					"aid", "sid", "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			ResponseJson resultObj = newJsonUtil
					.parseResponseBody2Object(result);
			if (null != resultObj) {
				return (JSONObject) resultObj.body;
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Only peer_jid goes into the body, under "userjid". The reply is parsed with the array
	 * parser.
	 */
	public static ResponseJson getFriendBindInfo(Context context,
			String userJID, String peer_jid, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/Account/getFriendBindInfo";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", peer_jid);
			String data = newJsonUtil.generateRequest("getFriendBindInfo",
					"mid", "aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			return newJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Sends the action name "getBindList" to the path "getChildBindInfo", and the reply is parsed
	 * with the array parser.
	 */
	public static ResponseJson getBindList(Context context, String userName,
			String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/account/getChildBindInfo";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", userName);
			String data = newJsonUtil.generateRequest("getBindList", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			return newJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	/**
	 * Uploads device counters as JSON numbers: use_duration as "usedTime", battery as
	 * "batteryLeft", message_count as "msgCount" and incoming_call_count as "callCount". No unit
	 * conversion is done here.
	 */
	public static ResponseJson reportPhoneStatus(Context context,
			String user_jid, long use_duration, int battery, int message_count,
			int incoming_call_count, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/Weixin/setPhoneInfo";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", user_jid);
			bodyData.put("usedTime", use_duration);

			bodyData.put("batteryLeft", battery);
			bodyData.put("msgCount", message_count);
			bodyData.put("callCount", incoming_call_count);
			String data = newJsonUtil.generateRequest("reportPhoneStatus",
					"mid", "aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			return newJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	/**
	 * Sends the phone number and the child's jid, in that insertion order, to the cancelBind path.
	 */
	public static ResponseJson unBindPhone(Context context, String child_jid,
			String mobile, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/account/cancelBind";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("phone", mobile);
			bodyData.put("userjid", child_jid);
			String data = newJsonUtil.generateRequest("unBindPhone", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			return newJsonUtil.parseResponseBody2Array(result);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	/**
	 * Fire-and-post: the server reply is read but discarded, and errors are only logged, so the
	 * caller gets no success or failure signal.
	 */
	public static void memberRecharge(Context context, String userName,
			int money, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/account/recharge";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("userjid", userName);
			bodyData.put("money", money);
			String data = newJsonUtil.generateRequest("memberRecharge", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			httpTool.getResultUsePost(params, url);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * A single catch covers both JSON and network errors, returning null for either. Otherwise the
	 * parser's result, possibly null, is returned directly.
	 */
	public static ResponseJson memberActivate(Context context, String userName,
			String imei, String activeCode, String sessionId) {
		String url = AccountAPI.URL_ROOT + "Mobile/ActiveCode/ActiveCode";
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {

			bodyData.put("userjid", userName);
			bodyData.put("acode", activeCode);
			bodyData.put("imei", imei);
			String data = newJsonUtil.generateRequest("memberActivate", "mid",
					"aid", sessionId, "", bodyData);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", data));
			HttpUtilities httpTool = new HttpUtilities(context);
			String result = httpTool.getResultUsePost(params, url);
			ResponseJson resultObj = newJsonUtil
					.parseResponseBody2Object(result);
			return resultObj;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;

	}

	/**
	 * Builds the body in one try block and sends it in another. A JSON error during building is
	 * only printed, and the request still goes out with whatever keys were already added.
	 * generateRequest sits outside any try, so an unchecked exception from it reaches the caller
	 * instead of becoming null.
	 */
	public static ResponseJson updatePeerBindship(Context context,
			String userSessionId, String requesterUserjid,
			String receiverUserjid, int action, String remark, int startag,
			int relationship) {

		String url = URLConfig.getServer() + "/index.php/mobile/account/setBindship";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("requesterUserjid", requesterUserjid);
			bodyData.put("receiverUserjid", receiverUserjid);
			bodyData.put("action", action);
			if (remark != null && remark.length() > 0) {
				bodyData.put("remark", remark);
			}

			// startag and relationship are left out when -1, and remark is left out when null or
			// empty, so one call can change only the fields the caller sets.
			if (startag != -1) {
				bodyData.put("startag", startag);
			}

			if (relationship != -1) {
				bodyData.put("relationship", relationship);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This envelope uses the session id the caller passes in, along with literal arguments
		// that differ from the other methods.
		String data = newJsonUtil.generateRequest("updatePeerBindship", "asd",
				"s", userSessionId, "sign", bodyData);
		params.add(new BasicNameValuePair("data", data));
		ResponseJson responseObj = null;
		try {

			String result = new HttpUtilities(context).getResultUsePost(params,
					url);
			responseObj = newJsonUtil.parseResponseBody2Object(result);
			if (responseObj != null) {
				return responseObj;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts to the same setBindship path with the same envelope action "updatePeerBindship",
	 * carrying only birthday as the optional field. An empty or null birthday yields a body with
	 * just the two jids and action.
	 */
	public static ResponseJson updateBirthdayBindship(Context context,
			String userSessionId, String requesterUserjid,
			String receiverUserjid, int action, String Birthday) {
		
		String url = URLConfig.getServer() + "/index.php/mobile/account/setBindship";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NewJsonUtil newJsonUtil = new NewJsonUtil(context);
		JSONObject bodyData = new JSONObject();
		try {
			bodyData.put("requesterUserjid", requesterUserjid);
			bodyData.put("receiverUserjid", receiverUserjid);
			bodyData.put("action", action);

			if (Birthday != null && Birthday.length() > 0) {
				bodyData.put("birthday", Birthday);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = newJsonUtil.generateRequest("updatePeerBindship", "asd",
				"s", userSessionId, "sign", bodyData);
		params.add(new BasicNameValuePair("data", data));
		ResponseJson responseObj = null;
		try {

			String result = new HttpUtilities(context).getResultUsePost(params,
					url);
			responseObj = newJsonUtil.parseResponseBody2Object(result);
			if (responseObj != null) {
				return responseObj;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
