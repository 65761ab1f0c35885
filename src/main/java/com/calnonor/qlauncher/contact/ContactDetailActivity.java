/*
 * Shows one contact's avatar and phone numbers, and offers call, message, send-location and
 * option-menu actions on them. onCreate resolves the contact id and raw contact id from the intent
 * extras, looking them up by number or name when they are missing, and then builds the views.
 * onResume calls updateUI, which draws the avatar and calls InitNumberList to reload mNumberList
 * from the contacts provider. The call, message and location buttons all read mNumberList: with
 * one number they act at once, and with more they open chooseNumberDialog. Every exit goes through
 * _innerFinish, which returns the caller's cell position extras and a delete flag with RESULT_OK.
 */
package com.calnonor.qlauncher.contact;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.tool.ImageUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonConfirmDialog.OnCancelListener;
import com.eldevan.common.widget.CommonConfirmDialog.OnConfirmListener;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.LeleDialog.OnDialogBodyListItemClickListener;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.eldevan.common.widget.TopBarView.OnOptionClickListener;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.LockScreen.MyLockScreenService;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.baiduyuyin.tts.sample.control.MySyntherizer;
import com.calnonor.qlauncher.config.HttpUtilities;
import com.calnonor.qlauncher.help.Location;
import com.calnonor.qlauncher.mms.MessageCompose;
import com.calnonor.qlauncher.mms.MmsManager;
import com.calnonor.qlauncher.phone.CalllogDetailMain;
import com.calnonor.qlauncher.ruyiMarket.common.StorageUtil;
import com.calnonor.qlauncher.service.InitializeService;
import com.calnonor.qlauncher.settings.SettingManager;

import java.util.ArrayList;

/**
 * The activity is its own touch listener for the number rows, so touching a row moves focus to it.
 */
public class ContactDetailActivity extends BaseActivity implements OnClickListener, OnTouchListener {
    
    private String TAG = "ContactDetailActivity";
    
    /**
     * Comes from the "screen" extra. A value other than -1 means the screen was opened from a
     * desktop cell. In that case the menu offers removal from the desktop, and delete removes the
     * shortcut instead of the contact.
     */
    private int mLocation = -1;
    private int mCellY = -1;
    private int mCellX = -1;
    private int mFolderCellX = -1;
    private int mFolderCellY = -1;
    /**
     * -1 means the id is not resolved. A raw id of -1 is treated everywhere as "a bare number, not
     * a saved contact".
     */
    private int mContactId = -1;
    private int mRawContactId = -1;
    private String mContactName = null;
    private ContentResolver mContentResolver;
    /**
     * Request codes passed to startActivityForResult and told apart again in onActivityResult.
     */
    private final int CODE_EDIT = 1;
    private final int CODE_CREATE = 2;
    private TopBarView mTitleLayoutView = null;
    /**
     * Phone numbers of the contact, rebuilt by InitNumberList. Positions in the number dialogs
     * index straight into this list.
     */
    private ArrayList<String> mNumberList = new ArrayList<String>();
    private CommonMenuDialog mMenuDialog = null;
    private CommonConfirmDialog mConfirmDownloadDlg;
    private TextView mContactNameText;
    private TextView numberText, numberText2, numberText3, numberText4, numberText5;
    private TextView mNumberListInfoView;
    private RelativeLayout mNumberListLayout;
    private LeleDialog mChooseNumberDialog = null;
    private LeleDialog mNumberListDialog = null;
    private FontManagerImpl mFontManagerImpl;
    private ImageView mContactIconImg;
    private TextView mDetailContactName;
    private ImageView mDetailContactCover;
    private CellManager mCellManager;
    private HeightManager mHeightManager;
    
    private TextView mSendLocationText;
    private TextView mCall_text;
    private ImageView mCall_icon;
    private TextView mSendMessage_text;
    private ImageView mMsg_icon;
    private ImageView mPos_icon;
    
