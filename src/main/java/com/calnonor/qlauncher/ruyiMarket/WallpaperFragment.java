/*
 * Shows a grid of wallpapers for one category, or for wallpapers already downloaded, inside a
 * scroll view. Loader threads fetch a batch from the network page by page, from the cached
 * category list, or from the downloaded list, and post it to a main-looper handler. The handler
 * appends the batch to list_all and rebuilds the grid adapter. Reaching the bottom of the scroll
 * view starts the next page. The isLoading flag is shared between the loader threads and the main
 * thread so that a second load is not started while one runs.
 */
package com.calnonor.qlauncher.ruyiMarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.RuyiUtils;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.WallpaperModel;
import com.calnonor.qlauncher.ruyiMarket.common.MarketUtils;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends Fragment {
	
	/**
	 * Argument keys written by getInstance and read back in onCreate.
	 */
	public static String CATEGORY_ID = "cid", EXTRA_LOCAL="islocal";
	String mCategoryId = null;
	boolean isLocal;
	/**
	 * Set and cleared by the loader threads, and checked by onResume and the paging touch listener
	 * before starting another load.
	 */
	private boolean isLoading = false;
	private GridView mWallpaperGridView;
	/**
	 * Holds the most recent batch returned by a loader thread; paging uses its size to judge
	 * whether another page may exist.
	 */
	private List<WallpaperModel> list_one = new ArrayList<WallpaperModel>();
	/**
	 * Accumulates every batch shown in the grid; onResume empties it in local mode before
	 * reloading.
	 */
	private List<WallpaperModel> list_all = new ArrayList<WallpaperModel>();
	private Context mContext;
	private WallpaperAdapter mAdapter;
	/**
	 * Starts at 1 and is incremented before each further page request, so the loader thread reads
	 * the new value.
	 */
	private int mCurrentPage = 1;
	private ScrollView mScrollView;
	
	boolean isGetData = false;
	private int imageSize;

	private final int GET_PARSE_RESULT = 11;
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PARSE_RESULT:
				 // Runs on the main thread after each load. It appends the loaded batch to list_all
				 // and rebuilds the adapter from it, so pages appended by paging show up in the grid.
				 list_all.addAll((List<WallpaperModel>) msg.obj);
				 mAdapter = new WallpaperAdapter(getActivity(),list_all,imageSize);
				 mWallpaperGridView.setSelector(new ColorDrawable(0));
				 mWallpaperGridView.setAdapter(mAdapter);
				 mWallpaperGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                            		// Looked up through the adapter now set on the grid, which is
                            		// backed by list_all.
                            		WallpaperModel item=(WallpaperModel) mWallpaperGridView.getAdapter().getItem(position);
                            		Intent i = new Intent(mContext, WallpaperDetailsNew.class);
                            		i.putExtra("id", item.id);
                            		// Downloaded items pass descPic as the download path, so the
                            		// details screen gets the local file.
                            		if(isLocal){
                            			i.putExtra(WallpaperDetailsNew.EXTRA_DOWNLOAD_PATH, item.descPic);
                            		}
                            		startActivity(i);
                            	
                            }
                        });
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle bundle =  getArguments();
		// Without arguments, the category id defaults to an empty string and local mode is off.
		mCategoryId = bundle != null ? bundle.getString(CATEGORY_ID) : "";
		isLocal = bundle != null ? bundle.getBoolean(EXTRA_LOCAL) : false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Local mode reloads the downloaded list on every resume. It is skipped while a load is
		// running, such as the one onCreateView starts just before the first resume.
		if(isLocal && !isLoading){
			list_all.clear();
			new GetDownloadWallpaperThread().start();
		}
	}

	public static WallpaperFragment getInstance(String cid, boolean isLocal) {
		Bundle bundle = new Bundle();
		bundle.putString(CATEGORY_ID, cid);
		bundle.putBoolean(EXTRA_LOCAL, isLocal);
		WallpaperFragment fragment = new WallpaperFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			View view = inflater.inflate(R.layout.fragment_theme_main, null);
			mWallpaperGridView = (GridView) view.findViewById(R.id.gridview);
			mScrollView = (ScrollView)view.findViewById(R.id.scrollView);
			mScrollView.setOnTouchListener(new RefrshListenerImpl());
			RuyiUtils.getDisplayForTwo(getActivity());
			int screen_width = RuyiUtils.getDisplay(getActivity());
			int padding = (int)getResources().getDimension(R.dimen.gridView_space);
			// For example, a third of 720 (240) with a spacing of 10 gives (720 - 50) / 2 = 335.
			imageSize = (screen_width * 3 - padding * 5) / 2;
			if(isLocal){
				// Set before the thread starts so that the onResume which follows does not start a
				// second load of the same list.
				isLoading = true;
				new GetDownloadWallpaperThread().start();
			}else if(HttpUtilities.isNetworkConnected(mContext)){
				new GetWallpaperThread().start();
		}else{
				new GetWallpaperFromLocalThread().start();
			}
			return view;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private class RefrshListenerImpl implements android.view.View.OnTouchListener {

        public RefrshListenerImpl() {
        }

        @Override
        public boolean onTouch(View arg0, MotionEvent me) {
            switch (me.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if(HttpUtilities.isNetworkConnected(mContext) && !isLocal){
                    //滑到底部上拉加载更多
                    if (arg0.getScrollY() + arg0.getHeight() == mScrollView.getChildAt(0).getMeasuredHeight()) {
                        if (!isLoading) {
                        	 // A last batch with fewer than 4 items is treated as the final page.
                        	 // For example, a batch of 3 stops further requests.
                        	 if (list_one.size() < 4) {
                        		 isLoading = false;
                        	 } else {
                        		 isLoading = true;
                        		 mCurrentPage++;
                        		 new GetWallpaperThread().start();
                        	 }
                        }
                    }
                }
                break;
            default:
                break;
            }
            // Returning false lets the ScrollView still handle the gesture and scroll.
            return false;
        }
	}
	 private class GetWallpaperFromLocalThread extends Thread{
         @Override
         public void run() {
         	super.run();
 			try {
 				isLoading = true;
 				list_one = MarketUtils.getWallpaperListFromLocal(mContext,mCategoryId);
 				// The list is handed to the main-thread handler, which appends it to list_all.
 				mEventHander.obtainMessage(GET_PARSE_RESULT, list_one).sendToTarget();
 				isLoading = false;
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
         }
     }

    private class GetWallpaperThread extends Thread {
        @Override
        public void run() {
            super.run();
                isLoading = true;
                list_one = MarketUtils.getWallpaperList(mContext,mCategoryId,mCurrentPage);
                mEventHander.obtainMessage(GET_PARSE_RESULT, list_one).sendToTarget();
                isLoading = false;
        }
    }
    
    private class GetDownloadWallpaperThread extends Thread{
        @Override
        public void run() {
        	super.run();
			isLoading = true;
			// Reads the downloaded wallpapers, independent of mCategoryId.
			list_one = MarketUtils.getDownloadWallpaperList(mContext);
			mEventHander.obtainMessage(GET_PARSE_RESULT, list_one).sendToTarget();
			isLoading = false;
        }
     
    }
}
