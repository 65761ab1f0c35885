/*
 * Shows the call-log entries for one or two numbers passed in the launching Intent, with the
 * contact name as the title. onCreate builds the title bar and list, then starts an async query.
 * BackgroundQueryHandler delivers the result to the adapter and the count label. The adapter's
 * content-change callback re-runs the same query, so the list is reloaded whenever its data
 * changes. The option menu deletes all entries for those numbers through the ContentResolver.
 */
package com.calnonor.qlauncher.phone;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CalllogDetailMain extends BaseActivity {

	private BackgroundQueryHandler mBackgroundQueryHandler;
	private ListView mListView;
	private CallLogDetailAdapter mAdapter;
	private TopBarView mTitleLayoutView;
	private CommonMenuDialog mMenuDialog = null;
	private TextView mCountText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_detail_main);
		
		mBackgroundQueryHandler = new BackgroundQueryHandler(
				getContentResolver(), CalllogDetailMain.this);
		initTitleLayout();
		initListView();
		startQuery();
	}
	
	/**
	 * The second number is used only when non-empty. With numbers A and B, the selection becomes
	 * "number = ? or number =?" with args {A, B}; otherwise it is "number = ?" with {A}.
	 */
	private void startQuery() {
		String number = getIntent().getStringExtra(ContactManager.EXTRA_NUMBER);
		String number2 = getIntent().getStringExtra(ContactManager.EXTRA_NUMBER2);
		String[] numbers = null;
		String selection = null;
		if(number2!=null&&number2.length()!=0){
			numbers = new String[2];
			numbers[0] = number;
			numbers[1] = number2;
			selection = "number = ? or number =?";
		}else {
			numbers = new String[1];
			numbers[0] = number;
			selection = "number = ?";
		}
		// Token 1 and a null cookie are passed, and onQueryComplete ignores both. Rows come back
		// in the call log's default sort order.
		mBackgroundQueryHandler.startQuery(1, null, Calls.CONTENT_URI,
				CallInfo.ALL_PROJECTION_DETAIL, selection, numbers, Calls.DEFAULT_SORT_ORDER);
	}

	@Override
	public void onDestroy() {
		if (mAdapter != null) {
			// Swapping in null makes the CursorAdapter close the cursor it currently holds.
			mAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getIntent().getStringExtra(ContactManager.EXTRA_NAME));
		mTitleLayoutView.setOptionLayoutVisible(true);
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});
		mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
			
			@Override
			public void onOptionClickListener() {
				menuOption();
			}
		});
	}

	private void initListView() {
		mCountText = (TextView) findViewById(R.id.countText);
		mCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getListHintSize());
		mListView = (ListView) findViewById(R.id.calllog_listview);
		mListView.setDividerHeight(1);
		mAdapter = new CallLogDetailAdapter(this);
		mAdapter.setOnContentChangedListener(new CallLogDetailAdapter.OnContentChangedListener() {
			
			@Override
			public void onContentChanged(CallLogDetailAdapter listAdapter) {
				startQuery();
			}
		});
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Static and holding only a weak reference, so a pending query does not keep a finished
	 * activity alive.
	 */
	private static class BackgroundQueryHandler extends AsyncQueryHandler {

		private WeakReference<CalllogDetailMain> mRef = null;

		public BackgroundQueryHandler(ContentResolver cr, CalllogDetailMain activity) {
			super(cr);
			mRef = new WeakReference<CalllogDetailMain>(activity);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			final CalllogDetailMain activityMain = mRef.get();
			// If the activity is gone or the query returned no cursor, the cursor is closed here,
			// since nothing else will own it.
			if (activityMain == null||cursor == null) {
				if (cursor != null) {
					cursor.close();
				}
				return;
			}
			// With rows present, the label shows the count taken from the adapter after the swap.
			if(cursor.getCount()>0){
				if (activityMain.mAdapter != null) {
					activityMain.mAdapter.changeCursor(cursor);
					activityMain.mListView.scrollTo(0, 0);
					activityMain.mCountText.setText(String.format(activityMain.getString(R.string.phone_calllog_detail_info), activityMain.mAdapter.getCount()));
				} else {
					if (cursor != null) {
						cursor.close();
					}
				}
			}else{
				// An empty cursor is still swapped in so rows from a previous query disappear, and
				// the label switches to the "none" text.
				activityMain.mAdapter.changeCursor(cursor);
				activityMain.mListView.scrollTo(0, 0);
				activityMain.mCountText.setText(activityMain.getString(R.string.phone_calllog_detail_none));
			}
		}
	}

	private void menuOption() {
		// Ignores repeat requests while the menu dialog is already showing.
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			return;
		}

		mMenuDialog = new CommonMenuDialog(this);
		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> list = new ArrayList<DialogItemData>();
		list.add(new DialogItemData(R.string.option_delete_all, R.drawable.dialog_warning_selector));
		mMenuDialog.setArrayList(list);
		mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 全部删除
				
				String number = getIntent().getStringExtra(ContactManager.EXTRA_NUMBER);
				String number2 = getIntent().getStringExtra(ContactManager.EXTRA_NUMBER2);
				// Without a primary number nothing is deleted, and the dialog stays open because
				// the method returns before dismiss.
				if(number == null||number.length()==0){
					return;
				}
				String selection = null;
				String[] numbers = null;
				if(number2!=null&&number2.length()!=0){
					numbers = new String[2];
					numbers[0] = number;
					numbers[1] = number2;
					selection = "number = ? or number =?";
				}else {
					numbers = new String[1];
					numbers[0] = number;
					selection = "number = ?";
				}
				try{
					// Uses the same one-or-two-number selection as startQuery. Any failure is only
					// printed, and the dialog is dismissed either way.
					getApplicationContext().getContentResolver().delete(Calls.CONTENT_URI, selection, numbers);
					
				}catch(Exception e){
					
					e.printStackTrace();
				}
				mMenuDialog.dismiss();
				
			}
		});
		mMenuDialog.setOnCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenuDialog.dismiss();
			}
		});
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item makes the system menu key reach onMenuOpened at all.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		menuOption();
		// Returning false stops the system menu from opening, so the custom dialog replaces it.
		return false;
	}

}
