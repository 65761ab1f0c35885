/*
 * Shows one message in a conversation list and handles taps on it. bind stores the message, number
 * and name, and sets text, colours, icon and tap listeners by message type, so bind must run
 * before any tap. A plain tap opens the composer for drafts and failed messages and the detail
 * screen for the rest. A long tap builds a menu to read aloud, forward, copy or delete. Reading
 * aloud either broadcasts a start or stop request to InitializeService or launches the voice
 * player app. Whether it starts or stops depends on whether this message's id equals
 * MmsManager.MESSAGE_READING_ID.
 */
package com.calnonor.qlauncher.mms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.calnonor.qlauncher.LauncherSharedPreference;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.appmanager.AppManager;
import com.calnonor.qlauncher.phone.PhoneManager;
import com.calnonor.qlauncher.service.InitializeService;

import java.util.ArrayList;

public class MessageView extends LinearLayout implements View.OnClickListener {
	private FontManagerImpl mFontManager;
	private int textSize;
	private TextView message;
	private TextView time;
	private ImageButton mTtsBtn;
	private Button simStateButton;
	private TextView tts_text;
	private LinearLayout whole_layout;
	private MessageModel mMessageModel;

	private String TAG = "MessageView";

	/**
	 * Number and name hold a single space until bind replaces them; the click, speech and compose
	 * intents all read them.
	 */
	private String mNumber = " ";
	private String mName = " ";
	private LinearLayout mTtsLayout;
	private TextView sendingText;

	/**
	 * Kept between long presses so a press while the dialog is still showing returns early instead
	 * of building a second one.
	 */
	private CommonMenuDialog mMenuDialog = null;

	public MessageView(Context context) {
		super(context);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Child views exist only once inflation has finished, so the font manager and view lookups
		// happen here rather than in the constructors.
		mFontManager = FontManagerImpl.getInstance(getContext());
		initView();
	}

