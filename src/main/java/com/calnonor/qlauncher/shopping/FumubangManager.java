/*
 * Loads recommended articles on a background thread into a shared list and, separately, drives a
 * carousel index with a Timer. loadFromNewsClientEnd calls Callback.loadStart. When the network is
 * connected, it fetches through getRecommendArticles and turns a successful body into
 * ArticleModels via DownloadManager.parseArticle, then calls loadDone if the list is non-empty.
 * startLoopFor starts a timer that reports the current index to Callback.Loop and advances it
 * modulo the view count; stopLoop cancels it. setCallback has to come first, because both paths
 * call mCallback directly. It also stores and reads an update time through SettingManager.
 */
package com.calnonor.qlauncher.shopping;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.model.BodyModel;
import com.eldevan.common.model.DownloadManager;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.network.NewsCenterApiConfig;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.settings.SettingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FumubangManager {
    private final String TAG = "NewsMgr";

    private static final int HANDLER_LOAD_START = 1;
    private static final int HANDLER_LOAD_DONE = 2;

    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Current carousel index; it is written by the timer thread and by the thread that calls
     * startLoopFor.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    Context mContext;
    private Callback mCallback;

    /**
     * Guarded by synchronizing on the list itself in clearNewsList and
     * articleConvertSimpleArticle; getNewsList hands out this same live list.
     */
    private List<ArticleModel> mNewsList = new ArrayList<ArticleModel>();

    private Thread mNetWorkThread = null;

    public List<ArticleModel> getNewsList() {
        return mNewsList;
    }

    private HttpClient httpClient;

    public FumubangManager(Context context) {
        super();
        if (mContext == null) {
            // The application context is kept when available, so the manager does not keep a
            // reference to an Activity.
            Context tempContext = context.getApplicationContext();
            if (null != tempContext) {
                mContext = tempContext;
            } else {
                mContext = context;
            }
        }
    }

    /**
     * 在后台线程中加载推荐文章列表。
     */
    public void loadFromNewsClientEnd() {
        // A call made while the previous load thread is alive returns without loading again.
        if (mNetWorkThread != null && mNetWorkThread.isAlive()) {
            // 上一次加载的线程还在运行
            Log.d("temp", "thread isAlive return");
            return;
        }
        mNetWorkThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Callbacks run on this worker thread, not the UI thread.
                    mCallback.loadStart();
                    if (HttpUtilities.isNetworkConnected(mContext)) {


                            ResponseJson response = getRecommendArticles(mContext, "2016-12-30 10:12:12");
                            // Only head.result == 1 counts as success; on any other result the
                            // previous list is kept.
                            if (response != null && response.head != null
                                    && response.head.result == 1) {

                                BodyModel bodyModel = new BodyModel();
                                clearNewsList();
                                articleConvertSimpleArticle(response.body.toString(), bodyModel, true);
                            }
                    }
                    // The check is on the list, so loadDone also fires with a previous load's
                    // articles when this load failed or there was no network.
                    if (mNewsList.size() != 0) {
                        mCallback.loadDone();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        if (mNetWorkThread != null) {
            // 启动线程。
            mNetWorkThread.start();
        }
    }

    private void clearNewsList() {
        synchronized (mNewsList) {
            if (mNewsList.size() > 0) {
                mNewsList.clear();
            }
        }
    }

    /**
     * 定时回调当前轮播位置
     */
    public void startLoopFor(final int images_size) {
        // The index is pulled back into range for a new size; for example, size 3 with index 5
        // resets it to 0.
        mViewsSize = images_size;
        if (atomicInteger.get() >= images_size) {
            atomicInteger.set(0);
        }
        // The timer is created only once until stopLoop. Later calls only update mViewsSize and keep the index in range.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Loop runs on the Timer's thread.
                    mCallback.Loop(atomicInteger.get());
                    atomicOption();
                }
            };
            timer = new Timer();
            // The first tick comes after 1 s and then every 6 s, as Timer's fixed-delay schedule.
            timer.schedule(timerTask, 1000, 6000);
        }
    }

    /**
     * 停止轮播定时器。The screen using the manager calls it when it closes; startLoopFor starts a new one.
     */
    public void stopLoop() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so both fields are cleared and the next
            // startLoopFor builds a new Timer.
            timer = null;
            timerTask = null;
        }
    }

    /**
     * 自增运算
     */
    private void atomicOption() {
        atomicInteger.incrementAndGet();
        int index = atomicInteger.get();
        int lastIndex = mViewsSize - 1;
        // Wraps past the end; for example, with 3 views, index 2 becomes 3, which is above 2, so 3
        // is subtracted to give 0.
        if (index > lastIndex) {
            atomicInteger.getAndAdd(-mViewsSize);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    int mViewsSize;

    public interface Callback {
        void Loop(int index);

        void loadDone();

        void loadStart();
    }

    public static String UPDATED_NEWS = "updateNews";

    public void saveUpdateNews(Context context, Long time) {
        // The value is stored as a decimal string; a null Long is stored as "null", which
        // getUpdateNews reads back as 0.
        SettingManager.getInstance(context).saveData(ColumDef.SETTINGS_NEWS_UPDATEDATE, time + "");
    }

    public long getUpdateNews(Context context) {
        long time = 0L;
        try {
            // Reads through mContext, not the argument; a missing or non-numeric value prints a
            // stack trace and returns 0.
            String s = SettingManager.getInstance(mContext).getData(ColumDef.SETTINGS_NEWS_UPDATEDATE);
            time = Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 从网络上获取推荐文章的列表
     */

        public static ResponseJson getRecommendArticles(Context context, String createDate) {

	    	// Blocks the calling thread for the POST; loadFromNewsClientEnd calls it from its
	    	// worker thread.
	    	String url = NewsCenterApiConfig.GETRECOMMEND_ARTICLE_ForLauncher;
	        try {

	            NewJsonUtil mNewsJsonUtil = new NewJsonUtil(context);
	            JSONObject json = new JSONObject();

	            json.put("createDate", createDate);
	            json.put("getContent", "0");

	            // Wraps the JSON into the "data" field with this command name, the fixed fields
	            // and an empty signature.
	            String data = mNewsJsonUtil.generateRequest("bindThirdparty", "mid", "aid",

	            "sid", "", json);
	            List<NameValuePair> params = new ArrayList<NameValuePair>();
	            params.add(new BasicNameValuePair("data", data));

	            HttpUtilities httpUtilities = new HttpUtilities(context);
	            String result = httpUtilities.getResultUsePost(params, url);

	            // The list time is saved before the result is checked, so an empty reply still
	            // updates it.
	            LauncherSharedPreference.getInstance(context).saveUpdateNewsListTime();
	            if (result != null) {
	                ResponseJson responseJson = mNewsJsonUtil.parseResponseBody2Array(result);
	                if (responseJson != null) {
	                    return responseJson;
	                }
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }



    /**
     * 新闻转为简单的文章module。
     *
     * @param jsonBody
     * @throws RemoteException
     */
    private void articleConvertSimpleArticle(String jsonBody, BodyModel bodyModel, boolean isNeedDownOnce)
            throws RemoteException {
        // A null or empty body changes nothing, and the list stays as it was.
        if (jsonBody != null && !"".equals(jsonBody)) {
            DownloadManager.parseArticle(jsonBody, bodyModel, null,
                    "10000", isNeedDownOnce);
            List<BaseModel> newsList = bodyModel.getList();
            synchronized (mNewsList) {
                mNewsList.clear();
                for (BaseModel baseModel : newsList) {
                    // Every parsed element is cast to ArticleModel; an element of another type
                    // throws ClassCastException, which the RemoteException catch does not handle.
                    ArticleModel articleModel = (ArticleModel) baseModel;
                    mNewsList.add(articleModel);
                }
            }

        }
    }


}
