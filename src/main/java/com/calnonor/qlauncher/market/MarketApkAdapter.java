/*
 * Serves a copied list of MarketApkInfo rows to a list view in two layouts. Header rows show only
 * the section name and cannot be clicked. App rows show the name and an open or download label, on
 * a rounded background chosen by the row's position field.
 */
package com.calnonor.qlauncher.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a channel's apps: section headers, and apps with their state ("open" when installed,
 * "download" when not) on a background that follows their place in the section.
 */
public class MarketApkAdapter extends BaseAdapter {
	/**
	 * Indexed by MarketApkInfo.position, so the order must stay TOP 0, MIDDLE 1, BOTTOM 2, SINGLE
	 * 3.
	 */
	private static final int[] POSITION_BACKGROUNDS = { R.drawable.market_apk_item_top,
			R.drawable.market_apk_item_middle, R.drawable.market_apk_item_bottom,
			R.drawable.market_apk_item_single };
	private final Context context;
	private final List<MarketApkInfo> apps;

	public MarketApkAdapter(Context context, List apps) {
		this.context = context;
		// Copies the caller's list, so later changes to it do not alter the rows the view has
		// already counted.
		this.apps = new ArrayList<MarketApkInfo>(apps);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 is a header and 1 is an app row; this matches getViewTypeCount, so the list recycles
		// header views only as headers.
		return apps.get(position).isHeader ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return !apps.get(position).isHeader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarketApkInfo info = apps.get(position);
		if (info.isHeader) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.market_apk_header, parent, false);
			}
			((TextView) convertView.findViewById(R.id.market_apk_header)).setText(info.name);
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.market_apk_item, parent, false);
		}
		// The background is set on every bind, because a recycled app row may still carry another
		// position's background.
		convertView.setBackgroundResource(POSITION_BACKGROUNDS[info.position]);
		((TextView) convertView.findViewById(R.id.market_apk_name)).setText(info.name);
		((TextView) convertView.findViewById(R.id.market_apk_state)).setText(
				info.installState == MarketApkActivity.TYPE_INSTALLED ? R.string.download_open : R.string.download);
		return convertView;
	}
}