	private void initView() {
		message = (TextView) findViewById(R.id.message_body);
		time = (TextView) findViewById(R.id.message_time);
		simStateButton = (Button) findViewById(R.id.simstate);
		tts_text = (TextView) findViewById(R.id.tts_text);
		whole_layout = (LinearLayout) findViewById(R.id.whole_layout);
		mTtsBtn = (ImageButton) findViewById(R.id.tts);
		// The icon and its surrounding layout both read aloud at first; bind later replaces or
		// clears both listeners according to the message type.
		mTtsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				textToSpeech();
			}
		});
		// The read-aloud key is hidden only when the channel string has one of three markers, the
		// voice player is not installed and getBaoduPositon is 0. On those channels textToSpeech
		// also returns without launching the player.
		String launcherChennal = getContext().getString(R.string.umeng_channel);
		// baodu position 0: internal
		if ((launcherChennal.contains("小米")
				|| launcherChennal.contains("华为")
				|| launcherChennal.contains("vivo"))
				&& !AppManager.getInstance(getContext()).getInstalledState(
						AppManager.PN_VOICEPLAER)
				&& LauncherSharedPreference.getInstance(getContext())
						.getBaoduPositon() == 0) {
			mTtsBtn.setVisibility(View.GONE);
		}
		mTtsLayout = (LinearLayout) findViewById(R.id.tts_layout);

		sendingText = (TextView) findViewById(R.id.sendingText);
		sendingText.setVisibility(View.GONE);

		mTtsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				textToSpeech();
			}
		});
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onClickAction();
			}
		});
		// Returning true consumes the long press, so the plain click action does not also fire
		// after the menu.
		this.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				menuOption();
				return true;
			}
		});
	}

	protected void onClickAction() {
		Intent intent = new Intent();
		Log.d(TAG, "click[draftordetail]->tid=" + mMessageModel.threadId
				+ ",mid=" + mMessageModel.id);
		// 3 = draft, 5 = failed: reopen in the compose screen
		if (mMessageModel.type == 3
				|| mMessageModel.type == 5) {
			intent.setClass(getContext(), MessageCompose.class);
			intent.putExtra(MmsManager.EXTRA_NUMBER, mNumber);
			intent.putExtra(MmsManager.EXTRA_DNAME, mName);
			intent.putExtra(MmsManager.EXTRA_CONTENT, mMessageModel.message_body);
			intent.putExtra(MmsManager.EXTRA_TID, mMessageModel.threadId);
			intent.putExtra(MmsManager.EXTRA_MID, mMessageModel.id);
		} else {
			intent.setClass(getContext(), MmsDetailSubActivity.class);
			intent.putExtra("message_body",
					mMessageModel.message_body);
			intent.putExtra("message_time",
					mMessageModel.timeOriginal);
			intent.putExtra("message_id", mMessageModel.id);
			intent.putExtra("thread_id", mMessageModel.threadId);
			intent.putExtra("thread_name", mName);
			intent.putExtra("thread_number", mNumber);
		}
		getContext().startActivity(intent);
	}

	/**
	 * Works as a toggle. If this message's id equals MmsManager.MESSAGE_READING_ID, a stop
	 * broadcast is sent and the horn icon is reset. Otherwise a start broadcast carries the id and
	 * the text, prefixed with the sender's name. Position 1 and an installed voice player both
	 * send this same broadcast. With no player installed, the player app is launched instead,
	 * except on the three channels checked here.
	 */
	protected void textToSpeech() {
		String content = "来自" + mName + "的信息" + mMessageModel.message_body;

		// baodu position 1: sdcard
		if (LauncherSharedPreference.getInstance(getContext())
				.getBaoduPositon() == 1) {
			Intent intent = new Intent();
			if (mMessageModel.id == MmsManager.MESSAGE_READING_ID) {
				intent.setAction(InitializeService.ACTION_SPEAK_STOP);
				mTtsBtn.setBackgroundResource(R.drawable.message_read_horn);
			} else {
				intent.setAction(InitializeService.ACTION_SPEAK_START);
				intent.putExtra(InitializeService.EXTRA_INCOMING, false);
				// The id is narrowed to int, so only its low 32 bits reach the broadcast.
				intent.putExtra(InitializeService.EXTRA_MESSAGE_ID,
						(int) mMessageModel.id);
				intent.putExtra(InitializeService.EXTRA_MESSAGE, content);
			}
			getContext().sendBroadcast(intent);
		} else {// 满足不使用百度或使用内部百度的情况
			if (AppManager.getInstance(getContext()).getInstalledState(
					AppManager.PN_VOICEPLAER)) {
				Intent intent = new Intent();
				if (mMessageModel.id == MmsManager.MESSAGE_READING_ID) {
					intent.setAction(InitializeService.ACTION_SPEAK_STOP);
					mTtsBtn.setBackgroundResource(R.drawable.message_read_horn);
				} else {
					intent.setAction(InitializeService.ACTION_SPEAK_START);
					intent.putExtra(InitializeService.EXTRA_INCOMING, false);
					intent.putExtra(InitializeService.EXTRA_MESSAGE_ID,
							(int) mMessageModel.id);
					intent.putExtra(InitializeService.EXTRA_MESSAGE, content);
				}
				getContext().sendBroadcast(intent);
			} else {
				String launcherChennal = getContext().getString(
						R.string.umeng_channel);
				if (launcherChennal.contains("小米")
						|| launcherChennal.contains("华为")
						|| launcherChennal.contains("vivo")) {
					return;
				}
				AppManager.getInstance(getContext()).launchApp(getContext(),
						AppManager.PN_VOICEPLAER);
			}
		}
	}

	/**
	 * Rows can be bound again with another message, so every type branch sets both tap listeners
	 * and the icon's visibility. Text sizes come from the font manager in pixels: the hint size
	 * for time and state text, the message size for the body.
	 */
	public final void bind(MessageModel messageModel, String number, String name) {
		textSize = mFontManager.getGeneralHintSize();

		message.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mFontManager.getMessageSize());
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tts_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		mMessageModel = messageModel;
		Log.d(TAG, "***mMessageModel.type=" + mMessageModel.type + ",mid="
				+ mMessageModel.id);
		mNumber = number;
		mName = name;

		// A sim_id of -1 means no SIM label is shown. Otherwise the SIM's display name is appended
		// in parentheses; for example, body "Hi" on a SIM named "SIM1" shows "Hi(SIM1)". When the
		// lookup returns null, only the body is shown.
		if (mMessageModel.sim_id != -1) {
			SIMInfo info = SIMInfo.getSIMInfoById(getContext(),
					mMessageModel.sim_id);
			if (info != null) {
				message.setText(mMessageModel.message_body + "("
						+ info.mDisplayName + ")");
			} else {
				message.setText(mMessageModel.message_body);
			}
		} else {
			message.setText(mMessageModel.message_body);
		}

		time.setText(PhoneManager.getMMSFormatTime(getContext(),
				mMessageModel.timeOriginal));

		// types: 1 = inbox, 3 = draft, 5 = failed, 4 = outbox
		if (mMessageModel.type == 1) {
			message.setTextColor(Color.BLACK);
			message.setGravity(Gravity.LEFT);
			time.setTextColor(Color.GRAY);
			tts_text.setText(R.string.mms_option_play); // the read-aloud key's word
			tts_text.setTextColor(getContext().getResources().getColor(
					R.color.color_green_lock));
			// The pressed horn marks the message currently being read, matching the stop branch in
			// textToSpeech.
			if (mMessageModel.id == MmsManager.MESSAGE_READING_ID) {
				mTtsBtn.setBackgroundResource(R.drawable.message_read_horn_click);
			} else {
				mTtsBtn.setBackgroundResource(R.drawable.message_read_horn);
			}
			mTtsBtn.setVisibility(View.VISIBLE);
			// a row an outgoing message had lost both taps; onClick reads this one
			mTtsBtn.setOnClickListener(this);
			mTtsLayout.setOnClickListener(this);
			whole_layout.setBackgroundResource(R.drawable.message_in_selector);
		} else if (mMessageModel.type == 3) {
			message.setTextColor(Color.WHITE);
			message.setGravity(Gravity.RIGHT);
			time.setTextColor(Color.WHITE);
			tts_text.setText(R.string.mms_state_draft);
			tts_text.setTextColor(getContext().getResources().getColor(
					R.color.white));
			mTtsBtn.setVisibility(View.VISIBLE);
			// For drafts, failed and sending messages the icon is a status dot, so its listeners
			// are cleared and tapping it does nothing.
			mTtsBtn.setOnClickListener(null);
			mTtsBtn.setBackgroundResource(R.drawable.icon_message_draft_point);
			mTtsLayout.setOnClickListener(null);
			whole_layout.setBackgroundResource(R.drawable.message_out_selector);
		} else if (mMessageModel.type == 5) {
			message.setTextColor(Color.WHITE);
			message.setGravity(Gravity.RIGHT);
			time.setTextColor(Color.WHITE);
			tts_text.setText(getContext().getString(R.string.mms_state_failed));
			tts_text.setTextColor(getContext().getResources().getColor(
					R.color.white));
			mTtsBtn.setVisibility(View.VISIBLE);
			mTtsBtn.setOnClickListener(null);
			mTtsBtn.setBackgroundResource(R.drawable.icon_message_draft_point);
			mTtsLayout.setOnClickListener(null);
			whole_layout.setBackgroundResource(R.drawable.message_out_selector);
		} else if (mMessageModel.type == 4) {
			message.setTextColor(Color.WHITE);
			message.setGravity(Gravity.RIGHT);
			time.setTextColor(Color.WHITE);
			tts_text.setText(getContext().getString(R.string.mms_state_ing));
			tts_text.setTextColor(getContext().getResources().getColor(
					R.color.white));
			mTtsBtn.setVisibility(View.VISIBLE);
			mTtsBtn.setOnClickListener(null);
			mTtsBtn.setBackgroundResource(R.drawable.icon_message_draft_point);
			mTtsLayout.setOnClickListener(null);
			whole_layout.setBackgroundResource(R.drawable.message_out_selector);
		} else {
			message.setTextColor(Color.WHITE);
			message.setGravity(Gravity.RIGHT);
			time.setTextColor(getContext().getResources().getColor(
					R.color.grey_color));
			whole_layout.setBackgroundResource(R.drawable.message_out_selector);
			mTtsBtn.setOnClickListener(null);
			mTtsBtn.setVisibility(View.GONE);
			mTtsLayout.setOnClickListener(null);
			tts_text.setText(R.string.mms_state_sended);
			tts_text.setTextColor(getContext().getResources().getColor(
					R.color.white));
		}
	}

	public void setBackground(int resId) {
		this.setBackgroundResource(resId);
	}

	@Override
	public void onClick(View v) {
		// Every view id falls to the default branch, so any view given this listener reads the
		// message aloud.
		switch (v.getId()) {
		default:
			textToSpeech();
			break;
		}
	}

	/**
	 * The order of items added here must match the positions checked in the click handler (0 to
	 * 3). Any position above 2 falls into the delete branch.
	 */
	private void menuOption() {
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			return;
		}
		mMenuDialog = new CommonMenuDialog(getContext());
		mMenuDialog.setTitle(R.string.option_title);
		ArrayList<DialogItemData> list = new ArrayList<DialogItemData>();
		list.add(new DialogItemData(R.string.mms_option_play,
				R.drawable.dialog_default_selector));
		list.add(new DialogItemData(R.string.mms_option_forward,
				R.drawable.dialog_default_selector));
		list.add(new DialogItemData(R.string.mms_option_copytext,
				R.drawable.dialog_default_selector));
		list.add(new DialogItemData(R.string.mms_option_delete,
				R.drawable.dialog_warning_selector));
		mMenuDialog.setArrayList(list);
		mMenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					Log.i(TAG, "tts, from menu");
					textToSpeech();
				} else if (position == 1) {
					Intent intent = new Intent();
					intent.setClass(getContext(), MessageCompose.class);
					intent.putExtra(MmsManager.EXTRA_CONTENT,
							mMessageModel.message_body);
					getContext().startActivity(intent);
				} else if (position == 2) {
					// 复制短信
					ClipboardManager cm = (ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Uses the older text-only clipboard API; the copied text is the plain body,
					// without the SIM label that bind may append.
					cm.setText(mMessageModel.message_body);
					RuyiToast.show(
							getContext(),
							getContext().getString(
									R.string.common_copy_message_sucess));
				} else {
					// 删除短信
					MmsManager.delMessageFromDB(
							getContext(),
							String.valueOf(mMessageModel.threadId),
							String.valueOf(mMessageModel.id));
					RuyiToast.show(
							getContext(),
							getContext().getString(R.string.toast_delete_sucess));
				}
				// The dialog is dismissed after any item, so menuOption can build a fresh one on
				// the next long press.
				mMenuDialog.dismiss();
			}
		});
		mMenuDialog.setOnCancelClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mMenuDialog.dismiss();
			}
		});
	}
}
