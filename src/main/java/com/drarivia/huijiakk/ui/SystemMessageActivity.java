/*
 * Lists stored system messages from the message content provider and lets the user clear them.
 * Each time the screen resumes, unread rows are marked read, a receiver for new-message and update
 * broadcasts is registered, and an asynchronous query with token 1 fills the list.
 * MessageQueryHandler hands the resulting cursor to MessageAdapter, which draws one row per
 * message. The receiver is removed in onPause, and onDestroy cancels a pending query and drops the
 * cursor. Back, from the button or the key, returns to the room list.
 */
package com.drarivia.huijiakk.ui;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import com.drarivia.huijiakk.service.MemberUtils;
import com.drarivia.huijiakk.service.RoomInfoProvider;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.DatabaseUris;
import com.calnonor.qlauncher.subactivity.AppSettings;

public class SystemMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    String TAG = "SystemMessageActivity";

    MessageAdapter adapter;
    ContentResolver resolver;
    Context context;
    private Button actionButton;
    ListView listView = null;
    private MessageQueryHandler queryHandler;
    ImageButton backButton;

    private BroadcastReceiver messageReceiver = new MessageReceiver(this);

    /**
     * Runs in the background through the query handler with no projection, selection or sort
     * order, so every column of every row comes back; the result arrives in onQueryComplete.
     */
    final void loadMessages() {
        queryHandler.startQuery(1, null, DatabaseUris.MESSAGE_URI, null, null, null, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the room list is started with FLAG_ACTIVITY_CLEAR_TOP,
        // so a room list already in the task is brought forward and the screens above it are
        // closed.
        Intent intent = new Intent();
        intent.setClass(context, RoomListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_system_message_list);
        context = SystemMessageActivity.this;

        resolver = getContentResolver();
        queryHandler = new MessageQueryHandler(this, resolver);

        actionButton = (Button) findViewById(R.id.action_button);
        actionButton.setTextSize(AppSettings.getButtonTextSize(context));
        final int themeIndex = AppSettings.getThemeIndex(context);
        // The theme index from settings selects both the button and heading backgrounds, so it
        // must lie within both arrays.
        actionButton.setBackgroundResource(AppSettings.BUTTON_BACKGROUNDS[themeIndex]);
        actionButton.setOnClickListener(new ActionClickListener(this));

        listView = ((ListView) findViewById(R.id.listview));
        adapter = new MessageAdapter(this);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.heading_layout);
        titleLayout.setBackgroundResource(AppSettings.LAYOUT_BACKGROUNDS[themeIndex]);

        TextView heading = (TextView) findViewById(R.id.heading_text);
        heading.setText(context.getString(R.string.system_message));
        heading.setTextSize(AppSettings.getTitleTextSize(context));

        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pairs with the registration in onResume, so the receiver is live only while the screen
        // is in front.
        unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onDestroy() {
        // Token 1 matches the one used in loadMessages, so a query still running is cancelled;
        // changeCursor(null) then closes the adapter's current cursor.
        queryHandler.cancelOperation(1);
        adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // mark all unread messages as read
        String selection = "read_state = ?";
        // This runs before the query starts, so the rows shown already carry read_state 1.
        String[] selectionArgs = new String[] {
            "0"
        };
        ContentValues values = new ContentValues();
        values.put("read_state", 1);
        context.getContentResolver().update(DatabaseUris.MESSAGE_URI, values, selection,
                selectionArgs);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.ACTION_SYSTEM_MESSAGE_NEW");
        filter.addAction("com.android.ACTION_SYSTEM_UPDATE");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, such as the one the
        // action button sends.
        registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        loadMessages();

    }

	/** Hands the queried system messages to the list. */
	static class MessageQueryHandler extends AsyncQueryHandler {
		private final SystemMessageActivity activity;

		MessageQueryHandler(SystemMessageActivity activity, ContentResolver resolver) {
			super(resolver);
			this.activity = activity;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A cursor that arrives after the activity began finishing is closed here, because no
			// adapter will take it.
			if (activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// changeCursor closes the previous cursor, and the adapter owns the new one until the
			// next query or onDestroy.
			activity.adapter.changeCursor(cursor);
		}
	}

	/** Rows of system messages: who sent the notice and about which room. */
	static class MessageAdapter extends CursorAdapter {
		MessageAdapter(SystemMessageActivity activity) {
			super(activity, null, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.system_message_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The content column holds a room identifier; when the room has no subject, the raw
			// value is shown instead.
			String roomJid = cursor.getString(cursor.getColumnIndex("content"));
			String sender = cursor.getString(cursor.getColumnIndex("sender"));
			String subject = RoomInfoProvider.getRoomSubject(context, roomJid);
			TextView text = (TextView) view.findViewById(R.id.system_message_text);
			text.setText(MemberUtils.getNameByJid(context, sender) + ": " + (subject == null ? roomJid : subject));
			text.setTextSize(AppSettings.getButtonTextSize(context));
			TextView time = (TextView) view.findViewById(R.id.system_message_time);
			time.setText(DateFormat.format("yyyy-MM-dd kk:mm", cursor.getLong(cursor.getColumnIndex("time"))));
		}
	}

	static class MessageReceiver extends BroadcastReceiver {
		private final SystemMessageActivity activity;

		MessageReceiver(SystemMessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.loadMessages();
		}
	}

	/** The action button: clears all system messages. */
	static class ActionClickListener implements View.OnClickListener {
		private final SystemMessageActivity activity;

		ActionClickListener(SystemMessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Deletes every row of the message table, then broadcasts the update action so that
			// the registered receiver reloads the now empty list.
			activity.resolver.delete(DatabaseUris.MESSAGE_URI, null, null);
			activity.sendBroadcast(new Intent("com.android.ACTION_SYSTEM_UPDATE"));
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final SystemMessageActivity activity;

		BackClickListener(SystemMessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Goes through onBackPressed so that the button and the back key both return to the
			// room list the same way.
			activity.onBackPressed();
		}
	}
}
