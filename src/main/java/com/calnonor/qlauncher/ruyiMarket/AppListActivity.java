/*
 * Lists the market apps of one channel, whose id and display name arrive as intent extras. When a
 * network is present, AppsLoadThread fetches the list in the background and reports start and
 * finish to MyEventHandler on the main looper. The handler toggles the progress bar and passes the
 * list to the adapter. Tapping a row opens AppDetails with that app's id. loadRecommendApps
 * separately converts a JSON response from a URL into DownloadModels.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.downloadmgr.tool.HttpHead;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.GiftTitleBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListActivity extends BaseActivity {
    private static final String TAG = "DownloadRecommenUI";
    protected ListView mAppsRecommendList;
    public static final String CHANNEL_ID = "channel_id";
    public static String CHANNEL_NAME = "channel_name";
    private ProgressBar mProgressBar;
    /**
     * Assigned by AppsLoadThread on a background thread; the handler and the row-click listener
     * read it on the main thread.
     */
    private List<DownloadModel> mApkList = null;
    private AppListAdapter listAdapter;
    private Context mContext;
    private LinearLayout mNoNetworkLayout;
    private final int HANDLER_LOAD_APPS_START = 10;
    private final int HANDLER_LOAD_APPS_DONE = 11;
    /**
     * Created on the main looper so messages sent from AppsLoadThread are handled on the UI
     * thread.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(Looper.getMainLooper());

    private String mChannelID = null;
    private String mChannelName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置自定义布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommend_applist);
        mContext = this;
        // The channel id selects which list MarketUtils fetches, and the channel name becomes the
        // title-bar text; both are null if the extras are missing.
        mChannelID = getIntent().getStringExtra(CHANNEL_ID);
        mChannelName = getIntent().getStringExtra(CHANNEL_NAME);
        mAppsRecommendList = (ListView) this.findViewById(R.id.listView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_loadingData);
        initTitleBar();

        // The adapter starts with a null list and gets real data only through upData when loading
        // finishes.
        listAdapter = new AppListAdapter(this, mApkList);
        mAppsRecommendList.setAdapter(listAdapter);
        mAppsRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadModel data = mApkList.get(position);

                Intent newIntent = new Intent(mContext, AppDetails.class);
                // AppDetails reads this "id" extra first, so the details are fetched by app id
                // rather than by package name.
                newIntent.putExtra("id", data.appId);
                mContext.startActivity(newIntent);
            }
        });

        mNoNetworkLayout = (LinearLayout) findViewById(R.id.networkLayout);
        boolean isHasConnect = false;
        isHasConnect = DownloadUtils.isNetworkConnection(this);
        if (isHasConnect) {
            mNoNetworkLayout.setVisibility(View.GONE);
            mAppsRecommendList.setVisibility(View.VISIBLE);
            // Without a network, the list is hidden and no load is started; nothing here retries
            // later.
            new AppsLoadThread().start();
        } else {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            mAppsRecommendList.setVisibility(View.GONE);
        }
    }

    protected void initTitleBar() {
        GiftTitleBarView topBar = (GiftTitleBarView) findViewById(R.id.topBar);
        topBar.setTitleMidText(mChannelName);
        topBar.setTitleMidTextColor(getResources().getColor(R.color.black));
        topBar.setTitleOperationShow(false);
        topBar.setTitleBackground(R.color.white, true);
        topBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        topBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleBackClickListener() {
                finish();
            }

            @Override
            public void onTitleOperationClickListener() {

            }
        });
    }

    /**
     * Loads the recommended app list from the given url.
     */
    public List<DownloadModel> loadRecommendApps(Context context, String url) {
        String content = new HttpHead().getResultByUrl(context, url);

        if (content == null || content.length() == 0) {
            return null;
        }

        List<Map<String, Object>> mLsapplist = null;
        try {
            JSONObject object = new JSONObject(content);
            JSONArray body = object.getJSONArray("body");
            mLsapplist = JsonUtil.getList(body.toString());
        } catch (JSONException e) {
            Log.e(TAG, "recommdn app list." + "e=" + e.toString());
        }

        if (mLsapplist != null && mLsapplist.size() > 0) {
            List<DownloadModel> modelList = new ArrayList<DownloadModel>();
            int size = mLsapplist.size();
            for (int i = 0; i < size; i++) {
                Map<String, Object> map = mLsapplist.get(i);
                DownloadModel model = new DownloadModel();
                model.appId = Integer.parseInt(map.get("id").toString());
                model.name = map.get("name").toString();
                model.packageName = map.get("packageName").toString();
                model.filesize = Integer.parseInt(map.get("size").toString());
                model.icon = URLConfig.getIconDownloadUrl() + map.get("icon").toString();
                model.url = URLConfig.getAppDownloadUrl() + map.get("url").toString();
                modelList.add(model);
            }
            return modelList;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a redraw of the list so that rows are rebuilt each time the screen comes back to
        // the foreground.
        mEventHandler.post(new Runnable() {

            @Override
            public void run() {

                listAdapter.notifyDataSetChanged();
            }
        });
    }

    private class MyEventHandler extends Handler {

        public MyEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_APPS_START:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_LOAD_APPS_DONE:
                    mProgressBar.setVisibility(View.GONE);
                    // 更新应用列表
                    if (mApkList != null && mApkList.size() > 0) {
                        listAdapter.upData(mApkList);
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Sends START, loads the channel's list, then sends DONE, so the handler sees mApkList set
     * before it processes DONE.
     */
    private class AppsLoadThread extends Thread {
        @Override
        public void run() {
            super.run();
            mEventHandler.sendEmptyMessage(HANDLER_LOAD_APPS_START);
            mApkList = MarketUtils.getApkListByClassId(mContext, mChannelID);
            mEventHandler.sendEmptyMessage(HANDLER_LOAD_APPS_DONE);
        }
    }
}
