/*
 * Lets the user type a text message and hand it back to the screen that opened this one. The send
 * button and the keyboard's send action both call sendText, which returns the text as the "body"
 * extra with RESULT_OK and closes. Back and the back button both go through onBackPressed, which
 * closes without a body. The layout is chosen by screen height when the screen is created.
 */
package com.drarivia.huijiakk.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.content.Context;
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
import com.calnonor.qlauncher.subactivity.ThemeUtils;

/**
 * 文字编辑页面
 *         
 */
public class SendTextActivity extends BaseActivity {

    private String tag = "SendTextActivity";
    private Context context;
    
    ImageButton backButton;
    Button clearButton;
    Button sendButton;
    EditText inputText = null;
    LinearLayout inputLayout = null;
    
    private int screenWidth;
    private int screenHeight;
    /**
     * Height in pixels at or below which the small layout is used. For example, a 480-pixel height
     * gets the small layout and an 854-pixel height gets the normal one.
     */
    private static int screenHeightThreshold = 480;
    
    InputMethodManager inputMethodManager = null;
    
    // 用来实例化view
    LayoutInflater inflater;

    /**
     * super.onBackPressed already finishes the activity; the result set afterwards is
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The window resizes above the soft keyboard so the input and buttons stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics are in pixels for the current orientation, so the same device can pick
        // different layouts in portrait and landscape.
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.d(tag,"屏幕 width="+screenWidth+"height="+screenHeight);
        
        if (screenHeight  <= screenHeightThreshold) {
        	setContentView(R.layout.activity_text_sendtext_small);
        } else {
            setContentView(R.layout.activity_text_sendtext);
        }
        
        context = this;
        inflater = getLayoutInflater();
        inputText = (EditText) findViewById(R.id.et_sendtext);
        sendButton = (Button) findViewById(R.id.btn_send);
        backButton = (ImageButton) this.findViewById(R.id.btn_back);
        clearButton = (Button) findViewById(R.id.btn_clear);

        backButton.setOnClickListener(new BackClickListener(this));
        sendButton.setOnClickListener(new SendButtonListener(this));
        clearButton.setOnClickListener(new ClearButtonListener(this));
        // Handles the keyboard's send action as if the send button had been pressed.
        inputText.setOnEditorActionListener(new EditorActionListener(this));
        
        /** 换肤 */
        RelativeLayout themeBackground = (RelativeLayout) findViewById(R.id.theme_background);

        int themeIndex = ThemeUtils.getThemeIndex(this);

        themeBackground.setBackgroundResource(ThemeUtils.THEME_BACKGROUNDS[themeIndex]);
        /** 换肤 */
        
        /** 字体大小设置 */
        TextView mTitleView = (TextView) findViewById(R.id.main_tab_name);
        mTitleView.setTextSize(ThemeUtils.getTextSize(this));
        // The title text size follows the user's font size setting from ThemeUtils.
        mTitleView.setText(context.getString(R.string.title_sendtextlabel));
        /** 字体大小设置 */

    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** Hands the typed text back to the chat as "body". */
	static void sendText(SendTextActivity activity) {
		// Empty text is not checked: an empty field returns an empty body with RESULT_OK.
		Intent data = new Intent();
		data.putExtra("body", activity.inputText.getText().toString());
		activity.setResult(RESULT_OK, data);
		activity.finish();
	}

	static class SendButtonListener implements View.OnClickListener {
		private final SendTextActivity activity;

		SendButtonListener(SendTextActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			sendText(activity);
		}
	}

	static class EditorActionListener implements TextView.OnEditorActionListener {
		private final SendTextActivity activity;

		EditorActionListener(SendTextActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the send action is consumed. Returning false for other actions leaves them to
			// the default handling.
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				sendText(activity);
				return true;
			}
			return false;
		}
	}

	static class ClearButtonListener implements View.OnClickListener {
		private final SendTextActivity activity;

		ClearButtonListener(SendTextActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clears the field but keeps the screen open.
			activity.inputText.setText("");
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final SendTextActivity activity;

		BackClickListener(SendTextActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Goes through onBackPressed so the on-screen button and the hardware Back end the
			// same way.
			activity.onBackPressed();
		}
	}
}
