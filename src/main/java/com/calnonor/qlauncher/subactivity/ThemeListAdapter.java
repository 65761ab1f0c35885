/*
 * Lists ThemeUtils.THEME_COUNT themes as single-choice rows, each taking its name and icon from
 * ThemeUtils' tables at the same index. The checked row is RuyiSettingMain.remoteTheme or the
 * saved local theme index, chosen by the remote flag given at construction.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** The themes by name and icon; the current one (local, or the remote one) is checked. */
public class ThemeListAdapter extends BaseAdapter {
	private final Context context;
	private final boolean remote;

	public ThemeListAdapter(Context context, Boolean remote) {
		this.context = context;
		// Unboxing here means a null Boolean throws a NullPointerException.
		this.remote = remote.booleanValue();
	}

	public int getCount() {
		return ThemeUtils.THEME_COUNT;
	}

	public Object getItem(int position) {
		return context.getString(ThemeUtils.themeNames[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when given, so every row must be the CheckedTextView inflated here.
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
		view.setText(ThemeUtils.themeNames[position]);
		view.setTextSize(ThemeUtils.getTextSize(context));
		view.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.themeIcons[position], 0, 0, 0);
		// Read on every getView, so notifyDataSetChanged after a theme change moves the check
		// mark.
		int current = remote ? RuyiSettingMain.remoteTheme : ThemeUtils.getThemeIndex(context);
		view.setChecked(position == current);
		return view;
	}
}
