/*
 * Shows the SMS conversation list. A background thread reads every message from MmsManager.SMS_URI
 * newest first, folds the rows into one Conversation per thread id with an unread count, sorts
 * them and posts the result to MyEventHandler, which hands it to the adapter on the main thread. A
 * query runs on resume, on the "action_sms_unread" broadcast while not editing, and after a
 * delete; bLock allows only one query at a time. Delete mode, entered from the options menu,
 * records chosen thread ids in the static ConversationList.mSelectMap. Confirming deletes them on
 * a worker thread, after which CODE_TO_NORMAL leaves delete mode and queries again.
 */
package com.calnonor.qlauncher.mms;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.PermissionManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.contact.ContactsListActivity;
import com.calnonor.qlauncher.permission.AuthorizeManager;
import com.calnonor.qlauncher.phone.PhoneDailActivity;
import com.calnonor.qlauncher.receiver.SMSReceiver;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;
import com.calnonor.qlauncher.subactivity.RuyiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * onClick dispatches by view id, so one listener serves the action button, the details link and
 * the other ids handled below.
 */
public class ConversationListNew extends BaseActivity implements View.OnClickListener{
	private ConversationListBaseAdapter mAdapter;
	private Context mContext;
	private ListView mListView;
	/**
	 * Rows currently shown; CODE_END replaces the whole list on the main thread, and select-all
	 * reads thread ids from it.
	 */
	private List<Conversation> list = new ArrayList<Conversation>();
	private List<Conversation> listOnePage = new ArrayList<Conversation>();
	private LinearLayout mBottomBarLayout;
	/**
	 * True while in delete mode; back, the title cancel and option buttons, the action button and
	 * the unread broadcast all branch on it.
	 */
	private boolean bEdit;
	private CommonConfirmDialog mLearningDlg;
	private LinearLayout mActionLayout;
	private TextView mActionText;
	private TextView mNodataText;
	private RelativeLayout mNodataLayout;
	private TextView mUnderstandDetails;
	
	private HeightManager mHeightManager;
	private TopBarView mTitleLayoutView;
	private ImageView mEditIcon;
	/**
	 * Set on the main thread before the worker starts and cleared by the worker before it posts
	 * its result; a startQuery call made while a query runs is dropped, not queued.
	 */
	private boolean bLock = false;
	
