/*
 * Drives one SOS settings screen showing one of three steps picked by setMode: phone SOS contacts,
 * message SOS contacts, or the SOS message text. onAttach stores the activity, then onCreateView
 * inflates the layout and calls setupViews, which binds the views and then calls updateView.
 * updateView switches the visible sections by mMode and loads that step's data from SosManager.
 * Contact rows are rebuilt from mContactRIDList, which the delete dialog edits in place, while the
 * add menu hands creating or choosing a contact to other activities. On a Lewa configuration with
 * two SIMs, the phone step also picks or clears a default sending SIM.
 */
package com.calnonor.qlauncher.setupwizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonConfirmDialog.OnCancelListener;
import com.eldevan.common.widget.CommonConfirmDialog.OnConfirmListener;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactCreateActivity;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.eldevan.common.mms.MessageSender;
import com.calnonor.qlauncher.sos.SosManager;

import java.util.ArrayList;
import java.util.List;

public class SosFragment extends BaseFragment implements OnClickListener {
	// 0: sos phone contacts, 1: sos message contacts, 2: sos message text
	private int mMode = 0;
	
	private TopBarView mTitleLayoutView;
	
	private TextView mNavigateInfo = null;
	
	private ImageView mModeInfoImg = null;
	private TextView mModeInfoTop = null;
	private TextView mModeInfoBottom = null;
	private LinearLayout mListLayout = null;
	private Button mContactAddBtn = null;
	private EditText mMessageEditor = null;
	private Button mEditBtn = null;
	private LinearLayout mContactsLayout;
	private LinearLayout mEditLayout;
	
	private Activity mActivity = null;
	private FontManagerImpl mFontManager;
	
	private LayoutInflater mInflater = null;
	/**
	 * Raw contact ids, as strings, of the list shown in the current mode. updateView reloads it
	 * and the delete dialog shrinks it. Each entry must parse as a number, since rows use
	 * Integer.parseInt and deletion uses Long.parseLong.
	 */
	private List<String>mContactRIDList = null;
	
	private CommonConfirmDialog mConfirmDlg;
	
	private TextView mSimInfo;
	private LinearLayout mSimChooseLayout;
	private RelativeLayout mSim1Layout;
	private RelativeLayout mSim2Layout;
	private TextView mSim1Info;
	private TextView mSim2Info;
	private ImageView mSim1Img;
	private ImageView mSim2Img;
	/**
	 * Index of the default SIM for sending: 0 is the first and 1 the second. -1 means none is
	 * chosen, and it also holds until updateView reads the saved value.
	 */
	private int mDefaultSendMessageSimId = -1;
	
