/*
 * Adapts a list of channel models for a draggable channel editor. Rows of type 0 render as plain
 * titles, and other types render as slide views whose drag handle is hidden at position 1. As the
 * drag listener, changePosition reorders the list it was given, which is held rather than copied,
 * so the caller sees every reorder. It swaps priority and type between the dragged and target
 * rows, then moves rows so the two usually trade places. The inline comments treat indices up to 5
 * as the subscribed area and indices past 6 as the recommended area.
 */
package com.calnonor.qlauncher.news.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.calnonor.qlauncher.R;
import com.eldevan.common.news.PlanSlideView;
import com.eldevan.common.news.customerview.DragListView;
import com.eldevan.common.news.model.ChannelModel;

import java.util.List;

public class DragListAdapter extends BaseAdapter implements DragListView.DragListener {

	private LayoutInflater mInflater;

	private List<ChannelModel> mList;

	private Context mContext;
	private HeightManager mHeightManager;

	private int mDisplyNumber = 5;// 显示几行 卡片

	/**
	 * Equals 6 with the default display count; drops onto this index, or onto 0 or 1, are rejected
	 * in changePosition.
	 */
	private int mDividing = mDisplyNumber + 1;

	private int screenWidth;

	private int screenHeight;

	public DragListAdapter(Context context, List<ChannelModel> likeList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = likeList;
		mHeightManager = HeightManager.getInstance(context);
		screenWidth = mHeightManager.getScreenWidth();
	}

	@Override
	public int getViewTypeCount() {
		// Android requires getItemViewType to return a value from 0 to 2 here, so every
		// ChannelModel.type must stay in that range.
		return 3; // 这里需要三种item
	}

	@Override
	public int getItemViewType(int position) {
		ChannelModel one = getItem(position);
		return one.type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelModel one = getItem(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder = new ViewHolder();
		// Type 0 rows get the non-draggable title layout, and every other type gets the slide-view
		// layout.
		if (type == 0) {
			convertView = mInflater.inflate(R.layout.toutiao_undragable_item,
					parent, false);

			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.title.getLayoutParams().height = mHeightManager
					.getLeleViewHeight94();
		} else {
			convertView = mInflater.inflate(R.layout.toutiao_dragable_item,
					parent, false);

			viewHolder.slideview = (PlanSlideView) convertView
					.findViewById(R.id.slideview);
			viewHolder.slideview.getLayoutParams().height = mHeightManager
					.getLeleViewHeight140();
		}

		if (type == 0) {
			viewHolder.title.setText(one.getName());
		} else {
			viewHolder.slideview.setText(one.getName());
			viewHolder.slideview.setTag(one);
			// Position 1 hides the drag handle, so that row, which the inline comment calls the
			// home page, cannot be removed.
			if (position == 1) {
				viewHolder.slideview.setDragViewState(View.GONE);// 首页，不能删除
			} else {
				viewHolder.slideview.setDragViewState(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ChannelModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 自定义holder类 **/
	private class ViewHolder {

		public TextView title;

		PlanSlideView slideview;

	}

	@Override
	public void changePosition(int startPosition, int endPosition) {

		// 订阅区
		ChannelModel from_item = mList.get(startPosition);
		ChannelModel from_end = mList.get(endPosition);

		int startPriority = from_item.priority;
		int endPriority = from_end.priority;

		int startTypy = from_item.type;
		int endType = from_end.type;

		// A drop onto 0, 1 or the divider changes nothing; the refresh only redraws the rows in
		// their old order.
		if ((endPosition == mDividing) || endPosition == 0 || endPosition == 1) {

			notifyDataSetChanged();

			return;
		}

		// Swapping priority and type makes each row take on the other's slot attributes before the
		// list order changes.
		mList.get(startPosition).priority = endPriority;
		mList.get(startPosition).type = endType;

		mList.get(endPosition).priority = startPriority;
		mList.get(endPosition).type = startTypy;

		if (endPosition != mDividing) {

			// Moves the dragged row to the target index, shifting the rows between them by one.
			mList.remove(startPosition);
			mList.add(endPosition, from_item);
		}

		// Each branch below puts the displaced target row at the dragged row's old index, which
		// turns the move into a swap. Example with start 2, end 4 and rows [0,1,A,B,C,D]: the move
		// gives [0,1,B,C,A,D], then removing index 3 and inserting C at 2 gives [0,1,C,B,A,D].
		if (startPosition > mDisplyNumber && endPosition <= mDisplyNumber)// 从推荐到订阅
		{
			mList.remove(endPosition + 1);
			mList.add(startPosition, from_end);
		} else if (startPosition <= mDisplyNumber && endPosition >= mDividing) { // 订阅拖到推荐区域
			if (endPosition > mDividing) {
				mList.remove(endPosition - 1);
				mList.add(startPosition, from_end);
			}

		} else if (startPosition <= mDisplyNumber && endPosition <= mDisplyNumber) {
			if (startPosition < endPosition) {

				mList.remove(endPosition - 1);
				mList.add(startPosition, from_end);
			} else if (startPosition > endPosition) {
				mList.remove(endPosition + 1);
				mList.add(startPosition, from_end);
			}
		}

		// When both indices are above mDividing, no branch applies, so the dragged row is only
		// inserted and the rows between shift instead of swapping.
		notifyDataSetChanged();
	}

}
