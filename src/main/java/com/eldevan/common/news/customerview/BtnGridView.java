/*
 * Shows a grid of buttons built from BtnModel items and reports the URL of a tapped item to an
 * optional listener. Both constructors run initView, which creates an empty list, inflates the
 * layout and wires the grid's click handler. The adapter is attached to the grid only in
 * updateBtnListData, so nothing is shown until that is called.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eldevan.common.R;
import com.eldevan.common.news.model.BtnModel;

import java.util.ArrayList;
import java.util.List;

public class BtnGridView extends LinearLayout{
	
	private List<BtnModel> mBtnList;
	private GridView mBtnGridView;
	private BtnGridViewAdapter mAdapter;
	private OnBtnClickListener mListener;
	private Context mContext;
	
	public BtnGridView(Context context) {
		super(context);
		initView(context);
	}
	
	public BtnGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
    private void initView(Context context) {
    	this.mContext = context;
		this.mBtnList = new ArrayList<BtnModel>();
    	initGridView();
	}

	public void initGridView(){
		// Inflating with this as the root attaches the layout to this LinearLayout, so the
		// returned view is this view itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.toutiao_btngrid_view, this);
		mBtnGridView = (GridView) view.findViewById(R.id.btnGridView);
		mAdapter = new BtnGridViewAdapter(mContext);
		
		mBtnGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mBtnList, which updateBtnListData points at the same list
				// the adapter draws, so a tap maps to the cell shown.
				String url = mBtnList.get(position).getUrl();
				if(mListener != null){
					mListener.OnClickListener(url);
				}
			}
		});
	}
	
	public void updateBtnListData(List<BtnModel> list){
		// The caller's list is stored by reference; later changes to it reach the grid only when
		// this method runs again.
		this.mBtnList = list;
		mAdapter.setData(mBtnList);
		mBtnGridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
	}
	
    /**
     * grid item点击接口
     *
     */
    public interface OnBtnClickListener{
        public void OnClickListener(String url);
    }

	public void setOnBtnClickListener(OnBtnClickListener listener){
	    mListener = listener;
    }

}
