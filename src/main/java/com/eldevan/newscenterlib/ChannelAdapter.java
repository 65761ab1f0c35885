/*
 * Renders the channel grid, where each cell is a square icon above a title. Cell sizes are
 * computed once in the constructor from the screen width, so two cells fill a row. updateChannels
 * copies the caller's list into the adapter's own list. getView binds either a regular channel,
 * whose icon is loaded by URL, or the trailing add-channel entry flagged by bAddChannel. Callers
 * must call notifyDataSetChanged after updating.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ChannelModel> mChannels;
	private ViewHolder mHolder = null;
	private Context mContext;
	private int mItemWidth;
	private int mIconHeight;
	private int mTitleHeight;
	private int mItemHeight;
	private int mFontSize;
	private Resources mResources;
	private static class ViewHolder {
		private ImageView mChannelIcon;
		private TextView mChannelTitle;
	}

	public ChannelAdapter(Context context) {
		mContext = context;
		mResources = context.getResources();
		// Text size in pixels: the stored "fontsize" preference, or the level-5 news-center size
		// when none is saved.
		mFontSize = PreferenceUtils.getInstance(mContext).getInt(
				"fontsize",
				FontManagerImpl.getInstance(mContext)
						.getGeneralSizeNewsCenter(
								FontManagerImpl.TEXT_LEVEL_5));
		mInflater = LayoutInflater.from(mContext);
		mChannels = new ArrayList<ChannelModel>();
		mResources = mContext.getResources();
		
		int screenWidth = mResources.getDisplayMetrics().widthPixels;
		int marginWidth = mResources.getDimensionPixelSize(R.dimen.channel_margin);
		int sideMarginWidth = mResources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		// Each cell gets half of the width left after both side margins and the single gap between
		// columns. For example, a 1080 px screen with 32 px side margins and a 16 px gap gives
		// (1080 - 64 - 16) / 2 = 500, so the icon is 500, the title 125 and the whole cell 625 px.
		mItemWidth = (screenWidth - sideMarginWidth * 2 - marginWidth) / 2;
		mIconHeight = mItemWidth;
		mTitleHeight = mIconHeight / 4;
		mItemHeight = mIconHeight + mTitleHeight;
		
	}

	public List<ChannelModel> getChannels() {
		return mChannels;
	}

	/**
	 * Null or empty input is ignored, so the previous channels stay shown; otherwise the contents
	 * are replaced, not appended.
	 */
	public void updateChannels(List<ChannelModel> channels) {
		if (channels != null && channels.size() > 0) {
			mChannels.clear();
			mChannels.addAll(channels);
		}
	}

	@Override
	public int getCount() {
		return mChannels.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
	    
		if (convertView == null) {			
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.channel_item, null);
			mHolder.mChannelIcon = (ImageView) convertView.findViewById(R.id.channel_icon);
			mHolder.mChannelTitle = (TextView) convertView.findViewById(R.id.channel_title);
			
			// The fixed height gives every cell in the grid the same height, sized to fit the
			// square icon plus the title strip.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mIconHeight, mIconHeight);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			mHolder.mChannelIcon.setLayoutParams(layoutParams);
			mHolder.mChannelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ChannelModel channel = mChannels.get(position);

			if (channel.bAddChannel == false) {
				mHolder.mChannelTitle.setText(channel.getName());
				// A recycled view may still hold another channel's picture, so the placeholder
				// background is set and the image cleared before any new load.
				mHolder.mChannelIcon.setBackgroundResource(R.drawable.default_icon);
				mHolder.mChannelIcon.setImageDrawable(null);
				
				// Without an icon name the placeholder stays and no image request is made.
				if (channel.getChannelBigIcon() == null || channel.getChannelBigIcon().length() == 0)
					return convertView;
				String url = "http://images.example/public/Uploads/" + channel.getChannelBigIcon();

				BitmapUtil.getImageDrawable(mContext, null, mHolder.mChannelIcon, url);
	
			} else {
				// The add entry has no name of its own, so it shows the add icon and a localized
				// caption.
				mHolder.mChannelIcon.setBackgroundResource(R.drawable.add_icon);
				mHolder.mChannelIcon.setImageDrawable(null);
				mHolder.mChannelTitle.setText(mResources.getString(R.string.allchannel_add));
		}

		return convertView;
	}

	Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {  
        	notifyDataSetChanged();
        }
    };

}
