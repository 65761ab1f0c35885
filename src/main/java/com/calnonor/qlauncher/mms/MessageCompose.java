/*
 * Composes and sends an SMS to one or more recipients, and saves unsent text as a draft when the
 * screen pauses. Recipients live in two parallel lists, mNumberList and mNameList. The intent
 * extras, the contact picker, the suggestion list and the typed number add to them, and the delete
 * icons in ContactAdapter rows remove from them. Typing in the number editor posts a delayed
 * message to MyHandler, which looks up matching contacts and fills ResultContactAdapter. Picking a
 * suggestion or returning from the picker then calls resetInputLayout to redraw the recipient
 * summary. Sending chooses a SIM slot from the button pressed, then sends once on the UI thread
 * with a stored record, or once per valid number on a background thread.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.eldevan.common.widget.TopBarView.OnOptionClickListener;
import com.eldevan.common.widget.ViewManager;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.contact.ContactManager;
import com.calnonor.qlauncher.contact.ContactsListActivity;
import com.calnonor.qlauncher.mms.MessageSender.SimInfo;
import com.calnonor.qlauncher.subactivity.SpeechRecognitionMainActivity;
import com.calnonor.qlauncher.tool.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the choose-contact button, the recipient summary text, the
 * send buttons and the voice button, all told apart by view id in onClick.
 */
public class MessageCompose extends BaseActivity implements OnClickListener {

    private String TAG = "MessageCompose";

    private TopBarView mTitleLayoutView;//标题区域
    private LinearLayout mInputLayout;//多个收件人显示区域中间View
    /**
     * Holds the number editor and the recipient summary; its measured width is the space
     * resetInputLayout shares between the summary and the editor's hint.
     */
    private RelativeLayout input_edit_layout;
    /**
     * Shows every recipient name followed by ";"; tapping it opens the recipient panel.
     */
    private TextView mContactsListText;

    private LinearLayout.LayoutParams mLinearOptionLp;
    private LinearLayout.LayoutParams mLinearTitleLp;
    private FrameLayout mChooseContactLayout;//多选联系人按钮
    /**
     * A number typed here is not in mNumberList until a suggestion is picked, a send is tried or
     * the screen pauses.
     */
    private EditText mNumberEditor = null;
    /**
     * Uses INVISIBLE rather than GONE when there is nothing to suggest.
     */
    private ListView mResultContactListView = null;
    private ListView mOpenListView;
    private RelativeLayout mOpenListLayout;//联系人显示区域除去标题区域
    private ContactAdapter mAdapter;//多个收件人显示区域中间contactAdapter
    private ResultContactAdapter mResultAdapter;
    /**
     * Read once in initActionLayout; a size of exactly 2 enables the second send button, and
     * doSendAction takes the slot id from this list.
     */
    private List<SimInfo> mSimInfoList = null;
    private FontManagerImpl mFontManager;

    //Content Layout
    private EditText mMessageBodyEditor;
    //底部发送选择按钮
    private TextView sendText1, sendText2,mOpenBottomBarTitle;
    private int titleHeight, optionHeight;
    /**
     * Pixel size used both to draw the number editor and summary and to measure text widths in
     * resetInputLayout, so the measured widths match what is drawn.
     */
    private int input_edit_textsize = 0;

    //多个收件人信息
    public ArrayList<String> mNameList = new ArrayList<String>();
    public ArrayList<String> mNumberList = new ArrayList<String>();

    //status use to judge if send/save draft
    private boolean mSend = false;
    boolean mSendState = false;

    private String mMessageBody;
    /**
     * Both are -1 when the intent lacks them; a thread id other than -1 means the screen was
     * opened from an existing conversation, and both above zero mean an existing stored message is
     * being edited.
     */
    private long mThreadId;
    private long mMessageId;

    //static variable for common use.
    public static String TAG_BODY = "mms_body";
    /**
     * Extra key read from the speech recognition result for request code 2.
     */
    public static String TAG_SPEECH_BODY = "mms_speech_body";

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity
     * reachable; each message is treated as a lookup whose obj is the typed number text.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MessageCompose> mRef = null;

