/*
 * Shows the device call log as a list with one row per phone number, loaded in pages of ten off
 * the main thread, with bottom actions to dial, open contacts and a bulk-delete mode. On API 23
 * and later, creation first checks call permissions; getData then marks calls read, starts the
 * first query and watches the call log for changes. startQuery fills listOnePage on a worker
 * thread and posts CODE_END to a main-looper handler. The handler appends the page and chains
 * further queries until five pages are loaded or the log runs out; a LOAD_MORE broadcast resumes
 * loading. bLock, bReload and the paging fields are shared by the query, the handler and the
 * observer, and the delete selection lives in the static mSelectMap.
 */
package com.calnonor.qlauncher.phone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.eldevan.common.widget.TopBarView.OnOptionClickListener;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactsListActivity;
import com.calnonor.qlauncher.permission.AuthorizeManager;
import com.calnonor.qlauncher.phone.CallLogBaseAdapter.OnSelectChanged;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneMain extends BaseActivity implements OnClickListener{
	private Context mContext;
	/**
	 * Every row shown so far, in load order; the adapter receives this list after each page.
	 */
	private List<CallInfo> list = new ArrayList<CallInfo>();
	/**
	 * Rows found by the current query only; written on the worker thread and read on the main
	 * thread once CODE_END arrives.
	 */
	private List<CallInfo> listOnePage = new ArrayList<CallInfo>();
	private LinearLayout mDailLayout;
	private ImageView mIcon;
	private TextView mDailText;
	private TopBarView mTitleLayoutView;
	private LinearLayout mBottomBarLayout;
	private CallLogBaseAdapter mAdapter;
	private ListView mListView;
	private HeightManager mHeightManager;
	/**
	 * Selected rows for deletion, with each phone number as both key and value; static, so it
	 * outlives any one instance until onDestroy clears it.
	 */
	public static HashMap<String, String> mSelectMap = new HashMap<String, String>();
	private RelativeLayout mContactLayout;
	private ImageView mContact_icon;
	private ImageView icon_dial;
	private boolean bEdit;
	private TextView mUnderstandDetails;
	private LinearLayout mActionLayout;
	private TextView mDeleteText;
	private RelativeLayout mNodataLayout;
	private TextView mNodataText;
	private CommonConfirmDialog mConfirmDlg;
	/**
	 * The observer's handler is on the main looper, so onChange runs on the same thread that reads
	 * and writes bLock in the event handler.
	 */
	private CallReceiver mCallReceiver = new CallReceiver(this, new Handler(Looper.getMainLooper()));
	/**
	 * True while a query thread is running; startQuery returns at once while it is set, so only
	 * one page loads at a time.
	 */
	private boolean bLock = false;
	/**
	 * Set when the call log changes during a query; the handler then discards that page and
	 * restarts from the newest entry.
	 */
	private boolean bReload = false;
	private final int CODE_END                    = 1;
	private MyEventHander mEventHander            = new MyEventHander(Looper.getMainLooper());
	/**
	 * Broadcast action that asks for one more page once automatic preloading has stopped.
	 */
	public static String LOAD_MORE = "action_loadmore";
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(LOAD_MORE.equals(action)){
				// Clearing the flag lets the chain in the handler continue. After this single page
				// ends, mCurrentPage is already above 5, so the flag is set again and only one
				// page loads per broadcast.
				isPreLoadedDone = false;
				startQuery();
			}
		}
	};
	/**
	 * Row id of the last cursor row read; -1 means no filter, so the next query starts from the
	 * newest entry.
	 */
	private int mCurrentCallLogId = -1;
	private int mPageSize = 10;
	private int mCurrentPage = 1;
	/**
	 * Set once a query adds fewer rows than a page holds, meaning the log has no more unseen
	 * numbers.
	 */
	private boolean isLoadedDone = false;
	/**
	 * Set after the fifth page so automatic chaining stops until LOAD_MORE arrives.
	 */
	private boolean isPreLoadedDone = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.phone_main);
		mHeightManager = HeightManager.getInstance(this);
		bEdit = false;
		// The bottom bar takes its height from the shared option-layout height, so it matches the
		// other screens.
		int height = CustomerViewManager.getOptionLayoutHeight(this);
		mBottomBarLayout = (LinearLayout) findViewById(R.id.phone_bottomLinearLayout);
		LinearLayout.LayoutParams params = (LayoutParams) mBottomBarLayout.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = height;
		mBottomBarLayout.setLayoutParams(params);
		
		mDailLayout = (LinearLayout) findViewById(R.id.dailLayout);
		mDailLayout.setOnClickListener(this);
		mIcon = (ImageView) findViewById(R.id.icon);
		mIcon.setLayoutParams(mHeightManager.getButtonIconParams());
		
		mDailText = (TextView) findViewById(R.id.dail_text);
		
		mDeleteText = (TextView) findViewById(R.id.delete_text);
		mDeleteText.setOnClickListener(this);
		
		mContactLayout = (RelativeLayout) findViewById(R.id.contactLayout);
		mContactLayout.setOnClickListener(this);
		mContact_icon = (ImageView) findViewById(R.id.contact_icon);
		mContact_icon.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.icon_contact));
		mContact_icon.setLayoutParams(mHeightManager.getContactIconParams());
		
		// Looks up the same R.id.icon view as mIcon and sets its bitmap.
		icon_dial = (ImageView) findViewById(R.id.icon);
		icon_dial.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.icon_dial));
		mNodataLayout = (RelativeLayout) findViewById(R.id.noLayout);
		mNodataText = (TextView) findViewById(R.id.noData);
		mUnderstandDetails = (TextView) findViewById(R.id.understand_details);
		mUnderstandDetails.setOnClickListener(this);
		mActionLayout = (LinearLayout) findViewById(R.id.actionLayout);

		initTitleLayout();
		initListView();
		mDeleteText.setVisibility(View.GONE);
		mActionLayout.setVisibility(View.VISIBLE);
		// From API 23, call-log access needs runtime permission, so loading waits for the
		// permission flow; older versions load directly.
		if(Build.VERSION.SDK_INT >= 23){
			checkAndRequestPermission();
		} else {
			getData();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(LOAD_MORE);
		// On API 33 and later the receiver is registered as not exported, so other apps'
		// broadcasts do not reach it.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(mReceiver, filter);
	}

	private void getData(){
		// Marks every call as read before the first query runs.
		PhoneManager.updateReadStateForAll(this);
		startQuery();
		// With descendants included, a change under any call-log URI, including deletes from this
		// screen, triggers a full reload through onChange.
		getContentResolver().registerContentObserver(Calls.CONTENT_URI, true, mCallReceiver);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Font sizes are applied again on every resume, so a size picked in the setup wizard takes
		// effect when the user returns.
		updateSize();
	}
	
	// Loads the next page of call log entries (one per number) on a background thread.
	private void startQuery(){
		try {
			if(bLock){
				return;
			}
			listOnePage.clear();
			bLock = true;
			// Seeded with the numbers already listed, so a number shown on an earlier page is
			// skipped and each number appears once.
			final HashMap<String, String> map = new HashMap<String, String>();
			for (CallInfo callInfo : list) {
				map.put(callInfo.number, callInfo.number);
			}
			Thread mThread = new Thread(new Runnable(){
				public void run() {
				    String where = null;
					// The next page reads only rows with a smaller id than the last one read. For
					// example, if the previous page stopped at id 350, the filter becomes _id <
					// 350.
					if(mCurrentCallLogId == -1){
						where = null;
					}else{
						where = Calls._ID + " < " + mCurrentCallLogId;
					}
					final String order = Calls.DATE + " DESC";
					Cursor cursor = null;
					try{
					    cursor = mContext.getContentResolver().query(
					            Calls.CONTENT_URI, CallInfo.ALL_PROJECTION_EXTEND, where, null, order);
						if (cursor != null && cursor.moveToFirst()) {
							do {
								String number = cursor.getString(CallInfo.NUMBER);
								if(!map.containsKey(number)){
									map.put(number, number);
									listOnePage.add(CallInfo.from(mContext, cursor));
								}
								// Stops as soon as ten new numbers are collected; the id is saved
								// before breaking so the next page resumes after this row.
								if(listOnePage.size() >= mPageSize){
									mCurrentCallLogId = cursor.getInt(CallInfo._ID);
									break;
								}
								mCurrentCallLogId = cursor.getInt(CallInfo._ID);
							} while (cursor.moveToNext());
						}
					} catch (Exception e){
						e.printStackTrace();
					} finally{
						if (cursor != null){
							cursor.close();
						}
					}
					// Fewer than ten new numbers means the cursor ran out, so no further page is
					// chained.
					if(listOnePage.size() < mPageSize){
						isLoadedDone = true;
					}
					mEventHander.sendEmptyMessage(CODE_END);
				}
			});
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class MyEventHander extends Handler{
		public MyEventHander(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case CODE_END:
				if(bReload){
					// The call log changed while this page loaded: the page is dropped and the
					// list loads again from the newest entry.
					bReload = false;
					bLock = false;
					mCallReceiver.onChange(false);
					break;
				}
				// An empty page does not clear rows that are already shown; the no-data view
				// appears only when nothing at all loaded on the first page.
				if(listOnePage.size() > 0){
					list.addAll(listOnePage);
					mListView.setVisibility(View.VISIBLE);
					mNodataLayout.setVisibility(View.GONE);
					if(mAdapter != null){
						mListView.scrollTo(0, 0);
						mAdapter.updateListData(list);
					}
				}else if(list.size() == 0 && mCurrentPage == 1){
					mListView.setVisibility(View.GONE);
					mNodataLayout.setVisibility(View.VISIBLE);
					mNodataText.setText(getString(R.string.phone_calllog_detail_none));					
				}
				// The lock is released before chaining because startQuery returns early while
				// bLock is set.
				bLock = false;				
				if(!isLoadedDone){
					// Counts completed pages. Page 1 ends with the count at 2 and starts the next
					// query, and so on; page 5 ends with the count at 6, which is above 5, so
					// chaining stops after up to 50 rows.
					mCurrentPage++;
					if(mCurrentPage > 5){
						isPreLoadedDone = true;
					}
					if(!isPreLoadedDone){
						startQuery();
					}
				}
				break;
				
			}
		}
	}
	
	private void updateSize(){
		int generalSize = FontManagerImpl.getInstance(this).getButtonGeneralSize();
		mTitleLayoutView.setTitleSize();
		mDailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
		mDeleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
		mNodataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
		mUnderstandDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
	}

	@Override
	public void onDestroy(){
		// The static selection is cleared so a later instance of this screen starts with nothing
		// selected.
		if(mSelectMap != null){
			mSelectMap.clear();
		}
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(mCallReceiver);
		super.onDestroy();
	}
	
	@Override
    public void onBackPressed(){
        // In edit mode, Back leaves edit mode and drops the selection instead of closing the
        // screen.
        if (bEdit) {
            updateEditMode(true);
        }else{
			super.onBackPressed();
        }
    }
	
	public class CallReceiver extends ContentObserver{
		public CallReceiver(Context context, Handler handler){
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange){
			super.onChange(selfChange);			
			// A page still loading is let finish; its end starts the reload.
			if(bLock){
				bReload = true;
				return;
			}
			// Resets paging to the first page. The list is cleared before startQuery so its
			// de-duplication map starts empty.
			mCurrentCallLogId = -1;
			mCurrentPage = 1;
			isPreLoadedDone = false;
			isLoadedDone = false;
			list.clear();
			startQuery();
		}
	}
	
	private void initTitleLayout(){
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.phone_calllog_title));
		mTitleLayoutView.setOptionLayoutVisible(true);
		mTitleLayoutView.setOnCancelListener(new OnCancelClickListener() {
			
			@Override
			public void onCancelClickListener() {
				if(bEdit){
					updateEditMode(true);
				}else{
					finish();
				}
			}
		});
		mTitleLayoutView.setOnOptionListener(new OnOptionClickListener() {
			@Override
			public void onOptionClickListener() {
				if(bEdit){
					// Toggles select-all. With 12 rows and 12 selected, the selection is cleared;
					// with 5 selected, all 12 numbers are put in.
					if (mSelectMap.size() == mAdapter.getCount()) {
						mSelectMap.clear();
					} else {
						synchronized (mSelectMap) {
							mSelectMap.clear();
							for (CallInfo callInfo : list) {
								mSelectMap.put(callInfo.number, callInfo.number);
							}
						}
					}
					updateSelectUI();
					mAdapter.notifyDataSetChanged();
				}else{
					menuOption();
				}
			}
		});
	}
	
	private void initListView(){
		mListView = (ListView) findViewById(R.id.calllog_listview);
		mListView.setDividerHeight(1);
		mAdapter = new CallLogBaseAdapter(this);
		mAdapter.setOnSelectChangedListener(new OnSelectChanged() {
			@Override
			public void onSelectChanged() {
				updateSelectUI();
			}
		});
		mListView.setAdapter(mAdapter);
	}
	
	public void onClick(View view){
		Intent intent;
		switch(view.getId()){
		case R.id.dailLayout:
			intent = new Intent();
			intent.setClass(PhoneMain.this, PhoneDailActivity.class);
			startActivity(intent);
			break;
		case R.id.contactLayout:
			intent = new Intent();
			intent.setClass(PhoneMain.this, ContactsListActivity.class);
			startActivity(intent);
			break;
		case R.id.understand_details:
			AuthorizeManager.getInstance(this).startHowAuthorize();
			break;
		case R.id.delete_text:
			if(mSelectMap.size() != 0){
				dialogConfirm();
			}
			break;
		}
	}
	
	/**
	 * Pass false to keep mSelectMap. After a confirmed delete, it has already been cleared.
	 */
	private void updateEditMode(boolean isCancel){
		bEdit = false;
		mAdapter.setDeleteMode(false);
		mTitleLayoutView.setTitle(getString(R.string.phone_calllog_title));
		mTitleLayoutView.setOptionImageRes(R.drawable.title_option_selector);
		mActionLayout.setVisibility(View.VISIBLE);
		mDeleteText.setVisibility(View.GONE);
		if(isCancel){
			mSelectMap.clear();
		}
		mDeleteText.setText(getString(R.string.button_delete, 0));
	}
	
	private void updateSelectUI() {	
		// With an empty list both counts are 0, so the select-all icon shows the selected state.
		int count = mSelectMap != null ? mSelectMap.size() : 0;
		if(count == mAdapter.getCount()){
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_ok);
		}else{
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
		}
		
		mDeleteText.setText(getString(R.string.button_delete, count));
	}
	
	private CommonMenuDialog mMenuDialog = null;
	private void menuOption(){
		// Returns early while a menu dialog is still showing, so repeated taps do not stack
		// dialogs.
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			return;
		}
		mMenuDialog = new CommonMenuDialog(this);
		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> list = new ArrayList<DialogItemData>();
		list.add(new DialogItemData(R.string.option_fontsize, R.drawable.dialog_default_selector));
		list.add(new DialogItemData(R.string.option_delete_some, R.drawable.dialog_warning_selector));
		mMenuDialog.setArrayList(list);
		mMenuDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item 0 opens the setup wizard for font size, and its result is handled in
				// onActivityResult. Item 1 switches the adapter and bars into delete mode.
				if(position == 0){
					Intent intent = new Intent();
					intent.setClass(PhoneMain.this, SetupWizard.class);
					intent.putExtra(WizardManager.EXTRA_WIZARD_START, 1);
					intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
					intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
					startActivityForResult(intent, 0);	
				}else if(position == 1){
					bEdit = true;				
					mAdapter.setDeleteMode(true);
					mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
					mTitleLayoutView.setTitle(getString(R.string.option_delete_some));
					mDeleteText.setVisibility(View.VISIBLE);
					mActionLayout.setVisibility(View.GONE);
					updateSelectUI();
				}
				mMenuDialog.dismiss();
			}
		});
		
		mMenuDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuDialog.dismiss();
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item so the options menu has content and menu-key presses reach onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if(!bEdit){
			menuOption();
		}
		// Returning false keeps the system menu closed; the custom dialog takes its place.
		return false;
	}
	
	private void dialogConfirm(){
		if (mConfirmDlg != null && mConfirmDlg.isShowing()) {
			return;
		}
		mConfirmDlg = new CommonConfirmDialog(this);
		mConfirmDlg.setTitleTip(R.string.option_delete_title);
		// The message is filled with the number of selected rows and the screen title.
		mConfirmDlg.setContent(getString(R.string.option_delete_message, mSelectMap.size(), getString(R.string.phone_calllog_title)));
		mConfirmDlg.setBtnStr(R.string.option_delete_confirm);
		mConfirmDlg.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				mConfirmDlg.dismiss();
				synchronized (mSelectMap) {
					if(mSelectMap == null){
						return;
					}
					if (mSelectMap.size() > 0) {
						// The numbers are copied before the map is cleared, so the worker thread
						// deletes the confirmed selection even though the map is emptied right
						// after it starts.
						final ArrayList<String> selected = new ArrayList<String>(mSelectMap.values());
						Thread thread = new Thread(new Runnable(){
							public void run() {
								PhoneManager.deleteBatchCallLogFromDB2(PhoneMain.this, selected);
							}});
						thread.start();
						mSelectMap.clear();
					}
				}
				// The toast appears as soon as the thread starts, not after the deletion finishes;
				// the content observer reloads the list when the rows change.
				RuyiToast.show(PhoneMain.this, getString(R.string.toast_delete_sucess));
				// The selection was already handed to the delete thread and cleared above.
				updateEditMode(false);
			}
		});
		mConfirmDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {		
			@Override
			public void onCancel() {
				mConfirmDlg.dismiss();		
			}
		});
		mConfirmDlg.display();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A successful result, such as a new font size, redraws the list rows.
			mAdapter.notifyDataSetChanged();
		}	
	}

	private void checkAndRequestPermission() {
		String[] mPerms = new String[] {
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_CALL_LOG,
				Manifest.permission.WRITE_CALL_LOG,
		};
		// Only permissions not yet granted are requested; if none are missing, loading starts at
		// once.
		List<String> mRequestList = new ArrayList<String>();
		for (String str : mPerms) {
			if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
				mRequestList.add(str);
			}
		}
		if (mRequestList.size() == 0) {
			getData();
		} else {
			String[] request = new String[mRequestList.size()];
			mRequestList.toArray(request);
			// 1024 is the request code that onRequestPermissionsResult checks.
			requestPermissions(request, 1024);
		}
	}

	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// Any single denial fails the check; an empty results array counts as granted.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Unless every permission was granted for this request, a long toast is shown, the
		// app-details settings screen for this package opens, and this screen closes without
		// loading data.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			getData();
		} else {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}
}
