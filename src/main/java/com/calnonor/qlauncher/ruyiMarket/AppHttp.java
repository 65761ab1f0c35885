/*
 * Fetches app data over HTTP through the shared HttpUtilities helper. getJsonStringOnline runs a
 * plain request by URL and returns the response text. searchResultByKey puts the keyword in a JSON
 * body under "name" and has NewJsonUtil build the request string. It posts that string as the
 * single form field "data" to the app-search address and parses the reply into a ResponseJson.
 * Both methods return null instead of throwing when the request or parsing fails.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.account.AccountAPI;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得APP数据
 */
public class AppHttp {
    private static final String TAG = "AppHttp";

    /**
     * 从网络中获取json串
     *
     * @param urlStr 请求url
     * @return result  请求到的在线的json串JSON_String
     */
    public static String getJsonStringOnline(Context activity, String urlStr) {
        String result = null;
        try {
            final HttpUtilities utilities = new HttpUtilities(activity);
            // Any exception, including a failed connection, is swallowed here, so result stays
            // null and the caller must check for null.
            result = utilities.getResultByUrl(urlStr);
        } catch (Exception ignored) {
        }

        return result;
    }


    public static ResponseJson searchResultByKey(Context context,
                                                 String keyWords) {
        String url = AccountAPI.APP_SEARCH;
        NewJsonUtil jsonUtil = new NewJsonUtil(context);
        ResponseJson responseJson = null;
        JSONObject dataJson = new JSONObject();
        String data = null;
        try {
            dataJson.put("name", keyWords);
            // Apart from the keyword in dataJson, every argument is a fixed literal, so each
            // search sends the same identifiers.
            data = jsonUtil.generateRequest("thirdpartyreg",
                    "mid",
                    "aid",
                    "sid", "", dataJson);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", data));
            HttpUtilities HttpUtilities = new HttpUtilities(
                    context);
            String response = HttpUtilities.getResultUsePost(params, url);
            Log.i("searchResultByKey", response);
            // A parse failure lands in the generic catch below, and the method then returns null
            // like any other failure.
            responseJson = jsonUtil.parseResponseBody2Array(response);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        } catch (
                Exception e)
        {
            Log.e(TAG, e.toString());
        }

        return responseJson;
    }

}
