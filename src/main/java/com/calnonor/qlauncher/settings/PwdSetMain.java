/*
 * Screen for setting a first GPRS password, entered twice in masked fields, with clear icons and a
 * show-password checkbox. The confirm button first checks the first field's length and then checks
 * that both fields match. Only when both checks pass are the password and an enabled flag written
 * through SettingManager and the activity closed. Each failed check shows its own toast and leaves
 * the stored settings unchanged.
 */
package com.calnonor.qlauncher.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;

public class PwdSetMain extends BaseActivity {
    private TopBarView mTitleLayoutView;
    private EditText mPwdEditor;
    private EditText mPwdAgainEditor;
    private ImageView mPwdClearImg;
    private ImageView mPwdAgainClearImg;
    private CheckBox mShowPwdCheck;
    private Button mConfirmBtn;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must follow the requestWindowFeature call above, because window features cannot be
        // requested once content is set.
        setContentView(R.layout.settings_gprs_pwd);

        initTitle();

        mPwdEditor = (EditText) findViewById(R.id.pwd);
        // Masked password input; the checkbox handler swaps both fields between this and plain
        // text.
        mPwdEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdEditor.addTextChangedListener(mPwdWatcher);

        mPwdAgainEditor = (EditText) findViewById(R.id.pwd_again);
        mPwdAgainEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdAgainEditor.addTextChangedListener(mPwdAgainWatcher);

        mPwdClearImg = (ImageView) findViewById(R.id.pwd_clear);
        // Hidden at start since the field is empty; mPwdWatcher shows it once text is typed.
        mPwdClearImg.setVisibility(View.GONE);
        mPwdClearImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers mPwdWatcher, which hides this icon again.
                mPwdEditor.setText(null);
            }
        });

        mPwdAgainClearImg = (ImageView) findViewById(R.id.pwd_again_clear);
        mPwdAgainClearImg.setVisibility(View.GONE);
        mPwdAgainClearImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	mPwdAgainEditor.setText(null);
            }
        });

        mShowPwdCheck = (CheckBox) findViewById(R.id.show_pwd);
        mShowPwdCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read after the click toggled the box: checked unmasks both fields,
                // and unchecked masks them again.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    mPwdEditor.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPwdAgainEditor.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mPwdEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPwdAgainEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        mConfirmBtn = (Button) findViewById(R.id.btn_left);
        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = mPwdEditor.getText().toString();
                String confirmPwd = mPwdAgainEditor.getText().toString();
                
                // The length rule runs first, so a first entry outside 1 to 12 characters gets the
                // hint toast even when the two fields match. Example: an empty field (length 0) or
                // a 13-character entry stops here, while "abc" passes on to the match test.
                if(newPwd != null && (newPwd.length() < 1 || newPwd.length() > 12)){
                    RuyiToast.show(PwdSetMain.this, getString(R.string.privacy_init_pwd_hint));
                }else if (newPwd != null && newPwd.equals(confirmPwd)) {
                	// The password is written before the flag that marks it as set, and both are
                	// written before finish().
                	SettingManager.getInstance(PwdSetMain.this).saveGprsPwd(confirmPwd);
                    SettingManager.getInstance(PwdSetMain.this).saveGprsPwdState(true);
                    finish();
                } else {
                    RuyiToast.show(PwdSetMain.this, getString(R.string.privacy_password_not_same));
                }
            }
        });
    }
    
    /**
     * Field-initialized watcher that toggles the clear icon from the field's current length rather
     * than from the callback arguments.
     */
    private final TextWatcher mPwdWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mPwdEditor.length() > 0) {
				mPwdClearImg.setVisibility(View.VISIBLE);
			} else {
				mPwdClearImg.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
    };
    
    /**
     * Same visibility rule for the confirmation field's clear icon.
     */
    private final TextWatcher mPwdAgainWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mPwdAgainEditor.length() > 0) {
				mPwdAgainClearImg.setVisibility(View.VISIBLE);
			} else {
				mPwdAgainClearImg.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
    };

    private void initTitle() {

        mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.privacy_set_password));
        // Cancel leaves without writing the password or its flag.
        mTitleLayoutView.setOnCancelListener(new OnCancelClickListener(){
			@Override
			public void onCancelClickListener() {
				finish();
			}
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override 
    public void onPause() {
        super.onPause();
        try{
            InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null current focus or any other failure while hiding the keyboard is caught and
            // ignored, so a missing focus does not interrupt pausing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            
        }
    }
}
