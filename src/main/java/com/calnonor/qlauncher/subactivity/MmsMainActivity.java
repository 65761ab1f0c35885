/*
 * Shows the phone's message conversations as a list, newest first, under a header row of buttons
 * for a new message, contacts and text size. ConversationQueryHandler reads the conversations off
 * the main thread and hands the cursor to the list adapter. onResume starts the first read and
 * registers an SMS content observer and a refresh broadcast receiver, each of which calls
 * queryConversations again; onPause unregisters both. Tapping a row marks its thread read and
 * opens either MmsDetailActivity or the launch intent of the com.android.mms package, and a long
 * press offers a dialog that deletes the whole thread. A ToneGenerator guarded by toneLock plays a
 * key tone on button clicks.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.mms.ConversationListAdapter;

public class MmsMainActivity extends Activity 
	implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	/**
	 * Set to this activity in onCreate and used as the Context for intents, settings and content
	 * queries, so the handlers below rely on onCreate having run.
	 */
	Context context;
	
	/**
	 * Inflated in onCreate and added as the list's header, so it holds list position 0 and every
	 * conversation sits one position later.
	 */
	View headerView;
	LayoutInflater inflater;
	LinearLayout emptyLayout;
	ListView conversationList;
	/**
	 * Holds the current conversations cursor: onQueryComplete swaps a new one in through
	 * changeCursor, and onStop closes it.
	 */
	ConversationListAdapter conversationAdapter;
	
	ContentResolver contentResolver;
	/**
	 * Created in onCreate on the main thread, so each query runs on a worker thread and its result
	 * is delivered back on the main thread.
	 */
	private ConversationQueryHandler conversationQueryHandler;

	/**
	 * Built in the constructor on the constructing thread's looper; SmsContentObserver dispatches
	 * its change callbacks through it.
	 */
	UiHandler uiHandler;
	
	RelativeLayout newMessageButton;
	TextView newMessageLabel;
	RelativeLayout contactsButton;
	TextView contactsLabel;
	RelativeLayout textSizeButtonLayout;
	ImageButton textSizeButton;
	
	private TextView emptyText;

	String logTag = "MmsMainActivity";

	/**
	 * Copy of the system "DTMF tone when dialing" setting, read once in onCreate; a key tone plays
	 * only when both this and the app's key-tone setting are on.
	 */
	private boolean dtmfToneEnabled;

    /**
     * Null when creation failed in onCreate or after onDestroy released it; every use checks for
     * null while holding toneLock.
     */
    private ToneGenerator toneGenerator;
	
	/**
	 * Provider URI with one row per conversation thread; the row handlers read _id, recipient_ids
	 * and snippet_cs from these rows.
	 */
	Uri conversationsUri = Uri.parse("content://mms-sms/conversations?simple=true");
	
	/**
	 * Used both to mark SMS threads read and as the observed URI, with descendants included, so a
	 * change under it re-reads the list.
	 */
	private final String smsUri="content://sms/";
	private final String mmsUri="content://mms/";
	/**
	 * Replaced by a new instance on each onResume and unregistered in onPause.
	 */
	private SmsContentObserver smsObserver;
	
	/**
	 * Creation in onCreate, playing in onClick and release in onDestroy all hold this lock, so
	 * they never overlap on the generator.
	 */
	private Object toneLock = new Object();
	LinearLayout rootLayout;
	
	private LayoutInflater headerInflater;
	TextView titleView;
	
	/**
	 * Created once with the activity; onResume registers it and onPause unregisters it, so those
	 * two calls must stay paired.
	 */
	private BroadcastReceiver refreshReceiver = new ConversationRefreshReceiver(this);
	
	/**
	 * Starts an asynchronous query with token 1 and no cookie for every conversation, ordered by
	 * date descending; the cursor arrives in ConversationQueryHandler.onQueryComplete.
	 */
	final void queryConversations() {
		
		conversationQueryHandler.startQuery(
				1,
				null, 
				conversationsUri, 
				null, 
				null, 
				null,
				"date DESC");
	}
		
	
	/**
	 * uiHandler is built here, before onCreate, because it must exist by the time onResume
	 * constructs SmsContentObserver with it.
	 */
	public MmsMainActivity(){
		uiHandler = new UiHandler(this, Looper.myLooper());
	}

	/**
	 * Plays a 150 ms DTMF tone first, then routes by view id: the new-message row opens
	 * MmsCreateActivity, both the text-size button and its layout open SetTextSizeActivity, and
	 * the contacts row opens ContactsListActivity; any other id only gets the tone.
	 */
	public void onClick(View v) {
		if (AppSettings.isKeyToneEnabled(context) && dtmfToneEnabled) {
		    AudioManager audioManager =
		        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    int ringerMode = audioManager.getRingerMode();
		    // no key tone in silent or vibrate mode
		    if ((ringerMode != AudioManager.RINGER_MODE_SILENT)
		        && (ringerMode != AudioManager.RINGER_MODE_VIBRATE)) {
		        // When the generator could not be created, the click only writes a log line and
		        // stays silent.
		        synchronized (toneLock) {
		            if (toneGenerator == null) {
		                Log.d(logTag, "playTone: mToneGenerator == null, tone: 10");
		            } else {
		                toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 150);
		            }
		        }
		    }
		}
		
		switch(v.getId()){
		case R.id.new_message:
			Intent intent = new Intent();
			intent.setClass(context, MmsCreateActivity.class);
			startActivity(intent);
			break;
		case R.id.text_size_button:
		case R.id.text_size_button_layout:
			Intent setTxtSizeIntent = new Intent();
			setTxtSizeIntent.setClass(context, SetTextSizeActivity.class);
			startActivity(setTxtSizeIntent);
			break;
		case R.id.contacts_button:
			Intent contactIntent = new Intent();
			contactIntent.setClass(context, ContactsListActivity.class);
			startActivity(contactIntent);
			break;
		}
		
	}
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppUtils.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mms_main);
		context = this;
		
		contentResolver = context.getContentResolver();
		// Must exist before onResume calls queryConversations.
		conversationQueryHandler = new ConversationQueryHandler(this, contentResolver);
		
		rootLayout = (LinearLayout)findViewById(R.id.root_layout);
		headerInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		headerView = headerInflater.inflate(R.layout.mms_list_head, null);
		newMessageButton = (RelativeLayout)headerView.findViewById(R.id.new_message);
		newMessageButton.setOnClickListener(this);
		
		emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
		emptyText = (TextView)findViewById(R.id.empty_text);
		emptyText.setText(context.getString(R.string.empty_message_conversation));
		// Hidden until a query result decides its visibility in onQueryComplete.
		emptyLayout.setVisibility(View.GONE);
		
		newMessageLabel = (TextView)headerView.findViewById(R.id.new_message_lable);
		
		conversationList = (ListView)findViewById(R.id.mms_list);
		conversationList.setOnItemClickListener(this);
		conversationList.setOnItemLongClickListener(this);
		conversationAdapter = new ConversationListAdapter(this) {
			@Override
			public View newView(Context c, Cursor cursor, android.view.ViewGroup parent) {
				// the row's own tap opens another screen: here the list's item handlers take taps and long presses
				View row = super.newView(c, cursor, parent);
				row.setClickable(false);
				return row;
			}
		};
		// Added before setAdapter, because ListView on older platform versions only accepts header
		// views added before its adapter is set.
		conversationList.addHeaderView(headerView);
		conversationList.setAdapter(conversationAdapter);
		
		inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		AppUtils.setCurrentScreen(context,4);
		// Defaults to 1, meaning on, when the setting is missing.
		dtmfToneEnabled = Settings.System.getInt(getContentResolver(),
			    Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
			// Created once at volume 80 on the DTMF stream; a RuntimeException leaves the
			// generator null, so key tones stay silent instead of the screen failing.
			synchronized (toneLock) {
				if (toneGenerator == null) {
					try {
						toneGenerator = new ToneGenerator(
								AudioManager.STREAM_DTMF,
								80);
					} catch (RuntimeException e) {
						Log.d(logTag,
								"Exception caught while creating local tone generator: "
										+ e);
						toneGenerator = null;
					}
				}
			}
			
		contactsButton = (RelativeLayout)headerView.findViewById(R.id.contacts_button);
		contactsButton.setOnClickListener(this);
		textSizeButtonLayout = (RelativeLayout)headerView.findViewById(R.id.text_size_button_layout);
		textSizeButtonLayout.setOnClickListener(this);		
		contactsLabel = (TextView)headerView.findViewById(R.id.contacts_lable);
		textSizeButton = (ImageButton)headerView.findViewById(R.id.text_size_button);
		textSizeButton.setOnClickListener(this);  
		titleView=(TextView)findViewById(R.id.main_title);

	}

	/**
	 * Reads the thread id and recipient ids from the tapped row, resolves number and name through
	 * ContactHelper, marks the thread read, then opens it. When snippet_cs is present and not
	 * "106", the thread's SMS rows are marked read and MmsDetailActivity opens with thread id,
	 * number, name and ContactHelper.getContactNew's value. Otherwise the MMS rows are marked read
	 * and the messaging app is launched.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header view, so item positions are shifted by one
		if (position < 1) {
			return;
		}
		// For example, tapping the third conversation gives position 3 and reads adapter row 2.
		Cursor item = (Cursor) (conversationAdapter.getItem(position - 1));
		Long thread_id = item.getLong(
				item.getColumnIndex(BaseColumns._ID));
		String thread_number_id = item.getString(
				item.getColumnIndex("recipient_ids"));
		String thread_number = ContactHelper.getPhoneNumber(context, thread_number_id);
		String thread_name = ContactHelper.getDisplayName(context, thread_number_id);
		
		String snippet_cs = item.getString(
				item.getColumnIndex("snippet_cs"));

		if(null!=snippet_cs && !snippet_cs.equals("106")){
				long sms_thread_id = thread_id;
				Uri uri = Uri.parse(smsUri);
				ContentResolver cr = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("read", "1");
				// Sets read to 1 on every SMS row whose thread_id matches the tapped thread.
				cr.update(uri, values, " thread_id =? ", new String[]{sms_thread_id + ""});
				
				Intent intent = new Intent();
				intent.setClass(context, MmsDetailActivity.class);
				intent.putExtra("thread_id", thread_id);
				intent.putExtra("thread_number", thread_number);
				intent.putExtra("thread_name", thread_name);
				intent.putExtra("thread_contact_new",
						ContactHelper.getContactNew(context, thread_number_id));
				startActivity(intent);
		}else{
				long mms_thread_id = thread_id;
				Uri uri = Uri.parse(mmsUri);
				ContentResolver cr = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("read", "1");
				cr.update(uri, values, " thread_id =? ", new String[]{mms_thread_id + ""});
				
				// When the package has no launch intent, nothing opens; the no_mms_apk toast
				// appears only when looking it up or starting it throws.
				try{
					PackageManager pkgMgr = context.getPackageManager();
					Intent sendIntent =pkgMgr.getLaunchIntentForPackage("com.android.mms"); 
					if (sendIntent != null) { 
						sendIntent.setAction(Intent.ACTION_VIEW);
						startActivity(sendIntent);
					}
				}catch( Exception e){
					e.printStackTrace();
					Toast.makeText(context, context.getString(R.string.no_mms_apk), 
							Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	/**
	 * Ignores the header by returning false so the press is not consumed, otherwise shows a delete
	 * dialog for the pressed thread and returns true.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		if (position < 1) {
			return false;
		}
		Cursor item = (Cursor) (conversationAdapter.getItem(position - 1));
		final Long conversation_thread_id = item.getLong(
				item.getColumnIndex(BaseColumns._ID));
		
		final Context contextCur = context;
		final AlertDialog dialog = new AlertDialog.Builder(contextCur).create();

			LayoutInflater factory = LayoutInflater.from(contextCur);

			final View contentView = factory.inflate(R.layout.alertdialog, null);
			// Shown first so the AlertDialog has built its window; the window's setContentView
			// below then replaces that content with the alertdialog layout, and the controls are
			// looked up in it.
			dialog.setView(contentView);	
			dialog.show();

			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();

			window.setContentView(R.layout.alertdialog);

			AppSettings.applyDialogStyle(contextCur, window);
			
			Button delete_thread_btn = (Button) window.findViewById(R.id.sms_dialog_ok);
			TextView title = (TextView)window.findViewById(R.id.activity_title);
			title.setTextSize(AppSettings.getTextSize(contextCur));
			delete_thread_btn.setTextSize(AppSettings.getTextSize(contextCur));
			delete_thread_btn.setText(contextCur.getString(R.string.delete_thread));
			LinearLayout root = (LinearLayout)window.findViewById(R.id.root_layout);
			int theme_mode = AppSettings.getThemeMode(contextCur);
			// theme_mode indexes dialogBackgrounds, so it must stay within that array's length.
			root.setBackgroundResource(ThemeResources.dialogBackgrounds[theme_mode]);

			delete_thread_btn.setOnClickListener(new ThreadOptionClickListener(this, dialog, conversation_thread_id, contextCur));
			
		return true;
	}

	/**
	 * Unregisters exactly what onResume registered; because onResume registers fresh each time,
	 * each pause must undo it.
	 */
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		getContentResolver().unregisterContentObserver(smsObserver);
		unregisterReceiver(refreshReceiver);
	}
	
	/**
	 * Reapplies theme backgrounds and text sizes on every resume, so changes made on the settings
	 * screens show on return, then registers the refresh receiver and a new SMS observer and
	 * starts a fresh query.
	 */
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		int themeMode = AppSettings.getThemeMode(context);
		// themeMode indexes both mainBackgrounds and itemBackgrounds.
		rootLayout.setBackgroundResource(AppSettings.mainBackgrounds[themeMode]);

		newMessageButton.setBackgroundResource(AppSettings.itemBackgrounds[themeMode]);
		contactsButton.setBackgroundResource(AppSettings.itemBackgrounds[themeMode]);		
		textSizeButtonLayout.setBackgroundResource(AppSettings.itemBackgrounds[themeMode]);
		titleView.setTextSize(AppSettings.getTitleTextSize(context));
		newMessageLabel.setTextSize(AppSettings.getTextSize(context));
		contactsLabel.setTextSize(AppSettings.getTextSize(context));
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppSettings.ACTION_MMS_REFRESH);
		registerReceiver(refreshReceiver, filter);
		smsObserver = new SmsContentObserver(this);
		getContentResolver().registerContentObserver(Uri.parse(smsUri), true, smsObserver);
		
		queryConversations();
		
				
	}
	
	/**
	 * Closes the adapter's cursor while the adapter keeps the reference; onResume's query hands in
	 * a fresh cursor on return.
	 */
	@Override
	protected void onStop() {
		ConversationListAdapter adapter = conversationAdapter;
		if(adapter!=null&&adapter.getCursor()!=null){
			Cursor cursor = adapter.getCursor();
			cursor.close();
		}
		
		super.onStop();
	}

	/**
	 * Releases the generator under the lock and nulls it, so a late click finds null and only
	 * logs.
	 */
	@Override
	protected void onDestroy() {
		synchronized (toneLock) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
		}
		super.onDestroy();
	}

	/** Hands the conversations found to the list; with none, the empty text shows. */
	static class ConversationQueryHandler extends AsyncQueryHandler {
		private final MmsMainActivity activity;

		ConversationQueryHandler(MmsMainActivity activity, ContentResolver resolver) {
			super(resolver);
			this.activity = activity;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A query that finishes after the activity began finishing closes its cursor instead
			// of handing it to the adapter.
			if (activity.isFinishing()) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			activity.conversationAdapter.changeCursor(cursor);
			// A null cursor counts as empty, so a failed query also shows the empty text.
			boolean empty = cursor == null || cursor.getCount() == 0;
			activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}

	/** Main-thread handler of the screen: any message re-reads the conversations. */
	static class UiHandler extends Handler {
		private final MmsMainActivity activity;

		UiHandler(MmsMainActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.queryConversations();
		}
	}

	/** Re-reads the conversations when the SMS provider changes. */
	static class SmsContentObserver extends ContentObserver {
		private final MmsMainActivity activity;

		SmsContentObserver(MmsMainActivity activity) {
			// Passing uiHandler makes onChange run on the looper of the thread that built the
			// activity.
			super(activity.uiHandler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			activity.queryConversations();
		}
	}

	/** Re-reads the conversations on the refresh broadcast (a message sent). */
	static class ConversationRefreshReceiver extends BroadcastReceiver {
		private final MmsMainActivity activity;

		ConversationRefreshReceiver(MmsMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.queryConversations();
		}
	}

	/** Long-press dialog, delete: removes the whole conversation and re-reads the list. */
	static class ThreadOptionClickListener implements View.OnClickListener {
		private final MmsMainActivity activity;
		private final AlertDialog dialog;
		private final long threadId;
		private final Context context;

		ThreadOptionClickListener(MmsMainActivity activity, AlertDialog dialog, long threadId, Context context) {
			this.activity = activity;
			this.dialog = dialog;
			this.threadId = threadId;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// Dismisses first; a failed delete is only printed, and the list is re-read either
			// way.
			dialog.dismiss();
			try {
				context.getContentResolver().delete(
						Uri.withAppendedPath(Telephony.Threads.CONTENT_URI, String.valueOf(threadId)), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.queryConversations();
		}
	}
}
