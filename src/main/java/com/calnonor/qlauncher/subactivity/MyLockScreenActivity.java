/*
 * Runs a full-screen lock screen over the keyguard showing time, date, weekday and a weather icon
 * pair from WeatherHelper, plus a status line and a battery line. The status line gives
 * missed-call and unread-message counts priority over the weather text. onCreate wires the views,
 * registers a receiver for clock, battery, SMS and close events, starts updateService to re-send
 * the battery state every minute, and watches the SMS and call-log providers. Static fields such
 * as context, the animation view, the battery status and level, isRunning and hasMissedInfo are
 * shared by the static helpers and nested listeners, and onDestroy clears several of them.
 * Depending on a setting, volume keys give a spoken time, the flashlight, a quick action or a held
 * alert sound; a long press or a full slide unlocks.
 */
package com.calnonor.qlauncher.subactivity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnonor.qlauncher.LauncherApplicationNew;
import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.dajweather.WeatherHelper;

/**
 * Lock screen showing time, date, weather, battery state and the number of
 * missed calls and messages.
 */
public class MyLockScreenActivity extends Activity  {
	
	private WeatherHelper weatherManager;
	
	String logTag = "MyLockScreenActivity";
	private ImageView unlockButton;
	public static ImageView overlayView;
	public static ImageView animationView;
	private ImageView weatherIconLeft, weatherIconRight, noWeatherIcon;
	ImageView extraIcon;
	LinearLayout weatherLayout;
	RelativeLayout backgroundLayout;
	
    TextView statusText,batteryText, tempText;
    TextView timeText, weekText, dateText, lunarText, descText;
    LinearLayout rootLayout, layoutP, layoutQ;
	private MySlipSwitch slipSwitch;
	
	private TextView tipText;
	
	/**
	 * Set in onCreate and nulled in onDestroy; showAnimation, vibrate, playSound and
	 * showBatteryStatus read it, so they must only run while the activity is alive.
	 */
	static Context context;
	static int batteryStatus = 0, batteryLevel=0;
	static AnimationDrawable frameAnimation = null;
	/**
	 * isRunning is also read by updateService's thread to know when to stop. Once updateMissedInfo
	 * sets hasMissedInfo, the weather text and most battery lines leave statusText alone until
	 * onDestroy resets it.
	 */
	static boolean isRunning = false, hasWeatherIcon=false, hasAlert = false, isLocked=false,  hasMissedInfo=false;
	
	private CallLogObserver callLogObserver;
	private SmsObserver smsObserver;
	
	/**
	 * Time of the last volume key that set it. dispatchKeyEvent ignores volume keys for 5000 ms
	 * after it, and onResume resets it to 0.
	 */
	public static long lastKeyTime = 0;

