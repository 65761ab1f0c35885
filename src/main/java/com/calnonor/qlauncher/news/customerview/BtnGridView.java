/*
 * Wraps a GridView of buttons in a LinearLayout. Construction inflates the layout and wires a
 * click listener. Later, updateBtnListData hands the BtnModel list to a BtnGridViewAdapter and
 * attaches that adapter. A click looks up the clicked model's URL and opens it in FmbMainActivity
 * through the WebSite.EXTRA_HTML extra. Any exception from building or starting that intent is
 * printed, not thrown.
 */
package com.calnonor.qlauncher.news.customerview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.WebSite;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.calnonor.qlauncher.news.model.BtnModel;

import java.util.ArrayList;
import java.util.List;

public class BtnGridView extends LinearLayout {

	private Context mContext;

	private GridView mBtnGridView;

	private BtnGridViewAdapter mAdapter;

	private List<BtnModel> mBtnList;

	public BtnGridView(Context context) {
		super(context);
		initView(context);
	}

	public BtnGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(final Context ctx) {

		mContext = ctx;

		mBtnList = new ArrayList<BtnModel>();

		initGridView();
	}

	public void initGridView() {

		// Inflating with this view as root attaches the layout's children directly to this
		// LinearLayout, which is why btnGridView can be found under the returned view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.toutiao_btngrid_view, this);

		mBtnGridView = (GridView) view.findViewById(R.id.btnGridView);
		mAdapter = new BtnGridViewAdapter(mContext);
		mBtnGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes mBtnList, the same list object passed to the adapter in
				// updateBtnListData, so the clicked cell and its URL stay in step.
				String url = mBtnList.get(position).getUrl();
				try {
					Intent intent = new Intent();
					intent.setClass(mContext, FmbMainActivity.class);
					intent.putExtra(WebSite.EXTRA_HTML, url);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void updateBtnListData(List<BtnModel> btnList) {
		mBtnList = btnList;
		mAdapter.setData(mBtnList);
		// Setting the adapter here is what first fills the grid; until the first update the grid
		// has no adapter and shows nothing.
		mBtnGridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

}
