package com.calnonor.qlauncher.subactivity;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a member selects it for removal (keyed by position, valued by raw contact id), or unselects it. */
public class DeleteItemClickListener implements AdapterView.OnItemClickListener {
	private final ContactsDeleteActivity activity;

	public DeleteItemClickListener(ContactsDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Integer key = Integer.valueOf(position);
		if (ContactsDeleteActivity.selectedMembers.containsKey(key)) {
			ContactsDeleteActivity.selectedMembers.remove(key);
		} else {
			ContactsDeleteActivity.selectedMembers.put(key, Integer.valueOf(activity.members.get(position).rawContactId));
		}
		activity.memberAdapter.notifyDataSetChanged();
	}
}
