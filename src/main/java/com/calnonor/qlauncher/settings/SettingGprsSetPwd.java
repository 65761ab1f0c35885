/*
 * Screen where the user types a new mobile-data password into a masked field with a clear icon and
 * a show-password checkbox. Done saves non-empty text through SettingManager.saveGprsPwd, shows a
 * toast and finishes. Cancel and the top bar's back finish without saving. Row and action-bar
 * heights come from CellManager and CustomerViewManager.
 */
package com.calnonor.qlauncher.settings;

import android.graphics.Typeface;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.CellManager;
import com.calnonor.qlauncher.CustomerViewManager;
import com.calnonor.qlauncher.R;

public class SettingGprsSetPwd extends BaseActivity implements View.OnClickListener{

    private FrameLayout mPwdLayout;
    private EditText mPwdEditor;
    private ImageView mPwdClearImg;
    private CheckBox mShowPwdCheck;
    private LinearLayout mActionLayout;
    private Button mCancelBtn;
    private Button mDoneBtn;
    
    private LinearLayout.LayoutParams mLp;
    private LinearLayout.LayoutParams mActionLp;
    
    private TopBarView mTitleLayoutView;
    
    /**
     * requestWindowFeature must run before setContentView; Android throws if the feature is
     * requested after content is added.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_gprs_pwd_reset);
        
        // The password row gets the shared item height, and the button bar gets the option-layout
        // height, so this screen matches the other settings rows.
        int itemHeight = CellManager.getInstance(getApplicationContext()).getItemHeight();
        
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        
        int actionLayoutHeight = CustomerViewManager.getOptionLayoutHeight(this);
        mActionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionLayoutHeight);
        
        initTopBarView();
        
        mPwdLayout = (FrameLayout)findViewById(R.id.pwdLayout);
        mPwdLayout.setLayoutParams(mLp);
        
        mPwdEditor = (EditText)findViewById(R.id.pwd);
        mPwdEditor.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPwdEditor.addTextChangedListener(mPwdWatcher);
        
        mPwdClearImg = (ImageView)findViewById(R.id.pwd_clear);
        // Starts hidden because the field starts empty; mPwdWatcher shows it once text is typed.
        mPwdClearImg.setVisibility(View.GONE);
        mPwdClearImg.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Setting null empties the field, and the watcher then hides the icon again.
                mPwdEditor.setText(null);
            }
        });
        
        mShowPwdCheck = (CheckBox)findViewById(R.id.show_pwd);
        mShowPwdCheck.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggling the input type switches between plain and masked display of the same
                // text.
                if (((CheckBox)v).isChecked()) {
                    mPwdEditor.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mPwdEditor.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                
            }
        });
        
        mActionLayout = (LinearLayout)findViewById(R.id.actionLayout);
        mActionLayout.setLayoutParams(mActionLp);
        
        mCancelBtn = (Button)findViewById(R.id.cancelBtn);
        mDoneBtn = (Button)findViewById(R.id.doneBtn);
        mCancelBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        
        int textSize = FontManagerImpl.getInstance(this).getGeneralSize();
        
        mPwdEditor.setTextSize(Typeface.NORMAL, textSize);
        mShowPwdCheck.setTextSize(Typeface.NORMAL, textSize);
        mCancelBtn.setTextSize(Typeface.NORMAL, textSize);
        mDoneBtn.setTextSize(Typeface.NORMAL, textSize);
    }

    private void initTopBarView() {
        mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.privacy_set_password));
        
        mTitleLayoutView.setOnCancelListener(new OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
    }
    
    /**
     * Only onTextChanged does work. It reads the editor's current length, so the clear icon
     * follows the content after every edit, including paste and clear.
     */
    private final TextWatcher mPwdWatcher = new  TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           if (mPwdEditor.length() > 0) {
               mPwdClearImg.setVisibility(View.VISIBLE);
           } else {
               mPwdClearImg.setVisibility(View.GONE);
           }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    @Override
    public void onResume(){
        super.onResume();
        

    }
    
    /**
     * Hides the soft keyboard on leaving the screen. When no view has focus, getCurrentFocus()
     * returns null and the call throws; the catch absorbs any exception so pausing completes.
     */
    public void onPause(){
        super.onPause();
        
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if(imm != null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Done accepts any non-empty text without trimming, so a single space (length 1) is saved as
     * the password. Empty input shows the hint toast and keeps the screen open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                finish();
                break;
            case R.id.doneBtn:
                String pwd = mPwdEditor.getText().toString();
                if(pwd.length() > 0){
                    SettingManager.getInstance(this).saveGprsPwd(pwd);
                    RuyiToast.show(this, getString(R.string.settings_gprs_pwd_savesucess));
                    finish();
                }else{
                    RuyiToast.show(this, getString(R.string.privacy_protection_pwd_hint));
                }
                break;
            default:
                break;
        }
    }
}