	long keyTimeout = 5;
	MediaPlayer mediaPlayer = null;
	/**
	 * Armed state for the hold-mode alert: cleared when the sound starts and set again on key
	 * release, so a held key starts only one sound.
	 */
	static boolean canTrigger = true;
	/**
	 * With b true, builds an 11-frame looping animation from the drawables whose ids are
	 * R.drawable.qeasy plus 2 through 12, at 180 ms per frame; with b false, it only stops the
	 * running one. Then type 0 to 3 shows the view with a still background in place of the
	 * animation, and 4 sets one and hides the view. Any other type, such as the -1 used on
	 * creation and on release, leaves the animation running.
	 */
	public static void showAnimation(boolean b, int type) {
		if (b) {
			animationView.setVisibility(View.VISIBLE);
			frameAnimation = new AnimationDrawable();
			for (int i = 2; i < 13; i++) {
				frameAnimation.addFrame(context
						.getResources().getDrawable(
								R.drawable.qeasy + i), 180);
			}
			frameAnimation.setOneShot(false);
			animationView.setBackgroundDrawable(frameAnimation);
			frameAnimation.start();
		} else {
			if (frameAnimation != null)
				frameAnimation.stop();
		}
		
		switch (type) {
		case 0:
			animationView.setVisibility(View.VISIBLE);
			animationView
					.setBackgroundResource(R.drawable.qeasy_11);
			break;
		case 1:
			animationView.setVisibility(View.VISIBLE);
			animationView
					.setBackgroundResource(R.drawable.qeasy_12);
			break;
		case 2:
			animationView.setVisibility(View.VISIBLE);
			animationView
					.setBackgroundResource(R.drawable.qeasy_13);
			break;
		case 3:
			animationView.setVisibility(View.VISIBLE);
			animationView
					.setBackgroundResource(R.drawable.qeasy_14);
			break;
		case 4:
			animationView
					.setBackgroundResource(R.drawable.qeasy_15);
			animationView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows either the status line or the battery line, depending on the
	 * last received battery status and level.
	 */
	static void showBatteryStatus(MyLockScreenActivity activity) {
		Log.d(activity.logTag, "------currentBatteryStatus---=" + batteryStatus);
		switch (batteryStatus) {
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			activity.statusText.setVisibility(View.VISIBLE);
			activity.batteryText.setVisibility(View.GONE);
			return;
		// Charging with no missed info shows the battery line: at 100 it holds one resource text,
		// otherwise another resource text followed by the level, so a level of 42 gives that text
		// plus "42%". The branch for 15 or below sets the same text and background as the normal
		// one.
		case BatteryManager.BATTERY_STATUS_CHARGING:
			if (!hasMissedInfo) {
				activity.statusText.setVisibility(View.GONE);
				activity.batteryText.setVisibility(View.VISIBLE);
				if (batteryLevel == 100) {
					activity.batteryText.setText(context.getString(2131493768));
					activity.batteryText.setBackgroundResource(2130838219);
					return;
				}
				if (batteryLevel <= 15) {
					activity.batteryText.setText(context.getString(2131493769) + batteryLevel + "%");
					activity.batteryText.setBackgroundResource(2130838219);
					return;
				}
				activity.batteryText.setText(context.getString(2131493769) + batteryLevel + "%");
				activity.batteryText.setBackgroundResource(2130838219);
			}
			return;
		// Discharging with no missed info breaks to the end and shows the status line; with missed
		// info nothing changes.
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			if (!hasMissedInfo) {
				break;
			}
			return;
		// Not charging is the only case here that ignores hasMissedInfo: at 15 or below it
		// replaces the status line with a low-battery line, and above 15 it shows the status line.
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			if (batteryLevel <= 15) {
				activity.statusText.setVisibility(View.GONE);
				activity.batteryText.setVisibility(View.VISIBLE);
				activity.batteryText.setText(context.getString(2131493770) + batteryLevel + "%");
				activity.batteryText.setBackgroundResource(2130838220);
				return;
			}
			activity.statusText.setVisibility(View.VISIBLE);
			activity.batteryText.setVisibility(View.GONE);
			return;
		// Shows the same text as a charge of 100, but leaves the battery line's background as it
		// was.
		case BatteryManager.BATTERY_STATUS_FULL:
			if (!hasMissedInfo) {
				activity.statusText.setVisibility(View.GONE);
				activity.batteryText.setVisibility(View.VISIBLE);
				activity.batteryText.setText(context.getString(2131493768));
			}
			return;
		// Any other status value falls through to showing the status line.
		default:
			break;
		}
		activity.statusText.setVisibility(View.VISIBLE);
		activity.batteryText.setVisibility(View.GONE);
	}

	static void playSound(MyLockScreenActivity activity) {
		// Each call creates a new player from a raw resource and stores it in the activity, so
		// handler message 1 can stop and release it. If creation fails the result is null and
		// nothing plays.
		activity.mediaPlayer = MediaPlayer.create(context, 2131034143);
		if (activity.mediaPlayer != null) {
			try {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// Scales the clip by the music stream's setting: a volume of 5 out of a maximum of
				// 15 gives a gain of about 0.33 on both channels.
				float gain = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
						/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				activity.mediaPlayer.setVolume(gain, gain);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			activity.mediaPlayer.start();
		}
	}

	static void vibrate()
	{
		Vibrator myVibrator;  
		myVibrator = (Vibrator)MyLockScreenActivity.context.getSystemService(Activity.VIBRATOR_SERVICE);  
		// Vibrates for 80 ms as feedback when the held volume key is released.
		myVibrator.vibrate(80);
	}
	
	/**
	 * Text comes from WeatherHelper: getValue(0) gives the time, getItem(6) the date, getItem(3)
	 * the weekday, and getItem(5) the weather code that picks the icons.
	 */
	public final void updateWeatherViews() {
		// Defaults for the left and right icons, which the branches override one or both of. Code
		// "12" keeps the default left icon and gets a new right one, while "10" keeps both
		// defaults.
		int left = 2130838297, right = 2130838296;
		timeText.setText(weatherManager.getValue(0));
		dateText.setText(weatherManager.getItem(6));
		weekText.setText(weatherManager.getItem(3));
		
		// Codes 1 to 9 match with or without a leading zero, but 10 to 31 only as written. Any
		// other string, such as "32", sets both ids to 0 and hasWeatherIcon to false.
		String weatherCode = weatherManager.getItem(5);
		if (weatherCode.equals("1") || weatherCode.equals("01")) {
			left = 2130838296;
			right = 2130838297;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("2") || weatherCode.equals("02")) {
			left = 2130838296;
			right = 2130838298;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("3") || weatherCode.equals("03")) {
			left = 2130838296;
			right = 2130838299;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("4") || weatherCode.equals("04")) {
			left = 2130838296;
			right = 2130838300;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("5") || weatherCode.equals("05")) {
			left = 2130838296;
			right = 2130838301;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("6") || weatherCode.equals("06")) {
			left = 2130838296;
			right = 2130838302;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("7") || weatherCode.equals("07")) {
			left = 2130838296;
			right = 2130838303;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("8") || weatherCode.equals("08")) {
			left = 2130838296;
			right = 2130838304;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("9") || weatherCode.equals("09")) {
			left = 2130838296;
			right = 2130838305;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("10")) {
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("11")) {
			right = 2130838297;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("12")) {
			right = 2130838298;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("13")) {
			right = 2130838299;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("14")) {
			right = 2130838300;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("15")) {
			right = 2130838301;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("16")) {
			right = 2130838302;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("17")) {
			right = 2130838303;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("18")) {
			right = 2130838304;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("19")) {
			right = 2130838305;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("20")) {
			left = 2130838298;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("21")) {
			left = 2130838298;
			right = 2130838297;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("22")) {
			left = 2130838298;
			right = 2130838298;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("23")) {
			left = 2130838298;
			right = 2130838299;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("24")) {
			left = 2130838298;
			right = 2130838300;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("25")) {
			left = 2130838298;
			right = 2130838301;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("26")) {
			left = 2130838298;
			right = 2130838302;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("27")) {
			left = 2130838298;
			right = 2130838303;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("28")) {
			left = 2130838298;
			right = 2130838304;
			hasWeatherIcon = true;
		}
		
		else if (weatherCode.equals("29")) {
			left = 2130838298;
			right = 2130838305;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("30")) {
			left = 2130838299;
			hasWeatherIcon = true;
		}

		else if (weatherCode.equals("31")) {
			left = 2130838299;
			right = 2130838297;
			hasWeatherIcon = true;
		}

		else {
			left = 0;
			right = 0;
			hasWeatherIcon = false;
		}

		// An alert hides the icon pair and shows the single icon with no image. Otherwise the pair
		// is shown when the code matched, and the fallback image when it did not.
		if (hasAlert) {
			noWeatherIcon.setVisibility(View.VISIBLE);
			weatherLayout.setVisibility(View.GONE);
			noWeatherIcon.setBackgroundResource(0);

		} else {
			if (hasWeatherIcon) {
				noWeatherIcon.setVisibility(View.GONE);
				weatherLayout.setVisibility(View.VISIBLE);
				weatherIconLeft.setBackgroundResource(left);
				weatherIconRight.setBackgroundResource(right);
			} else {
				noWeatherIcon.setVisibility(View.VISIBLE);
				weatherLayout.setVisibility(View.GONE);
				noWeatherIcon.setBackgroundResource(2130838304);
			}

		}
		// The weather text and black colour are written only while no missed call or message is
		// shown, so the missed counts stay on statusText.
		if(hasMissedInfo == false){
			statusText.setTextColor(Color.BLACK);
			statusText.setText(context.getString(R.string.weather_noalert) + 
					weatherManager.getValue(2));
		} 
		
	}
	/**
	 * Reads both counts from AppInitializer2. Calls alone give the call label and count, and
	 * messages alone the message label and count. Both together, for 2 calls and 3 messages, give
	 * the call label, "2", two spaces, the message label and "3". With both counts zero nothing
	 * changes, and hasMissedInfo is never cleared here.
	 */
	final void updateMissedInfo(){
		int missedCalls = AppInitializer2.getMissedCallCount(context);
		int missedMessages = AppInitializer2.getUnreadMessageCount(context);
		String text =new StringBuilder(String.valueOf(context.getString(R.string.lock_call_missed))).append(missedCalls)
		.toString();
		if(missedCalls != 0){
			hasMissedInfo = true;
			statusText.setTextColor(getResources().getColor(R.color.lockscreen_tip_color));
			statusText.setText(text);
		}
		if(missedMessages != 0){
			hasMissedInfo = true;
			if(missedCalls != 0){
				text = new StringBuilder(String.valueOf(context.getString(R.string.lock_call_missed))).append(missedCalls)
				.append("  ").append(context.getString(R.string.lock_message_missed)).append(missedMessages).toString();
					statusText.setText(text);
					statusText.setTextColor(getResources().getColor(R.color.lockscreen_tip_color));
			} else{
				text = new StringBuilder(String.valueOf(context.getString(R.string.lock_message_missed))).append(missedMessages)
				.toString();
				statusText.setText(text);
				statusText.setTextColor(getResources().getColor(R.color.lockscreen_tip_color));
			}
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the key, so a volume key that reaches an action, or falls inside
		// the quiet period, never changes the volume.
		boolean result = true;
		Log.e(logTag, new StringBuilder(String.valueOf(event.getKeyCode())).toString());

		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == android.view.KeyEvent.KEYCODE_VOLUME_UP) {

			// A key event arrives both on press and on release. So the release of a key whose
			// press just set lastKeyTime falls inside these 5000 ms and is dropped.
			if (lastKeyTime != 0 && (System.currentTimeMillis() - lastKeyTime) < 5000) {
				return result;
			}
			
			if (AppSettings.getVolumeKeyMode(context) == AppSettings.VOLUME_KEY_SPEAK_TIME) {
				Log.e(logTag, "语音播报");
				if(lastKeyTime == 0) {
					lastKeyTime = System.currentTimeMillis();
					LauncherApplicationNew.speakText("北京时间"
							+ timeText.getText().toString());
					return result;
				} else if (System.currentTimeMillis() - lastKeyTime > 5000) {
					lastKeyTime = System.currentTimeMillis();
					LauncherApplicationNew
							.speakText("北京时间"
									+ timeText.getText().toString());
				}
				return result;
			} else if (AppSettings.getVolumeKeyMode(context) == AppSettings.VOLUME_KEY_FLASHLIGHT) {
				lastKeyTime = System.currentTimeMillis();
				Intent it = new Intent();
				it.setClass(context, FlashlightA.class);
				startActivity(it);
				finish();
				return result;
			} else if (AppSettings.getVolumeKeyMode(context) == AppSettings.VOLUME_KEY_QUICK_ACTION) {
				lastKeyTime = System.currentTimeMillis();
				AppInitializer2.performQuickAction(context);
				return result;
			}
		}
		// Other keys, and volume keys in hold or any other mode, go the normal way and reach
		// onKeyDown and onKeyUp.
		result = super.dispatchKeyEvent(event);
		return result;
	}
	@Override
	public void onBackPressed() {
		// Empty, so the back key cannot leave the lock screen.
		return;
	}

	private BroadcastReceiver screenReceiver = new LockScreenReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(logTag, "*****onCreate====>");
		AppInitializer2.init();
		
		// The model name is lowercased first, so a name written in capitals also matches.
		if (!Build.MODEL.toLowerCase().contains("huawei") &&
				!Build.MODEL.toLowerCase().contains("7562")) {
    		getWindow().setFlags( 0x80000000, 0x80000000);
        }
		
		// These flags let the window show above the keyguard and dismiss a non-secure keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.my_lock_screen_layout);
		// context must be set before showAnimation and the AppSettings calls below, which use it.
		context = this;
		isLocked = true;
		weatherManager = new WeatherHelper(this);
		
		rootLayout = (LinearLayout) findViewById(2131166063);
		layoutP = (LinearLayout) findViewById(R.id.layoutP);
		layoutQ = (LinearLayout) findViewById(R.id.layoutQ);
		weatherLayout = (LinearLayout) findViewById(R.id.weather_layout);
		weatherIconLeft = (ImageView) findViewById(R.id.weather_icon_left);
		weatherIconRight = (ImageView) findViewById(R.id.weather_icon_right);
		noWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
		extraIcon = (ImageView) findViewById(R.id.extra_icon);
		backgroundLayout = (RelativeLayout) findViewById(R.id.backgroud);
		
		tipText = (TextView) findViewById(R.id.tip);
		unlockButton = (ImageView) findViewById(R.id.unlock_btn);
		
		unlockButton.setOnTouchListener(new UnlockTouchListener(this));
		
		unlockButton.setOnLongClickListener(new UnlockLongClickListener(this));
		animationView = (ImageView) findViewById(R.id.effect_iamge);
		// Type -1 only starts the looping animation.
		showAnimation(true, -1);
		slipSwitch = (MySlipSwitch)findViewById(R.id.unlock_slipbtn);
		slipSwitch.loadBitmaps();
		slipSwitch.setOnSwitchChangeListener(new UnlockSwitchListener(this));
		timeText = (TextView) findViewById(R.id.time);
		Configuration c = context.getResources().getConfiguration();
		// With a system font scale above 1, the main texts get sizes from AppSettings in place of
		// the layout's.
		if(c.fontScale>1){
			timeText.setTextSize(AppSettings.getLargeTextSize(context));
		}
		
		
		dateText = (TextView) findViewById(R.id.date);
		if(c.fontScale>1){
			dateText.setTextSize(AppSettings.getMediumTextSize(context));
		}
		
		weekText = (TextView) findViewById(R.id.week);
		lunarText = (TextView) findViewById(R.id.lunar);
		statusText = (TextView) findViewById(R.id.status);
		batteryText = (TextView) findViewById(R.id.battery);
		tempText = (TextView) findViewById(R.id.temperature);
		
		// descText is found by the same id as tipText, so both names point to one view.
		descText = (TextView) findViewById(R.id.tip);
		if(c.fontScale>1){
			statusText.setTextSize(AppSettings.getMediumTextSize(context));
			batteryText.setTextSize(AppSettings.getMediumTextSize(context));
			weekText.setTextSize(AppSettings.getMediumTextSize(context));
			tempText.setTextSize(AppSettings.getMediumTextSize(context));
			descText.setTextSize(AppSettings.getMediumTextSize(context));
		}

		
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Disables the system keyguard through a KeyguardLock tagged "Lock".
		keyguardManager.newKeyguardLock("Lock").disableKeyguard();

		updateWeatherViews();
		// isRunning must be true before updateService starts, or its update thread would find it
		// false and end at once.
		isRunning = true;
		

		IntentFilter f = new IntentFilter();
		f.addAction(Intent.ACTION_TIME_CHANGED);
		f.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		f.addAction(Intent.ACTION_DATE_CHANGED);
		// minute changed.
		f.addAction(Intent.ACTION_TIME_TICK);
		// Battery changes are sticky, so registering delivers the current state right away and
		// fills the battery line.
		f.addAction(Intent.ACTION_BATTERY_CHANGED);
		f.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		f.addAction("finish_sos");
		// The action updateService uses for the battery state it re-sends each minute.
		f.addAction("com.calnonor.qlauncher.subactivity.MyLockScreenActivity.Battery");
		f.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(screenReceiver, f);
		
		
		startService(new Intent(this, MyLockScreenActivity$updateService.class));
		
		
		// The observers post onChange through this activity's handler, which already exists
		// because field initializers run before onCreate.
		callLogObserver = new CallLogObserver(this);
		smsObserver = new SmsObserver(this);
		
		// true also reports changes below the SMS URI; both observers refresh the missed line.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);

		getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true, callLogObserver);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.e(logTag, "**** onDestroy");

		if (weatherManager != null) {
			weatherManager = null;
		}
		if (unlockButton != null) {
			unlockButton = null;
		}
		if (weatherIconLeft != null) {
			weatherIconLeft = null;
		}
		if (weatherIconRight != null) {
			weatherIconRight = null;
		}
		if (noWeatherIcon != null) {
			noWeatherIcon = null;
		}
		if (extraIcon != null) {
			extraIcon = null;
		}
		// Clearing the static fields drops their references to this activity's context and views.
		if (context != null) {
			context = null;
		}

		if (frameAnimation != null) {
			frameAnimation = null;
		}
		if (overlayView != null) {
			overlayView = null;
		}
		if (animationView != null) {
			animationView = null;
		}


		unregisterReceiver(screenReceiver);
		getContentResolver().unregisterContentObserver(smsObserver);
		getContentResolver().unregisterContentObserver(callLogObserver);
		// Lets updateService's thread end after its next sleep.
		isRunning = false;
		
		if (mediaPlayer != null) {
		    try {
		    	mediaPlayer.stop();
		    	mediaPlayer.release();
		    	mediaPlayer = null;
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
		// Reset only here, so a new lock screen starts without the missed-info priority.
		hasMissedInfo = false;

	}
	/**
	 * Built on the thread that creates the activity, so its messages and the observers' callbacks
	 * run there.
	 */
	Handler handler = new LockScreenHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// In hold mode the first press plays the alert. Repeated key-down events while the key
			// is held do nothing once the handler has cleared canTrigger.
			if (AppSettings.getVolumeKeyMode(context) == AppSettings.VOLUME_KEY_HOLD) {
				if (canTrigger) {
					handler.sendEmptyMessage(0);
				}

			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Release in hold mode vibrates, stops and releases the sound, and re-arms the next
			// press.
			if (AppSettings.getVolumeKeyMode(context) == AppSettings.VOLUME_KEY_HOLD) {
				vibrate();
				handler.sendEmptyMessage(1);
				canTrigger = true;
			}
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// Resets the quiet period so the first volume key after returning acts at once.
		lastKeyTime = 0;
		int theme = AppSettings.getThemeType(context);
		// The theme number indexes lockScreenBackgrounds for the root. It also picks one of seven
		// backgrounds for the inner layout, with theme 0's image for any other number.
		rootLayout.setBackgroundResource(AppSettings.lockScreenBackgrounds[theme]);
		Log.d("yg", "switch---mLockScreenThemeType--=" + theme);
		switch(theme){
		case 0 :
			backgroundLayout.setBackgroundResource(R.drawable.qlauncher_qboard_honeycomb);
			break;
		case 1 :
			backgroundLayout.setBackgroundResource(R.drawable.qlauncher_qboard_xxxx_1);
			break;
		case 2 :
			backgroundLayout.setBackgroundResource(R.drawable.qlauncher_qboard_xxxx_5);
			break;
		case 3 :
			backgroundLayout.setBackgroundResource(R.drawable.qlauncher_qboard_xxxx_2);
			break;
		case 4 :
			backgroundLayout.setBackgroundResource(R.drawable.qlauncher_qboard_xxxx_4);
			break;
		case 5 :
			backgroundLayout.setBackgroundResource(R.drawable.qlauncher_qboard_xxxx_7);
			break;
		case 6 :
			backgroundLayout.setBackgroundResource(R.drawable.qlauncher_qboard_xxxx_8);
			break;
		default :
			backgroundLayout.setBackgroundResource(R.drawable.qlauncher_qboard_honeycomb);
		}
		// Recounts missed calls and unread messages each time the screen comes back.
		updateMissedInfo();
		// Uses the unlock tip from settings, else the alternate tip, else the default resource
		// text.
		tipText.setText(AppSettings.getUnlockTip(context) != null ? AppSettings.getUnlockTip(context)
				: AppSettings.getAlternateUnlockTip(context) != null ? AppSettings.getAlternateUnlockTip(context)
						: context.getString(R.string.lockscreen_unlock));
	}
	

	/** A press on the unlock button shows the first stage; lifting it brings the looping animation back. */
	static final class UnlockTouchListener implements View.OnTouchListener {
		private final MyLockScreenActivity activity;

		UnlockTouchListener(MyLockScreenActivity activity) {
			this.activity = activity;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showAnimation(false, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				showAnimation(true, -1);
				break;
			default:
				break;
			}
			// The long click still has to see the press.
			return false;
		}
	}

	/** Holding the unlock button unlocks. */
	static final class UnlockLongClickListener implements View.OnLongClickListener {
		private final MyLockScreenActivity activity;

		UnlockLongClickListener(MyLockScreenActivity activity) {
			this.activity = activity;
		}

		public boolean onLongClick(View v) {
			isLocked = false;
			activity.finish();
			return true;
		}
	}

	/** The slide bar pushed to its end unlocks. */
	static final class UnlockSwitchListener implements SwitchChangeListener {
		private final MyLockScreenActivity activity;

		UnlockSwitchListener(MyLockScreenActivity activity) {
			this.activity = activity;
		}

		public void onSwitchChanged(boolean checked) {
			if (checked) {
				isLocked = false;
				activity.finish();
			}
		}
	}

	/**
	 * Clock changes redraw the time and date; battery news (the system's, or the same news passed
	 * on by updateService) updates the battery line; an SOS end or the system closing its dialogs
	 * (the home key) closes the lock screen; a new SMS updates the missed line.
	 */
	static final class LockScreenReceiver extends BroadcastReceiver {
		private final MyLockScreenActivity activity;

		LockScreenReceiver(MyLockScreenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)
					|| "com.calnonor.qlauncher.subactivity.MyLockScreenActivity.Battery".equals(action)) {
				// A missing status counts as unknown, which shows the status line.
				batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Turns level and scale into a percentage: level 45 of scale 50 gives 90. A scale
				// of 0 or less uses the level as it is, and a missing scale counts as 100.
				batteryLevel = scale > 0 ? level * 100 / scale : level;
				showBatteryStatus(activity);
			} else if ("finish_sos".equals(action) || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				activity.finish();
			} else if ("android.provider.Telephony.SMS_RECEIVED".equals(action)) {
				activity.updateMissedInfo();
			} else {
				// Clock actions (time, time zone, date, minute tick) redraw the text from
				// WeatherHelper.
				activity.updateWeatherViews();
			}
		}
	}

	/** Hold mode: message 0 (key pressed) sounds the alert once per press, message 1 (released) stops it. */
	static final class LockScreenHandler extends Handler {
		private final MyLockScreenActivity activity;

		LockScreenHandler(MyLockScreenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Disarms further presses until onKeyUp re-arms them.
				canTrigger = false;
				playSound(activity);
				break;
			case 1:
				// Null when no sound was created or it was already stopped, so a release without a
				// sound does nothing.
				if (activity.mediaPlayer != null) {
					activity.mediaPlayer.stop();
					activity.mediaPlayer.release();
					activity.mediaPlayer = null;
				}
				break;
			default:
				break;
			}
		}
	}

	/** A change in the call log updates the missed line. */
	static class CallLogObserver extends ContentObserver {
		private final MyLockScreenActivity activity;

		CallLogObserver(MyLockScreenActivity activity) {
			// Passing the activity's handler makes onChange run on that handler's thread, where
			// the views can be updated.
			super(activity.handler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			activity.updateMissedInfo();
		}
	}

	/** A change in the messages updates the missed line. */
	static final class SmsObserver extends CallLogObserver {
		/**
		 * Only the constructor differs; onChange comes from CallLogObserver.
		 */
		SmsObserver(MyLockScreenActivity activity) {
			super(activity);
		}
	}
}
