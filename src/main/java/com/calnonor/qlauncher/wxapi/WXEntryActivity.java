/*
 * Receives the WeChat SDK callbacks and turns a granted authorization into an ACTION_WECHAT
 * broadcast for AccountMainActivity. onCreate and onNewIntent pass each incoming intent to the
 * SDK, which then calls onReq or onResp. For a successful auth reply, onResp starts a worker
 * thread that trades the code for a token, fetches the user info and posts each step to mHandler
 * on the main thread. Any failure finishes the activity without a broadcast.
 */
package com.calnonor.qlauncher.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.account.AccountMainActivity;
import com.calnonor.qlauncher.common.LocalSharedPreference;
import com.calnonor.qlauncher.common.LoginDialog;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final int MSG_RESULT_OK = 0;
	private static final int MSG_RESULT_FAIL = 1;
	private static final int MSG_WX_LOGIN_START = 2;	
	private static final int MSG_WX_LOGIN_END = 3;
	
	private LoginDialog mLoginDialog;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	private HeightManager.LELE_MODE mLeleMode;
	private int mButtonHeight;
	private int mIconHeight;
	private int mFontSize;
	private int mFontSizeHint;
	
	private String mDialogString = "";
	
	private Context mContext;
	private IWXAPI api;
	private String TAG  = WXEntryActivity.class.getSimpleName();
	private LoginDialog mWeixinLoginDialog;
	private AccountController mAccountCtrl = null;
	
	private WeiXinUserInfo weiXinUserInfo;
	private AccessTokenBean tokenBean;
	
	/**
	 * Created in a field initializer on the main thread, so the no-argument Handler binds to the
	 * main looper and its cases may show dialogs and finish the activity.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {

			// Success path: the open id, union id and Base64 reply go out in a broadcast whose
			// receiver in AccountMainActivity starts the account lookup, and then this screen
			// closes.
			case MSG_RESULT_OK:
				Intent intent = new Intent();
				intent.setAction(AccountMainActivity.ACTION_WECHAT);
				intent.putExtra(AccountMainActivity.EXTRA_OPENID, ((WeiXinUserInfo)msg.obj).getOpenid());
				intent.putExtra(AccountMainActivity.EXTRA_UNIONID, ((WeiXinUserInfo)msg.obj).getUnionid());
				intent.putExtra(AccountMainActivity.EXTRA_ORIGINALSTR, ((WeiXinUserInfo)msg.obj).getOriginalStr());
                sendBroadcast(intent);
				finish();
				break;
			case MSG_RESULT_FAIL:
				String errString = (String) msg.obj;
				finish();
				break;
			// The first start builds the dialog from the message text; later starts reuse the same
			// dialog and show it.
			case MSG_WX_LOGIN_START:
				String urlToFetchStr = (String) msg.obj;
				if(mWeixinLoginDialog!=null){
					mWeixinLoginDialog.showDialog();
				}else{
					mWeixinLoginDialog = new LoginDialog(mContext,mFontSize,urlToFetchStr);
				}
				break;
			case MSG_WX_LOGIN_END:
				String openIDStr = (String) msg.obj;
				mWeixinLoginDialog.hiddenDialog();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_weixin_entry);
		
		mContext=this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(this.getIntent(), this);
		mAccountCtrl=AccountController.getInstance(mContext);

		// Older mode selects the parent sizes and every other mode the children sizes. The sizes
		// below follow from that choice; for example, an icon height of 40 gives mIconHeight 60.
		if(StorageUtils.getDefaultMode(this) == StorageUtils.MODE_OLDER){
			mLeleMode = HeightManager.LELE_MODE.Parent;
		}else{
			mLeleMode = HeightManager.LELE_MODE.Children;
		}

		mHeightManager = HeightManager.getInstance(this);
		mFontManager = FontManagerImpl.getInstance(mContext);
		mButtonHeight = (int) mHeightManager.getLeleBottomHeight(mLeleMode);
		mFontSize = mFontManager.getLeleButtonSize(mLeleMode);
		mFontSizeHint = mFontManager.getLeleListHintSize(mLeleMode);
		mIconHeight = (int) (1.5 * mHeightManager.getLeleIconHeight(mLeleMode));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, and handleIntent lets a reply delivered to an already
		// running instance still reach onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// No request type leads to any action.
		int type = req.getType();
		switch (type) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: {
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// resID holds the text for the failure message sent at the end. It starts as unknown and
		// stays so for ERR_COMM.
		int resID = R.string.errcode_unknown;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			resID = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			resID = R.string.errcode_deny;
			break;
		case BaseResp.ErrCode.ERR_OK:
			switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				resID = R.string.errcode_success;
				//按下确认键，跳转到登陆,
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						// Network calls run on this thread, and each step reports to mHandler in
						// order: START, then FAIL if the token exchange fails, then END to hide
						// the dialog, then OK or FAIL depending on the user info. Messages from
						// one thread to one handler keep their order, so the dialog exists before
						// END hides it.
						Message _msg = new Message();
						_msg.what = MSG_WX_LOGIN_START;
						_msg.obj = getString(R.string.string_auth_login);
						mHandler.sendMessage(_msg);
						
						String code = ((SendAuth.Resp) resp).code;
						LocalSharedPreference preference = new LocalSharedPreference(mContext);
						
						//通过code获取access_token和openid
						tokenBean = WeixinManager.getWeiXinAccessToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET",
								code, "authorization_code");
						
						String access_token = null;
						String refresh_token = null;
						String open_id = null;
						String unionId = null;

						// A token counts only when it is present with errcode 0, and only then is
						// the user info fetched with its access token and open id.
						if(tokenBean!=null	&& tokenBean.getErrcode() == 0){
							access_token = tokenBean.getAccess_token();
							refresh_token = tokenBean.getRefresh_token();
							open_id = tokenBean.getOpenid();
							unionId = tokenBean.getUnionid();
							 
							//Get userInfo with open-id.
							weiXinUserInfo = WeixinManager.getWeixinUserinfo(access_token, open_id);

						}else{
							Message fail_msg = new Message();
							fail_msg.what = MSG_RESULT_FAIL;
							fail_msg.obj = getString(R.string.string_get_weixin_authority_fail);
							mHandler.sendMessage(fail_msg);
						}
						Message _msg1 = new Message();
						_msg1.what = MSG_WX_LOGIN_END;
						_msg1.obj = "登录结束,open_id:"+ open_id + ",unionId=" + unionId + ",originalStr="
								+ (weiXinUserInfo != null ? weiXinUserInfo.getOriginalStr() : null);
						mHandler.sendMessage(_msg1);

						// Success needs user info with errcode 0; otherwise a failure message is
						// posted, which finishes the activity.
						if(weiXinUserInfo!=null	&& weiXinUserInfo.getErrcode() == 0){
							String headImgurl = weiXinUserInfo.getHeadimgurl();
							
							Message _msg2 = new Message();
							_msg2.what = MSG_RESULT_OK;
							_msg2.obj = weiXinUserInfo;
							mHandler.sendMessage(_msg2);

						}else{
							Message fail_msg = new Message();
							fail_msg.what = MSG_RESULT_FAIL;
							fail_msg.obj = getString(R.string.string_get_usr_info_fail);
							mHandler.sendMessage(fail_msg);
						}
					}
				}).start();
				
				break;
			// A share reply closes the screen at once; because errCode is OK, no failure message
			// follows.
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				finish();
				resID = R.string.errcode_cancel;
				break;
			default:
				resID = R.string.errcode_cancel;
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_COMM:
			break;
		default:
			resID = R.string.errcode_unknown;
			break;
		}
		
		// On ERR_OK the worker thread reports the outcome; every other code posts one failure
		// message carrying the resID text.
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
			
		}else{
			Message fail_msg = new Message();
			fail_msg.what = MSG_RESULT_FAIL;
			fail_msg.obj= getString(resID);
			mHandler.sendMessage(fail_msg);
		}
	}

	@Override
	protected void onDestroy() {
		// The SDK registration made in onCreate is released before the activity is torn down.
		api.unregisterApp();
		super.onDestroy();
	}

}
