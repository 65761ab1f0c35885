/*
 * Lists recommended channels, each row holding an icon, a name and a subscribe button whose state
 * comes from ChannelManager. updateRecomChannelList replaces the rows and clears the record of
 * toggled channels. Tapping a button flips the subscription in ChannelManager and in that record.
 * getChanngedSize reports how many channels were toggled an odd number of times since the last
 * update. All row geometry derives from the shared list item height.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListAdapter extends BaseAdapter {

	private List<ChannelModel> mRecomChannels;
	private Context mContext;
	private int mItemHeight;
	private int mIconBgHeight;
	private int mIconHeight;
	private int mBtnHeight;
	private int mIconBaseMargin;
	private int mFontSize;
	private int mHintSize;
	private ViewHolder mHolder;
	/**
	 * Holds each channel tapped an odd number of times since the last list update; a second tap
	 * removes it. Lookups depend on ChannelModel's equals and hashCode.
	 */
	private Map<ChannelModel, ChannelModel> mChanngedMap = new HashMap<ChannelModel, ChannelModel>();
	public ChannelListAdapter(Context context) {
		mContext = context;
		HeightManager heightManager = HeightManager.getInstance(mContext);
		mItemHeight = heightManager.getListItemHeight(true);
		// Starting from an item height of 100 px, this gives an icon background of 90 and an icon
		// of 63. The button is 42 high and the base margin is 4 (90 / 20 = 4.5, truncated).
		mIconBgHeight = (int) (mItemHeight * 9.0 / 10.0);
		mIconHeight = (int) (mIconBgHeight * 7.0 / 10.0);
		mBtnHeight = mIconHeight * 2 / 3;
		mIconBaseMargin = (int) (mIconBgHeight * 1.0 / 20.0);
		mFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
				FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
		mHintSize = FontManagerImpl.getInstance(mContext).getListHintSize();
		mRecomChannels = new ArrayList<ChannelModel>();
		mChanngedMap.clear();
	}

	public synchronized void updateRecomChannelList(
			List<ChannelModel> recomChannels) {
		// Null is ignored and keeps the current rows; an empty list clears them.
		if (recomChannels != null) {
			mChanngedMap.clear();
			mRecomChannels.clear();
			mRecomChannels.addAll(recomChannels);
			notifyDataSetChanged();
		}
	}
	
	public int getChanngedSize() {
		return mChanngedMap.size();
	}

	@Override
	public int getCount() {
		if (mRecomChannels != null)
			return mRecomChannels.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mRecomChannels == null || position >= mRecomChannels.size())
			return null;
		return mRecomChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.channeledite_item, null);
			mHolder = new ViewHolder();
			mHolder.channelIcon = (ImageView) convertView
					.findViewById(R.id.channel_icon);
			mHolder.channelName = (TextView) convertView
					.findViewById(R.id.channel_name);
			mHolder.channelSubscribe = (Button) convertView
					.findViewById(R.id.subscribe);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mIconHeight, mIconHeight);
			// With a base margin of 4 this gives 8 px on the sides and 2 px above and below (8 /
			// 3, truncated).
			params.setMargins(mIconBaseMargin * 2, mIconBaseMargin * 2 / 3,
					mIconBaseMargin * 2, mIconBaseMargin * 2 / 3);
			mHolder.channelIcon.setLayoutParams(params);
			// The button is three times as wide as it is high, for example 126 by 42 px.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					mBtnHeight * 3, mBtnHeight);
			mHolder.channelSubscribe.setLayoutParams(params1);
			mHolder.channelName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mFontSize);
			mHolder.channelSubscribe.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mHintSize);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final ChannelModel channelModel = mRecomChannels.get(position);
		mHolder.channelName.setText(channelModel.getName());
		// Set on every bind because rows are recycled. The listener captures this position's
		// model, so a reused button never toggles the previous channel.
		mHolder.channelSubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (mChanngedMap.containsKey(channelModel)) {
					mChanngedMap.remove(channelModel);
				} else {
					mChanngedMap.put(channelModel, channelModel);
				}
				// The button's background is switched here directly, since the list is not
				// refreshed after a tap.
				if (ChannelManager.getInstance(mContext).isSubscriped(
						channelModel)) {
					ChannelManager.getInstance(mContext).deleteOneChannel(
							channelModel);
					((TextView) v)
							.setBackgroundResource(R.drawable.icon_add_channel);
				} else {
					ChannelManager.getInstance(mContext).addOneChannel(
							channelModel);
					((TextView) v)
							.setBackgroundResource(R.drawable.icon_added_channel);
				}
			}
		});

		// Binding rereads the subscription, so a recycled button does not keep another row's
		// state.
		if (ChannelManager.getInstance(mContext).isSubscriped(channelModel))
			mHolder.channelSubscribe
					.setBackgroundResource(R.drawable.icon_added_channel);
		else
			mHolder.channelSubscribe
					.setBackgroundResource(R.drawable.icon_add_channel);
		
		// Clearing the image stops a recycled row from showing the previous channel's icon when
		// this channel has none.
		if (channelModel.getChannelBigIcon() == null || channelModel.getChannelBigIcon().length() == 0) {
			mHolder.channelIcon.setImageDrawable(null);
			return convertView;
		}
		String url = "http://images.example/public/Uploads/"
				+ channelModel.getChannelBigIcon();
		BitmapUtil.getImageDrawable(mContext, null, mHolder.channelIcon,
				url);
		
		return convertView;
	}

	static class ViewHolder {
		private ImageView channelIcon;
		private TextView channelName;
		private Button channelSubscribe;
	}
	
}
