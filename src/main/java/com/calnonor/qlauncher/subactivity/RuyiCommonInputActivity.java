/*
 * Shows a single text field whose title, hint, prefilled text, length limit and button label come
 * from intent extras, and returns the typed text to the caller. onCreate first applies a preset
 * chosen by KEY_TAG_MODE, then lets the newer title, length, button and default-text extras
 * override it. The confirm button and the keyboard's done key both go through confirmInput, which
 * returns RESULT_OK with the text. The back button and the back key return RESULT_CANCELED.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class RuyiCommonInputActivity extends Activity {
	private Context context;
	private RelativeLayout rootLayout;
	private TextView titleView;
	private ImageButton backButton ;
	private Button confirmButton;
	private Button clearButton;
	
	private LayoutInflater inflater;
	
	EditText inputField;

	private static int defaultHeight = 480;

	private InputMethodManager inputManager;
	private int screenHeight;
	
	/**
	 * Result extra holding the typed text; EXTRA_RESULT names the same key, so callers may read it
	 * under either constant.
	 */
	public static String KEY_RESULT_BODY = "result_body"; 
	public static String KEY_TAG_MODE = "tag_mode"; 
	public static String KEY_TAG_HINT = "tag_hint";
	/**
	 * Values for KEY_TAG_MODE that pick the title, hint and prefilled text in onCreate; any other
	 * value, including the missing-extra default of -1, leaves the layout's own.
	 */
	public static int MODE_BASIC = 1;
	public static int MODE_STORED = 2;
	public static int MODE_TAGGED = 3;
	public static int MODE_RETRY = 4;
	public static String KEY_CONTENT_TITLE = "content_title";
	/**
	 * Int extra; a value above zero caps the field's length, while zero or a missing extra leaves
	 * the field's filters as the layout set them.
	 */
	public static String KEY_TEXT_MAX_LENGHT = "text_max_length";
	public static String KEY_CONFIRM_BUTTON_TEXT = "confirm_button_text";
	public static int TEXT_LENGHT_FOR_AUTH = 16;
	public static String EXTRA_RESULT = KEY_RESULT_BODY;
	public static String EXTRA_INPUT_TYPE = "input_type";
	public static String EXTRA_DEFAULT_TEXT = "default_text";
	public static int INPUT_TYPE_ROOM_SUBJECT = 1;
	
	private String tag = "RuyiCommonInputActivity";

	@Override
	public void onBackPressed()
	{ 
		// Back cancels: the caller receives RESULT_CANCELED and no text.
		super.onBackPressed();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, as window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		context = this;
		// With ADJUST_RESIZE the window shrinks when the keyboard opens, keeping the field and
		// buttons above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;

		int screenSpace = screenHeight - defaultHeight; 
		
		setContentView(R.layout.ruyi_common_input);
		 
		
		inflater=getLayoutInflater();
		inputField = (EditText) findViewById(R.id.simple_input);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		
		backButton = (ImageButton) findViewById(R.id.buy_back_id);
		backButton.setOnClickListener(new InputBackListener(this));	
		confirmButton.setOnClickListener(new InputConfirmListener(this));
		
		clearButton = (Button) findViewById(R.id.buy_clear_id);
		clearButton.setOnClickListener(new InputClearListener(this));	
		inputField.setOnEditorActionListener(new InputEditorActionListener(this));
		
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		rootLayout = (RelativeLayout) this.findViewById(R.id.buy_all_id);
		titleView = (TextView) findViewById(R.id.buy_title_id);
		


		// Only the basic preset leaves the field empty; MODE_STORED prefills the text saved by the
		// last confirm in that mode, and MODE_TAGGED and MODE_RETRY put the caller's KEY_TAG_HINT
		// value into the field as text, not as a hint.
		if (getIntent().getIntExtra(KEY_TAG_MODE, -1) == MODE_BASIC) {
			titleView.setText(context.getString(R.string.input_title));
			inputField.setHint(context.getString(R.string.purchase_simple_hint));

		} else if (getIntent().getIntExtra(KEY_TAG_MODE, -1) == MODE_STORED) {
			titleView.setText(context.getString(R.string.password_title));
			inputField.setText(AppSettings.getSavedInput(context));
			inputField.setHint(context.getString(R.string.password_hint));
				
		} else if (getIntent().getIntExtra(KEY_TAG_MODE, -1) == MODE_TAGGED) {
			titleView.setText(context.getString(R.string.update_title));
			inputField.setText(getIntent().getStringExtra(KEY_TAG_HINT));
			inputField.setHint(context.getString(R.string.update_hint));

		} else if (getIntent().getIntExtra(KEY_TAG_MODE, -1) == MODE_RETRY) {
			
			titleView.setText(context.getString(R.string.retry_title));
			inputField.setText(getIntent().getStringExtra(KEY_TAG_HINT));
			inputField.setHint(context.getString(R.string.retry_hint));
		}
		// Callers of the newer form name the title, the longest text, the button and the default text.
		if (getIntent().getStringExtra(KEY_CONTENT_TITLE) != null) {
			// These checks run after the mode presets, so each one wins over them; MODE_STORED
			// together with EXTRA_DEFAULT_TEXT shows the default text, not the saved one.
			titleView.setText(getIntent().getStringExtra(KEY_CONTENT_TITLE));
		}
		if (getIntent().getIntExtra(KEY_TEXT_MAX_LENGHT, 0) > 0) {
			// setFilters replaces any filters the field already had with this single length
			// filter; with a value of 20, typing or pasting stops at 20 characters.
			inputField.setFilters(new android.text.InputFilter[] {
					new android.text.InputFilter.LengthFilter(getIntent().getIntExtra(KEY_TEXT_MAX_LENGHT, 0)) });
		}
		if (getIntent().getStringExtra(KEY_CONFIRM_BUTTON_TEXT) != null) {
			confirmButton.setText(getIntent().getStringExtra(KEY_CONFIRM_BUTTON_TEXT));
		}
		if (getIntent().getStringExtra(EXTRA_DEFAULT_TEXT) != null) {
			inputField.setText(getIntent().getStringExtra(EXTRA_DEFAULT_TEXT));
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	    // Force a quick hide.
		InputMethodManager imManager = 
		(InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// Flag 0 requests an unconditional hide, so the keyboard does not stay open over the next
		// screen.
		imManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
	}
	
	@Override
	public void onResume()
	{ 
		super.onResume();
		MobclickAgent.onResume(this);
	    int configIndex = AppSettings.getThemeIndex(this);
	    
	    
	    // The theme index picks an entry of MAIN_BACKGROUNDS, so it must be a valid index into
	    // that array.
	    rootLayout.setBackgroundResource(AppSettings.MAIN_BACKGROUNDS[configIndex]);

	    // Reapplied on every resume so a title size changed in settings shows on return.
	    titleView.setTextSize(AppSettings.getTitleTextSize(context));  
        
	}

	/** Returns the typed text as the result; in MODE_STORED it is also saved for next time. */
	final void confirmInput() {
		// An empty field is still returned with RESULT_OK as an empty string, and in MODE_STORED
		// that empty string is saved too.
		String body = inputField.getText().toString();
		if (getIntent().getIntExtra(KEY_TAG_MODE, -1) == MODE_STORED) {
			AppSettings.setSavedInput(context, body);
		}
		Intent data = new Intent();
		data.putExtra(KEY_RESULT_BODY, body);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	static final class InputConfirmListener implements View.OnClickListener {
		private final RuyiCommonInputActivity activity;

		InputConfirmListener(RuyiCommonInputActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Shares confirmInput with the done key, so both paths save and return the text the
			// same way.
			activity.confirmInput();
		}
	}

	static final class InputClearListener implements View.OnClickListener {
		private final RuyiCommonInputActivity activity;

		InputClearListener(RuyiCommonInputActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Only empties the field; the screen stays open and nothing is saved or returned.
			activity.inputField.setText("");
		}
	}

	static final class InputBackListener implements View.OnClickListener {
		private final RuyiCommonInputActivity activity;

		InputBackListener(RuyiCommonInputActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Cancels without touching the saved text, even in MODE_STORED.
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

	/** The keyboard's done key confirms. */
	static final class InputEditorActionListener implements TextView.OnEditorActionListener {
		private final RuyiCommonInputActivity activity;

		InputEditorActionListener(RuyiCommonInputActivity activity) {
			this.activity = activity;
		}

		public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
			if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
				activity.confirmInput();
				// Returning true consumes the done action; any other action returns false so the
				// field keeps its default handling.
				return true;
			}
			return false;
		}
	}
}
