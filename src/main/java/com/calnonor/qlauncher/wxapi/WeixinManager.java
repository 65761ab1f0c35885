/*
 * Performs the two WeChat sign-in calls. getWeiXinAccessToken makes one HTTP GET, reads the whole
 * body, parses it as JSON, and copies each key into an AccessTokenBean. getWeixinUserinfo takes
 * that bean's access_token and openid, so it must run after the token call. No state is kept
 * between the calls.
 */
package com.calnonor.qlauncher.wxapi;

import com.calnonor.qlauncher.common.ChildendConstant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** WeChat sign-in calls of WXEntryActivity: trade the sign-in code for a token, then read the user. */
public class WeixinManager {

	/** sns/oauth2/access_token; null when WeChat cannot be reached or answers nothing readable. */
	public static AccessTokenBean getWeiXinAccessToken(String appId, String secret, String code, String grantType) {
		try {
			// Each parameter is URL-encoded, so a secret or code containing & or = cannot split
			// the query. A null argument throws here, and the catch below turns it into a null
			// result.
			String url = ChildendConstant.WEIXIN_GET_TOKEN + "?appid=" + URLEncoder.encode(appId, "UTF-8")
					+ "&secret=" + URLEncoder.encode(secret, "UTF-8") + "&code=" + URLEncoder.encode(code, "UTF-8")
					+ "&grant_type=" + URLEncoder.encode(grantType, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				try {
					byte[] buffer = new byte[4096];
					// Reading stops when read returns -1 at end of stream, and also on a 0-byte
					// read.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// A body that is not a JSON object throws and yields null. A WeChat error answer still
			// parses, so callers must check errcode.
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			AccessTokenBean bean = new AccessTokenBean();
			// Missing keys get defaults: errcode and expires_in become 0 and the token strings
			// become null. errmsg is read without a default, so it becomes an empty string.
			bean.setErrcode(json.optInt("errcode", 0));
			bean.setErrmsg(json.optString("errmsg"));
			bean.setAccess_token(json.optString("access_token", null));
			bean.setExpires_in(json.optInt("expires_in"));
			bean.setRefresh_token(json.optString("refresh_token", null));
			bean.setOpenid(json.optString("openid", null));
			bean.setScope(json.optString("scope", null));
			bean.setUnionid(json.optString("unionid", null));
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** sns/userinfo, read by ChildendUtils. */
	public static WeiXinUserInfo getWeixinUserinfo(String accessToken, String openId) {
		return ChildendUtils.getWeixinUserinfo(accessToken, openId);
	}
}
