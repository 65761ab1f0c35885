/*
 * Runs on the given looper and, on message 0, binds a new ContactsDeleteAdapter over the
 * activity's loaded members to its list view.
 */
package com.calnonor.qlauncher.subactivity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** ContactsDeleteActivity's handler: 0 (members loaded) shows the member list. */
public class DeleteHandler extends Handler {
	private final ContactsDeleteActivity activity;

	public DeleteHandler(ContactsDeleteActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other codes, and a member list that is still null, are ignored.
		if (msg.what == 0 && activity.members != null) {
			// Storing the adapter lets DeleteItemClickListener refresh the rows through it.
			activity.memberAdapter = new ContactsDeleteAdapter(activity, activity.members);
			activity.memberListView.setAdapter(activity.memberAdapter);
		}
	}
}
