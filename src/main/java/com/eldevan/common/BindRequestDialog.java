/*
 * Shows a title-less dialog chosen by the launching intent's extras: either a bind request that
 * needs the user's answer, or a message for the launcher "miss you" action. For a bind request the
 * current account is loaded first, and the activity finishes at once if there is none. The confirm
 * listener and the dismiss listener share mReplied, so only the first of them sends a reply.
 * reply2Server makes the network call on a new thread and keeps the server's result in
 * mReplyResult. It refreshes the bind list after an agreed bind succeeds, then finishes the
 * activity.
 */
package com.eldevan.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import android.content.DialogInterface;

import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountHttp;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.LeleDialog;

public class BindRequestDialog extends Activity {
	private static final String TAG="AccountBind";
	/**
	 * Intent extra keys read in onCreate; a launcher must use these exact strings.
	 */
	public static final String EXTRA_WEIXIN_ID = "weixinId";
	public static final String EXTRA_SENDER = "sender";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_ACTION_DATA = "data";
	public static final String EXTRA_PACKAGE_NAME = "package";
	public static final String EXTRA_APP_NAME = "appname";
	
	// Launcher "miss you" action
	public static final int ACTION_LAUNCHER_MISS_YOU = 1003; 
	
    private AccountModel accountModel = null;
    private String mContent;
    private int mAction = 0;
    private String weixinId, sender;
    private String mPackageName, mAppName;
    /**
     * Set by whichever listener replies first; the dismiss listener checks it so that a dismiss
     * after a confirm click sends nothing more.
     */
    private boolean mReplied;
    /** The server's result for the reply (1: done), 0 until it answers. */
    volatile int mReplyResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = this.getIntent();
		weixinId = intent.getStringExtra(EXTRA_WEIXIN_ID);
		sender = intent.getStringExtra(EXTRA_SENDER);
		// Defaults to -1 when the extra is missing, so it cannot match ACTION_LAUNCHER_MISS_YOU.
		mAction=intent.getIntExtra(EXTRA_ACTION, -1);
		mContent=intent.getStringExtra(EXTRA_ACTION_DATA);
		mPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
		mAppName = intent.getStringExtra(EXTRA_APP_NAME);
		Log.d(TAG, "weixinId:" + weixinId + ";sender:" + sender);
		// The bind path wins when both cases apply; an empty weixinId with action 1003 goes to the
		// miss-you path instead.
		if (weixinId != null && sender != null && weixinId.length() > 0) {
			handleWeixinBind();
		} else if (mAction == ACTION_LAUNCHER_MISS_YOU) {
			handleMissyou(mContent);
		}
		
	}
	
	private void handleWeixinBind()
	{
		accountModel = AccountController.getInstance(this).getAccountInfo(this, false);
		if (accountModel == null) {
			Log.e(TAG, "accountModel==null    weixinId=" + weixinId + "sender=" + sender);
			finish();
			return;
		}
		// Confirm agrees (1); closing the dialog any other way refuses (0).
		LeleDialog dialog = new LeleDialog(this);
		dialog.setDialogHeadTitle(R.string.bind_request_title);
		dialog.setDialogBodyMessage(getString(R.string.bind_request_message, sender));
		dialog.setDialogBottomTitle(R.string.bind_request_agree);
		dialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
			@Override
			public void dialogBottomClickListener(int position) {
				// Set before replying, so a later dismiss of the same dialog does not also send a
				// refusal.
				mReplied = true;
				reply2Server(1);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!mReplied) {
					mReplied = true;
					reply2Server(0);
				}
			}
		});
	}
	
	private void handleMissyou(String data) {
		LeleDialog dialog = new LeleDialog(this);
		dialog.setDialogHeadTitle(R.string.miss_you_title);
		dialog.setDialogBodyMessage(data);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
	}
	
	protected void reply2Server(final int replyCode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int weixin;
				try {
					// A non-numeric or out-of-int-range id becomes 0: "12a" gives 0, "2147483648"
					// gives 0, "42" gives 42.
					weixin = Integer.parseInt(weixinId);
				} catch (NumberFormatException e) {
					weixin = 0;
				}
				ResponseJson json = AccountHttp.replyWeixinBindRequest(BindRequestDialog.this, replyCode,
						accountModel.user_jid, weixin, accountModel.sessionId);
				mReplyResult = json == null ? 0 : json.head.result;
				// An agreed bind shows up in the family list once it is fetched again.
				if (replyCode == 1 && mReplyResult == 1) {
					AccountController.getInstance(BindRequestDialog.this).updateBindshipFromServer(BindRequestDialog.this);
				}
				Log.d(TAG, "reply " + replyCode + " result " + mReplyResult);
				// Finishes whatever the outcome, including a null response.
				finish();
			}
		}).start();
	}
}
