/*
 * Shows a text-entry screen with send, clear and close controls, picking one of two layouts by
 * screen height. onCreate chooses the layout, finds the views and gives each control a listener
 * object that holds this activity. onResume reapplies the theme backgrounds and the title size
 * each time the screen comes to the front, so it depends on the views that onCreate found.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.R;

public class SendTextActivity extends Activity{

	private String tag = "SendTextActivity";
	private int screenWidth;
	private int screenHeight;

	/**
	 * Screens whose pixel height is at or below this value get the compact layout. For example, a
	 * 320x480 screen is 480 high and gets sendtexta_low, while a 480x800 screen is 800 high and
	 * gets sendtexta.
	 */
	private static int thresholdHeight = 480;

	LayoutInflater layoutInflater;
	EditText inputText = null;
	LinearLayout contentLayout = null;
	InputMethodManager inputMethodManager = null;
	TextView titleText;
	LinearLayout rootLayout;
	RelativeLayout headerLayout;
	ImageButton closeButton;
	Button sendButton, clearButton;
	ImageButton backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	AppInitializer2.init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Resizing the window for the soft keyboard keeps the input field and the buttons above
		// the keyboard instead of under it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        Log.d(tag, "屏幕 width=" + screenWidth + "height=" + screenHeight);

        if(screenHeight <= thresholdHeight){
            setContentView(R.layout.sendtexta_low);
        }else{
            setContentView(R.layout.sendtexta);
        }

		layoutInflater = this.getLayoutInflater();

		inputText = (EditText)findViewById(R.id.sendtext_text);
		sendButton = (Button)findViewById(R.id.sendtext_button_send);
		backButton = (ImageButton)findViewById(R.id.header_close_btn);
		clearButton = (Button)findViewById(R.id.sendtext_button_clear);
		backButton.setOnClickListener(
				new SendTextBackClick(this));
		sendButton.setOnClickListener(
				new SendTextSendClick(this));
		clearButton.setOnClickListener(
				new SendTextClearClick(this));
		inputText.setOnEditorActionListener(
				new SendTextEditorActionListener(this));

		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);//键盘管理

		rootLayout = (LinearLayout) this.findViewById(R.id.root_layout);
		headerLayout = (RelativeLayout)findViewById(R.id.common_header_layout);

		titleText = (TextView) this.findViewById(R.id.header_text);
		titleText.setText(this.getResources().getString(R.string.sms_sendsmstitle));
		// This finds the same header_close_btn view as backButton. Setting a listener here
		// replaces the one set above, so SendTextCloseClick is the listener that handles the tap.
		closeButton = (ImageButton) this.findViewById(R.id.header_close_btn);
		closeButton.setOnClickListener(new SendTextCloseClick(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);  // 友盟
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);  // 友盟

		// The theme index is used directly as an array position, so it must lie within every
		// ThemeUtils background array used below.
		int themeIndex = ThemeUtils.getThemeIndex(this);

		sendButton.setBackgroundResource(ThemeUtils.buttonBackgrounds[themeIndex]);
		backButton.setBackgroundResource(ThemeUtils.buttonBackgrounds[themeIndex]);
		headerLayout.setBackgroundResource(ThemeUtils.headerBackgrounds[themeIndex]);
		rootLayout.setBackgroundResource(ThemeUtils.rootBackgrounds[themeIndex]);

		titleText.setTextSize(ThemeUtils.getTitleTextSize(this));
	}

}
