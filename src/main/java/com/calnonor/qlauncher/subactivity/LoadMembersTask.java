package com.calnonor.qlauncher.subactivity;

/** Loads ContactsDeleteActivity's group members off the main thread, then tells its handler. */
public class LoadMembersTask implements Runnable {
	private final ContactsDeleteActivity activity;

	public LoadMembersTask(ContactsDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadGroupMembers();
		activity.handler.sendEmptyMessage(0);
	}
}
