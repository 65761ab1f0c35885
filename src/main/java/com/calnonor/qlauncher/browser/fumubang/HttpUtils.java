/*
 * Fetches audio info for an id with an HttpHead GET and parses the reply as a JSON object. It
 * returns null for an empty id, a null reply or any exception.
 */
package com.calnonor.qlauncher.browser.fumubang;

import android.content.Context;

import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;

import org.json.JSONObject;

public class HttpUtils {
	private static final int HTTP_REQUEST_TIME = 10000;

	/*
	 * 获取音频信息
	 */
	public static JSONObject getAudioRs(Context context, String aid) {
	    if (aid == null || aid.length() == 0) {
	        return null;
	    }
		// The id is appended as is, without URL-encoding, so characters such as '&' in it would
		// change the query.
		String url = FumubangAPI.URL_GET_AUDIO + "aid=" + aid;
		
		try {
			HttpHead httpHead = new HttpHead();
			String resultByUrl = httpHead.getResultByUrl(context, url);
			if (resultByUrl != null) {
			    return new JSONObject(resultByUrl);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
