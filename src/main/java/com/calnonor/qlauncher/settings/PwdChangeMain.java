/*
 * Screen for changing the stored GPRS password. It has two masked text fields, a clear icon beside
 * each, a checkbox that unmasks both fields, and a confirm button. Each field's TextWatcher shows
 * its clear icon only while the field holds text, and tapping the icon empties the field, which
 * hides the icon again. On confirm, the first field's text must equal the password held by
 * SettingManager; only then is the second field's text saved and the activity closed, and
 * otherwise an error toast is shown and nothing is stored.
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

public class PwdChangeMain extends BaseActivity {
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

        // The no-title feature requested just above must be set before the content view is
        // installed, so that call has to stay ahead of this one.
        setContentView(R.layout.privacy_change_pwd);

        initTitleLayout();
        initTitle();

        mPwdEditor = (EditText) findViewById(R.id.pwd);
        // Text class plus the password variation masks the typed characters; the checkbox handler
        // below switches both fields between this pair and plain text.
        mPwdEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdEditor.addTextChangedListener(mPwdWatcher);

        mPwdAgainEditor = (EditText) findViewById(R.id.pwd_again);
        mPwdAgainEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdAgainEditor.addTextChangedListener(mPwdAgainWatcher);

        mPwdClearImg = (ImageView) findViewById(R.id.pwd_clear);
        // Starts hidden because the field starts empty; mPwdWatcher controls visibility once the
        // text changes.
        mPwdClearImg.setVisibility(View.GONE);
        mPwdClearImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires mPwdWatcher, which sees length 0 and hides this icon
                // again.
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
                // The state is read after the click has already toggled the box, so checked means
                // show: both fields get plain TYPE_CLASS_TEXT, and unchecking restores the masked
                // variation.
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
                // The first field is compared with the stored password and the second field
                // becomes the new one; no length rule or repeated entry is checked here.
                String oldPwd = mPwdEditor.getText().toString();
                String newPwd = mPwdAgainEditor.getText().toString();

                // Example: with a stored password "1234", entering "1234" and "abcd" stores "abcd"
                // and closes the screen; entering "123" first leaves the stored value untouched
                // and shows the error toast.
                if (oldPwd != null && oldPwd.equals(SettingManager.getInstance(PwdChangeMain.this).getGprsPwd())) {
                    SettingManager.getInstance(PwdChangeMain.this).saveGprsPwd(newPwd);
                    finish();
                } else {
                    RuyiToast.show(PwdChangeMain.this, getString(R.string.privacy_change_pwd_error));
                }
            }
        });
    }
    
    /**
     * Created as a field initializer, so the watcher already exists when onCreate registers it. It
     * reads the field's current length, not the callback arguments, to decide the clear icon's
     * visibility.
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
     * Same visibility rule as mPwdWatcher, applied to the second field and its clear icon.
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

    private void initTitleLayout() {

    }

    private void initTitle() {

        mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
        mTitleLayoutView.setTitle(getString(R.string.privacy_modify_password));
        // The top bar's cancel action closes the screen without saving anything.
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
            // getCurrentFocus() returns null when no view holds focus; the catch below absorbs
            // that and any other failure, so pausing goes on with the keyboard left as is.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            
        }
    }
}
