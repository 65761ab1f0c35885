/*
 * Static helpers that fetch account info, a list of sub-home URLs and share info from server
 * endpoints. The account and share calls send a form-encoded POST through a new DefaultHttpClient,
 * shut its connection manager down in finally, and parse the UTF-8 body with NewJsonUtil into a
 * ResponseJson whose body is cast to the expected JSON type. The URL list is fetched by a GET
 * through HttpUtilities and parsed with parseResponsedJson before getUrlList collects each
 * "originalUrl". No method throws: each catches and logs exceptions and returns null, or a partial
 * list.
 */
package com.calnonor.qlauncher.browser.fumubang;

import android.content.Context;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpManager {
    public static String TAG = "HttpManager";

    /**
     * 获取userjid
     */
    public static AccountModel getAccount(Context context, String base64) {
        // Returns null when the lookup yields nothing, so callers must check before reading the
        // model.
        JSONObject accountInfoStr = getAccountInfoStr(context, base64);
        AccountModel accountModel = null;
        if (accountInfoStr != null) {
            try {
                accountModel = new AccountModel();
                // The model exists before the reads, so if "userjid" is missing the exception is
                // logged and a model with default fields is still returned.
                accountModel.user_jid = accountInfoStr.getString("userjid");
                // True only for the exact string "1"; for example "0" or "true" both give false.
                accountModel.mobileState = (accountInfoStr.getString("mobileState") != null) && accountInfoStr.getString("mobileState").equals("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accountModel;
    }

    public static JSONObject getAccountInfoStr(Context context, String base64) {
        NewJsonUtil newJsonUtil = new NewJsonUtil(context);
        JSONObject result = null;
        String url = FumubangAPI.URL_GET_ACCOUNT;
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        formparams.add(new BasicNameValuePair("param", base64));
        HttpClient httpClient = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
            
            URL urlTmp = new URL(url);
            // Rebuilding the URL through the multi-argument URI constructor quotes characters that
            // are illegal in a URI path or query and drops any fragment.
            URI uriTmp = new URI(urlTmp.getProtocol(), urlTmp.getHost(), urlTmp.getPath(), urlTmp.getQuery(), null);
            HttpPost request = new HttpPost(uriTmp);
            request.setEntity(entity);

            httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(request);
            // Any status other than 200 leaves result null, the same outcome as a network error.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ResponseJson responseJson = newJsonUtil.parseResponseBody2Object(EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8));
                if (responseJson != null) {
                    // The body is assumed to be a JSONObject; any other type makes the cast throw,
                    // which the catch below turns into a null result.
                    result = (JSONObject) responseJson.body;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is null only when an exception came before it was created, so there is
            // nothing to shut down then.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    // 得到子首页url网址集合
    public static List<String> getSubMainUrls(Context context) {
        String url = FumubangAPI.URL_GET_SUBMAIN_URLS;
        try {
            String resultByUrl = new HttpUtilities(context).getResultByUrl(url);
            if (resultByUrl != null && resultByUrl.length() != 0) {
                JSONArray array = getJSONArray(context, resultByUrl);
                // An empty array gives null, not an empty list, so callers cannot tell no URLs
                // apart from a failed request.
                if (array != null && array.length() > 0) {
                    return getUrlList(array);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * If an element lacks "originalUrl" the loop stops there and the entries gathered so far are
     * returned; for example, a bad third element leaves a list of two.
     */
    public static List<String> getUrlList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null && array.length() > 0) {
            try {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    list.add(array.getJSONObject(i).getString("originalUrl"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Uses parseResponsedJson, unlike the POST helpers, which use parseResponseBody2Object, and
     * expects the body to be a JSONArray.
     */
    private static JSONArray getJSONArray(Context context, String response) {
        if ((response != null) && (response.length() > 0)) {
            try {
                NewJsonUtil newJsonUtil = new NewJsonUtil(context);
                ResponseJson responseJson = newJsonUtil.parseResponsedJson(response);
                if (responseJson != null) {
                    return (JSONArray) responseJson.body;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static ShareModel getShareMessage(Context context, String url_main) {
        NewJsonUtil newJsonUtil = new NewJsonUtil(context);
        String url = FumubangAPI.URL_SHARE_INFO;
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        // The page URL is sent as the "originalUrl" form field, the same key getUrlList reads from
        // the list response.
        formparams.add(new BasicNameValuePair("originalUrl", url_main));
        HttpClient httpClient = null;
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");

            URL urlTmp = new URL(url);
            URI uriTmp = new URI(urlTmp.getProtocol(), urlTmp.getHost(), urlTmp.getPath(), urlTmp.getQuery(), null);
            HttpPost request = new HttpPost(uriTmp);
            request.setEntity(entity);

            httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ResponseJson responseJson = newJsonUtil.parseResponseBody2Object(EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8));
                if (responseJson != null) {
                    // Only a head result of 1 counts as success; any other value falls through to
                    // the final null.
                    if (responseJson.head.result == 1) {
                        JSONObject post = (JSONObject) responseJson.body;
                        try {
                            ShareModel shareModel = new ShareModel();
                            // All four fields are required; if any one is missing the whole result
                            // is null, never a partly filled model.
                            shareModel.shareUrl = post.getString("shareUrl");
                            shareModel.shareTitle = post.getString("title");
                            shareModel.shareIconUrl = post.getString("shareIconUrl");
                            shareModel.shareContent = post.getString("shareBody");
                            return shareModel;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }
}
