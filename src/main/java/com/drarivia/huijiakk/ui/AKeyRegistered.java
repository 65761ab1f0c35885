/*
 * Registers a new chat account from a phone number, password and nickname, then signs it in
 * through ChatServiceManager. onClick checks the input and runs register on a worker thread. The
 * result comes back to handler on the main thread as what 1, which opens the room list, or 0,
 * which shows a toast. register creates the account over a separate connection, closes it, stores
 * the credentials in AppConfig, logs in on the shared connection and then pushes the nickname with
 * ProfileSync.
 */
package com.drarivia.huijiakk.ui;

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
import com.drarivia.huijiakk.service.ProfileSync;
import com.eldevan.common.widget.RuyiToast;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.XMPPConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * One-key registration: the phone number (11 digits) and a nickname make a new chat account on
 * the server, which is then signed in and its room list opened.
 */
public class AKeyRegistered extends BaseActivity implements View.OnClickListener {
	EditText phoneInput;
	EditText passwordInput;
	EditText nicknameInput;
	Button registerButton;

	/**
	 * Bound to the main looper so the views change on the main thread; the button is enabled again
	 * on either result.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			registerButton.setEnabled(true);
			if (msg.what == 1) {
				LoginActivity.openRoomList(AKeyRegistered.this);
				finish();
			} else {
				RuyiToast.show(AKeyRegistered.this, getString(R.string.register_failed));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The login layout is reused: below, the nickname field is shown and the login button
		// hidden.
		setContentView(R.layout.huijiakk_login);
		TextView title = (TextView) findViewById(R.id.txt_room_title_generic);
		title.setText(R.string.register_title);
		title.setTextSize(ThemeUtils.getTextSize(this));
		findViewById(R.id.layout_title_generic).setBackgroundResource(ThemeUtils.TITLE_BACKGROUNDS[ThemeUtils.getThemeIndex(this)]);
		findViewById(R.id.ibtn_back).setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.login_phone);
		passwordInput = (EditText) findViewById(R.id.login_password);
		nicknameInput = (EditText) findViewById(R.id.login_nickname);
		nicknameInput.setVisibility(View.VISIBLE);
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
		findViewById(R.id.login_button).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_back) {
			finish();
			return;
		}
		final String phone = phoneInput.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		final String nickname = nicknameInput.getText().toString().trim();
		// The phone must be exactly 11 characters after trimming: "12345678901" passes, "123 4567
		// 8901" (13) fails; an empty password gets the same toast.
		if (phone.length() != 11 || password.length() == 0) {
			RuyiToast.show(this, getString(R.string.invite_phone_wrong));
			return;
		}
		// Disabled until handler answers, so a second tap cannot start another registration
		// meanwhile.
		registerButton.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(register(phone, password, nickname) ? 1 : 0);
			}
		}).start();
	}

	/** Creates the account by in-band registration, then signs it in. */
	boolean register(String phone, String password, String nickname) {
		// A separate connection, closed in finally whether creation worked or not, leaves the
		// shared connection alone until login.
		XMPPConnection connection = ChatServiceManager.newConnection();
		try {
			connection.connect();
			Map<String, String> attributes = new HashMap<String, String>();
			attributes.put("name", nickname);
			// The phone number becomes the username, and the nickname travels as the name
			// attribute.
			new AccountManager(connection).createAccount(phone, password, attributes);
		} catch (Exception e) {
			return false;
		} finally {
			connection.disconnect();
		}
		ChatServiceManager manager = ChatServiceManager.getInstance(this);
		// The previous session is closed before the new account is stored and logged in.
		manager.disconnect();
		AppConfig.setAccount(this, phone, password, phone);
		// An empty nickname falls back to the phone number.
		AppConfig.setNickname(this, nickname.length() == 0 ? phone : nickname);
		if (!manager.login()) {
			// A failed login clears the stored account, so the new credentials do not stay behind.
			AppConfig.clearAccount(this);
			return false;
		}
		// Its result is ignored; registration counts as done once login succeeds.
		ProfileSync.sync(this);
		return true;
	}
}
