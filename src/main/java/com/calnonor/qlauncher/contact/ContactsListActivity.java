/*
 * Shows the device's contacts that have a phone number, filtered by typed, spoken or surname-grid
 * input, in one of three modes chosen by an intent extra. Choose mode multi-selects contacts and
 * returns their names and first numbers. Quick mode returns one contact's first number. Any other
 * mode browses, opens details, creates contacts, and deletes them one at a time or in batches.
 * Every edit of the search field reruns startQuery, which switches the layout between the main
 * list and the search view and starts an async query. BackgroundQueryHandler later swaps the
 * result cursor into the adapter, while mSelectMap holds the selection keyed by contact id.
 */
package com.calnonor.qlauncher.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.calnonor.qlauncher.mms.MessageCompose;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;
import com.calnonor.qlauncher.subactivity.SpeechRecognitionMainActivity;
import com.calnonor.qlauncher.tool.DeviceInfoUtil;
import com.calnonor.qlauncher.widget.ContactsBjxListWidget;
import com.calnonor.qlauncher.widget.ContactsBjxSubListWidget;
import com.calnonor.qlauncher.widget.RepeatButton;
import com.calnonor.qlauncher.widget.RepeatListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as the list's item and long-click listener and as the click listener for its own views;
 * onClick dispatches on the clicked view's id.
 */
