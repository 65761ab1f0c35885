package com.calnonor.qlauncher.LockScreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.LauncherApplication;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.theme.ThemeManager;
import com.calnonor.qlauncher.tool.CalendarUtil;
import com.calnonor.qlauncher.wallpaper.WallpaperManager;

/**
 * Lock screen showing time, date, lunar date and the number of missed calls and messages. Three
 * targets sit at the bottom: call, unlock and SMS. Pressing one selects it (UNLOCK_TO_*), and
 * swiping the panel (TouchListener) up past a fifth of the screen opens it.
 */
public class MyLockScreenActivity extends Activity implements TouchListener.OnUnLockListener,
		TouchListener.ActionUp, TouchListener.ActionMove {

	String logTag = "MyLockScreenActivity";

	/** The target pressed at touch-down; read by TouchListener to arm the swipe. */
	public static boolean UNLOCK_TO_CALL = false;
	public static boolean UNLOCK_TO_MMS = false;
	public static boolean UNLOCK_TO_LOCK = false;
	/** When InitializeService last began reading a text aloud. */
	public static long mLastReadTime = 0;
	/** When the time was last spoken from here. */
	public static long lastSpeakTime = 0;
	/** Extra for screens opened from the lock screen, so that Back returns here. */
	public static String FROM_LOCkSCREEN = "from_lockscreen";

	/** The screens the targets and the volume-down key open. */
	static final String DIAL_ACTIVITY = "com.calnonor.qlauncher.phone.PhoneDailActivity";
	static final String SMS_ACTIVITY = "com.calnonor.qlauncher.mms.ConversationList";
	static final String FLASHLIGHT_ACTIVITY = "com.calnonor.qlauncher.subactivity.MyFlashlight";

	/** A volume key does not speak again within this time of the last speech. */
	private static final long SPEAK_INTERVAL = 5000;

	private TouchListener panel;
	private TextView timeText, dateText, lunarText, statusText, hintText;
	private CalendarUtil calendarUtil;
	private ContentObserver missedObserver;

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An emergency call made after locking must not be covered by the lock screen.
			if ("finish_sos".equals(intent.getAction())) {
				finish();
				return;
			}
			updateViews();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This window flag is skipped on devices whose model name contains either string.
		if (!Build.MODEL.toLowerCase().contains("huawei") &&
				!Build.MODEL.toLowerCase().contains("7562")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lockscreen_main);
		calendarUtil = new CalendarUtil(this);

		panel = (TouchListener) findViewById(R.id.lockscreen_panel);
		timeText = (TextView) findViewById(R.id.lockscreen_time);
		dateText = (TextView) findViewById(R.id.lockscreen_date);
		lunarText = (TextView) findViewById(R.id.lockscreen_lunar);
		statusText = (TextView) findViewById(R.id.lockscreen_status);
		hintText = (TextView) findViewById(R.id.lockscreen_hint);
		findViewById(R.id.lockscreen_call).setOnTouchListener(new TargetTouchListener());
		findViewById(R.id.lockscreen_mms).setOnTouchListener(new TargetTouchListener());
		findViewById(R.id.lockscreen_unlock).setOnTouchListener(new TargetTouchListener());
		panel.setOnUnLockListener(this, this, this, this);

		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardManager.newKeyguardLock("Lock").disableKeyguard();

		// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code.
		IntentFilter f = new IntentFilter();
		f.addAction(Intent.ACTION_TIME_CHANGED);
		f.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		f.addAction(Intent.ACTION_DATE_CHANGED);
		f.addAction(Intent.ACTION_TIME_TICK);
		f.addAction("finish_sos");
		f.addAction("weather_lockscreen");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(screenReceiver, f, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(screenReceiver, f);
		}

		missedObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				updateViews();
			}
		};
		try {
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, missedObserver);
			getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, missedObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		resetTargets();
		// A theme's lock screen picture comes first, then the wallpaper set from the market.
		Drawable bg = null;
		ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
		if (themeManager.isLockScreenBgEnabled()) {
			bg = themeManager.getLockScreenBg();
		}
		if (bg == null) {
			bg = new WallpaperManager().getWallpaper(this);
		}
		if (bg != null) {
			panel.setBackgroundDrawable(bg);
		}
		updateViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		getContentResolver().unregisterContentObserver(missedObserver);
		resetTargets();
	}

	/**
	 * Back is ignored so the lock screen cannot be dismissed with it.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	/**
	 * Volume up speaks the time, volume down opens the flashlight (which comes back here). Speech
	 * is not repeated within SPEAK_INTERVAL of the last one, the service's reading included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			long now = System.currentTimeMillis();
			if (now - Math.max(lastSpeakTime, mLastReadTime) > SPEAK_INTERVAL) {
				lastSpeakTime = now;
				LauncherApplication.getInstance().getBaiduSynthesizer().speak(
						getString(R.string.lockscreen_speak_time) + timeText.getText().toString());
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Intent it = new Intent().setClassName(this, FLASHLIGHT_ACTIVITY);
			it.putExtra(FROM_LOCkSCREEN, true);
			startActivity(it);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void updateViews() {
		timeText.setText(calendarUtil.getFormatTime(CalendarUtil.TIME));
		dateText.setText(calendarUtil.getFormatTime(CalendarUtil.DATE) + " "
				+ calendarUtil.getFormatTime(CalendarUtil.WEEK));
		lunarText.setText(calendarUtil.getFormatTime(CalendarUtil.LUNAR_CALENDAR));
		int missedCalls = count(CallLog.Calls.CONTENT_URI,
				CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
		int unreadMessages = count(Uri.parse("content://sms/inbox"), "read=?", new String[] { "0" });
		StringBuilder text = new StringBuilder();
		if (missedCalls != 0) {
			text.append(getString(R.string.lockscreen_missed_call)).append(missedCalls);
		}
		if (unreadMessages != 0) {
			if (text.length() > 0) {
				text.append("  ");
			}
			text.append(getString(R.string.lockscreen_unread_mms)).append(unreadMessages);
		}
		statusText.setText(text);
	}

	private int count(Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			// No permission or no provider on this device.
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	static void resetTargets() {
		UNLOCK_TO_CALL = false;
		UNLOCK_TO_MMS = false;
		UNLOCK_TO_LOCK = false;
	}

	/**
	 * isCallTo is true once the swipe went far enough: the selected target opens and the lock
	 * screen closes. False means the panel sprang back.
	 */
	@Override
	public void onUnlock(boolean isCallTo) {
		Log.d(logTag, "onUnlock " + isCallTo + " call=" + UNLOCK_TO_CALL + " mms=" + UNLOCK_TO_MMS);
		if (isCallTo) {
			if (UNLOCK_TO_CALL) {
				Intent intent = new Intent().setClassName(this, DIAL_ACTIVITY);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (UNLOCK_TO_MMS) {
				Intent intent = new Intent().setClassName(this, SMS_ACTIVITY);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			finish();
		}
		resetTargets();
	}

	@Override
	public void up() {
		hintText.setText(R.string.lockscreen_hint);
	}

	@Override
	public void move(boolean isUp, float move) {
		hintText.setText(isUp && move > TouchListener.HEIGHT / 5 ? R.string.lockscreen_release
				: R.string.lockscreen_hint);
	}

	/**
	 * Selects the pressed target and lets the touch go on to the panel, which then follows the
	 * swipe.
	 */
	class TargetTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				resetTargets();
				if (v.getId() == R.id.lockscreen_call) {
					UNLOCK_TO_CALL = true;
				} else if (v.getId() == R.id.lockscreen_mms) {
					UNLOCK_TO_MMS = true;
				} else {
					UNLOCK_TO_LOCK = true;
				}
			}
			return false;
		}
	}
}
