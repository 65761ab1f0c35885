/*
 * Wraps Apache HttpClient for two kinds of GET: fetching a whole response body as a string, and
 * starting a download from a byte offset. Each call builds a new client with 9-second connect,
 * read and connection-pool timeouts. The download request is kept in a field so that abort() can
 * cancel it. Only the latest request from getDownloadResponce is held there.
 */
package com.eldevan.common.downloadmgr.tool;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHead {

	private static final String TAG = "DownloadHttpHead";
	public static final int HTTP_REQUEST_TIMEOUT_MS = 1000 * 9; // 连接、读取及从连接池获取连接的超时时间

	public  final static byte[] TAG_CMCC = {60,63,120,109,108,32,118,101};
	/**
	 * Replaced on every getDownloadResponce call. Requests made by getResultByUrl are not stored,
	 * so abort() cannot cancel them.
	 */
	private HttpGet httpget = null;

	public void abort() {
		// Does nothing until a download request has been made.
		if (httpget != null) {
			httpget.abort();
		}
	}
	
	/**
	 * Generates a result String of  request a url
	 *
	 * @param url
	 * @return String
	 */
	public String getResultByUrl(Context mContext, String url) {
		String result = null;
		HttpClient client = getHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			// Only status 200 gives a body. Any other status, any exception, or an
			// OutOfMemoryError leaves null.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The body is already read into a string by this point, so the connection manager can
			// be shut down to release its connections.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	private HttpClient getHttpClient() {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams,
                HTTP_REQUEST_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
        ConnManagerParams
                .setTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
        return new DefaultHttpClient(httpParams);
    }

	/**
	 * @param urlstr 下载路径
	 * @return HttpResponse
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public HttpResponse getDownloadResponce(Context mContext, String urlstr,
			long offset) throws ClientProtocolException, IOException {
		// The URL is parsed before the try block, so a MalformedURLException reaches the caller.
		// Failures inside execute return null instead.
		URL url = new URL(urlstr);
		httpget = new HttpGet(urlstr);
		httpget.setHeader("Cookie", "");
		httpget.setHeader("Accept", "*/*");
		httpget.setHeader("Referer", urlstr);
		// Resumes from offset: offset 2048 asks for byte 2048 to the end of the file, and offset 0
		// asks for the whole file.
		httpget.setHeader("Range", "bytes=" + offset + "-");
		httpget.setHeader("Connection", "Keep-Alive");
		httpget.setHeader("X-Online-Host", url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()));
		// This client is not shut down here, so the caller can still read the response entity.
		HttpClient hclient = getHttpClient();
		try {
			return hclient.execute(httpget);
		} catch (ClientProtocolException e) {
			Log.d(TAG, "ClientProtocolException:" + e.getMessage());
			return null;
		} catch (IOException e) {
			Log.d(TAG, "IOException:" + e.getMessage());
			return null;
		}
	}
}
