/*
 * Shows the SMS messages of one conversation thread as a list and offers call, reply, contact and
 * delete actions for its address. The thread id and display name come from the launching intent,
 * and MmsManager resolves the address from the thread id. An address with two or more parts
 * separated by ';' counts as a group, which hides the bottom bar and the title option button.
 * BackgroundQueryHandler loads the thread's messages off the UI thread and hands the cursor to
 * MessageListAdapter. When the adapter reports a content change, the read state is updated and the
 * query runs again, while an ACTION_FRESH broadcast only redraws the rows already loaded.
 */
package com.calnonor.qlauncher.mms;

import android.app.ListActivity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.FontManager;
import com.calnonor.qlauncher.PermissionManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactCreateActivity;
import com.calnonor.qlauncher.contact.ContactDetailActivity;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.contact.RecentContactInfo;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MessageList extends ListActivity implements OnClickListener,
		OnItemClickListener {

	private String TAG = "MessageList";

	private MessageListAdapter mListAdapter;
	private ListView mListView;
	private LinearLayout mBottomBarLayout;
	private LinearLayout mDailLayout;
	private LinearLayout mMessageLayout;
	private TextView mMessageText;
	/**
	 * Set to -1 when the launching intent has no thread id extra.
	 */
	private long mThreadId;
	private int mTextSize;
	/**
	 * May hold several addresses joined by ';', and stays null if MmsManager finds none.
	 */
	private String mNumber;
	private String mName;
	private TopBarView mTitleLayoutView;
	private ImageView mPhoneIcon;
	private ImageView mMmsIcon;
	private int optionHeight;
	private int titleHeight;
	/**
	 * Static, so one map is shared by every instance of this activity and outlives each of them.
	 */
	public static HashMap<Long, Long> mSelectMessageMap = new HashMap<Long, Long>();
	private LinearLayout.LayoutParams mLinearTitleLp;
	private LinearLayout.LayoutParams mLinearOptionLp;
	private FontManagerImpl mFontManager;
	/**
	 * Decides whether the bottom bar and the title option button are shown; stays false when
	 * mNumber is null.
	 */
	private boolean mIsGroupReceiver = false;

	/**
	 * Loaded the first time the menu opens and then kept, so later menus reuse it until
	 * onActivityResult updates it.
	 */
	private RecentContactInfo mContactInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mms_messagelist_main);

		mFontManager = FontManagerImpl.getInstance(this);

		// Must exist before startQuery() runs at the end of onCreate.
		mBackgroundQueryHandler = new BackgroundQueryHandler(
				getContentResolver(), this);

		mTextSize = FontManager.getAlltextSize(this, 3);

		titleHeight = CustomerViewManager.getTitleBarHeight(this);
		optionHeight = CustomerViewManager.getOptionLayoutHeight(this);

		mLinearTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				titleHeight);
		mLinearOptionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				optionHeight);

		mThreadId = getIntent().getLongExtra(MmsManager.EXTRA_TID, -1);
		mName = getIntent().getStringExtra(MmsManager.EXTRA_DNAME);

		mNumber = MmsManager.getAddressNumber(this, mThreadId);
		if (mNumber != null) {
			// "123;456" splits into 2 parts and marks a group, while "123" gives 1 part and does
			// not.
			String[] number = mNumber.split(";");
			if (number != null && number.length >= 2)
				mIsGroupReceiver = true;
			else
				mIsGroupReceiver = false;
		}
		Log.d(TAG, "**messagelist [getbytid]mNumber = " + mNumber
				+ ",TREAHDID = " + mThreadId);
		
		// Order matters: both layouts read mIsGroupReceiver, updateTextSize needs mMessageText
		// from initActionLayout, and the adapter must exist before the query returns or
		// onQueryComplete2 just closes the cursor.
		initTitleLayout();
		initActionLayout();
		initListView();
		updateTextSize();
		startQuery();
		
		// 更新未读状态
		MmsManager.updateReadState(this, mThreadId);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(MmsManager.ACTION_FRESH);
		// From API 33 a receiver registered at runtime must state whether it is exported; here it
		// is not exported, so only broadcasts from this app arrive.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; clearing both listener references stops a late
		// content change from starting a new query on a destroyed activity.
		unregisterReceiver(mReceiver);
		mContentChangedListener = null;
		mListAdapter.unbindContentChangedListener();
	}

	private void initActionLayout() {
		// 底部布局
		mBottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarLayout);
		mBottomBarLayout.setLayoutParams(mLinearOptionLp);

		// In the group case the bottom-bar views are never looked up and stay null, which
		// updateTextSize checks for.
		if (mIsGroupReceiver)
			mBottomBarLayout.setVisibility(View.GONE);
		else {
			mDailLayout = (LinearLayout) findViewById(R.id.dailLayout);
			mDailLayout.setOnClickListener(this);
			mMessageLayout = (LinearLayout) findViewById(R.id.messageLayout);
			mMessageLayout.setOnClickListener(this);
			mMessageText = (TextView) findViewById(R.id.messagetext);
			
			// One LayoutParams object is applied to both icons, so they get the same size.
			LinearLayout.LayoutParams param = HeightManager.getInstance(this).getButtonIconParams();			
			mPhoneIcon = (ImageView) findViewById(R.id.phone_icon);
			mPhoneIcon.setLayoutParams(param);			
			mMmsIcon = (ImageView) findViewById(R.id.mms_icon);
			mMmsIcon.setLayoutParams(param);
		}
	}

	/**
	 * Static and holding only a weak reference, so a pending query does not keep a finished
	 * activity alive. If the activity is gone, the cursor is closed here because nothing else will
	 * own it.
	 */
	private static class BackgroundQueryHandler extends AsyncQueryHandler {
		private WeakReference<MessageList> mReference;

		public BackgroundQueryHandler(ContentResolver contentResolver,
				MessageList activity) {
			super(contentResolver);
			mReference = new WeakReference<MessageList>(activity);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			MessageList mActivity = mReference.get();
			if (mActivity == null || cursor == null) {
				if (cursor != null)
					cursor.close();
			} else {
				mActivity.onQueryComplete2(cursor);
			}
		}
	}

	/**
	 * changeCursor gives the cursor to the adapter, which closes the one it held before. Rows are
	 * sorted oldest first, so selecting count - 1 scrolls to the newest message (5 rows gives
	 * position 4). An empty result deletes the thread record and closes the screen.
	 */
	private void onQueryComplete2(Cursor cursor) {
		if (mListAdapter != null) {
			mListAdapter.changeCursor(cursor);
			int count = mListAdapter.getCount();
			mListView.setSelection(count == 0 ? 0 : count - 1);
			if (count == 0) {
				MmsManager.delThreadFromDB(this, mThreadId + "");
				finish();
			}
		} else {
			cursor.close();
		}
	}

	/**
	 * Re-marks the thread as read on each change, so messages that arrive while the list is open
	 * do not show as unread.
	 */
	private MessageListAdapter.OnContentChangedListener mContentChangedListener = new MessageListAdapter.OnContentChangedListener() {
		public void onContentChanged(MessageListAdapter adapter) {
			// 更新未读状态
			MmsManager.updateReadState(MessageList.this, mThreadId);
			startQuery();
		}
	};

	private BackgroundQueryHandler mBackgroundQueryHandler;

	/**
	 * Token 1 and a null cookie are not checked in onQueryComplete. A null projection returns all
	 * columns, and "date asc" puts the oldest message first.
	 */
	private void startQuery() {
		mBackgroundQueryHandler.startQuery(1, null, MmsManager.SMS_URI, null,
				"thread_id=?", new String[] { Long.toString(mThreadId) },
				"date asc");
	}

	private void initListView() {
		mListView = this.getListView();
		mListView.setOnItemClickListener(this);
		mListAdapter = new MessageListAdapter(this, mThreadId, mNumber, mName);
		this.setListAdapter(mListAdapter);
		mListAdapter.setOnContentChangedListener(mContentChangedListener);
	}

	/**
	 * Sends the stop-speaking broadcast each time the screen leaves view, before the superclass
	 * handles onStop.
	 */
	protected void onStop() {
		Intent intent = new Intent();
		intent.setAction(InitializeService.ACTION_SPEAK_STOP);
		this.sendBroadcast(intent);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.updateTextSize();
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) this.findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(mName);
		mTitleLayoutView.setOptionLayoutVisible(!mIsGroupReceiver);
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

	/**
	 * Applies the shared general font size in pixels, so a size changed in the font wizard takes
	 * effect on the next onResume.
	 */
	void updateTextSize() {
		if (MessageList.this.mMessageText != null) {
			MessageList.this.mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getGeneralSize());
		}
	}

	void updateUI() {
		updateTextSize();
	}

	/**
	 * Only redraws the rows already in the cursor; it does not run the query again.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(MmsManager.ACTION_FRESH) && mListAdapter != null)
				mListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dailLayout:
			// ACTION_CALL places the call directly without opening the dialer, and the platform
			// needs the call-phone permission for it.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mNumber));
			startActivity(phoneIntent);
			break;
		case R.id.messageLayout:
			// When the system SMS app is enabled, it is tried first, and the break inside the try
			// skips the built-in composer. If starting it throws, control falls through to
			// MessageCompose.
			if (PermissionManager.getInstance(this).isSystemSmsEnabled()) {
				try {
					Intent sms = new Intent(Intent.ACTION_VIEW);
					sms.putExtra("address", mNumber);
					sms.putExtra("sms_body", "");
					sms.setType("vnd.android-dir/mms-sms");
					startActivity(sms);
					break;
				} catch (Exception e) {
					Log.e(TAG, "start system sms app failed. e=" + e.toString());
				}
			}
			
			Intent intent = new Intent();
			intent.setClass(this, MessageCompose.class);
			intent.putExtra(MmsManager.EXTRA_NUMBER, mNumber);
			intent.putExtra(MmsManager.EXTRA_DNAME, mName);
			intent.putExtra(MmsManager.EXTRA_TID, mThreadId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		menuOption();
		return false;
	}

	private CommonMenuDialog mMenuDialog = null;
	private CommonConfirmDialog mConfirmDlg;

	/**
	 * Returns without a menu if no contact info can be found for mNumber. It also returns if a
	 * menu is already showing, so repeated taps do not stack dialogs.
	 */
	private void menuOption() {
		if (mContactInfo == null)
			mContactInfo = ContactManager.getContactInfo(this, mNumber);
		if(mContactInfo==null){
			Log.e(TAG, "no number to getContactinfo");
			return;
		}

		if (mMenuDialog != null && mMenuDialog.isShowing())
			return;

		mMenuDialog = new CommonMenuDialog(this);
		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> list = new ArrayList<DialogItemData>();
		list.add(new DialogItemData(R.string.option_fontsize, R.drawable.dialog_default_selector));

		// A contactid of -1 means the address has no saved contact, so "save" is offered instead
		// of "details".
		int res_id = mContactInfo.contactid != -1 ? R.string.mms_option_contact_detail
				: R.string.mms_option_contact_save;
		list.add(new DialogItemData(res_id, R.drawable.dialog_default_selector));

		list.add(new DialogItemData(R.string.mms_option_contact_delete, R.drawable.dialog_warning_selector));
		mMenuDialog.setArrayList(list);

		mMenuDialog
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the list order above: 0 is font size, 1 is the contact
						// entry and 2 is delete. Request codes 0, 1 and 2 are handled in
						// onActivityResult.
						if (position == 0) {
							Intent intent = new Intent();
							intent.setClass(MessageList.this, SetupWizard.class);
							intent.putExtra(
									WizardManager.EXTRA_WIZARD_START, 1);
							intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
							intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
							startActivityForResult(intent, 0);
						} else if (position == 1) {
							if (mContactInfo != null) {
								if (mContactInfo.contactid != -1) {
									Intent intent = new Intent();
									intent.setClass(MessageList.this,
											ContactDetailActivity.class);
									intent.putExtra(
											ContactManager.EXTRA_CONTACT_RAW_ID,
											ContactManager
													.getRawContactIdFromId(
															MessageList.this,
															mContactInfo.contactid));
									intent.putExtra(
											ContactManager.EXTRA_CONTACT_ID,
											mContactInfo.contactid);
									intent.putExtra(ContactManager.EXTRA_NAME,
											mContactInfo.name);
									startActivityForResult(intent, 1);
								} else {
									Intent intent = new Intent();
									intent.setClass(MessageList.this,
											ContactCreateActivity.class);
									intent.putExtra(
											ContactManager.EXTRA_NUMBER,
											mContactInfo.address);
									startActivityForResult(intent, 2);
								}
							}
						} else if (position == 2) {
							dialogConfirm();
						}

						// Runs after every choice, including delete, which shows its own confirm
						// dialog.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Request 0 (font wizard) redraws the list even without data,
		// while requests 1 and 2 need the returned name.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 0) {
			mListAdapter.notifyDataSetChanged();
		}
		
		if (data == null)
			return;

		if (requestCode == 2 || requestCode == 1) {
			mName = data.getStringExtra(ContactManager.EXTRA_NAME);
			// mContactInfo is already set at this point, because requests 1 and 2 start only after
			// menuOption has resolved it.
			mContactInfo.setName(mName);
			// The contact id is looked up again by the new name and narrowed to int.
			mContactInfo.contactid = (int) ContactManager
					.getContactRIDByName(this, mName);
			mTitleLayoutView.setTitle(mName);
			if (mListAdapter != null) {
				mListAdapter.updateName(mName);
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	// 删除会话确认框
	private void dialogConfirm() {
		// Stops a second confirm dialog from opening on top of one already showing.
		if (mConfirmDlg != null && mConfirmDlg.isShowing()) {
			return;
		}
		mConfirmDlg = new CommonConfirmDialog(this);
		mConfirmDlg.setTitleTip(R.string.mms_option_delete);
		mConfirmDlg.setContent(R.string.option_delete_all_mms);
		mConfirmDlg.setBtnStr(R.string.option_delete_all);
		mConfirmDlg.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				mConfirmDlg.dismiss();
				// Deletes the whole thread, then shows a toast and closes the screen.
				MmsManager.delThreadFromDB(MessageList.this, mThreadId + "");
				RuyiToast.show(MessageList.this,
						getString(R.string.toast_delete_sucess));
				MessageList.this.finish();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
