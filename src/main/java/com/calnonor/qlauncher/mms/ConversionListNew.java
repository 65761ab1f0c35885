/*
 * Shows the device's SMS conversations as a list and lets the user open the dialer or contacts,
 * change font size, or multi-select conversations and delete them. startQuery reads every SMS row
 * on a worker thread and groups the rows by thread into Conversation objects in the shared list.
 * It then posts CODE_END to MyEventHandler, which swaps between the list and the no-data view and
 * hands the list to the adapter. The CallReceiver content observer clears the state and queries
 * again whenever the SMS provider reports a change. Selection state lives in mSelectMap, which the
 * option button, the adapter callback and the delete confirmation all read and change.
 */
package com.calnonor.qlauncher.mms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactsListActivity;
import com.calnonor.qlauncher.permission.AuthorizeManager;
import com.calnonor.qlauncher.phone.PhoneDailActivity;
import com.calnonor.qlauncher.phone.PhoneManager;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ConversionListNew extends BaseActivity implements View.OnClickListener{
	private Context mContext;

	private RelativeLayout mNodataLayout;
	private LinearLayout mDailLayout;
	private TextView mDailText;
	private TextView mDeleteText;
	
	private ImageView mIcon;
	private ListView mListView;

	private ConversationListBaseAdapter mAdapter;
	
	private HeightManager mHeightManager;

	private TopBarView mTitleLayoutView;
	private LinearLayout mBottomBarLayout;
	
	//补充缺省页面
	private RelativeLayout mContactLayout;
	private ImageView mContact_icon;
	private TextView mNodataText;
	private TextView mUnderstandDetails;
	private LinearLayout mActionLayout;
	
	//删除对话框
	CommonConfirmDialog mConfirmDlg;
	
	/**
	 * Filled on the query thread and read on the main thread by MyEventHandler and the select-all
	 * option.
	 */
	private List<Conversation> list=new ArrayList<Conversation>(); //所有会话
	
	private List< Conversation> listOnePage=new ArrayList< Conversation>(); //某一页会话
	
	private CallReceiver mCallReceiver = new CallReceiver(this, new Handler(Looper.getMainLooper()));
	
	/**
	 * The same map object as ConversationList.mSelectMap, keyed and valued by thread id, so
	 * clearing it here also clears it for that class.
	 */
	public static HashMap<Long, Long> mSelectMap = ConversationList.mSelectMap;

	/**
	 * True only between choosing the delete option in the menu and leaving edit mode through
	 * updateEditMode.
	 */
	private boolean bEdit;  //是否处在编辑状态
	/**
	 * While true, startQuery does nothing; CallReceiver.onChange sets it back to false before it
	 * queries again.
	 */
	private boolean bLock = false;
	private final int CODE_END = 1;
	/**
	 * Broadcast action that resets isPreLoadedDone and calls startQuery; it is registered as not
	 * exported on API 33 and above.
	 */
	public static String LOAD_MORE = "action_loadmore";
	/**
	 * Bound to the main looper so the CODE_END it receives from the query thread updates views on
	 * the UI thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LOAD_MORE.equals(action)) {
            	isPreLoadedDone = false;
            	startQuery();
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.phone_main);
		
		mHeightManager = HeightManager.getInstance(this);
		bEdit = false;
		// The bottom bar is forced to full width and to the option-layout height that
		// CustomerViewManager gives for this activity.
		int optionHeight=CustomerViewManager.getOptionLayoutHeight(this);

		mBottomBarLayout = (LinearLayout) findViewById(R.id.phone_bottomLinearLayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBottomBarLayout.getLayoutParams();
		lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp.height = optionHeight;
		mBottomBarLayout.setLayoutParams(lp);
		
		mDailLayout=(LinearLayout) findViewById(R.id.dailLayout);
		mDailLayout.setOnClickListener(this);
		mIcon = (ImageView) findViewById(R.id.icon);
		mIcon.setLayoutParams(mHeightManager.getButtonIconParams());
		
		mDailText=(TextView) findViewById(R.id.dail_text);
		
		mDeleteText=(TextView) findViewById(R.id.delete_text);
		mDeleteText.setOnClickListener(this);
		
		// 补充缺省页面
		mContactLayout = (RelativeLayout) findViewById(R.id.contactLayout);
		mContactLayout.setOnClickListener(this);
		mContact_icon = (ImageView) findViewById(R.id.contact_icon);
		mContact_icon.setLayoutParams(mHeightManager.getContactIconParams());
		
		mNodataLayout = (RelativeLayout) findViewById(R.id.noLayout);
		mNodataText = (TextView) findViewById(R.id.noData);
		mUnderstandDetails = (TextView) findViewById(R.id.understand_details);
		mUnderstandDetails.setOnClickListener(this);

		mActionLayout = (LinearLayout) findViewById(R.id.actionLayout);
		
		initTitleLayout();
		initListView();
		// Marks SMS as read through PhoneManager before the first query, so the unread counts
		// built by startQuery reflect that.
		PhoneManager.updateReadStateForAll(this);
		
		mDeleteText.setVisibility(View.GONE);
		mActionLayout.setVisibility(View.VISIBLE);
		
		// The first load runs before the observer and receiver are registered; later reloads come
		// only through them.
		startQuery();

		// notifyForDescendants is true, so changes to any URI under SMS_URI also trigger a reload.
		getContentResolver().registerContentObserver(MmsManager.SMS_URI, true, mCallReceiver);
		IntentFilter filter = new IntentFilter();
        filter.addAction(LOAD_MORE);
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(mReceiver, filter);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		updateSize();
	}
	
	/**
	 * Builds one Conversation per SMS thread from all rows on a background thread, then signals
	 * the main thread with CODE_END; nothing happens if a query is already locked.
	 */
	private void startQuery() {
		if(!bLock) {
			listOnePage.clear();
			bLock = true;
			new Thread(new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = null;
                    HashMap<Long, Conversation> mThreadMap = new HashMap<Long, Conversation>();
                    try {
                        // Sorted newest first, so the first row met for each thread_id is that
                        // thread's latest message.
                        cursor = getContentResolver().query(MmsManager.SMS_URI, null, null, null, "date desc");
                        if (cursor != null && cursor.moveToFirst()) {

                            cursor.getColumnNames();
                            do {
                            	long thread_id = cursor.getLong(cursor.getColumnIndex("thread_id"));
                            	String address = cursor.getString(cursor.getColumnIndex("address"));
                            	long date = cursor.getLong(cursor.getColumnIndex("date"));
                            	int read = cursor.getInt(cursor.getColumnIndex("read"));
                            	String body = cursor.getString(cursor.getColumnIndex("body"));
                            	// Later rows of a known thread only add to its unread count; date,
                            	// body and address stay those of the newest row.
                            	if (mThreadMap.containsKey(thread_id)) {
                            		if (read == 0) {
                            			Conversation one = mThreadMap.get(thread_id);
                            			one.unreadCount++;
                            			mThreadMap.put(thread_id, one);
                            		}
                            	} else {
                            		// Unread count starts at 1 if the newest message is unread.
                            		// Example: newest read, then two unread rows, gives
                            		// unreadCount 0, then 1, then 2.
                            		Conversation oneConversion = new Conversation(ConversionListNew.this, thread_id, date, body, address, (read==0? 1: 0));
                            		mThreadMap.put(thread_id, oneConversion);
                            	}
                            } while (cursor.moveToNext());
                        }
                        
                        // The list is refilled from the map's values in the map's iteration order,
                        // not by date.
                        Collection<Conversation> collection = mThreadMap.values();
                        int size = collection.size();
                        Conversation[] values = new Conversation[size];
                        collection.toArray(values);
                        list.clear();
                        for (int i = 0; i < collection.size(); i++) {
                        	Conversation one = values[i];
                        	list.add(one);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally{
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    
                    // Sent even when the query throws, so the UI still switches to the list or to
                    // the no-data view.
                    mEventHander.sendEmptyMessage(CODE_END);
                }
            }).start();
		}
	}
	
	/**
	 * Applies the general button text size from FontManagerImpl, in pixels, to the bottom bar and
	 * the no-data texts.
	 */
	private void updateSize(){
		int mTextSize=FontManagerImpl.getInstance(this).getButtonGeneralSize();
		
		mTitleLayoutView.setTitleSize();
		
		mDailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mDeleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		
		mNodataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mUnderstandDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
	}
	
	@Override
	public void onDestroy() {
		if(mSelectMap != null) {
			mSelectMap.clear();
		}
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(mCallReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if (bEdit) {
			updateEditMode(true);
		} else {
			super.onBackPressed();
		}
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.phone_calllog_title));
		mTitleLayoutView.setOptionLayoutVisible(true); 
		// The title bar cancel button does the same as Back: it leaves edit mode if active,
		// otherwise it finishes.
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				if (bEdit) {
					updateEditMode(true);
				} else {
					finish();
				}
			}
		});

		mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {

			@Override
			public void onOptionClickListener() {
				if (bEdit) {
					// Acts as a select-all toggle. Example: with 3 rows and 2 selected it selects
					// all 3; pressed again with 3 of 3 selected it clears them.
					if (mSelectMap.size() == mAdapter.getCount()) {
						mSelectMap.clear();	
					} else {
						// Filled from list, not from the adapter, so the ids are the thread ids of
						// the last finished query.
						synchronized (mSelectMap) {
							mSelectMap.clear();
							for (Conversation one : list) {
								mSelectMap.put(one.mThreadId, one.mThreadId);
							}
						}
					}
					updateSelectUI();
					mAdapter.notifyDataSetChanged();
				} else {
					menuOption();
				}
			}
		});
	}
	
	private void initListView() {
		mListView=(ListView) findViewById(R.id.calllog_listview);
		mListView.setDividerHeight(1);
		mAdapter = new ConversationListBaseAdapter(this);
		mListView.setAdapter(mAdapter);
		// The adapter reports selection changes so the count on the delete button and the
		// select-all icon stay current.
		mAdapter.setOnSelectChangedListener(new ConversationListBaseAdapter.OnSelectChanged() {
			@Override
			public void onSelectChanged() {
				updateSelectUI();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dailLayout:
			Intent dialIntent=new Intent();
			dialIntent.setClass(this, PhoneDailActivity.class);
			startActivity(dialIntent);
			break;
		case R.id.delete_text:
			// Does nothing when nothing is selected, so the confirm dialog never asks about zero
			// conversations.
			if (mSelectMap.size() != 0) {
				dialogConfirm();
			}
			break;
		case R.id.understand_details:
			AuthorizeManager.getInstance(this).startHowAuthorize();
			break;
		case R.id.contactLayout:
			Intent intent = new Intent();
			intent.setClass(this, ContactsListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Leaves edit mode and restores the normal title, option icon and action bar; clearMap decides
	 * whether the selection is dropped too.
	 */
	private void updateEditMode(boolean clearMap) {
		bEdit = false;
		mAdapter.setDeleteMode(bEdit);
		mTitleLayoutView.setTitle(getString(R.string.phone_calllog_title));
		mTitleLayoutView.setOptionImageRes(R.drawable.title_option_selector);
		mActionLayout.setVisibility(View.VISIBLE);
		mDeleteText.setVisibility(View.GONE);
		if (clearMap) {
			mSelectMap.clear();
		}
		// The delete label goes back to a count of 0 even when the map is kept.
		mDeleteText.setText(getString(R.string.button_delete, 0));
	}
	
	/**
	 * Shows the selected icon only when the selection count equals the adapter's row count, and
	 * writes that count into the delete button text.
	 */
	private void updateSelectUI() {
		int size = 0;
		if (mSelectMap != null) {
			size = mSelectMap.size();
		}
		if (size == mAdapter.getCount()) {
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_ok);
		} else {
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);	
		}
		mDeleteText.setText(getString(R.string.button_delete, size));
	}
	
	//popdialog
	private CommonMenuDialog mMenuDialog = null;
	
	/**
	 * Builds the option dialog only if none is showing, so repeated taps do not stack dialogs.
	 */
	private void menuOption() {
		if(mMenuDialog == null || !mMenuDialog.isShowing()) {
			mMenuDialog = new CommonMenuDialog(this);
			mMenuDialog.setTitle(R.string.option_title);
			
			ArrayList<DialogItemData> list = new ArrayList<DialogItemData>();
			list.add(new DialogItemData(R.string.option_fontsize,R.drawable.dialog_default_selector));
			list.add(new DialogItemData(R.string.option_delete_some,R.drawable.dialog_warning_selector));
			mMenuDialog.setArrayList(list);
			mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
										int position, long id) {
					switch (position) {
					// Opens SetupWizard for step 1 only; the result returns to onActivityResult
					// with request code 0.
					case 0:
						Intent intent = new Intent();
						intent.setClass(ConversionListNew.this, SetupWizard.class);
						intent.putExtra(WizardManager.EXTRA_WIZARD_START, 1);
						intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
						intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
						startActivityForResult(intent, 0);
						break;
					// Enters edit mode: the adapter shows selection, the action bar is hidden and
					// the delete button takes its place.
					case 1:
						bEdit = true;
						mAdapter.setDeleteMode(bEdit);
						mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
						mTitleLayoutView.setTitle(getString(R.string.option_delete_some));
						mDeleteText.setVisibility(View.VISIBLE);
						mActionLayout.setVisibility(View.GONE);
						updateSelectUI();
						break;
					default:
						break;
					}
					mMenuDialog.dismiss();
				}
			});
			mMenuDialog.setOnCancelClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mMenuDialog.dismiss();
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if(bEdit == false){
			menuOption();
		}
		return false;
	}
	
	/**
	 * Asks for confirmation, with the number of selected conversations in the message, before
	 * deleting them.
	 */
	private void dialogConfirm() {
		if (mConfirmDlg == null || !mConfirmDlg.isShowing()) {
			mConfirmDlg = new CommonConfirmDialog(this);
			mConfirmDlg.setTitleTip(R.string.option_delete_title);
			mConfirmDlg.setContent(getString(R.string.option_delete_message,
											 mSelectMap.size(),
											 getString(R.string.phone_calllog_title)));
			mConfirmDlg.setBtnStr(R.string.option_delete_confirm);
			mConfirmDlg.setButtonBackground(R.drawable.dialog_warning_selector);
			mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
				
				@Override
				public void onConfirm() {
					mConfirmDlg.dismiss();
					// Locks on the shared map while it checks the selection count and starts the
					// delete thread.
					synchronized (mSelectMap) {
						if (mSelectMap == null) {
							return;
						}
						final int size = mSelectMap.size();
						if (size > 0) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// Deletes the selected threads off the UI thread and only then
									// clears the selection.
									MmsManager.delThreadFromDB(ConversionListNew.this, mSelectMap.values());
									
									mSelectMap.clear();
								}
							}).start();
						}
					}

					// The toast and the exit from edit mode run at once, without waiting for the
					// delete thread.
					RuyiToast.show(ConversionListNew.this, getString(R.string.toast_delete_sucess));
					// false keeps mSelectMap intact because the delete thread may still be reading
					// its values.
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
	}

	/**
	 * onChange puts these paging fields back to their starting values before each reload.
	 */
	private int mCurrentCallLogId = -1;
	private boolean isLoadedDone;
	private boolean isPreLoadedDone;
		
	/**
	 * Observer on SMS_URI; its handler uses the main looper, so onChange runs on the UI thread.
	 */
	public class CallReceiver extends ContentObserver {

		public CallReceiver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			mCurrentCallLogId = -1;
			mCurrentPage = 1;
			isPreLoadedDone= false;
			isLoadedDone = false;
			// Lock and list are reset before startQuery so the reload is not skipped and old
			// conversations are not shown.
			bLock = false;
			list.clear();
			startQuery();
		}
	}

	/**
	 * Receives CODE_END from the query thread and applies the result on the main looper.
	 */
	private class MyEventHandler extends Handler {

		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_END:
				// An empty list hides the ListView and shows the no-data layout; any rows do the
				// reverse.
				mListView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
				mNodataLayout.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				mNodataText.setText(R.string.mms_list_nodata);
				if (mAdapter != null) {
					// Scrolls to the top before the adapter receives the new list, so a reload
					// starts from the first row.
					mListView.scrollTo(0, 0);
					mAdapter.updateListData(list);
				}
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private int mPageSize = 10;
	private int mCurrentPage = 1;
}
