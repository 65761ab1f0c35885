/*
 * Shows a group's members as checkable name rows for ContactsDeleteActivity. Each row's check mark
 * is read from the activity's static selectedMembers map, which is keyed by row position.
 */
package com.calnonor.qlauncher.subactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/** ContactsDeleteActivity's rows: each member's name, checked when it is selected for removal. */
public class ContactsDeleteAdapter extends BaseAdapter {
	private final Context context;
	private final List<GroupMemberEntry> members;

	public ContactsDeleteAdapter(Context context, List<GroupMemberEntry> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		// A null member list shows as an empty list.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so a reused view gets only new text, size and check state. Every
			// state a row shows must therefore be set below.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		CheckedTextView row = (CheckedTextView) convertView;
		row.setText(members.get(position).name);
		row.setTextSize(AppSettings.getFontSize(context));
		// The check mark follows position keys, so it matches the member only while the list keeps
		// the order it had when the member was selected.
		row.setChecked(ContactsDeleteActivity.selectedMembers != null
				&& ContactsDeleteActivity.selectedMembers.containsKey(Integer.valueOf(position)));
		return row;
	}
}
