/*
 * Shows the device call log newest first, with buttons to open the dialer and contacts, and a
 * multi-select delete mode. onCreate wires the views and starts an asynchronous query on the
 * call-log provider. BackgroundQueryHandler delivers the cursor to CallLogListAdapter or switches
 * to the empty-state layout. The title bar's option button either builds the options menu or, in
 * edit mode, toggles select-all. Selected ids live in the static mSelectMap, which the title bar,
 * adapter callbacks and the delete confirmation all read and clear; the delete itself runs on a
 * separate thread.
 */
package com.calnonor.qlauncher.phone;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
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
import com.calnonor.qlauncher.phone.CallLogListAdapter.OnContentChangedListener;
import com.calnonor.qlauncher.phone.CallLogListAdapter.OnSelectChanged;
import com.calnonor.qlauncher.setupwizard.SetupWizard;
import com.calnonor.qlauncher.setupwizard.WizardManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class PhoneMainOld extends BaseActivity implements OnClickListener {
    private CallLogListAdapter mAdapter;
    private ListView mListView;
    private LinearLayout mDailLayout;
    private RelativeLayout mContactLayout;
    private ImageView mIcon,mContact_icon;
    private TextView mDailText,mDeleteText,mNodataText,mUnderstandDetails;
    private CommonConfirmDialog mConfirmDlg;
    private HeightManager mHeightManager;
    /**
     * True while the list is in multi-select delete mode; back, cancel and the title option button
     * all branch on it.
     */
    private boolean bEdit;
    private LinearLayout mBottomBarLayout,mActionLayout;
    private TopBarView mTitleLayoutView;
    private BackgroundQueryHandler mBackgroundQueryHandler;
    private CommonMenuDialog mMenuDialog = null;
    private RelativeLayout mNodataLayout;
    /**
     * Selected call-log row ids, stored as both key and value, so the values can be handed
     * straight to the batch delete. It is public and static, so it outlives a single instance;
     * onDestroy clears it so the next instance starts with nothing selected.
     */
    public static HashMap<Long,Long> mSelectMap = new HashMap<Long,Long>();
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_main);
        
        mBackgroundQueryHandler = new BackgroundQueryHandler(getContentResolver(),PhoneMainOld.this);
        
        mHeightManager = HeightManager.getInstance(this);
        bEdit = false;
        // The bottom bar's height comes from CustomerViewManager rather than the layout file, and
        // its width is forced to fill the parent.
        int height = CustomerViewManager.getOptionLayoutHeight(this);
        mBottomBarLayout = (LinearLayout) findViewById(R.id.phone_bottomLinearLayout);
        LinearLayout.LayoutParams lp = (LayoutParams) mBottomBarLayout.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = height;
        mBottomBarLayout.setLayoutParams(lp);
        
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
        mContact_icon.setLayoutParams(mHeightManager.getContactIconParams());
        
        mNodataLayout = (RelativeLayout) findViewById(R.id.noLayout);
        mNodataText = (TextView) findViewById(R.id.noData);
        
        mUnderstandDetails = (TextView) findViewById(R.id.understand_details);
        mUnderstandDetails.setOnClickListener(this);
        
        mActionLayout = (LinearLayout) findViewById(R.id.actionLayout);
        
        // initTitleLayout must run before the first onResume, because updateSize calls into
        // mTitleLayoutView.
        initTitleLayout();
        // The adapter has to exist before the query result arrives, since onQueryComplete skips
        // the cursor when mAdapter is null.
        initListView();
        startQuery();
        
        PhoneManager.updateReadStateForAll(this);
        
        // Start in normal mode: delete button hidden and the dial/contact bar shown, the same
        // state updateEditMode restores.
        mDeleteText.setVisibility(View.GONE);
        mActionLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Font sizes are re-read every time the activity comes to the foreground, including on
        // return from the font-size wizard started from the menu.
        updateSize();
    }
    
    private void startQuery() {
        // Token 1 with no cookie and no selection, so every call-log row is fetched, ordered by
        // date with the newest first.
        mBackgroundQueryHandler.startQuery(1, null, CallLog.Calls.CONTENT_URI, CallInfo.ALL_PROJECTION_EXTEND,
                null, null, "date DESC");
    }
    
    private void updateSize() {
        // The button text size is applied in pixels to all four text views, so they stay the same
        // size as each other.
        int genSize = FontManagerImpl.getInstance(this).getButtonGeneralSize();
        mTitleLayoutView.setTitleSize();
        mDailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, genSize);
        mDeleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, genSize);
        mNodataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, genSize);
        mUnderstandDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, genSize);
    }

    @Override
    public void onDestroy() {
        // Clearing the static map here keeps a finished instance's selection from carrying into
        // the next one.
        if (mSelectMap != null) {
            mSelectMap.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves delete mode and drops the selection instead of closing the
        // activity.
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
        mTitleLayoutView.setOnCancelListener(new OnCancelClickListener() {
            
            @Override
            public void onCancelClickListener() {
                // The cancel button mirrors back: it leaves edit mode with the selection cleared,
                // or finishes the activity.
                if (bEdit) {
                    updateEditMode(true);
                } else {
                    finish();
                }
            }
        });
        
        mTitleLayoutView.setOnOptionListener(new OnOptionClickListener() {
            
            @Override
            public void onOptionClickListener() {
                if (bEdit) {
                    // Select-all toggle: if every listed row is already selected, this clears the
                    // selection. For example, with 5 calls and 2 selected, 2 != 5, so all 5 ids
                    // are loaded; a second press finds 5 == 5 and clears them.
                    if (mSelectMap.size() == mAdapter.getCount()) {
                        mSelectMap.clear();
                    } else {
                        // Locks on the same map as the delete confirmation, so the copy-and-clear
                        // there cannot interleave with this refill.
                        synchronized(mSelectMap) {
                            mSelectMap.clear();
                            Cursor cursor = null;
                            try {
                                // Reads only the _ID column straight from the provider on the UI
                                // thread, instead of from the adapter's cursor. A query failure is
                                // printed and leaves the map empty.
                                cursor = getContentResolver().query(Calls.CONTENT_URI, 
                                        new String[] {Calls._ID}, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    do {
                                        long id = cursor.getLong(0);
                                        mSelectMap.put(id, id);
                                    } while (cursor.moveToNext());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                    // Refreshes the option icon and delete count, then redraws the rows so their
                    // checked state follows the map.
                    updateSelectUI();
                    mAdapter.notifyDataSetChanged();
                } else {
                    menuOption();
                }
            }
        });
    }
    
    private void initListView() {
        mListView = (ListView) findViewById(R.id.calllog_listview);
        // A fixed 1-pixel divider between call-log rows.
        mListView.setDividerHeight(1);
        
        mAdapter = new CallLogListAdapter(this);
        mAdapter.setOnSelectChangedListener(new OnSelectChanged() {
            
            @Override
            public void onSelectChanged() {
                // Each selection change in a row updates the title icon and the count on the
                // delete button.
                updateSelectUI();
            }
        });
        
        mAdapter.setOnContentChangedListener(new OnContentChangedListener() {
            
            @Override
            public void onContentChanged(CallLogListAdapter adapter) {
                // When the adapter reports a content change, the whole call log is queried again,
                // so the list follows deletions made by the background thread.
                startQuery();
            }
        });
        
        mListView.setAdapter(mAdapter);
    }
    
    
    /**
     * Static, and holding the activity only through a WeakReference, so a pending query does not
     * keep a finished activity in memory.
     */
    private static class BackgroundQueryHandler extends AsyncQueryHandler{
        
        private WeakReference<PhoneMainOld> mRef = null;
        
        public BackgroundQueryHandler(ContentResolver cr,PhoneMainOld mContext) {
            
            super(cr);
            mRef = new WeakReference<PhoneMainOld>(mContext);
        }
        
        
        
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            
            PhoneMainOld mainOld = mRef.get();
            
            // Either the activity is gone or the provider returned no cursor. In the first case a
            // delivered cursor is closed, since nothing will use it. In the second the empty-state
            // text is shown.
            if((mainOld == null)||(cursor == null)){
                
                if(cursor != null){
                    
                    cursor.close();
                }else if(mainOld != null){
                    mainOld.mListView.setVisibility(View.GONE);
                    mainOld.mNodataLayout.setVisibility(View.VISIBLE);
                    mainOld.mNodataText.setText(mainOld.getString(R.string.phone_calllog_detail_none));
                }
                
                return;
            }
            
            if(mainOld.mAdapter != null){
                try{
                    // The adapter takes the new cursor first; visibility is then chosen from its
                    // row count.
                    mainOld.mAdapter.changeCursor(cursor);
                    
                    // With at least one row, the list is shown and scrolled back to the top so the
                    // newest call is visible.
                    if (cursor.getCount() > 0){
                        mainOld.mListView.setVisibility(View.VISIBLE);
                        mainOld.mNodataLayout.setVisibility(View.GONE);
                        if(mainOld.mAdapter != null)
                            mainOld.mListView.scrollTo(0, 0);
                        else{
                            if(cursor != null){
                                
                                cursor.close();
                            }
                        }
                        
                    } else {
                        // With zero rows, the list is hidden and the "none" message is shown
                        // instead.
                        mainOld.mListView.setVisibility(View.GONE);
                        mainOld.mNodataLayout.setVisibility(View.VISIBLE);
                        mainOld.mNodataText.setText(mainOld.getString(R.string.phone_calllog_detail_none));
                        
                        if(cursor != null){
                            
                            cursor.close();
                        }
                        
                    } 
                    
                }catch(Exception e){
                    // Any exception while handing over the cursor falls back to the same
                    // empty-state display.
                    mainOld.mListView.setVisibility(View.GONE);
                    mainOld.mNodataLayout.setVisibility(View.VISIBLE);
                    mainOld.mNodataText.setText(mainOld.getString(R.string.phone_calllog_detail_none));
                    e.printStackTrace();
                }
                   
            }

        }
    }

    @Override
    public void onClick(View view) {
        
        switch (view.getId()) {
        case R.id.dailLayout:
            Intent intent = new Intent();
            intent.setClass(this, PhoneDailActivity.class);
            startActivity(intent);
            break;
        case R.id.contactLayout:
            Intent intent2 = new Intent();
            intent2.setClass(this, ContactsListActivity.class);
            startActivity(intent2);
            break;
        case R.id.delete_text:
            // The delete button only opens the confirmation when at least one row is selected;
            // with nothing selected a tap does nothing.
            if(mSelectMap.size() != 0){
               dialogConfirm();
            }
            break;
        case R.id.understand_details:
            AuthorizeManager authorizeManager = AuthorizeManager.getInstance(this);
            // Delegates to AuthorizeManager, which is linked from the empty-state layout's details
            // text.
            authorizeManager.startHowAuthorize();
            break;
        default:
            break;
        }
    }
    
    private void updateEditMode(boolean bCancel) {
        // Always leaves delete mode and restores the normal title, option icon and action bar. The
        // selection is dropped only when bCancel is true. The confirm path passes false because it
        // has already cleared the map.
        bEdit = false;
        mAdapter.setDeleteMode(false);
        mTitleLayoutView.setTitle(getString(R.string.phone_calllog_title));
        mTitleLayoutView.setOptionImageRes(R.drawable.title_option_selector);
        mActionLayout.setVisibility(View.VISIBLE);
        mDeleteText.setVisibility(View.GONE);
        
        if (bCancel) {
            mSelectMap.clear();
        }
        // Resets the delete button label to a count of 0 for the next time edit mode is entered.
        mDeleteText.setText(getString(R.string.button_delete, 0));
    }
    
    private void updateSelectUI() {
        // The icon shows "all selected" only when the count equals the adapter's row count, so an
        // empty list with an empty selection gives 0 == 0 and the "all selected" icon.
        int count = mSelectMap != null ? mSelectMap.size() : 0;
        if (count == mAdapter.getCount()) {
            mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_ok);
        } else {
            mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
        }
        mDeleteText.setText(getString(R.string.button_delete, count));
    }
    
    private void menuOption() {
        // Returns early while a menu dialog is still showing, so a second one is not created over
        // it.
        if (mMenuDialog != null && mMenuDialog.isShowing()) {
            return;
        }
        mMenuDialog = new CommonMenuDialog(this);
        mMenuDialog.setTitle(R.string.option_title);
        ArrayList<DialogItemData> arrayList = new ArrayList<DialogItemData>();
        arrayList.add(new DialogItemData(R.string.option_fontsize, R.drawable.dialog_default_selector));
        arrayList.add(new DialogItemData(R.string.option_delete_some, R.drawable.dialog_warning_selector));
        mMenuDialog.setArrayList(arrayList);
        mMenuDialog.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch(position){
                // Position 0 opens SetupWizard with start and end both set to step 1 and state
                // false, for the font-size option. It uses request code 0, which onActivityResult
                // handles.
                case 0:
                    Intent intentSetup = new Intent();
                    intentSetup.setClass(PhoneMainOld.this, SetupWizard.class);
                    intentSetup.putExtra(WizardManager.EXTRA_WIZARD_START, 1);
                    intentSetup.putExtra(WizardManager.EXTRA_WIZARD_END, 1);
                    intentSetup.putExtra(WizardManager.EXTRA_WIZARD_STATE, false);
                    startActivityForResult(intentSetup, 0);
                    break;
                case 1:
                    // Position 1 enters delete mode. updateSelectUI then sets the option icon and
                    // delete count from whatever is already in mSelectMap.
                    bEdit = true;
                    mAdapter.setDeleteMode(true);
                    mTitleLayoutView.setOptionImageRes(R.drawable.icon_select_no);
                    mTitleLayoutView.setTitle(getString(R.string.option_delete_some));
                    mDeleteText.setVisibility(View.VISIBLE);
                    mActionLayout.setVisibility(View.GONE);
                    updateSelectUI();
                    break;
                }
                // The dialog is dismissed after either choice, and after any other position too.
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
    
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single placeholder item so the platform has a menu to open and calls
        // onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        if (!bEdit) {
            menuOption();
        }

        // Returning false stops the system menu from opening. Outside edit mode the app's own menu
        // dialog is built instead.
        return false;
    }
    
    private void dialogConfirm() {
        
        // Returns early while a confirmation is still showing, which keeps repeated delete taps
        // from stacking dialogs.
        if (mConfirmDlg != null && mConfirmDlg.isShowing()) {
            return;
        }
        
        mConfirmDlg = new CommonConfirmDialog(this);
        mConfirmDlg.setTitleTip(R.string.option_delete_title);
        // The message is filled with the number of selected rows and the call-log title.
        mConfirmDlg.setContent(getString(R.string.option_delete_message, mSelectMap.size(),
                getString(R.string.phone_calllog_title)));
        mConfirmDlg.setBtnStr(R.string.option_delete_confirm);
        mConfirmDlg.setButtonBackground(R.drawable.dialog_warning_selector);
        mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                mConfirmDlg.dismiss();
                synchronized (mSelectMap) {
                    if(mSelectMap.size() > 0){
                        // The selection is copied under the lock and then cleared, so the delete
                        // thread works on its own snapshot while the UI can change the map again.
                        final HashMap<Long,Long> toDelete = new HashMap<Long,Long>(mSelectMap);
                        mSelectMap.clear();
                        new Thread(new Runnable() {
						
							@Override
							public void run() {
								// Passes the selected ids to PhoneManager off the UI thread. The
								// list refreshes when the adapter's content-change callback reruns
								// startQuery.
								PhoneManager.deleteBatchCallLogFromDB(PhoneMainOld.this, toDelete.values());
							}
						}).start();
                    
                    }
                }
                RuyiToast.show(PhoneMainOld.this, getString(R.string.toast_delete_sucess));
                // The selection was already copied for the delete thread and cleared above, so
                // there is nothing left to drop here.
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
		// Any request that returns RESULT_OK redraws the list rows. The only request started here
		// is the font-size wizard, with code 0.
		if (resultCode == Activity.RESULT_OK) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
