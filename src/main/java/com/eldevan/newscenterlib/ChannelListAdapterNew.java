/*
 * Shows recommended channels in a recycler view, one row per channel with an icon, a name and a
 * subscribe toggle button. The hosting screen passes a full list to updateRecomChannelList, which
 * replaces the rows and forgets earlier toggles. onBindViewHolder then fills each row and wires
 * its button to the shared ChannelManager, which holds the real subscription state. Each click
 * also flips that channel's entry in mChanngedMap, so getChanngedSize tells the caller how many
 * channels were changed since the last list replacement. Row sizes are derived once in the
 * constructor from the list item height and reused by every holder.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListAdapterNew extends UltimateViewAdapter<ChannelListAdapterNew.ViewHolder> {

	/**
	 * 存储改变过的频道
	 */
	private Map<ChannelModel, ChannelModel> mChanngedMap = new HashMap<ChannelModel, ChannelModel>();
	/**
	 * Context
	 */
	private Context mContext;
	/**
	 * 全部布局频道
	 */
	private List<ChannelModel> mRecomChannels;
	/**
	 * The sizes below cascade from this height; for example, 100 px gives an icon background of
	 * 90, an icon of 63, a button height of 42 and a base margin of 4.
	 */
	private int mItemHeight;
	private int mIconBgHeight;
	private int mIconHeight;
	private int mIconBaseMargin;
	private int mBtnHeight;
	/**
	 * 频道布局的LayoutInflater
	 */
	private final LayoutInflater mInflater;

	/**
	 * Text size in pixels, read from the saved "fontsize" preference with a font-level default.
	 */
	int mFontSize;
	private int mHintSize;
	public ChannelListAdapterNew(Context context) {
		mContext = context;
    
        mItemHeight = HeightManager.getInstance(context)
        		.getListItemHeight(true);
        mInflater = LayoutInflater.from(context);
    	mIconBgHeight = (int) (mItemHeight*9.0/10.0);
    	mIconHeight = (int) (mIconBgHeight*7.0/10.0);
    	mBtnHeight = mIconHeight*2/3;
    	mIconBaseMargin = (int) (mIconBgHeight*1.0/20.0);
    	int fontDefaultSize=FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(
    			FontManagerImpl.TEXT_LEVEL_5);
    	mFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize", fontDefaultSize);
    	mHintSize = FontManagerImpl.getInstance(mContext).getListHintSize();
    	
    	mRecomChannels = new ArrayList<ChannelModel>();
    	mChanngedMap.clear();
	}

	
	/**
	 * 更新全部频道列表
	 * 
	 * @param recommendList
	 */
	public synchronized void updateRecomChannelList(List<ChannelModel> recommendList) {
		// A null list leaves the current rows and recorded toggles untouched.
		if(recommendList == null) return;
		// Any reload resets the changed count, so callers must read getChanngedSize before the
		// next update.
		mChanngedMap.clear();
		mRecomChannels.clear();
		mRecomChannels.addAll(recommendList);
		notifyDataSetChanged();
	}

	public int getChanngedSize() {
		return mChanngedMap.size();
	}
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		// With a header, adapter position 0 is the header, so rows shift down by one; positions
		// outside the list are ignored.
		if (customHeaderView != null) position--;
		if (position < 0 || position >= mRecomChannels.size()) return;

		final ChannelModel channelModel = mRecomChannels.get(position);

		holder.channelName.setText(channelModel.getName());
		// The button updates both the change record and the stored subscription, and swaps its own
		// background at once instead of waiting for a rebind.
		holder.channelSubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChanngedMap.containsKey(channelModel)) {
					mChanngedMap.remove(channelModel);
				} else {
					mChanngedMap.put(channelModel, channelModel);
				}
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
		// The bound state comes from ChannelManager, so a recycled row never keeps the previous
		// channel's button image.
		if(ChannelManager.getInstance(mContext).isSubscriped(channelModel)){
			holder.channelSubscribe.setBackgroundResource(R.drawable.icon_added_channel);
		} else{
			holder.channelSubscribe.setBackgroundResource(R.drawable.icon_add_channel);
		}
		if(channelModel.getChannelBigIcon()!=null
				&& channelModel.getChannelBigIcon().length()!=0) {
			String imageUrl="http://channels.example/public/Uploads/" + channelModel.getChannelBigIcon();
			BitmapUtil.getImageDrawable(mContext, null, holder.channelIcon, imageUrl);
		} else {
			// Clearing the image keeps a recycled row from showing another channel's icon.
			holder.channelIcon.setImageDrawable(null);
		}
		
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		// Built with init false, so no child views are looked up or sized.
		return new ViewHolder(view,false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = mInflater.inflate(R.layout.channeledite_item, parent, false);

		return new ViewHolder(v,true);
	}
	@Override
	public int getAdapterItemCount() {
		return mRecomChannels.size();
	}
  
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_list_menu_item_icon, parent, false);
		return new RecyclerView.ViewHolder(v){};
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	}

	@Override
	public long generateHeaderId(int position) {
		return position;
	}

	class ViewHolder extends UltimateRecyclerviewViewHolder{
		private ImageView channelIcon;
		private TextView channelName;
		private Button channelSubscribe;

		public ViewHolder(View convertView,  boolean init) {
			super(convertView);
      
			// Without init, channelIcon, channelName and channelSubscribe stay null.
			if (!init) return;

			channelIcon = (ImageView) convertView.findViewById(R.id.channel_icon);
			channelName = (TextView) convertView.findViewById(R.id.channel_name);
			channelSubscribe = (Button) convertView.findViewById(R.id.subscribe);

			convertView.setLayoutParams(new AbsListView.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));

			RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(mIconHeight,mIconHeight);
			//增加边距
			iconParam.setMargins(mIconBaseMargin*2,mIconBaseMargin*2/3,mIconBaseMargin*2,mIconBaseMargin*2/3);

			channelIcon.setLayoutParams(iconParam);

			// The button is three times as wide as it is high, for example 126 by 42.
			RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(mBtnHeight*3,mBtnHeight);

			channelSubscribe.setLayoutParams(btnParam);

			channelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			channelSubscribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);

		}
	}

}