	/**
	 * Message codes for MyEventHandler: CODE_END carries the rebuilt list in obj, CODE_TO_NORMAL
	 * is sent empty once a delete has finished.
	 */
	private final int CODE_END = 1;
	private final int CODE_TO_NORMAL = 2;
	/**
	 * Bound to the main looper so results from worker threads reach views only on the UI thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	public static String LOAD_MORE="action_loadmore";
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Skipped in delete mode so the rows the user is ticking are not rebuilt under them.
			if ("action_sms_unread".equals(intent.getAction())) {
				if (bEdit == false) {
					startQuery();
				}
			}
		}
	};
	
	/**
	 * Registered as a content observer on the SMS uri in onCreate and removed in onDestroy.
	 */
	private SMSReceiver mSMSReceiver = new SMSReceiver(this, null);
	private int mCurrentCallLogId = -1;
	private int mPageSize = 10;
	private int mCurrentPage = 1;
	private boolean isLoadedDone = false;
	private boolean isPreLoadedDone = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.mms_new_main);
		mHeightManager = HeightManager.getInstance(this);
		bEdit = false;
		
		// The bottom bar gets the height CustomerViewManager computes and the full width.
		int height = CustomerViewManager.getOptionLayoutHeight(this);
		mBottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarLayout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mBottomBarLayout.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = height;
		mBottomBarLayout.setLayoutParams(params);
		initActionLayout();
		mNodataLayout = (RelativeLayout) findViewById(R.id.noLayout);
		mNodataText = (TextView) findViewById(R.id.noData);
		mUnderstandDetails = (TextView) findViewById(R.id.understand_details);
		mUnderstandDetails.setOnClickListener(this);
		mActionLayout = (LinearLayout) findViewById(R.id.actionLayout);
		initTitleLayout();
		initListView();
		mActionLayout.setVisibility(View.VISIBLE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_sms_unread");
		// From API 33 a receiver registered at runtime must state whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(mReceiver, filter);
		
		// true also reports changes to uris below SMS_URI.
		getContentResolver().registerContentObserver(MmsManager.SMS_URI,
				true, mSMSReceiver);

		PermissionManager mgr = PermissionManager.getInstance(this);
		// checkKitkatSms runs only when both PermissionManager checks return false.
		if(!mgr.isMeizu() && !mgr.isSystemSmsEnabled()) {
			MmsUtils.checkKitkatSms(this, false);
		}
		// Runtime permissions exist only from Android M.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			initPermission();
		}
	}

	/**
	 * Requests, in one batch with code 1024, only those of the six permissions not yet granted; if
	 * READ_SMS and GET_ACCOUNTS are missing, a two-element array is sent, and if none are missing
	 * nothing is requested.
	 */
	private void initPermission() {
		String permissions[] = { Manifest.permission.READ_SMS,
				Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.GET_ACCOUNTS };

		ArrayList<String> toApplyList = new ArrayList<String>();

		for (String perm : permissions) {
			if (PackageManager.PERMISSION_GRANTED != ContextCompat
					.checkSelfPermission(this, perm)) {
				toApplyList.add(perm);
			}
		}
		// The array is sized to the list so toArray fills it in place.
		String tmpList[] = new String[toApplyList.size()];
		if (!toApplyList.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					toApplyList.toArray(tmpList), 1024);
		}
	}
	/**
	 * From API 19 only the default SMS app may write to the SMS provider, so when this package is
	 * not the default the system dialog to change it is started.
	 */
	private void setMMSDefault() {
		if(Build.VERSION.SDK_INT >= 19) {
			String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
			String curPkgName =  getPackageName();
			
			if(!curPkgName.equals(defaultSmsApp)) {
				final int REQUEST_CHANGE_DEFAULT_SMS = 101;
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, curPkgName);
                startActivityForResult(intent, REQUEST_CHANGE_DEFAULT_SMS);
			}
		}
		
	}
	/**
	 * Confirm and cancel do the same four steps: dismiss, query, run the SMS check and record that
	 * the notice was seen. A second call while the dialog shows does nothing.
	 */
	private void userLearningDialog() {
		if (mLearningDlg != null && mLearningDlg.isShowing()) {
			return;
		}

		mLearningDlg = new CommonConfirmDialog(this);
		mLearningDlg.setTitleTip(R.string.option_title_notify);
		mLearningDlg.setContent(R.string.option_sms_permission_message);
		mLearningDlg.setBtnStr(R.string.option_know);
		mLearningDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				mLearningDlg.dismiss();
				startQuery();
				MmsUtils.checkKitkatSms(ConversationListNew.this, false);
				PermissionManager.getInstance(ConversationListNew.this).setUserLearnSmsNotification(true);
			}
		});
		mLearningDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {

			@Override
			public void onCancel() {
				mLearningDlg.dismiss();
				startQuery();
				MmsUtils.checkKitkatSms(ConversationListNew.this, false);
				PermissionManager.getInstance(ConversationListNew.this).setUserLearnSmsNotification(true);
			}
		});
		mLearningDlg.display();
	}

	/**
	 * Puts the action button in its normal state, blue with the edit icon and edit text; toNormal
	 * restores this same look after delete mode.
	 */
	private void initActionLayout() {

		mActionLayout = (LinearLayout) findViewById(R.id.actionLayout);
		mActionLayout.setOnClickListener(this);
		mActionText = (TextView) findViewById(R.id.action_text);
		mEditIcon = (ImageView) findViewById(R.id.Edit_icon);
		mEditIcon.setLayoutParams(HeightManager.getInstance(this)
				.getButtonIconParams());
		mEditIcon.setVisibility(View.VISIBLE);
		mActionLayout.setBackgroundResource(R.drawable.button_blue_selector);
		mActionText.setText(getString(R.string.sms_edit));
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen rereads the conversations and reapplies the font size.
		startQuery();
		updateSize();
	}
	

	
	

	private void startQuery() {
		if (bLock) {
			return;
		}
		listOnePage.clear();
		bLock = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				HashMap<Long, Conversation> map = new HashMap<Long, Conversation>();
				List<Conversation> result = new ArrayList<Conversation>();
				try {
					// Rows come back newest first, so the first row seen for a thread is its
					// latest message and supplies the date, snippet and name.
					cursor = getContentResolver().query(MmsManager.SMS_URI,
							null, null, null, "date desc");
					if (cursor != null && cursor.moveToFirst()) {
						cursor.getColumnNames();
						do {
							long thread_id = cursor.getLong(cursor
									.getColumnIndex(Telephony.Sms.THREAD_ID));
							String number = cursor.getString(cursor
									.getColumnIndex("address"));
							long date = cursor.getLong(cursor
									.getColumnIndex("date"));
							int read = cursor.getInt(cursor
									.getColumnIndex("read"));
							String snippet = cursor.getString(cursor.getColumnIndex("body"));
							// Older rows of a known thread only raise the unread count. Example:
							// rows unread, read, unread for one thread give 1 at creation, then 2.
							if (map.containsKey(thread_id)) {
								if (read == 0) {
									Conversation con = map.get(thread_id);
									con.unreadCount++;
									map.put(thread_id, con);
								}
							} else {
								// Name lookup falls back from the cached thread name to the
								// contact name for the address, then to the address itself; an
								// empty string counts as missing.
								String name = ThreadIdCache.getInstance(mContext)
										.getNameByThreadId(mContext, thread_id);
								if (name == null || name.length() == 0) {
									name = ContactManager
											.getContactDisplayName(mContext, number);
								}
								if (name == null || name.length() == 0) {
									name = number;
								}

								Conversation conversation = new Conversation(
										ConversationListNew.this, thread_id, date, snippet, name,
										read == 0 ? 1 : 0);
								map.put(thread_id, conversation);
							}
						} while (cursor.moveToNext());
					}
					// HashMap order is undefined, so the list is sorted with
					// RuyiUtils.ConversationComparator afterwards.
					Collection<Conversation> c = map.values();
					Conversation[] aa = new Conversation[c.size()];
					c.toArray(aa);
					// The rows are collected into a new list, which replaces the shared list on
					// the UI thread when CODE_END is handled.
					for (int i = 0; i < c.size(); i++) {
						Conversation conversation = aa[i];
						result.add(conversation);
					}
					RuyiUtils.ConversationComparator comparator = new RuyiUtils.ConversationComparator();
					Collections.sort(result, comparator);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
				// The lock is released before posting, so a query started from the result handler
				// is not dropped.
				bLock = false;

				// result is never null here, so CODE_END always replaces the shown list.
				mEventHander.obtainMessage(CODE_END, result).sendToTarget();
			}
		}).start();
	}

	

	/**
	 * Applies the font manager's button size in pixels to the action, no-data and details texts.
	 */
	private void updateSize() {
		int size = FontManagerImpl.getInstance(this).getButtonGeneralSize();
		mTitleLayoutView.setTitleSize();
		mActionText
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mNodataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mUnderstandDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public void onDestroy() {
		// mSelectMap is static on ConversationList and shared between screens, so it is emptied
		// when this one closes.
		if (ConversationList.mSelectMap != null) {
			ConversationList.mSelectMap.clear();
		}
	
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(mSMSReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back in delete mode only leaves delete mode; otherwise it closes the screen.
		if (bEdit) {
			toNormal();
		} else {
			super.onBackPressed();
		}
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.cell_title_message));
		mTitleLayoutView.setOptionLayoutVisible(true);
		mTitleLayoutView
				.setOnCancelListener(new TopBarView.OnCancelClickListener() {

					@Override
					public void onCancelClickListener() {
						if (bEdit) {
							toNormal();
						} else {
							finish();
						}
						
					}
				});
		mTitleLayoutView
				.setOnOptionListener(new TopBarView.OnOptionClickListener() {

					@Override
					public void onOptionClickListener() {
						// In delete mode the option button toggles select-all: when every row is
						// ticked the map is emptied, otherwise it is refilled with every thread
						// id. Example: 3 of 5 ticked becomes 5 of 5.
						if (bEdit) {
							if (ConversationList.mSelectMap.size() == mAdapter
									.getCount()) {
								ConversationList.mSelectMap.clear();
							} else {
								synchronized (ConversationList.mSelectMap) {
									ConversationList.mSelectMap.clear();
									for (Conversation c : list) {
										ConversationList.mSelectMap.put(
												c.mThreadId, c.mThreadId);
									}
								}
							}
							// Counter and icon are refreshed first, then the rows redraw their
							// tick state.
							updateUI();
							mAdapter.notifyDataSetChanged();
						} else {
							menuOption();
						}
					}
				});
	}

	private void initListView() {

		mListView = (ListView) findViewById(R.id.calllog_listview);
		mListView.setDividerHeight(1);
		// Selection changes in the adapter update the counter only while in delete mode.
		mAdapter = new ConversationListBaseAdapter(this);

		mListView.setAdapter(mAdapter);
		mAdapter.setOnSelectChangedListener(new ConversationListBaseAdapter.OnSelectChanged() {

			@Override
			public void onSelectChanged() {

				if (bEdit) {
					updateUI();
				}
			}
		});
	}

	/**
	 * The button shows the selected count; the title icon shows select-all when that count equals
	 * the row count, which includes 0 of 0.
	 */
	void updateUI() {
		mActionText.setText(getString(R.string.button_delete,
				ConversationList.mSelectMap.size()));
		if (ConversationList.mSelectMap.size() == mAdapter.getCount()) {
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_ok);
		} else {
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionLayout:
			// When the no-data text shows the permission-denied message, the button only repeats
			// it as a toast.
			if (mNodataText.getVisibility() == View.VISIBLE
					&& getString(R.string.permission_denied_nokia_safecenter)
					.equals(mNodataText.getText().toString())) {
				RuyiToast.show(this,getString(R.string.permission_denied_nokia_safecenter));
				return;
			}
			// In delete mode the button asks to delete, and does nothing when no thread is ticked.
			if (bEdit) {
				if (ConversationList.mSelectMap.size() != 0) {
					dialogConfirm();
				}
			} else {
				// When PermissionManager reports system SMS enabled, a new message opens in the
				// system messaging app by the mms-sms type with an empty body; otherwise this
				// app's MessageCompose opens.
				if (PermissionManager.getInstance(this).isSystemSmsEnabled()) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("sms_body", "");
						intent.setType("vnd.android-dir/mms-sms");
						startActivity(intent);
					return;
				}

				Intent intent = new Intent();
				intent.setClass(this, MessageCompose.class);
				startActivity(intent);
			}
			break;
		case R.id.delete_text:

			if (ConversationList.mSelectMap.size() != 0) {
				dialogConfirm();
			}
			break;
		case R.id.contactLayout:
			Intent intent = new Intent();
			intent.setClass(this, ContactsListActivity.class);
			startActivity(intent);
			break;
		case R.id.dailLayout:
			intent = new Intent();
			intent.setClass(this, PhoneDailActivity.class);
			startActivity(intent);
			break;
		case R.id.understand_details:
			AuthorizeManager auth = AuthorizeManager.getInstance(this);
			auth.startHowAuthorize();
			break;

		default:
			break;
		}
	}

	/**
	 * Leaves delete mode like toNormal but sets the title text, shows the action layout, clears
	 * the selection only when asked and starts no query.
	 */
	private void updateEditMode(boolean clearMap) {
		bEdit = false;
		mAdapter.setDeleteMode(false);
		mTitleLayoutView.setTitle(getString(R.string.phone_calllog_title));
		mTitleLayoutView.setOptionImageRes(R.drawable.title_option_selector);
		mActionLayout.setVisibility(View.VISIBLE);
		if (clearMap) {
			ConversationList.mSelectMap.clear();
		}
	}

	/**
	 * Same icon rule as updateUI, but a null map counts as zero selected.
	 */
	private void updateSelectUI() {
		int count = ConversationList.mSelectMap != null ? ConversationList.mSelectMap
				.size() : 0;

		if (count == mAdapter.getCount()) {
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_ok);
		} else {
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
		}
	}

	private CommonMenuDialog mMenuDialog = null;

	/**
	 * Menu positions follow the order items are added: 0 font size, 1 SMS settings, 2 delete some.
	 */
	private void menuOption() {
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			return;
		}

		mMenuDialog = new CommonMenuDialog(this);

		mMenuDialog.setTitle(R.string.option_title);

		ArrayList<DialogItemData> menuArrayList = new ArrayList<DialogItemData>();

		menuArrayList.add(new DialogItemData(R.string.option_fontsize,
				R.drawable.dialog_default_selector));
		menuArrayList.add(new DialogItemData(R.string.option_sms_setting,
				R.drawable.dialog_default_selector));
		menuArrayList.add(new DialogItemData(R.string.option_delete_some,
				R.drawable.dialog_warning_selector));

		mMenuDialog.setArrayList(menuArrayList);
		mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				switch (position) {
				case 0:

					Intent intent = new Intent();
					intent.setClass(ConversationListNew.this,
							SetupWizard.class);
					intent.putExtra(WizardManager.EXTRA_WIZARD_START, 1);
					intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
					intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
					startActivityForResult(intent, 0);
					break;
					
				case 1:

					intent = new Intent();
					intent.setClass(ConversationListNew.this,
							SmsSettingsActivity.class);
					startActivity(intent);
					
					break;
					
				case 2:
					// nothing to delete: leave the menu open
					if (mAdapter.getCount() == 0) {
						return;
					}
					// Enters delete mode: nothing ticked, red action button showing a count of 0,
					// and the edit icon hidden.
					bEdit = true;
					mAdapter.setDeleteMode(true);
					mTitleLayoutView
							.setOptionImageRes(R.drawable.icon_select_no);
					mEditIcon.setVisibility(View.GONE);
					mActionLayout
							.setBackgroundResource(R.drawable.button_red_selector);
					mActionText.setText(getString(R.string.button_delete, 0));

					break;

				default:
					break;
				}
				// Reached by every case except the empty-list return, which leaves the menu open.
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
		// One item gives the system a menu to open; onMenuOpened replaces it with the custom
		// dialog.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the system menu from showing; in delete mode the menu key does
		// nothing at all.
		if (bEdit) {

			return false;
		}
		menuOption();
		return false;
	}

	private CommonConfirmDialog mConfirmDlg;

	/**
	 * The message shows how many threads are selected; a second call while the dialog shows does
	 * nothing.
	 */
	private void dialogConfirm() {
		if (mConfirmDlg != null && mConfirmDlg.isShowing()) {
			return;
		}

		mConfirmDlg = new CommonConfirmDialog(this);
		mConfirmDlg.setTitleTip(R.string.option_delete_title);
		mConfirmDlg.setContent(getString(R.string.option_delete_message,
				ConversationList.mSelectMap.size(),getString(R.string.cell_title_message)));
		mConfirmDlg.setBtnStr(R.string.option_delete_confirm);
		mConfirmDlg
				.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

			@Override
			public void onConfirm() {
				mConfirmDlg.dismiss();
				// The clone is a snapshot, so the worker deletes the ids chosen at confirm even
				// though toNormal clears the shared map later. Its values are thread ids, since
				// select-all stores each id as key and value.
				mTMap = (HashMap<Long, Long>) ConversationList.mSelectMap
						.clone();
				if (mTMap == null) {
					return;
				}
				// With an empty snapshot nothing is deleted, no toast shows and delete mode stays
				// on.
				if (mTMap.size() > 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							MmsManager.delThreadFromDB(ConversationListNew.this,
									mTMap.values());
							// Once the delete returns, the main thread shows the success toast and
							// toNormal queries again.
							mEventHander.sendEmptyMessage(CODE_TO_NORMAL);
						}
					}).start();
				}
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

	public HashMap<Long, Long> mTMap = new HashMap<Long, Long>();

	private class MyEventHandler extends Handler {
		public MyEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the list, or the no-data layout when there is no thread, scrolls to the top,
			// then hands the rebuilt list to the adapter.
			case CODE_END:
				if (msg.obj != null) {
					// A null obj keeps the previous list.
					list = (List<Conversation>) msg.obj;
				}
				mListView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
				mNodataLayout.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				if (mAdapter != null) {
					
					mListView.scrollTo(0, 0);
					mAdapter.updateListData(list);
				}
				break;

			case CODE_TO_NORMAL:
				RuyiToast.show(ConversationListNew.this,
						getString(R.string.toast_delete_sucess));
				toNormal();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Resets every delete-mode change, clears the shared selection, then rereads the
	 * conversations.
	 */
	private void toNormal() {
		bEdit = false;
		mAdapter.setDeleteMode(false);
		mTitleLayoutView.setOptionImageRes(R.drawable.title_option_selector);
		mEditIcon.setVisibility(View.VISIBLE);
		mActionLayout.setBackgroundResource(R.drawable.button_blue_selector);
		mActionText.setText(getString(R.string.sms_edit));
		ConversationList.mSelectMap.clear();
		startQuery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked: any RESULT_OK, such as from the font wizard started
		// with code 0, redraws the rows.
		if (resultCode == Activity.RESULT_OK) {
			mAdapter.notifyDataSetChanged();
		} 
	}

	/**
	 * Any single denial fails the check; an empty array counts as all granted.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any other request code, or any denied permission, shows a long toast, opens this
		// package's app settings page and closes the screen.
		if (requestCode != 1024 || !hasAllPermissionsGranted(grantResults)) {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			this.finish();
		}
	}
}
