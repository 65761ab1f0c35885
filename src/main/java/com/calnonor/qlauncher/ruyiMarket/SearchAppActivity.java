/*
 * Runs the app-market search screen: a grid of hot keywords is shown first, and picking a keyword
 * or pressing the search icon starts a background thread that queries the market, parses the JSON
 * reply into DownloadModel entries and posts the outcome to mSearchHandler. The handler runs on
 * the UI thread and switches between three panels: hot keywords, the "searching" status label and
 * the result list. The worker threads share mSearchUrl, searchData and the parsed list with the
 * handler only through fields and message objects. Hot keywords come from the network when
 * connected, otherwise from the bundled string array.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.downloadmgr.DownloadModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.utils.JsonUtil;
import com.eldevan.common.widget.GiftTitleBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.calnonor.qlauncher.ruyiMarket.common.MarketProvider;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索应用页面
 * @ClassName: SearchAppActivity.java
 */
public class SearchAppActivity extends BaseActivity implements View.OnClickListener {
    // 热门搜索控件
    private GridView mHotGridView;
    // 搜索框
    private EditText mSearchText;
    // 搜索结果显示布局
    private LinearLayout mSearchResultLayout;
    // 热门搜索布局
    private LinearLayout mHotSearchLayout;
    // 搜索按钮
    private ImageView mSearch;
    // 搜索结果显示list
    private ListView mSearchListView;
    // 更多搜索布局
    private RelativeLayout mMoreSearchLayout;
    // 更多搜索的内容
    private TextView mMoreText;
    
    /**
     * Status label shown while a search runs; after a network failure it shows the failure text
     * instead.
     */
    private TextView mTVsearching;
    /**
     * Original label text from the layout, kept so HANDLER_LOAD_START can restore it after
     * NETWORK_FAILURE has replaced it.
     */
    private CharSequence mSearchingText;
    
    /**
     * Set by the search thread from the reply's "url" field and passed to FmbMainActivity by the
     * "more" row; it stays null until a reply has been parsed.
     */
    String mSearchUrl = null;
    