        public MyHandler(MessageCompose activity) {
            mRef = new WeakReference<MessageCompose>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, in which case the message is dropped.
            MessageCompose activity = mRef.get();
            if(activity != null) {
                activity.textWatcherAction((String)msg.obj);
            }
        }
    }

    /**
     * Also runs the delayed resetInputLayout posted in onCreate; message code 1 is the debounced
     * contact lookup.
     */
    private MyHandler mMainHandler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mms_message_compose);
        mFontManager = FontManagerImpl.getInstance(this);
        Intent intent = getIntent();
        String name = null;

        Uri uri = intent.getData();
        String number = null;

        // For a data uri such as smsto:5551234 the scheme-specific part is 5551234; without a uri
        // the number comes from the app's own extra.
        if(uri != null) {
            number = uri.getSchemeSpecificPart();
        } else {
            number = intent.getStringExtra(MmsManager.EXTRA_NUMBER);
        }

        name = intent.getStringExtra(MmsManager.EXTRA_DNAME);

        // Shared text in EXTRA_TEXT takes priority over the sms_body of SENDTO and the app's own content extra.
        if(intent.hasExtra(Intent.EXTRA_TEXT)) {
            mMessageBody = intent.getStringExtra(Intent.EXTRA_TEXT);
        } else if(intent.hasExtra("sms_body")) {
            mMessageBody = intent.getStringExtra("sms_body");
        } else {
            mMessageBody = intent.getStringExtra(MmsManager.EXTRA_CONTENT);
        }
        
        // -1 marks an id that the intent does not carry; onPause and the layout choice below test
        // for it.
        mThreadId = intent.getLongExtra(MmsManager.EXTRA_TID, -1);
        mMessageId = intent.getLongExtra(MmsManager.EXTRA_MID, -1);

        //init size
        titleHeight = CustomerViewManager.getTitleBarHeight(this);
        optionHeight = CustomerViewManager.getOptionLayoutHeight(this);

        mLinearOptionLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                optionHeight);
        input_edit_textsize = mFontManager.getGeneralSize();
        // initTitleLayout looks up mNumberEditor, so it must run before the number is written into
        // the editor below; initActionLayout looks up the send texts that setTextSize resizes.
        initTitleLayout(name);
        initActionLayout();
        mMessageBodyEditor = (EditText) findViewById(R.id.message_editor);
        //if mThreadId==-1,need add/select Number
        if(mThreadId != -1) { //from sms list jump in
            mTitleLayoutView.setVisibility(View.VISIBLE);
            mInputLayout.setVisibility(View.GONE);
        } else if(mThreadId == -1) {
            mTitleLayoutView.setVisibility(View.GONE);
            mInputLayout.setVisibility(View.VISIBLE);
        }

        // Spaces and hyphens are stripped, so "138-0013 8000" becomes "13800138000"; a result that
        // is empty adds no recipient. With a name it labels the number; a name with no number adds
        // nothing.
        if(name != null && number != null) {
            String number2 = number.replace(" ", "");
            number2 = number2.trim();
            number2 = number2.replace("-", "");
            number2 = number2.trim();
            if(number2.length() > 0) {
                mNumberList.add(number2);
                mNameList.add(name);
            }
        } else if(number != null) {
            // Without a name the number doubles as its own label, and it is also placed in the
            // editor with the cursor at the end.
            String number2 = number.replace(" ", "");
            number2 = number2.trim();
            number2 = number2.replace("-", "");
            number2 = number2.trim();
            if(number2.length() > 0) {
                mNumberList.add(number2);
                mNameList.add(number2);
            }
            mNumberEditor.setText(number2);
            mNumberEditor.setSelection(number2.length());
        }

        mMessageBodyEditor.setText(mMessageBody);
        // Added only after the editor was prefilled above, so the prefilled number does not start
        // a contact lookup.
        mNumberEditor.addTextChangedListener(mNumberEditorWatcher);
        // These create mResultAdapter and mAdapter; resetInputLayout uses mAdapter, so it can only
        // run after them.
        initResultContactView();
        initOpenListView();
        setTextSize();
        //lay out the recipients again once the views have been measured
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetInputLayout();
            }
        }, 600);
    }

    /**
     * Sizes are in pixels from the font manager; the number editor and summary take
     * input_edit_textsize, the value resetInputLayout measures with.
     */
    private void setTextSize() {
        int size = mFontManager.getGeneralSize();
        sendText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        sendText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        sendText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mNumberEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, input_edit_textsize);
        mContactsListText.setTextSize(TypedValue.COMPLEX_UNIT_PX, input_edit_textsize);
        mMessageBodyEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mOpenBottomBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The recipient panel starts hidden; its bottom margin of optionHeight keeps it clear of the
     * bottom bar, which initActionLayout gives that same height.
     */
    private void initOpenListView() {//多个收件人列表显示区域，
        mOpenListLayout = (RelativeLayout) findViewById(R.id.openListViewLayout);
        mOpenListLayout.setVisibility(View.GONE);
        mOpenListView = (ListView) findViewById(R.id.contacts_listview);
        FrameLayout.LayoutParams mOpenListViewLp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mOpenListViewLp.bottomMargin = optionHeight;
        mOpenListLayout.setLayoutParams(mOpenListViewLp);
        int listItemHeight = ContactManager.getListItemHeight(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdapter = new ContactAdapter(inflater, listItemHeight);
        mOpenListView.setAdapter(mAdapter);

        FrameLayout bottomLayout = (FrameLayout)findViewById(R.id.mms_bottomLayout);
        // Tapping the bottom bar toggles the panel between shown and gone.
        bottomLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                mOpenListLayout.setVisibility(mOpenListLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        mOpenBottomBarTitle = (TextView)findViewById(R.id.mms_bottomTitle);
    }

    /**
     * Suggestions stay invisible until textWatcherAction finds matches.
     */
    private void initResultContactView() {
        mResultContactListView = (ListView) findViewById(R.id.resultcontacts_listview);
        int listItemHeight = ContactManager.getListItemHeight(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResultAdapter = new ResultContactAdapter(inflater, listItemHeight);
        mResultContactListView.setAdapter(mResultAdapter);
        mResultContactListView.setVisibility(View.INVISIBLE);
        mResultContactListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                // The adapter's list alternates name and number, so row p has its name at 2p and
                // its number at 2p+1; row 1 reads name index 2 and number index 3.
                String number = mResultAdapter.getNumber(2 * position + 1);
                String name = mResultAdapter.getName(2 * position);

                String number2 = number.replace(" ", "");
                number2 = number2.trim();
                number2 = number2.replace("-", "");
                number2 = number2.trim();
                // Duplicates are judged after normalizing, so picking "138 0013" when "1380013" is
                // already a recipient changes nothing.
                if(!mNumberList.contains(number2)) {
                    mNumberList.add(number2);
                    mNameList.add(name);
                }

                    if(mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                // Clearing the editor fires the watcher, which queues a lookup with empty text;
                // that lookup hides the suggestions as well.
                mNumberEditor.setText("");
                mResultContactListView.setVisibility(View.INVISIBLE);
                //set context layout value
                resetInputLayout();
            }

        });
    }

    /**
     * Builds the title bar used when the screen opens from a conversation, and the number-input
     * bar used otherwise; both close the keyboard before finishing.
     */
    private void initTitleLayout(String name) {
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(name);
        mTitleLayoutView.setOptionLayoutVisible(true);
        mTitleLayoutView.setOptionImageRes(R.drawable.dail_selector);
        mTitleLayoutView.setOnCancelListener(new OnCancelClickListener() {

            public void onCancelClickListener() {
                //hide input methods
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mNumberEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(mMessageBodyEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                MessageCompose.this.finish();
            }
        });
        mTitleLayoutView.setOnOptionListener(new OnOptionClickListener() {

            public void onOptionClickListener() {
                // Calls only the first recipient; ACTION_CALL places the call directly instead of
                // opening the dialer.
                int num = mNumberList.size();
                if(num > 0) {
                    Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mNumberList.get(0)));
                    MessageCompose.this.startActivity(intentCall);
                }

            }

        });

        // The number-input bar replaces the title bar when there is no thread, so it is given the
        // title bar's height.
        mInputLayout = (LinearLayout)findViewById(R.id.input_layout);

        ViewGroup.LayoutParams chooseContactLayout_lp = mInputLayout.getLayoutParams();
        chooseContactLayout_lp.height = titleHeight;
        mInputLayout.setLayoutParams(chooseContactLayout_lp);

        ImageView backImageView = (ImageView)findViewById(R.id.backImageView);
        // The back icon is half the top bar height and centered with equal margins: a bar of 96 px
        // gives a 48 px icon with 24 px above and below.
        int backIconSize = ViewManager.getTopBarHeight(this) / 2;
        int margin = (ViewManager.getTopBarHeight(this) - backIconSize) / 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(backIconSize, backIconSize);
        lp.gravity = Gravity.CENTER;
        lp.topMargin = margin;
        lp.bottomMargin = margin;

        backImageView.setLayoutParams(lp);

        backImageView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                //hide input methods
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mNumberEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                imm.hideSoftInputFromWindow(mMessageBodyEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                MessageCompose.this.finish();
            }
        });

        mChooseContactLayout = (FrameLayout)findViewById(R.id.chooseLayout);
        mChooseContactLayout.setOnClickListener(this);
        input_edit_layout = (RelativeLayout) mInputLayout
                .findViewById(R.id.input_edit_layout);
        // The editor and summary are looked up inside input_edit_layout, whose width later bounds
        // them.
        mNumberEditor = (EditText)input_edit_layout.findViewById(R.id.receiver_editor);

        mContactsListText = (TextView)input_edit_layout.findViewById(R.id.contactsListText);
        mContactsListText.setOnClickListener(this);

    }

    //messagesend/voice
    private void initActionLayout() {
        // The bottom bar is optionHeight tall, the same value used as the recipient panel's bottom
        // margin.
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, optionHeight);
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottomBarLayout);
        bottomBar.setLayoutParams(lp);

        LinearLayout voiceCoverLayout = (LinearLayout) findViewById(R.id.voiceCoverLayout);
        voiceCoverLayout.setOnClickListener(this);

        mSimInfoList = MessageSender.getSimList(this);
        Log.e(TAG, "init siminfo size=" + mSimInfoList.size());

        sendText1 = (TextView) findViewById(R.id.sendtext1);
        sendText2 = (TextView) findViewById(R.id.sendtext2);

        // With two SIMs both send buttons are active, and doSendAction maps the first button to
        // list entry 0 and the second to entry 1. Otherwise the second button is hidden and the
        // first is relabeled; an empty list leaves the slot id at -1 when sending.
        if(mSimInfoList.size() == 2) {
            LinearLayout sendCoverLayout1 = (LinearLayout) findViewById(R.id.sendCoverLayout1);
            sendCoverLayout1.setOnClickListener(this);

            LinearLayout sendCoverLayout2 = (LinearLayout) findViewById(R.id.sendCoverLayout2);
            sendCoverLayout2.setOnClickListener(this);

            FrameLayout middleLayout = (FrameLayout) findViewById(R.id.framevoiceLayout);
            middleLayout.setBackgroundResource(R.drawable.button_gray_normal);

            FrameLayout sendingLayout2 = (FrameLayout) findViewById(R.id.framesendinglayout2);
            sendingLayout2.setBackgroundResource(R.drawable.button_blue);
        } else {
            FrameLayout sendingLayout2 = (FrameLayout) findViewById(R.id.framesendinglayout2);
            sendingLayout2.setVisibility(View.GONE);
            LinearLayout sendCoverLayout1 = (LinearLayout) findViewById(R.id.sendCoverLayout1);
            sendCoverLayout1.setOnClickListener(this);

            sendText1 = (TextView) findViewById(R.id.sendtext1);
            sendText1.setText(R.string.sms_send_yes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties the recipients when the activity is destroyed.
        if(mNameList != null && mNumberList != null) {
            mNumberList.clear();
            mNameList.clear();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume-->in");
        super.onResume();

    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause-->in");
        super.onPause();
        // After a send has started no draft is saved, so finishing after a send leaves the sent
        // text alone.
        if(mSend) {
            return;
        }
        //save draft
        String body = mMessageBodyEditor.getText().toString();
        // An empty body deletes an existing stored message, or does nothing when there is none; a
        // non-empty body with both ids above zero only updates that message.
        if(body.length() < 1) {
            //messageinfo null,then delete the message
            if(mMessageId > 0 && mThreadId > 0) {
                MmsManager.delMessageFromDB(this, String.valueOf(mThreadId), String.valueOf(mMessageId));
            } else {
                return;
            }
        } else if(mMessageId > 0 && mThreadId > 0) {
            //existing message, only update it
            MmsManager.updateMessageToDB(this, mThreadId, mMessageId, body);
            return;
        } else if(mThreadId > 0) {
            // A conversation without a message id looks up its draft: -1 means none, so a new
            // draft is inserted for all recipients plus the typed number, otherwise the found
            // draft is updated.
            long draftId = MmsManager.queryDraftIDWithThreadID(this, mThreadId);
            if(draftId == -1) {
                String number = mNumberEditor.getText().toString();
                if(number.length() > 0) {
                    String number2 = number.replace(" ", "");
                    number2 = number2.trim();
                    number2 = number2.replace("-", "");
                    number2 = number2.trim();
                    if(!mNumberList.contains(number2)) {
                        mNumberList.add(number2);
                        mNameList.add(number2);
                    }
                }
                MmsManager.insertMessageToDB(this, mThreadId, mNumberList, body);
                return;
            } else {
                MmsManager.updateMessageToDB(this, mThreadId, draftId, body);
            }
        } else {
            // With no conversation the typed number joins the recipients, but this branch writes
            // nothing to the database.
            String number = mNumberEditor.getText().toString();
            if(number.length() > 0) {
                String number2 = number.replace(" ", "");
                number2 = number2.trim();
                number2 = number2.replace("-", "");
                number2 = number2.trim();
                if(!mNumberList.contains(number2)) {
                    mNumberList.add(number2);
                    mNameList.add(number2);
                }
            }

            if(mNumberList.size() > 0) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {

            // Opens the recipient panel and refreshes it, since the lists may have changed while
            // it was hidden.
            case R.id.contactsListText:
                mOpenListLayout.setVisibility(View.VISIBLE);
                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // The panel and suggestions are closed first so they are not showing on return;
            // request code 0 is the one onActivityResult reads picked contacts from.
            case R.id.chooseLayout:
                if(mOpenListLayout.getVisibility() == View.VISIBLE) {
                    mOpenListLayout.setVisibility(View.GONE);
                }

                if(mResultContactListView.getVisibility() == View.VISIBLE) {
                    mResultContactListView.setVisibility(View.INVISIBLE);
                }
                //select contacts
                i = new Intent(MessageCompose.this,
                        ContactsListActivity.class);
                // Mode 1 is passed to the contact list; the result is read as name and number
                // lists in onActivityResult.
                i.putExtra(ContactManager.EXTRA_MODE, 1);
                startActivityForResult(i, 0);
                break;
            // Both send buttons share doSendAction, which reads the view id to choose a SIM; the
            // screen only closes when it returns true.
            case R.id.sendCoverLayout1:
            case R.id.sendCoverLayout2:
                if(doSendAction(view)) {
                    MessageCompose.this.finish();
                }
                break;
            case R.id.voiceCoverLayout:
                i = new Intent();
                i.setClass(MessageCompose.this,
                        SpeechRecognitionMainActivity.class);
                // Request code 2 is the one onActivityResult reads recognized text from.
                MessageCompose.this.startActivityForResult(i, 2);
                break;
        }
    }

    /**
     * Checks run in order: non-empty body, a SIM present, the typed number added as a recipient,
     * at least one recipient, and a valid number when there is exactly one. Each failure shows a
     * toast and returns false, so the screen stays open.
     */
    private boolean doSendAction(View view) {
        final String body = mMessageBodyEditor.getText().toString();
        if(body.length() < 1) {
            //info body null,return mms send activity
            RuyiToast
                    .show(MessageCompose.this,
                            getString(R.string.error_mmssend_bodynull));
            return false;
        }

        if(!MmsUtils.checkHasSim(this)) {
            RuyiToast
                    .show(MessageCompose.this, getString(R.string.No_SIM_card));
            return false;
        }

        String number = mNumberEditor.getText().toString();
        if(number.length() > 0) {
            // Uses _trim, which also drops ";", so a pasted "555-12;" is added as "55512".
            number = _trim(number);

            if(!mNumberList.contains(number)) {
                mNumberList.add(number);
                mNameList.add(number);
            }
        }

        if(mNumberList.size() < 1) {
            //info number null,return mms send activity
            RuyiToast
                    .show(MessageCompose.this,
                            getString(R.string.error_mmssend_contactnull));
            return false;
        }

        // Only a lone recipient is rejected here; with several, invalid numbers are skipped during
        // sending instead.
        if(mNumberList.size() == 1 && !PhoneNumberUtils.isGlobalPhoneNumber(mNumberList.get(0))) {
            RuyiToast.show(this, getString(R.string.Please_enter_a_correct_phone_number));
            return false;
        }

        //send
        int slotId = -1;
        // Set before any database change, so the onPause that follows finishing saves no draft.
        mSend = true;
        long mid;
        //first should delete the DRAFT that have been send
        if(mMessageId > 0) {
            MmsManager.delDraftOfMessageID(this, mMessageId);
        }
        // With two or more SIMs the pressed button picks entry 0 or 1; with one SIM its id is
        // used; with none the slot id stays -1.
        if(mSimInfoList.size() > 1) {
            SimInfo info = (view.getId() == R.id.sendCoverLayout1 ? mSimInfoList.get(0) : mSimInfoList.get(1));
            slotId = info.simId;
        } else if(mSimInfoList.size() > 0) {
            slotId = mSimInfoList.get(0).simId;
        }

        Log.i("MMS", "send simid=" + slotId);
        // Several recipients are sent on a background thread; the list is copied first, so later
        // edits to mNumberList do not change what this thread reads.
        final int numberCount = mNumberList.size();
        if(numberCount > 1) {
            final int theSimId = slotId;
            final ArrayList<String> numbers = new ArrayList<String>(mNumberList);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // A first pass joins every valid number with ";", giving "123;456;" for two,
                    // and that string goes with each send; invalid numbers are left out of both
                    // passes.
                    StringBuffer otherPeoblemNumbers = new StringBuffer();
                    for(int i = 0; i < numberCount; i++) {
                        String n = numbers.get(i);
                        if(PhoneNumberUtils.isGlobalPhoneNumber(n)) {
                            otherPeoblemNumbers.append(n).append(";");
                        }
                    }
                    try {
                        // The one try around the loop means an exception from any send ends the
                        // loop, and the remaining numbers are not sent.
                        for(int i = 0; i < numberCount; i++) {
                            String n = numbers.get(i);
                            if(!PhoneNumberUtils.isGlobalPhoneNumber(n)) {
                                Log.e("MMS", "invalid receiver number");
                                continue;
                            }

                            // -2 is passed where the single-recipient path passes the stored
                            // record id.
                            MessageSender.sendSMS(MessageCompose.this, n, body,
                                    theSimId, -2, mSimInfoList.size(), otherPeoblemNumbers.toString());
                        }
                    } catch (Exception e) {
                        Log.e("MMS", "sending to several receivers failed", e);
                    }
                }
            }).start();
        } else {
            // A single recipient gets a record stored before sending; when its id is above zero
            // the record is kept and watched if sendSMS returns true, and deleted if it returns
            // false.
            String n = mNumberList.get(0);
            Log.i("mingyu", "send: number=" + n);
            if(!PhoneNumberUtils.isGlobalPhoneNumber(n)) {
                RuyiToast.show(this, getString(R.string.Please_enter_a_correct_phone_number));
                return false;
            }
            mid = MmsManager.insertSendingMessage2DB(this, n, body, slotId);
            Log.i("mingyu", "send: mid=" + mid);
            boolean needListen = MessageSender.sendSMS(this, n, body, slotId, mid, mSimInfoList.size(), null);
            if(mid > 0) {
                if(needListen) {
                    MessageService.startListenSendingSms(this, n, body, mid);
                } else {
                    Log.i("MMS", "delMessageFromDB: mid=" + mid);
                    MmsManager.delMessageFromDB(this, mid);
                }
            }

            // Only the single-recipient path asks MmsManager to jump to that number's thread.
            MmsManager.checkJumpToThreadOfNumber(this, mNumberList.get(0));
        }
        //hide input methods
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNumberEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(mMessageBodyEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return true;
    }

    /**
     * Strips spaces, hyphens and ";", trimming after each step: " 138-0013;" becomes "1380013".
     */
    private String _trim(String str) {
        String number2 = str.replace(" ", "");
        number2 = number2.trim();
        number2 = number2.replace("-", "");
        number2 = number2.trim();
        number2 = number2.replace(";", "");
        number2 = number2.trim();
        return number2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or speech screen, or a result without data, changes nothing.
        if(resultCode != RESULT_OK) {
            return;
        }

        if(data == null) {
            return;
        }

        switch (requestCode) {
            case 0://Multiple choice receive number item
                // The picker returns names and numbers as parallel lists, name i pairing with
                // number i.
                ArrayList<String> nameList = data.getStringArrayListExtra(ContactManager.EXTRA_NAME);
                for(String s : nameList) {
                }
                ArrayList<String> numberList = data.getStringArrayListExtra(ContactManager.EXTRA_NUMBER);

                int len = numberList.size();

                // The size is kept so the panel is refreshed only when at least one new recipient
                // was added.
                int size = mNameList.size();
                for(int i = 0; i < len; i++) {
                    String number = numberList.get(i);
                    String number2 = number.replace(" ", "");
                    number2 = number2.trim();
                    number2 = number2.replace("-", "");
                    number2 = number2.trim();
                    // A number that is already a recipient after normalizing is skipped together
                    // with its name, keeping the two lists paired.
                    if(!mNumberList.contains(number2)) {
                    	
                        mNumberList.add(number2);
                        String name = nameList.get(i);
                        mNameList.add(name);
                    }
                }
                
                if(mNameList.size() != size){
                	if(mAdapter != null) {
                        mAdapter.notifyDataSetChanged();

                    }
                }
                
                resetInputLayout();

                break;
            case 2:
                //recognized speech text is appended to the body
                String bodyRecong = data.getStringExtra(TAG_SPEECH_BODY);
                // Recognized text is added at the end of whatever body is already typed.
                mMessageBodyEditor.append(bodyRecong);
                break;
        }
    }

    /**
     * Rewrites the summary as "A;B;" and the editor hint, then sizes the summary so the summary
     * and hint together fit the measured width of input_edit_layout.
     */
    private void resetInputLayout() {

        int count = mNameList.size();
        // Guards a call that arrives before initTitleLayout has found the layout.
        if(input_edit_layout == null) {
            return;
        }

        // Width left once the paddings of the summary and the editor are taken away.
        int goinglength = input_edit_layout.getMeasuredWidth()
                - mContactsListText.getPaddingLeft()
                - mContactsListText.getPaddingRight()
                - mNumberEditor.getPaddingLeft()
                - mNumberEditor.getPaddingRight();

        StringBuilder sb = new StringBuilder();
        for(String str : mNameList) {
            sb.append(str).append(";");
        }

        String hint;
        // With no recipients the hint asks for a number; otherwise it shows the recipient count
        // through the about_x_number string.
        if(count == 0) {
            mContactsListText.setText("");
            hint = getString(R.string.mms_compose_number_hint);
            mNumberEditor.setHint(hint);
        } else {
            mContactsListText.setVisibility(View.VISIBLE);
            hint = getString(R.string.about_x_number, count);
            mNumberEditor.setHint(hint);
            mContactsListText.setText(sb.toString());
        }

        // Both widths are measured at input_edit_textsize, the size the views draw with.
        float hintlength = CommonUtil.getFontWidth(input_edit_textsize, hint);
        float textlength = CommonUtil.getFontWidth(input_edit_textsize, sb.toString());

        // The summary shrinks to leave room for the hint: width 600, hint 150 and names 500 give
        // 650, above 600, so the summary gets 451; names of 300 give 301. The extra pixel is added
        // in both cases.
        if(textlength + hintlength > goinglength) {
            mContactsListText.setWidth(goinglength - Math.round(hintlength)
                    + 1);
        } else {
            mContactsListText.setWidth(Math.round(textlength) + 1);
        }
        // Refreshes the recipient panel so it matches the lists.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread from MyHandler with the number text captured when it changed.
     */
    private void textWatcherAction(String number) {
        Log.d(TAG, "handleMsg TextWatcher-->in");
        // A lookup queued before finish can arrive afterwards; it is dropped here.
        if(isFinishing()) {
            Log.d(TAG, "handleMsg TextWatcher-->in, but act finishing.");
            return;
        }

        if(number.length() > 0) {
            // The lookup returns alternating names and numbers; an empty result hides the
            // suggestions.
            List<String> mResultContactList = ContactManager.getResultContact(
                    this, number);
            Log.d(TAG, "**number.length=" + number.length() + "**mResultContactList=" + mResultContactList.size());
            if(mResultContactList.size() == 0) {
                mResultContactListView.setVisibility(View.INVISIBLE);
            } else {
                mResultContactListView.setVisibility(View.VISIBLE);
                // The typed text is kept so each row can show it apart from the rest of the
                // number.
                mResultAdapter.setData(mResultContactList, number);
                mResultAdapter.notifyDataSetChanged();
            }
        } else {
            Log.d(TAG, "**number.length=0, will set View invisible");
            mResultContactListView.setVisibility(View.INVISIBLE);

        }
    }

    private final TextWatcher mNumberEditorWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each change cancels any pending lookup and posts a new one 100 ms later, so a fast burst
        // of digits leads to one lookup with the last text.
        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "handle TextWatcher-->in");
            String number = mNumberEditor.getText().toString();

            if(mMainHandler.hasMessages(1)) {
                mMainHandler.removeMessages(1);
            }

            Message msg = mMainHandler.obtainMessage(1, number);
            mMainHandler.sendMessageDelayed(msg, 100);

        }
    };

    /**
     * Backs the recipient panel with mNameList; item and id are both the row position.
     */
    public class ContactAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int mListItemHeight;

        class ViewHolder {
            ImageView icon;
            TextView name;
        }

        public ContactAdapter(LayoutInflater inflater, int listItemHeight) {
            mListItemHeight = listItemHeight;
            this.mInflater = inflater;
        }

        public int getCount() {
            return mNameList != null ? mNameList.size() : 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        String name = " ";

        /**
         * Rows are reused through ViewHolder; the delete listener is bound again on each call.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.apk_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //bound on every call so a recycled row removes its current entry
            holder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the name and number at the same index so the pairing holds; the
                    // refresh rebinds rows, giving their listeners the new positions.
                    mNameList.remove(position);
                    mNumberList.remove(position);

                    // Removing the last recipient closes the panel.
                    if(mNameList.size() <= 0) {
                        mOpenListLayout.setVisibility(View.GONE);
                    }

                    ContactAdapter.this.notifyDataSetChanged();

                    //set context layout value
                    resetInputLayout();

                }
            });
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getListGeneralSize());
            holder.name.setText(mNameList.get(position));
            // A shared LIST_ITEM_HEIGHT of -1 means the height given to the constructor is used
            // instead.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    ContactManager.LIST_ITEM_HEIGHT == -1 ? mListItemHeight
                            : ContactManager.LIST_ITEM_HEIGHT));
            return convertView;
        }

    }

    /**
     * Backs the suggestion list from an alternating name and number list, with the typed prefix
     * shown apart.
     */
    public class ResultContactAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int mListItemHeight;

        class ViewHolder {
            ImageView icon;
            TextView name;
            TextView prenumber;
            TextView lastnumber;
        }

        public ResultContactAdapter(LayoutInflater inflater, int listItemHeight) {
            mListItemHeight = listItemHeight;
            this.mInflater = inflater;
        }

        //name and number alternate in this list
        private List<String> mResultContactList = new ArrayList<String>();
        /**
         * The typed text that produced the current suggestions; set together with the list in
         * setData.
         */
        private String prenumber = "";

        /**
         * Both read the raw list index; callers pass 2p for a name and 2p+1 for a number.
         */
        public String getName(int position) {
            return mResultContactList.get(position);
        }

        public String getNumber(int position) {
            return mResultContactList.get(position);
        }

        /**
         * The list given is stored as is and is not copied.
         */
        public void setData(List<String> list, String number) {
            mResultContactList = list;
            prenumber = number;
        }

        /**
         * One row per name and number pair: 6 entries give 3 rows, and 5 give 2 rows, leaving the
         * last entry unused.
         */
        public int getCount() {
            return mResultContactList != null ? mResultContactList.size() / 2
                    : 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.contact_result_item,
                        null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontManager.getListGeneralSize());
                holder.prenumber = (TextView) convertView
                        .findViewById(R.id.prenumber);
                holder.lastnumber = (TextView) convertView
                        .findViewById(R.id.lastnumber);
                // Layout params and text size are set only when a row is created, since a reused
                // row keeps them.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ContactManager.LIST_ITEM_HEIGHT == -1 ? mListItemHeight
                                : ContactManager.LIST_ITEM_HEIGHT));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mResultContactList.get(2 * position));
            holder.prenumber.setText(prenumber);
            // The number is cut by the prefix length: typed "138" with "13800138000" shows "138"
            // then "00138000"; a number no longer than the typed text is shown whole.
            int prelentgh = prenumber.length();
            String lastnumber = mResultContactList.get(2 * position + 1);
            if(lastnumber.length() > prelentgh) {
                holder.lastnumber.setText(lastnumber.substring(prelentgh));
            } else {
                holder.lastnumber.setText(lastnumber);
            }

            // The mark shows when the number, with spaces and hyphens removed, is already a
            // recipient.
            if(!mNumberList.contains(lastnumber.replace(" ", "").replace("-", "").trim())) {
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if(action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        boolean isConsume = false;
        isConsume = dispatchKeyCode(keyCode);
        if(!isConsume) {
            return super.dispatchKeyEvent(event);
        } else {
            return true;
        }
    }

    public boolean dispatchKeyCode(int keyCode) {
        boolean isConsume = false;
        switch (keyCode) {
            // Digits 0 to 9 are consumed and appended to the number editor where it shows, unless
            // the message editor has focus (there they stay in the message).
            // Because the text changes, a contact lookup follows. Every other key is passed on.
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
                isConsume = mNumberEditor.isShown() && !mMessageBodyEditor.hasFocus();
                break;
            // These keys are never consumed and are passed on.
            case KeyEvent.KEYCODE_STAR:
                break;
            case KeyEvent.KEYCODE_POUND:
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
            default:
                break;
        }
        if(isConsume) {
            // The digit is added to the end of the current text, wherever the cursor is.
            String number = mNumberEditor.getText().toString();
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                    number += "0";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_1:
                    number += "1";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_2:
                    number += "2";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_3:
                    number += "3";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_4:
                    number += "4";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_5:
                    number += "5";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_6:
                    number += "6";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_7:
                    number += "7";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_8:
                    number += "8";
                    mNumberEditor.setText(number);
                    break;
                case KeyEvent.KEYCODE_9:
                    number += "9";
                    mNumberEditor.setText(number);
                    break;
            }
        }

        return isConsume;

    }
}
