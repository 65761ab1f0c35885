/*
 * Lets the user pick one member from the member table and send them a remote request. Each
 * onResume registers a receiver for ACTION_INIT_DONE and loads the members; when that broadcast
 * arrives the receiver posts MSG_RELOAD to a weakly referencing handler, which reloads the grid.
 * Tapping a cell toggles selectedJid and redraws the grid; the confirm button opens a themed
 * dialog whose OK broadcasts ACTION_QUEST with the target, its name and the own jid, then closes
 * the screen. The public static action, extra and listener fields are shared with RemoteConfirm
 * and RemoteService.
 */
package com.calnonor.qlauncher.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivia.huijiakk.model.MemberInfo;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.MemberUtils;
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.calnonor.qlauncher.subactivity.ThemeResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The receiver is registered in onResume and unregistered in onPause, so it only hears broadcasts
 * while the screen is in the foreground.
 */
public class RemoteMember extends Activity implements View.OnClickListener {
	public static String TAG = "RemoteMember";
	public static String REMOTE_CHANNEL = "remote";
	/**
	 * ACTION_CANCEL and ACTION_REFUSE are routed by RemoteService; ACTION_QUEST is sent by the
	 * dialog's OK and by RemoteConfirm's accept.
	 */
	public static String ACTION_CANCEL = "action_cancel";
	public static String ACTION_REFUSE = "action_refuse";
	public static String ACTION_QUEST = "action_quest";
	public static String ACTION_INIT_DONE = "action_init_done";
	public static String EXTRA_USERJID = "extra_userjid";
	public static String EXTRA_USERNAME = "extra_username";
	public static String EXTRA_BODY = "extra_body";
	public static String EXTRA_STATE = "extra_state";
	public static String EXTRA_SENDER = "extra_sender";
	/**
	 * These static fields belong to the class, not to a screen instance, so their values outlive
	 * any one RemoteMember.
	 */
	public static List pendingMembers = null;
	public static List acceptedMembers = null;
	public static List rejectedMembers = null;
	public static String userJid = null;
	public static String userName = null;
	/** The installed apps of the member being helped, as "label;package" entries joined by ",". */
	public static String installedApps = null;
	public static String body = null;
	/**
	 * RemoteService reads cancelListener and refuseListener on each matching broadcast; while one
	 * is null, that broadcast is dropped.
	 */
	public static RemoteListener cancelListener = null;
	public static RemoteListener refuseListener = null;
	public static RemoteListener questListener = null;
	public static RemoteListener initDoneListener = null;
	public static RemoteListener stateListener = null;
	public static RemoteListener senderListener = null;
	public static RemoteListener bodyListener = null;
	public static RemoteListener userListener = null;
	public static RemoteListener confirmListener = null;
	public static RemoteListener refreshListener = null;
	public static RemoteListener dismissListener = null;
	public static RemoteListener resultListener = null;
	Context context;
	private GridView gridView;
	private TextView titleView;
	LinearLayout emptyLayout;
	private TextView emptyTextView;
	private Button confirmButton;
	boolean isRegistered;

	/**
	 * One receiver per activity instance; it must be unregistered in onPause exactly once for each
	 * registration in onResume.
	 */
	private BroadcastReceiver receiver = new MemberInitReceiver(this);
	
	/**
	 * Created in onCreate and then refilled in place by loadMembers, so the adapter always holds
	 * this same list.
	 */
	List members = null;
	/**
	 * Jid of the tapped member; null means no selection, and the confirm button then does nothing.
	 */
	String selectedJid = null;
	
	RemoteMemberHandler handler = new RemoteMemberHandler(this, Looper.myLooper());
	
	/**
	 * Loads the members from the member table, skipping the current user.
	 */
	private void loadMembers() {
		// Clears the list the current adapter also holds; a new adapter is set once the query is
		// done.
		members.clear();
		Cursor statusCursor = null;
		
		try {
			// Queries every row and column of the member table.
			statusCursor = context.getContentResolver().query(DatabaseUris.MEMBER_URI, null, null, null, null);
			// A null or empty cursor leaves members empty, giving an empty grid.
			if (statusCursor != null && statusCursor.moveToFirst()) {
				do  {
					MemberInfo info = new MemberInfo();
					String jid = statusCursor.getString(statusCursor.getColumnIndex("MEMBER_jid"));
					// The signed-in user is skipped; inside a do-while, continue jumps straight to
					// the moveToNext() test.
					if (jid.equals(AppConfig.getUserJid(context)))
						continue;
					String name = statusCursor.getString(statusCursor.getColumnIndex("MEMBER_name"));
					info.setJid(jid);
					info.setName(name);
					members.add(info);
					
				}  while (statusCursor.moveToNext());
				statusCursor.close();
				// Nulled after closing so the finally block does not close it a second time.
				statusCursor = null;
			}
		} catch (Exception ex) {} 
		finally {
			if (statusCursor != null)
				statusCursor.close();
		}	
		
		// The grid is shown even when empty; emptyLayout stays hidden as onCreate left it.
		gridView.setVisibility(View.VISIBLE);
		MemberGridAdapter gridAdapter = new MemberGridAdapter(this, members);
		gridView.setAdapter(gridAdapter);
	}

