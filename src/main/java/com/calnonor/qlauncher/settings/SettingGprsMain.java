/*
 * Settings screen for mobile data. It has a switch that turns data on or off through GprsManager,
 * a switch that stores whether a password is asked for before data is turned on, and an entry that
 * opens SettingGprsSetPwd. Moving the main switch calls launch3G, which checks for a SIM, may ask
 * for the stored password, and then asks for confirmation. With a Lewa customer configuration and
 * two SIMs, a menu then picks the SIM. Between onResume and onPause a receiver keeps the switch in
 * line with the real data state. A weakly held handler shows a progress layout between start and
 * stop broadcasts.
 */
package com.calnonor.qlauncher.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.network.GprsManager;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.CommonConfirmDialog;
import com.eldevan.common.widget.CommonMenuDialog;
import com.eldevan.common.widget.DialogItemData;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.common.widget.TopBarView.OnCancelClickListener;
import com.eldevan.common.widget.setting.SettingView;
import com.eldevan.common.widget.setting.SettingViewCheckbox;
import com.calnonor.qlauncher.BaseActivity;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.customer.CustomerManager;
import com.calnonor.qlauncher.customer.Lewa;
import com.calnonor.qlauncher.mms.MessageSender;
import com.calnonor.qlauncher.mms.MessageSender.SimInfo;
import com.calnonor.qlauncher.subactivity.RC;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingGprsMain extends BaseActivity{

    /**
     * Message codes for MyEventHandler: START shows the progress layout, and DONE hides it and
     * re-reads the data state into the switch.
     */
    private static final int HANDLER_CODE_GPRS_START= 0;
    private static final int HANDLER_CODE_GPRS_DONE = 1;
    private GprsManager mManager;
    private SettingViewCheckbox mStateView;
    private SettingViewCheckbox mPwdView;
    private SettingView mResetView;
    private TopBarView mTitleLayoutView;
    private RelativeLayout mGprsProgressLayout;
    private CommonConfirmDialog mConfirmDlg;
    /**
     * Created with the activity, so it binds to the main thread's looper; it holds the activity
     * only through a WeakReference.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(this);
    private FontManagerImpl mFontManager;
    private TextView mInitialPasswordHintText;
    
    /**
     * Order matters: mManager, mFontManager and mInitialPasswordHintText must be set before
     * initViews, because initViews reads the data state and setTextSize uses the font manager and
     * the hint view.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_gprs_main);
        mFontManager = FontManagerImpl.getInstance(this);
        
        mManager = GprsManager.getInstance(SettingGprsMain.this);
        
        initTopBarView();

        mGprsProgressLayout = (RelativeLayout)findViewById(R.id.progressbar_layout);
        
        mInitialPasswordHintText = (TextView) findViewById(R.id.initial_password_hintText);
        
        initViews();
    }

    public void initViews(){
        mStateView = (SettingViewCheckbox) findViewById(R.id.settings_gprsMainState);
        mStateView.setText(R.string.settings_gprs);
        mStateView.setSwitchState(mManager.getGprsEnableState());
        mStateView.setEnableds(true);
        mStateView.setOnCheckedChangeListener(mOnCheckChangedListener);
        
        mPwdView = (SettingViewCheckbox) findViewById(R.id.settings_gprsMainPwd);
        mPwdView.setText(R.string.settings_gprs_pwd_state);
        // Toggling saves the flag as it stands; launch3G asks for a password only when this flag
        // is on and a non-empty password is stored.
        mPwdView.setSwitchState(SettingManager.getInstance(this).getGprsPwdState());
        mPwdView.setEnableds(true);
        mPwdView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance(SettingGprsMain.this).saveGprsPwdState(isChecked);
            }
        });
        
        mResetView = (SettingView) findViewById(R.id.settings_gprsMainReset);
        mResetView.setText(R.string.settings_gprs_pwd_reset);
        mResetView.setArrowVisiliable(0);
        mResetView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingGprsMain.this, SettingGprsSetPwd.class);
                startActivity(intent);
            }
        });
        
        setTextSize();
    }
    
    /**
     * One general size from the font manager is applied to all four views, so the rows stay
     * uniform when the user's font setting changes.
     */
    private void setTextSize(){
        int textSize = mFontManager.getSettingGeneralSize();

        mResetView.setTextSize(textSize, Typeface.NORMAL);
        mResetView.setItemHeight(true);
        
        mPwdView.setTextSize(textSize, Typeface.NORMAL);
        mPwdView.setItemHeight(true);
        
        mInitialPasswordHintText.setTextSize(Typeface.NORMAL, textSize);

        mStateView.setTextSize(textSize, Typeface.NORMAL);
        mStateView.setItemHeight(true);
    }
    
    /**
     * The switch is refreshed because data may have been toggled elsewhere while paused.
     * Registration here is paired with unregisterReceiver in onPause, so the two must stay
     * balanced.
     */
    public void onResume(){
        super.onResume();
        mStateView.setSwitchState(mManager.getGprsEnableState());
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GprsManager.ACTION_START);
        filter.addAction(GprsManager.ACTION_STOP);
        registerReceiver(mIntentReceiver, filter);
    }
    
    public void onPause(){
        super.onPause();
        unregisterReceiver(mIntentReceiver);
    }
    
    /**
     * Acts only when the requested state differs from the actual data state, so setting the switch
     * to the manager's current state never re-enters launch3G.
     */
    private OnCheckedChangeListener mOnCheckChangedListener = new OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked != mManager.getGprsEnableState()) {
                launch3G();
            }
        }
    };
    
    /**
     * Handles both directions. If data is on, it is turned off at once with no dialog. If data is
     * off, for example with the flag on and a stored password "1234", the password dialog opens.
     * With the flag on but an empty stored password, it goes straight to the confirm dialog.
     */
    private void launch3G() {
        // Without a SIM the switch is pushed back to off; the listener then sees off equal to the
        // data state and does nothing.
        if (!mManager.checkHasSim()) {
            RuyiToast.show(this, getString(R.string.No_SIM_card));
            mStateView.setSwitchState(false);
            return;
        }
        
        boolean bEnable = mManager.getGprsEnableState();
        if (bEnable) {
            mManager.setMobileNetUnable();
        } else if(SettingManager.getInstance(this).getGprsPwdState()
                   && SettingManager.getInstance(this).getGprsPwd() != null
                   && SettingManager.getInstance(this).getGprsPwd().length() != 0){
            showConfirmPwdDialog(this);
        } else {
            showOpen3GConfirmDialog();
        }
    }

    /**
     * Builds a password prompt from an AlertDialog whose close button is hidden. Only a matching
     * password continues to the confirm dialog; anything else resets the switch.
     */
    private void showConfirmPwdDialog(Context context){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(LayoutInflater.from(context).inflate(R.layout.privacy_check_pwd, null));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        // The layout is set on the window after show(), so every view below is found through the
        // window and not through the view passed to setView.
        window.setContentView(R.layout.privacy_check_pwd);
        RC.setWindowForDialog(this, window);
        ImageButton cancelBtn = (ImageButton)window.findViewById(R.id.cancel);
        cancelBtn.setVisibility(View.GONE);
        TextView title = (TextView)window.findViewById(R.id.title);
        title.setText(getString(R.string.privacy_check_pwd));
        title.setTextSize(mFontManager.getDialogTitleSize());
        final EditText pwdEditor = (EditText)window.findViewById(R.id.pwd);
        Button btn = (Button)window.findViewById(R.id.btn_left);
        
        CheckBox showPwdCheck = (CheckBox)window.findViewById(R.id.show_pwd);
        
        showPwdCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked shows the typed text in plain form; unchecked restores masking.
                if (((CheckBox)v).isChecked()) {
                    pwdEditor.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdEditor.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                
            }
        });
        
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog is closed before the check, so both outcomes leave only the next
                // dialog or the toast on screen.
                dialog.cancel();
                dialog.dismiss();
                String pwd = pwdEditor.getText().toString();
                if (pwd != null && pwd.equals(SettingManager.getInstance(SettingGprsMain.this).getGprsPwd())) {
                    showOpen3GConfirmDialog();
                }else{
                    RuyiToast.show(SettingGprsMain.this, getString(R.string.privacy_change_pwd_error));
                    // The listener is detached while the switch is forced off, so the reset is not
                    // taken as a new user toggle.
                    mStateView.setOnCheckedChangeListener(null);
                    mStateView.setSwitchState(false);
                    mStateView.setOnCheckedChangeListener(mOnCheckChangedListener);
                }
            }
        });

    }

    /**
     * Returns early if a confirm dialog is already showing, so repeated toggles do not stack
     * dialogs.
     */
    private void showOpen3GConfirmDialog() {
        if (mConfirmDlg != null && mConfirmDlg.isShowing()) {
            return;
        }
        mConfirmDlg = new CommonConfirmDialog(SettingGprsMain.this);
        mConfirmDlg.setTitleTip(R.string.gprs_open_confirm_title);
        mConfirmDlg.setContent(R.string.gprs_open_confirm_message);
        mConfirmDlg.setBtnStr(R.string.option_open);
        mConfirmDlg.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
            
            @Override
            public void onConfirm() {
                mConfirmDlg.dismiss();
                // Only a Lewa configuration with exactly two SIMs goes to the SIM menu. The menu
                // offers a close item when isNetworkGprs is true; other setups enable data
                // directly.
                if ((CustomerManager.getInstance(getApplicationContext())
                        .getCustomerConfiguration() instanceof Lewa) 
                        && (MessageSender.getSimList(SettingGprsMain.this).size() == 2)) {
                    if (mManager.isNetworkGprs()) {
                        chooseSimSwitch(true);
                    }else {
                        chooseSimSwitch(false);
                    }
                } else {
                    mManager.setMobileNetEnable();
                }
            }
        });
        mConfirmDlg.setOnCancelListener(new CommonConfirmDialog.OnCancelListener() {
            
            @Override
            public void onCancel() {
                // Declining leaves data off, so the switch is put back to off quietly, with the
                // listener detached.
                mConfirmDlg.dismiss();
                mStateView.setOnCheckedChangeListener(null);
                mStateView.setSwitchState(false);
                mStateView.setOnCheckedChangeListener(mOnCheckChangedListener);
            }
        });
        mConfirmDlg.display();
    }

    /**
     * Connectivity changes resync the switch with the listener detached. ACTION_START shows the
     * progress layout at once. ACTION_STOP hides it 2000 ms later and then resyncs the switch.
     */
    private class IntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mStateView.setOnCheckedChangeListener(null);
                updateGprsLayout();
                mStateView.setOnCheckedChangeListener(mOnCheckChangedListener);
            } else if (action.equals(GprsManager.ACTION_START)) {
                mEventHandler.sendEmptyMessage(HANDLER_CODE_GPRS_START);
            }else if(action.equals(GprsManager.ACTION_STOP)) {
                mEventHandler.sendEmptyMessageDelayed(HANDLER_CODE_GPRS_DONE, 2000);
            }
        }
    };

    private final BroadcastReceiver mIntentReceiver = new IntentReceiver();

    /**
     * Copies the manager's data state into the switch. Callers through the handler leave the
     * listener attached, which is harmless because the listener ignores a state equal to the
     * manager's.
     */
    private void updateGprsLayout() {
        mStateView.setSwitchState(mManager.getGprsEnableState());
    }
    
    private void initTopBarView() {
        mTitleLayoutView = (TopBarView)findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setTitle(getString(R.string.settings_gprs));
        
        mTitleLayoutView.setOnCancelListener(new OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
    }
    
    private void switchGprsPwdState(){
        if(SettingManager.getInstance(this).getGprsPwdState()){
            SettingManager.getInstance(this).saveGprsPwdState(false);
        } else {
            if(SettingManager.getInstance(this).getGprsPwd() != null 
                    && SettingManager.getInstance(this).getGprsPwd().length() != 0){
                SettingManager.getInstance(this).saveGprsPwdState(true);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, PwdSetMain.class);
                startActivity(intent);
            }
        }
    }
    
    /**
     * Static, so queued or delayed messages do not keep the activity alive. Messages that arrive
     * after the activity is collected are dropped.
     */
    private static class MyEventHandler extends Handler{
        private WeakReference<SettingGprsMain> mRef = null;
        public MyEventHandler(SettingGprsMain ac){
            mRef = new WeakReference<SettingGprsMain>(ac);
        }
        public void handleMessage(Message msg) {
            SettingGprsMain activity = mRef.get();
            if(activity == null){
                return;
            }
            switch (msg.what) {
                case HANDLER_CODE_GPRS_START:
                    activity.mGprsProgressLayout.setVisibility(View.VISIBLE);
                    break;
                case HANDLER_CODE_GPRS_DONE:
                    activity.mGprsProgressLayout.setVisibility(View.GONE);
                    activity.updateGprsLayout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Kept so a second SIM menu is not opened while one is showing.
     */
    private CommonMenuDialog mDlg = null;
    /**
     * Relies on the SIM list having at least two entries, which the caller checks. A label is
     * displayName plus the last four digits of the number, e.g. "13800001234" gives "name(1234)".
     * A two-digit number "12" starts at Math.max(0, -2) = 0 and gives "name(12)". An empty number
     * leaves just displayName.
     */
    private void chooseSimSwitch(final boolean bClose) {
        if (mDlg != null && mDlg.isShowing()) {
            return;
        }
        final List<SimInfo> mtkList = MessageSender.getSimList(SettingGprsMain.this);
        String sim1Number = null,sim2Number = null;
        if (mtkList.get(0).simNumber != null) {
            sim1Number = mtkList.get(0).simNumber;
        }
        if (mtkList.get(1).simNumber != null) {
            sim2Number = mtkList.get(1).simNumber;
        }
        String displayStr1 = null;
        if (sim1Number != null && sim1Number.length() != 0) {
            displayStr1 = mtkList.get(0).displayName + "(" 
                    + sim1Number.substring(Math.max(0, sim1Number.length() - 4), sim1Number.length()) + ")";
        } else {
            displayStr1 = mtkList.get(0).displayName;
        }
        String displayStr2 = null;
        if (sim2Number != null && sim2Number.length() != 0) {
            displayStr2 = mtkList.get(1).displayName + "(" 
                    + sim2Number.substring(Math.max(0, sim2Number.length() - 4), sim2Number.length()) + ")";
        } else {
            displayStr2 = mtkList.get(1).displayName;
        }
        mDlg = new CommonMenuDialog(this);
        mDlg.setTitle(R.string.keypad_select_sim_title);
        ArrayList<DialogItemData> arrayList = new ArrayList<DialogItemData>();
        // An empty or null label falls back to the generic SIM 1 or SIM 2 string.
        arrayList.add(new DialogItemData((displayStr1 == null || displayStr1.length() == 0) ? getString(R.string.keypad_select_sim_1) : displayStr1, R.drawable.dialog_default_selector));
        arrayList.add(new DialogItemData((displayStr2 == null || displayStr2.length() == 0) ? getString(R.string.keypad_select_sim_2) : displayStr2, R.drawable.dialog_default_selector));
        // The close item exists only when bClose is true and is then at position 2.
        if (bClose) {
            arrayList.add(new DialogItemData(R.string.keypad_select_close, R.drawable.dialog_warning_selector));
        }
        mDlg.setArrayList(arrayList);
        mDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 pick a simId. Position 2 turns data off if it is on and
                // resyncs the switch; simId then stays -1, so no broadcast is sent.
                Intent intent = new Intent("android.intent.action.DATA_DEFAULT_SIM");
                long simId = -1;
                switch (position) {
                    case 0:
                        simId = mtkList.get(0).simId;
                        break;
                    case 1:
                        simId = mtkList.get(1).simId;
                        break;
                    case 2:
                        if (mManager.getGprsEnableState()) {
                            mManager.setMobileNetUnable();
                            updateGprsLayout();
                        }
                        break;
                    default:
                        break;
                }
                // Picking a SIM disables Wi-Fi, enables data only when bClose is false, and
                // broadcasts DATA_DEFAULT_SIM with the chosen id under "simid".
                if (simId != -1) {
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(false);
                    
                    if (!bClose) {
                        mManager.setMobileNetEnable();
                    }
                    intent.putExtra("simid", Long.valueOf(simId));
                    sendBroadcast(intent);
                }
                mDlg.dismiss();
            }
        });
        // Closes the menu without changing data or the default SIM.
        mDlg.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDlg.dismiss();
            }
        });
    }
}