    /**
     * Action codes passed to chooseNumberDialog. They pick the dialog header and what a tapped
     * number does.
     */
    private static final int CALL = 0;
    private static final int MMS = 1;
    private static final int LOCATION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_detail_main);
        mFontManagerImpl = FontManagerImpl.getInstance(this);
        mCellManager = CellManager.getInstance(getApplicationContext());

        Intent intent = this.getIntent();
        // The cell and screen extras default to -1 and are only echoed back to the caller by
        // _innerFinish.
        mLocation = intent.getIntExtra("screen", -1);
        mCellY = intent.getIntExtra("cellY", -1);
        mCellX = intent.getIntExtra("cellX", -1);
        mFolderCellX = intent.getIntExtra("folder_cellx", -1);
        mFolderCellY = intent.getIntExtra("folder_celly", -1);

        mContactId = intent.getIntExtra(ContactManager.EXTRA_CONTACT_ID, -1);
        mRawContactId = intent.getIntExtra(ContactManager.EXTRA_CONTACT_RAW_ID, -1);
        mContactName = intent.getStringExtra(ContactManager.EXTRA_NAME);

        String strNumber = intent.getStringExtra(ContactManager.EXTRA_NUMBER);

        mContentResolver = this.getContentResolver();
        mHeightManager = HeightManager.getInstance(this);

        // Lookup order: a raw id alone gives the contact id. With neither id, the raw id is found
        // by number when a number extra is present, otherwise by name. For example, an intent with
        // only the name "Ann" goes through getContactRIDByName.
        if (mContactId == -1 && mRawContactId != -1) {
            mContactId = ContactManager.getContactIdFromRawId(this, mRawContactId);
        } else if (mContactId == -1) {
            if (null == strNumber || strNumber.length() <= 0) {
                mRawContactId = (int) ContactManager.getContactRIDByName(this, mContactName);
            } else {
                mRawContactId = (int) ContactManager.getContactRIDByNumber(this, strNumber);
            }

            if (mRawContactId != -1) {
                mContactId = ContactManager.getContactIdFromRawId(this, mRawContactId);
            }
        }

        // Resolve the raw id from the contact id, falling back to number or name
        if (mRawContactId == -1 && mContactId != -1) {
            mRawContactId = ContactManager.getRawContactIdFromId(this, mContactId);
            // Reached when only the contact id was passed. If mapping it to a raw id fails, the
            // same number-then-name lookup is tried.
            if (mRawContactId == -1) {
                if (null == strNumber || strNumber.length() <= 0) {
                    mRawContactId = (int) ContactManager.getContactRIDByName(this, mContactName);
                } else {
                    mRawContactId = (int) ContactManager.getContactRIDByNumber(this, strNumber);
                }
            }
        }

        // Failure is only logged. The screen still opens, and later code shows it as an unsaved
        // number because the raw id stays -1.
        if (mRawContactId == -1 || mContactId == -1) {
            Log.e(TAG, "Contact not found!!.");
        }

        mContactIconImg = (ImageView) findViewById(R.id.detail_contact_icon);
        mDetailContactName = (TextView) findViewById(R.id.detail_contact_name);
        mDetailContactCover = (ImageView) findViewById(R.id.detail_contact_cover);
        // Text spoken aloud on open. It stays null when a raw id exists but the name is empty, and
        // then nothing is spoken.
        String sertchName = null;
        mContactNameText = (TextView) findViewById(R.id.contact_name);
        if (mContactName != null && mContactName.length() > 0) {
            sertchName = subName().toString();
            mContactNameText.setText(subName());
        } else {
            if (mRawContactId == -1) {
                sertchName = this.getString(R.string.contact_has_noname);
                mContactNameText.setText(R.string.contact_has_noname);
            }
        }
        // Speech runs only when the speech setting is on and the ringer is in normal mode.
        if (SettingManager.getInstance(ContactDetailActivity.this).openSpeech() && SettingManager.getInstance(ContactDetailActivity.this).isRingerModeNormal()) {
            if (sertchName != null) {
                // Position 0 hands the text to InitializeService by broadcast. Any other value
                // speaks it in this process through speak().
                if (LauncherSharedPreference.getInstance(this).getBaoduPositon() == 0) {
                    Intent baoduIntent = new Intent();
                    baoduIntent.setAction(InitializeService.ACTION_SPEAK_START);
                    baoduIntent.putExtra(InitializeService.EXTRA_MESSAGE, sertchName);
                    this.sendBroadcast(baoduIntent);
                } else {
                    speak(sertchName);
                }
            }
        }

        // Hidden for now. InitNumberList shows it again when the contact has two numbers or fewer.
        mContactNameText.setVisibility(View.GONE);
        
        // The message, call and number-list rows all get the same height from CustomerViewManager.
        int bottom_menu_layout_h = CustomerViewManager.getOptionLayoutHeight(this);
        LinearLayout bottomMsgLayout = (LinearLayout) findViewById(com.calnonor.qlauncher.R.id.bottomMsgLayout);
        ViewGroup.LayoutParams bottomMsgLayout_layoutParams = bottomMsgLayout.getLayoutParams();
        bottomMsgLayout_layoutParams.height = bottom_menu_layout_h;
        bottomMsgLayout.setLayoutParams(bottomMsgLayout_layoutParams);
        
        RelativeLayout bottomCallLayout = (RelativeLayout) findViewById(com.calnonor.qlauncher.R.id.bottomCallLayout);
        ViewGroup.LayoutParams bottomCallLayout_layoutParams = bottomCallLayout.getLayoutParams();
        bottomCallLayout_layoutParams.height = bottom_menu_layout_h;
        bottomCallLayout.setLayoutParams(bottomCallLayout_layoutParams);
        
        mNumberListLayout = (RelativeLayout) findViewById(com.calnonor.qlauncher.R.id.numberListLayout);
        ViewGroup.LayoutParams numberListLayout_layoutParams = mNumberListLayout.getLayoutParams();
        numberListLayout_layoutParams.height = bottom_menu_layout_h;
        mNumberListLayout.setLayoutParams(numberListLayout_layoutParams);
        // This row is only visible when there are more than two numbers (see InitNumberList).
        // Tapping it lists them all.
        mNumberListLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showNumberListDialog();
            }
        });
        
        mNumberListInfoView = (TextView) findViewById(com.calnonor.qlauncher.R.id.numberListInfoText);

        // Each number row starts hidden and gets the touch listener. InitNumberList later fills in
        // and shows the rows it needs.
        numberText = (TextView) findViewById(R.id.one_number);
        numberText.setOnTouchListener(this);
        numberText2 = (TextView) findViewById(R.id.two_number);
        numberText2.setOnTouchListener(this);
        numberText3 = (TextView) findViewById(R.id.number3);
        numberText3.setOnTouchListener(this);
        numberText4 = (TextView) findViewById(R.id.number4);
        numberText4.setOnTouchListener(this);
        numberText5 = (TextView) findViewById(R.id.number5);
        numberText5.setOnTouchListener(this);

        numberText.setVisibility(View.GONE);
        numberText2.setVisibility(View.GONE);
        numberText3.setVisibility(View.GONE);
        numberText4.setVisibility(View.GONE);
        numberText5.setVisibility(View.GONE);

        // initView must run before setTextSize, because setTextSize uses the button text views
        // that initView looks up.
        initTitleLayout();

        initView();

        // The background drawable is chosen by ContactManager from the contact name.
        findViewById(R.id.whole_layout).setBackgroundResource(ContactManager.getDetailBgRId(this, mContactName));
        setHeadPortraitLayoutParameter();
        setTextSize();
        
        // Runtime permissions exist only from API 23, so older devices skip the request.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            initPermission();
        }
    }
    
    /**
     * Sizes are in pixels from FontManagerImpl. Number rows and the name use the general size, the
     * avatar initials use level 10, and button labels use the button size.
     */
    private void setTextSize() {
        int generalSize = mFontManagerImpl.getGeneralSize();
        mFontManagerImpl.getGeneralHintSize();
        int generalButttonSize = mFontManagerImpl.getButtonGeneralSize();
        
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        numberText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        numberText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        numberText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        numberText5.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        mNumberListInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        mContactNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalSize);
        mDetailContactName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManagerImpl.getGeneralSize(FontManagerImpl.TEXT_LEVEL_10));
        mSendLocationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalButttonSize);
        mCall_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalButttonSize);
        mSendMessage_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalButttonSize);
    }

    /**
     * Wires the three bottom buttons. Each one acts directly on a single number or opens
     * chooseNumberDialog for several. With an empty list a tap does nothing.
     */
    private void initView() {
        
        LinearLayout callBtn = (LinearLayout) findViewById(R.id.callBtn);
        mCall_text = (TextView)findViewById(R.id.call_text);
        LinearLayout sendMessageBtn = (LinearLayout) findViewById(R.id.sendMessageBtn);
        mSendMessage_text = (TextView)findViewById(R.id.sendMessage_text);
        mSendLocationText = (TextView)findViewById(R.id.sendlocation_text);
       
        // One params object from HeightManager is shared by all three icons, so they get the same
        // size.
        LinearLayout.LayoutParams params = mHeightManager.getButtonIconParams();
        
        mCall_icon = (ImageView)findViewById(R.id.call_icon);
        mCall_icon.setLayoutParams(params);
        mMsg_icon = (ImageView)findViewById(R.id.msg_icon);
        mMsg_icon.setLayoutParams(params);
        mPos_icon = (ImageView)findViewById(R.id.pos_icon);
        mPos_icon.setLayoutParams(params);
        
        callBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The condition is true only when there is exactly one number. For example, three
                // numbers fall through to chooseNumberDialog(CALL).
                if (mNumberList.size() <= 1 && mNumberList.size() > 0) {
                    // When isShouldToOrginalPad is true, ACTION_DIAL opens the dialer with the
                    // number filled in. Otherwise ACTION_CALL places the call directly, which
                    // needs the CALL_PHONE permission asked for in initPermission.
                    if (MyLockScreenService.isShouldToOrginalPad(ContactDetailActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + mNumberList.get(0)));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + mNumberList.get(0)));
                        startActivity(intent);
                    }
                } else if (mNumberList.size() > 1){
                    chooseNumberDialog(CALL);
                }
            }
        });
        
        sendMessageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumberList.size() <= 1 && mNumberList.size() > 0) {
                    // On isAliyunOS the system SMS app is opened through an smsto: URI with an
                    // empty body. Otherwise the in-app MessageCompose screen gets the name and
                    // number.
                    if (MyLockScreenService.isAliyunOS((ContactDetailActivity.this))) {
                        Uri smsNumber = Uri.parse("smsto:" + mNumberList.get(0));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsNumber);
                        intent.putExtra("sms_body", "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ContactDetailActivity.this, MessageCompose.class);

                        intent.putExtra(MmsManager.EXTRA_DNAME, mContactName);
                        intent.putExtra(MmsManager.EXTRA_NUMBER, mNumberList.get(0));

                        startActivity(intent);
                    }
                } else if (mNumberList.size() > 1){
                    chooseNumberDialog(MMS);
                }
            }
        });
        
        LinearLayout sendposiiton = (LinearLayout)findViewById(R.id.sendposition);
        
        sendposiiton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNumberList.size() <= 1 && mNumberList.size() > 0) {
                    // Sending a location needs a network connection; without one, only a toast is
                    // shown.
                    if (HttpUtilities.isNetworkConnection(ContactDetailActivity.this)) {
                        Intent intent = new Intent();
                        intent.setClass(ContactDetailActivity.this, Location.class);
                      
                        intent.putExtra(MmsManager.EXTRA_DNAME, mContactName);
                        intent.putExtra(MmsManager.EXTRA_NUMBER, mNumberList.get(0));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        RuyiToast.show(ContactDetailActivity.this, getString(R.string.network_error));
                    }
                } else if (mNumberList.size() > 1){
                    chooseNumberDialog(LOCATION);
                }
              
            }
        });
    }
    
    /**
     * The avatar and its cover mask form a centred square whose side is 27% of the screen height.
     * For example, a height of 1280 gives (int) 345.6 = 345 px.
     */
    private void setHeadPortraitLayoutParameter() {
        int parentLayoutParam = (int) (mHeightManager.getScreenHeight() * 0.27);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(parentLayoutParam, parentLayoutParam);
        layoutParam.gravity = Gravity.CENTER;
        mContactIconImg.setLayoutParams(layoutParam);
        mDetailContactCover.setLayoutParams(layoutParam);
    }
    
    /**
     * The title bar's cancel button leaves without a delete flag, and its option button opens the
     * same menu as the menu key.
     */
    private void initTitleLayout() {
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setOptionLayoutVisible(true);
        mTitleLayoutView.updateBackgroundResource(R.drawable.title_transparent_bg);
        mTitleLayoutView.setTitle(getResources().getString(
                R.string.contact_detail_title));
        mTitleLayoutView.setOnCancelListener(new OnCancelClickListener() {

            @Override
            public void onCancelClickListener() {
                _innerFinish(false);
            }
        });
        mTitleLayoutView.setOnOptionListener(new OnOptionClickListener() {

            @Override
            public void onOptionClickListener() {
                menuOption();
            }
        });

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here also redraws the avatar and numbers after returning from the editor, the
        // create screen or any other activity.
        updateUI();
    }

    /**
     * The numbers come from one of three sources: Phone rows by contact id, Phone rows by display
     * name when only the raw id is known, or the number from the intent when neither id exists.
     * The rows are then shown or hidden to match the count.
     */
    private void InitNumberList() {
        mNumberList.clear();

        String[] selectionArgs = {""+mContactName };
        String sql = "";

        Cursor phoneCursor = null;
        try {
            if (mContactId != -1) {
                // The contact id is an int, so it is joined into the selection text directly
                // instead of being bound as an argument.
                sql = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + mContactId;
                phoneCursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                }, sql, null, null);

                // Any exception from the query is caught below and printed. The list keeps
                // whatever numbers were added before the failure.
                while (phoneCursor.moveToNext()) {
                    String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    mNumberList.add(strPhoneNumber);
                }
            } else if (mRawContactId != -1) {
                // Only the display name ties these rows to the contact, so it is bound through
                // selectionArgs.
                sql = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " =?";
                phoneCursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                }, sql,  selectionArgs, null);
                if (phoneCursor != null && phoneCursor.moveToFirst()) {
                    do {
                        String strs = phoneCursor.getString(0);// 取得第一列的值
                        mNumberList.add(strs);
                    } while (phoneCursor.moveToNext());
                    phoneCursor.close();// 关闭结果
                    // Nulling after close keeps the finally block from closing the same cursor
                    // twice.
                    phoneCursor=null;
                }
            } else {
                mNumberList.add(getIntent().getStringExtra(ContactManager.EXTRA_NUMBER));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
                phoneCursor=null;
            }
        }
        int size = mNumberList.size();
        
        if (size <= 0) {
            numberText.setVisibility(View.GONE);
            numberText2.setVisibility(View.GONE);
        }
        // Every row is reset to hidden first, so a shorter list after an edit does not leave old
        // numbers on screen.
        numberText.setVisibility(View.GONE);
        numberText2.setVisibility(View.GONE);
        numberText3.setVisibility(View.GONE);
        numberText4.setVisibility(View.GONE);
        numberText5.setVisibility(View.GONE);
        // More than two numbers switch to the single list row. For example, size 2 shows rows one
        // and two with the name, and size 3 shows only the list row.
        if(size > 2) {
            this.mContactNameText.setVisibility(View.GONE);
            mNumberListLayout.setVisibility(View.VISIBLE);
        } else {
            this.mContactNameText.setVisibility(View.VISIBLE);
            mNumberListLayout.setVisibility(View.GONE);
            if (size >= 1) {
                numberText.setVisibility(View.VISIBLE);
                String number = mNumberList.get(0);
                numberText.setText(number);
                numberText.requestFocus();
            }
            if (size >= 2) {
                numberText2.setVisibility(View.VISIBLE);
                String number = mNumberList.get(1);
                numberText2.setText(number);
                numberText2.requestFocus();

            }
            if (size >= 3) {
                numberText3.setVisibility(View.VISIBLE);
                String number = mNumberList.get(2);
                numberText3.setText(number);
                numberText3.requestFocus();

            }
            if (size >= 4) {
                numberText4.setVisibility(View.VISIBLE);
                String number = mNumberList.get(3);
                numberText4.setText(number);
                numberText4.requestFocus();

            }
            if (size >= 4) {
                numberText5.setVisibility(View.VISIBLE);
                String number = mNumberList.get(4);
                numberText5.setText(number);
                numberText5.requestFocus();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For CODE_EDIT the name and numbers are reloaded whatever the result code is, because the
        // editor may have saved changes before returning.
        if (requestCode == CODE_EDIT) {

            mContactName = ContactManager.getContactNameFromRawId(this, mRawContactId);
            mContactNameText.setText(subName());
            InitNumberList();
        }

        // After a successful save, the name from the result is used to find the new raw id.
        // updateUI then shows the screen as a saved contact, and the menu switches to the
        // saved-contact items.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == CODE_CREATE) {
                mContactName = data.getStringExtra(ContactManager.EXTRA_NAME);
                mRawContactId = (int) ContactManager.getContactRIDByName(this, mContactName);
                updateUI();
            }
        }
    }

    /**
     * Chooses between a photo and text for the avatar. With a raw id, it tries the photo from
     * ContactCreateActivity, then the bitmap by contact id. Without a raw id, it shows a short
     * text from the name, or from the intent number when the name is empty. The mask cover is
     * drawn in every case.
     */
    private void updateUI() {
        if (mRawContactId != -1) {
            mContactNameText.setText(subName());
            // A contact created from this screen gets only a raw id in onActivityResult, so its
            // contact id is filled in here before the photo lookup.
            if (mContactId == -1 && mRawContactId != -1) {
                mContactId = ContactManager.getContactIdFromRawId(this, mRawContactId);
            }
            Bitmap icon = ContactCreateActivity.getContactIcon(this, mRawContactId);
            if(icon == null) {
                icon = ContactManager.getContactBitmapFromContactId(this, mContactId, mContactName);
            }
            if (icon != null) {
                // The corner radius is half the detail icon size, so a 200 px size gives a radius
                // of 100 and a round photo.
                Bitmap roundIcon = ImageUtil.toRoundCorner(icon, mCellManager.getCellDetailIconSize() / 2);
                mContactIconImg.setVisibility(View.VISIBLE);
                mDetailContactName.setVisibility(View.GONE);
                mDetailContactCover.setImageBitmap(StorageUtil.readBitMap(ContactDetailActivity.this, R.drawable.cell_icon_contact_avatar_mask));
                mContactIconImg.setImageBitmap(roundIcon);
            } else {
                mContactIconImg.setVisibility(View.GONE);
                mDetailContactName.setVisibility(View.VISIBLE);
                mDetailContactName.setText(ContactManager.getSubString(mContactName));
                mDetailContactCover.setImageBitmap(StorageUtil.readBitMap(ContactDetailActivity.this, R.drawable.cell_icon_contact_avatar_mask));
            }
        } else {
            mContactIconImg.setVisibility(View.GONE);
            mDetailContactName.setVisibility(View.VISIBLE);
            if (mContactName != null && mContactName.length() > 0) {
                mDetailContactName.setText(ContactManager.getSubString(mContactName));
            } else {
                mDetailContactName.setText(ContactManager.getSubString(getIntent().getStringExtra(ContactManager.EXTRA_NUMBER)));
            }
            
            mDetailContactCover.setImageBitmap(StorageUtil.readBitMap(ContactDetailActivity.this, R.drawable.cell_icon_contact_avatar_mask));
        }
        // Numbers are reloaded on every refresh, after the avatar.
        InitNumberList();
    }
    
    // Returns the contact name with all spaces removed
    private CharSequence subName() {
        String name = mContactName;
        if(name != null) {
            if(name.contains(" ")) {
                // "Ann Lee" becomes "AnnLee". trim then also drops other leading or trailing
                // whitespace. A null name is returned as null.
                return name.replace(" ", "").trim();
            }
        }
        return name;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A placeholder item makes the menu key work at all. onMenuOpened then shows the custom
        // dialog instead.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false keeps the system menu from opening, so only the custom dialog appears.
        menuOption();
        return false;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Builds the option dialog. A second call while it is showing does nothing. The item order set
     * here must match the positions handled in onItemClick.
     */
    private void menuOption() {

        if (null != mMenuDialog && mMenuDialog.isShowing()) {
            return;
        }
        // Each number is followed by a newline, so ["123","456"] gives "123\n456\n". This text is
        // used by the copy and share items.
        String allNumber = "";
        for (int i = 0; i < mNumberList.size(); i++) {
            allNumber += mNumberList.get(i);
            allNumber += "\n";
        }
        final String numberStr = allNumber;

        mMenuDialog = new CommonMenuDialog(this);
        mMenuDialog.setTitle(R.string.option_title);
        ArrayList<DialogItemData> mDataList = new ArrayList<DialogItemData>();

        // Unsaved number: 0 call log, 1 save as contact, 2 copy, 3 share.
        if (-1 == mRawContactId) {

            mDataList.add(new DialogItemData(R.string.phone_calllog_detail,
                    R.drawable.dialog_default_selector));

            mDataList.add(new DialogItemData(R.string.save_contact,
                    R.drawable.dialog_default_selector));

            mDataList.add(new DialogItemData(R.string.mms_option_copytext,
                    R.drawable.dialog_default_selector));
            
            mDataList.add(new DialogItemData(R.string.contact_option_share_mms,
                    R.drawable.dialog_default_selector));
        } else if (mLocation != -1) {

            // Desktop shortcut: 0 call log, 1 edit, 2 share, 3 remove from desktop. Only the label
            // at position 3 differs from the plain contact list below.
            mDataList.add(new DialogItemData(R.string.phone_calllog_detail,
                    R.drawable.dialog_default_selector));

            mDataList.add(new DialogItemData(R.string.edit,
                    R.drawable.dialog_default_selector));
            mDataList.add(new DialogItemData(R.string.contact_option_share_mms,
                    R.drawable.dialog_default_selector));

            mDataList.add(new DialogItemData(R.string.remove_from_desktop,
                    R.drawable.dialog_warning_selector));
        } else {
            mDataList.add(new DialogItemData(R.string.phone_calllog_detail,
                    R.drawable.dialog_default_selector));

            mDataList.add(new DialogItemData(R.string.edit,
                    R.drawable.dialog_default_selector));
            mDataList.add(new DialogItemData(R.string.contact_option_share_mms,
                    R.drawable.dialog_default_selector));
            mDataList.add(new DialogItemData(R.string.contact_delete_title,
                    R.drawable.dialog_warning_selector));
        }
        mMenuDialog.setArrayList(mDataList);
        mMenuDialog.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // The same raw-id test as above picks the handler, so positions mean what the list
                // built above says.
                if (mRawContactId == -1) {
                    if (position == 0) {
                        // On isAliyunOS, an external contacts activity is started by its fixed
                        // class name. Otherwise CalllogDetailMain gets the name (null when empty)
                        // and up to five numbers in EXTRA_NUMBER to EXTRA_NUMBER5.
                        if (MyLockScreenService.isAliyunOS((ContactDetailActivity.this))) {
                            Intent detailIntent = new Intent();
                            detailIntent.setClassName("com.yunos.alicontacts", "com.yunos.alicontacts.activities.DialtactsContactsActivity");
                            startActivity(detailIntent);
                        } else {

                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), CalllogDetailMain.class);
                            String contactNameStr = null;

                            if (mContactName != null && mContactName.length() != 0) {
                                contactNameStr = mContactName;
                            }

                            intent.putExtra(ContactManager.EXTRA_NAME, contactNameStr);
                            if (mNumberList.size() > 0) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER, mNumberList.get(0));
                            }

                            if (mNumberList.size() >= 2) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER2, mNumberList.get(1));
                            }
                            if (mNumberList.size() >= 3) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER3, mNumberList.get(2));
                            }
                            if (mNumberList.size() >= 4) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER4, mNumberList.get(3));
                            }
                            if (mNumberList.size() >= 5) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER5, mNumberList.get(4));
                            }
                            startActivity(intent);
                        }

                    } else if (position == 1) {
                        // add
                        Intent intent = new Intent();
                        intent.setClass(ContactDetailActivity.this, ContactCreateActivity.class);
                        intent.putExtra(ContactManager.EXTRA_NAME, mContactName);
                        if (mNumberList.size() > 0) {
                            intent.putExtra(ContactManager.EXTRA_NUMBER, mNumberList.get(0));
                        }
                        // The result comes back as CODE_CREATE, and onActivityResult uses it to
                        // turn this screen into the saved contact.
                        ContactDetailActivity.this.startActivityForResult(intent, CODE_CREATE);
                    } else if (position == 2) {
                        ClipboardManager cmb = (ClipboardManager) ContactDetailActivity.this
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        // The copied text is the name, a colon and the joined numbers, for example
                        // "Ann:123\n456\n". Without a name only the numbers are copied.
                        cmb.setText((TextUtils.isEmpty(mContactName) ? "" : mContactName + ":") + numberStr);

                        RuyiToast.show(ContactDetailActivity.this,
                                getString(R.string.common_copy_message_sucess));
                    } else if (position == 3) {
                        // The name line is left out when the name is empty. The number label is
                        // followed by the joined numbers.
                        String messageContent = (TextUtils.isEmpty(mContactName) ? "" : getString(R.string.contact_create_name)
                                + ":" + mContactName + "\n")
                                + getString(R.string.contact_create_number)
                                + ":\n" + numberStr;
                        if (MyLockScreenService.isAliyunOS((ContactDetailActivity.this))) {
                            Intent send = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            send.putExtra("sms_body", messageContent);
                            startActivity(send);

                        } else {

                            Intent intent = new Intent();
                            intent.setClass(ContactDetailActivity.this, MessageCompose.class);
                            intent.putExtra(MmsManager.EXTRA_CONTENT, messageContent);

                            startActivity(intent);
                        }
                    }

                } else {
                    if (position == 0) {
                        if (MyLockScreenService.isAliyunOS((ContactDetailActivity.this))) {
                            Intent detailIntent = new Intent();
                            detailIntent.setClassName("com.yunos.alicontacts", "com.yunos.alicontacts.activities.DialtactsContactsActivity");
                            startActivity(detailIntent);
                        } else {

                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), CalllogDetailMain.class);
                            intent.putExtra(ContactManager.EXTRA_NAME, mContactName);
                            if (mNumberList.size() > 0) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER, mNumberList.get(0));
                            }
                            if (mNumberList.size() >= 2) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER2, mNumberList.get(1));
                            }
                            if (mNumberList.size() >= 3) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER3, mNumberList.get(2));
                            }
                            if (mNumberList.size() >= 4) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER4, mNumberList.get(3));
                            }
                            if (mNumberList.size() >= 5) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER5, mNumberList.get(4));
                            }
                            startActivity(intent);
                        }

                    } else if (position == 1) {
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        // Below API level 5 the system editor is opened on the raw contact URI.
                        // Otherwise ContactCreateActivity gets the numbers and both ids. Both
                        // paths use CODE_EDIT, so onActivityResult reloads afterwards.
                        if (Build.VERSION.SDK_INT < 5) {
                            if (mRawContactId == -1 && mContactId != -1) {
                                mRawContactId = (int) ContactManager.getContactRawId(
                                        ContactDetailActivity.this, mContactId);
                            }
                            Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                                    mRawContactId);
                            intent.setData(uri);
                        }
                        else {
                            intent.setClass(ContactDetailActivity.this, ContactCreateActivity.class);
                            if (mNumberList.size() >= 1) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER, mNumberList.get(0));
                            }
                            if (mNumberList.size() >= 2) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER2, mNumberList.get(1));
                            }
                            if (mNumberList.size() >= 3) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER3, mNumberList.get(2));
                            }
                            if (mNumberList.size() >= 4) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER4, mNumberList.get(3));
                            }
                            if (mNumberList.size() >= 5) {
                                intent.putExtra(ContactManager.EXTRA_NUMBER5, mNumberList.get(4));
                            }
                            intent.putExtra(ContactManager.EXTRA_NAME, mContactName);
                            intent.putExtra(ContactManager.EXTRA_CONTACT_ID, mContactId);
                            intent.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, mRawContactId);
                        }
                        startActivityForResult(intent, CODE_EDIT);
                    } else if (position == 2) {
                        // Here the name line is always included, unlike the unsaved-number branch.
                        String messageContent = getString(R.string.contact_create_name)
                                + ":" + mContactName + "\n"
                                + getString(R.string.contact_create_number)
                                + ":\n" + numberStr;

                        if (MyLockScreenService.isAliyunOS((ContactDetailActivity.this))) {
                            Intent send = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            send.putExtra("sms_body", messageContent);
                            startActivity(send);

                        } else {

                            Intent intent = new Intent();
                            intent.setClass(ContactDetailActivity.this, MessageCompose.class);
                            intent.putExtra(MmsManager.EXTRA_CONTENT, messageContent);
                            startActivity(intent);
                        }
                    } else if (position == 3) {
                        // Position 3 means removal or delete in both saved-contact lists;
                        // dialogConfirm tells them apart by mLocation.
                        dialogConfirm();
                    }
                }
                // The menu is dismissed after every item, including those that start another
                // screen or dialog.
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
     * Asks before deleting, and a second call while the dialog is showing does nothing. For a
     * desktop shortcut it only reports delete=true to the caller. Otherwise it deletes the contact
     * through ContactManager and closes only if that succeeds; on failure it shows a toast and
     * stays open.
     */
    private void dialogConfirm() {
        if (null != mConfirmDownloadDlg && mConfirmDownloadDlg.isShowing()) {
            return;
        }

        mConfirmDownloadDlg = new CommonConfirmDialog(this);
        mConfirmDownloadDlg.setTitleTip(R.string.option_delete_title);

        if (mLocation != -1) {
            mConfirmDownloadDlg.setContent(String.format(
                    this.getString(R.string.contact_option_delete_shortcut),
                    mContactName));
        } else {
            mConfirmDownloadDlg.setContent(String.format(
                    this.getString(R.string.contact_option_delete_contact),
                    mContactName));
        }
        mConfirmDownloadDlg.setBtnStr(R.string.option_delete_confirm);
        mConfirmDownloadDlg
                .setButtonBackground(R.drawable.dialog_warning_selector);

        mConfirmDownloadDlg
                .setOnConfirmListener(new OnConfirmListener() {

                    @Override
                    public void onConfirm() {

                        mConfirmDownloadDlg.dismiss();
                        if (mLocation != -1) {
                            // The shortcut itself is not touched here; the caller receives
                            // delete=true with the cell position and does the removal.
                            _innerFinish(true);
                        } else {
                            boolean isSuccessful = ContactManager.deleteFromContactId(
                                    ContactDetailActivity.this, mRawContactId, mContactId);
                            if (isSuccessful) {
                                RuyiToast.show(ContactDetailActivity.this,
                                        ContactDetailActivity.this.getString(R.string.toast_delete_sucess));
                                _innerFinish(false);
                            } else {
                                RuyiToast.show(ContactDetailActivity.this,
                                        ContactDetailActivity.this.getString(R.string.toast_delete_failed));
                            }
                        }
                    }
                });
        mConfirmDownloadDlg.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
                mConfirmDownloadDlg.dismiss();
            }
        });
        mConfirmDownloadDlg.display();
    }

    @Override
    public void onBackPressed() {
        _innerFinish(false);
    }

    /**
     * The cell, folder cell and screen extras are echoed back so the caller can find the cell that
     * opened this screen. b becomes the "delete" flag. The name and raw id let the caller update
     * the cell's label. The result is RESULT_OK even for a plain back press.
     */
    private void _innerFinish(boolean b) {

        Intent intent = new Intent();
        intent.putExtra("cellX", mCellX);
        intent.putExtra("cellY", mCellY);
        intent.putExtra("folder_cellx", mFolderCellX);
        intent.putExtra("folder_celly", mFolderCellY);
        intent.putExtra("screen", mLocation);

        intent.putExtra(ContactManager.EXTRA_NAME, mContactName);
        intent.putExtra("delete", b);
        intent.putExtra(ContactManager.EXTRA_CONTACT_RAW_ID, mRawContactId);

        setResult(RESULT_OK, intent);
        finish();
    }
    
    private void chooseNumberDialog(final int type) {
        // Header text for the dialog. It defaults to the same text as the LOCATION case, so an
        // unknown type still gets a header.
        String toastContain = "点击发送位置";
        
        switch (type) {
        case CALL:
            toastContain = "点击拨打电话";
            break;
        case MMS:
            toastContain = "点击发送短信";
            break;
        case LOCATION:
            toastContain = "点击发送位置";
            break;
        }
        
        mChooseNumberDialog = new LeleDialog(this);
        mChooseNumberDialog.setFontSize(mFontManagerImpl.getGeneralSize());
        mChooseNumberDialog.setDialogHeadTitle(toastContain);
        // The dialog lists mNumberList itself, so a clicked position indexes the same list below.
        mChooseNumberDialog.setDialogList(mNumberList);
        mChooseNumberDialog.setOnDialogBodyListItemClickListener(new OnDialogBodyListItemClickListener() {
            
            @Override
            public void dialogBodyListItemClickListener(int position) {
                String number = mNumberList.get(position);
                switch (type) {
                case CALL:
                    if (MyLockScreenService.isShouldToOrginalPad(ContactDetailActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + number));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + number));
                        startActivity(intent);
                    }
                    break;
                case MMS:
                    if (MyLockScreenService.isAliyunOS((ContactDetailActivity.this))) {
                        Uri smsNumber = Uri.parse("smsto:" + number);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsNumber);
                        intent.putExtra("sms_body", "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ContactDetailActivity.this, MessageCompose.class);

                        intent.putExtra(MmsManager.EXTRA_DNAME, mContactName);
                        intent.putExtra(MmsManager.EXTRA_NUMBER, number);

                        startActivity(intent);
                    }
                    break;
                case LOCATION:
                    if (HttpUtilities.isNetworkConnection(ContactDetailActivity.this)) {
                        Intent intent = new Intent();
                        intent.setClass(ContactDetailActivity.this, Location.class);
                        intent.putExtra(MmsManager.EXTRA_DNAME, mContactName);
                        intent.putExtra(MmsManager.EXTRA_NUMBER, number);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        RuyiToast.show(ContactDetailActivity.this, getString(R.string.network_error));
                    }
                    break;
                }
                // The dialog is hidden after any pick, even when the location action only showed
                // the network toast.
                mChooseNumberDialog.dialogHide();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof TextView) {
            ((TextView) v).requestFocus();
        }
        // Returning false lets the touch go on to normal handling; only focus is moved.
        return false;
    }
    
    /**
     * Lists all numbers under the contact name using setDialogList2. No click handler is set here.
     */
    private void showNumberListDialog() {
        String head = mContactName;
        mNumberListDialog = new LeleDialog(this);
        mNumberListDialog.setFontSize(mFontManagerImpl.getGeneralSize());
        mNumberListDialog.setDialogHeadTitle(head);
        mNumberListDialog.setDialogList2(mNumberList);
    }
    
    /**
     * The speech engine is shared through LauncherApplication. speak fetches it on demand when
     * initialTts has not run.
     */
    private MySyntherizer synthesizer;
    protected void initialTts() {
        synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
    }
    private void speak(String text) {
        try {
			if (synthesizer == null) {
				synthesizer = LauncherApplication.getInstance().getBaiduSynthesizer();
			}
            int result = 0;
            // Any exception from the engine is caught and printed, so a speech failure does not
            // stop the screen from opening.
            result = synthesizer.speak(text);
            checkResult(result, "speak");
        } catch (Exception e) {
            e.printStackTrace();
           
        }
    }
    private void checkResult(int result, String method) {
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    private void initPermission() {
        // The phone and call-log permissions needed by the call actions and the call log screens
        // opened from this activity.
        String permissions[] = { Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,Manifest.permission.USE_SIP,Manifest.permission.PROCESS_OUTGOING_CALLS};

        ArrayList<String> toApplyList = new ArrayList<String>();

        // Only permissions not yet granted are collected, so a second visit with all granted sends
        // no request.
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        // tmpList has exactly the list's size, so toArray fills it in place. Request code 123 is
        // passed with the request.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }
}
