/*
 * Builds a drop-down PopupWindow that lists strings, taken either from an array passed in or from
 * a string-array resource. Both constructors set the row height and the popup width before
 * initView, which sizes the popup from them and attaches the inner BaseAdapter. Callers then add
 * an item click listener and show or hide the popup against an anchor view.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;

/**
 * 新闻弹窗
 */
public class NewsPopupWindow {
	
	private Context mContext;
	private ListView mFunctionList;
	private PopupWindow mPopup;
	private String[] mSource;
	private LayoutInflater mInflater;
	private int mItemHeight;
	private int mPopupWidth;
	
	public NewsPopupWindow(Context context, String[] source) {
		mContext = context;
		mSource = source;
		// Rows are 68 percent of the list item height. The popup is 64 percent of the screen
		// width, for example 691 pixels on a 1080-pixel screen.
		mItemHeight = (int) (HeightManager.getInstance(mContext).getListItemHeight(true) * 0.68);
		mPopupWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.64);
		initView();
	}
	
	/**
	 * @param context 用于获取资源文件
	 * @param descID 资源描述的id
	 */
	public NewsPopupWindow(Context context, int descID) {
		mContext = context;
		mSource = context.getResources().getStringArray(descID);
		mItemHeight = (int) (HeightManager.getInstance(
				mContext).getListItemHeight(true) * 0.68);
		mPopupWidth=(int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.64);
		initView();
	}
	
	
	private void initView() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.popup_layout, null);
		mFunctionList = (ListView) view.findViewById(R.id.popupList);
		// The adapter field initializer runs before any constructor body, so the adapter already
		// exists here.
		mFunctionList.setAdapter(adapter);
		// Height adds one pixel per row to mItemHeight, plus 10: three rows of 50 pixels give 3 ×
		// 51 + 10 = 163.
		mPopup = new PopupWindow(view, mPopupWidth, mSource.length * (mItemHeight + 1) + 10);
		mPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.reader_popup_bg));
		// Outside touches and focus let the popup close when the user taps outside it or presses
		// back.
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
	}
	
	/**
	 * 添加列表项点击事件
	 * @param listener
	 */
	public void setItemClick(AdapterView.OnItemClickListener listener) {
		mFunctionList.setOnItemClickListener(listener);
	}
	
	/**
	 * 显示弹窗
	 * @param v
	 */
	public void showPopup(View v) {
		// The popup is shifted right by its own width and placed 5 pixels above the anchor's
		// bottom edge.
		mPopup.showAsDropDown(v, mPopupWidth,-5);
	}
	
	/**
	 * 隐藏弹窗
	 */
	public void hiddenPopup() {
		mPopup.dismiss();
	}
	
	BaseAdapter adapter = new BaseAdapter() {
		
		// A single holder field is shared by all calls and reassigned on each getView, so it only
		// describes the row being built.
		private ViewHolder holder;
		@Override
		public Object getItem(int position) {
			return mSource[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			if (mSource != null) return mSource.length;
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.popup_item, null);
				holder.functionName = (TextView) convertView.findViewById(R.id.popup_item_name);
				holder.functionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
						FontManagerImpl.getInstance(mContext).getListGeneralSize());
				// Each row gets the fixed mItemHeight.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.functionName.setText(mSource[position]);
			return convertView;
		}
		
		class ViewHolder {
			private TextView functionName;
		}
	};
}