	private CommonMenuDialog	 mMenuDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sos_setwizard, container, false);
		// Uses mActivity, so onAttach must have run before onCreateView; the inflater is kept for
		// building contact rows later.
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFontManager = FontManagerImpl.getInstance(mActivity);
		initTopBarView(v);
		setupViews(v);
		return v;
	}
	
	
	
	/**
	 * Sets the title to the wizard or the settings text according to the inherited wizard flag,
	 * and passes the top bar's cancel tap to the inherited listener.
	 */
	private void initTopBarView(View view){
		mTitleLayoutView = (TopBarView)view.findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		if(mSetupWizardSate){
			mTitleLayoutView.setTitle(getString(R.string.setupwizard_sos));
		}else{
			mTitleLayoutView.setTitle(getString(R.string.settings_sos));
		}

		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener(){

			@Override
			public void onCancelClickListener() {
				mListener.onTopbarCancelListener();
			}
		});
	}
	
	/**
	 * Every view must be bound before updateView and updateTextSize run at the end, since both use
	 * them without null checks apart from mNavigateInfo.
	 */
	public void setupViews(View v){
		mNavigateInfo = (TextView)v.findViewById(R.id.sos_setwizard_navigateInfo);
		mModeInfoImg = (ImageView)v.findViewById(R.id.sos_setwizard_infoImg);
		mModeInfoTop = (TextView)v.findViewById(R.id.sos_setwizard_infoTop);
		mModeInfoBottom = (TextView)v.findViewById(R.id.sos_setwizard_infoBottom);
		mListLayout = (LinearLayout)v.findViewById(R.id.sos_setwizard_listLayout);
		mContactAddBtn = (Button)v.findViewById(R.id.sos_setwizard_addBtn);
		mContactAddBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				menuOption();
			}
			
		});
		mMessageEditor = (EditText)v.findViewById(R.id.sos_setwizard_editor);
		mEditBtn = (Button)v.findViewById(R.id.sos_setwizard_doneBtn);
		mEditBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Done saves the editor's current text through SosManager and confirms with a
				// toast; nothing else on screen changes.
				SosManager.getInstance(mActivity).saveSosMessage(mMessageEditor.getText().toString());
				RuyiToast.show(mActivity, R.string.sos_setupwizard_info_saved);
			}
		});
		
		mContactsLayout = (LinearLayout)v.findViewById(R.id.sos_setwizardContactsLayout);
		mEditLayout = (LinearLayout)v.findViewById(R.id.sos_setwizardEditLayout);
	
		mSimChooseLayout = (LinearLayout)v.findViewById(R.id.sos_setwizardSimLayout);
		mSimInfo = (TextView)v.findViewById(R.id.sos_setwizardSimInfo);
		mSim1Layout = (RelativeLayout)v.findViewById(R.id.sos_setwizardSim1);
		mSim2Layout = (RelativeLayout)v.findViewById(R.id.sos_setwizardSim2);
		mSim1Info = (TextView)v.findViewById(R.id.sos_setwizardSim1Text);
		mSim2Info = (TextView)v.findViewById(R.id.sos_setwizardSim2Text);
		mSim1Img = (ImageView)v.findViewById(R.id.sos_setwizardSim1Img);
		mSim2Img = (ImageView)v.findViewById(R.id.sos_setwizardSim2Img);
		// The SIM rows and their images share this fragment's onClick, so tapping either part of a
		// row has the same effect.
		mSim1Layout.setOnClickListener(this);
		mSim2Layout.setOnClickListener(this);
		mSim1Img.setOnClickListener(this);
		mSim2Img.setOnClickListener(this);
		
		updateView();
		updateTextSize();
		
		
	}

	/**
	 * Sizes are in pixels. The general size covers the labels, the add button and the editor, the
	 * button size covers the done button, and the hint size covers the lower info line.
	 */
	private void updateTextSize(){
		int size = mFontManager.getGeneralSize();
		int hintSize = mFontManager.getGeneralHintSize();
		mModeInfoTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mSim1Info.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mSim2Info.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mContactAddBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mMessageEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		size = mFontManager.getButtonGeneralSize();
		mEditBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mModeInfoBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
	}
	
	/**
	 * Does nothing until setupViews has bound mNavigateInfo, so setMode may come first and takes
	 * effect on the next updateView. The switch sets the step label, texts, icon and visible
	 * sections, then the step's data is loaded. A mode outside 0 to 2 matches no case and is then
	 * loaded like mode 0.
	 */
	@Override
	public void updateView() {
		if(mNavigateInfo != null){
			switch(mMode){
			case 0:{
				mNavigateInfo.setText("1/3");
				mModeInfoTop.setText(mActivity.getString(R.string.sos_setupwizard_info_phone_top));
				mModeInfoBottom.setText(mActivity.getString(R.string.sos_setupwizard_info_phone_bottom));
				mModeInfoImg.setImageResource(R.drawable.cell_app_phone);
				mContactsLayout.setVisibility(View.VISIBLE);
				mEditLayout.setVisibility(View.GONE);
				mSimChooseLayout.setVisibility(View.GONE);
				mSimInfo.setVisibility(View.GONE);
				
				// The SIM chooser appears only for a Lewa customer configuration with exactly two
				// SIMs. Otherwise both SIM views stay hidden and mDefaultSendMessageSimId keeps
				// its current value.
				if(CustomerManager.getInstance(getActivity()).getCustomerConfiguration() instanceof Lewa && MessageSender.getSimList(mActivity).size()==2){
					mSimChooseLayout.setVisibility(View.VISIBLE);
					mSimInfo.setVisibility(View.VISIBLE);
					mDefaultSendMessageSimId = SosManager.getInstance(mActivity).getSendMessagDefaultSimId();
					updateChooseSimView();
				}else{
					mSimChooseLayout.setVisibility(View.GONE);
					mSimInfo.setVisibility(View.GONE);
				}
			}
			break;
			case 1:{
				mNavigateInfo.setText("2/3");
				mModeInfoTop.setText(mActivity.getString(R.string.sos_setupwizard_info_mms_top));
				mModeInfoBottom.setText(mActivity.getString(R.string.sos_setupwizard_info_mms_bottom));
				mModeInfoImg.setImageResource(R.drawable.cell_app_message);
				mContactsLayout.setVisibility(View.VISIBLE);
				// In the message step the add button stays visible no matter how many contacts are
				// listed.
				mContactAddBtn.setVisibility(View.VISIBLE);
				mEditLayout.setVisibility(View.GONE);
				mSimInfo.setVisibility(View.GONE);
				mSimChooseLayout.setVisibility(View.GONE);
				
			}
			break;
			case 2:{
				mNavigateInfo.setText("3/3");
				mModeInfoTop.setText(mActivity.getString(R.string.sos_setupwizard_info_message_top));
				mModeInfoBottom.setText(mActivity.getString(R.string.sos_setupwizard_info_message_bottom));
				mModeInfoImg.setImageResource(R.drawable.cell_app_message);
				mContactsLayout.setVisibility(View.GONE);
				mEditLayout.setVisibility(View.VISIBLE);
				mSimChooseLayout.setVisibility(View.GONE);
				mSimInfo.setVisibility(View.GONE);
			}
			break;
			}
			if(mMode == 2){
				// the message editor shows the stored message and no contact list
				mMessageEditor.setText(SosManager.getInstance(mActivity).getSosMessage());
			}else if(mMode == 1){
				mContactRIDList = SosManager.getInstance(mActivity).getSosContactsList(false);
				updateContactListView();
			}else{
				// The phone step loads the phone list (true) and hides the add button once it
				// holds an entry. For example, one saved contact hides the button and zero shows
				// it.
				mContactRIDList = SosManager.getInstance(mActivity).getSosContactsList(true);
				if(mContactRIDList.size() >= 1){
					mContactAddBtn.setVisibility(View.GONE);
				}else{
					mContactAddBtn.setVisibility(View.VISIBLE);
				}
				updateContactListView();
			}
		}
	}
	
	/**
	 * Each call clears the layout and inflates one row per id, so repeated calls never duplicate
	 * rows. A null list leaves the layout untouched.
	 */
	private void updateContactListView(){
		if(mContactRIDList != null){		
			mListLayout.removeAllViews();
			int size = mFontManager.getListGeneralSize();
			for(final String rawId : mContactRIDList){
				final LinearLayout oneView = (LinearLayout)mInflater.inflate(R.layout.sos_setupwizard_onecontact, 
					mListLayout, false); 
				TextView nameView = (TextView)oneView.findViewById(R.id.onecontactName);
				TextView numberView = (TextView)oneView.findViewById(R.id.onecontactNumber);
				Button avatarButton = (Button)oneView.findViewById(R.id.onecontactImg);
				final ImageView actionImg = (ImageView)oneView.findViewById(R.id.onecontactActionImg);
				
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				avatarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getListHintSize());
				// Name and first number are looked up by raw id. A null or empty name leaves the
				// avatar button as the layout defines it.
				final String name = ContactManager.getContactNameFromRawId(mActivity, Integer.parseInt(rawId));
				nameView.setText(name);
				
				numberView.setText(ContactManager.getFirstNumberFromRawContactId(mActivity, rawId));
				
				if (name != null && name.length() != 0) {
					// The avatar uses the last character of the name, not the first; for example
					// "Ana Li" gives "i", which also selects the round icon.
					String firstName = name.substring(name.length() - 1, name.length());
					avatarButton.setText(firstName);
					avatarButton.setBackgroundDrawable(new BitmapDrawable(ContactManager.getContactRoundIcon(mActivity, firstName.charAt(0))));
				}
				
				// The delete icon captures this row's name and id, so the dialog shows the name
				// and removes exactly this entry.
				actionImg.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						deleteDialog(name, rawId);
					}					
				});

				mListLayout.addView(oneView);
			}
		}
		
	}
	
	/**
	 * Only stores the mode; the screen changes on the next updateView call.
	 */
	@Override
	public void setMode(int mode){
		mMode = mode;
	}
	
	/**
	 * Returns early while a confirm dialog is already showing, so a double tap opens only one
	 * dialog.
	 */
	private void deleteDialog(String name, final String rawId) {
		if (mConfirmDlg != null && mConfirmDlg.isShowing()) {
			return;
		}
		mConfirmDlg = new CommonConfirmDialog(mActivity);
		mConfirmDlg.setTitleTip(R.string.mms_option_delete);
		String content = String.format(getString(R.string.delete_sos_mms_message), name);
		mConfirmDlg.setContent(content);
		mConfirmDlg.setBtnStr(R.string.option_delete_confirm);
		mConfirmDlg.setButtonBackground(R.drawable.dialog_warning_selector);
		mConfirmDlg.setOnConfirmListener(new OnConfirmListener() {

			@Override
			public void onConfirm() {
				mConfirmDlg.dismiss();
				// Mode 1 deletes from the message list (false) and any other mode from the phone
				// list (true), matching the flags updateView loads with.
				if(mMode == 1){
					SosManager.getInstance(mActivity).deleteContactFromSos(Long.parseLong(rawId),false);
				}else{
					SosManager.getInstance(mActivity).deleteContactFromSos(Long.parseLong(rawId),true);
				}
				// Removes the id locally and redraws instead of reloading from SosManager. For
				// example, deleting the only phone contact leaves the list empty, so the add
				// button shows again.
				mContactRIDList.remove(rawId);
				if(mMode != 1 && mContactRIDList.size() >= 1){
					mContactAddBtn.setVisibility(View.GONE);
				}else{
					mContactAddBtn.setVisibility(View.VISIBLE);
				}
				updateContactListView();
			}
		});
		mConfirmDlg.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel() {
				mConfirmDlg.dismiss();
			}
		});
		mConfirmDlg.display();
	}

	/**
	 * Stores the activity that the other methods use for resources, system services and
	 * SosManager.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	
	
	/**
	 * Hides the soft keyboard the message editor may have opened when the screen is left; any
	 * exception is only printed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mMessageEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a two-item menu, create or choose a contact, and ignores the call while the previous
	 * menu is still showing.
	 */
	private void menuOption(){
		if(mMenuDialog != null && mMenuDialog.isShowing()){
			return;
		}
		mMenuDialog = new CommonMenuDialog(mActivity);
		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> items = new ArrayList<DialogItemData>();
		items.add(new DialogItemData(R.string.contact_create, R.drawable.dialog_default_selector));
		items.add(new DialogItemData(R.string.contact_choose_title, R.drawable.dialog_default_selector));
		mMenuDialog.setArrayList(items);
		mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Position 0 opens the contact editor and position 1 the contact list. The request
				// code depends on mode 1 versus the rest, and because startActivityForResult is
				// called on the activity, the result goes to the activity.
				switch (position) {
				case 0:// create new
					intent.setClass(mActivity, ContactCreateActivity.class);
					if (mMode == 1) {// message
						mActivity.startActivityForResult(intent, SetupWizard.CODE_SOS_MMS_CREATE);
					} else {
						mActivity.startActivityForResult(intent, SetupWizard.CODE_SOS_PHONE_CREATE);
					}
					break;
				case 1:// choose from contact
					// Named by class name: the contact list itself opens this wizard.
					intent.setClassName(mActivity, "com.calnonor.qlauncher.contact.ContactsListActivity");
					// Quick mode of the contact list (CONTACT_LIST_MODE_QUICK) is used for choosing
					// an existing contact.
					intent.putExtra("mode", 2);
					if( mMode == 1){
						mActivity.startActivityForResult(intent, SetupWizard.CODE_SOS_MMS_CHOOSE);
					}else{
						mActivity.startActivityForResult(intent, SetupWizard.CODE_SOS_PHONE_CHOOSE);
					}
					break;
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


	/**
	 * Tapping the chosen SIM clears the choice and tapping the other selects it. For example, with
	 * index 0 chosen, a tap on the first SIM gives -1 and a tap on the second gives 1. The new
	 * value is drawn and saved at once.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sos_setwizardSim1:
		case R.id.sos_setwizardSim1Img:
			if(mDefaultSendMessageSimId == 0){
				mDefaultSendMessageSimId = -1;
			}else{
				mDefaultSendMessageSimId = 0;
			}
			break;
		case R.id.sos_setwizardSim2:
		case R.id.sos_setwizardSim2Img:
			if(mDefaultSendMessageSimId == 1){
				mDefaultSendMessageSimId = -1;
			}else{
				mDefaultSendMessageSimId = 1;
			}
			break;
		}
		updateChooseSimView();
		SosManager.getInstance(mActivity).saveSendMessagDefaultSimIndex(mDefaultSendMessageSimId);
	}
	
	/**
	 * The chosen SIM gets the _10 image and the other the _01 image; with -1 both get _01.
	 */
	private void updateChooseSimView(){
		if(mDefaultSendMessageSimId == 0){
			mSim1Img.setImageResource(R.drawable.fontsize_selector_10);
			mSim2Img.setImageResource(R.drawable.fontsize_selector_01);
		}else if(mDefaultSendMessageSimId == 1){
			mSim1Img.setImageResource(R.drawable.fontsize_selector_01);
			mSim2Img.setImageResource(R.drawable.fontsize_selector_10);
		}else{
			mSim1Img.setImageResource(R.drawable.fontsize_selector_01);
			mSim2Img.setImageResource(R.drawable.fontsize_selector_01);
		}
	}
}