	/**
	 * Shows a dialog asking to confirm the request to the member with the given jid.
	 */
	static void showConfirmDialog(RemoteMember member, String jid) {
		// The dialog uses the activity's context, so it belongs to this screen's window.
		AlertDialog dialog = new AlertDialog.Builder(member.context).create();
		dialog.setView(LayoutInflater.from(member.context).inflate(R.layout.activity_remote_confirm, null));
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		// Setting the window's content after show() puts this layout in place of the one
		// AlertDialog builds while showing.
		window.setContentView(R.layout.activity_remote_confirm);
		ThemeUtils.setupDialogWindow(member.context, window);
		LinearLayout headerLayout = (LinearLayout) window.findViewById(R.id.header_layout);
		int themeIndex = ThemeUtils.getThemeIndex(member.context);
		headerLayout.setBackgroundResource(ThemeResources.panelBackgrounds[themeIndex]);
		TextView titleTextView = (TextView) window.findViewById(R.id.view_title);
		TextView textView = (TextView) window.findViewById(R.id.remote_confirm_message);
		// In this layout the OK button uses the id back_button.
		Button okButton = (Button) window.findViewById(R.id.back_button);
		Button cancelButton = (Button) window.findViewById(R.id.cancel_button);
		titleTextView.setTextSize(ThemeUtils.getTitleTextSize(member.context));
		textView.setTextSize(ThemeUtils.getContentTextSize(member.context));
		okButton.setTextSize(ThemeUtils.getContentTextSize(member.context));
		cancelButton.setTextSize(ThemeUtils.getContentTextSize(member.context));
		titleTextView.setText(member.context.getString(R.string.name_remote_confirm_title));
		// The text is a fixed prefix, the member's name looked up by jid, a newline and a resource
		// string.
		String messageString = "\u597d\u53cb:" + MemberUtils.getNameByJid(member.context, jid)
								+ "\n" + member.context.getString(R.string.remote_member_confirm_message);
		textView.setText("" + messageString);
		okButton.setText(member.context.getString(R.string.remote_confirm_ok));
		cancelButton.setText(member.context.getString(R.string.remote_confirm_cancel));
		okButton.setOnClickListener(new DialogOkClickListener(member, dialog));
		// The cancel listener keeps the jid so it can clear the selection only if that member is
		// still selected.
		cancelButton.setOnClickListener(new DialogCancelClickListener(member, dialog, jid));
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huijiamember);
		
		context = this;
		// Every new screen starts with nothing selected.
		selectedJid = null;
		if (members == null)
			members = new ArrayList();
		else
			members.clear();
		
		RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.background_layout);
		int index = ThemeUtils.getSavedThemeIndex(context); 
		backgroundLayout.setBackgroundResource(ThemeUtils.backgroundRes[index]);
		titleView = (TextView) findViewById(R.id.view_title);
		titleView.setTextSize(ThemeUtils.getTitleTextSize(context));
		titleView.setText(getString(R.string.name_remote_confirm_title));
		gridView = (GridView) findViewById(R.id.member_grid_view);
		gridView.setOnItemClickListener(new MemberItemClickListener(this));
		emptyLayout = (LinearLayout) findViewById(R.id.empty_linearlayout);
		// The empty panel is themed but hidden; nothing in this class shows it again.
		emptyLayout.setBackgroundResource(ThemeResources.panelBackgrounds[index]);
		emptyLayout.setVisibility(View.GONE);
		emptyTextView = (TextView) findViewById(R.id.empty_view);
		emptyTextView.setTextSize(ThemeUtils.getTitleTextSize(context));
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setTextSize(ThemeUtils.getContentTextSize(context));
		confirmButton.setOnClickListener(new MemberConfirmClickListener(this));
		
		ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new MemberBackClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Mirrors the registration in onResume, which always runs before onPause.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_INIT_DONE);
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(receiver, filter);
		
		// Members are reloaded on every resume, synchronously on the main thread.
		loadMembers();
	}

	/** Told of one remote action (the intent that carried it). */
	public interface RemoteListener {
		void onRemoteAction(Intent intent);
	}

	/** Reloads the member grid on the activity's looper. */
	static class RemoteMemberHandler extends Handler {
		static final int MSG_RELOAD = 1;
		/**
		 * A weak reference lets a finished activity be collected even while messages are still
		 * queued.
		 */
		private final WeakReference<RemoteMember> mRef;

		RemoteMemberHandler(RemoteMember member, Looper looper) {
			super(looper);
			mRef = new WeakReference<RemoteMember>(member);
		}

		@Override
		public void handleMessage(Message msg) {
			RemoteMember member = mRef.get();
			// Reloads only while the activity still exists and is not finishing, so queued
			// messages after a close do nothing.
			if (member != null && msg.what == MSG_RELOAD && !member.isFinishing()) {
				member.loadMembers();
			}
		}
	}

	/** The member table is ready (ACTION_INIT_DONE): reload the grid. */
	static class MemberInitReceiver extends BroadcastReceiver {
		/**
		 * A strong reference is enough because onPause unregisters the receiver.
		 */
		private final RemoteMember mMember;

		MemberInitReceiver(RemoteMember member) {
			mMember = member;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_INIT_DONE.equals(intent.getAction())) {
				// The reload is posted through the handler rather than run here, so the handler's
				// liveness checks apply.
				mMember.handler.sendEmptyMessage(RemoteMemberHandler.MSG_RELOAD);
			}
		}
	}

	/** One cell per member with the member's name; the selected member is marked. */
	static class MemberGridAdapter extends BaseAdapter {
		private final RemoteMember mMember;
		private final List mList;

		MemberGridAdapter(RemoteMember member, List list) {
			mMember = member;
			mList = list;
		}

		@Override
		public int getCount() {
			// Reads the live list, so a reload that clears and refills it changes the count as
			// well.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if it is a TextView; otherwise a new one is made.
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mMember.context);
			MemberInfo info = (MemberInfo) mList.get(position);
			view.setText(info.getName());
			view.setTextSize(ThemeUtils.getContentTextSize(mMember.context));
			// a cell a finger can hit, its name in the middle
			view.setMinHeight((int) (64 * view.getResources().getDisplayMetrics().density));
			view.setGravity(android.view.Gravity.CENTER);
			// Selection is recomputed on every bind, so recycled cells never keep another member's
			// mark.
			view.setSelected(info.getJid().equals(mMember.selectedJid));
			// the tick above the name, so the name stays readable
			view.setCompoundDrawablesWithIntrinsicBounds(0, view.isSelected() ? R.drawable.widgets_member_tick : 0, 0, 0);
			return view;
		}
	}

	/** A tap selects that member, a second tap on it clears the selection. */
	static class MemberItemClickListener implements AdapterView.OnItemClickListener {
		private final RemoteMember mMember;

		MemberItemClickListener(RemoteMember member) {
			mMember = member;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String jid = ((MemberInfo) parent.getItemAtPosition(position)).getJid();
			// Toggles the selection: tapping member A selects A, tapping A again clears it, and
			// tapping B while A is selected moves it to B.
			mMember.selectedJid = jid.equals(mMember.selectedJid) ? null : jid;
			((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
		}
	}

	/** Asks to confirm the request to the selected member. */
	static class MemberConfirmClickListener implements View.OnClickListener {
		private final RemoteMember mMember;

		MemberConfirmClickListener(RemoteMember member) {
			mMember = member;
		}

		@Override
		public void onClick(View v) {
			// With no member selected, the dialog is not shown.
			if (mMember.selectedJid != null) {
				showConfirmDialog(mMember, mMember.selectedJid);
			}
		}
	}

	static class MemberBackClickListener implements View.OnClickListener {
		private final RemoteMember mMember;

		MemberBackClickListener(RemoteMember member) {
			mMember = member;
		}

		@Override
		public void onClick(View v) {
			mMember.finish();
		}
	}

	/** Sends the request (ACTION_QUEST) to the selected member and closes the screen. */
	static class DialogOkClickListener implements View.OnClickListener {
		private final RemoteMember mMember;
		private final AlertDialog mDialog;

		DialogOkClickListener(RemoteMember member, AlertDialog dialog) {
			mMember = member;
			mDialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the activity finishes, so its window is not left
			// attached.
			mDialog.dismiss();
			Intent intent = new Intent(ACTION_QUEST);
			// The target is read from selectedJid at click time; the sender is this device's own
			// user jid.
			intent.putExtra(EXTRA_USERJID, mMember.selectedJid);
			intent.putExtra(EXTRA_USERNAME, MemberUtils.getNameByJid(mMember.context, mMember.selectedJid));
			intent.putExtra(EXTRA_SENDER, AppConfig.getUserJid(mMember.context));
			mMember.sendBroadcast(intent);
			mMember.finish();
		}
	}

	/** Drops the request: closes the dialog and clears the selection of that member. */
	static class DialogCancelClickListener implements View.OnClickListener {
		private final RemoteMember mMember;
		private final AlertDialog mDialog;
		private final String mJid;

		DialogCancelClickListener(RemoteMember member, AlertDialog dialog, String jid) {
			mMember = member;
			mDialog = dialog;
			mJid = jid;
		}

		@Override
		public void onClick(View v) {
			mDialog.dismiss();
			// Only clears the selection if it still names the member this dialog was opened for.
			if (mJid.equals(mMember.selectedJid)) {
				mMember.selectedJid = null;
				((BaseAdapter) mMember.gridView.getAdapter()).notifyDataSetChanged();
			}
		}
	}
}
