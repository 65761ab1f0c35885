/*
 * Signs in with phone number and password on a worker thread and reports back through a
 * main-thread handler. what 1 opens the room list and closes this screen, while 0 shows the
 * failure toast. The credentials are written to AppConfig before ChatServiceManager.login and
 * cleared if it fails. AKeyRegistered uses openRoomList and the same layout.
 */
package com.drarivia.huijiakk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.subactivity.ThemeUtils;
import com.drarivia.huijiakk.service.AppConfig;
import com.drarivia.huijiakk.service.ChatServiceManager;
import com.eldevan.common.widget.RuyiToast;

/**
 * Sign-in of the family chat with a phone number and password; new users go to AKeyRegistered.
 * Once signed in, the room list opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** Extra: opened from the pad home screen. */
	public static final String MODE_PAD_KEY = "mode_pad";

	EditText phoneInput;
	EditText passwordInput;
	Button loginButton;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The button is enabled again whatever the result, ending the lock set in onClick.
			loginButton.setEnabled(true);
			if (msg.what == 1) {
				openRoomList(LoginActivity.this);
				finish();
			} else {
				RuyiToast.show(LoginActivity.this, getString(R.string.login_failed));
			}
		}
	};

	/** Opens the room list just after a sign-in. */
	static void openRoomList(android.app.Activity activity) {
		Intent intent = new Intent(activity, RoomListActivity.class);
		// AKEY_LOGIN_EXTRA tells RoomListActivity it was opened right after a sign-in.
		intent.putExtra(RoomListActivity.AKEY_LOGIN_EXTRA, true);
		// CLEAR_TOP removes any screens above an existing room list instead of adding a second
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huijiakk_login);
		TextView title = (TextView) findViewById(R.id.txt_room_title_generic);
		title.setText(R.string.login_title);
		title.setTextSize(ThemeUtils.getTextSize(this));
		findViewById(R.id.layout_title_generic).setBackgroundResource(ThemeUtils.TITLE_BACKGROUNDS[ThemeUtils.getThemeIndex(this)]);
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.login_phone);
		passwordInput = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(this);
		if (AppConfig.getAccount(this) != null) {
			// Prefills the number of the stored account, so only the password needs typing.
			phoneInput.setText(AppConfig.getAccount(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.register_button:
			startActivity(new Intent(this, AKeyRegistered.class));
			break;
		case R.id.login_button:
			final String phone = phoneInput.getText().toString().trim();
			final String password = passwordInput.getText().toString();
			// Only emptiness is checked here, unlike the 11-character rule of registration.
			if (phone.length() == 0 || password.length() == 0) {
				RuyiToast.show(this, getString(R.string.login_failed));
				return;
			}
			// Stays disabled until handler answers, so one sign-in runs at a time.
			loginButton.setEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					ChatServiceManager manager = ChatServiceManager.getInstance(LoginActivity.this);
					// The old session ends before the typed credentials are saved and logged in.
					manager.disconnect();
					AppConfig.setAccount(LoginActivity.this, phone, password, phone);
					boolean ok = manager.login();
					if (!ok) {
						// Clearing on failure keeps credentials that did not sign in from staying
						// stored.
						AppConfig.clearAccount(LoginActivity.this);
					}
					handler.sendEmptyMessage(ok ? 1 : 0);
				}
			}).start();
			break;
		}
	}
}
