/*
 * Edits one stored SOS setting: the emergency call number, or the comma-separated list of SMS
 * numbers, depending on the boolean extra named by settingMode. onCreate loads the current value
 * into the input. The user can type, with SosNumberTextWatcher removing characters not allowed in
 * a number, or pick contacts through ContactsChooseActivity. A contact pick is written to
 * AppSettings as soon as the result arrives. Typed text is only stored when Save is tapped, and
 * Back or Cancel close the screen without storing it.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

/**
 * 求救电话号码/求救短信号码设置共用此类
 * */
public class SosNumberSettingActivity extends Activity implements
		OnClickListener {
	private RelativeLayout titleBar;
	private RelativeLayout contentLayout;
	private ImageButton backButton;
	private TextView titleText;
	/**
	 * All text changes go through numberTextWatcher, which it was given in onCreate.
	 */
	EditText numberInput;
	private Button cancelButton;
	private Button saveButton;
	private Button contactsButton;

	/**
	 * Read once in onCreate. True means the call number is edited; the missing-extra default of
	 * false means the SMS list is edited.
	 */
	boolean isSosMode;
	/**
	 * Name of the boolean extra callers set to choose call-number mode.
	 */
	public static String settingMode = "sos_setting_mode";

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.init();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		// With ADJUST_RESIZE the layout shrinks to fit above the soft keyboard instead of being
		// covered by it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.sos_number_edit);
		
		this.context = this;
		titleBar = (RelativeLayout) this.findViewById(R.id.titlebar);
		contentLayout = (RelativeLayout) this.findViewById(R.id.content_layout);
		titleText = (TextView) this.findViewById(R.id.titlebar_message);

		backButton = (ImageButton) this.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		cancelButton = (Button) this.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		saveButton = (Button) this.findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);

		numberInput = (EditText) this.findViewById(R.id.number_input);
		// numberTextWatcher is declared further down, but field initializers run before onCreate,
		// so it is already set here.
		numberInput.addTextChangedListener(numberTextWatcher);

		contactsButton = (Button) this.findViewById(R.id.contacts_button);
		contactsButton.setOnClickListener(this);
		
		Intent iIntent=this.getIntent();
		isSosMode=iIntent.getBooleanExtra(settingMode, false);
		if(isSosMode){
			// Only call mode switches the field to a phone keypad; SMS mode keeps the input type
			// set in the layout.
			numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
			titleText.setText(R.string.sos_phone_setting);
			numberInput.setHint(this.getResources().getString(R.string.input_edit_number_sos));
			// setText fires the watcher, so the stored value is filtered in the same way as typed
			// text.
			numberInput.setText(AppSettings.getSosPhone(context));
		}else{
			numberInput.setHint(this.getResources().getString(R.string.input_edit_number_sms));
			titleText.setText(R.string.sos_sms_setting);
			numberInput.setText(AppSettings.getSosSmsNumbers(context));
		}
		// Moves the cursor to the end of the loaded text so that typing appends.
		numberInput.setSelection(numberInput.length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a null result is ignored, and the stored value is left unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// Request code 0 is the only one this screen uses, from the contacts button.
			case 0:// 电话/短信
				String chooseRawIds = data
						.getStringExtra(ContactsChooseActivity.EXTRA_CHOOSE_RAWIDS);
				StringBuilder phoneStringBuilder = new StringBuilder();
				// An empty selection returns before anything is saved.
				if (chooseRawIds == null || chooseRawIds.equals("")) {
					return;
				}
				if (isSosMode) {
					// In call mode the returned string is stored and shown without a lookup.
					AppSettings.setSosPhone(context,chooseRawIds);
					numberInput.setText(chooseRawIds);
				}else{
					// SMS mode resolves each ';'-separated id to a phone number and joins the
					// results with a trailing comma. Example: "12;34" with numbers 111 and 222
					// gives "111,222,".
					String[] rawIds=chooseRawIds.split(";");
					String phoneTemp="";
					if(rawIds!=null){
						for(int i=0;i<rawIds.length;i++){
							phoneTemp=AppUtils.getPhoneNumber(context,rawIds[i]);
							phoneStringBuilder.append(phoneTemp);
							phoneStringBuilder.append(",");
						}
					}
					// Stored at once, before Save, so tapping Cancel afterwards does not undo a
					// contact pick.
					AppSettings.setSosSmsNumbers(context,phoneStringBuilder.toString());
					numberInput.setText(phoneStringBuilder.toString());
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent i;
		String selectedNumber;
		switch (v.getId()) {
		case R.id.back_button:// 返回按钮
		// Back and Cancel both close the screen without storing the field.
		case R.id.cancel_button:// 取消
			this.finish();
			break;
		case R.id.save_button:// 保存
			//取编号
			selectedNumber=numberInput.getText().toString();
			//判断类型，分别保存
			if(isSosMode){
				AppSettings.setSosPhone(context,selectedNumber);
			}else{
				AppSettings.setSosSmsNumbers(context,selectedNumber);
			}
			this.finish();
			break;
		case R.id.contacts_button:// 通讯录
			i = new Intent(this, ContactsChooseActivity.class);
			// Multi-select only in SMS mode; the call number takes a single contact.
			i.putExtra(ContactsChooseActivity.EXTRA_CHOOSE_MODE_MULTI, !isSosMode);
			startActivityForResult(i, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 文本改变事件监听
	 */
	private final TextWatcher numberTextWatcher = 
			new SosNumberTextWatcher(this);
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Text sizes are re-read on every resume so size changes made elsewhere show up here.
		titleText.setTextSize(AppSettings.getTitleTextSize(context));
		numberInput.setTextSize(AppSettings.getContentTextSize(context));
		cancelButton.setTextSize(AppSettings.getContentTextSize(context));
		saveButton.setTextSize(AppSettings.getContentTextSize(context));
		MobclickAgent.onResume(this);// 加载活动
		
		int selectedPos=AppSettings.getThemeIndex(context);
		// The theme index selects the title bar background; it has to be valid in
		// titleBarBackgrounds.
		titleBar.setBackgroundResource(AppSettings.titleBarBackgrounds[selectedPos]);
	}

	/** Keeps only what a list of numbers holds: digits, '+', ',' and spaces. */
	static final class SosNumberTextWatcher implements TextWatcher {
		/**
		 * The activity argument is accepted but not stored.
		 */
		SosNumberTextWatcher(SosNumberSettingActivity activity) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(android.text.Editable s) {
			// Scans from the end and removes only the last disallowed character. Example: pasting
			// "1a2b" deletes 'b', the rerun deletes 'a', and a third run finds "12" clean and
			// stops.
			for (int i = s.length() - 1; i >= 0; i--) {
				char c = s.charAt(i);
				// Character.isDigit also accepts digits from other Unicode scripts, not only 0 to
				// 9.
				if (!Character.isDigit(c) && c != '+' && c != ',' && c != ' ') {
					// The delete runs this watcher again, which filters the rest of the text.
					s.delete(i, i + 1);
					break;
				}
			}
		}
	}
}
