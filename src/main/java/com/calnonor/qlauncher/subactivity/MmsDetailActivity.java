package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.util.ArrayList;
import java.util.List;

public class MmsDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private LinearLayout rootLayout;
	private ListView detailListView;
	private MmsDetailAdapter detailAdapter;
	/**
	 * Holds MessageItem rows; each adapter is built over this same list object, so clearing and
	 * refilling it in updateListData changes what the adapter shows. It is set to null in
	 * onDestroy.
	 */
	private List detailItems=null;
	private String threadName ;
	/**
	 * Set to this activity in onCreate and used by updateListData, onPause and the dialogs; being
	 * static, it keeps the most recently created instance.
	 */
	static Context appContext;//操作上下文
    /**
     * Read from the "thread_contact_new" extra; it decides between creating a contact and opening
     * contact details, and becomes false after a contact is created in onActivityResult.
     */
    boolean contactNew;
	private LinearLayout bottomLayout;
	private ImageButton callButton;
	private Button smsButton;
	private RelativeLayout contactButtonLayout;
	TextView nameView;
	TextView numberView;
	public static String smsUri = "content://sms/";
	private ImageButton closeButton;
	private ImageButton optionsButton;
	private ContentResolver contentResolver;
	private SmsContentObserver smsObserver;//当有信息传入时处理，主要是为了保持长期开启记录问题
	/**
	 * Comes from the "thread_id" extra, which is 0 when absent; only -1 makes updateListData look
	 * the id up by number. onPause and the delete-all listener use it as their thread_id filter.
	 */
	public static long threadId;
	public static String threadNumber;
	public static int selectedIndex = -1;//当前选中Item
	/**
	 * Appended as the last row whenever its contactNumber matches threadNumber; the delete-all
	 * listener clears it.
	 */
	public static MessageItem draftItem = null;
	public static String freshVoiceAction ="list_fresh_voice";

	//设置信息广播接收器
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppInitializer2.initialize();
		setContentView(R.layout.message_detail_activity);
		// The field starts as null on every new instance, so this always creates the empty list
		// that the adapter below wraps.
		if (detailItems == null){
			detailItems = new ArrayList<MessageItem>();
		}

		threadName = this.getIntent().getStringExtra("thread_name");
		threadNumber = this.getIntent().getStringExtra("thread_number");
		rootLayout = (LinearLayout)findViewById(R.id.root_layout);
		appContext = this;
		smsObserver = new SmsContentObserver(this);
		contentResolver = this.getContentResolver();
		// Both threadNumber and threadId are static, so a newer instance of this screen overwrites
		// the values the older one uses.
		threadId = this.getIntent().getLongExtra("thread_id", 0);

		bottomLayout = (LinearLayout)findViewById(R.id.message_detail_bottom_layout);
		callButton = (ImageButton)findViewById(R.id.message_detail_bottom_numberbutton_);
		smsButton = (Button)findViewById(R.id.message_detail_bottom_smsbutton);
		callButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		detailListView = (ListView)findViewById(R.id.message_detail_body);
		// The list is still empty here; rows first appear when onResume calls updateListData.
		detailAdapter = new MmsDetailAdapter(this,detailItems);
		detailListView.setAdapter(detailAdapter);
		detailListView.setOnItemClickListener(this);
		detailListView.setOnItemLongClickListener(this);
		contactButtonLayout = (RelativeLayout)findViewById(R.id.message_detail_top_center_);
		contactButtonLayout.setOnClickListener(this);
		nameView=(TextView)findViewById(R.id.message_detail_top_left_textc);
		numberView=(TextView)findViewById(R.id.textView1);
		closeButton = (ImageButton)findViewById(R.id.message_button);
		closeButton.setOnClickListener(this);
		optionsButton = (ImageButton)findViewById(R.id.message_button_right);
		optionsButton.setOnClickListener(this);

		//设置标题
		if (threadName == null) {
			String name = AppInitializer2.getContactName(MmsDetailActivity.appContext, threadNumber);
			if(null==name||name.length()==0)
			{
				nameView.setText(threadNumber);
				numberView.setText(getString(R.string.create_newcontact));
			}
			else
			{
				nameView.setText(name);
				numberView.setText(threadNumber);
			}
		} else
		{
			nameView.setText(threadName);
			numberView.setText(threadNumber);
		}
	     //是否为新联系人
		contactNew=this.getIntent().getBooleanExtra("thread_contact_new", false);
	}

	/**
	 * Rebuilds the whole list each time; it is called from onResume, the SMS content observer and
	 * the refresh receiver. Any previous rows are dropped first, so repeated calls never duplicate
	 * rows.
	 */
	final void updateListData() {
		Log.e("MmsDetailActivity", "****updateListData==>");
		detailItems.clear();
		Uri uri = Uri.parse(MmsDetailActivity.smsUri); 
		String[] projection = null;
		//根据电话号码查询ThreadID
		if(threadId==-1)
		{
			threadId = AppInitializer2.getThreadId(appContext, threadNumber);
		}
		
		// Ascending date puts the oldest message at the top and the newest at the bottom, with the
		// draft added after all of them.
		String sortOrder = "date asc";
		Cursor c = null;
		if(threadId!=-1)
		{
			try{
				ContentResolver cr = appContext.getContentResolver();

				// A null projection returns every column, which lets the optional "sim_id" column
				// be read below when present.
				c = cr.query(uri, projection, "thread_id=?", new String[]{ Long.toString(threadId)}, sortOrder);
				if (c != null && c.moveToFirst()) {
					do {
						String idStr = c.getString(c.getColumnIndex("_id"));
						String bodyStr = c.getString(c.getColumnIndex("body")); 
						String dateStr = c.getString(c.getColumnIndex("date"));
				        int type = c.getInt(c.getColumnIndex("type"));
				        
						// The inner catch keeps -1 when the "sim_id" column cannot be read, so
						// rows still load on providers without it.
						long simId = -1;
						try{
							simId = c.getLong(c.getColumnIndex("sim_id"));
						}catch(Exception e)
						{
						}
				        MessageItem item = new MessageItem();
						item.id = idStr;
						// A null contactNumber marks rows read from the provider; the adapter and
						// onItemLongClick use it to tell them from the draft, which carries a
						// number.
						item.contactNumber = null;
						item.detailBody = bodyStr;
						item.date = dateStr;
						item.type = type;
						item.simId = simId;
				        detailItems.add(item);
					} while (c.moveToNext());
				}else
				{
					Log.e("MmsDetailActivity", "***no data");
				}
			} catch (Exception e)
			{
			} finally{
		 	    if (c != null) {
		 	    	c.close();
		 	    	c = null;
		 	    }
		 	}
		}
		
		//添加草稿
		if (draftItem != null && threadNumber != null &&
			threadNumber.equals(draftItem.contactNumber)) {
			detailItems.add(draftItem);
		}

		Log.e("MmsDetailActivity", "mDetailList.size=" + detailItems.size());
		// Setting a new adapter over the refilled list makes the ListView rebind to it.
		detailAdapter = new MmsDetailAdapter(appContext,detailItems);
		detailListView.setAdapter(detailAdapter);
		detailAdapter.notifyDataSetInvalidated();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item lets the menu key open a menu at all; onMenuOpened then shows the
		// custom dialog and returns false so the system menu stays closed.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showOptionsDialog();
		return false;
	}
	//弹出信息选项对话框
	private void showOptionsDialog() {
		
		// The dialog must be shown before its window content is replaced; only after
		// setContentView do the buttons exist for window.findViewById.
		AlertDialog  dialog=new AlertDialog.Builder(appContext).create();
		LayoutInflater inflater =LayoutInflater.from(appContext);
        View dialogView =inflater.inflate(R.layout.message_list_item_long_popup, null);
        dialog.setView(dialogView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        
        Window window = dialog.getWindow();

        window.setContentView(R.layout.message_list_item_long_popup);
        ThemeUtils.applyDialogTheme(appContext,window);
        Button primaryButton = (Button) window
				.findViewById(R.id.button_popup_primary);
    	Button secondaryButton = (Button) window
    			.findViewById(R.id.button_popup_secondary);
        TextView title = (TextView) window.findViewById(R.id.popup_title);
        title.setTextSize(ThemeUtils.getTextSize(appContext));
        primaryButton.setTextSize(ThemeUtils.getTextSize(appContext));
        secondaryButton.setTextSize(ThemeUtils.getTextSize(appContext));
        //添加新联系人
        primaryButton.setText(getString(R.string.reply));
		// This label matches the action, because the primary listener replays the title-button
		// click, which also branches on contactNew.
		if (contactNew) {
			primaryButton.setText(appContext.getString(R.string.create_newcontact));
		} else {
			primaryButton.setText(appContext.getString(R.string.contact_more_detail));
		}
		secondaryButton.setText(appContext.getString(R.string.create_delete_all));
    	LinearLayout dialogLayout = (LinearLayout) window.findViewById(R.id.root_layout);
        int back = ThemeUtils.getThemeIndex(appContext);
        // The theme index selects an entry of dialogBackgrounds, so it must fall within that
        // array.
        dialogLayout.setBackgroundResource(ThemeResources.dialogBackgrounds[back]);
        primaryButton.setOnClickListener(new OptionDialogPrimaryListener(this, dialog));
        secondaryButton.setOnClickListener(new OptionDialogCancelListener(this, dialog));
	}
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			// Opens the composer in create mode for this thread; request code 3 has no case in
			// onActivityResult, so its result is ignored.
			case R.id.message_detail_bottom_smsbutton:
			{
				Intent i =new Intent();
				i.setClass(appContext, MmsCreateActivity.class);
				i.putExtra(MmsCreateActivity.EXTRA_NAME, this.getIntent().getStringExtra("thread_name"));
				i.putExtra(MmsCreateActivity.EXTRA_NUMBER, this.getIntent().getStringExtra("thread_number"));
				i.putExtra("thread_contact_new", contactNew);
				i.putExtra(MmsCreateActivity.EXTRA_CREATE_MODE,true);
				startActivityForResult(i,3);
				break;
			}
			case R.id.message_detail_bottom_numberbutton_:
			{
				// Uses the number extra and falls back to the name extra only when the number is
				// null. ACTION_CALL dials directly; a failure to start it is caught and printed.
				String number = this.getIntent().getStringExtra("thread_number");
				String name = this.getIntent().getStringExtra("thread_name");
				if(  this.getIntent().getStringExtra("thread_number") != null)  number = number;
				else number = name;
				try
				{
				 	Uri uri= Uri.parse("tel:"+number);
					Intent intent = new Intent(Intent.ACTION_CALL,uri);
	       	  	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					appContext.startActivity(intent);
				}catch(Exception e)
				{
					e.printStackTrace();
				}	
				break;
			}
			case R.id.message_detail_top_center_:
			{
				// For an unknown number, the contact editor opens with request code 2, whose
				// result updates the title. Otherwise the contact id is looked up from the
				// displayed title text.
				if(contactNew)
				{
				    Intent i =new Intent();
				    i.setClass(appContext, ContactCreateActivity.class);
				    i.putExtra(ContactCreateActivity.extraNumber, this.getIntent().getStringExtra("thread_number"));
				    startActivityForResult(i,2);
			    }
			    else
			    {
				    int conId =AppInitializer2.getContactId(appContext, nameView.getText().toString());
				    Intent intent = new Intent();
				    intent.setClass(appContext,ContactDetailActivity.class);
				    intent.putExtra("raw_contact_id",AppInitializer2.getRawContactId(appContext, conId));
				    intent.putExtra("contact_name",nameView.getText().toString());	
				    startActivity(intent);
			    }
				break;
		}
		    case R.id.message_button:
		    {
			   this.finish();
			   break;
		    }
		    case R.id.message_button_right:
		    {
		    	this.showOptionsDialog();
		    	break;
		    }
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor =null;
		if (resultCode == RESULT_OK && data != null) {
			switch(requestCode){
			case 2:
				try
				{
					Uri contactData = data.getData();
				    cursor = getContentResolver().query(contactData, null, null, null, null);
				    if (cursor != null && cursor.moveToFirst()) {
				        String name = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				        // The cursor is closed and set to null here, so the finally block does not
				        // close it a second time.
				        cursor.close();
				        cursor = null;
				        nameView.setText(name);
				        numberView.setText(threadNumber);
				        contactNew = false;
				    }
				}catch(Exception e)
				{
					e.printStackTrace();
				}finally
				{
					if (cursor != null) {
						cursor.close();
						cursor =null;
					}
				}
			break;
		   
			}
		
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		//注册Reciver
		IntentFilter filter = new IntentFilter();
		filter.addAction(ThemeUtils.refreshAction);
    	filter.addAction("com.android.ACTION_REFRESH");
		filter.addAction("mms_detail_update");
		filter.addAction(MmsDetailActivity.freshVoiceAction);
		registerReceiver(refreshReceiver, filter);
		contentResolver.registerContentObserver(Uri.parse(MmsDetailActivity.smsUri), 
	             true, this.smsObserver);
		
	    // Backgrounds and text sizes are reapplied on each resume, so a theme change made on
	    // another screen shows when the user returns.
	    int backNo = ThemeUtils.getThemeIndex(appContext);
	    rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[backNo]);
	    smsButton.setBackgroundResource(ThemeUtils.buttonBackgrounds[backNo]);
	    contactButtonLayout.setBackgroundResource(ThemeUtils.titleBackgrounds[backNo]);
	    nameView.setTextSize(ThemeUtils.getTextSize(appContext));
	    smsButton.setTextSize(ThemeUtils.getTextSize(appContext));
		
		//无论如何重新加载列表信息
	    updateListData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	  //修复信息变为已读
		long id = MmsDetailActivity.threadId;
	    Uri mSmsQueryUri = Uri.parse(MmsDetailActivity.smsUri);
	    ContentResolver cr = MmsDetailActivity.appContext.getContentResolver();
	    ContentValues values = new ContentValues();
		values.put("read", "1");
	    cr.update(mSmsQueryUri, values, " thread_id =? ", new String[] { new StringBuilder(String.valueOf(id)).toString()});
		//注销信息Reciver
        this.unregisterReceiver(this.refreshReceiver);
		//注销ContentObserver
		this.getContentResolver().unregisterContentObserver(this.smsObserver);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//清空Detail
		if (this.detailItems != null) {
			this.detailItems.clear();
			this.detailItems = null;
		}
		if (this.detailAdapter != null) {
			this.detailAdapter.release();
			this.detailAdapter = null;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int i,
			long l) {
			// The position indexes detailItems directly, where the draft, if present, is the last
			// row.
			MessageItem item = (MessageItem)this.detailItems.get(i);
		    // Stored rows open the message popup with their id, body and formatted date; a null
		    // date shows the saved-draft text instead. The draft row only shows a warning toast.
		    if (item.contactNumber == null) {
				String date = item.date;
				if (date == null) {
					date = appContext.getString(R.string.saved_draft);
				} else {
					date = ContactHelper.formatDate(date);
				}
		    	AppInitializer2.showMessagePopup(appContext,item.id,
		    			item.detailBody, date, threadNumber);
		    } else {
		    	ToastUtils.show(appContext,appContext.getString(R.string.save_draft_warn));
		    }

		// Returning false leaves the long press unconsumed, so an ordinary click may follow;
		// onItemClick ignores it.
		return false;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l) {
	}

	/** The messages of the thread as chat rows: received ones on the left, sent ones on the right. */
	static class MmsDetailAdapter extends BaseAdapter {
		private Context context;
		private List items;

		MmsDetailAdapter(Context context, List items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// After release() the list is null, and this returns 0 rather than failing.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled row views are reused; a new two-line row is inflated only when none is
				// given.
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			MessageItem item = (MessageItem) items.get(position);
			TextView bodyView = (TextView) convertView.findViewById(android.R.id.text1);
			TextView dateView = (TextView) convertView.findViewById(android.R.id.text2);
			// The message being sent carries its text as body, stored ones as detailBody.
			bodyView.setText(item.contactNumber == null ? item.detailBody : item.body);
			bodyView.setTextSize(ThemeUtils.getBodyTextSize(context));
			dateView.setText(item.date == null ? context.getString(R.string.saved_draft) : ContactHelper.formatDate(item.date));
			dateView.setTextSize(ThemeUtils.getTimeTextSize(context));
			// type 1 is a received message; sent, outbox and the message being sent sit on the right
			int gravity = item.contactNumber == null && item.type == 1 ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT;
			bodyView.setGravity(gravity);
			dateView.setGravity(gravity);
			return convertView;
		}

		/**
		 * Clears both references, so getCount returns 0 afterwards.
		 */
		void release() {
			items = null;
			context = null;
		}
	}

	/** Reloads the thread when the SMS provider changes. */
	static class SmsContentObserver extends android.database.ContentObserver {
		private final MmsDetailActivity activity;

		SmsContentObserver(MmsDetailActivity activity) {
			// A Handler created in onCreate binds to the main thread, so onChange runs there,
			// where updateListData may safely touch views.
			super(new Handler());
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			activity.updateListData();
		}
	}

	/** Reloads the thread on a refresh broadcast; "mms_detail_update" also brings a new title name. */
	static class RefreshReceiver extends BroadcastReceiver {
		private final MmsDetailActivity activity;

		RefreshReceiver(MmsDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action brings a new title; every action reloads the list.
			if ("mms_detail_update".equals(intent.getAction())) {
				String name = intent.getStringExtra("update_name");
				if (name != null && name.length() != 0) {
					activity.nameView.setText(name);
				}
			}
			activity.updateListData();
		}
	}

	/** Options dialog, first button: a new contact for the number, or the contact's details. */
	static class OptionDialogPrimaryListener implements View.OnClickListener {
		private final MmsDetailActivity activity;
		private final AlertDialog dialog;

		OptionDialogPrimaryListener(MmsDetailActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Replays the title-button click so the dialog follows the same contactNew branch.
			activity.onClick(activity.contactButtonLayout);
		}
	}

	/** Options dialog, second button: deletes every message of the thread and closes it. */
	static class OptionDialogCancelListener implements View.OnClickListener {
		private final MmsDetailActivity activity;
		private final AlertDialog dialog;

		OptionDialogCancelListener(MmsDetailActivity activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			try {
				// Deletes every provider row whose thread_id equals the static threadId; errors
				// are printed, and the draft is cleared and the screen closed either way.
				activity.getContentResolver().delete(Uri.parse(smsUri), "thread_id=?",
						new String[] { Long.toString(threadId) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			draftItem = null;
			activity.finish();
		}
	}
}
