/*
 * Backs a channel-editing ListView whose rows come from one flat list: a title row, the subscribed
 * channels, a second title row, then the unsubscribed channels, with the two channel lists held
 * alongside it. Row buttons call moveDownOrUp, addToDingyue and removeFromDingyue, and
 * changePosition handles drag reordering. Moves swap the channels' priority values. Adding and
 * removing re-sort the subscribed list by priority before rebuilding the flat list, so the stored
 * priorities keep the user's order. Each change ends with notifyDataSetChanged so the rows redraw
 * from the flat list.
 */
package com.eldevan.common.news;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;

import java.util.Collections;
import java.util.List;

public class NewsChannelEditAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;

	/**
	 * Number of subscribed rows; changePosition resets it to the subscribed list's size before
	 * using it.
	 */
	private int mDisplyNumber = 4;//默认的显示条目个数
	/**
	 * Index of the second title row, which is the first title plus mDisplyNumber subscribed rows;
	 * e.g. 6 subscribed gives 7.
	 */
	private int mDividing = mDisplyNumber + 1;

	// 全部数据
	private List<ChannelModel> mDingyue;
	/**
	 * These lists are stored as passed in, not copied, so changes made here are visible to the
	 * caller's own lists and through getNewList.
	 */
	private List<ChannelModel> mNoDingyue;
	private List<ChannelModel> mListAll;

	private int titleSize;

	public NewsChannelEditAdapter(Context context, List<ChannelModel> listAll,
			List<ChannelModel> dinyue, List<ChannelModel> unDingyue) {

		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mListAll = listAll;
		this.mDingyue = dinyue;
		this.mNoDingyue = unDingyue;

		mHeightManager = HeightManager.getInstance(mContext);
		mFontManager = FontManagerImpl.getInstance(mContext);

		titleSize = FontManagerImpl.getInstance(context).getGeneralSizeNewsCenter(
				FontManagerImpl.TEXT_LEVEL_3);	

	}
	public List<ChannelModel> getNewList() {
		return mListAll;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Title rows use ChannelModel.TYPE_TITLE, unsubscribed channels 0 and subscribed channels 1,
	 * matching the three view types reported above.
	 */
	@Override
	public int getItemViewType(int position) {
		ChannelModel item = getItem(position);
		return item.type;
	}
	private class ViewHolder {
		TextView title;
		ImageView rightImg;
		ImageView middleImg;
		ImageView leftImg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so the holder is
		// never attached to the view.
		ViewHolder holder = new ViewHolder();
		final ChannelModel item = getItem(position);
		final int type = getItemViewType(position);

		if (type == ChannelModel.TYPE_TITLE) {
			convertView = mInflater.inflate(R.layout.toutiao_undragable_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize - 5);

		}else {
			convertView = mInflater.inflate(R.layout.toutiao_channel_edit_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.channelTitle);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

			holder.rightImg = (ImageView) convertView.findViewById(R.id.rightImg);
			holder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			holder.middleImg = (ImageView) convertView.findViewById(R.id.middleImg);

		}


		if (type == ChannelModel.TYPE_TITLE) {
			holder.title.setText(item.getName());
		}else {
			holder.title.setText(item.getName());
			// Position 1 is the first subscribed channel and shows no buttons; since the move-up
			// on position 2 is also blocked, this row stays first.
			if (position == 1) {
				holder.middleImg.setVisibility(View.GONE);
				holder.leftImg.setVisibility(View.GONE);
				holder.rightImg.setVisibility(View.GONE);
			}else {
				if (type == 0) {
					holder.rightImg.setBackgroundResource(R.drawable.toutiao_add_selector);

					holder.middleImg.setVisibility(View.GONE);
					holder.leftImg.setVisibility(View.GONE);
					holder.rightImg.setVisibility(View.VISIBLE);
				}else {
					holder.middleImg.setVisibility(View.VISIBLE);
					holder.leftImg.setVisibility(View.VISIBLE);
					holder.rightImg.setVisibility(View.VISIBLE);
					holder.rightImg.setBackgroundResource(R.drawable.toutiao_moveup_selector);
					holder.middleImg.setBackgroundResource(R.drawable.toutiao_down_selector);
					holder.leftImg.setBackgroundResource(R.drawable.toutiao_remove_selector);

					// Position 2 is the highest subscribed row that can move, so its move-up gets
					// the disabled image and its click is ignored below.
					if (position == 2) {
						//第一个
						holder.rightImg.setBackgroundResource(R.drawable.ruyitoutiao_butt_up_no);

					}
					// Subscribed rows occupy positions 1 through mDingyue.size(), so this is the
					// last one, whose move-down is disabled.
					if (position == mDingyue.size()) {
						//最后一个
						holder.middleImg.setBackgroundResource(R.drawable.ruyitoutiao_butt_down_no);
					}

				}
			}

			holder.middleImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 最后一个订阅频道不能再下移
					if (position != mDingyue.size()) {
						moveDownOrUp(position, position+1);
					}

				}
			});
			holder.rightImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For unsubscribed rows the right button adds the channel; for subscribed rows
					// it swaps with the row above.
					if (position!=2) {
						if (type == 0) {
							addToDingyue(position);
						}else {
							moveDownOrUp(position, position-1);
						}
					}

				}
			});
			holder.leftImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removal is refused while five or fewer channels are subscribed, so this
					// button cannot take the subscribed count below five.
					if (mDingyue.size()<= 5) {
						RuyiToast.show(mContext, "订阅频道不得少于5个");
					}else {
						removeFromDingyue(position);
					}


				}
			});
		}

		return convertView;
	}
	@Override
	public int getCount() {
		return mListAll.size();
	}
	@Override
	public ChannelModel getItem(int position) {
		return mListAll.get(position);
	}
	//交换位置
	public void moveDownOrUp(int srcPos, int targetPos) {
		// Swaps the two rows in the flat list and exchanges their priorities, so a later priority
		// sort reproduces the new order; an out-of-range index is caught and printed.
		try {
			ChannelModel src = mListAll.get(srcPos);
			ChannelModel target = mListAll.get(targetPos);
			int srcP = src.priority;
			int tagP = target.priority;
			src.priority = tagP;
			mListAll.set(targetPos, src);
			target.priority = srcP;
			mListAll.set(srcPos, target);
			
			notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//从订阅列表中移除
	public void removeFromDingyue(int position){
		try {
			// Removes the channel from the subscribed list by equality and appends it to the end
			// of the unsubscribed list.
			ChannelModel channel = mListAll.get(position);
			mDingyue.remove(channel);
			channel.type = 0;
			mNoDingyue.add(channel);
			
			// The flat list is rebuilt from the two channel lists: title, subscribed sorted by
			// priority, title, unsubscribed.
			mListAll.clear();

			String[] data = this.mContext.getResources().getStringArray(R.array.like_info);
			for (int i = 0; i < 2; i++) {
				ChannelModel titleItem = new ChannelModel();
				titleItem.type = ChannelModel.TYPE_TITLE;
				titleItem.setName(data[i]);
				mListAll.add(titleItem);
				if (i == 0 && mDingyue!=null&& mDingyue.size()>0) {
					Collections.sort(mDingyue,new CommonUtil.ComparatorPriority());
					mListAll.addAll(mDingyue);
				}else {
					mListAll.addAll(mNoDingyue);
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}
	//添加到订阅列表
	public void addToDingyue(int position){
		try {
			ChannelModel channel = mListAll.get(position);
			// The index skips the two title rows and all subscribed rows: with 6 subscribed,
			// position 9 gives 9-2-6=1, the second unsubscribed channel. It must be computed
			// before mDingyue grows below.
			mNoDingyue.remove(position-2-mDingyue.size());
			channel.type = 1;
			mDingyue.add(channel);
			
			mListAll.clear();
			
			String[] data = this.mContext.getResources().getStringArray(R.array.like_info);
			for (int i = 0; i < 2; i++) {
				ChannelModel titleItem = new ChannelModel();
				titleItem.type = ChannelModel.TYPE_TITLE;
				titleItem.setName(data[i]);
				mListAll.add(titleItem);
				if (i == 0 && mDingyue!=null&& mDingyue.size()>0) {
					Collections.sort(mDingyue,new CommonUtil.ComparatorPriority());
					mListAll.addAll(mDingyue);
				}else {
					mListAll.addAll(mNoDingyue);
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}
	/**
	 * Exchanges a and b wherever they appear, matching by identity, so an entry present only once
	 * is replaced by the other.
	 */
	private static void swapChannels(List<ChannelModel> list, ChannelModel a, ChannelModel b) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == a) {
				list.set(i, b);
			} else if (list.get(i) == b) {
				list.set(i, a);
			}
		}
	}
	//拖动排序
	public void changePosition(int startPosition, int endPosition) {
		// Shows the raw drag positions as a toast on every call.
		RuyiToast.show(mContext, "startPosition="+startPosition+",endPosition="+endPosition);
		try {
			// Region bounds come from the current subscribed count: with 6 subscribed, positions
			// 1–6 are subscribed, 7 is the second title and 8 onward are unsubscribed.
			mDisplyNumber = mDingyue.size();
			mDividing = mDisplyNumber + 1;
			ChannelModel startModel = mListAll.get(startPosition);
			ChannelModel endModel = mListAll.get(endPosition);
			int startP = startModel.priority;
			int endP = endModel.priority;
			int startT = startModel.type;
			int endT = endModel.type;
			// A drop onto either title row or onto position 1 is undone by just redrawing the
			// unchanged list.
			if (endPosition==mDividing ||endPosition==0||endPosition==1) {//显示4个的情况
				notifyDataSetChanged();
				return;
			}
			

			// The two channels trade priority and type. When the drag crosses regions, they also
			// trade places in mDingyue and mNoDingyue so those lists agree with the types.
			mListAll.get(startPosition).priority = endP;
			mListAll.get(startPosition).type = endT;
			mListAll.get(endPosition).priority = startP;
			mListAll.get(endPosition).type = startT;
			if (startT != endT) {
				swapChannels(mDingyue, startModel, endModel);
				swapChannels(mNoDingyue, startModel, endModel);
			}

			if (endPosition!=mDividing) {

				// Moving the start row to the end index shifts the rows between them by one. The
				// branches below put the displaced end row back at the start index, so the net
				// effect is a swap.
				mListAll.remove(startPosition);
				mListAll.add(endPosition,startModel);

			}

			// With 6 subscribed, start 9 and end 3: after the move the old end row sits at 4, and
			// removing it there and inserting it at 9 leaves rows 3 and 9 exchanged.
			if (startPosition>mDisplyNumber && endPosition<=mDisplyNumber) {//add


				mListAll.remove(endPosition+1);
				mListAll.add(startPosition,endModel);
				
			}else if (startPosition<=mDisplyNumber&&endPosition>=mDividing) {//remove
				// For a drag downward the end row sits at endPosition-1 after the move, so it is
				// taken from there; e.g. start 2, end 9 puts it back at 2.
				if (endPosition>mDividing) {

					mListAll.remove(endPosition-1);
					mListAll.add(startPosition,endModel);

				}
			}else if (startPosition<=mDisplyNumber && endPosition<=mDisplyNumber){ //前4者内部
				// Within the subscribed region, downward and upward drags reuse the corrections
				// above. Drags with both ends among unsubscribed rows keep the plain move.
				if (startPosition<endPosition) {

					mListAll.remove(endPosition-1);
					mListAll.add(startPosition,endModel);

				}else if (startPosition > endPosition) {

					mListAll.remove(endPosition+1);
					mListAll.add(startPosition,endModel);

				}
				
			}
			notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
	}
	
}