    private String mSearchKey;
    /**
     * Backing list of the result adapter; only the handler clears or refills it, so the list and
     * adapter are changed on the UI thread.
     */
    private List<DownloadModel> mApkList = new ArrayList<DownloadModel>();
    /**
     * Message codes for mSearchHandler; each search sends HANDLER_LOAD_START first, then exactly
     * one of the success, no-result or failure codes.
     */
    private final int HANDLER_LOAD_START = 100;
    private final int HANDLER_LOAD_SUCCESS = 101;
    private final int NETWORK_FAILURE = 102;
    private final int NO_SEARCH_RESULT = 103;
    private final int GET_HOT_KEYWORDS = 104;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, and its messages are handled on the same thread that owns the
     * views.
     */
    private MyHandler mSearchHandler = new MyHandler(Looper.myLooper());
    /**
     * Written by GetHotKeywordsThread or onCreate, then read by the handler when building the grid
     * adapter.
     */
    private String[] searchData;//搜索热门关键字列表
    public static final String EXTRA_SEARCH_CONDITIONS = "SearchConditions";
    String search_content = "";
    private Context mContext;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_search_main);
        mContext = this;
        getView();
        // With a connection the grid is filled later by the GET_HOT_KEYWORDS message; without one
        // it is filled straight away from resources.
        if (HttpUtilities.isNetworkConnected(this)) {//联网情况下，读取接口，获取热门搜索
            new GetHotKeywordsThread().start();
        } else {
            searchData = getResources().getStringArray(R.array.hotsearch);
            GridViewAdapter gridadapter = new GridViewAdapter(searchData);
            mHotGridView.setAdapter(gridadapter);
            mHotGridView.setSelector(new ColorDrawable(0x00000000));// 取消GridView中Item选中时默认的背景色
        }
        initListener();
        
        // Starts a search at once when search_content holds text, filling the box first so the key
        // shown matches the query.
        if(search_content!=null && search_content.length()!=0){
            mSearchKey = search_content;
            mSearchText.setText(search_content);
            new SearchAppsThread(search_content).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the current result rows on return to the screen; the adapter is null until a
        // first search has succeeded.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the title bar, whose back action finishes the activity, and looks up every view the
     * listeners and handler use.
     */
    private void getView() {
        GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.topBar);
        titleBar.setTitleMidText("搜索应用");
        titleBar.setTitleMidTextColor(getResources().getColor(R.color.black));
        titleBar.setTitleOperationShow(false);
        titleBar.setTitleBackground(R.color.white, true);
        titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            
            @Override
            public void onTitleOperationClickListener() {

            }
            
            @Override
            public void onTitleBackClickListener() {
                finish();
            }
        });
        mHotGridView = (GridView) findViewById(R.id.gv_hotsearch);
        mSearchText = (EditText) findViewById(R.id.search_edit);
        mSearchResultLayout = (LinearLayout) findViewById(R.id.searchresultlayout);
        mHotSearchLayout = (LinearLayout) findViewById(R.id.hotsearchlayout);
        mSearch = (ImageView) findViewById(R.id.iv_search);
        mSearchListView = (ListView) findViewById(R.id.search_listview);
        mMoreSearchLayout = (RelativeLayout) findViewById(R.id.more_searchlayout);
        mMoreText = (TextView) findViewById(R.id.more_searchtext);
        mTVsearching = (TextView) findViewById(R.id.tv_searching);
        mSearchingText = mTVsearching.getText();
    }

    private void initListener() {

        mSearch.setOnClickListener(this);
        mMoreSearchLayout.setOnClickListener(this);
        // getItem of GridViewAdapter returns null, so the keyword is read from the tapped cell's
        // TextView instead.
        mHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView t = (TextView) view.findViewById(R.id.hotsearchtext);
                mSearchKey = t.getText().toString();
                mSearchText.setText(mSearchKey);
                // Moves the cursor to the end of the inserted keyword.
                mSearchText.setSelection(mSearchKey.length());
                if (mSearchKey.length() != 0) {
                    new SearchAppsThread(mSearchKey).start();
                }
            }
        });
        mSearchText.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // temp is the sequence passed to beforeTextChanged; when its length is zero the
                // hot-keyword panel is shown again and both result and status views are hidden,
                // and no search is started.
                if (temp.length() == 0) {
                    mHotSearchLayout.setVisibility(View.VISIBLE);
                    mSearchResultLayout.setVisibility(View.GONE);
                    mTVsearching.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_search:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before searching so the results are not covered.
                imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
                mSearchKey = mSearchText.getText().toString();
                // An empty box starts no search and leaves the panels unchanged.
                if (mSearchKey.length() != 0) {

                    new SearchAppsThread(mSearchKey).start();
                }
                break;
            case R.id.more_searchlayout:
            	Intent intent = new Intent();
            	intent.setClass(this, FmbMainActivity.class);
            	// Passes whatever URL the last parsed reply held, which may be null.
            	intent.putExtra(FmbMainActivity.EXTRA_HTML, mSearchUrl);
            	startActivity(intent);
                break;
            default:
          
        }
    }

    private AppListAdapter listAdapter;

    /**
     * Runs one query for mKey off the UI thread and reports only through mSearchHandler messages,
     * never touching views directly.
     */
    private class SearchAppsThread extends Thread {
        private static final String TAG = "SearchAppsThread";
        private String mKey;

        public SearchAppsThread(String key) {
            mKey = key;
        }

        @Override
        public void run() {
            super.run();
            // Sent before any network work so the status label appears and both panels hide even
            // if the request fails.
            mSearchHandler.sendEmptyMessage(HANDLER_LOAD_START);
            if(HttpUtilities.isNetworkConnected(mContext)){
            	String searchResultString = MarketUtils.searchResultByKey(mContext, mKey);
                JSONObject searchResultJson;
                try {
                    searchResultJson = new JSONObject(searchResultString);
                    // The "body" field is itself a JSON string that is parsed a second time to
                    // reach "url" and "apk".
                    String searchResult = searchResultJson.getString("body");
                    JSONObject bodyListJson = new JSONObject(searchResult);
                    try {
                        mSearchUrl = bodyListJson.getString("url");
                        String apkListStr = bodyListJson.getJSONArray("apk").toString();
                        List<Map<String, Object>> list = JsonUtil.getList(apkListStr);
                        // Results are collected in a new list; the UI thread clears mApkList, so a
                        // search with zero results also drops the previous results.
                        final List<DownloadModel> apkList = new ArrayList<DownloadModel>();
                        int length = list.size();
                        // An empty "apk" array sends NO_SEARCH_RESULT and ends the thread without
                        // HANDLER_LOAD_SUCCESS.
                        if (length == 0) {
                            mSearchHandler.sendEmptyMessage(NO_SEARCH_RESULT);
                            return;
                        }
                        
                        for (int i = 0; i < length; i++) {
                            DownloadModel downloadModel = new DownloadModel();
                            Map<String, Object> map = list.get(i);
                            // Each entry must hold id, name, package, size, icon and url keys; a
                            // missing key or a non-numeric id or size throws and is handled by the
                            // outer catch as a failure.
                            downloadModel.id = Integer.parseInt(map.get(MarketProvider.APP_ID).toString());
                            downloadModel.name = map.get(MarketProvider.APP_NAME).toString();
                            downloadModel.packageName = map.get(MarketProvider.APP_PACKAGENAME).toString();
                            downloadModel.filesize = Integer.parseInt(map.get(MarketProvider.APP_SIZE).toString());
                            String iconUrl =  map.get(MarketProvider.APP_ICON).toString();
                            // Relative icon paths get the icon server prefix: "icons/a.png"
                            // becomes URLConfig.getIconDownloadUrl() + "icons/a.png", while a
                            // value starting with "http" is kept as is.
                            if(iconUrl!=null && iconUrl.startsWith("http")){
                                downloadModel.icon = iconUrl;
                            }else{
                                downloadModel.icon = URLConfig.getIconDownloadUrl()+iconUrl;
                            }
                            
                            downloadModel.url = map.get(MarketProvider.APP_URL).toString();
                            apkList.add(downloadModel);
                        }

                        // The new list travels in msg.obj, so the handler copies it into mApkList
                        // on the UI thread.
                        mSearchHandler.sendMessage(mSearchHandler.obtainMessage(HANDLER_LOAD_SUCCESS, apkList));
                    } catch (JSONException e) {

                        e.printStackTrace();
                        // A missing "url" or "apk" field is reported the same way as a network
                        // failure.
                        mSearchHandler.sendEmptyMessage(NETWORK_FAILURE);
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                	// Any other error, including an unparsable reply or bad numbers, also shows
                	// the network failure text.
                	mSearchHandler.sendEmptyMessage(NETWORK_FAILURE);
                }
            }else{
            	mSearchHandler.sendEmptyMessage(NETWORK_FAILURE);
            }
        }
    }

    /**
     * Shows the hot keywords as text cells; a null array gives an empty grid.
     */
    public class GridViewAdapter extends BaseAdapter {

        private String[] strData = null;

        public GridViewAdapter(String[] data) {
            super();
            strData = data;
        }

        @Override
        public int getCount() {
            return strData == null ? 0 : strData.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // Recycles cells, inflating market_hotsearch only when no view is offered for reuse.
            if (contentView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                contentView = inflater.inflate(R.layout.market_hotsearch, null);
            }
            TextView tv = (TextView) contentView.findViewById(R.id.hotsearchtext);
            tv.setText(strData[position]);
            return contentView;
        }

    }

    /**
     * Applies each worker result to the views; messages from one thread arrive in the order sent,
     * so LOAD_START always comes before that search's outcome.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper lopper) {
            super(lopper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Rebuilds the grid from whatever searchData holds, network keywords or the
                // resource fallback.
                case GET_HOT_KEYWORDS:
                    GridViewAdapter gridadapter = new GridViewAdapter(searchData);
                    mHotGridView.setAdapter(gridadapter);
                    mHotGridView.setSelector(new ColorDrawable(0x00000000));// 取消GridView中Item选中时默认的背景色
                    break;
                case NO_SEARCH_RESULT:
                    // Clears old results so the list shows empty, while the "more" row still
                    // offers the key for a wider search.
                    if(mApkList != null){
                        mApkList.clear();
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    mTVsearching.setVisibility(View.GONE);
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                    mMoreText.setText("更多“" + mSearchKey + "”");
                    break;
                case HANDLER_LOAD_START:
                    // Restores the saved label text in case an earlier failure replaced it.
                    mTVsearching.setText(mSearchingText);
                    mTVsearching.setVisibility(View.VISIBLE);
                    mHotSearchLayout.setVisibility(View.GONE);
                    mSearchResultLayout.setVisibility(View.GONE);
                    break;
                case NETWORK_FAILURE://网络请求失败
                	// Only the label text changes; the label stays visible and both panels remain
                	// hidden as LOAD_START left them.
                	mTVsearching.setText(R.string.networkFailureTips);
                    break;
                case HANDLER_LOAD_SUCCESS:
                    if(mApkList != null){
                        mApkList.clear();
                    }
                    // Replaces old results with the list built by the search thread.
                    mApkList.addAll((List<DownloadModel>) msg.obj);

                    // A new adapter and click listener are set for each successful search; clicks
                    // map the row position into mApkList to open AppDetails with that app's id.
                    listAdapter = new AppListAdapter(SearchAppActivity.this, mApkList, true);
                    mSearchListView.setAdapter(listAdapter);
                    mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DownloadModel downloadModel = mApkList.get(position);
                            Intent gotoDetailsIntent = new Intent(mContext, AppDetails.class);
                            gotoDetailsIntent.putExtra("id", downloadModel.id);
                            mContext.startActivity(gotoDetailsIntent);
                            
                        }
                    });
                    mMoreText.setText("更多"+"“" + mSearchKey + "”");
                    // The key is also stored as the hint of the "more" text view.
                    mMoreText.setHint(mSearchKey);
                    mHotSearchLayout.setVisibility(View.GONE);
                    mTVsearching.setVisibility(View.GONE);
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                    break;
               
                default:
            }
        }
    }
    
  //获取热门搜索的线程
    private class GetHotKeywordsThread extends Thread{
        private static final String TAG = "GetHotKeywordsThread";
        public GetHotKeywordsThread(){
            
        }
        
        @Override
        public void run() {
            super.run();
            // Fetches keywords on this worker thread; a null or empty reply falls back to the
            // bundled hotsearch array, so the grid is never left without keywords.
            searchData = MarketUtils.getHotKeywordsList(SearchAppActivity.this);
            if(searchData == null || searchData.length == 0){
                searchData = getResources().getStringArray(R.array.hotsearch);
            }
            // The grid itself is built by the handler on the UI thread.
            mSearchHandler.sendEmptyMessage(GET_HOT_KEYWORDS);
        }
    }
}
