/*
 * Adapter for a draggable channel list that also takes DragListView's drag callback. Each
 * ChannelModel's type picks its row: type 0 gives a plain title row and any other type a
 * PlanSlideView row. changePosition trades priority and type between the dragged item and the
 * target, moves the items within mList and refreshes the list. Positions 0 to mDisplyNumber form
 * the upper area, and position mDividing separates it from the lower area.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.news.PlanSlideView;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.ui.HeightManager;

import java.util.List;

public class DragListAdapter extends BaseAdapter implements DragListView.DragListener {

	private List<ChannelModel> mList;
	private int mDisplyNumber = 5;
	/**
	 * This is computed once at construction, so it is 6; changing mDisplyNumber later does not
	 * update it.
	 */
	private int mDividing = mDisplyNumber + 1;
	private LayoutInflater mInflater;
	private Context mContext;
	private HeightManager mHeightManager;
	private int screenWidth, screenHeight;

	
	public DragListAdapter(Context context, List<ChannelModel> list) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		mHeightManager = HeightManager.getInstance(context);
		screenWidth = mHeightManager.getScreenWidth();

	}

	@Override
	public int getItemViewType(int position) {
		ChannelModel model = getItem(position);
		return model.type;
	}

	@Override
	public int getViewTypeCount() {
		// The framework requires every model type returned by getItemViewType to lie in 0 to 2.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelModel model = getItem(position);
		int type = getItemViewType(position);
		ViewHolder holder = new ViewHolder();
		// Every call inflates a new row from the item's type and ignores convertView, so the row
		// always matches its type.
		if (type == 0) {
			convertView = mInflater.inflate(R.layout.toutiao_undragable_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title.getLayoutParams().height = mHeightManager.getLeleViewHeight94();
		} else {
			convertView = mInflater.inflate(R.layout.toutiao_dragable_item, parent, false);
			holder.slideview = (PlanSlideView) convertView.findViewById(R.id.slideview);
			holder.slideview.getLayoutParams().height = mHeightManager.getLeleViewHeight140();
		}
		if (type == 0) {
			holder.title.setText(model.getName());
		} else {
			holder.slideview.setText(model.getName());
			// The tag makes the ChannelModel reachable from the row's slide view.
			holder.slideview.setTag(model);
			if (position == 1) {
				// 图标点击切换为fragment的第一个位置的按钮禁止拖动
				holder.slideview.setDragViewState(View.GONE);
			} else {
				holder.slideview.setDragViewState(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView title;
		PlanSlideView slideview;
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

	@Override
	public void changePosition(int fromPostion, int toPostion) {
		// Both models are fetched before any field or list change, so their original values and
		// references are kept.
		ChannelModel fromModel = mList.get(fromPostion);
		ChannelModel toModel = mList.get(toPostion);
		
		int fromPriority = fromModel.priority;
		int toPriority = toModel.priority;
		int fromType = fromModel.type;
		int toType = toModel.type;

		boolean isSwap = true;
		
		// A drop onto mDividing, 0 or 1 is refused: no fields change and the list is only redrawn.
		if (toPostion != mDividing && toPostion != 0 && toPostion != 1) {
			isSwap = true;
			mList.get(fromPostion).priority = toPriority;
			mList.get(fromPostion).type = toType;
			mList.get(toPostion).priority = fromPriority;
			mList.get(toPostion).type = fromType;
		} else {
			isSwap = false;
			notifyDataSetChanged();
		}

		if (isSwap) {
			// The dragged item is moved first; the branches below then move the target into the
			// emptied slot, so the two items trade places.
			if (toPostion != mDividing) {
				mList.remove(fromPostion);
				mList.add(toPostion, fromModel);
			}

			// Example: list A..J, from 8 (I) to 3. The move gives A,B,C,I,D,E,..,H,J; D now sits
			// at 4, is removed and inserted at 8, giving A,B,C,I,E,F,G,H,D,J.
			if (fromPostion > mDisplyNumber && toPostion <= mDisplyNumber) {// 如果拖动的位置在中间区域，下面区域移动
				toPostion = toPostion + 1;

				mList.remove(toPostion);

				mList.add(fromPostion, toModel);
			} else if (fromPostion <= mDisplyNumber && toPostion >= mDividing) {// 如果拖动的位置在下面区域，放到上面区域
				if (toPostion > mDividing) {
					toPostion = toPostion - 1;

					mList.remove(toPostion);

					mList.add(fromPostion, toModel);
				}
				notifyDataSetChanged();
				return;
			} else if (fromPostion <= mDisplyNumber && toPostion <= mDisplyNumber && fromPostion < toPostion) {// 如果都在上面区域移动，则上面区域互换位置
				toPostion = toPostion - 1;

				mList.remove(toPostion);

				mList.add(fromPostion, toModel);
			} else if (fromPostion <= mDisplyNumber && toPostion <= mDisplyNumber
					&& fromPostion > toPostion) {// 如果都在上面区域移动，则上面区域互换位置
				toPostion = toPostion + 1;

				mList.remove(toPostion);

				mList.add(fromPostion, toModel);
			}
			notifyDataSetChanged();
		}
	}

}
