/*
 * Lets the user write a text message and send it, either to a number typed in or picked from
 * contacts, or as a reply to a fixed number shown as a contact card. onCreate reads the intent
 * extras and picks the layout. The send button checks the body and the number, then chooses a
 * sending path. Gemini phones use a list of SIM cards and may show a chooser dialog. Other phones
 * load card slots by reflection and show the same dialog when exactly two are found, or else use
 * the default SmsManager. Every successful send records MmsDetailActivity.draftItem, sets sent and
 * leaves the screen, while onPause saves unsent text as a draft and onResume reloads it.
 */
package com.calnonor.qlauncher.subactivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@TargetApi(11)
public class MmsCreateActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate. EXTRA_NUMBER is read again in onClick, onPause, onResume
	 * and sendSms, so its presence also decides where the draft number comes from.
	 */
	public static String EXTRA_NAME = "mms_name";
	public static String EXTRA_NUMBER = "mms_number";
	public static String EXTRA_CREATE_MODE = "create_mode";
	public static String EXTRA_BODY = "mms_body";

	private String logTag = "MmsCreateActivity";

	private RelativeLayout rootLayout;

	private LinearLayout editLayout;
	private EditText bodyEdit;
	private EditText numberEdit;
	private Button contactButton;

	private RelativeLayout contactInfoLayout;
	private TextView nameView, numberView;
	private Button sendButton;
	private ImageButton backButton, hideKeyboardButton;

	/**
	 * contactNew is true in reply mode when the number is not a saved contact, and a
	 * contact-creation result clears it. It decides whether contact_select opens contact creation
	 * and whether onBackPressed sends its broadcast.
	 */
	private boolean contactNew, replyMode;
	/**
	 * Copied from the intent extras in onCreate. In reply mode, number is the recipient used by
	 * the send button, and name may be filled in later by a click on the contact card.
	 */
	private String name, number, body;

	private Context context;
	private ContentResolver resolver;

	/**
	 * -1 means no value. Only the contact picker result writes this field, and the send methods
	 * declare a local threadId of their own.
	 */
	private long threadId = -1;

	/**
	 * Raw list of SimSlot. loadSimSlots or loadSimInfos fills it, and showSimChooser then reads
	 * indices 0 and 1, so it must hold at least two entries before the chooser is shown.
	 */
	private List simSlots = new ArrayList();

	/**
	 * Becomes true once a send call returns or the send button saves a draft; onPause then skips
	 * its own draft save, so the same text is not stored twice.
	 */
	boolean sent=false;
	
	/**
	 * Request code 0 comes from the contacts list and 1 from contact creation. A result other than
	 * RESULT_OK, or null data, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 0:
				// contact picked from the list
				threadId = data.getIntExtra(
						ContactsChooseActivity.EXTRA_CONTACT_ID, -1);

				// The contact id extra defaults to -1 when absent, and in that case nothing is
				// shown.
				if ((long) -1 != threadId) {
					String name = data
							.getStringExtra(ContactsChooseActivity.EXTRA_CONTACT_NAME);
					String number = data
							.getStringExtra(ContactsChooseActivity.EXTRA_CONTACT_NUMBER);

					showNumberAndName(name, number);
				}
				break;
			case 1:
				// contact created, show its name with the number
				Uri contactData = data.getData();
				Cursor c = null;
				String displayNameString = null;
				// Reads the display name from the first row of the returned contact URI. An empty
				// cursor or any exception leaves the name null; the cursor is closed in every
				// case.
				try {
					c = getContentResolver().query(contactData, null, null,
							null, null);

					if (c != null && c.moveToFirst()) {
						int columnId = c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
						displayNameString = c.getString(columnId); // 联系人姓名
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null)
						c.close();
					c = null;
				}
				// The name is paired with the number field taken from EXTRA_NUMBER, not with a
				// number from the result. Clearing contactNew means a back press will now
				// broadcast the name, and contact_select stops offering contact creation.
				showNumberAndName(displayNameString, number);
				contactNew = false;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * In new mode the field gets "name<number>", the form the send code later parses by taking the
	 * text between the angle brackets, e.g. "Home<5551234>" yields "5551234". A null name becomes
	 * the text "null" through String.valueOf.
	 */
	private void showNumberAndName(String name, String number) {
		if (!replyMode) {
			numberEdit.setText(new StringBuilder(String.valueOf(name)).append("<")
					.append(number).append(">").toString());
		} else {
			contactInfoLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			nameView.setText(name);
			numberView.setText(number);
		}
	}

	/**
	 * super runs first, so the activity is already finishing. In reply mode, once the number
	 * belongs to a saved contact, the name shown on the card is broadcast as "mms_detail_update"
	 * for any listener to refresh with.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (replyMode) {
			Log.e(logTag, "*** bContactNew=" + contactNew);

			if (!contactNew) {
				Intent intent = new Intent();
				intent.setAction("mms_detail_update");
				intent.putExtra("update_name", nameView.getText().toString());
				context.sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		String numbertmp = null;
		String bodytmp = null;
		switch (v.getId()) {
		case R.id.mms_send:
			
			// When PhoneUtils reports SMS as enabled, the message is sent; otherwise the else
			// branch below only saves it as a draft.
			if(PhoneUtils.isSmsEnabled(context)){
				imm.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);
				String bodys = bodyEdit.getText().toString();

				// Only a zero-length body is rejected here; a body made only of spaces passes this
				// check.
				if (bodys == null || bodys.length() == 0) {
					ToastUtils.show(this.context,this.context.getString(R.string.sms_message_empty));
					return;
				}
				// get number
				String number="";
				// Reply mode uses the stored recipient. New mode parses "name<number>"; for plain
				// text such as "5551234", indexOf("<")+1 is 0 and indexOf(">") is -1, so substring
				// throws, the catch swallows it, and the raw text is kept.
				if (replyMode) {
					number = this.number;
				} else {
					number = numberEdit.getText().toString().trim();
					try {
						number = number.substring(number.indexOf("<") + 1,	number.indexOf(">"));
					} catch (Exception e) {
					}
					Log.e(logTag, "ss number=" + number);
				}

				Log.e(logTag, "****number=" + number);
				if (number == null || number.length() == 0) {
					ToastUtils.show(context,this.context.getString(R.string.sms_dest_empty));
					return;
				}

				// get real number
				number = number.replace(" ", "").trim().replace("-", "").trim();

				
				// Spaces and dashes were stripped just above, so "555-12 34" arrives here as
				// "5551234". isGlobalPhoneNumber then rejects text holding characters that are not
				// dialable, such as letters.
				if(!PhoneNumberUtils.isGlobalPhoneNumber(number)){
					ToastUtils.show(this.context,this.context.getString(R.string.sms_numberis_disable));
					return;
				}
				
				// Gemini phones always return at the end of this block, so the slot-based code
				// below never runs for them. With two or more cards the chooser or the stored
				// setting decides; with exactly one card it is used directly; with none, nothing
				// is sent.
				if(PhoneUtils.isGeminiPhone()){
					// "sms_sim_setting" reads as -5 when the key is absent. Both -1 and -5 open
					// the chooser; any other value is cast to int and passed on as the SIM id.
					long simsetting=Settings.System.getLong(resolver, "sms_sim_setting",-5);
					// onCreate makes sure the list exists before this clear. The list is then
					// replaced by a fresh one built from the platform's inserted-SIM list.
					simInfos.clear();
					
					simInfos	 = SimInfo.getSimList(context);
					if (simInfos != null && simInfos.size() >= 2) {
						if(simsetting == -1 || simsetting == -5){
							// The layout is set on the dialog window after show(), and every view
							// below is looked up in that window.
							final AlertDialog dialog = new AlertDialog.Builder(this.context).create();
				        	dialog.setView(LayoutInflater.from(this.context).inflate(R.layout.dialog1, null));
				        	dialog.show();
				        	dialog.setCanceledOnTouchOutside(true);
				        	
				        	Window window = dialog.getWindow();
				        	window.setContentView(R.layout.dialog1);
				    		LauncherUtils.styleDialogWindow(this.context, window);
				    		
				    		final TextView title =(TextView)window.findViewById(R.id.id_ly_theme_title);
				    		final LinearLayout sim1Layout=(LinearLayout)window.findViewById(R.id.layout_sim1);
				    		final TextView sim1Content=(TextView)window.findViewById(R.id.text_sim1_name);
				    		final TextView sim1Content2=(TextView)window.findViewById(R.id.text_sim1_number);
				    		final LinearLayout sim2Layout=(LinearLayout)window.findViewById(R.id.layout_sim2);
				    		final TextView sim2Content=(TextView)window.findViewById(R.id.text_sim2_name);
				    		final TextView sim2Content2=(TextView)window.findViewById(R.id.text_sim2_number);
				    		
				    		title.setTextSize(LauncherUtils.getLargeTextSize(this.context));
				    		title.setText(this.context.getString(R.string.sms_dialog_select));

				    		sim1Content.setTextSize(LauncherUtils.getLargeTextSize(this.context));
				    		sim1Content2.setTextSize(LauncherUtils.getSmallTextSize(this.context));

				    		sim2Content.setTextSize(LauncherUtils.getLargeTextSize(this.context));
				    		sim2Content2.setTextSize(LauncherUtils.getSmallTextSize(this.context));

				    		// Only the first two cards fill the dialog, even when the list holds
				    		// more.
				    		sim1Content.setText(((SimInfo) simInfos.get(0)).displayName);
				    		sim1Content2.setText(((SimInfo) simInfos.get(0)).number);
				    		
				    		sim2Content.setText(((SimInfo) simInfos.get(1)).displayName);
				    		sim2Content2.setText(((SimInfo) simInfos.get(1)).number);
				    		
				    		LinearLayout layout=(LinearLayout)window.findViewById(R.id.rootlayout);
				    		int theme = LauncherUtils.getThemeIndex(this.context);
				    		layout.setBackgroundResource(ThemeResources.dialogBackgrounds[theme]);
				    		
				    		// The first row sends through card 0 and the second through card 1.
				    		// Each row carries the number and body that were already checked, so
				    		// nothing is read from the fields again.
				    		sim1Layout.setOnClickListener(new SimPickListener(this,dialog,number,bodys));

				    		sim2Layout.setOnClickListener(new SimPickCancelListener(this,dialog,number,bodys));
				    		
						}else{
							sendMultipartViaGemini(number, bodys, (int)simsetting);
						}
						
					} else if (simInfos != null && simInfos.size() == 1) {
						// A single card sends through its own SIM id, which sendMultipartViaGemini
						// turns into a slot.
						sendMultipartViaGemini(number, bodys, (int) ((SimInfo) simInfos.get(0)).simId);
					}
					return;
				}
				// TD phones load their cards through per-phone telephony services, other phones
				// through reflective slot methods. Exactly two cards show the chooser; any other
				// count falls back to sendSms, which reads the fields again.
				boolean isTD=PhoneUtils.isTdPhone();
				if (!isTD) {
					loadSimSlots();
					if (simSlots != null && simSlots.size() == 2) {
						showSimChooser(number, bodys, false);
					} else {
						sendSms();
					}
				} else {
					//TD
					Log.e(logTag, "***is tD");
					loadSimInfos();
					if (simSlots != null && simSlots.size() == 2) {
						showSimChooser(number, bodys, true);
					} else {
						sendSms();
					}
				}
				
			}else{
				// SMS is not enabled, so the text is only stored. The number comes from
				// EXTRA_NUMBER when given, or else from the field, with the same "name<number>"
				// parsing as above.
				imm.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);
				
				numbertmp = getIntent().getStringExtra(EXTRA_NUMBER) != null ? getIntent()
						.getStringExtra(EXTRA_NUMBER) : numberEdit.getText()
						.toString();
				try {
					numbertmp = numbertmp.substring(numbertmp.indexOf("<") + 1, numbertmp.indexOf(">"));
				} catch (Exception e) {
				}
				bodytmp = bodyEdit.getText().toString();

				// Nothing is saved when the number is empty or the body is blank after trimming.
				if (numbertmp == null || numbertmp.length() == 0
						|| bodytmp == null || bodytmp.trim().length() == 0)
					return;
				// Setting sent here keeps onPause from saving the same draft a second time.
				sent=true;
				LauncherUtils.saveDraft(context, numbertmp, bodytmp);

				ToastUtils.show(context, context.getString(R.string.sms_has_added_tplan));
				
				
			}
			
			break;
			
		// A missing name is looked up from the number. An unsaved number opens contact creation
		// with request code 1 and stops; otherwise the contact id is looked up by name, and
		// details open only when it is not -1.
		case R.id.contact_info_body:
			if (this.name == null) {
				if (PhoneUtils.isContactNumber(context, this.number)) {
					this.name = PhoneUtils.getContactName(context, this.number);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, ContactCreateActivity.class);
					intent.putExtra(ContactCreateActivity.extraNumber, this.number);
					this.startActivityForResult(intent, 1);
					break;
				}
			}
			
			int contactId = PhoneUtils.getContactId(context, this.name);
			if (contactId != -1) {
				Intent intent = new Intent();
				intent.setClass(context,ContactDetailActivity.class);
				intent.putExtra("raw_contact_id", PhoneUtils.getRawContactId(context, contactId));
				intent.putExtra("contact_name", this.name);
				this.startActivity(intent);
			}
			
			break;
			
		// New mode opens the contacts list for picking, with request code 0. Reply mode opens
		// contact creation with request code 1 only for an unsaved number; for a saved contact the
		// click does nothing.
		case R.id.contact_select:
			if (!replyMode) {
				Intent intent = new Intent(MmsCreateActivity.this,ContactsListActivity.class);
				intent.putExtra(ContactsListActivity.modeMmsExtra, true);
				startActivityForResult(intent, 0);
			} else if (contactNew) {
				Intent intent = new Intent();
				intent.setClass(context, ContactCreateActivity.class);
				intent.putExtra(ContactCreateActivity.extraNumber, getIntent().getStringExtra(EXTRA_NUMBER));
				this.startActivityForResult(intent, 1);
			}
			break;
		case R.id.edit_back:
			this.finish();
			break;
			
		// Each EditText's window token is passed so the keyboard is hidden whichever field has
		// focus.
		case R.id.mms_hide_keyboard:
			imm.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);
			
			break;

		default:
			break;
		}
	}

	/**
	 * The order matters: PhoneUtils is set up before use, setContentView runs before any
	 * findViewById, and context is assigned before the PhoneUtils lookups below need it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		PhoneUtils.init();

		setContentView(R.layout.mmsdetail2);
		
		// The Gemini send path clears this list, so it must exist before the first send.
		if (simInfos == null) {
			simInfos = new ArrayList();
		}

		replyMode = getIntent().getBooleanExtra(EXTRA_CREATE_MODE, false);
		name = getIntent().getStringExtra(EXTRA_NAME);
		number = getIntent().getStringExtra(EXTRA_NUMBER);
		body = getIntent().getStringExtra(EXTRA_BODY);

		context = this;
		resolver = this.getContentResolver();

		rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);

		editLayout = (LinearLayout) findViewById(R.id.id_wrapper);
		numberEdit = (EditText) findViewById(R.id.id_edit_number);
		bodyEdit = (EditText) findViewById(R.id.id_edit_body);

		contactInfoLayout = (RelativeLayout) findViewById(R.id.contact_info_body);
		contactInfoLayout.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.conact_person);
		numberView = (TextView) findViewById(R.id.conact_number);

		backButton = (ImageButton) findViewById(R.id.edit_back);
		backButton.setOnClickListener(this);

		sendButton = (Button) findViewById(R.id.mms_send);
		sendButton.setOnClickListener(this);

		contactButton = (Button) findViewById(R.id.contact_select);
		contactButton.setOnClickListener(this);
		
		hideKeyboardButton = (ImageButton) findViewById(R.id.mms_hide_keyboard);
		hideKeyboardButton.setOnClickListener(this);

		// Reply mode shows the contact card in place of the edit fields.
		if (replyMode) {
			contactInfoLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);

			contactNew = !PhoneUtils.isContactNumber(context, number);
			if (name == null) {
				String savedName = PhoneUtils.getContactName(context, number);

				// When no saved name exists, the number is shown as the name and the number row
				// shows the "unknown number" label.
				if (savedName == null || savedName.length() == 0) {
					nameView.setText(number);
					numberView.setText(getString(R.string.unknow_number));
				} else {
					nameView.setText(savedName);
					numberView.setText(number);
				}
			} else {
				nameView.setText(name);
				numberView.setText(number);
			}
		} else {
			contactInfoLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);

			// New mode only pre-fills the number field when a number was passed in.
			if (number != null)
				numberEdit.setText(number);
		}

		// onResume may replace this body with a saved draft for the same number.
		bodyEdit.setText(body);
	}

	/**
	 * After this, simInfos is null; it is created only in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (simInfos != null) {
			simInfos.clear();
			simInfos = null;
		}
	}
	
	/**
	 * Saves unsent text as a draft whenever the screen leaves the foreground. For example, field
	 * "Home<5551234>" and body "hi" save a draft "hi" for "5551234" with a toast, unless sent is
	 * true.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		String numbertmp = getIntent().getStringExtra(EXTRA_NUMBER) != null ? getIntent()
				.getStringExtra(EXTRA_NUMBER) : numberEdit.getText()
				.toString();
		String bodytmp = bodyEdit.getText().toString();
		// Same bracket parsing as the send button: text without brackets throws inside substring
		// and is kept as it is.
		try {
			numbertmp = numbertmp.substring(numbertmp.indexOf("<") + 1, numbertmp.indexOf(">"));
		} catch (Exception e2) {
		}
		if (!sent && numbertmp != null && numbertmp.length() != 0
				&& bodytmp != null && bodytmp.trim().length() != 0) {
			LauncherUtils.saveDraft(context, numbertmp, bodytmp);

			ToastUtils.show(context, context.getString(R.string.sms_has_added_draft));
		}
		
		// The keyboard is hidden for both fields so it does not stay open over the next screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0); 
		imm.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0); 
	}

	/**
	 * The theme index picks matching entries from the LauncherUtils background arrays; it is read
	 * on each resume so that a theme change takes effect.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		int c = LauncherUtils.getThemeIndex(context);

		rootLayout.setBackgroundResource(LauncherUtils.rootBackgrounds[c]);
		sendButton.setBackgroundResource(LauncherUtils.buttonBackgrounds[c]);
		contactInfoLayout.setBackgroundResource(LauncherUtils.itemBackgrounds[c]);

		nameView.setTextSize(LauncherUtils.getLargeTextSize(context));
		sendButton.setTextSize(LauncherUtils.getLargeTextSize(context));
		numberEdit.setTextSize(LauncherUtils.getLargeTextSize(context));
		bodyEdit.setTextSize(LauncherUtils.getLargeTextSize(context));

		String text=null;
		// When the screen is opened with a number, a draft saved for that number replaces the
		// body on every resume; with none saved, any text from EXTRA_BODY stays.
		if (getIntent().getStringExtra(EXTRA_NUMBER) != null){
			// An empty number skips the draft lookup, and a null draft leaves the current body as
			// it is.
			text = getIntent().getStringExtra(EXTRA_NUMBER);
			if(text!=null&&text.length()!=0){
				String name=LauncherUtils.getDraft(context, text);
				if(name!=null) bodyEdit.setText(name);
			}
		}
	}

	/**
	 * Calls the TelephonyManager method hasIccCardMSMS(int) by reflection. Any exception,
	 * including a missing method, yields false.
	 */
	private boolean hasIccCard(int slot) {

		boolean isHas = false;
		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = telephony.getClass().getMethod("hasIccCardMSMS",
					new Class[] { int.class });
			isHas = (Boolean) method.invoke(telephony, new Object[] { slot });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isHas;
	}

	/**
	 * Reflective getSimStateMSMS(int); -1 when the call fails.
	 */
	private int getSimState(int slot) {

		int state = -1;
		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = telephony.getClass().getMethod("getSimStateMSMS",
					new Class[] { int.class });
			state = (Integer) method.invoke(telephony, new Object[] { slot });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * Reflective getLine1NumberMSMS(int); null when the call fails.
	 */
	private String getLine1NumberForSlot(int slot) {

		String nb = null;
		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = telephony.getClass().getMethod("getLine1NumberMSMS",
					new Class[] { int.class });
			nb = (String) method.invoke(telephony, new Object[] { slot });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nb;
	}

	/**
	 * Reflective getSubscriberIdMSMS(int); the result is the IMSI, or null when the call fails.
	 */
	private String getSubscriberIdForSlot(int slot) {

		String subscriberId = null;

		try {
			TelephonyManager telephony = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Method method = telephony.getClass().getMethod(
					"getSubscriberIdMSMS", new Class[] { int.class });

			subscriberId = (String) method.invoke(telephony,
					new Object[] { slot });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return subscriberId;
	}

	/**
	 * Rebuilds simSlots from scratch and returns how many slots hold a card. On a phone without
	 * these reflective methods every probe returns false, the list stays empty, and the caller
	 * falls back to sendSms.
	 */
	private int loadSimSlots() {

		simSlots.clear();
		// Only slots 0 and 1 are probed.
		for (int i = 0; i < 2; i++) {
			if (hasIccCard(i)) {

				SimSlot simSlot = new SimSlot(this);

				String nb = getLine1NumberForSlot(i);
				String subscriberId = getSubscriberIdForSlot(i);
				int slotState = getSimState(i);

				simSlot.imsi = subscriberId;
				simSlot.slot = i;
				simSlot.number = nb;
				simSlot.state = slotState;

				simSlots.add(simSlot);
			}
		}

		return simSlots != null ? simSlots.size() : 0;
	}

	
	/**
	 * Picks the dialog label for a card from its IMSI, whose first five digits are the country and
	 * network codes. For example, "46001…" picks the label for prefix 46001. An unknown prefix
	 * gives slot 0 the same label as prefixes 46000 and 46002, and any other slot the generic
	 * second-SIM label.
	 */
	private String getSimOperatorLabel(int index, String operator) {

		Log.e(logTag, "simIndex=" + index + ",imsi=" + operator);
		if (operator != null) {

			if (operator.startsWith("46000") || operator.startsWith("46002")) {
				return context.getString(R.string.sms_dialog_chinamobile);
			} else if (operator.startsWith("46001")) {
				return context.getString(R.string.sms_dialog_chinaunicom);
			} else if (operator.startsWith("46003")) {
				return context.getString(R.string.sms_dialog_chinatelecom);
			} else {
				if (index == 0) {
					return context.getString(R.string.sms_dialog_chinamobile);
				} else {
					return context.getString(R.string.sms_dialog_sim2);
				}
			}

		} else {
			// A null IMSI yields null, which leaves that row's label blank.
			return null;
		}
	}

	/**
	 * Builds the same dialog as the Gemini branch, but fills its rows from simSlots, so the list
	 * must hold at least two entries; both callers check for exactly two. isTD is handed to the
	 * row listeners and decides which send method they call.
	 */
	private void showSimChooser(final String number, final String bodys,
			final boolean isTD) {
		
    	final AlertDialog dialog = new AlertDialog.Builder(context).create();
    	dialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog1, null));
    	dialog.show();
    	dialog.setCanceledOnTouchOutside(true);
    	
    	Window window = dialog.getWindow();
    	window.setContentView(R.layout.dialog1);
		LauncherUtils.styleDialogWindow(context, window);
		
		final TextView title =(TextView)window.findViewById(R.id.id_ly_theme_title);
		final LinearLayout sim1Layout=(LinearLayout)window.findViewById(R.id.layout_sim1);
		final TextView sim1Content=(TextView)window.findViewById(R.id.text_sim1_name);
		final TextView sim1Content2=(TextView)window.findViewById(R.id.text_sim1_number);
		final LinearLayout sim2Layout=(LinearLayout)window.findViewById(R.id.layout_sim2);
		final TextView sim2Content=(TextView)window.findViewById(R.id.text_sim2_name);
		final TextView sim2Content2=(TextView)window.findViewById(R.id.text_sim2_number);
		
		title.setTextSize(LauncherUtils.getLargeTextSize(context));
		title.setText(context.getString(R.string.sms_dialog_select));

		sim1Content.setTextSize(LauncherUtils.getLargeTextSize(context));
		sim1Content2.setTextSize(LauncherUtils.getSmallTextSize(context));

		sim2Content.setTextSize(LauncherUtils.getLargeTextSize(context));
		sim2Content2.setTextSize(LauncherUtils.getSmallTextSize(context));

		// The operator label comes from the IMSI and the second line from the slot's own number,
		// which may be null.
		sim1Content.setText(getSimOperatorLabel(0,((SimSlot) simSlots.get(0)).imsi));
		sim1Content2.setText(((SimSlot) simSlots.get(0)).number);
		
		sim2Content.setText(getSimOperatorLabel(1,((SimSlot) simSlots.get(1)).imsi));
		sim2Content2.setText(((SimSlot) simSlots.get(1)).number);
		
		LinearLayout layout=(LinearLayout)window.findViewById(R.id.rootlayout);
		int theme = LauncherUtils.getThemeIndex(context);
		layout.setBackgroundResource(ThemeResources.dialogBackgrounds[theme]);
		
		// The first row sends through slot 0 and the second through slot 1.
		sim1Layout.setOnClickListener(new SimChooseClickListener(this,dialog,isTD,number,bodys));

		sim2Layout.setOnClickListener(new SimChooseCancelListener(this,dialog,isTD,number,bodys));
		
	}
	
	/**
	 * Sends through the default SmsManager. The recipient and body are read again here: in reply
	 * mode from EXTRA_NUMBER, in new mode from the field, using the same bracket parsing.
	 */
	private void sendSms() {

		String number;

		if (replyMode) {
			number = getIntent().getStringExtra(EXTRA_NUMBER);
		} else {
			number = numberEdit.getText().toString();

			try {
				number = number.substring(number.indexOf("<") + 1,
						number.indexOf(">"));
			} catch (Exception e) {
			}
		}

		String bodys = bodyEdit.getText().toString();

		// A null number, only possible in reply mode without EXTRA_NUMBER, shows the "destination
		// empty" toast and sends nothing.
		if (number != null) {

			number = number.replace(" ", "").trim().replace("-", "").trim();

			SmsManager smsManager = SmsManager.getDefault();

			try {
				SmsManager sms = SmsManager.getDefault();
				// divideMessage splits the body into parts that each fit one SMS. An empty result
				// is replaced by the parts of five spaces, so at least one part and one
				// PendingIntent always exist.
				ArrayList<String> messages = sms.divideMessage(bodys);
				int messageCount = messages.size();
				if (messageCount == 0) {
					messages = sms.divideMessage("     ");
					messageCount = messages.size();
				}
				// One sent-intent is built per part, but only the last carries ACTION_SMS_SENT
				// with the address and full body, so the receiver handles a single broadcast for
				// the whole message. Each random request code keeps the PendingIntents apart,
				// since the system would otherwise reuse an existing one whose intent is equal.
				ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
						messageCount);
				for (int i = 0; i < messageCount; i++) {
					Intent intent = new Intent();
					if (i == messageCount - 1) {
						intent.setAction(LauncherUtils.ACTION_SMS_SENT);
						intent.putExtra(MmsReceiver.sendAddressKey, number);
						intent.putExtra(MmsReceiver.sendBodyKey, bodys);
					}
					PendingIntent sentIntent = PendingIntent.getBroadcast(
							context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);
					sentIntents.add(sentIntent);
				}
				// Delivery intents are null, and a null service-centre address leaves the choice
				// to the default.
				smsManager.sendMultipartTextMessage(number, null, messages,
						sentIntents, null);

				// MmsDetailActivity.draftItem is written only after sendMultipartTextMessage
				// returns; the date is the current time in milliseconds, stored as a string.
				MmsDetailActivity.draftItem = new MessageItem();
				MmsDetailActivity.draftItem.body = bodys;
				MmsDetailActivity.draftItem.address = number;
				MmsDetailActivity.draftItem.contactNumber = number;
				MmsDetailActivity.draftItem.date =  String.valueOf(System.currentTimeMillis());
				
				// Setting sent stops onPause from saving the sent text as a draft.
				sent=true;
				
				Log.e(logTag, "*1**mModeReply=" + replyMode);
				// Reply mode just closes. New mode opens MmsDetailActivity with CLEAR_TOP; when
				// the thread lookup returns -1, that -1 is still passed as thread_id, along with
				// the saved contact name for the number.
				if (replyMode) {

					MmsCreateActivity.this.finish();
				} else {

					long threadId = PhoneUtils.getThreadId(context, number);

					Log.e(logTag, "*1**threadId=" + threadId);

					if (threadId != -1) {

						// A known thread takes its name and its contact-new flag from the number
						// of the most recent thread, as returned by PhoneUtils.
						String threadNumber = PhoneUtils.getLastThreadNumber(context);
						String name = ThreadUtils.getThreadName(context, threadNumber);

						Intent intent = new Intent();
						intent.setClass(context, MmsDetailActivity.class);
						intent.putExtra("thread_id", threadId);
						intent.putExtra("thread_number", number);
						intent.putExtra("thread_name", name);
						intent.putExtra("thread_contact_new", ThreadUtils.isNewThreadContact(context, threadNumber));
						
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						startActivity(intent);
					} else {

						Intent intent = new Intent();
						intent.setClass(context, MmsDetailActivity.class);
						
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("thread_id", threadId);
						intent.putExtra("thread_number", number);
						intent.putExtra("thread_name", PhoneUtils.getContactName(context, number));
						intent.putExtra("thread_contact_new", ThreadUtils.isNewContact(context, number));
						startActivity(intent);
					}
				}
				
				this.finish();
			} catch (Exception e) {
				// Any exception here, from splitting, sending or the thread lookups, leaves the
				// screen open with sent still false and shows a failure toast.
				e.printStackTrace();
				ToastUtils.show(context, context.getResources().getString(R.string.mms_send_failed));
			}
		} else {
			ToastUtils.show(context, this.context
					.getString(R.string.mms_dest_empty));
		}
	}

	/**
	 * Used by the slot chooser on TD phones; slot is the chooser row, either 0 or 1.
	 */
	final void sendMultipartViaSmsManager(String address, String text, int slot) {
		
		try {
			SmsManager smsManager;
			// SmsManager.getDefault(int) is looked up by reflection to get a manager bound to one
			// slot. If the method is absent, the exception skips the whole send and a failure
			// toast is shown.
			Class<?> smsManagerClass = Class.forName("android.telephony.SmsManager");
			Method getDefaultMethod = smsManagerClass.getMethod("getDefault",
					new Class[]{int.class});
			// The reflected getDefault is static, so the class object passed as the receiver is
			// ignored.
			smsManager = (SmsManager) getDefaultMethod.invoke(smsManagerClass,slot);
			
			// The text is split with the default manager; only the send itself goes through the
			// slot-bound manager.
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> messages = sms.divideMessage(text);
			int messageCount = messages.size();
			if (messageCount == 0) {
				messages = sms.divideMessage("     ");
				messageCount = messages.size();
			}
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
					messageCount);
			for (int i = 0; i < messageCount; i++) {
				Intent intent = new Intent();
				if (i == messageCount - 1) {
					intent.setAction(LauncherUtils.ACTION_SMS_SENT);
					intent.putExtra(MmsReceiver.sendAddressKey, address);
					intent.putExtra(MmsReceiver.sendBodyKey, text);
				}
				PendingIntent sentIntent = PendingIntent.getBroadcast(
						context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);
				sentIntents.add(sentIntent);
			}
			
			Object[] args = new Object[6];
			args[0] = address;
			args[1] = null;
			args[2] = messages;
			args[3] = sentIntents;
			args[4] = null;
			args[5] = slot;
			// Sends through the manager bound to the chosen slot; delivery intents are null.
			smsManager.sendMultipartTextMessage(address, null, messages,
					sentIntents, null);
					
			// Recorded only after the send call returns without throwing.
			MmsDetailActivity.draftItem = new MessageItem();
			MmsDetailActivity.draftItem.body = text;
			MmsDetailActivity.draftItem.address = address;
			MmsDetailActivity.draftItem.contactNumber = address;
			MmsDetailActivity.draftItem.date =  String.valueOf(System.currentTimeMillis());
			
			sent=true;
			
			if (replyMode) {

				MmsCreateActivity.this.finish();
			} else {

				long threadId = PhoneUtils.getThreadId(context, address);

				if (threadId != -1) {

					String threadNumber = PhoneUtils.getLastThreadNumber(context);
					// Unlike sendSms, the detail screen gets the thread's display number from
					// ThreadUtils rather than the typed address.
					String displayNumber = ThreadUtils.getThreadNumber(context, threadNumber);
					String name = ThreadUtils.getThreadName(context, threadNumber);

					Intent intent = new Intent();
					intent.setClass(context, MmsDetailActivity.class);
					intent.putExtra("thread_id", threadId);
					intent.putExtra("thread_number", displayNumber);
					intent.putExtra("thread_name", name);
					intent.putExtra("thread_contact_new", ThreadUtils.isNewThreadContact(context, threadNumber));
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(intent);
				} else {

					Intent intent = new Intent();
					intent.setClass(context, MmsDetailActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("thread_id", threadId);
					intent.putExtra("thread_number", address);
					intent.putExtra("thread_name", PhoneUtils.getContactName(context, address));
					intent.putExtra("thread_contact_new", ThreadUtils.isNewContact(context, address));
					startActivity(intent);
				}
			}

			this.finish();
			
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(context, context.getResources().getString(R.string.mms_send_failed));
		}
	}
	
	/**
	 * Used by the slot chooser on phones that are not TD. It looks up a six-argument
	 * sendMultipartTextMessageMSMS on the runtime class of the default manager; if it is missing,
	 * NoSuchMethodException reaches the catch, nothing is sent and a failure toast shows.
	 */
	final void sendMultipartViaMsms(String address, String text, int slot) {

		try {
			SmsManager miuiSmsManager;
			miuiSmsManager = SmsManager.getDefault();
			Method sendMethod = miuiSmsManager.getClass()
					.getMethod(
							"sendMultipartTextMessageMSMS",
							new Class[] { String.class, String.class,
									ArrayList.class, ArrayList.class,
									ArrayList.class, int.class });

			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> messages = sms.divideMessage(text);
			int messageCount = messages.size();
			if (messageCount == 0) {
				messages = sms.divideMessage("     ");
				messageCount = messages.size();
			}
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
					messageCount);
			for (int i = 0; i < messageCount; i++) {
				Intent intent = new Intent();
				if (i == messageCount - 1) {
					intent.setAction(LauncherUtils.ACTION_SMS_SENT);
					intent.putExtra(MmsReceiver.sendAddressKey, address);
					intent.putExtra(MmsReceiver.sendBodyKey, text);
				}
				PendingIntent sentIntent = PendingIntent.getBroadcast(
						context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);
				sentIntents.add(sentIntent);
			}
			
			// The argument order must match the reflected signature: address, null service centre,
			// parts, sent intents, null delivery intents, slot.
			Object[] args = new Object[6];
			args[0] = address;
			args[1] = null;
			args[2] = messages;
			args[3] = sentIntents;
			args[4] = null;
			args[5] = slot;
			
			// draftItem is filled only after the reflective send returns, so it never holds
			// text whose send threw.
					
			sendMethod.invoke(miuiSmsManager, args);
			MmsDetailActivity.draftItem = new MessageItem();
			MmsDetailActivity.draftItem.body = text;
			MmsDetailActivity.draftItem.address = address;
			MmsDetailActivity.draftItem.contactNumber = address;
			MmsDetailActivity.draftItem.date =  String.valueOf(System.currentTimeMillis());
			
			sent=true;
			
			Log.e(logTag, "*2**mModeReply=" + replyMode);
			Log.e(logTag, "*2**phoneNumber=" + address);
			if (replyMode) {

				MmsCreateActivity.this.finish();
			} else {

				long threadId = PhoneUtils.getThreadId(context, address);

				Log.e(logTag, "*2**threadId=" + threadId);

				if (threadId != -1) {

					String threadNumber = PhoneUtils.getLastThreadNumber(context);
					String displayNumber = ThreadUtils.getThreadNumber(context, threadNumber);
					String name = ThreadUtils.getThreadName(context, threadNumber);

					Intent intent = new Intent();
					intent.setClass(context, MmsDetailActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					intent.putExtra("thread_id", threadId);
					intent.putExtra("thread_number", displayNumber);
					intent.putExtra("thread_name", name);
					intent.putExtra("thread_contact_new", ThreadUtils.isNewThreadContact(context, threadNumber));
					startActivity(intent);
				} else {

					Intent intent = new Intent();
					intent.setClass(context, MmsDetailActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("thread_id", threadId);
					intent.putExtra("thread_number", address);
					intent.putExtra("thread_name", PhoneUtils.getContactName(context, address));
					intent.putExtra("thread_contact_new", ThreadUtils.isNewContact(context, address));
					startActivity(intent);
				}
			}
			
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(context, context.getResources().getString(R.string.mms_send_failed));
		}
	}

	/**
	 * simId is the platform's SIM id, not a slot; it is turned into a slot before the try, and the
	 * slot is what the send uses.
	 */
	final void sendMultipartViaGemini(String address, String text, int simId) {
		int slotId = SimInfo.getSlotId(getBaseContext(), simId);
		try {

			// GeminiSmsManager.sendMultipartTextMessageGemini is looked up by reflection. If the
			// class or method is absent, the catch shows the failure toast and nothing is sent.
			Class<?> geminiClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
			Method sendMethod = geminiClass.getMethod(
					"sendMultipartTextMessageGemini", new Class[] {
							String.class, String.class, ArrayList.class, 
							int.class, ArrayList.class, ArrayList.class });

			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> messages = sms.divideMessage(text);
			int messageCount = messages.size();
			if (messageCount == 0) {
				messages = sms.divideMessage("     ");
				messageCount = messages.size();
			}
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
					messageCount);
			for (int i = 0; i < messageCount; i++) {
				Intent intent = new Intent();
				if (i == messageCount - 1) {
					intent.setAction(LauncherUtils.ACTION_SMS_SENT);
					intent.putExtra(MmsReceiver.sendAddressKey, address);
					intent.putExtra(MmsReceiver.sendBodyKey, text);

					// Only the last part's intent carries the SIM id. Every call here comes from
					// the Gemini branch or its dialog.
					if (PhoneUtils.isGeminiPhone()) {
						intent.putExtra(MmsReceiver.simIdKey, simId);
					}
				}
				PendingIntent sentIntent = PendingIntent.getBroadcast(
						context, new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);
				sentIntents.add(sentIntent);
			}

			// Unlike the MSMS call, the slot comes fourth, before the sent intents, followed by
			// null delivery intents.
			Object[] args = new Object[6];
			args[0] = address;
			args[1] = null;
			args[2] = messages;
			args[3] = slotId;
			args[4] = sentIntents;
			args[5] = null;

			// invoke receives null as its target because the reflected method is static.
			sendMethod.invoke(null, args);
			MmsDetailActivity.draftItem = new MessageItem();
			MmsDetailActivity.draftItem.body = text;
			MmsDetailActivity.draftItem.address = address;
			MmsDetailActivity.draftItem.contactNumber = address;
			MmsDetailActivity.draftItem.date =  String.valueOf(System.currentTimeMillis());
			
			sent=true;
			if (replyMode) {
				MmsCreateActivity.this.finish();
			} else {
				long threadId = PhoneUtils.getThreadId(context, address);
				if (threadId != -1) {
					String threadNumber = PhoneUtils.getLastThreadNumber(context);
					String displayNumber = ThreadUtils.getThreadNumber(context, threadNumber);
					String name = ThreadUtils.getThreadName(context, threadNumber);
					Intent intent = new Intent();
					intent.setClass(context, MmsDetailActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					intent.putExtra("thread_id", threadId);
					intent.putExtra("thread_number", displayNumber);
					intent.putExtra("thread_name", name);
					intent.putExtra("thread_contact_new", ThreadUtils.isNewThreadContact(context, threadNumber));
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, MmsDetailActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("thread_id", threadId);
					intent.putExtra("thread_number", address);
					intent.putExtra("thread_name", PhoneUtils.getContactName(context, address));
					intent.putExtra("thread_contact_new", ThreadUtils.isNewContact(context, address));
					startActivity(intent);
				}
			}
			
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(context, context.getResources().getString(R.string.mms_send_failed));
		}
	}

	/**
	 * TD counterpart of loadSimSlots. It walks PhoneUtils.getSimCount() phones and reads each
	 * one's number and IMSI from that phone's own telephony service; the count of usable cards is
	 * returned.
	 */
	private int loadSimInfos() {

		simSlots.clear();
		int simCount=PhoneUtils.getSimCount(); 
		for (int i = 0; i < simCount; i++) {

			SimSlot simSlot = new SimSlot(this);
			String nb = getLine1Number(i,context);
			String subscriberId = getImsi(i,context);
			
			Log.e(logTag, "***number=" + nb);
			Log.e(logTag, "***imsi=" + subscriberId);
			// TD sim 卡有可能取不到，所以要判断值是否为空
			if(subscriberId!=null){
				// state is not set on this path and keeps its default of 0.
				simSlot.imsi = subscriberId;
				simSlot.slot = i;
				simSlot.number = nb;

				simSlots.add(simSlot);
			}
		}

		return simSlots != null ? simSlots.size() : 0;
	}
	
	/**
	 * Asks PhoneFactory.getServiceName, by reflection, for the telephony service name of one phone
	 * id. It returns null when the call fails.
	 */
	private static String getPhoneServiceName(int phoneid) {
		
		String result = null;
		
		try {
			Class<?> phoneFactoryclass;
			phoneFactoryclass = Class.forName("com.android.internal.telephony.PhoneFactory");
			Method getServiceNameMethod = phoneFactoryclass.getMethod("getServiceName", 
			new Class[] { String.class, int.class });
			String serviceName= Context.TELEPHONY_SERVICE;
			result=(String) getServiceNameMethod.invoke(phoneFactoryclass, serviceName, phoneid);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * Reads getLine1Number from the TelephonyManager registered for that phone's service name.
	 */
	private static String getLine1Number(int simId,Context context) {
		
		String result=null;
		try {

			Class<?> cs = Class.forName("android.telephony.TelephonyManager");
			TelephonyManager telephonyManager=null;
			// Only ids 0 and 1 get a manager. For any other id the manager stays null, invoke
			// throws, the catch swallows it and null is returned.
			if(simId==0){
				telephonyManager = (TelephonyManager) context
						.getSystemService(getPhoneServiceName(simId));
			}else if(1==simId){
				telephonyManager = (TelephonyManager) context
						.getSystemService(getPhoneServiceName(simId));
			}
			Method getNumberMethod = cs.getMethod("getLine1Number");
			result = (String) getNumberMethod.invoke(telephonyManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same pattern as getLine1Number, but reads getSubscriberId; any failure or an id other than 0
	 * or 1 returns null.
	 */
	public static String getImsi(int simId,Context context) {
		
		String result=null;
		try {

			Class<?> c = Class.forName("android.telephony.TelephonyManager");
			TelephonyManager telephonyManager=null;
			if(simId==0){
				telephonyManager = (TelephonyManager) context
						.getSystemService(getPhoneServiceName(simId));
			}else if(1==simId){
				telephonyManager = (TelephonyManager) context
						.getSystemService(getPhoneServiceName(simId));
			}
			Method getIMSI = c.getMethod("getSubscriberId");
			result = (String) getIMSI.invoke(telephonyManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * List of SimInfo for Gemini phones. onCreate creates it, each Gemini send replaces it,
	 * SimPickListener reads it by index at click time, and onDestroy clears it and sets it to
	 * null.
	 */
	List simInfos=null;

	/** One card of a Gemini phone, from the platform's SIM list. */
	static class SimInfo {
		String displayName;
		String number;
		/**
		 * The platform's SIM id; getSlotId turns it into a slot.
		 */
		long simId;

		/**
		 * Copies the name, number and id of each inserted card, in the platform's list order; the
		 * chooser rows and SimPickListener indices rely on that order.
		 */
		static List getSimList(Context context) {
			List list = new ArrayList();
			for (SIMInfo sim : SIMInfo.getInsertedSIMList(context)) {
				SimInfo info = new SimInfo();
				info.displayName = sim.mDisplayName;
				info.number = sim.mNumber;
				info.simId = sim.mSimId;
				list.add(info);
			}
			return list;
		}

		/** The slot (0 or 1) holding the card with this SIM id, or -1. */
		static int getSlotId(Context context, int simId) {
			return SIMInfo.getSlotById(context, simId);
		}
	}

	/** One card slot of an MSMS or TD phone. */
	static class SimSlot {
		String imsi;
		int slot;
		String number;
		/**
		 * Holds the value of getSimStateMSMS, -1 when that call fails; loadSimInfos leaves it at
		 * 0.
		 */
		int state;

		/**
		 * The activity argument is not stored.
		 */
		SimSlot(MmsCreateActivity activity) {
		}
	}

	/** Gemini chooser: sends through the first card, or through the card given. */
	static class SimPickListener implements View.OnClickListener {
		private final MmsCreateActivity activity;
		private final AlertDialog dialog;
		private final String number, body;
		/**
		 * Index into activity.simInfos, 0 for the first dialog row and 1 for the second.
		 */
		private final int card;

		SimPickListener(MmsCreateActivity activity, AlertDialog dialog, String number, String body) {
			this(activity, dialog, number, body, 0);
		}

		SimPickListener(MmsCreateActivity activity, AlertDialog dialog, String number, String body, int card) {
			this.activity = activity;
			this.dialog = dialog;
			this.number = number;
			this.body = body;
			this.card = card;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed before sending, so it is gone even if the send fails and
			// shows its toast.
			dialog.dismiss();
			// The list is read when the row is clicked, so it is the list built by the most recent
			// Gemini send.
			activity.sendMultipartViaGemini(number, body, (int) ((SimInfo) activity.simInfos.get(card)).simId);
		}
	}

	/** Gemini chooser, second card: sends through it. */
	static class SimPickCancelListener extends SimPickListener {
		SimPickCancelListener(MmsCreateActivity activity, AlertDialog dialog, String number, String body) {
			super(activity, dialog, number, body, 1);
		}
	}

	/** Slot chooser: slot 0, or the slot given. TD phones send through the slot's SmsManager, others through MSMS. */
	static class SimChooseClickListener implements View.OnClickListener {
		private final MmsCreateActivity activity;
		private final AlertDialog dialog;
		private final boolean isTD;
		private final String number, body;
		/**
		 * Passed unchanged as the slot argument of the chosen send method.
		 */
		private final int slot;

		SimChooseClickListener(MmsCreateActivity activity, AlertDialog dialog, boolean isTD, String number, String body) {
			this(activity, dialog, isTD, number, body, 0);
		}

		SimChooseClickListener(MmsCreateActivity activity, AlertDialog dialog, boolean isTD, String number, String body, int slot) {
			this.activity = activity;
			this.dialog = dialog;
			this.isTD = isTD;
			this.number = number;
			this.body = body;
			this.slot = slot;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed first; the send then runs on the UI thread and may finish
			// the activity.
			dialog.dismiss();
			if (isTD) {
				activity.sendMultipartViaSmsManager(number, body, slot);
			} else {
				activity.sendMultipartViaMsms(number, body, slot);
			}
		}
	}

	/** Slot chooser, slot 1. */
	static class SimChooseCancelListener extends SimChooseClickListener {
		SimChooseCancelListener(MmsCreateActivity activity, AlertDialog dialog, boolean isTD, String number, String body) {
			super(activity, dialog, isTD, number, body, 1);
		}
	}
}
