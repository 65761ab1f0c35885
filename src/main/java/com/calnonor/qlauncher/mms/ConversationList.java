/*
 * Shows SMS/MMS threads as a list, with an edit mode for selecting and deleting whole threads.
 * onCreate lays out the screen, then opens ConversationListNew and finishes itself. startQuery
 * hands a thread query to BackgroundQueryHandler, whose result reaches onQueryComplete2 and is
 * swapped into ConversationListAdapter. The bEdit flag and the static mSelectMap are shared by the
 * title bar, bottom button, back key and dialogs. Confirming a delete snapshots the selection and
 * deletes it on a worker thread, then toNormal clears the selection and queries again.
 */
package com.calnonor.qlauncher.mms;

import android.app.ListActivity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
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
import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.PermissionManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.permission.AuthorizeManager;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ConversationList extends ListActivity implements View.OnClickListener,
		 AdapterView.OnItemClickListener {
	private String TAG = "ConversationList";
	BackgroundQueryHandler mBackgroundQueryHandler;

	private ListView mListView;
	private ConversationListAdapter mListAdapter;
	/**
	 * Thread ids selected in edit mode, with each id stored as both key and value. It is static,
	 * so every instance of this activity shares it; doSelectAction fills it inside a synchronized
	 * block.
	 */
	public static HashMap<Long, Long> mSelectMap = new HashMap<Long, Long>();
	/**
	 * Copy of mSelectMap taken when a delete is confirmed; the worker thread reads this copy.
	 */
	public HashMap<Long, Long> mTMap = new HashMap<Long, Long>();
	private CommonMenuDialog mMenuDialog = null;
	private TextView mNodataText;
	private TextView mUnderstandDetails;
	private TextView mActionText;
	private TopBarView mTitleLayoutView;
	private LinearLayout mBottomBarLayout;
	private RelativeLayout mNodataLayout;
	private LinearLayout mActionLayout;
	private int titleHeight;
	private int optionHeight;
	private ImageView mEditIcon;
	private LinearLayout.LayoutParams mLinearTitleLp;
	private LinearLayout.LayoutParams mLinearOptionLp;

	private FontManagerImpl mFontManager;
	/**
	 * True while in edit mode. It is passed to the adapter, which then stops reporting content
	 * changes. It also changes what back, cancel and the option button do.
	 */
	private boolean bEdit;

	private CommonConfirmDialog mConfirmDlg;
	private CommonConfirmDialog mLearningDlg;

	/**
	 * Applies a finished query. A non-empty cursor shows the list scrolled to the top. A null or
	 * empty cursor shows the no-data layout and hides the list. If the adapter is gone, the cursor
	 * is closed.
	 */
	private void onQueryComplete2(Cursor cursor) {
		if (mListAdapter != null) {
			if (cursor == null) {
				Log.e(TAG, "***onQueryComplete, but cursor is null.");
				mNodataLayout.setVisibility(View.VISIBLE);
				mNodataText.setText(getString(R.string.mms_list_nodata));
				mListView.setVisibility(View.GONE);
				return;
			}
			try {

				// changeCursor closes the previous cursor, so each query result replaces the last
				// one without leaking it.
				mListAdapter.changeCursor(cursor);
				if (cursor.getCount() > 0) {
					mListView.setVisibility(View.VISIBLE);
					mNodataLayout.setVisibility(View.GONE);
					mListView.scrollTo(0, 0);
				} else {
					mNodataLayout.setVisibility(View.VISIBLE);
					mNodataText.setText(getString(R.string.mms_list_nodata));
					mListView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				mNodataLayout.setVisibility(View.VISIBLE);
				mNodataText.setText(getString(R.string.mms_list_nodata));
			}
		} else {
			// Let the cursor not leaked
			cursor.close();
		}

	}

	/**
	 * Called by the adapter when its cursor's data changes outside edit mode; runs the thread
	 * query again.
	 */
	private final ConversationListAdapter.OnContentChangedListener mContentChangedListener = new ConversationListAdapter.OnContentChangedListener() {
		public void onContentChanged(ConversationListAdapter adapter) {
			startQuery();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.mms_conversion_main);

		// Opens ConversationListNew and finishes this activity right after its layout is set.
		Intent intent=new Intent();
		intent.setClass(this, ConversationListNew.class);
        startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		Log.e("meminfo", "onDestroy->clearMemory of contct,recipient,threadid cache.");

		super.onDestroy();
	}

	private void initActionLayout() {
		// Applies mLinearOptionLp to the bottom bar, so that field must be set before this runs.
		mBottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarLayout);
		mBottomBarLayout.setLayoutParams(mLinearOptionLp);

		mActionLayout = (LinearLayout) findViewById(R.id.actionLayout);
		mActionLayout.setOnClickListener(this);
		mActionText = (TextView) findViewById(R.id.action_text);
		mEditIcon = (ImageView) findViewById(R.id.Edit_icon);
		mEditIcon.setLayoutParams(HeightManager.getInstance(this)
				.getButtonIconParams());
		mEditIcon.setVisibility(View.VISIBLE);
		mActionLayout.setBackgroundResource(R.drawable.button_blue_selector);
		// Normal-mode look: blue button with the edit label and icon; toNormal restores exactly
		// this.
		mActionText.setText(getString(R.string.sms_edit));
	}				 

	/**
	 * Token 1 with newest threads first ("date DESC"); the result comes back through
	 * BackgroundQueryHandler.onQueryComplete.
	 */
	private void startQuery() {
		// Kick off the new query
		mBackgroundQueryHandler.startQuery(1,
				Conversation.ALL_THREADS_PROJECTION_EXTEND,
				MmsManager.THREAD_URI_SIMPLE, null, null, null,
				"date DESC");
	}

	private void initListView() {
		mListView = getListView();
		mListView.setOnItemClickListener(this);
		mListAdapter = new ConversationListAdapter(this);
		setListAdapter(mListAdapter);

		mListAdapter.setOnContentChangedListener(mContentChangedListener);
		// Selection changes only refresh the counter and icon while in edit mode.
		mListAdapter.setOnSelectChangedListener(new ConversationListAdapter.OnSelectChanged() {
			@Override
			public void onSelectChanged() {
				if (bEdit) {
					updateUI();
				}
			}
		});

		mNodataLayout = (RelativeLayout) findViewById(R.id.noLayout);
		mNodataText = (TextView) findViewById(R.id.noData);
		// Text sizes are given in pixels, taken from the font manager.
		mNodataText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralSize());
		mUnderstandDetails = (TextView) findViewById(R.id.understand_details);
		mUnderstandDetails.setOnClickListener(this);
		mUnderstandDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralSize());
	}
	@Override
	public void onBackPressed() {
		// In edit mode, back leaves edit mode instead of closing the screen.
		if (bEdit) {
			toNormal();
		} else
			super.onBackPressed();
	}

	/**
	 * Leaves edit mode and empties the selection. It queries again because the adapter ignored
	 * content changes while bEdit was true.
	 */
	private void toNormal() {
		bEdit = false;
		mListAdapter.setDeleteMode(bEdit);
		mTitleLayoutView.setOptionImageRes(R.drawable.title_option_selector);
		mEditIcon.setVisibility(View.VISIBLE);
		mActionLayout.setBackgroundResource(R.drawable.button_blue_selector);
		mActionText.setText(getString(R.string.sms_edit));
		mSelectMap.clear();
		startQuery();
	}

	private void initTitleLayout() {
		mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(getString(R.string.cell_title_message));
		mTitleLayoutView.setOptionLayoutVisible(true);
		// Cancel mirrors back: it leaves edit mode first, and only finishes from normal mode.
		mTitleLayoutView
				.setOnCancelListener(new TopBarView.OnCancelClickListener() {
					@Override
					public void onCancelClickListener() {
						if (bEdit) {
							toNormal();
						} else
							finish();
					}
				});

		mTitleLayoutView
				.setOnOptionListener(new TopBarView.OnOptionClickListener() {
					@Override
					public void onOptionClickListener() {
						// The option button is the select-all toggle in edit mode and opens the
						// menu otherwise.
						if (bEdit) {
							doSelectAction();
						} else {
							menuOption();
						}
					}
				});
	}

	void updateTextSize() {
		mTitleLayoutView.setTitleSize();
		mActionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getButtonGeneralSize());
	}

	/**
	 * Select-all toggle. With 5 of 5 rows selected the map is cleared; with 2 of 5 it is refilled
	 * with all 5 thread ids.
	 */
	private void doSelectAction() {
		if (mSelectMap.size() == mListAdapter.getCount()) {
			mSelectMap.clear();
		} else {
			synchronized (mSelectMap) {
				mSelectMap.clear();
				Cursor cursor = null;
				try {
					// Reads the ids with a separate query on the thread URI rather than through
					// the adapter's cursor.
					cursor = getContentResolver().query(
							MmsManager.THREAD_URI_SIMPLE,
							new String[] { "_id" }, null,
							null, null);
					if (cursor != null) {

						if (cursor.moveToFirst()) {
							do {
								long id = cursor.getLong(0);
								mSelectMap.put(id, id);
							} while (cursor.moveToNext());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		// Refreshes the delete counter, the option icon and the rows' checked state.
		updateUI();
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * With 2 of 5 selected, the button shows the delete label for 2 and the "not all" icon; with 5
	 * of 5 it shows the "all" icon. With zero rows and zero selected, the sizes match, so the
	 * "all" icon is shown.
	 */
	void updateUI() {
		mActionText.setText(getString(R.string.button_delete,
				mSelectMap.size()));
		if (mSelectMap.size() == mListAdapter.getCount()) {
			mTitleLayoutView
					.setOptionImageRes(R.drawable.icon_select_ok);
		} else {
			mTitleLayoutView
					.setOptionImageRes(R.drawable.icon_select_no);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionLayout:
			// A permission problem is detected by the no-data text showing the permission-denied
			// string; the button then only shows a toast.
			if (mNodataText.getVisibility() == View.VISIBLE
					&& this.getString(R.string.permission_denied_nokia_safecenter)
							.equals(mNodataText.getText().toString())) {
				RuyiToast
						.show(this,
								this.getString(R.string.permission_denied_nokia_safecenter));
				return;
			}
			if (bEdit) {
				// The delete dialog opens only when at least one thread is selected.
				if (mSelectMap.size() != 0) {
					dialogConfirm();
				}

			} else {
			    // In normal mode the button composes a message: through the system SMS app's view
			    // intent when PermissionManager reports it enabled, otherwise through
			    // MessageCompose.
			    if( PermissionManager.getInstance(this).isSystemSmsEnabled())			    
			    {

			    	 Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			         sendIntent.putExtra("sms_body", "");
			         sendIntent.setType("vnd.android-dir/mms-sms");
			         startActivity(sendIntent);
			                    
			    }else
			    {
					Intent intent = new Intent();
					intent.setClass(this, MessageCompose.class);
					startActivity(intent);
			    }
			}
			break;
		case R.id.understand_details:
			AuthorizeManager authorizeManager=AuthorizeManager.getInstance(this);
			authorizeManager.startHowAuthorize();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions are paired: onResume starts one here and onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void userLearningDialog() {
		// Returns early while a previous dialog is still showing, so dialogs don't stack.
		if(mLearningDlg != null && mLearningDlg.isShowing()){
			return;
		}		
		mLearningDlg = new CommonConfirmDialog(this);
		mLearningDlg.setTitleTip(R.string.option_title_notify);
		mLearningDlg.setContent(R.string.option_sms_permission_message);
		mLearningDlg.setBtnStr(R.string.option_know);
		// Confirm and cancel run the same steps: dismiss, query again, call checkKitkatSms and
		// record setUserLearnSmsNotification(true).
		mLearningDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				mLearningDlg.dismiss();
				startQuery();
				MmsUtils.checkKitkatSms(ConversationList.this, false);
				PermissionManager.getInstance(ConversationList.this).setUserLearnSmsNotification(true);
			}
		});
		mLearningDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				mLearningDlg.dismiss();
				startQuery();
				MmsUtils.checkKitkatSms(ConversationList.this, false);
				PermissionManager.getInstance(ConversationList.this).setUserLearnSmsNotification(true);
			}
		});
		mLearningDlg.display();
	}

	/**
	 * Builds the options dialog, reusing nothing while one is showing. List positions 0, 1 and 2
	 * map to font size, SMS settings and delete.
	 */
	private void menuOption() {
		if(mMenuDialog != null && mMenuDialog.isShowing())
				return;
		mMenuDialog = new CommonMenuDialog(this);

		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> data = new ArrayList<DialogItemData>();
		data.add(new DialogItemData(R.string.option_fontsize,
				R.drawable.dialog_default_selector));
		data.add(new DialogItemData(R.string.option_sms_setting,
				R.drawable.dialog_default_selector));

		data.add(new DialogItemData(R.string.option_delete_some,
				R.drawable.dialog_warning_selector));
		mMenuDialog.setArrayList(data);
		mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:

					// Starts SetupWizard for a result with request code 0; onActivityResult
					// refreshes the rows when it returns RESULT_OK.
					Intent intent = new Intent();
					intent.setClass(ConversationList.this, SetupWizard.class);
					intent.putExtra(WizardManager.EXTRA_WIZARD_START, 1);
					intent.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
					intent.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
					startActivityForResult(intent, 0);
					break;
				case 1:
					Intent settingIntent = new Intent();
					settingIntent.setClass(ConversationList.this,
							SmsSettingsActivity.class);
					startActivity(settingIntent);
					break;
				case 2:
					// Nothing to delete: keep the menu open
					if (mListAdapter.getCount() == 0)
						return;
					// Enters edit mode: the adapter shows checkboxes, the button turns red, and
					// its label shows a count of 0.
					bEdit = true;
					mListAdapter.setDeleteMode(bEdit);
					mTitleLayoutView
							.setOptionImageRes(R.drawable.icon_select_no);
					mEditIcon.setVisibility(View.GONE);
					mActionLayout
							.setBackgroundResource(R.drawable.button_red_selector);
					mActionText
							.setText(getString(R.string.button_delete, 0));
					break;
				default:
					break;
				}
				 // Reached for every item except delete on an empty list, which returns before
				 // this line.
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
		// Adds one item so the options menu has something to open, which leads to onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if(!bEdit){
			menuOption();
		}
		// Returning false suppresses the system menu; the custom dialog is used instead, and only
		// outside edit mode.
		return false;
	}

	private void dialogConfirm() {
		if(mConfirmDlg != null && mConfirmDlg.isShowing()){
			return;
		}	
		mConfirmDlg = new CommonConfirmDialog(this);

		mConfirmDlg.setTitleTip(R.string.option_delete_title);
		// The message is built from the selection count and the screen title.
		mConfirmDlg.setContent(getString(R.string.option_delete_message,
				mSelectMap.size(), getString(R.string.cell_title_message)));
		mConfirmDlg.setBtnStr(R.string.option_delete_confirm);
		mConfirmDlg.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onConfirm() {

				mConfirmDlg.dismiss();

				// The snapshot lets the worker thread iterate its own map while toNormal clears
				// mSelectMap on the UI thread.
				mTMap = (HashMap<Long, Long>) mSelectMap.clone();
				if (mTMap == null)
					return;

				final HashMap<Long, Long> toDelete = mTMap;
				if (toDelete.size() > 0) {
					// Deletion runs on a plain thread. The toast and toNormal run at once without
					// waiting for it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							MmsManager.delThreadFromDB(ConversationList.this,
									toDelete.values());
						}
					}).start();
				}
				RuyiToast.show(ConversationList.this,
						getString(R.string.toast_delete_sucess));
				toNormal();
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
		// Only RESULT_OK refreshes the rows; other results are ignored.
		if (resultCode == RESULT_OK) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the activity through a WeakReference, so a pending query does not keep a finished
	 * activity in memory.
	 */
	private static class BackgroundQueryHandler extends AsyncQueryHandler {
		private WeakReference<ConversationList> mRef = null;

		public BackgroundQueryHandler(ContentResolver contentResolver,
				ConversationList activity) {
			super(contentResolver);
			mRef = new WeakReference<ConversationList>(activity);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			ConversationList activity = mRef.get();
			// With an activity and a cursor, the cursor goes to the adapter. With an activity and
			// no cursor, the no-data layout is shown. With no activity, the cursor is only closed.
			if (activity != null && cursor != null) {
				// The adapter now owns the cursor
				activity.onQueryComplete2(cursor);
				return;
			} else if (activity != null && cursor == null) {
				activity.mListView.setVisibility(View.GONE);
				activity.mNodataLayout.setVisibility(View.VISIBLE);
				activity.mNodataText.setText(activity
						.getString(R.string.mms_list_nodata));
			}

			// let the cursor not leaked
			if (cursor != null) {
				// Reached when the activity is gone, or when the cursor is null.
				cursor.close();
			}
		}
	}

	/**
	 * Row clicks do nothing in this activity.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
