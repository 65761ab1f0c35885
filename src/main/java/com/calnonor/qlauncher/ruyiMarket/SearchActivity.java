/*
 * Runs an app search screen with a grid of hot words from a string array, a text field with a
 * search button, and a result list. Every search, whether from an incoming "search" extra, a hot
 * word or the button, starts a SearchAppsThread that fetches and parses results off the UI thread
 * and reports through mSearchHandler. The handler, bound to the looper of the thread that created
 * the activity, switches between the hot-word panel, a searching label and the result panel, and
 * swaps the parsed list into mApkList. Tapping a result opens MarketAppsDetails, and tapping the
 * more row opens MoreSearch with the last key.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

	private EditText mSearchText;
	private GridView mHotGridView;
	private LinearLayout mHotSearchLayout;
	private LinearLayout mSearchResultLayout;
	private RelativeLayout mMoreSearchLayout;
	private TextView mMoreText;
	private ImageView mSearch;
	private ListView mSearchListView;
	private String mSearchKey;
	private TextView mTVsearching;
	private CharSequence mSearchingText;
	/**
	 * Backing list of the result adapter; it is cleared and refilled in place on the UI thread
	 * when results arrive, and item clicks read it by position.
	 */
	private List<DownloadModel> mApkList = new ArrayList<DownloadModel>();


	/**
	 * Message codes sent from SearchAppsThread to mSearchHandler.
	 */
	private final int HANDLER_LOAD_START = 100;
	private final int HANDLER_LOAD_SUCCESS = 101;
	private final int NETWORK_FAILURE = 102;
	private final int NO_SEARCH_RESULT = 103;


	private Context mContext;
	private TopBarView mTitleLayoutView;
	/**
	 * Extra key under which the search key is passed to MoreSearch.
	 */
	public static final String EXTRA_SEARCH_CONDITIONS = "SearchConditions";

	private AppListAdapter listAdapter;
	String search_content = "";

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_search_main);

		// Optional key from the launching intent; a null or empty value skips the automatic
		// search.
		search_content = getIntent().getStringExtra("search");


		mContext = this;
		getView();



		// Hot words come from a resource array, one grid cell each.
		String [] searchData = getResources().getStringArray(R.array.hotsearch);
		GridViewAdapter gridViewAdapter = new GridViewAdapter(searchData);
		mHotGridView.setAdapter(gridViewAdapter);
		// A transparent selector hides the default press highlight on grid cells.
		mHotGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));


		initListener();

		if(search_content != null && search_content.length() != 0  )
		{
			mSearchKey = search_content;
			mSearchText.setText(search_content);
			// The search runs on its own thread, and results come back through mSearchHandler.
			new SearchAppsThread(search_content).start();
		}





	}

	@Override
	protected void onResume() {

		super.onResume();
		// Null until the first successful search creates the adapter.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

	}

	private void getView(){


		mTitleLayoutView =  (TopBarView) this.findViewById(R.id.search_titleView);
		mTitleLayoutView.setOptionLayoutVisible(false);
		mTitleLayoutView.setTitle("搜索软件");
		mTitleLayoutView.setTitleSize();

		mTitleLayoutView.setOnCancelListener(new  TopBarView.OnCancelClickListener(){
			@Override
			public void onCancelClickListener() {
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
		// The layout's default label text is saved so that LOAD_START can restore it after a
		// failure message has replaced it.
		mSearchingText = mTVsearching.getText();
	}

	private void initListener(){
		mSearch.setOnClickListener(this);
		mMoreSearchLayout.setOnClickListener(this);
		mHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// GridViewAdapter.getItem returns null, so the word is read back from the cell's
				// TextView.
				TextView hotText = (TextView) view.findViewById(R.id.hotsearchtext);
				mSearchKey = hotText.getText().toString();
				mSearchText.setText(mSearchKey);
				// Moves the cursor to the end of the inserted word.
				mSearchText.setSelection(mSearchKey.length());

				if(mSearchKey.length() != 0)
				{
					new SearchAppsThread(mSearchKey).start();
				}


			}
		});

		mSearchText.addTextChangedListener(new TextWatcher() {

			CharSequence temp;
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				// When the length read from temp is zero, the hot-word panel is shown again and
				// the results and searching label are hidden.
				if(temp.length()==0){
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
			mSearchKey = mSearchText.getText().toString();
			// Empty input starts no search.
			if(mSearchKey.length() != 0)
			{
				new SearchAppsThread(mSearchKey).start();
			}

			break;
		case R.id.more_searchlayout:
			Intent intent = new Intent(SearchActivity.this,MoreSearch.class);
			Log.v("TAG","传入的值："+mMoreText.getHint());
			// The hint, not the visible text, carries the raw key set by the last successful
			// search.
			intent.putExtra(EXTRA_SEARCH_CONDITIONS,mMoreText.getHint());
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	private class SearchAppsThread extends Thread{
		private final static String TAG = "SearchAppsThread";

		String mKey;

		public SearchAppsThread(String key) {
			mKey = key;
		}

		@Override
		public void run() {
			super.run();

			// Posted before the network check, so the searching label shows even when offline.
			mSearchHandler.sendEmptyMessage(HANDLER_LOAD_START);

			// Outcomes: no network or an empty body string posts NETWORK_FAILURE, a null response
			// or body posts NO_SEARCH_RESULT, and otherwise the parsed list goes out with
			// HANDLER_LOAD_SUCCESS.
			if (HttpUtilities.isNetworkConnected(mContext)) {

			ResponseJson rj = AppHttp.searchResultByKey(mContext,mKey) ;

			if( rj != null && rj.body!= null ){

			String result = rj.body.toString();

			Log.i(TAG, result);

			if (result != null && result.length() > 0) {

				List<Map<String, Object>> allListApk = JsonUtil
						.getList(result);

				// Results are collected here and handed to the UI thread, which replaces the
				// shared list that the result adapter and item clicks read.
				List<DownloadModel> apkList = new ArrayList<DownloadModel>();
				int size = allListApk.size();
				for (int i = 0; i < size; i++) {
					DownloadModel one = new DownloadModel();

					Map<String, Object> oneMap = allListApk.get(i);
					// Each entry must carry id, size and typeId; a missing one throws in this
					// thread, and then no further message is sent.
					one.id = Integer.valueOf(oneMap.get("id").toString());
					one.name = (String)oneMap.get("name");
					one.packageName = (String)oneMap.get("packageName");
					one.filesize = Integer.parseInt(String.valueOf(oneMap.get("size")));
					// The icon path is appended to the icon base URL; the download URL is built
					// from typeId, url and id.
					one.icon = URLConfig.getIconDownloadUrl() + (String)oneMap.get("icon");
					one.url = URLConfig.getParentDownload(Integer.valueOf(oneMap.get("typeId").toString()), (String)oneMap.get("url"), Integer.valueOf(oneMap.get("id").toString()));
					apkList.add(one);
				}

					// The list travels in msg.obj, so only the UI thread touches mApkList.
					mSearchHandler.obtainMessage(HANDLER_LOAD_SUCCESS, apkList).sendToTarget();

				}else{
					mSearchHandler.sendEmptyMessage(NETWORK_FAILURE);
				}


			}else{

				mSearchHandler.sendEmptyMessage(NO_SEARCH_RESULT);
			}

			}else{
				mSearchHandler.sendEmptyMessage(NETWORK_FAILURE);
			}
		}
	}

	public class GridViewAdapter extends BaseAdapter{

		private String[] strData = null;

		public  GridViewAdapter(String[] data){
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
		public View getView(int position, View conView, ViewGroup parent) {
			// Reuses conView when one is given, and rebinds the text for position in either case.
			if(conView == null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				conView = inflater.inflate(R.layout.market_hotsearch, null);
			}
			TextView hotText = (TextView) conView.findViewById(R.id.hotsearchtext);
			hotText.setText(strData[position]);
			return conView;

		}


	}




	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {


			// Searching state: show the label and hide both panels.
			case HANDLER_LOAD_START:
				mTVsearching.setText(mSearchingText);
				mTVsearching.setVisibility(View.VISIBLE);
				mHotSearchLayout.setVisibility(View.GONE);
				mSearchResultLayout.setVisibility(View.GONE);
				break;
			case HANDLER_LOAD_SUCCESS:

					if(mApkList != null)
					{
						// Refilled in place, so the item click listener below reads the same list
						// object the adapter was given.
						mApkList.clear();
					}
					@SuppressWarnings("unchecked")
					List<DownloadModel> newList = (List<DownloadModel>) msg.obj;
					mApkList.addAll(newList);
					// A new adapter is created for each result set.
					listAdapter = new AppListAdapter(SearchActivity.this ,mApkList, false);
					mSearchListView.setAdapter(listAdapter);
					mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							DownloadModel model = mApkList.get(position);
							Intent inApk = new Intent(mContext, MarketAppsDetails.class);
							// Extras read by MarketAppsDetails; from this screen is_ad is always
							// 1.
							inApk.putExtra("is_ad", 1);
							inApk.putExtra("name", model.name);
							inApk.putExtra("packageName", model.packageName);
							inApk.putExtra("size", (int)model.filesize);
							inApk.putExtra("icon", model.icon);
							inApk.putExtra("url", model.url);
							mContext.startActivity(inApk);

						}
					});

					// For the key qq, the row reads 更多“qq” while the hint stores qq for the more
					// search.
					mMoreText.setText("更多“" + mSearchKey + "”");
					mMoreText.setHint(mSearchKey);

					mHotSearchLayout.setVisibility(View.GONE);
					mTVsearching.setVisibility(View.GONE);
					mSearchResultLayout.setVisibility(View.VISIBLE);
				break;
			case NETWORK_FAILURE:

				// Only the label text changes; the label stays visible and both panels stay hidden
				// from LOAD_START.
				mTVsearching.setText(R.string.networkFailureTips);
				break;
			case NO_SEARCH_RESULT:

				break ;
			default:
				break;
			}
		}
	}

	/**
	 * Created during field initialization with the constructing thread's looper, which for an
	 * activity is the main thread, so handleMessage can update views.
	 */
	private MyHandler mSearchHandler = new MyHandler(Looper.myLooper());

}
