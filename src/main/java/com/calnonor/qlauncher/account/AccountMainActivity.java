/*
 * Offers a login screen with a WeChat entry and a mobile-login button, and reports its outcome to
 * the caller through setResult before finishing. Tapping the WeChat entry sends an authorization
 * request through the WeChat SDK. The reply comes back either as an ACTION_WECHAT broadcast from
 * WXEntryActivity or as an Event.ThridLogin event, and both paths call doActive. doActive looks
 * the account up on a worker thread and reports to mEventHandler, which shows a loading dialog and
 * then saves the user id and returns either the id or a bind-mobile page address. The receiver
 * registered in onCreate is released in onDestroy.
 */
package com.calnonor.qlauncher.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.RuyiToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.browser.fumubang.HttpManager;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.common.LoginDialog;
import com.calnonor.qlauncher.fumubang.FmbMainActivity;
import com.calnonor.qlauncher.fumubang.config.Event;
import com.calnonor.qlauncher.fumubang.config.FumubangAPI;

public class AccountMainActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = AccountMainActivity.class.getSimpleName();
    /**
     * Broadcast action and extra keys shared with WXEntryActivity, which fills in the extras and
     * sends the broadcast this activity listens for.
     */
    public static String ACTION_WECHAT = "action_wchat";
    public static String EXTRA_OPENID = "extra_openid";
    public static String EXTRA_UNIONID = "extra_unionid";
    public static String EXTRA_ORIGINALSTR = "extra_originalstr";

    private GiftTitleBarView mTopBarView;
    private Context mContext;
    /**
     * Popup text size for parent mode, computed once in onCreate and passed to the loading dialog
     * when it is first built.
     */
    int mFontSize;

    private RelativeLayout loginWeixinLayout;
    private Button loginMobileBtn;
    private Button registerBtn;

    /**
     * Built lazily on the first C_ACTIVE_START and reused afterwards; C_ACTIVE_END hides it, so it
     * must already exist when that message is handled.
     */
    private LoginDialog mWXLoginDialog; //微信一键登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login);

        mContext = this;
        mFontSize = FontManagerImpl.getInstance(mContext).getLelePopuPSize(HeightManager.LELE_MODE.Parent);
        initView();

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        IntentFilter intentFilter = new IntentFilter(ACTION_WECHAT);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {
        mTopBarView = (GiftTitleBarView) findViewById(R.id.loginTopbar);
        mTopBarView.setTitleMidText("");
        mTopBarView.setTitleMidTextColor(getResources().getColor(R.color.black));
        mTopBarView.setTitleOperationShow(false);
        mTopBarView.setTitleBackground(R.color.white, true);
        mTopBarView.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

            @Override
            public void onTitleOperationClickListener() {
            }

            @Override
            public void onTitleBackClickListener() {
                finish();
            }
        });

        loginWeixinLayout = (RelativeLayout) this.findViewById(R.id.loginWeixinLayout);
        loginWeixinLayout.setOnClickListener(this);

        loginMobileBtn = (Button) this.findViewById(R.id.loginMobileBtn);
        loginMobileBtn.setOnClickListener(this);

        registerBtn = (Button) this.findViewById(R.id.loginRegisterBtn);
        registerBtn.setOnClickListener(this);
        registerBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginWeixinLayout:
                loginByWeixin();
                break;

            case R.id.loginMobileBtn:
                // Mobile login is not done here: the login page address goes back to the caller
                // under EXTRA_HTML with RESULT_OK, and this screen closes.
                Intent mobileLoginIntent = new Intent();
                Bundle bundleLogin = new Bundle();
                bundleLogin.putString(FmbMainActivity.EXTRA_HTML, FumubangAPI.URL_LOGIN);
                mobileLoginIntent.putExtras(bundleLogin);
                setResult(Activity.RESULT_OK, mobileLoginIntent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Time of the last tap on the WeChat entry, in milliseconds. It starts at 0, so the first tap
     * always passes the two-second check.
     */
    private long firstTime = 0;

    private void loginByWeixin() {

        // ignore repeated taps within two seconds
        long currentTime = System.currentTimeMillis();
        // Every tap moves firstTime, whether it is accepted or not, so the gap is measured from
        // the latest tap. With taps at t, t+1500 and t+3000 ms, only the tap at t goes through.
        if ((currentTime - firstTime) < 2000) {
            firstTime = currentTime;
            return;
        }
        firstTime = currentTime;

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The SDK is asked for authorization only when a network connection is present; otherwise
        // a toast reports the missing network and no request is sent.
        if (HttpUtilities.isNetworkConnected(mContext)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "fumbuang";
            api.sendReq(req);
        } else {
            RuyiToast.show(mContext, getString(R.string.no_network));
        }
    }

    /**
     * Acts only on a successful login whose open id and token are both non-null and at least two
     * characters long, so an id of one character is dropped. Passing null for the other two
     * arguments makes doActive look the account up by open id.
     */
    public void onEventMainThread(Event.ThridLogin event) {
        if (!event.mLogin) return;

        String openID = event.mOpenID;
        String nickname = event.mNickName;
        String accessToken = event.mThridKeyID;
        if ((openID != null && openID.length() > 1) && (accessToken != null && accessToken.length() > 1)) {
            doActive(openID, null, null);
        }
    }

    private final static int C_ACTIVE_START = 2;
    private final static int C_ACTIVE_END = 3;
    private final static int FAILURE = 0;
    private final static int SUCCESS = 1;

    /**
     * Runs the account lookup off the main thread and reports through mEventHandler: first
     * C_ACTIVE_START, then C_ACTIVE_END carrying the AccountModel or null. Both messages go from
     * one thread to one handler, so they arrive in order and the dialog is built before END hides
     * it. A non-null originalStr is sent to the browser-side HttpManager; otherwise the common
     * HttpManager looks the account up by openIDORunionID.
     */
    public void doActive(final String openIDORunionID, final String mobileNumber, final String originalStr) {

        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mEventHandler.sendEmptyMessage(C_ACTIVE_START);
                AccountModel account = null;
                // A third-party login brings only its open id: the account is looked up by it.
                account = originalStr != null ? HttpManager.getAccount(AccountMainActivity.this, originalStr)
                        : com.calnonor.qlauncher.common.HttpManager.getAccount(AccountMainActivity.this, openIDORunionID);
                Message msg = mEventHandler.obtainMessage(C_ACTIVE_END);
                // A null account is still sent with C_ACTIVE_END, and the handler turns it into
                // the login-failure toast.
                if (account != null) {
                    msg.obj = account;
                } else {
                    Log.e(TAG, "activeByThirdparty, server didn't create acc");
                }
                mEventHandler.sendMessage(msg);
            }
        });
        myThread.start();
    }

    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(ACTION_WECHAT)) {
                doActive(intent.getStringExtra(EXTRA_OPENID),
                        intent.getStringExtra(EXTRA_UNIONID),
                        intent.getStringExtra(EXTRA_ORIGINALSTR));
            }
        }
    };

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * Looper.myLooper() returns the main looper and handleMessage may touch dialogs and views.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(Looper.myLooper());
    private class MyEventHandler extends Handler {
        public MyEventHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case C_ACTIVE_START:
                    if (mWXLoginDialog == null) {
                        mWXLoginDialog = new LoginDialog(AccountMainActivity.this,
                                mFontSize, R.string.loading_login);
                    }
                    mWXLoginDialog.showDialog();
                    break;
                case C_ACTIVE_END:
                    mWXLoginDialog.hiddenDialog();
                    AccountModel accountModel = (AccountModel) msg.obj;
                    // Success needs a non-empty user_jid. A null model or an empty id falls
                    // through to the failure toast, and the screen stays open.
                    if (accountModel != null && accountModel.user_jid != null
                            && accountModel.user_jid.length() > 0) {
                        LocalSharedPreference lsp = new LocalSharedPreference(AccountMainActivity.this);
                        lsp.saveRuyiId(accountModel.user_jid);
                        com.calnonor.qlauncher.common.HttpManager.setUmengCode(mContext, accountModel.user_jid);
                        Intent mobileLoginIntent = new Intent();
                        Bundle bundleLogin = new Bundle();
                        // mobileState picks the result. True returns the id under EXTRA_USER_JID;
                        // false returns the bind-mobile page under EXTRA_HTML, so user_jid "u1"
                        // gives URL_BIND_MOBILE + "?userjid=u1".
                        if (accountModel.mobileState) {
                            bundleLogin.putString(FmbMainActivity.EXTRA_USER_JID, accountModel.user_jid);
                        } else {
                            bundleLogin.putString(FmbMainActivity.EXTRA_HTML, FumubangAPI.URL_BIND_MOBILE
                                    + "?userjid=" + accountModel.user_jid);
                        }
                        mobileLoginIntent.putExtras(bundleLogin);
                        setResult(Activity.RESULT_OK, mobileLoginIntent);
                        finish();
                    } else {
                        RuyiToast.show(AccountMainActivity.this, getString(R.string.login_fail));
                    }
                    break;
                case FAILURE:
                    RuyiToast.show(AccountMainActivity.this, getString(R.string.login_fail));
                    mWXLoginDialog.hiddenDialog();
                    break;
                case SUCCESS:
                    break;
            }
        }
    }
}
