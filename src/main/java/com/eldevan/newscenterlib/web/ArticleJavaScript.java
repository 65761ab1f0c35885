/*
 * Bridges an image tap in an article web page to native code: imageClick turns the tapped index
 * into an image URL, looks for a cached copy or downloads one, and reports the result to the
 * Handler as a Message. setHandler must run before any tap, because imageClick uses both the
 * Handler and the Context it stores.
 */
package com.eldevan.newscenterlib.web;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.eldevan.common.utils.FileUtils;
import com.eldevan.newscenterlib.ArticleDetailActivity;
import com.eldevan.newscenterlib.Config;
import com.eldevan.newscenterlib.cache.MD5Lock;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetworkUtils;

public class ArticleJavaScript {

	private Handler handler;
	private Context ctx;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler,Context ctx) {
		this.handler = handler;
		this.ctx=ctx;
	}

	@JavascriptInterface
	public void imageClick(String index) {
		// Integer.parseInt throws NumberFormatException if the page passes a non-numeric index.
		final int i = Integer.parseInt(index);
        final String url=ArticleDetailActivity.mArticleImageUrl.get(i);
        String file=FileUtils.isExist(Config.CHANNELSCACHE_IMAGE, MD5Lock.getMD5(url));
        // A null result from isExist means there is no cached copy. The download then runs off the
        // calling thread and posts its result through the Handler.
        if (file==null) {
        	if (NetworkUtils.isConnected(ctx)) {
        		//有网
            	new Thread(new Runnable() {
    				@Override
    				public void run() {
    					DownloadManager.downImage(url, Config.CHANNELSCACHE_IMAGE);
    					handler.obtainMessage(261,i, 0,Config.CHANNELSCACHE_IMAGE+"/"+MD5Lock.getMD5(url)).sendToTarget();
    				}
    			}).start();
    		}else{
    			handler.obtainMessage(276).sendToTarget();
    		}
		}else{
			handler.obtainMessage(260 ,i, 0,file).sendToTarget();
		}

	}
}
