/*
 * Builds the form that creates a new contact or edits an existing one with a name, up to five
 * phone numbers and an optional avatar, and writes the result to the system contacts provider and
 * to the launcher provider's contact-icon table. onCreate resolves the contact and raw contact ids
 * from the launching intent, and those ids decide edit mode. getView then binds and prefills the
 * fields, initTitle sets the top bar and initParams sizes the rows. Picking an avatar goes through
 * ContactChooseIcon and onActivityResult, which leaves the rounded image bytes in iconData for
 * saveContactIcon to write after a successful save. Saving runs in doSaveAction's background task,
 * which calls editContact or insertContact, updates cached call-log names, sets the activity
 * result and finishes.
 */
package com.calnonor.qlauncher.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.tool.ImageUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.database.ColumDef;
import com.calnonor.qlauncher.database.LauncherProvider;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Acts as the click listener for the avatar views and for the cancel and save layouts registered
 * in getView; onClick routes by view id.
 */
public class ContactCreateActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "ContactCreateActivity";
	/**
	 * True below API level 5, where ContactsContract does not exist; the contact reads and writes
	 * below branch on it to use the Contacts.People API instead, and editContact simply returns
	 * false there.
	 */
	private static final boolean SDK_VERSION_DONUT = Build.VERSION.SDK_INT < 5;

	private LinearLayout mIconLayout;
	private LinearLayout mNameLayout;
	private LinearLayout mNumber1Layout;
	private LinearLayout mNumber2Layout;
	private LinearLayout mNumber3Layout;
	private LinearLayout mNumber4Layout;
	private LinearLayout mNumber5Layout;
	private LinearLayout mBottomLayout;
	
	private EditText mNameEditor;
	private EditText mPhoneEditor;
	private EditText mPhoneEditor2;
	private EditText mPhoneEditor3;
	private EditText mPhoneEditor4;
	private EditText mPhoneEditor5;
	
	private ImageView mChooseIconImgBtn;
	private ImageView mCoverIconImgBtn;
	private ImageView mCtSelectorCover;

	private TextView mChooseIconInfoText;
	
	private TextView mNumber_info;
	private TextView mNumber_info2;
	private TextView mNumber_info3;
	private TextView mNumber_info4;
	private TextView mNumber_info5;
	private TextView mName_info;
	
	private LinearLayout mCancelCoverLayout;
	private LinearLayout mSaveCoverLayout;
	
	private TextView mCancelText;
	private TextView mSaveText;
	
	private FontManagerImpl mFontManager;
	private CellManager mCellManager;
	private HeightManager mHeightManager;
	
	private LinearLayout.LayoutParams mLinearLp;
    private View mWaitingLayout;
	//contact_id
	private int mContactId = -1;
	/**
	 * Raw contact id of the edited contact, -1 when unknown; it keys the name and phone rows
	 * editContact writes and the launcher icon row, so it must be resolved before getView runs.
	 */
	private long mRawContactId = -1;

	//is edit contact flag
	private boolean mIsEdit = false;
	/**
	 * One LayoutParams instance shared by the avatar, its cover and the selector overlay, so all
	 * three stay the same size and centred on each other.
	 */
	private FrameLayout.LayoutParams contactHeadps = null;
	/**
	 * Rounded avatar bytes from the last pick in onActivityResult, null until an icon is chosen;
	 * saveContactIcon consumes and clears it.
	 */
	private byte[] iconData = null;
	private final int REQUEST_CODE_CHOOSE_ICON = 2;
	/**
	 * Fetched in getView and used by every cancel and save path to hide the keyboard before
	 * leaving, so getView must run before any listener can fire.
	 */
	private InputMethodManager imm = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_create);
		
		mFontManager = FontManagerImpl.getInstance(this);
		mCellManager = CellManager.getInstance(getApplicationContext());
		mHeightManager = HeightManager.getInstance(this);
		
		final Intent intent = getIntent();
		mContactId = intent.getIntExtra(ContactManager.EXTRA_CONTACT_ID, -1);
		// The raw id is read as an int extra and widened to long; when absent it stays -1.
		mRawContactId = intent.getIntExtra(ContactManager.EXTRA_CONTACT_RAW_ID, -1);
		// With only one of the two ids supplied, ContactManager derives the other so later code
		// can use both; if neither is supplied both stay -1 and the screen creates a new contact.
		if(mContactId == -1 && mRawContactId != -1){
			mContactId = ContactManager.getContactIdFromRawId(this, (int)mRawContactId);
		}
		if(mContactId != -1 && mRawContactId == -1){
			mRawContactId = ContactManager.getRawContactIdFromId(this, mContactId);
		}
		
		// Either id is enough for edit mode; an intent carrying only EXTRA_CONTACT_RAW_ID 42
		// yields mIsEdit true even if the derived contact id comes back as -1.
		mIsEdit = (mContactId != -1 || mRawContactId != -1);
		// Order matters: getView binds the views and imm, and initTitle and initParams dereference
		// those fields.
		getView(intent,mIsEdit);
		initTitle(mIsEdit);
		initParams();
	}

	private void initParams(){
		// Every name and number row gets the list item height, and each label beside a row gets a
		// square of that height.
		int squareLayoutHeight = mHeightManager.getListItemHeight(false);
		int optionLayoutHeight = CustomerViewManager.getOptionLayoutHeight(this);
		
		// init bottom layout params
		mLinearLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, optionLayoutHeight);
		mLinearLp.gravity = Gravity.BOTTOM;
		mBottomLayout.setLayoutParams(mLinearLp);
		
		// Avatar edge is 28 percent of the screen width with integer division, for example a 720
		// px wide screen gives 720*28/100 = 201 px.
		int contactIconSize = mHeightManager.getScreenWidth()*28/100;
		contactHeadps = new FrameLayout.LayoutParams(contactIconSize, contactIconSize);
		contactHeadps.gravity = Gravity.CENTER;
		contactHeadps.setMargins(2, 2, 2, 2);
		mChooseIconImgBtn.setLayoutParams(contactHeadps);
		mCoverIconImgBtn.setLayoutParams(contactHeadps);
		mCtSelectorCover.setLayoutParams(contactHeadps);

		// One params object is reused for all six rows and another for all six labels, so a later
		// change to either object affects every row or every label at once.
		LinearLayout.LayoutParams rLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, squareLayoutHeight);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(squareLayoutHeight, squareLayoutHeight);
		// init name layout
		mNameLayout.setLayoutParams(rLayoutParams);
		// init number layouts
		mNumber1Layout.setLayoutParams(rLayoutParams);
		mNumber2Layout.setLayoutParams(rLayoutParams);
		mNumber3Layout.setLayoutParams(rLayoutParams);
		mNumber4Layout.setLayoutParams(rLayoutParams);
		mNumber5Layout.setLayoutParams(rLayoutParams);
		mNumber_info.setLayoutParams(iconLayoutParams);
		mNumber_info2.setLayoutParams(iconLayoutParams);
		mNumber_info3.setLayoutParams(iconLayoutParams);
		mNumber_info4.setLayoutParams(iconLayoutParams);
		mNumber_info5.setLayoutParams(iconLayoutParams);
		mName_info.setLayoutParams(iconLayoutParams);
		
	}
	
	private void initTitle(boolean isEdit) {
		TopBarView topBarView = (TopBarView) findViewById(R.id.titleView);
		topBarView.setTitleSize();
		if (isEdit) {
			topBarView.setTitle(R.string.contact_edit);
		} else {
			topBarView.setTitle(R.string.contact_create);
		}
		
		// The top bar's cancel hides the keyboard and closes without saving, discarding field
		// edits and any chosen icon.
		topBarView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			
			@Override
			public void onCancelClickListener() {
				imm.hideSoftInputFromWindow(mNameEditor.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(mPhoneEditor.getWindowToken(), 0);
				finish();
			}
		});
	}

	private void getView(Intent intent,boolean isEdit) {
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		mWaitingLayout = findViewById(R.id.waiting_dialog);
		
		mIconLayout = (LinearLayout) findViewById(R.id.iconLayout);
		
		mNameLayout = (LinearLayout) findViewById(R.id.nameLayout);

		mNumber1Layout = (LinearLayout) findViewById(R.id.number1Layout);
		mNumber_info = (TextView) findViewById(R.id.number_info);
		
		mNumber2Layout = (LinearLayout) findViewById(R.id.number2Layout);
		mNumber3Layout = (LinearLayout) findViewById(R.id.number3Layout);
		
		mNumber4Layout = (LinearLayout) findViewById(R.id.number4Layout);
		mNumber5Layout = (LinearLayout) findViewById(R.id.number5Layout);
		
		mNumber_info2 = (TextView) findViewById(R.id.number_info2);
		mNumber_info3 = (TextView) findViewById(R.id.number_info3);
		mNumber_info4 = (TextView) findViewById(R.id.number_info4);
		mNumber_info5 = (TextView) findViewById(R.id.number_info5);
		mName_info = (TextView) findViewById(R.id.name_info);
		
		mBottomLayout = (LinearLayout) findViewById(R.id.actionLayout);
		mCancelCoverLayout = (LinearLayout) findViewById(R.id.cancelCoverLayout);
		mCancelCoverLayout.setOnClickListener(this);
		mSaveCoverLayout = (LinearLayout) findViewById(R.id.saveCoverLayout);
		mSaveCoverLayout.setOnClickListener(this);
		mCancelText = (TextView) findViewById(R.id.cancelText);
		mSaveText = (TextView) findViewById(R.id.saveText);
		
		//set contact name
		mNameEditor = (EditText) findViewById(R.id.edit_name);
		// Fields are prefilled from intent extras; in edit mode these same extras are what
		// shownRows matches against the stored phone rows, so they must be the numbers as shown.
		mNameEditor.setText(intent.getStringExtra(ContactManager.EXTRA_NAME));
		// The name field gets a listener built with true, which caps it at 15 characters.
		mNameEditor.addTextChangedListener(new InputLengthTextChangeListener(true));
		
		//set contact number
		mPhoneEditor = (EditText) findViewById(R.id.edit_phoneNumber);
		mPhoneEditor.setText(intent.getStringExtra(ContactManager.EXTRA_NUMBER));
		// Every number field gets a listener built with false, which checks all five number fields
		// at once and caps each at 20 characters.
		mPhoneEditor.addTextChangedListener(new InputLengthTextChangeListener(false));

	    mPhoneEditor2 = (EditText) findViewById(R.id.edit_phoneNumber2);
	    mPhoneEditor2.setText(intent.getStringExtra(ContactManager.EXTRA_NUMBER2));
	    mPhoneEditor2.addTextChangedListener(new InputLengthTextChangeListener(false));
	    
	    mPhoneEditor3 = (EditText) findViewById(R.id.edit_phoneNumber3);
	    mPhoneEditor3.setText(intent.getStringExtra(ContactManager.EXTRA_NUMBER3));
	    mPhoneEditor3.addTextChangedListener(new InputLengthTextChangeListener(false));
	    
	    mPhoneEditor4 = (EditText) findViewById(R.id.edit_phoneNumber4);
	    mPhoneEditor4.setText(intent.getStringExtra(ContactManager.EXTRA_NUMBER4));
	    mPhoneEditor4.addTextChangedListener(new InputLengthTextChangeListener(false));
	    
	    mPhoneEditor5 = (EditText) findViewById(R.id.edit_phoneNumber5);
	    mPhoneEditor5.setText(intent.getStringExtra(ContactManager.EXTRA_NUMBER5));
	    mPhoneEditor5.addTextChangedListener(new InputLengthTextChangeListener(false));
	    
		mChooseIconImgBtn = (ImageView) findViewById(R.id.contact_icon);
		// The default avatar and its cover are set first; in edit mode a stored icon may replace
		// the avatar below.
		mChooseIconImgBtn.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.contact_avatar_pic_default));
		mCoverIconImgBtn = (ImageView) findViewById(R.id.create_ct_cover);
		mCoverIconImgBtn.setImageBitmap(StorageUtil.readBitMap(this, R.drawable.contact_avatar_pic_cover));
		mCtSelectorCover = (ImageView) findViewById(R.id.ct_selector_cover);
		mChooseIconImgBtn.setOnClickListener(this);
		mIconLayout.setOnClickListener(this);
		mCtSelectorCover.setOnClickListener(this);
		mChooseIconInfoText = (TextView) findViewById(R.id.icon_info);
		
		if(isEdit){
			// read icon from launcher database, fall back to the contact's own photo
			Bitmap mask = getContactIcon(this,mRawContactId);
			if(mask == null){
				mask = ContactManager.getContactBitmapFromContactId(this,mContactId,intent.getStringExtra(ContactManager.EXTRA_NAME));
			}
			
			if(mask != null){
				// The corner radius is half the launcher's cell detail icon size, whatever the
				// loaded bitmap's own size.
				Bitmap roundCorner = ImageUtil.toRoundCorner(mask, mCellManager.getCellDetailIconSize()/2);
	        	mChooseIconImgBtn.setImageBitmap(roundCorner);
	        	mChooseIconInfoText.setText(getString(R.string.contact_icon_changed));
			}
		}
		setTextSize();
	}
	
	private void setTextSize(){
		// Both sizes are applied through COMPLEX_UNIT_PX, so they are treated as pixel values.
		int textSize = mFontManager.getGeneralSize();
		int commonSize = mFontManager.getButtonGeneralSize();
		
		mNameEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mPhoneEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mPhoneEditor2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mPhoneEditor3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mPhoneEditor4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mPhoneEditor5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mChooseIconInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mName_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		mNumber_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		mNumber_info2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		mNumber_info3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		mNumber_info4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		mNumber_info5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		
		mCancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonSize);
		mSaveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, commonSize);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		imm.hideSoftInputFromWindow(mNameEditor.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mPhoneEditor.getWindowToken(), 0);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to any avatar bytes that were chosen but never saved.
		if(iconData != null){
			iconData = null;
		}
	}
	
	/**
	 * The _id of the phone row each field was shown from (the card passes its rows' numbers in
	 * order as EXTRA_NUMBER ... EXTRA_NUMBER5), "-1" for a field shown empty. Looked up before any
	 * write, so a number moved to another field still finds its own row.
	 */
	private String[] shownRows(ContentResolver resolver, int raw_id) {
		String[] extras = { ContactManager.EXTRA_NUMBER, ContactManager.EXTRA_NUMBER2, ContactManager.EXTRA_NUMBER3,
				ContactManager.EXTRA_NUMBER4, ContactManager.EXTRA_NUMBER5 };
		String[] rows = { "-1", "-1", "-1", "-1", "-1" };
		Cursor c = resolver.query(Data.CONTENT_URI, new String[] { Data._ID, Phone.NUMBER }, Data.RAW_CONTACT_ID + "=? AND "
				+ Data.MIMETYPE + "=?", new String[] { String.valueOf(raw_id), Phone.CONTENT_ITEM_TYPE }, null);
		// Each phone row goes to the first still-unassigned field whose shown number equals it
		// exactly. Example: rows _id 7 '123' then _id 9 '456', with EXTRA_NUMBER '456' and
		// EXTRA_NUMBER2 '123', give row 7 to field 2 and row 9 to field 1, so rows is {9, 7, -1,
		// -1, -1}.
		while (c != null && c.moveToNext()) {
			for (int i = 0; i < rows.length; i++) {
				String shown = getIntent().getStringExtra(extras[i]);
				// Checking for "-1" lets two rows with the same number fill two fields in cursor
				// order instead of both claiming the first; a row matching no shown field stays
				// unassigned and editContact leaves it untouched.
				if (rows[i].equals("-1") && shown != null && shown.equals(c.getString(1))) {
					rows[i] = c.getString(0);
					break;
				}
			}
		}
		if (c != null) {
			c.close();
		}
		return rows;
	}

	/**
	 * Rewrites the raw contact's name and up to five phone rows in place. Returns true when every
	 * write ran without throwing, and false below API 5 or when a write throws, in which case
	 * earlier writes stay in place.
	 */
	private boolean editContact(Context context, 
					int raw_id,  //contact raw id
					int contact_id,  //contact id
					String name, String phone, String phone2,String phone3, String phone4, String phone5) { 
		ContentResolver resolver = getContentResolver();
		ContentValues values = new ContentValues();
		Log.d("temp", "doedit: name="+name+",phone="+phone+",phone2="+phone2);
		// Below API 5 nothing is written and the save counts as failed, so doSaveAction stores no
		// icon and sets no result.
		if (SDK_VERSION_DONUT) {
            return false;
		} else {
			try {
				// GIVEN_NAME takes the whole name, and data3 and data5, the family and middle name
				// columns of StructuredName, are blanked so old name parts do not combine with the
				// new given name.
				values.put(StructuredName.GIVEN_NAME, name);
				values.put("data3", "");
				values.put("data5", "");
				// Only an existing name row is updated; when the raw contact has none, result is 0
				// and no name row is inserted.
				int result = resolver.update(Data.CONTENT_URI, values,
						Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { String.valueOf(raw_id), StructuredName.CONTENT_ITEM_TYPE });
				Log.v(TAG, "edit name result = " + result);

				String tmpNumber = phone;
				String tmpNumber2 = phone2;

				// if the first number is empty, the second one takes its place
				if (tmpNumber == null || tmpNumber.length() == 0) {
					// Example: field 1 empty and field 2 '555' make '555' the first number,
					// written to field 1's row or inserted as TYPE_MOBILE, while tmpNumber2
					// becomes null so the row shown in field 2 is deleted below.
					tmpNumber = phone2;
					tmpNumber2 = null;
				}
				
				// Each field replaces (or, emptied, removes) the row it was shown from, keeping that
				// row's type; a field shown empty inserts a row of its own type.
				String[] rows = shownRows(resolver, raw_id);
				// Called from doSaveAction, tmpNumber is never empty because that method demands
				// one of the first two numbers; an empty value here would leave field 1's row
				// unchanged.
				if(tmpNumber != null && tmpNumber.length() > 0){
				    values.clear();
		            values.put(Phone.NUMBER, tmpNumber);
					// Updating by row _id keeps that row's type; with rows[0] at "-1" the update
					// matches nothing and the branch below inserts.
					result = resolver.update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { rows[0] });
					Log.v(TAG, "edit first phone result = " + result);
					// values already holds Phone.NUMBER, so adding the owner, mimetype and data2
					// makes it a full new row of type TYPE_MOBILE.
					if(result <= 0){
					    // update failed.then insert it
					    values.put("raw_contact_id", raw_id);
				        values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
				        values.put("data2", Phone.TYPE_MOBILE);
		                resolver.insert(Data.CONTENT_URI, values);
					}
				}
				
				// Each extra field has one phone type for the rows it inserts: field 2 is TYPE_HOME,
				// 3 TYPE_WORK_MOBILE, 4 TYPE_FAX_HOME and 5 TYPE_FAX_WORK, as in insertContact.
				if (tmpNumber2 != null && tmpNumber2.length() != 0) {
	                values.clear();
	                values.put(Phone.NUMBER, tmpNumber2);
	                result = resolver.update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { rows[1] });
	                Log.v(TAG, "edit second phone result = " + result);
				    
					// Zero rows updated means the field was shown empty, so a row is inserted
					// instead. values still holds Phone.NUMBER, which is the same column
					// as data1.
					if(result <= 0){
					    // update failed.then insert it
					    values.put("raw_contact_id", raw_id);
				        values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
				        values.put("data1", tmpNumber2);
				        values.put("data2", Phone.TYPE_HOME);
		                Uri insertUri = resolver.insert(Data.CONTENT_URI, values);
		                Log.v(TAG, "insert result = " + (insertUri == null ? " null " : insertUri.toString()));
					}
				} else {
					// An empty field removes the row it was shown from.
					int count = resolver.delete(Data.CONTENT_URI, Data._ID + "=?", new String[] { rows[1] });
					Log.v(TAG, "delete first phone:" + count);
				}
				
				// Fields 3 to 5 use their own argument directly, with no move-up like field 1's,
				// and each follows the same update, insert or delete pattern against rows[2],
				// rows[3] and rows[4].
				if (phone3 != null && phone3.length() != 0) {
	                values.clear();
	                values.put(Phone.NUMBER, phone3);
                    int result2 = resolver.update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { rows[2] });
                    Log.v(TAG, "edit second phone result = " + result2);
                    if(result2 <= 0){
                        // update failed.then insert it
                        values.put("raw_contact_id", raw_id);
                        values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
                        values.put("data1", phone3);
                        values.put("data2", Phone.TYPE_WORK_MOBILE);
                        Uri insertUri = resolver.insert(Data.CONTENT_URI, values);
                        Log.v(TAG, "insert result = " + (insertUri == null ? " null " : insertUri.toString()));
                    }
                } else {
                    // An empty field deletes only the row it was shown from; a field shown empty
                    // passes "-1" here, so no matched row is removed.
                    int count = resolver.delete(Data.CONTENT_URI, Data._ID + "=?", new String[] { rows[2] });
                    Log.v(TAG, "delete first phone:" + count);
                }
					if (phone4 != null && phone4.length() != 0) {
		                values.clear();
		                values.put(Phone.NUMBER, phone4);
	                    int result2 = resolver.update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { rows[3] });
	                    Log.v(TAG, "edit second phone result = " + result2);
	                    if(result2 <= 0){
	                        // update failed.then insert it
	                        values.put("raw_contact_id", raw_id);
	                        values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
	                        values.put("data1", phone4);
	                        values.put("data2", Phone.TYPE_FAX_HOME);
	                        Uri insertUri = resolver.insert(Data.CONTENT_URI, values);
	                        Log.v(TAG, "insert result = " + (insertUri == null ? " null " : insertUri.toString()));
	                    }
	                } else {
	                    int count = resolver.delete(Data.CONTENT_URI, Data._ID + "=?", new String[] { rows[3] });
	                    Log.v(TAG, "delete first phone:" + count);
	                }
					
					if (phone5 != null && phone5.length() != 0) {
		                values.clear();
		                values.put(Phone.NUMBER, phone5);
	                    int result2 = resolver.update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { rows[4] });
	                    Log.v(TAG, "edit second phone result = " + result2);
	                    if(result2 <= 0){
	                        // update failed.then insert it
	                        values.put("raw_contact_id", raw_id);
	                        values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
	                        values.put("data1", phone5);
	                        values.put("data2", Phone.TYPE_FAX_WORK);
	                        Uri insertUri = resolver.insert(Data.CONTENT_URI, values);
	                        Log.v(TAG, "insert result = " + (insertUri == null ? " null " : insertUri.toString()));
	                    }
	                } else {
	                    int count = resolver.delete(Data.CONTENT_URI, Data._ID + "=?", new String[] { rows[4] });
	                    Log.v(TAG, "delete first phone:" + count);
	                }
				// True means no write threw, not that each update or insert changed a row; the
				// per-field counts only reach the log.
				return true;
			} catch (Exception e) {
				// Any exception ends the method here, after whatever writes already ran, and the
				// save is reported as failed.
				Log.v(TAG, "edit contact:" + e.toString());
			}

		}
		return false;
	}
	
	/**
	 * Creates a contact and returns a URI whose last segment is the new id: a People row below API
	 * 5, otherwise the new raw contact. Returns null when the first insert gives no URI or any
	 * write throws.
	 */
	private Uri insertContact(Context context, String name, String phone, String phone2,String phone3,String phone4,String phone5) {
		ContentResolver resolver = getContentResolver();
		ContentValues values = new ContentValues();
		
		try  {
		    if (SDK_VERSION_DONUT) {
		        
		        values.put(Contacts.People.NAME, name);
                Uri url = resolver.insert(Contacts.People.CONTENT_URI, values);
                if (url == null) {
                    Log.d(TAG, "insertContact url=null");
                    return null;
                }
                // insert number
                Uri phoneUri = Uri.withAppendedPath(url,
                        Contacts.People.Phones.CONTENT_DIRECTORY);
                values.clear();
                values.put(Contacts.People.Phones.TYPE, Contacts.People.Phones.TYPE_MOBILE);
                values.put(Contacts.People.Phones.NUMBER, phone);
                // This path writes only the first number, as TYPE_MOBILE, without checking it for
                // emptiness; fields 2 to 5 are not stored here.
                resolver.insert(phoneUri, values);
		       return url;
		    } else {
                // get a raw contact id
                Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
                if (rawContactUri == null) {
                    return null;
                }

                long rawContactId = ContentUris.parseId(rawContactUri);
                Log.d(TAG, "insert Contact rawid "+rawContactId);
                
                // insert contact name
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                // values is never cleared between the data inserts below; each one puts
                // RAW_CONTACT_ID, MIMETYPE and data2 again, and GIVEN_NAME and Phone.TYPE are both
                // the data2 column, so a phone row carries only its own number and type.
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, name);
                // The name row's insert result is only logged; a null here does not stop the phone
                // inserts or the returned URI.
                Uri uri = resolver.insert(Data.CONTENT_URI, values);
                Log.v(TAG, "insert result = " + (uri == null ? " null "
                        : uri.toString()));

                // insert mobile number 
                if (phone != null && phone.length() != 0) {
                    // Each non-empty field becomes one phone row, field 1 as TYPE_MOBILE; empty
                    // fields add nothing.
                    values.put(Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, phone);
                    values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                    Uri uri1 = resolver.insert(Data.CONTENT_URI, values);
                    Log.v(TAG, "insert result = " + (uri1 == null ? " null " : uri1.toString()));
                }
                
                if(phone2 != null && phone2.length() != 0){
                    // other phone
                    values.put(Data.RAW_CONTACT_ID, rawContactId);
                    values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                    values.put(Phone.NUMBER, phone2);
                    values.put(Phone.TYPE, Phone.TYPE_HOME);
                    Uri uri1 = resolver.insert(Data.CONTENT_URI, values);
                    Log.v(TAG, "insert result = " + (uri1 == null ? " null " : uri1.toString()));
                }
                    
                   //其他的电话号码
                 if(phone3 != null && phone3.length() != 0){
                            values.put(Data.RAW_CONTACT_ID, rawContactId);
                            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                            values.put(Phone.NUMBER, phone3);
                            values.put(Phone.TYPE, Phone.TYPE_WORK_MOBILE);
                            Uri uri1 = resolver.insert(Data.CONTENT_URI, values);
                            Log.v(TAG, "insert result = " + (uri1 == null ? " null " : uri1.toString()));
                  }
                 
                if(phone4 != null && phone4.length() != 0){
                            values.put(Data.RAW_CONTACT_ID, rawContactId);
                            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                            values.put(Phone.NUMBER, phone4);
                            values.put(Phone.TYPE, Phone.TYPE_FAX_HOME);
                            Uri uri1 = resolver.insert(Data.CONTENT_URI, values);
                            Log.v(TAG, "insert result = " + (uri1 == null ? " null " : uri1.toString()));
                  }
                
                 if(phone5 != null && phone5.length() != 0){
                            values.put(Data.RAW_CONTACT_ID, rawContactId);
                            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                            values.put(Phone.NUMBER, phone5);
                            values.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
                            Uri uri1 = resolver.insert(Data.CONTENT_URI, values);
                            Log.v(TAG, "insert result = " + (uri1 == null ? " null " : uri1.toString()));
                 }
  
                // The raw contact URI is returned even if some data inserts gave null;
                // doSaveAction takes its id as the raw contact id for the icon and the result.
                return rawContactUri;
		    }
			
		} catch (Exception e) {
			Log.v(TAG, "insert contact exception:" + e.toString());
		}
		return null;
	}
	
	/**
	 * ContactChooseIcon answers through onActivityResult with REQUEST_CODE_CHOOSE_ICON.
	 */
	private void chooseImageDialog(){
		Intent intent = new Intent();
		intent.setClass(this, ContactChooseIcon.class);
		startActivityForResult(intent, REQUEST_CODE_CHOOSE_ICON);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled picks return early and leave the current avatar and iconData unchanged.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_ICON:
			// The 'choose' flag selects between a picked photo (true) and one of the bundled head
			// icons identified by the 'index' extra (false).
			boolean result = data.getBooleanExtra("choose", false);
			if(result){
				// The photo comes either as a Bitmap in the 'data' extra or, failing that, from
				// the intent's data URI through MediaStore; a failed load is only printed and
				// leaves picDecode null.
				Bitmap picDecode = (Bitmap) data.getParcelableExtra("data");
				if(picDecode == null){
					Uri uri = data.getData();
					try {
						if(uri != null){
							picDecode = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(picDecode != null){
					// The radius is half the picture's height, for example 200 for a 400 px tall
					// picture.
					Bitmap roundCorner = ImageUtil.toRoundCorner(picDecode, picDecode.getHeight()/2);
					// The rounded bitmap rather than the original is stored, so the contact photo
					// and the launcher icon match the avatar shown here.
					iconData = ImageUtil.Bitmap2Bytes(roundCorner);
		        	mChooseIconImgBtn.setImageBitmap(roundCorner);
		        	mChooseIconInfoText.setText(getString(R.string.contact_icon_changed));
				}
			} else {
				try {
					// -1 means no icon index was returned and nothing changes; a returned index
					// must lie within getHeadIconResId's array.
					int index = data.getIntExtra("index", -1);
					if(index != -1){
						// Any exception or out-of-memory error while loading the bundled icon is
						// swallowed, leaving the previous avatar and iconData in place.
						int[] headIconResId = ContactChooseIcon.getHeadIconResId();
						BitmapDrawable bitmapDrawable = (BitmapDrawable)getResources().getDrawable(headIconResId[index]);
						Bitmap bitmap = bitmapDrawable.getBitmap();
						if(bitmap != null){
							// Here the radius is twice the bitmap height, for example 240 for a
							// 120 px icon, whereas picked photos use half their height.
							Bitmap toRoundCorner = ImageUtil.toRoundCorner(bitmap, bitmap.getHeight()*2);
					        iconData = ImageUtil.Bitmap2Bytes(toRoundCorner);
		                    mChooseIconImgBtn.setImageBitmap(toRoundCorner);
		                    mChooseIconInfoText.setText(getString(R.string.contact_icon_changed));
						}
					}
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores photo bytes for a contact: personId is a People id below API 5 and a raw contact id
	 * otherwise. With sync false the change is marked as not needing sync, which is how
	 * saveContactIcon calls it.
	 */
	public static void setPersonPhotoBytes(Context context, byte[] data,
            long personId, boolean sync) {
        if (SDK_VERSION_DONUT) {
            Uri person_uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, personId);
            Contacts.People.setPhotoData(context.getContentResolver(), person_uri, data);
            Log.d(TAG, "save contact icon]:old sdk Sync" + sync);
            if (!sync) {
                ContentValues cv = new ContentValues();
                // Setting _sync_dirty to 0 marks the person row as unchanged for sync after the
                // photo write.
                cv.put("_sync_dirty", 0);
                context.getContentResolver().update(person_uri, cv, null, null);
            }
        } else {
            setContactPhoto5(context.getContentResolver(), data, personId, sync);
        }
    }
	
	/**
	 * Writes photoData into the raw contact's Photo data row, updating the first existing one or
	 * inserting a new one, and marks it super primary, the default across the aggregated contact.
	 */
	private static void setContactPhoto5(ContentResolver resolver, byte[] photoData, long rawContactId, boolean sync) {
	    
	    Log.d(TAG,"[setContactPhoto5]:new sdk Sync:"+sync+",rcid="+rawContactId+""+(photoData != null ? photoData.length : "bytes=null"));
        final String selection = android.provider.ContactsContract.Data.RAW_CONTACT_ID + " = "
        + rawContactId + " AND " + android.provider.ContactsContract.CommonDataKinds.Photo.MIMETYPE
        + " ='" + android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
       Uri ContactURL = Data.CONTENT_URI;
       ContentValues values = new ContentValues();

       // check if contact already has photo entry
       int photoEntryId = -1;
       // Only the first matching photo row's _id is used; -1 remains when there is none or the
       // query returns null, and that choice leads to the insert below.
       Cursor photoCursor = resolver.query(ContactURL, new String[] {
               android.provider.ContactsContract.CommonDataKinds.Photo._ID
       }, selection, null, null);
       if (photoCursor != null && photoCursor.moveToFirst()) {
           photoEntryId = photoCursor.getInt(0);
       }
       if (photoCursor != null) {
           photoCursor.close();
       }

       values.put(android.provider.ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
               rawContactId);
       values.put(android.provider.ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1);
       values.put(android.provider.ContactsContract.CommonDataKinds.Photo.PHOTO, photoData);
       values.put(android.provider.ContactsContract.Data.MIMETYPE,
               android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
       if (photoEntryId >= 0) {
           int updateresult = resolver.update(ContactURL, values, " _id= "
                   + photoEntryId, null);
           Log.d(TAG, "update:"+updateresult);
       } else {
           Uri uri = resolver.insert(ContactURL, values);
           Log.d(TAG, "insert:"+uri);
       }
       if(!sync){
           // With sync false, the raw contact's dirty flag is reset to 0 after the photo write, so
           // the change is not flagged for upload.
           Uri rawContactUri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts/raw_contacts"), String.valueOf(rawContactId));
           values.clear();
           values.put("dirty", 0);
           resolver.update(rawContactUri,values,null,null);
       }
   }
	
	/**
	 * Returns the contact's photo or, when it has none, the defaultResourceId bitmap; personId is
	 * a People id below API 5 and a raw contact id otherwise.
	 */
	public static Bitmap getContactPhoto(Context context, long personId, int defaultResourceId) {
        Bitmap photo = null;
        
        if (SDK_VERSION_DONUT) {
            
            Uri contactUri =  ContentUris.withAppendedId(Contacts.People.CONTENT_URI, personId);
            photo = Contacts.People.loadContactPhoto(context, contactUri, defaultResourceId, null);
        } else {
            
            photo = getContactPhoto5(context, personId, defaultResourceId);
        }
        return photo;
    }
	
	/**
	 * Reads the data15 column, the photo blob, of the raw contact's Photo row; the selection names
	 * Phone.MIMETYPE, which is the same Data mimetype column used for every kind.
	 */
	private static Bitmap getContactPhoto5(Context context, long rawContactId, int defaultResourceId) {
        // Starting from an empty array makes the no-row case fall through to the default resource.
        byte[] mContactPhotoBytes = new byte[0];
        
        final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/photo";
        
        StringBuilder selectionStringBuilder = new StringBuilder();
        
        selectionStringBuilder
        .append(android.provider.ContactsContract.Data.RAW_CONTACT_ID)
        .append(" = ")
        .append(rawContactId)
        .append(" AND ")
        .append(android.provider.ContactsContract.CommonDataKinds.Phone.MIMETYPE)
        .append(" ='")
        .append(CONTENT_ITEM_TYPE)
        .append("'");
        String selection = selectionStringBuilder.toString();
        Uri dataUri = Uri.parse("content://com.android.contacts/data");
        Cursor cursor = context.getContentResolver().query(dataUri, 
                                                          null,
                                                          selection, 
                                                          null, 
                                                          null);
        if (cursor.moveToFirst()) {
            mContactPhotoBytes = cursor.getBlob(cursor.getColumnIndex("data15"));
        }
        cursor.close();
        
        // A null or empty blob also falls back to decoding defaultResourceId.
        if (mContactPhotoBytes != null && mContactPhotoBytes.length != 0) {
            return BitmapFactory.decodeByteArray(mContactPhotoBytes, 0, mContactPhotoBytes.length);
        }
        return BitmapFactory.decodeResource(context.getResources(), defaultResourceId);
    }
	
	/**
	 * -1 stands for a failed insert; otherwise the URI's last segment is the id, the raw contact
	 * id on the ContactsContract path.
	 */
	private long getContactIdFromUri(Uri insertUri) {
        if(insertUri == null){
            return -1;
        }
        return ContentUris.parseId(insertUri);
    }
	
	/**
	 * Writes the chosen avatar to the contacts provider and the launcher icon table under the same
	 * raw contact id; nothing happens for id -1 or when no icon was chosen.
	 */
	private void saveContactIcon(int rawContactId){
	    if(-1 != rawContactId){
            if(null != iconData){
                long personId = rawContactId;
                setPersonPhotoBytes(this, iconData, personId, false);
                // save contact icon to launcher database
                saveContactIconToDB(this,iconData,personId);
                // Clearing iconData means a repeated call writes nothing until another icon is
                // picked in onActivityResult.
                iconData = null;
            }
        }
	}

	@Override
	public void onClick(View v) {
		// The avatar, its two covers and the whole icon row all open the icon chooser.
		switch (v.getId()) {
		case R.id.create_ct_cover:
		case R.id.ct_selector_cover:
		case R.id.contact_icon:
		case R.id.iconLayout:
			chooseImageDialog();
			break;
		// Both cancel ids hide the keyboard and finish without saving.
		case R.id.cancel:
			imm.hideSoftInputFromWindow(mNameEditor.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPhoneEditor.getWindowToken(), 0);
			finish();
			break;
		case R.id.cancelCoverLayout:
			imm.hideSoftInputFromWindow(mNameEditor.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPhoneEditor.getWindowToken(), 0);
			finish();
			break;
		case R.id.saveCoverLayout:
			imm.hideSoftInputFromWindow(mNameEditor.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPhoneEditor.getWindowToken(), 0);
			// The keyboard is hidden before saving; doSaveAction returns early with a toast when
			// validation fails, leaving the screen open for correction.
			doSaveAction();
			break;
		default:
			break;
		}
	}

	private void doSaveAction(){
		String name = mNameEditor.getText()
				.toString().trim();
		
		String number = mPhoneEditor.getText()
				.toString().trim();
		
		String number2 = mPhoneEditor2.getText()
				.toString().trim();
  
		//其他的电话号码
		String number3 = mPhoneEditor3.getText()
				.toString().trim();
		
		String number4_LianXiRen = mPhoneEditor4.getText()
				.toString().trim();
		
		String number5 = mPhoneEditor5.getText()
				.toString().trim();
		
		// After trim, every remaining space is removed, so ' 138 0013 8000 ' is saved as
		// '13800138000' and a name 'Ann Lee' as 'AnnLee'.
		name = name.replace(" ", "");
		number = number.replace(" ", "");
		number2 = number2.replace(" ", "");

		number3 = number3.replace(" ", "");
		number4_LianXiRen = number4_LianXiRen.replace(" ", "");
		number5 = number5.replace(" ", "");
		
		// a name and at least one of the first two numbers are required
		if (name == null || name.length() == 0 || ((number == null || number
				.length() == 0) && (number2 == null || number2.length() == 0))) {
			// Example: name 'Ann' with only field 3 filled fails this check, while name 'Ann' with
			// only field 2 filled passes.
			RuyiToast.show(ContactCreateActivity.this,
					getString(R.string.contact_create_error));
            return;
		}
		
		// EXTRA_PREFER picks the branch below: the prefer branch can also save a launcher shortcut
		// or answer an SOS request, while the other returns the name and first number to the
		// caller.
		boolean isPrefer = getIntent().getBooleanExtra(ContactManager.EXTRA_PREFER, false);
		// The anonymous tasks below need final copies of the cleaned values; number2 is carried as
		// phone.
		final String name0 = name;
        final String number0 = number;
        final String phone;
        final String number3_0;
        final String number4_LianXiRen0;
        final String number5_0;
        
		phone = number2;
		number3_0 = number3;
		number4_LianXiRen0 = number4_LianXiRen;
		number5_0 = number5;
		if(isPrefer){
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected void onPreExecute() {
					// The waiting layout covers the form while the provider writes run off the UI
					// thread.
					mWaitingLayout.setVisibility(View.VISIBLE);
				}

				@Override
				protected void onPostExecute(Void result) {
					// The activity finishes whether or not the save succeeded; on failure no
					// result was set, so the caller gets RESULT_CANCELED.
					mWaitingLayout.setVisibility(View.GONE);
					finish();
				}

				@Override
				protected Void doInBackground(Void... params) {
	            	int contactId = -1;
	            	Uri contactUri = Uri.EMPTY;
	            	boolean blSynSuccess = false;
	            	if(mIsEdit){
						blSynSuccess = editContact(ContactCreateActivity.this,(int)mRawContactId,mContactId,
								name0,number0,phone,
								number3_0,number4_LianXiRen0,
								number5_0);
	            		if(blSynSuccess){
						// In this branch an edited contact reports its raw contact id as
						// contactId, while contactUri stays Uri.EMPTY.
						contactId = (int) mRawContactId;
						// save the chosen icon for the edited contact
						saveContactIcon(contactId);
	            		}
	            	} else {
	            		contactUri = insertContact(ContactCreateActivity.this,name0,number0,
								phone,
								number3_0,number4_LianXiRen0,
								number5_0);
	            		blSynSuccess = (contactUri != null);
	            		if(blSynSuccess){
							contactId = (int) getContactIdFromUri(contactUri);
	            		// save the chosen icon for the new contact
	            		saveContactIcon(contactId);
	            		}
	            	}

	            	// Everything after the save, including setting a result, happens only when the
	            	// contact was written.
	            	if(blSynSuccess){
						ContentValues values = new ContentValues();
						// Call-log entries whose number equals the first field's cleaned text get
						// the new name as their cached name; a zero count is only logged.
						values.put(CallLog.Calls.CACHED_NAME,name0);
							String[] selectionArgs = {number0};
							int updatePhoneNumberResult = 0;
							try {
								updatePhoneNumberResult = getContentResolver().update(CallLog.Calls.CONTENT_URI, values, 
			                            CallLog.Calls.NUMBER +"=?", selectionArgs);
							} catch (Exception e) {
							    e.printStackTrace();
							}
			            if(updatePhoneNumberResult == 0){
			                Log.v(TAG, "update original contact database failed!");
			            }
			            Intent data = null;
			            
			            // When socType is not 104 and screen is -1, no result is set and the
			            // activity finishes with RESULT_CANCELED.
			            int socType = getIntent().getIntExtra(ContactManager.EXTRA_CONTACT_SOS, -1);
			            int screen = getIntent().getIntExtra("screen", -1);   //获取当前屏幕的ID，以便与后面比较。
			            // 104: SOS contact
			            if(socType == 104){
							// An SOS request gets the screen, raw contact id and contact URI back,
							// and no shortcut is saved here.
							data = new Intent();
							data.putExtra("screen", screen);
							data.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, contactId);
							data.setData(contactUri);
							setResult(RESULT_OK, data);
			            } else {
			            	if(screen != -1){
			            		// Otherwise a shortcut for the contact is saved on the given
			            		// screen before the same data plus the name is returned.
			            		ContactManager.saveShortcutContact(ContactCreateActivity.this, screen, contactId);
								data = new Intent();
								data.putExtra(ContactManager.EXTRA_NAME, name0);
								data.putExtra("screen", screen);
								data.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, contactId);
								data.setData(contactUri);
								setResult(RESULT_OK, data);
			            	}
			            }
		            }
					return null;
				}
				
			}.execute();

		} else {
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected void onPreExecute() {
					mWaitingLayout.setVisibility(View.VISIBLE);
				}

				@Override
				protected void onPostExecute(Void result) {
					mWaitingLayout.setVisibility(View.GONE);
					finish();
				}

				@Override
				protected Void doInBackground(Void... params) {
					boolean blSynSuccess = false;
	            	int contactId = -1;
	            	Uri contactUri = Uri.EMPTY;
	            	if(mIsEdit){
						blSynSuccess = editContact(ContactCreateActivity.this,(int)mRawContactId,mContactId,
								name0,number0,phone,
								number3_0,number4_LianXiRen0,
								number5_0);
	            		// Unlike the prefer branch, an edit here leaves contactId at -1 and
	            		// contactUri at Uri.EMPTY, so the result carries those values rather than
	            		// the edited ids.
	            		if(blSynSuccess){
							saveContactIcon((int) mRawContactId);
	            		}
	            	} else {
	            		contactUri = insertContact(ContactCreateActivity.this,name0,number0,
								phone,
								number3_0,number4_LianXiRen0,
								number5_0);
	            		blSynSuccess = (contactUri != null);
	            		if(blSynSuccess){
		            		contactId = (int) getContactIdFromUri(contactUri);
			            	// save the chosen icon for the new contact
		            		saveContactIcon(contactId);
	            		}
	            	}
	            	
					if(blSynSuccess){
						ContentValues values = new ContentValues();
						// As in the prefer branch, call-log rows with the first number get the new
						// cached name, and a failure there does not stop the result.
						values.put(CallLog.Calls.CACHED_NAME,name0);
							String[] selectionArgs = {number0};
							try {
								getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
							                CallLog.Calls.NUMBER +"=?", selectionArgs);
							} catch (Exception e) {
							    e.printStackTrace();
							}
							
							// The result returns the saved name, the first number, the id and the
							// URI; EXTRA_NUMBER holds only field 1, which is empty when field 2
							// was the one filled.
							Intent intent = new Intent();
		                    intent.putExtra(ContactManager.EXTRA_NAME, name0);
		                    intent.putExtra(ContactManager.EXTRA_NUMBER, number0);
		                    intent.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, contactId);
		                    intent.setData(contactUri);
							setResult(RESULT_OK, intent);						
					}
					return null;
				}
				
			}.execute();

		}
	}
	
	/**
     * storage contact icon in database
     * @param context
     * @param icon
     * @param contactRawId
     */
    public static void saveContactIconToDB(Context context,byte[] icon,long contactRawId){
        // get contact icon then add to database
        Cursor c = null;
        try {
            // Rows are keyed by PREFER_CONTACT_ID holding the raw contact id; when one exists,
            // every matching row's icon is replaced rather than a new row being added.
            String selection = ColumDef.PREFER_CONTACT_ID+" = ?";
            String[] selectionArgs = {String.valueOf(contactRawId)};
            c = context.getContentResolver().query(
                    LauncherProvider.RUYI_CONTACT_ICON_URI, new String[]{"_id"}, selection, selectionArgs, null);
            if(c != null && c.moveToFirst()){
                // update exist record
                ContentValues values = new ContentValues();
                values.put(ColumDef.PREFER_CONTACT_ICON, icon);
                context.getContentResolver().update(LauncherProvider.RUYI_CONTACT_ICON_URI, values, selection, selectionArgs);
                // Closing here and nulling c keeps the finally block from closing the cursor a
                // second time.
                c.close();
                c = null;
            } else {
                // add new contact icon info to database
                ContentValues values = new ContentValues();
                // For id -1 a row is inserted without PREFER_CONTACT_ID, and getContactIcon skips
                // -1, so that row is never read back there.
                if(contactRawId != -1){
                    values.put(ColumDef.PREFER_CONTACT_ID, contactRawId);
                }
                values.put(ColumDef.PREFER_CONTACT_ICON, icon);
                context.getContentResolver().insert(LauncherProvider.RUYI_CONTACT_ICON_URI, values);
            }
            
        } catch (Exception e) {
            // Provider failures are only printed; the caller cannot tell whether the icon was
            // stored.
            e.printStackTrace();
        }
        finally{
            if(c != null){
                c.close();
                c = null;
            }
        }
    }
	
	/**
	 * get icon from database
	 * @param context
	 * @param contactRawId
	 * @return
	 */
	public static Bitmap getContactIcon(Context context,long contactRawId){
		ByteArrayInputStream inputStream = null;
		Cursor c = null;
        try {
            // -1 returns null without querying.
            if(-1 != contactRawId){
	            String selection = ColumDef.PREFER_CONTACT_ID+" = "+contactRawId;
	            c = context.getContentResolver().query(
	                    LauncherProvider.RUYI_CONTACT_ICON_URI, new String[]{"contact_icon"}, selection, null, null);
	            
	            if(c != null && c.moveToFirst()){
	                // Only the first matching row's blob is decoded; an undecodable blob gives
	                // null, and a null blob makes the stream constructor throw, which is caught
	                // and also gives null.
	                byte[] blob = c.getBlob(0);
	                inputStream = new ByteArrayInputStream(blob);
	                return BitmapFactory.decodeStream(inputStream);
	            }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(c != null){
                c.close();
            }
        }
		return null;
	}

    /**
     * Caps field lengths as the user types: the name at 15 characters and every number field at
     * 20.
     */
    class InputLengthTextChangeListener implements TextWatcher{
       boolean nameEditor = false;
	    public InputLengthTextChangeListener(boolean nameEditor){
	        this.nameEditor = nameEditor;
	    }
	    @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        // The name listener checks only the name field.
	        if(nameEditor){
	            if(mNameEditor.length() > 15){
	                // Pasting 'Alexandra Margaret' (18 characters) keeps 'Alexandra Marga'; the
	                // setText fires this listener again, which then finds 15 characters and stops.
	                String lastedStr = mNameEditor.getText().toString().substring(0, 15);
	                mNameEditor.setText(lastedStr);
	            }
	        } else {
    	        // A change in any number field checks all five, so one listener type serves them;
    	        // a 23-digit paste keeps its first 20 digits, and the nested setText re-enters
    	        // this method once more before every length is within range.
    	        if(mPhoneEditor.length() > 20){
    	            String lastedStr = mPhoneEditor.getText().toString().substring(0, 20);
    	            mPhoneEditor.setText(lastedStr);
    	        }
    	        if(mPhoneEditor2.length() > 20){
                    String lastedStr = mPhoneEditor2.getText().toString().substring(0, 20);
                    mPhoneEditor2.setText(lastedStr);
                }
    	        if(mPhoneEditor3.length() > 20){
                    String lastedStr = mPhoneEditor3.getText().toString().substring(0, 20);
                    mPhoneEditor3.setText(lastedStr);
                }
    	        if(mPhoneEditor4.length() > 20){
                    String lastedStr = mPhoneEditor4.getText().toString().substring(0, 20);
                    mPhoneEditor4.setText(lastedStr);
                }
    	        	if(mPhoneEditor5.length() > 20){
                    String lastedStr = mPhoneEditor5.getText().toString().substring(0, 20);
                    mPhoneEditor5.setText(lastedStr);
                }
	        }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
	}
}
