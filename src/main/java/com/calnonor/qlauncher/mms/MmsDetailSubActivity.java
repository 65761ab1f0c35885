/*
 * Shows one text message whose body, sender, time and ids arrive as Intent extras, and lets the
 * user have it read aloud, forward it or delete it. onCreate sets up the title bar, then reads the
 * extras into fields and binds the views. The mIsSpeeching flag is shared by the title option
 * button, the broadcast receiver and onPause, and it decides which option icon is shown. Speech is
 * started and stopped only by broadcasting InitializeService actions. Delete goes through a
 * confirm dialog, then removes the row through MmsManager and closes the screen.
 */
package com.calnonor.qlauncher.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.phone.PhoneManager;
import com.calnonor.qlauncher.service.InitializeService;

public class MmsDetailSubActivity extends BaseActivity implements View.OnClickListener {
	

	
	/**
	 * Log tag; it is an instance field, so the static helpers here cannot use it.
	 */
	public final String TAG = MmsDetailSubActivity.class.getSimpleName();
	
	
	/**
	 * Extra keys for launching this screen; every value is read as a string except MESSAGE_ID and
	 * THREAD_ID, which are read as longs.
	 */
	public static final String THREAD_NUMBER = "thread_number";
	public static final String THREAD_NAME = "thread_name";
	public static final String MESSAGE_BODY = "message_body";
	public static final String MESSAGE_TIME = "message_time";
	public static final String MESSAGE_ID = "message_id";
	public static final String THREAD_ID = "thread_id";
	public static final String THREAD_CONTACT_NEW = "thread_contact_new";

	private TopBarView mTitleLayoutView;
	private CommonConfirmDialog mConfirmDownloadDlg;

