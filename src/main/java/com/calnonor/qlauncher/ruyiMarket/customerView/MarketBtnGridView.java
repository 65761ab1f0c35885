/*
 * A LinearLayout that inflates a grid of category buttons, fills it through
 * MarketBtnGridViewAdapter and reports the tapped category's id and name to a registered listener.
 * updateBtnListData hands the same list to both this view and the adapter, so a click position
 * maps directly to a list entry.
 */
package com.calnonor.qlauncher.ruyiMarket.customerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.ruyiMarket.bean.BeanChannel;

import java.util.ArrayList;
import java.util.List;

public class MarketBtnGridView extends LinearLayout {

	private GridView mBtnGridView;
	private List<BeanChannel> mBtnList;
	private Context mContext;
	private MarketBtnGridViewAdapter mAdapter;
	private OnItemClickListener mListener;

	public MarketBtnGridView(Context context) {
		super(context);
		initView(context);
	}

	public MarketBtnGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		mBtnList = new ArrayList<BeanChannel>();
		initGridView();
	}

	public void initGridView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.market_btngrid_view, this);
		mBtnGridView = (GridView) view.findViewById(R.id.btnGridView);
		mAdapter = new MarketBtnGridViewAdapter(mContext);
		// Reads from mBtnList by position rather than from the adapter, so it stays correct only
		// while mBtnList is the list last passed to the adapter. With no listener registered, the
		// tap is ignored.
		mBtnGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					String catId = mBtnList.get(position).id;
					String catName = mBtnList.get(position).name;
					mListener.OnItemClickListener(catId, catName);
				}
			}
		});
	}

	public void updateBtnListData(List<BeanChannel> btnlist) {
		mBtnList = btnlist;
		mAdapter.setData(mBtnList);
		// The adapter is attached only here, so the grid shows nothing until the first call. The
		// passed list is stored by reference in both places.
		mBtnGridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public interface OnItemClickListener {
		void OnItemClickListener(String id, String badgName);
	}
}