public class ContactsListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * mMode is compared against CONTACT_LIST_MODE_CHOOSE and CONTACT_LIST_MODE_QUICK; any other
	 * value, including the -1 default, runs the browse mode.
	 */
	public static int CONTACT_LIST_MODE_CHOOSE = 1;
	public static int CONTACT_LIST_MODE_QUICK = 2;
	public static String CONTACT_LIST_MODE = "mode";
	public static String CONTACT_LIST_MODE_MMS = "mode_mms";
	
	public static String CONTACE_ID_TAG = "contact_id";
	public static String CONTACE_NAME_TAG = "contact_name";
	public static String TAG_RESULT = "tag_result";
	public static String CONTACE_NUMBER_TAG="contact_number";
	public static String PHONE_TYPE="phone_type";
	
	private static String TAG = ContactsListActivity.class.getSimpleName();
	/**
	 * Every query goes through this one handler with token 1.
	 */
	private BackgroundQueryHandler mBackgroundQueryHandler;
	/**
	 * Height in pixels of the bottom action and delete bars, from CustomerViewManager; it is also
	 * the list's bottom margin.
	 */
	private int optionHeight=0;
	private TopBarView mTitleLayoutView;
	private ImageView mRightImageView;
	
	/**
	 * The list uses mContactsListLP_Match when no bottom bar is shown and mContactsListLP_Margin
	 * when a bottom bar covers its lower edge.
	 */
	private LinearLayout.LayoutParams mContactsListLP_Match;
	private LinearLayout.LayoutParams mContactsListLP_Margin;
	private LinearLayout.LayoutParams mLinearLp;
	private FrameLayout.LayoutParams mFrameLp;
	private TextView mDeleteInfoText;
	private FrameLayout mDeleteLayout;

	private RelativeLayout mNodataLayout;
	/**
	 * Both grid params are pushed down by the title bar height; the sub list's width comes from
	 * ContactManager.getSubListHeight and it is right-aligned.
	 */
	private FrameLayout.LayoutParams mFrameListLP;
	private FrameLayout.LayoutParams mFrameListLPSub;

	private TextView mRightText;
	private TextView mLeftText;

	// search
	private LinearLayout mTitleBarSearchLayout;
	private EditText mSearchEditor;
	private LinearLayout mSpeakBtn;
	private ListView mListView;
	private ContactsBjxListWidget mBjxListView;
	private ContactsBjxSubListWidget mBjxSubListView;

	private RepeatButton mDelButton;
	private Button mBjxButton;

	// contact
	private TextView mNodataText;
	private TextView mUnderstandDetails;

	/**
	 * True while the batch-delete selection mode is on; menu item 1 sets it, and resetDataAndUI
	 * and cancel clear it.
	 */
	private boolean bModeSelect = false;
	private int mMode = -1;
	private ContactsListCursorAdapter mAdapter;

	private LinearLayout mActionLayout;

	/**
	 * Keys are contact _ID values. In choose mode the value is the display name; in delete
	 * selection it is the id as a string. prepareSelectMap treats values as names and treats keys
	 * of zero or below as carrying a number in the value.
	 */
	private HashMap<Integer, String> mSelectMap = new HashMap<Integer, String>();
	
	/**
	 * Each dialog field is kept so a second tap while the dialog is showing returns early instead
	 * of opening another.
	 */
	private CommonConfirmDialog mConfirmDownloadDlg;
	private CommonConfirmDialog mConfirmDeleteDlg;

	private FontManagerImpl mFontManager;
	/**
	 * Request codes that onActivityResult routes on.
	 */
	protected final int REQUEST_CODE_CREATE_CONTACT = 0;
	protected final int REQUEST_CODE_SPEAK = 1;
	protected final int REQUEST_CODE_OPEN_DETAIL = 2;
	protected final int REQUEST_CODE_FONTSIZE = 3;
	private CommonMenuDialog mMenuDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_main);
		mSelectMap.clear();

		mFontManager = FontManagerImpl.getInstance(ContactsListActivity.this);
		int titleheight = CustomerViewManager
				.getTitleBarHeight(ContactsListActivity.this);
		optionHeight = CustomerViewManager
				.getOptionLayoutHeight(ContactsListActivity.this);
		mLinearLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, titleheight);

		mFrameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, optionHeight);
		mFrameLp.gravity = Gravity.BOTTOM;
		
		// The handler holds this activity only through a WeakReference.
		mBackgroundQueryHandler = new BackgroundQueryHandler(getContentResolver(), this);
		
		mContactsListLP_Match = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		mContactsListLP_Margin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Keeps the last rows from being hidden under the bottom bar.
		mContactsListLP_Margin.bottomMargin = optionHeight;
		
		Intent intent = getIntent();
		// A missing extra gives -1, which falls through to browse mode.
		mMode = intent.getIntExtra(ContactManager.EXTRA_MODE, -1);
		Log.i(TAG,"mode="+mMode);

		mFrameListLP = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		mFrameListLP.topMargin = titleheight;

		mFrameListLPSub = 
				new FrameLayout.LayoutParams
				(ContactManager.getSubListHeight(ContactsListActivity.this),FrameLayout.LayoutParams.FILL_PARENT);
		mFrameListLPSub.gravity = Gravity.RIGHT;
		mFrameListLPSub.topMargin = titleheight;

		mTitleBarSearchLayout = (LinearLayout) findViewById(R.id.titleBarSearch);
		mTitleBarSearchLayout.setLayoutParams(mLinearLp);
		mSearchEditor = (EditText) findViewById(R.id.search_editor);
		mSearchEditor.setOnClickListener(this);
		// From here on every text change reruns the query through mSearchEditorWatcher, including
		// the setText calls made elsewhere in this class.
		mSearchEditor.addTextChangedListener(mSearchEditorWatcher);

		mBjxButton = (Button) findViewById(R.id.baijiaxingBtn);
		mBjxButton.setClickable(true);
		mBjxButton.setOnClickListener(this);
		mDelButton = (RepeatButton) findViewById(R.id.del);
		mDelButton.setOnClickListener(this);
		// While the button is held, MyRepeatListener removes characters; 50L is the value passed
		// to setRepeatListener.
		mDelButton.setRepeatListener(new MyRepeatListener(), 50L);
		mSpeakBtn = (LinearLayout) findViewById(R.id.speakBtn);
		mSpeakBtn.setOnClickListener(this);

		mDeleteLayout = (FrameLayout) findViewById(R.id.deleteLayout);
		mDeleteLayout.setLayoutParams(mFrameLp);
		
		mDeleteInfoText = (TextView) findViewById(R.id.delete_text);
		mDeleteLayout.setOnClickListener(this);
		mActionLayout = (LinearLayout) findViewById(R.id.actionLayout);
		mActionLayout.setLayoutParams(mFrameLp);

		// 自定义的大标题栏
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setOptionLayoutVisible(true);
		mTitleLayoutView.setTitle(getString(R.string.cell_title_contacts));
		// In selection mode the option button toggles select-all. Otherwise it opens the options
		// menu.
		mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {

			@Override
			public void onOptionClickListener() {
				if (bModeSelect) {
					// Compares the selection size with the row count. Example: 5 rows with 5
					// selected clears the map and the counter shows 0; 5 rows with 3 selected puts
					// all 5 ids (existing keys are overwritten) and the counter shows 5.
					int count = mAdapter.getCount();
					if(mSelectMap.size()==count)
					{
						mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);

						mDeleteInfoText.setText(ContactsListActivity.this.getString(R.string.button_delete,0));
						mSelectMap.clear();
					}
					else
					{
						for (int index = 0; index < count; index++) {
							Object item = mAdapter.getItem(index);
							// Only cursor rows are selected; other item types are logged and
							// skipped.
							if (item instanceof Cursor) {
								final Cursor c = (Cursor)item;
								int cid = c.getInt(c.getColumnIndex(
										ContactsContract.Contacts._ID));
								Log.d(TAG,
										"[selectBtn]: getItem is Cursor. cid="
												+ cid);
								mSelectMap.put(cid, "" + cid);
							} else {
								Log.i(TAG,
										"[selectBtn]: getItem !!== Cursor");
							}
						}
						mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_ok);
						mDeleteInfoText.setText(ContactsListActivity.this.getString(R.string.button_delete,mSelectMap.size()));
					}
					// Redraws rows so their check state follows mSelectMap through isSelected.
					mAdapter.notifyDataSetChanged();
				} else {
					menuOption();
				}
			}
		});

		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {

			@Override
			public void onCancelClickListener() {
				// In selection mode, cancel leaves it instead of closing. The query runs with
				// bModeSelect already false, so startQuery shows the action bar and title again.
				if (bModeSelect) {
					resetDataAndUI();
					startQuery(mSearchEditor.getText().toString(),false,true,false);
				} else {
					finish();
				}
			}
		});

		// The left and right cover layouts act as the bottom bar's two buttons; onClick handles
		// them by id.
		LinearLayout rightLL = (LinearLayout) findViewById(R.id.rightCoverLayout);
		LinearLayout leftLL = (LinearLayout) findViewById(R.id.leftCoverLayout);
		rightLL.setOnClickListener(this);
		leftLL.setOnClickListener(this);

		mRightText = (TextView) findViewById(R.id.rightText);
		mLeftText = (TextView) findViewById(R.id.leftText);

		mRightImageView = (ImageView)findViewById(R.id.rightImageView);
		mRightImageView.setLayoutParams(HeightManager.getInstance(this).getButtonIconParams());
		
		initContactsListView();
		initBjxListView();
		initBjxSubListView();
		
		updateSize();
		
		// Choose mode hides the option button and the right icon, labels the left button as search
		// and the right as confirm.
		if (mMode == CONTACT_LIST_MODE_CHOOSE) {
			mTitleLayoutView.setOptionLayoutVisible(false);
			mTitleLayoutView.setTitle(getString(R.string.contact_choose_title));
			
			mLeftText.setText(R.string.common_query);
			ImageView img = (ImageView) findViewById(R.id.rightImageView);
			img.setVisibility(View.GONE);
			mRightText.setText(R.string.common_comfrim);

		} else if (mMode == CONTACT_LIST_MODE_QUICK) {
			View view = findViewById(R.id.createContactLayout);
			view.setVisibility(View.GONE);
			mTitleLayoutView.setOptionLayoutVisible(false);
			mTitleLayoutView.setTitle(getString(R.string.contact_choose_title));
		} else {
			mTitleLayoutView.setOptionLayoutVisible(true);
			mTitleLayoutView.setTitle(getString(R.string.cell_title_contacts));
		}

		startQuery(mSearchEditor.getText().toString(), false, true, false);
	}

	/**
	 * Sets up the contact list, its empty view and the adapter callbacks that link row taps to
	 * selection and detail screens.
	 */
	private void initContactsListView() {
		mListView = (ListView) findViewById(R.id.contacts_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		mNodataLayout = (RelativeLayout) findViewById(R.id.noLayout);
		mNodataText = (TextView) findViewById(R.id.noData);
		mUnderstandDetails = (TextView) findViewById(R.id.understand_details);
		// Clicking this label opens the system app details screen for this package (see the
		// understand_details case in onClick).
		mUnderstandDetails.setText("查看权限");
		mUnderstandDetails.setOnClickListener(this);
		// The list shows mNodataText by itself whenever the adapter is empty.
		mListView.setEmptyView(mNodataText);

		// The second argument is true only in choose mode.
		mAdapter = new ContactsListCursorAdapter(this,(mMode == CONTACT_LIST_MODE_CHOOSE));
		mAdapter.setOnContentChangedListener(mContentChangedListener);
		// The adapter asks isSelected per row id to draw its state, reports toggles through
		// onSelectChanged, and opens the detail screen on a head icon tap.
		mAdapter.setOnSelectChangedListener(new ContactsListCursorAdapter.OnSelectChanged() {

			@Override
			public void onSelectChanged(int id) {
				doSelectAction(id);
				mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean isSelected(int id) {
                return mSelectMap.containsKey(id);
            }

            @Override
            public void onClickHeadIcon(int id, String name) {
                startDetailActivity(id, name);
            }
        });
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Toggles the id only in selection mode, then refreshes the delete counter and the select-all
	 * icon in any mode. Example: with 4 rows and 3 selected, toggling the fourth on makes the size
	 * 4, equal to the count, so the icon shows select_ok.
	 */
	protected void doSelectAction(int id) {
		Log.i(TAG,"[onSelect],id="+id+",modeselect="+bModeSelect+",mode="+mMode);
		if ( bModeSelect) {

			if (mSelectMap.containsKey(id)) {
				mSelectMap.remove(id);
			} else {
				mSelectMap.put(id, "" + id);
			}
		}
		mDeleteInfoText.setText(getString(R.string.button_delete,mSelectMap.size()));
		if(mSelectMap.size()==mAdapter.getCount())
		{
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_ok);
		}
		else
		{
			mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
		}
	}

	/**
	 * Surname grid key. A key with laster true replaces the editor text and runs a sort-key prefix
	 * query in the search view with updateKeyBar true. Any other key is appended to the text and
	 * the result list is shown.
	 */
	private void initBjxListView() {
		mBjxListView = (ContactsBjxListWidget) findViewById(R.id.baijixingGrid);
		mBjxListView.setLayoutParams(mFrameListLP);
		mBjxListView
				.setOnKeyCharClickListener(new ContactsBjxListWidget.OnKeyCharClick() {

					@Override
					public void onKeyCharClick(String inputchar, boolean laster) {
						if (laster) {
							// setText already fires the watcher's name query; the short-key query
							// that follows is issued after it.
							mSearchEditor.setText(inputchar);
							startQuery(inputchar,true,false,true);
						} else {
							mSearchEditor.setText(mSearchEditor.getText() + inputchar);
							updateUiClickPinyinKey(0);
						}
					}
				});
	}

	/**
	 * The sub key bar starts hidden; startQuery, onResume and resetBaiJiaXingLayout pass the
	 * current keyword to its onUpdate. Its keys only append to the search text.
	 */
	private void initBjxSubListView() {
		mBjxSubListView = (ContactsBjxSubListWidget) findViewById(R.id.baijixingSubGrid);
		mBjxSubListView.setLayoutParams(mFrameListLPSub);
		mBjxSubListView.setVisibility(View.GONE);
		
		mBjxSubListView
				.setOnKeyCharClickListener(new ContactsBjxSubListWidget.OnKeyCharClick() {

					@Override
					public void onKeyCharClick(String inputchar, boolean laster) {
						mSearchEditor.setText(mSearchEditor.getText() + inputchar);
						updateUiClickPinyinKey(0);
					}
				});
	}

	private final ContactsListCursorAdapter.OnContentChangedListener mContentChangedListener = new ContactsListCursorAdapter.OnContentChangedListener() {

		@Override
		public void onContentChanged(ContactsListCursorAdapter adapter) {
			try 
			{
				startQuery(mSearchEditor.getText().toString(),false,true,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Applies the general font size from FontManagerImpl to the text views; COMPLEX_UNIT_PX means
	 * the value is taken as raw pixels.
	 */
	private void updateSize() {
		int size = mFontManager.getGeneralSize();
		mDeleteInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mNodataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mUnderstandDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		if(mLeftText!=null)
			mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		mSearchEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mBjxButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public void onResume() {
		if (mSearchEditor.getText() != null && mSearchEditor.length() != 0) {
			mActionLayout.setVisibility(View.GONE);
			mTitleLayoutView.setVisibility(View.GONE);
			mTitleBarSearchLayout.setVisibility(View.VISIBLE);

			mBjxSubListView.onUpdate(mSearchEditor.getText().toString(),false);
			mBjxListView.setVisibility(View.GONE);
			mListView.setLayoutParams(mContactsListLP_Match);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.setIconVisibility(false,bModeSelect,mMode);
		}
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdapter != null && mAdapter.getCursor() != null) {
			mAdapter.getCursor().close();
			mAdapter = null;
		}
		if (mSearchEditor != null) {
			mSearchEditor = null;
		}
		if (mSelectMap != null) {
			mSelectMap.clear();
		}
	}

	@Override
    public void onBackPressed() {
		if (mMode == CONTACT_LIST_MODE_QUICK) {
			if (mBjxSubListView.getVisibility() == View.VISIBLE
					|| mBjxListView.getVisibility() == View.VISIBLE){
				mBjxSubListView.setVisibility(View.GONE);
				mBjxListView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);

				mTitleBarSearchLayout.setVisibility(View.GONE);

				mActionLayout.setVisibility(View.VISIBLE);

				// setText(null) fires the watcher too; the explicit query then forces the main
				// view.
				mSearchEditor.setText(null);
				startQuery(mSearchEditor.getText().toString(),false,true,false);
				return;
			}
        }
        else if (mMode != CONTACT_LIST_MODE_CHOOSE)
        {        
        	if (mBjxSubListView.getVisibility() == View.VISIBLE
					|| mBjxListView.getVisibility() == View.VISIBLE){
				mSearchEditor.setText(null);
				startQuery(mSearchEditor.getText().toString(),false,true,false);
				return;
			}

			if(bModeSelect)
			{
				resetDataAndUI();
				return;
			}
           
        }
        super.onBackPressed();
    }
	
	/**
	 * Builds two lists for the caller: positive keys are resolved to a raw contact id and then to
	 * a comma-separated number string, of which only the first entry is kept. For example, a
	 * contact with the numbers "A,B" gives A. Keys of zero or below use the map value as the
	 * number. The names come from the map values; both loops read the same map with no change
	 * between them.
	 */
	private void prepareSelectMap() {
		Log.i(TAG,"prepareSelectMap");
		Intent intent = new Intent();
		Set<Integer> keySet = mSelectMap.keySet();
		ArrayList<String> numbersList = new ArrayList<String>();
		ArrayList<String> namesList = new ArrayList<String>();
		for (Integer i : keySet) {
			if (i>0) {
				String s = ContactManager.getNumberFromRawContactId(this, ""
						+ ContactManager.getRawContactIdFromId(this,i))
						.split(",")[0];
				numbersList.add(s);
			} else {
				numbersList.add(mSelectMap.get(i));
			}
		}
		for (String name : mSelectMap.values()) {
			namesList.add(name);
		}
		intent.putStringArrayListExtra(ContactManager.EXTRA_NAME, namesList);
		intent.putStringArrayListExtra(ContactManager.EXTRA_NUMBER, numbersList);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Hides the surname grid and shows the result list; the mode argument does not affect what it
	 * does.
	 */
	public void updateUiClickPinyinKey(int mode) {
		mBjxListView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG,"ContactListActivity::onItemClick mMode="+mMode+",--position="+position);
		int contactId = 0;
		Object item = mAdapter.getItem(position);
		String displayName = null;
		if (item instanceof Cursor) {
			Cursor c = (Cursor) item;
			contactId = c.getInt(c.getColumnIndex(
					ContactsContract.Contacts._ID));
			displayName = c.getString(c.getColumnIndex(
					ContactsContract.Contacts.DISPLAY_NAME));
		} else if (item instanceof RecentContactInfo) {
			RecentContactInfo rci = (RecentContactInfo)item;
			contactId = rci.contactid;
			displayName = rci.name;
		} else {
			return;
		}
		
		if (mMode  == CONTACT_LIST_MODE_QUICK) {
			// return the first number of the chosen contact to the caller
			int rawId = ContactManager.getRawContactIdFromId(this, contactId);
			
			String phoneNumbers = ContactManager.getNumberFromRawContactId(this, ""+rawId);
			// If the contact has no number, finish runs without setResult being called here.
			if(phoneNumbers.length()>0)
			{
				String[] phonelist = phoneNumbers.split(",");
				if(phonelist.length>0)
				{
					Intent intent = new Intent();
					intent.putExtra(ContactManager.EXTRA_CONTACT_ID, contactId);
					intent.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, rawId);
					intent.putExtra(ContactManager.EXTRA_NAME, displayName);
					intent.putExtra(ContactManager.EXTRA_NUMBER, phonelist[0]);
					this.setResult(RESULT_OK, intent);
				}
			}
			finish();
			return;
		} 
		
		
		if(mMode == CONTACT_LIST_MODE_CHOOSE)
		{
	
			if (mSelectMap.containsKey(contactId)) {
				mSelectMap.remove(contactId);
			} else {
				mSelectMap.put(contactId, displayName);
			}
	
			// Example: two contacts selected gives the right button the confirm text followed by
			// "(2)" and turns the surname button into confirm. With none selected, that button
			// shows cancel.
			if (mSelectMap.size() > 0) {
				mRightText.setText(getString(R.string.common_comfrim)
						+ "(" + mSelectMap.size() + ")");
				mBjxButton.setText(R.string.common_comfrim);
	
			} else {
				mRightText.setText(R.string.common_comfrim);
				mBjxButton.setText(R.string.cancel);
			}
			
	
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			if(!bModeSelect)
			{
				startDetailActivity(contactId,displayName);
			}
			else
			{
				if (bModeSelect) {
					doSelectAction(contactId);
					mAdapter.notifyDataSetChanged();
				}
			}
			
		}
		
	}
	
	/**
	 * Opens the detail screen with REQUEST_CODE_OPEN_DETAIL, so onActivityResult requeries and
	 * refreshes the surname grid on return, whatever the result.
	 */
	public void startDetailActivity(int contactId,String displayName)
	{
			Intent intent = new Intent();
			intent.setClass(this, ContactDetailActivity.class);
			intent.putExtra(ContactManager.EXTRA_CONTACT_ID, contactId);
			intent.putExtra(ContactManager.EXTRA_NAME, displayName);
			startActivityForResult(intent, REQUEST_CODE_OPEN_DETAIL);
	}

	/**
	 * A static class with a WeakReference, so a pending query does not hold the activity strongly.
	 */
	private static class BackgroundQueryHandler extends AsyncQueryHandler {

		private WeakReference<ContactsListActivity> mRef = null;

		public BackgroundQueryHandler(ContentResolver cr, ContactsListActivity surface) {
			super(cr);
			mRef = new WeakReference<ContactsListActivity>(surface);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Each returned cursor is either handed to the adapter or closed here.
			ContactsListActivity surface = mRef.get();
			// A null cursor only switches the screen to the no-data message, if the activity still
			// exists.
			if(cursor==null)
			{
				if (surface == null) {
					return;
				}
				surface.mListView.setVisibility(View.GONE);
				surface.mNodataLayout.setVisibility(View.VISIBLE);
				surface.mNodataText.setText(surface
						.getString(R.string.contact_list_none));
				return;
			}
			// The activity is gone, so nobody will use the cursor.
			if (surface == null) {
				cursor.close();
				return;
			}

			if (surface.mAdapter != null) {
				Log.d(TAG, "**[query]*cursor.getCount()=" + cursor.getCount());
				// An empty result hides the list and shows the no-data text, but the cursor still
				// goes to the adapter below.
				if (cursor.getCount() == 0) {
					surface.mListView.setVisibility(View.GONE);
					surface.mNodataLayout.setVisibility(View.VISIBLE);
					surface.mNodataText.setText(surface
							.getString(R.string.contact_list_none));
				} else {
					surface.mListView.setVisibility(View.VISIBLE);
					surface.mNodataLayout.setVisibility(View.GONE);
				}
				try {
					// If changeCursor throws, the no-data view is shown and the new cursor is
					// closed.
					surface.mAdapter.changeCursor(cursor);
				} catch (Exception e) {
					surface.mListView.setVisibility(View.GONE);
					surface.mNodataLayout.setVisibility(View.VISIBLE);
					surface.mNodataText.setText(surface.getString(R.string.contact_list_none));
					cursor.close();
				}
				surface.mListView.scrollTo(0, 0);
				// Hides the sub key bar once at most one contact matches, for example when a key
				// narrows the result to a single name.
				if(surface.mBjxSubListView.getVisibility() == View.VISIBLE &&
						surface.mAdapter.getCount() <= 1)
				{
					surface.mBjxSubListView.setVisibility(View.GONE);	
				}
			} else {
				cursor.close();
			}
		}
	}

	/**
	 * keyword filters the names; shortkey switches to a sort-key match; showMain picks the main
	 * view or the search view; updateKeyBar is passed to the sub key bar. Every selection requires
	 * HAS_PHONE_NUMBER=1.
	 */
	private void startQuery(String keyword, boolean shortkey, boolean showMain,boolean updateKeyBar) {
		StringBuilder authorizationSB = new StringBuilder();
		authorizationSB.append(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		authorizationSB.append("=1");
		String selections;
		String[] selectionArgs = null;
		if (keyword == null) {
			selections = authorizationSB.toString();
		} else {
			// Plain search matches the keyword anywhere in DISPLAY_NAME. An empty keyword gives
			// the pattern "%%", which matches any non-null name.
			if (!shortkey) {
				selections = authorizationSB.toString() + " and "+ ContactsContract.Contacts.DISPLAY_NAME + " like ?";
				selectionArgs = new String[] {"%" + keyword + "%"};
			} else {
				// The "#" key matches names whose first character is a digit 0 to 9.
				if (keyword.equals("#")) {

					selections = authorizationSB.toString() + " and ("
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "1%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "2%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "3%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "4%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "5%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "6%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "7%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "8%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "9%'" + " or "
							+ ContactsContract.Contacts.DISPLAY_NAME + " like '"+ "0%')";
					
				} else {

					// A first character below 255 gives a prefix match on SORT_KEY_PRIMARY (for
					// example "W" becomes "W%"). A higher character gives a substring match, "%" +
					// keyword + "%".
					char b = keyword.charAt(0);
					if (b < (char) 255) {
						selections = authorizationSB.toString()+" and "+ ContactsContract.Contacts.SORT_KEY_PRIMARY + " like ?";
						selectionArgs = new String[] {keyword + "%"};
					} else {
						selections = authorizationSB.toString()+" and "+ ContactsContract.Contacts.SORT_KEY_PRIMARY + " like ?";
						selectionArgs = new String[] {"%" + keyword + "%"};
					}

				}
			}
		}

		// Main view: the title, with the action bar or, in selection mode, the delete bar instead
		// of both the action bar and the title.
		if (showMain) {
			mBjxSubListView
					.setVisibility(View.GONE);
			mBjxListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			mTitleLayoutView.setVisibility(View.VISIBLE);
			
			mTitleBarSearchLayout.setVisibility(View.GONE);
			
			if(bModeSelect)
			{
				mDeleteLayout.setVisibility(View.VISIBLE);
				mActionLayout.setVisibility(View.GONE);
				mTitleLayoutView.setVisibility(View.GONE);
			}
			else
			{
				mDeleteLayout.setVisibility(View.GONE);
				mActionLayout.setVisibility(View.VISIBLE);
				mTitleLayoutView.setVisibility(View.VISIBLE);
			}
			// DeviceInfoUtil's device check picks full height for the list; other devices leave
			// the bottom margin for the bar.
			if(DeviceInfoUtil.isMeizuPhone(this))
			{
				mListView.setLayoutParams(mContactsListLP_Match);
			}
			else
				mListView.setLayoutParams(mContactsListLP_Margin);
			// Recent entries are shown only in the main view of choose mode.
			mAdapter.bShowRecent = (mMode == CONTACT_LIST_MODE_CHOOSE)?true:false;
			mAdapter.setIconVisibility(true,bModeSelect,mMode);
		} else {
			mListView.setLayoutParams(mContactsListLP_Match);
			mAdapter.setIconVisibility(false,bModeSelect,mMode);
			mAdapter.bShowRecent = false;
			// With no keyword, the surname grid is shown instead of the list, except on devices
			// where DeviceInfoUtil's check hides it.
			if (keyword == null || keyword.length() == 0)
			{
				mBjxSubListView.setVisibility(View.GONE);

				if(DeviceInfoUtil.isMeizuPhone(this))
					mBjxListView.setVisibility(View.GONE);
				else
					mBjxListView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			else
			{
				mBjxSubListView.onUpdate(keyword, updateKeyBar);
				mBjxListView.setVisibility(View.GONE);

				mListView.setVisibility(View.VISIBLE);
			}
				

			mActionLayout.setVisibility(View.GONE);
			mTitleLayoutView.setVisibility(View.GONE);
			mTitleBarSearchLayout.setVisibility(View.VISIBLE);

		}
		// Projection is _ID, DISPLAY_NAME and SORT_KEY_PRIMARY, which the click handlers read
		// back; rows come sorted ascending by sort key.
		mBackgroundQueryHandler.startQuery(1, null,
				ContactsContract.Contacts.CONTENT_URI,
				new String[] {ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts.SORT_KEY_PRIMARY},
				selections, selectionArgs, ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		int id = view.getId();
		switch (id) {
		case R.id.search_editor:
			// Tapping the field switches it to plain-text input and moves the caret to the end.
			mSearchEditor.setInputType(InputType.TYPE_CLASS_TEXT);
			mSearchEditor.setSelection(mSearchEditor.length());
			break;
		case R.id.del:
			String s = mSearchEditor.getText().toString();
			// Removes the last character; the catch absorbs the exception an empty string raises
			// from substring.
			try {
				mSearchEditor.setText(s.substring(0, s.length() - 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.speakBtn:
			intent = new Intent();
			intent.setClass(this, SpeechRecognitionMainActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SPEAK);
			break;
		case R.id.baijiaxingBtn:
			// With an empty field this returns to the main list. Otherwise it clears the text,
			// which requeries through the watcher, and hides the keyboard.
			if (mSearchEditor.length() == 0) {
				startQuery(mSearchEditor.getText().toString(), false, true,false);
			} else {
				mSearchEditor.setText(null);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchEditor.getWindowToken(), 0);
			}

			break;
		case R.id.rightCoverLayout:
			// In choose mode the right button returns the selection and closes. In the other modes
			// it opens the search view.
			if (mMode  == CONTACT_LIST_MODE_CHOOSE) {
				prepareSelectMap();
				finish();
			}
			else
			{
				resetBaiJiaXingLayout();		
			}
			break;
		case R.id.leftCoverLayout:
			// In choose mode the left button opens the search view. In the other modes it starts
			// contact creation.
			if (mMode  == CONTACT_LIST_MODE_CHOOSE) {
				 resetBaiJiaXingLayout();
			} else {
				intent = new Intent();
				intent.setClass(this, ContactCreateActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CREATE_CONTACT);
			}
			 
			break;
		case R.id.deleteLayout :
			// The confirm dialog opens only if at least one contact is selected.
			if(mSelectMap.size()!=0)
    			dialogConfirm();
			break;
		case R.id.understand_details:
			// Opens this app's details page in system settings; a failure to start it is printed.
			try {
				intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Switches to the search view without running a query. Existing text shows the result list
	 * with the sub key bar updated. Empty text shows the surname grid, unless DeviceInfoUtil's
	 * check hides it, and hides the list.
	 */
	private void resetBaiJiaXingLayout() {
		mActionLayout.setVisibility(View.GONE);
		mTitleLayoutView.setVisibility(View.GONE);
		mTitleBarSearchLayout.setVisibility(View.VISIBLE);
		
		if (mSearchEditor.getText() != null && mSearchEditor.length() != 0) {
			
			mBjxSubListView
					.onUpdate(mSearchEditor.getText().toString(),false);
			mBjxListView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.bShowRecent = false;
			mAdapter.setIconVisibility(false,bModeSelect,mMode);
		} else {
			if(DeviceInfoUtil.isMeizuPhone(this))
				mBjxListView.setVisibility(View.GONE);
			else
				mBjxListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mAdapter.bShowRecent = false;
			mAdapter.setIconVisibility(false,bModeSelect,mMode);
		}
	}

	/**
	 * Follows onBackPressed's order. Unlike it, leaving selection mode sets bModeSelect false and
	 * clears the text directly, and choose mode runs the non-quick branch.
	 */
	private void cancel() {
		if (mMode  == CONTACT_LIST_MODE_QUICK) {
			if (mBjxSubListView.getVisibility() == View.VISIBLE
					|| mBjxListView.getVisibility() == View.VISIBLE) {
				mBjxSubListView.setVisibility(View.GONE);
				mBjxListView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);

				mTitleBarSearchLayout.setVisibility(View.GONE);

				mActionLayout.setVisibility(View.VISIBLE);

				mSearchEditor.setText(null);
				startQuery(mSearchEditor.getText().toString(),false,true,false);
				return;
			}
		}
		else
       	{
			if (mBjxSubListView.getVisibility() == View.VISIBLE
					|| mBjxListView.getVisibility() == View.VISIBLE){

				mSearchEditor.setText(null);
				startQuery(mSearchEditor.getText().toString(),false,true,false);
				return;
			}
		
			if (bModeSelect) {
				bModeSelect = false;
				
				mSearchEditor.setText(null);
				startQuery(mSearchEditor.getText().toString(),false,true,false);

			}
       	}
	}

	/**
	 * Shows the options dialog unless it is already showing. Item 0 starts SetupWizard for font
	 * size; item 1 enters selection mode.
	 */
	private void menuOption() {
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			return;
		}

		mMenuDialog = new CommonMenuDialog(this);

		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> itemList = new ArrayList<DialogItemData>();

		// fontsize
		itemList.add(new DialogItemData(R.string.option_fontsize,
				R.drawable.dialog_default_selector));
		itemList.add(new DialogItemData(R.string.option_delete_some,
				R.drawable.dialog_warning_selector)); // Delete Some

		mMenuDialog.setArrayList(itemList);
		mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				switch (index) {

				case 0:

					// start quiet setup
					Intent intent = new Intent();
					intent.setClass(ContactsListActivity.this,
							SetupWizard.class);
					// Start and end are both 1. The result comes back as REQUEST_CODE_FONTSIZE,
					// and on RESULT_OK the list is redrawn.
					intent.putExtra(WizardManager.EXTRA_WIZARD_START, 1);
					intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
					intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);

					startActivityForResult(intent, REQUEST_CODE_FONTSIZE);
					break;

				case 1:
					// With no adapter or no rows there is nothing to select, so the map is cleared
					// and selection mode is not entered.
					if((mAdapter!=null && mAdapter.getCount()==0) || mAdapter == null)
					{
						mSelectMap.clear();
						return;
					}
					// Enters selection mode with nothing selected: the delete bar replaces the
					// action bar, and the rows are redrawn with selection icons.
					bModeSelect = true;
					mSelectMap.clear();
					mDeleteLayout.setVisibility(View.VISIBLE);
					mActionLayout.setVisibility(View.GONE);
					
					mAdapter.setIconVisibility(true,bModeSelect,mMode);
					mAdapter.notifyDataSetChanged();
					mDeleteInfoText.setText(ContactsListActivity.this.getString(R.string.button_delete,0));
					mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
					
					
					break;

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
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (mActionLayout.getVisibility() == View.VISIBLE && mMode != CONTACT_LIST_MODE_QUICK) {
			menuOption();
        	
        }

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Creating a contact or returning from details can change the data, so the list and grid
		// are refreshed whatever the result code.
		if (requestCode == REQUEST_CODE_CREATE_CONTACT
				|| requestCode == REQUEST_CODE_OPEN_DETAIL) {

			startQuery(mSearchEditor.getText().toString(), false, true,false);
			mBjxListView.onUpdate();
        }
		
		if (resultCode != RESULT_OK) {
			return;
        }
		
		if (requestCode == REQUEST_CODE_CREATE_CONTACT) {

			// The returned raw id is converted to a contact id before the new contact's detail
			// screen opens.
			int id = data.getIntExtra(ContactManager.EXTRA_CONTACT_RAW_ID,-1);
			if( id != 0)
				startDetailActivity(ContactManager.getContactIdFromRawId(this, id),
						data.getStringExtra(ContactManager.EXTRA_NAME));
		} else if(requestCode == REQUEST_CODE_FONTSIZE){
			mAdapter.notifyDataSetChanged();
		}

		if (data == null) {
			return;
		}

		// Speech input: the recognized text minus its final character goes into the search field.
		// For example, a 5-character result becomes its first 4. The watcher then runs the query.
		if (requestCode == REQUEST_CODE_SPEAK) {// 语音
			String string = data.getStringExtra(MessageCompose.TAG_SPEECH_BODY);
			String str = string.substring(0, string.length()-1);

			mTitleBarSearchLayout.setVisibility(View.VISIBLE);
			mSearchEditor.setText(str);

		}
		
	}
	
	/**
	 * Confirms and runs the batch delete of every selected contact.
	 */
	private void dialogConfirm() {
		if (mConfirmDownloadDlg != null && mConfirmDownloadDlg.isShowing()) {
			return;
		}

		mConfirmDownloadDlg = new CommonConfirmDialog(this);
		
		mConfirmDownloadDlg.setTitleTip(R.string.option_delete_title);
		mConfirmDownloadDlg.setContent(getString(R.string.option_delete_message,mSelectMap.size(),getString(R.string.cell_title_contacts)));
		mConfirmDownloadDlg.setBtnStr(R.string.option_delete_confirm);
		mConfirmDownloadDlg.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDownloadDlg
				.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

					@Override
					public void onConfirm() {
						mConfirmDownloadDlg.dismiss();
						// The map is copied and cleared inside the lock; the delete then runs on a
						// worker thread with its own copy.
						synchronized (mSelectMap) {
							if(mSelectMap == null)
								return;
							final int size = mSelectMap.size();
							Log.e("ContactManager", "[contacts list do delete]:size="+size);
							if (size>0) {
								final Set<Integer> ids = new HashSet<Integer>(mSelectMap.keySet());
								mSelectMap.clear();
								new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										// After deleting, the surname grid is refreshed on the
										// main thread through mHandle.
										ContactManager.deleteBatchFromContactId(ContactsListActivity.this, ids);
										mHandle.post(new Runnable() {
											
											@Override
											public void run() {
												mBjxListView.onUpdate();
											}
										});
									}
								}).start();
								
								// The toast and resetDataAndUI run immediately after the thread
								// starts, not after the delete finishes.
								RuyiToast.show(
										ContactsListActivity.this,
										getString(R.string.toast_delete_sucess));
	
								resetDataAndUI();
							}
						}
					}
				});
		mConfirmDownloadDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			
			@Override
			public void onCancel() {
				mConfirmDownloadDlg.dismiss();
			}
		});
		
		mConfirmDownloadDlg.display();
	}

	/**
	 * Leaves selection mode, zeroes the delete counter and restores the option icon. Clearing the
	 * text makes the watcher rerun the query.
	 */
	protected void resetDataAndUI() {
		mDeleteInfoText.setText(getString(R.string.button_delete,0));
		bModeSelect = false;
		mSearchEditor.setText("");
		mTitleLayoutView.setOptionImageRes(R.drawable.title_option_selector);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(!bModeSelect)
		{
			Object item = mAdapter.getItem(position);
			if (item instanceof Cursor) {
				final Cursor c = (Cursor)item;
				int cid = c.getInt(c.getColumnIndex(
						ContactsContract.Contacts._ID));
				String displayname = c.getString(c.getColumnIndex(
						ContactsContract.Contacts.DISPLAY_NAME));
				dialogConfirm(ContactManager.getRawContactIdFromId(this,cid),cid,displayname);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Confirms and deletes one contact by raw and contact id on a worker thread, then redraws the
	 * list and refreshes the grid on the main thread.
	 */
	private void dialogConfirm(final int rawcontactid, final int cid,String name) {
		if (mConfirmDeleteDlg != null && mConfirmDeleteDlg.isShowing()) {
			return;
		}

		mConfirmDeleteDlg = new CommonConfirmDialog(this);
		mConfirmDeleteDlg.setTitleTip(R.string.delete);
		mConfirmDeleteDlg.setContent(String.format(this.getString(R.string.contact_option_delete_contact),name));
		mConfirmDeleteDlg.setBtnStr(R.string.option_delete_confirm);
		mConfirmDeleteDlg.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDeleteDlg
				.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

					@Override
					public void onConfirm() {
						mConfirmDeleteDlg.dismiss();
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								ContactManager.deleteFromContactId(ContactsListActivity.this, rawcontactid, cid);
								mHandle.post(new Runnable() {
									
									@Override
									public void run() {
										if (mAdapter != null)
											mAdapter.notifyDataSetChanged();
										mBjxListView.onUpdate();
									}
								});
							}
						}).start();
						
						RuyiToast.show(
								ContactsListActivity.this,
								getString(R.string.toast_delete_sucess));
					}
					
				});
		
		mConfirmDeleteDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			
			@Override
			public void onCancel() {
				mConfirmDeleteDlg.dismiss();
			}
		});
		mConfirmDeleteDlg.display();
	}

	/**
	 * Each repeat while the delete button is held removes one character, and stops once the field
	 * is empty.
	 */
	public class MyRepeatListener implements RepeatListener {
		@Override
		public void onRepeat(View view, long duration, int repeatCount) {
			String current = mSearchEditor.getText().toString();
			if (current != null && current.length() != 0) {
				mSearchEditor.setText(current.substring(0, current.length() - 1));
			}
		}
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so runnables posted
	 * from the worker threads touch views on that thread.
	 */
	private Handler mHandle = new Handler(Looper.myLooper());
	
	private final TextWatcher mSearchEditorWatcher = new TextWatcher() {// 监听器

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			mSearchEditor.setSelection(mSearchEditor.length());

			if (mSearchEditor.length() > 0) {

				mDelButton.setVisibility(View.VISIBLE);

			} else {

				mDelButton.setVisibility(View.GONE);
			}

			if (mTitleBarSearchLayout.getVisibility() == View.GONE) {
				startQuery(mSearchEditor.getText().toString(),false,true,false);
			}
			else
				startQuery(mSearchEditor.getText().toString(),false,false,false);
		}

	};
}
