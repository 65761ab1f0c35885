/*
 * Turns the list of channel names into grid cells, writing the name into each cell on every bind.
 * The list is kept by reference, and each item must be a String, since getView casts it.
 */
package com.calnonor.qlauncher.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

import java.util.List;

/** One grid cell per channel, showing its name. */
public class MarketChannelAdapter extends BaseAdapter {
	private final Context context;
	private final List channels;

	public MarketChannelAdapter(Context context, List channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell already holds the inflated layout, so only a new cell is inflated.
			convertView = LayoutInflater.from(context).inflate(R.layout.market_channel_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.market_channel_name)).setText((String) channels.get(position));
		return convertView;
	}
}