	private TextView mNameTextView,message, time,mDelete,mCommonForward;
	private String mMessage, mTime, mNumber, mName;
	private FontManagerImpl mFontManager;
	/**
	 * Both ids default to -1 when the extra is absent, and later go to the delete call as strings.
	 */
	private long mThreadId, mMessageId;
	/**
	 * True from a start broadcast until a stop broadcast, an ACTION_FRESH broadcast or onPause
	 * clears it.
	 */
	private boolean mIsSpeeching = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mms_detail_sub_main);

		initTitle();
		// Must follow setContentView, because getView looks up views in that layout and sizes
		// their text.
		getView();
		
		// Replaces the bottom bar's layout params with full width and a height taken from
		// CustomerViewManager.
		int optionLayoutHeight = CustomerViewManager.getOptionLayoutHeight(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, optionLayoutHeight);
		((LinearLayout)findViewById(R.id.bottom_layout)).setLayoutParams(params);
	}

	private void getView() {
		final Intent intent = this.getIntent();
		mFontManager = FontManagerImpl.getInstance(this);
		mMessage = intent.getStringExtra(MESSAGE_BODY);
		mNumber = intent.getStringExtra(THREAD_NUMBER);
		mName = intent.getStringExtra(THREAD_NAME);
		mTime = intent.getStringExtra(MESSAGE_TIME);
		mMessageId = intent.getLongExtra(MESSAGE_ID, -1);
		mThreadId = intent.getLongExtra(THREAD_ID, -1);
		// The boolean read here is not stored.
		intent.getBooleanExtra(THREAD_CONTACT_NEW, false);
		Log.d(TAG, "mid=" + mMessageId + ",tid=" + mThreadId);

		message = (TextView) this.findViewById(R.id.message_body);
		message.setText(mMessage);
		
		time = (TextView) this.findViewById(R.id.message_time);
		// The raw time extra is formatted by PhoneManager before display.
		time.setText(PhoneManager.getMMSFormatTime(this, mTime));
		mNameTextView = (TextView) this.findViewById(R.id.name);
		mNameTextView.setText(mName);
		mDelete = (TextView) this.findViewById(R.id.delete);
		mCommonForward = (TextView) this.findViewById(R.id.commonForward);
		LinearLayout forwarding = (LinearLayout)this.findViewById(R.id.forwarding);
		LinearLayout deletelayout = (LinearLayout)this.findViewById(R.id.deletelayout);
		// Only these two layouts get this activity as their click listener, so onClick sees their
		// ids.
		forwarding.setOnClickListener(this);
		deletelayout.setOnClickListener(this);

		
		// Must run after the views and mFontManager are assigned above, or the size calls would
		// hit null fields.
		setTextSize();
	}

	private void setTextSize() {
		
		// COMPLEX_UNIT_PX applies the font manager's sizes as raw pixels, with no density scaling.
		mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralSize());

		message.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getMessageSize());

		time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralHintSize());

		mDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralSize());
		mCommonForward.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getGeneralSize());
	}

	private void initTitle() {
		mTitleLayoutView = (TopBarView) this.findViewById(R.id.titleView);
		mTitleLayoutView.setTitleSize();
		mTitleLayoutView.setTitle(R.string.SMS_details);
		mTitleLayoutView.setOptionImageRes(R.drawable.tital_icon_read);
		mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
			@Override
			public void onCancelClickListener() {
				finish();
			}
		});

		mTitleLayoutView.setOnOptionListener(new TopBarView.OnOptionClickListener() {
			@Override
			public void onOptionClickListener() {
				// Acts as a toggle: while reading it shows the idle icon and broadcasts stop;
				// otherwise it sets the flag, broadcasts start and shows the reading icon.
				if (mIsSpeeching == true) {
					mIsSpeeching = false;
					mTitleLayoutView.setOptionImageRes(R.drawable.tital_icon_read);
					Intent intent = new Intent();
					intent.setAction(InitializeService.ACTION_SPEAK_STOP);
					MmsDetailSubActivity.this.sendBroadcast(intent);
				} else {
					mIsSpeeching = true;
					tts();
					mTitleLayoutView.setOptionImageRes(R.drawable.tital_icon_reading);
				}
			}
		});
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Treats ACTION_FRESH as the end of reading: it resets the icon and flag without
			// sending a stop broadcast.
			if (intent.getAction().equals(MmsManager.ACTION_FRESH)) {
				mTitleLayoutView.setOptionImageRes(R.drawable.tital_icon_read);
				mIsSpeeching = false;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MmsManager.ACTION_FRESH);
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver
		// ACTION_FRESH to it.
		if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(mReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is live only while this screen
		// is in front.
		unregisterReceiver(mReceiver);

		// Stops any reading in progress on leaving, so speech does not go on after the screen is
		// hidden.
		if (mIsSpeeching == true) {
			mIsSpeeching = false;
			mTitleLayoutView.setOptionImageRes(R.drawable.tital_icon_read);
			Intent intent = new Intent();
			intent.setAction(InitializeService.ACTION_SPEAK_STOP);
			MmsDetailSubActivity.this.sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callBtn:
			// When no number was passed, the name is dialed as the address instead.
			String address = mNumber == null?mName:mNumber;
			try { 
				Uri smsThreadUri = Uri.parse("tel:"+address);
				Intent phoneIntent  = new Intent(Intent.ACTION_CALL, smsThreadUri);
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(phoneIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.forwarding:
			// Forwarding opens MessageCompose with the body prefilled through EXTRA_CONTENT.
			Intent intent = new Intent();
			intent.setClass(this, MessageCompose.class);
			intent.putExtra(MmsManager.EXTRA_CONTENT, mMessage);
			startActivity(intent);
			break;
		case R.id.deletelayout:
			dialogConfirm();
			break;
		}
	}
	
	private void tts() {
		Intent intent = new Intent();
		intent.setAction(InitializeService.ACTION_SPEAK_START);
		// The start broadcast carries EXTRA_INCOMING set to false, plus the message body to speak.
		intent.putExtra(InitializeService.EXTRA_INCOMING, false);
		intent
				.putExtra(InitializeService.EXTRA_MESSAGE,
						mMessage);
		MmsDetailSubActivity.this.sendBroadcast(intent);
	}
	
	/**
	 * 点击删除按钮后，弹出确认删除的弹出框
	 * 
	 */
	private void dialogConfirm() {
		// 点击删除后弹出的确认对话框以及其确认之后删除的操作

		if (mConfirmDownloadDlg != null) {
			// Returns early while a dialog is showing, so repeated taps cannot stack a second one.
			if (mConfirmDownloadDlg.isShowing())
				return;
		}
		// A fresh dialog is built each time, replacing any earlier reference that was already
		// dismissed.
		mConfirmDownloadDlg = new CommonConfirmDialog(this);

		mConfirmDownloadDlg.setTitleTip(R.string.mms_option_delete);// 显示的标题
		// 显示的内容
		mConfirmDownloadDlg.setContent(getString(R.string.mms_delete_one_message));
		// 显示的文字
		mConfirmDownloadDlg.setBtnStr(R.string.option_delete_confirm);
		// 将按钮的背景改为警示样式:表示进行删除操作
		mConfirmDownloadDlg
				.setButtonBackground(R.drawable.dialog_warning_selector);

		mConfirmDownloadDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
					@Override
					public void onConfirm() {
						mConfirmDownloadDlg.dismiss();
						
						// Ids go over as strings; a missing id is passed as "-1".
						MmsManager.delMessageFromDB(MmsDetailSubActivity.this,
								String.valueOf(mThreadId),
								String.valueOf(mMessageId));
						
						RuyiToast.show(MmsDetailSubActivity.this,getString(R.string.toast_delete_sucess));

						// Closes the screen after deleting, since the message it shows no longer
						// exists.
						MmsDetailSubActivity.this.finish();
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
}
